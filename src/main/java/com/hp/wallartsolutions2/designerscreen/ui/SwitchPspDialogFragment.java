/*
 * Lets the user switch to a print service provider by typing, scanning or picking a token, then
 * checks that token with a remote store-info request. Once the view exists, onActivityCreated
 * wires the widgets, shows the partner header from the arguments, prefills the last used code and
 * attaches listeners, in that order. The dialog body holds two panes that helpers swap between:
 * the code entry pane and a recent-logins list built from tokens saved in preferences. A token
 * that parses into a Partner is saved to preferences and passed to the host activity through
 * DialogCallBack before the dialog closes; failures show a message in an inline error area.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.RoundedImageView;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.common.utility.PermissionUtility;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.landingscreen.manager.PrintScreenProviderAdapter;
import com.hp.wallartsolutions2.landingscreen.model.PrintServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

/**
 * The host activity must implement DialogCallBack, because a validated Partner is delivered only
 * through that callback.
 */
public class SwitchPspDialogFragment extends DialogFragment implements View.OnClickListener {


    /**
     * Argument key for the launch flag; when it is true, the demo row and the prefilled last-used
     * code are both left out.
     */
    private static final String EXTRA_LAUNCH_KEY = "extra_launch_key";
    private DialogCallBack mCallBack;
    private TextView mRecentPspLoginTxt;
    /**
     * Rebuilt on every initUi call: the optional demo row first, then the stored tokens, and
     * handed to the adapter as its data.
     */
    private ArrayList<PrintServiceProvider> mPrintProviderTokenList;
    private PrintScreenProviderAdapter mPrintScreenProviderAdapter;
    private EditText mPspCodeEt;

    /**
     * Choosing a recent row copies its code into the entry field with the cursor at the end, shows
     * its name as the label, returns to the entry pane and clears any earlier error.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PrintServiceProvider printServiceProvider = (PrintServiceProvider) parent.getItemAtPosition(position);
            mPspCodeEt.setText(printServiceProvider.getProviderCode());
            mPspCodeEt.setSelection(printServiceProvider.getProviderCode().length());
            mRecentPspLoginTxt.setText(printServiceProvider.getProviderName());
            showSwitchPspView();
            dismissInValidDialog();
        }
    };

    private void showSwitchPspView() {
        if (null != getView()) {
            getView().findViewById(R.id.recent_list_lyt).setVisibility(View.GONE);
            getView().findViewById(R.id.switch_psp_lyt).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps Done enabled exactly while the code field is non-empty, so a code set by typing, by a
     * scan or by a list pick all update it the same way.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(mPspCodeEt.getText().toString())) {
                getView().findViewById(R.id.done).setEnabled(true);
            } else {
                getView().findViewById(R.id.done).setEnabled(false);
            }
        }
    };

    /**
     * The Partner is used only for the header icon and name; the flag is read each time through
     * isCalledFromDetailScreen.
     */
    public static SwitchPspDialogFragment getInstance(Partner partner, boolean isCalledFromDetailScreen) {
        SwitchPspDialogFragment fragment = new SwitchPspDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.hp.wallartsolutions2.partner", partner);
        bundle.putBoolean(EXTRA_LAUNCH_KEY, isCalledFromDetailScreen);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Back presses and taps outside do nothing, so the dialog closes only through Cancel or after
     * a successful validation.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A host that does not implement DialogCallBack fails right away with a ClassCastException
     * naming the activity, instead of failing later on a successful validation.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallBack = (DialogCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DialogCallBack");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.switch_psp_dilog, container, false);
    }

    /**
     * initUi must run first because the later steps use mPspCodeEt. The prefill runs before the
     * TextWatcher is attached, so it does not fire the watcher, and Done keeps the enabled state
     * it had before the prefill.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUi();
        loadCompanyInfo(getView());
        getTokentFromPrefAndUpdate();
        setListeners();
    }

    private Partner getPartnerFromBundle() {
        Bundle bundle = getArguments();
        if (null != bundle)
            return bundle.getParcelable("com.hp.wallartsolutions2.partner");

        return null;
    }


    /**
     * Does nothing without a Partner argument; without an icon URL it sets only the name and
     * leaves the icon view unchanged.
     */
    private void loadCompanyInfo(View view) {
        Partner partner = getPartnerFromBundle();
        if (null != partner) {
            RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.icon_store);
            ProgressBar iconImageProgress = (ProgressBar) view.findViewById(R.id.icon_image_progress);
            final String iconUrl = partner.getIcon();
            final String companyName = partner.getPartnerName();
            if (!TextUtils.isEmpty(iconUrl)) {
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                icon.setAdjustViewBounds(true);
                icon.downloadAndSetImage(iconUrl, iconImageProgress, -1, -1, false);
            }
            TextView mCompanyName = (TextView) view.findViewById(R.id.company_name);
            mCompanyName.setText(companyName);
        }
    }

