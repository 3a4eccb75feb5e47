/*
 * Runs a settings dialog where the user enters a name and email, can slide to About and Legal
 * pages, and the dialog tries to get the device location in the background. onCreateView inflates
 * the layout and sets up the legal links. onActivityCreated loads the preferences, fills the
 * fields and wires the clicks. onResume starts the location request, and its callback stores the
 * fix. Pressing OK validates the fields, saves them to preferences, notifies the host activity,
 * sends a PUT with the details and any known coordinates, and then dismisses the dialog. The host
 * activity must implement ISettingsClickListener, which onAttach enforces.
 */
package com.hp.wallartsolutions2.landingscreen.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.PermissionUtility;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.landingscreen.model.ServiceProviderDetails;
import com.hp.wallartsolutions2.common.utility.Constants;

public class SettingsDialogFragment extends DialogFragment {

	/**
	 * Pages of the dialog; the About and Legal clicks switch it to child 1 and child 2.
	 */
	private ViewFlipper mViewFlipper;
	/**
	 * Assigned only in onActivityCreated, so setTextViewContents, getTextViewContents and
	 * sendDetails all depend on that callback having run.
	 */
	private PreferenceManager mPref;
	/**
	 * The host activity, cast in onAttach; told when OK succeeds.
	 */
	private ISettingsClickListener mSettingsClickListener;
	private MyLocation myLocation = new MyLocation();
	/**
	 * Set once a location permission request comes back refused, after which onResume stops
	 * calling startLocation for this fragment instance.
	 */
	private boolean mLocationPermissionDenied;
	/**
	 * Null until locationResult delivers a fix; while it is null, sendDetails sends no
	 * coordinates.
	 */
	private Location mCurrentLocation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View vw = inflater.inflate(R.layout.setting_dialog, container, false);
		mViewFlipper = (ViewFlipper) vw.findViewById(R.id.view_flipper);

		setUpLegalSectionViewStrings(vw);
		return vw;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final View vw = getView();
		// getView() can return null, so preferences and fields are only set up when a view exists.
		if (vw != null) {

			mPref = PreferenceManager.getInstance(getActivity());

			setTextViewContents(vw);
			setSettingsClick(vw);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Returning from a refused permission request must not start another request, so the flag
		// blocks the retry.
		if (!mLocationPermissionDenied) {
			startLocation();
		}
	}

	/**
	 * Takes one of three paths: with the permission it starts the location lookup, when a
	 * rationale is due it asks again, and otherwise it offers the app settings screen.
	 */
	private void startLocation() {

		if (PermissionUtility.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
			// A false result is treated as location being switched off; on true a progress dialog
			// is shown, and gotLocation dismisses it.
			boolean result = myLocation.getLocation(getContext(), locationResult);
			if (!result) {
				createAlertDialogIfLocationIsOff();
			} else {
				DialogUtils.showProgress(getActivity(), "Getting Location ...");
			}
		} else if (PermissionUtility.shouldShowRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
			// Ask for the permission again
			PermissionUtility.requestPermissions(SettingsDialogFragment.this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, Constants.LOCATION_PERMISSION_CODE);
		} else {
			// Offer to open the app settings to grant the permission
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			// Reached when the permission is missing and no rationale is due, so only the app
			// settings screen can grant it.
			dialog.setTitle("Goto Permission Settings?");
			dialog.setMessage("Location permission is required for sending your location.");
			dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// After returning from settings, onResume runs startLocation again and
					// re-checks the permission.
					PermissionUtility.goToAppSettings(getActivity());
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create().show();
		}

	}

	/**
	 * Shown only when getLocation returned false; it offers the system location settings.
	 */
	private void createAlertDialogIfLocationIsOff() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

