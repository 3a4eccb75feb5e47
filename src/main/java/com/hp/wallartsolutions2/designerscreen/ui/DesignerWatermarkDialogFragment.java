/*
 * Dialog for creating or editing a watermark: the user enters a URL, picks a text color from a
 * server-supplied palette and chooses a validity period, and OK sends these values to be
 * generated. When the activity is created, the color list is fetched first. If the fragment was
 * given a watermark id, that watermark's stored values are then fetched and shown; otherwise the
 * first color is preselected. Inputs stay disabled until this loading finishes. A text watcher
 * validates the URL and controls the OK button. Every exit (cancel, close, error or success) posts
 * an observer notification under one dismiss key, whose bundle holds an error code, the generated
 * element, or nothing.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.common.utility.UriUtils;
import com.hp.wallartsolutions2.designerscreen.adapter.ColorPickerAdapter;
import com.hp.wallartsolutions2.designerscreen.manager.WatermarkElementFetcher;
import com.hp.wallartsolutions2.designerscreen.model.TextColor;
import com.hp.wallartsolutions2.designerscreen.model.WatermarkElement;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DesignerWatermarkDialogFragment extends DialogFragment {

	/**
	 * Argument key for the optional watermark id. newInstance writes it, and the color response
	 * callback reads it back to choose between edit and create mode.
	 */
	private static final String WATERMARK_ID_KEY = "watermark_id_key";
	/**
	 * Notification key under which every dismissal of this dialog is announced through
	 * NotificationManager.
	 */
	private static final String WATERMARK_DIALOG_DISMISSED = "watermark_dialog_dismissed";
	/**
	 * Key under which a successfully generated WatermarkElement is put in the dismiss notification
	 * bundle for observers to read.
	 */
	public static final String WATERMARK_BUNDLE_KEY ="watermark_bundle_key";
	private static final String GET_WATERMARK_COLORS_URL = "https://designer.muralhub.example/content/watermark_elements/colors";
	/**
	 * Bundle key for an int error code. handleError stores a string resource id under it, while
	 * handleRequestFailure stores an HTTP status code, or 0 when there is no response.
	 */
	public static final String ERROR_CODE_KEY = "error_code";
    
	private View mProcessingLayout;
	private TextView mUrlInputView;
	private Button mBtnOk;
	private Button mBtnCancel;
	/**
	 * Hex digits without a leading '#'; each place that applies it to a view prepends "#" before
	 * Color.parseColor.
	 */
	private String mSelectedColor;
	private TextView mErrorTextView;
	private Spinner mValiditySpinner;
	/**
	 * Parallel to mValidityArrayForServer: index i of one array corresponds to index i of the
	 * other. Both are loaded in the color response callback.
	 */
	private String[] mValidityArrayForDisplay;
	private String[] mValidityArrayForServer;
	private ArrayList<TextColor> mColorList;
	/**
	 * Stays null when no id argument was given, so createWatermarkObject then sends an element
	 * with a null id.
	 */
	private Integer mWatermarkId;
	private View mColorSelectorView;
	private TextView mDialogHeading;
	private TextView mAugmentedRealityTopDescripView;
	private View mAugRealityView;
	private View mLinkReaderDescripView;

	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged (Editable s) {
			String inputText = s.toString().trim().toLowerCase();
			
			// Single-element arrays let the anonymous listener write results back into this
			// method. They are read right after isUrlValid returns, so only results delivered by
			// then take effect.
			final boolean[] enableOkBtn = new boolean[1];
			enableOkBtn[0] = false;
			final int[] processLayoutVisibility = new int[1];
			processLayoutVisibility[0] = View.INVISIBLE;
			final int[] errorMessageVisibility = new int[1];
			errorMessageVisibility[0] = View.GONE;
			final String[] errorText = new String[1];
			errorText[0] = getString(R.string.enter_url_text);

			// Empty input leaves OK disabled and shows the enter-URL hint in white, as guidance
			// rather than as an error.
			if (TextUtils.isEmpty(inputText)) {
				mErrorTextView.setTextColor(Color.WHITE);
			} else {
				UriUtils.isUrlValid(inputText, new UriUtils.ValidUrlListener() {
					
					@Override
					public void onValidUrl() {
						enableOkBtn[0] = true;
						errorMessageVisibility[0] = View.GONE;
					}
					
					@Override
					public void onInvalidUrl(boolean isStartsWithHttp) {
						mErrorTextView.setTextColor(Color.RED);
						// Both invalid branches show a red error; the message depends on whether
						// the text already starts with http.
						if (isStartsWithHttp) {
							processLayoutVisibility[0] = View.GONE;
							errorMessageVisibility[0] = View.VISIBLE;
							errorText[0] = getActivity().getString(R.string.enter_valid_url);
						} else {
							processLayoutVisibility[0] = View.GONE;
							errorMessageVisibility[0] = View.VISIBLE;
							errorText[0] = getString(R.string.watermark_url_criteria_error);
						}
					}
				});
			}
			
			// processLayoutVisibility starts INVISIBLE and is only ever set to GONE, so this line
			// always hides the processing layout.
			mProcessingLayout.setVisibility(processLayoutVisibility[0] == View.VISIBLE ? View.VISIBLE : View.GONE);
			mErrorTextView.setText(errorText[0]);
			mErrorTextView.setVisibility(errorMessageVisibility[0] == View.VISIBLE ? View.VISIBLE : View.GONE);
			// OK is enabled only after a valid URL was reported, and is disabled again on every
			// later edit until the text validates.
			mBtnOk.setEnabled(enableOkBtn[0]);
		}
	};
	

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_ok:
				// When offline, the dialog dismisses with a network error code instead of sending
				// the request.
				if (!NetworkCheckUtility.isNetworkAvailable(getActivity())) {
					handleError(R.string.network_error);
					return;
				}
				
				createWatermarkObject();
				// Locks all inputs while generation runs. Both the success and failure callbacks
				// dismiss the dialog, so the inputs are never re-enabled here.
				disableButtons();
				break;

			case R.id.btn_cancel:
				// A null bundle tells observers the dialog closed without a result or an error.
				sendDialogDismissNotification(null);
				dismiss();
				break;
			
			case R.id.color_selector:
				showColorsGridView(view);
				break;
				
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Returns a new instance of this fragment, optionally for an existing watermark id.
	 */
	public static DesignerWatermarkDialogFragment newInstance(Integer watermarkId) {
		DesignerWatermarkDialogFragment dialogFragment = new DesignerWatermarkDialogFragment();
		// With a null id no arguments bundle is set at all; getWatermarkColorList treats a missing
		// bundle as create mode.
		if (watermarkId != null) {
			Bundle args = new Bundle();
			args.putInt(WATERMARK_ID_KEY, watermarkId);
			dialogFragment.setArguments(args);
		}
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.watermark_dialog_layout, container, false);
		// Makes the explicit buttons and links the only way to close, so each close path can send
		// its notification.
		setCancelable(false );
		return view;
	}

	private void initListener(View view) {
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes and notifies observers, like Cancel.
				sendDialogDismissNotification(null);
				getDialog().dismiss();
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = getView();
		if (view != null) {
			// Runs before initView, yet its response callback uses the views initView assigns. It
			// relies on the response arriving after this method has finished.
			getWatermarkColorList();
			initView(view);
			initListener(view);
			initLinkReaderRedirection(view);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // make dialog itself transparent
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private void initView(View view) {
		mDialogHeading = (TextView)view.findViewById(R.id.watermark_dialog_header_view);
		mAugmentedRealityTopDescripView = (TextView)view.findViewById(R.id.augmented_reality_top_descrip_view);
		mUrlInputView = (TextView) view.findViewById(R.id.watermark_url_entry_view);
		mProcessingLayout = view.findViewById(R.id.watermark_processing_layout);
		mErrorTextView = (TextView) view.findViewById(R.id.watermark_dialog_error_lable);
		mColorSelectorView = view.findViewById(R.id.color_selector);
		mBtnOk = (Button) view.findViewById(R.id.btn_ok);
		mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
		mValiditySpinner = (Spinner) view.findViewById(R.id.validity_spinner);
		
		mAugRealityView = view.findViewById(R.id.augmented_reality_view);
		mLinkReaderDescripView = view.findViewById(R.id.link_reader_description_view);
		
		TextView closeWindowTextView = (TextView)view.findViewById(R.id.close_window_text);
		// The whole close text acts as one link that behaves like Cancel.
		setCloseWindowClickableSpan(closeWindowTextView, getString(R.string.close_window_text));
		
		setLearnMoreClickableSpan();
		
		// Validity spinner data
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.watermark_validity_items,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mValiditySpinner.setAdapter(adapter);
		
		// Keeps input locked until the colors, and when editing the stored watermark, have loaded;
		// enableControls then unlocks everything except OK.
		disableButtons();
		setClickListener();
	}

	/**
	 * Sets on click listener to the views.
	 */
	private void setClickListener() {
		mBtnOk.setOnClickListener(mClickListener);
		mBtnCancel.setOnClickListener(mClickListener);
		mColorSelectorView.setOnClickListener(mClickListener);
		// The watcher is attached last, after the views it updates have been assigned.
		mUrlInputView.addTextChangedListener(mTextWatcher);
	}
	
	private void setCloseWindowClickableSpan(TextView view, String text) {
		final Spannable spannableText = new SpannableString(text);
		// The color, underline and click spans all cover the full string, from 0 to its length.
		spannableText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableText.setSpan(new UnderlineSpan(), 0, spannableText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableText.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				sendDialogDismissNotification(null);
				DesignerWatermarkDialogFragment.this.getDialog().dismiss();
			}
		}, 0, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		view.setText(spannableText);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void setLearnMoreClickableSpan() {
		final String top_descrip_text = getString(R.string.augmented_reality_top_description);
		final String learn_more = getString(R.string.learn_more_text);
		final Spannable spannableText = new SpannableString(top_descrip_text);
		// The description string must contain the learn-more string, because the span range is
		// computed from this index.
		final int textStartIndex = top_descrip_text.indexOf(learn_more);
		spannableText.setSpan(new ForegroundColorSpan(Color.BLUE), textStartIndex, textStartIndex + learn_more.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableText.setSpan(new UnderlineSpan(), textStartIndex, textStartIndex + learn_more.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableText.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				// Swaps the content in place: the heading changes, the form section hides and the
				// explanation section shows.
				mDialogHeading.setText(R.string.what_is_aug_reality);
				mAugRealityView.setVisibility(View.GONE);
				mLinkReaderDescripView.setVisibility(View.VISIBLE);
			}
		}, textStartIndex, textStartIndex + learn_more.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mAugmentedRealityTopDescripView.setText(spannableText);
		mAugmentedRealityTopDescripView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * OK is deliberately left alone here. In edit mode, the setText call before this method has
	 * already run the text watcher, which decided OK's state.
	 */
	private void enableControls() {
		mProcessingLayout.setVisibility(View.INVISIBLE);
		mUrlInputView.setEnabled(true);
		mColorSelectorView.setEnabled(true);
		mValiditySpinner.setEnabled(true);
		mBtnCancel.setEnabled(true);
	}
	
	/**
	 * This method is used to fetch watermark colors and then fetches watermark data
	 */
	private void getWatermarkColorList() {
		
		if (!NetworkCheckUtility.isNetworkAvailable(getActivity())) {
			handleError(R.string.network_error);
			return;
		}
		
		String url = GET_WATERMARK_COLORS_URL;
		
		RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
			
			@Override
			public void onSuccess(String response) {
				// A null activity means the fragment is no longer attached, so the response is
				// ignored.
				if (DesignerWatermarkDialogFragment.this.getActivity() != null) {
					Type listType = new TypeToken<ArrayList<String>>() {}.getType();
					ArrayList<String> watermarkColorArray = (ArrayList<String>)JsonParser.parseStringToObject(response, listType);
					ArrayList<TextColor> watermarkTextColorArray = getTextColorsArrayFromColorsArray(watermarkColorArray);
					mColorList = watermarkTextColorArray;
					// Getting the display value and server value of validity array from resource
					mValidityArrayForServer =  DesignerWatermarkDialogFragment.this.getResources().getStringArray(R.array.watermark_validity_server_values);
					mValidityArrayForDisplay =  DesignerWatermarkDialogFragment.this.getResources().getStringArray(R.array.watermark_validity_items);
					Bundle bundle = getArguments();
					// If bundle is not null which is passed through newInstance of this fragment then ID will be present.
					// In this case will request watermark data from server and display the watermark.
					if (bundle != null) {
						mWatermarkId = (Integer) bundle.get(WATERMARK_ID_KEY);
						fetchWatermarkData();
					} else {
						// This is the case in which we don't have any bundle while creating this fragment instance.
						// In this case will not request the data from server.
						mSelectedColor = watermarkTextColorArray.get(0).getRgb();
						mColorSelectorView.setBackgroundColor(Color.parseColor("#" + mSelectedColor));
						enableControls();
					}
				}
			}
			
			@Override
			public void onFailure(VolleyError error) {
				handleRequestFailure(error);
			}
		});
	}
	
	/**
	 * 
	 * @param watermarkColorArray
	 * @return watermark colors which parses values from string array to the TextColor array.
	 */
	private ArrayList<TextColor> getTextColorsArrayFromColorsArray(ArrayList<String> watermarkColorArray) {
		ArrayList<TextColor> textColorList = new ArrayList<TextColor>();
		// Keeps the server's order, wrapping each hex string in a TextColor with only its rgb
		// field set.
		for(String color : watermarkColorArray) {
			TextColor textColor = new TextColor();
			textColor.setRgb(color);
			textColorList.add(textColor);
		}
		return textColorList;
	}
	
	/**
	 * This method is used to fetch the watermark Data from the watermark element id.
	 * Once the fetching is done it updates the display views with the fetched value.
	 */
	private void fetchWatermarkData() {
		
		if (!NetworkCheckUtility.isNetworkAvailable(getActivity())) {
			handleError(R.string.network_error);
			return;
		}
		
		new WatermarkElementFetcher(new WatermarkElementFetcher.IWatermarkElementDownloadListner() {
			
			@Override
			public void OnWatermarkImageProcessingSuccess(WatermarkElement watermarkElement) {  
				mSelectedColor = watermarkElement.getColor();
				mColorSelectorView.setBackgroundColor(Color.parseColor("#" + mSelectedColor));
				// Setting the text fires mTextWatcher, which validates the stored URL and may
				// enable OK.
				mUrlInputView.setText(watermarkElement.getUrl());
				@SuppressWarnings("unchecked")
				ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) mValiditySpinner.getAdapter();
				// The server validity value is mapped to its display string, and that string is
				// then mapped to its position in the spinner adapter.
				int spinnerPosition = adapter.getPosition(getValidityDisplayString(watermarkElement.getValidity()));
				mValiditySpinner.setSelection(spinnerPosition);
				enableControls();
			}
			
			@Override
			public void OnWatermarkImageProcessingFailure(VolleyError error) {
				handleRequestFailure(error);
			}
		}).fetchWatermarkElementFromId(mWatermarkId);
	}
	
	/**
	 * 
	 * @param validityServerValue
	 * @return this method will return the display values of validity based on the server value of validity passed.
	 */
	private String getValidityDisplayString(String validityServerValue) {
		String validity = null;
		// The loop has no break, so if server values repeat the last match wins. When nothing
		// matches it returns null. Example: a match at index 2 returns
		// mValidityArrayForDisplay[2].
		for(int i = 0; i< mValidityArrayForServer.length; i++) {
			if (mValidityArrayForServer[i].equals(validityServerValue)) {
				validity = mValidityArrayForDisplay[i];
			}
		}
		return validity;
	}

	/**
	 * Handles the error for the class.
	 * @param error
	 */
	private void handleError(int error) {
		Bundle data = new Bundle();
		// Here the error code is a string resource id, for example R.string.network_error.
		data.putInt(ERROR_CODE_KEY, error);
		sendDialogDismissNotification(data);
		dismiss();
	}

	private void showMoreColorDialog(final View view, final PopupWindow colorPopupWindow) {
		// Black is the fallback when mSelectedColor cannot be parsed.
		int initialValue = Color.BLACK;
		try {
			initialValue = Color.parseColor(mSelectedColor);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		final ColorPickerDialog colorDialog = new ColorPickerDialog(getActivity(), initialValue);
		colorDialog.setAlphaSliderVisible(false);
		colorDialog.setTitle(getString(R.string.pick_a_color));
		colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
	        
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String hexColor = colorToHexString(colorDialog.getColor());
				// Strips the '#' so mSelectedColor keeps the same format as the server palette
				// values.
				mSelectedColor = hexColor.substring(1);
				view.setBackgroundColor(Color.parseColor(hexColor));
				// Closes the palette popup too, so choosing a custom color ends the whole
				// selection.
				if (colorPopupWindow != null && colorPopupWindow.isShowing()) {
					colorPopupWindow.dismiss();
				}
			}
	    });
		colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		colorDialog.show();
	}

	private String colorToHexString(int color) {
		// The mask drops alpha and the format prints six uppercase hex digits. For example,
		// 0xFF12AB34 becomes "#12AB34".
		return String.format("#%06X", (0xFFFFFF & color));
	}
	
	/**
	 * To disable the buttons during the server request
	 */
	private void disableButtons() {
		// Unlike enableControls, this also disables OK.
		mUrlInputView.setEnabled(false);
		mColorSelectorView.setEnabled(false);
		mValiditySpinner.setEnabled(false);
		mBtnCancel.setEnabled(false);
		mBtnOk.setEnabled(false);
	}
	
	/**
	 * Shows popup window for selecting the text color
	 * 
	 * @param view
	 */
	private void showColorsGridView(final View view) {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popUpView = layoutInflater.inflate(R.layout.color_picker, null);
		// create the popup window
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		boolean focusable = true;
		// A focusable popup receives touches itself. Together with the background drawable and
		// outside touchability, it lets a tap outside dismiss the popup.
		final PopupWindow colorPopupWindow = new PopupWindow(popUpView, width,
				height, focusable);
		
		colorPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Dismiss the PopupWindow when touched outside
		colorPopupWindow.setOutsideTouchable(true);

		// The PopupWindow will be displayed right under the anchor view
		colorPopupWindow.showAsDropDown(view, 5, 5);
		GridView gridView = (GridView) popUpView
				.findViewById(R.id.colorPickerList);
		
		TextView moreColors = (TextView)popUpView.findViewById(R.id.moreColors);
		// Hidden, so only the server palette can be chosen from this popup.
		moreColors.setVisibility(View.GONE);

		// mColorList is only set by the color response. The selector stays disabled until that
		// response is handled, so this popup cannot open before the list exists.
		ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity(),
				mColorList);
		gridView.setAdapter(colorPickerAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View itemView,
					final int pos, long id) {
				final String selectedColor = mColorList.get(pos).getRgb();
				mSelectedColor = selectedColor;
				// Applies the chosen color to the anchor view, which is the color selector passed
				// in by the click listener.
				view.setBackgroundColor(Color.parseColor("#" + mColorList.get(pos).getRgb()));
				colorPopupWindow.dismiss();
			}
		});

	}
	
	/**
	 * Builds a watermark element from the entered values and sends it to be generated.
	 */
	private void createWatermarkObject() {
		
		// The processing indicator stays visible until the dialog is dismissed by the success or
		// failure callback.
		mProcessingLayout.setVisibility(View.VISIBLE);
		
		WatermarkElement watermarkElement = new WatermarkElement();
		watermarkElement.setId(mWatermarkId);
		// The raw view text is sent, not the trimmed and lowercased form that the watcher
		// validated.
		watermarkElement.setUrl(String.valueOf(mUrlInputView.getText()));
		watermarkElement.setColor(mSelectedColor);
		// The server form of the spinner's displayed choice is sent, not the display string.
		watermarkElement.setValidity(getValidityStringForSelection());
		new WatermarkElementFetcher(new WatermarkElementFetcher.IWatermarkElementDownloadListner() {
			
			@Override
			public void OnWatermarkImageProcessingSuccess(
					WatermarkElement watermarkElement) {
				onWatermarkProcessingComplete(watermarkElement);
			}
			
			@Override
			public void OnWatermarkImageProcessingFailure(VolleyError error) {
				handleRequestFailure(error);
			}
		}).generateWatermarkElement(watermarkElement);
	}

	/**
	 * Returns the selected validity from the server's values and not from the displayed values.
	 * @return validity string to send outside to the server.
	 */
	private String getValidityStringForSelection() {
		String validity = null;
		// Matches the spinner's selected display item against the display array and returns the
		// server value at the same index. The last match wins, and it returns null if nothing
		// matches.
		for(int i = 0; i< mValidityArrayForDisplay.length; i++) {
			if (mValidityArrayForDisplay[i].equals(mValiditySpinner.getSelectedItem())) {
				validity = mValidityArrayForServer[i];
			}
		}
		return validity;
	}
	
	/**
	 * Handles the error for the class.
	 * @param error
	 */
	private void handleRequestFailure(VolleyError error) {
		// Stays 0 when the error carries no network response, so observers can tell such failures
		// apart from HTTP status codes.
		int statusCode = 0;
		if (error != null && error.networkResponse != null) {
			statusCode = error.networkResponse.statusCode;
		}
		Bundle data = new Bundle();
		data.putInt(ERROR_CODE_KEY, statusCode);
		sendDialogDismissNotification(data);
		// Dismissing only while visible skips dismissal once the dialog is already gone.
		// dismissAllowingStateLoss allows the callback to arrive after the activity has saved its
		// state.
		if (isVisible()) {
			dismissAllowingStateLoss();
		}
	}
	
	private void onWatermarkProcessingComplete(WatermarkElement watermarkElement) {
		Bundle data = new Bundle();
		// The generated element, as returned by the fetcher, goes to observers under
		// WATERMARK_BUNDLE_KEY.
		data.putParcelable(WATERMARK_BUNDLE_KEY, watermarkElement);
		sendDialogDismissNotification(data);
		dismissAllowingStateLoss();
	}

	/**
	 * Notifies every observer regarding dismissing the dialog 
	 * @param data
	 */
	private void sendDialogDismissNotification(Bundle data) {
		// Every close path funnels through here, so observers always see a dismissal under a
		// single key.
		NotificationManager.getInstance().notifyObservers(WATERMARK_DIALOG_DISMISSED, data);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancellation is turned off in onCreateView and onCreateDialog, but if a cancel still
		// happens, observers are notified like any other close.
		sendDialogDismissNotification(null);
		super.onCancel(dialog);
	}
	
	private void initLinkReaderRedirection(View view) {
		ImageButton googlePlayBt = (ImageButton) view
				.findViewById(R.id.google_play_bt);
		googlePlayBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				launchPlayStoreMyUniverseApp();
			}
		});
	}

	private void launchPlayStoreMyUniverseApp() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A market scheme URI, so the Play Store app opens the listing for the linked app.
		Uri myUniversePlayStoreUrl = Uri.parse("market://details?id=com.hp.link");
		intent.setData(myUniversePlayStoreUrl);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
}