    /**
     * Prefills the code saved by the last successful validation, only when the dialog was not
     * opened from the detail screen and a non-empty code is stored.
     */
    private void getTokentFromPrefAndUpdate() {

        if (!isCalledFromDetailScreen()) {
            PreferenceManager preferenceManager = getPreferenceInstance();
            String providerCode = preferenceManager.getStringPref("com.hp.wallartsolutions2.providerCode");
            if (!TextUtils.isEmpty(providerCode) && null != mPspCodeEt) {
                mPspCodeEt.setText(providerCode);
                mPspCodeEt.setSelection(providerCode.length());
            }
        }
    }

    private void setListeners() {
        if (null != getView()) {
            mPspCodeEt.addTextChangedListener(mTextWatcher);
            getView().findViewById(R.id.scan_qr_code_bt).setOnClickListener(this);
            getView().findViewById(R.id.recent_psp_logins).setOnClickListener(this);
            getView().findViewById(R.id.cancel).setOnClickListener(this);
            getView().findViewById(R.id.done).setOnClickListener(this);
            getView().findViewById(R.id.recent_logins_cancel).setOnClickListener(this);
        }
    }

    /**
     * Looks up the two fields that the click handlers and the watcher rely on, so any later use of
     * mPspCodeEt assumes this has run with a non-null view.
     */
    private void initUi() {
        View view = getView();
        if (null != view) {
            mPspCodeEt = (EditText) view.findViewById(R.id.enter_design_name);
            mRecentPspLoginTxt = (TextView) view.findViewById(R.id.recent_logins);
            // Moves initial focus to the scan button.
            view.findViewById(R.id.scan_qr_code_bt).requestFocus();
            ListView list = (ListView) view.findViewById(R.id.list);
            mPrintScreenProviderAdapter = new PrintScreenProviderAdapter(getActivity(), new ArrayList<PrintServiceProvider>());
            list.setAdapter(mPrintScreenProviderAdapter);
            setListViewContent(list);
        }
    }


    private void setListViewContent(ListView listView) {
        // Display all the recent psp login list
        mPrintProviderTokenList = new ArrayList<>();
        // Display the demo token only when not launched from the detail screen
        if (!isCalledFromDetailScreen()) {
            loadDemoToken();
        }
        // Runs after the demo row is added, so the demo entry always stays at index 0.
        loadTokensFromPreference();
        listView.setOnItemClickListener(mOnItemClickListener);
    }

    private boolean isCalledFromDetailScreen() {
        // Reads the arguments without a null check, so it relies on the fragment being built
        // through getInstance; a missing key reads as false.
        boolean isCalledFromDetailScreen = getArguments().getBoolean(EXTRA_LAUNCH_KEY);
        return isCalledFromDetailScreen;
    }

    /**
     * Adds a fixed demo provider at the front of the list so it is available even when nothing is
     * stored.
     */
    private void loadDemoToken() {
        PrintServiceProvider printServiceProvider = getProviderModel("Demo Print Service Provider", "8986D9");
        mPrintProviderTokenList.add(0, printServiceProvider);
        mPrintScreenProviderAdapter.setData(mPrintProviderTokenList);
    }

    /**
     * Entries come in HashMap key order, so the order of the stored rows is not fixed. Empty codes
     * and the demo code are skipped; the demo code is skipped even when the demo row was not
     * added.
     */
    private void loadTokensFromPreference() {
        PreferenceManager preferenceManager = getPreferenceInstance();
        HashMap<String, String> tokenList = preferenceManager.getPSPToken();
        Iterator<String> tokenListIterator = tokenList.keySet().iterator();

        while (tokenListIterator.hasNext()) {
            String providerCode = tokenListIterator.next();
            String providerName = tokenList.get(providerCode);

            if (!TextUtils.isEmpty(providerCode) && !TextUtils.equals(providerCode, "8986D9")) {
                PrintServiceProvider printServiceProvider = getProviderModel(providerName, providerCode);
                mPrintProviderTokenList.add(printServiceProvider);
                mPrintScreenProviderAdapter.setData(mPrintProviderTokenList);
            }
        }
    }