		alertDialog.setTitle("Turn on Location?");
		alertDialog.setMessage("This app wants to use location");
		alertDialog.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Returning from this screen resumes the fragment, so startLocation retries with
				// location possibly enabled.
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Setting up text links in the Legal section.
	 */
	private void setUpLegalSectionViewStrings(View vw) {

		TextView tvtx = (TextView) vw.findViewById(R.id.terms_link);
		TextView tvpp = (TextView) vw.findViewById(R.id.privacy_link);
		TextView tvfotolia = (TextView) vw.findViewById(R.id.fotoliaConditions);

		// Resource parts are joined with single spaces and parsed as HTML, so any anchors inside
		// them become clickable spans.
		String ipTermsString = getString(R.string.bottom_nav_string_part_1) + " "
				+ getString(R.string.bottom_nav_string_part_2);
		String ipPrivacyString = getString(R.string.bottom_nav_string_part_3) + " "
				+ getString(R.string.bottom_nav_string_part_4) + " " + getString(R.string.bottom_nav_string_part_5)
				+ " " + getString(R.string.bottom_nav_string_part_6);

		tvtx.setText(Html.fromHtml(ipTermsString));

		// The link target is the base URL plus a resource path plus the current language code,
		// wrapped around the terms text.
		tvfotolia.setText(Html.fromHtml(getString(R.string.fotolia_licence_text) + " "
				+ StringUtils.getHyperLinkedString("https://studio.example"
						+ getString(R.string.fotolia_terms_url) + StringUtils.getLanguageCode(),
						getString(R.string.terms_text))),
				TextView.BufferType.SPANNABLE);

		tvpp.setText(Html.fromHtml(ipPrivacyString));

		// Without a LinkMovementMethod the spans would be drawn but taps would not open them; one
		// shared instance serves all three views.
		MovementMethod lm = LinkMovementMethod.getInstance();
		tvtx.setMovementMethod(lm);
		tvpp.setMovementMethod(lm);
		tvfotolia.setMovementMethod(lm);

	}

	@Override
	public Dialog onCreateDialog(Bundle saveInstanceState) {
		// Drops the title bar and clears the window background so only the layout's own background
		// is drawn.
		Dialog dialog = super.onCreateDialog(saveInstanceState);
		// request a window without the title
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	private void setTextViewContents(View vw) {

		// Prefills from the same preference keys that getTextViewContents writes and sendDetails
		// reads.
		String name = mPref.getStringPref("com.hp.wallartsolutions2.name");
		if (name.trim() != "") {
			((TextView) vw.findViewById(R.id.name)).setText(name);
		}
		String emailId = mPref.getStringPref("com.hp.wallartsolutions2.email");

		if (emailId.trim() != "") {
			((TextView) vw.findViewById(R.id.emailId)).setText(emailId);
		}

		// For example, a version string "Version" and a versionName "2.3" produce the label
		// "Version 2.3".
		StringBuilder versionTxt = new StringBuilder(getString(R.string.version));
		PackageInfo pInfo = null;
		try {
			pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			String buildVersion = pInfo.versionName;
			versionTxt.append(" ").append(buildVersion);
			((TextView) vw.findViewById(R.id.version)).setText(versionTxt.toString());
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the version view keeps whatever text the layout gave it.
			e.printStackTrace();
		}
	}

	/**
	 * Both buttons and both labels share mClickListener, which dispatches on the view id.
	 */
	private void setSettingsClick(View vw) {

		((Button) vw.findViewById(R.id.btn_cancel)).setOnClickListener(mClickListener);
		((Button) vw.findViewById(R.id.btn_ok)).setOnClickListener(mClickListener);
		((TextView) vw.findViewById(R.id.about)).setOnClickListener(mClickListener);
		((TextView) vw.findViewById(R.id.legal)).setOnClickListener(mClickListener);
		((TextView) vw.findViewById(R.id.aboutDialogName)).setText(R.string.about);
		((TextView) vw.findViewById(R.id.legalDialogName)).setText(R.string.legal);

	}

	/**
	 * Built as a field initializer, so it exists before setSettingsClick attaches it.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_cancel:
				getDialog().dismiss();
				break;

			case R.id.btn_ok:
				// Hides the soft keyboard using the dialog's window token before validating.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				getTextViewContents(getDialog());
				break;

			case R.id.about:
				(((TextView) getDialog().findViewById(R.id.about))).setEnabled(false);
				mViewFlipper.setOutAnimation(getActivity(), R.anim.out_to_left);
				mViewFlipper.setInAnimation(getActivity(), R.anim.in_from_right);
				mViewFlipper.setDisplayedChild(1);
				break;

			case R.id.legal:
				(((TextView) getDialog().findViewById(R.id.legal))).setEnabled(false);
				mViewFlipper.setOutAnimation(getActivity(), R.anim.out_to_left);
				mViewFlipper.setInAnimation(getActivity(), R.anim.in_from_right);
				mViewFlipper.setDisplayedChild(2);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * On valid input the steps run in order: hide the error, save both values, notify the host,
	 * send, then dismiss. sendDetails reads the saved preferences, so saving must come first.
	 */
	private void getTextViewContents(Dialog dialog) {
		String name = ((TextView) dialog.findViewById(R.id.name)).getText().toString();
		String emailId = ((TextView) dialog.findViewById(R.id.emailId)).getText().toString();
		if (isValidFields(name, emailId)) {
			((TextView) getDialog().findViewById(R.id.error_msg)).setVisibility(View.GONE);
			mPref.storeStringPref("com.hp.wallartsolutions2.name", name);
			mPref.storeStringPref("com.hp.wallartsolutions2.email", emailId);
			mSettingsClickListener.onContinueClick();

			sendDetails();

			dialog.dismiss();
		}
	}

	/**
	 * The error view is made visible up front, and each failed check overwrites its text, so the
	 * last failing check sets the message. For example, blank name and empty email pass through
	 * invalid_name and invalid_email and end on invalid_name_and_email, while "Ann" with "x" shows
	 * only invalid_email.
	 */
	private boolean isValidFields(String name, String emailId) {
		boolean status = true;
		TextView errorView = (TextView) getDialog().findViewById(R.id.error_msg);
		errorView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(name.trim())) {
			status = false;
			errorView.setText(R.string.invalid_name);

		}
		if (TextUtils.isEmpty(emailId) || !isValidEmail(emailId)) {
			status = false;
			errorView.setText(R.string.invalid_email);

		}
		if (TextUtils.isEmpty(name.trim()) && TextUtils.isEmpty(emailId)) {
			status = false;
			errorView.setText(R.string.invalid_name_and_email);
		}
		if (TextUtils.isEmpty(name.trim()) && !isValidEmail(emailId)) {
			status = false;
			errorView.setText(R.string.invalid_name_and_email);
		}
		// On success the error view is left visible here; getTextViewContents hides it.
		return status;
	}