    private PrintServiceProvider getProviderModel(String providerName, String provdierCode) {
        PrintServiceProvider printServiceProvider = new PrintServiceProvider();
        printServiceProvider.setProviderName(providerName);
        printServiceProvider.setProviderCode(provdierCode);

        return printServiceProvider;
    }

    /**
     * Each call goes through the shared PreferenceManager instance for the current activity.
     */
    private PreferenceManager getPreferenceInstance() {
        return PreferenceManager.getInstance(getActivity());
    }


    /**
     * All five buttons registered in setListeners are routed here by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_qr_code_bt:
                checkPermissionAndScanQRCode();
                break;
            case R.id.cancel:
                getDialog().dismiss();
                break;
            case R.id.recent_logins_cancel:
                showSwitchPspView();
                break;
            case R.id.recent_psp_logins:
                // The recent list opens only when at least one token is stored; the built-in demo
                // row alone does not open it.
                if (hasRecentPsp())
                    showRecentPspLogin();
                break;
            case R.id.done:
                // Checked again here because the field could be empty even though Done is enabled.
                if (!TextUtils.isEmpty(mPspCodeEt.getText().toString())) {
                    downloadPartner(mPspCodeEt.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts the raw stored map, so a stored demo entry counts even though the list hides it.
     */
    private boolean hasRecentPsp() {
        PreferenceManager preferenceManager = getPreferenceInstance();
        HashMap<String, String> tokenList = preferenceManager.getPSPToken();
        return tokenList.size() > 0;
    }

    /**
     * Hides the entry pane with INVISIBLE, which keeps its space in the layout, unlike
     * showSwitchPspView, which removes the list pane with GONE.
     */
    private void showRecentPspLogin() {
        if (null != getView()) {
            getView().findViewById(R.id.switch_psp_lyt).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.recent_list_lyt).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Has three outcomes: scan right away if the camera permission is held, ask the system for it
     * when a rationale is due, and otherwise offer a prompt that opens the app settings page.
     */
    protected void checkPermissionAndScanQRCode() {
        if (PermissionUtility.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
            scanQRCode();
        } else if (PermissionUtility.shouldShowRationale(getActivity(), Manifest.permission.CAMERA)) {
            PermissionUtility.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.CAMERA_PERMISSON_CODE);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Goto Permission Settings?");
            dialog.setMessage("CAMERA permission is required for taking picture.");
            dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtility.goToAppSettings(getActivity());
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }
    }