	private boolean isValidEmail(String email) {
		// The whole string must match Android's built-in email pattern, not just a part of it.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails at attach time with a message
			// naming the activity.
			mSettingsClickListener = (ISettingsClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ISettingsClickListener");
		}
	}

	/**
	 * Interface to intimate back to activity to navigate back
	 */
	public interface ISettingsClickListener {
		/**
		 * Called after the name and email are saved and before the dialog is dismissed.
		 */
		void onContinueClick();
	}

	private void sendDetails() {
		// Reads the values back from preferences and sends nothing when either one is empty.
		String name = mPref.getStringPref("com.hp.wallartsolutions2.name");
		String emailId = mPref.getStringPref("com.hp.wallartsolutions2.email");
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(emailId)) {
			String urlString = "https://studio.example/api/update_user_location";

			ServiceProviderDetails details = new ServiceProviderDetails();
			details.setName(name);
			details.setEmail(emailId);

			// Coordinates are set only if a fix arrived before OK was pressed.
			if (mCurrentLocation != null) {
				// String.valueOf renders the doubles directly, for example 51.5 becomes "51.5".
				String latitude = String.valueOf(mCurrentLocation.getLatitude());
				String longitude = String.valueOf(mCurrentLocation.getLongitude());
				details.setLatitude(latitude);
				details.setLongitude(longitude);
			}

			int requestType = Request.Method.PUT;
			// The details are serialised to JSON and sent as the body of a PUT.
			String jsonData = ServiceProviderDetails.toJsonString(details);
			RequestHandler.getInstance().sendRequestWithData(requestType, urlString, jsonData, true,
					new RequestHandler.RequestCompletedCallback() {

						@Override
						public void onSuccess(String response) {
						}

						@Override
						public void onFailure(VolleyError error) {
						}
					});
		}
	}

	/**
	 * Passed to getLocation in startLocation; on a fix it stores the location and closes the
	 * progress dialog opened there.
	 */
	public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			mCurrentLocation = location;
			DialogUtils.dismissProgress();
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Only the location request code is handled; other codes are ignored.
		switch (requestCode) {
		case Constants.LOCATION_PERMISSION_CODE: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission is granted.
				startLocation();
			} else {
				// An empty result or a refusal both count as denied and stop further automatic
				// requests.
				mLocationPermissionDenied = true;
			}
			return;
		}
		}
	}

}