    /**
     * Only the camera request code is handled, and the scan starts only if the first result was
     * granted; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.CAMERA_PERMISSON_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanQRCode();
                }
                return;
            }
        }
    }

    /**
     * Starts an external scanner through an implicit intent in QR-only mode; request code 0 is
     * what onActivityResult checks for.
     */
    private void scanQRCode() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A scan that is cancelled or fails gives a result other than RESULT_OK and leaves the
        // field unchanged.
        if (requestCode == 0) {

            if (resultCode == Activity.RESULT_OK) {
                // The scanned text goes into the code field, and the TextWatcher then enables
                // Done; the user still has to tap Done to validate it.
                String contents = intent.getStringExtra("SCAN_RESULT");
                mPspCodeEt.setText(contents);
                mPspCodeEt.setSelection(contents.length());

                Constants.debugLog("TEST", "Contents : " + contents);

            }
        }
    }

    /**
     * Sends the token as a path segment after Uri.encode; for example "AB 12" becomes "AB%2012".
     * The token as typed, not the encoded form, is what is saved to preferences.
     */
    public void downloadPartner(String token) {
        // Done stays disabled while the request is in flight, so repeated taps do not send
        // duplicate requests; only a failed or unreadable reply enables it again, because success
        // closes the dialog.
        disableOrEnableDoneButton(false);
        // Shows the inline validating message and hides any earlier error.
        showValidDialog();
        final String escapedToken = token;
        String url = "https://designer.hpwallart.com/api/store_info_via_token/" + Uri.encode(escapedToken);
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                // handle success
                try {
                    // A reply that is not valid JSON for Partner throws JsonSyntaxException, which
                    // is reported as an invalid token.
                    Partner partner = (Partner) JsonParser.parseStringToObject(response, Partner.class);
                    getPreferenceInstance();
                    updatePreferenceList(escapedToken, partner.getAppropriatePartnerName());
                    dismissValidDialog();
                    // When the dialog is already gone, the callback and dismiss are skipped, but
                    // preferences have already been updated.
                    if (null != getDialog()) {
                        mCallBack.onCreateClick(partner);
                        getDialog().dismiss();
                    }
                } catch (JsonSyntaxException exception) {
                    exception.printStackTrace();
                    disableOrEnableDoneButton(true);
                    showInvalidDialog(R.string.invalid_token);
                }

            }

            // Checks in order: no connectivity gives the network message; otherwise an HTTP 403
            // gives content inaccessible, a 503 gives server maintenance, any other status gives
            // invalid token, and a failure with no response at all gives the network message.
            @Override
            public void onFailure(VolleyError error) {
                disableOrEnableDoneButton(true);
                // handle failure
                if (!NetworkCheckUtility.isNetworkAvailable(getActivity())) {
                    // If no internet
                    showInvalidDialog(R.string.network_check);
                } else if (error != null && error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        case HttpsURLConnection.HTTP_FORBIDDEN:
                            //If status code is 403
                            showInvalidDialog(R.string.contnet_inaccessible);
                            break;
                        case HttpsURLConnection.HTTP_UNAVAILABLE:
                            // if server is under maintainace
                            showInvalidDialog(R.string.server_maintenance);
                            break;
                        default:
                            // If everything fine but not getting correct response
                            showInvalidDialog(R.string.invalid_token);
                            break;
                    }
                } else {
                    showInvalidDialog(R.string.network_check);
                }

            }
        });
    }

    /**
     * Does nothing once the view is gone, so late network callbacks do not touch a destroyed
     * layout.
     */
    private void disableOrEnableDoneButton(boolean isEnabled) {
        if (null != getView()) {
            getView().findViewById(R.id.done).setEnabled(isEnabled);
        }
    }

    //Keep record of recient psp logins
    private void updatePreferenceList(String escapedToken, String companyName) {

        // Always records this code and name as the current provider, whether or not they are new.
        PreferenceManager preferenceManager = getPreferenceInstance();
        preferenceManager.storeStringPref("com.hp.wallartsolutions2.providerCode", escapedToken);
        preferenceManager.storeStringPref("com.hp.wallartsolutions2.providerName", companyName);

        HashMap<String, String> tokenList = preferenceManager.getPSPToken();
        Iterator<String> tokenListIterator = tokenList.keySet().iterator();
        boolean isExists = false;
        while (tokenListIterator.hasNext()) {
            String providerCode = tokenListIterator.next();
            String providerName = tokenList.get(providerCode);

            // Duplicates are found by name, not by code: with "A1" mapped to "Studio" already
            // stored, a new code "B2" that also resolves to "Studio" is made current but not added
            // to the recent list.
            if (providerName.equals(companyName)) {
                isExists = true;
                break;
            }
        }

        if (!isExists)
            preferenceManager.savePSPToken(escapedToken, companyName);

    }

    /**
     * The valid and invalid helpers keep the validating message and the error area from showing
     * together: each show hides the other.
     */
    private void dismissInValidDialog() {
        if (null != getView()) {
            getView().findViewById(R.id.inValidToken).setVisibility(View.GONE);
        }
    }

    private void dismissValidDialog() {
        if (null != getView()) {
            getView().findViewById(R.id.validateToken).setVisibility(View.GONE);
        }

    }

    /**
     * Resets the validating text to dark grey each time before it is shown.
     */
    private void showValidDialog() {
        if (null != getView()) {
            dismissInValidDialog();
            getView().findViewById(R.id.validateToken).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.validating_txt)).setTextColor(getColor(getActivity(), R.color.dark_grey));
        }
    }

    /**
     * Takes a string resource id, not text, and shows it in red.
     */
    private void showInvalidDialog(int text) {
        dismissValidDialog();
        if (null != getView()) {
            getView().findViewById(R.id.inValidToken).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.invalidTokenText)).setText(text);
            ((TextView) getView().findViewById(R.id.invalidTokenText)).setTextColor(getColor(getActivity(), R.color.red));
        }
    }

    /**
     * Uses ContextCompat from API 23 up and the older Resources.getColor below it.
     */
    private int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    public interface DialogCallBack {
        void onCreateClick(Partner partner);
    }

}
