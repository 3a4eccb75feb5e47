/*
 * Runs the app's landing screen in one of two modes, chosen in onCreate by whether the launch
 * intent carries an email share link. In link mode it pulls the project token and name out of the
 * link with regexes and shows a project addition dialog. Either of that dialog's buttons stores a
 * gallery refresh flag, brings the app's launcher task forward and finishes. In normal mode it
 * loads preferences, installs a built-in partner, then either downloads the saved provider's
 * partner data or moves on to the help video and provider check. The dialog callbacks re-enter
 * this flow through the shared flags isNetworkerror, isCalledOnLaunch and mSettingsClicked.
 */
package com.hp.wallartsolutions2.landingscreen.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.DeployStatusMessage;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.ui.BaseActivity;
import com.hp.wallartsolutions2.common.ui.NetworkDialogFragment;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryScreenActivity;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LandingScreenActivity extends BaseActivity
        implements NetworkDialogFragment.OnNetworkErrorClickListener,
        WallartCodeDialogFragment.OnWallartContinueListener,
        SettingsDialogFragment.ISettingsClickListener,
        HelpScreenDialogFragment.OnHelpVideoCompletionListener, ProjectAdditionDialog.ProjectAdditionDialogListener {

    private static final String SPLASH_FRAGMENT = "splash_fragment";
    /**
     * Passed to startActivityForResult in showPrintProviderDialog and matched again in
     * onActivityResult.
     */
    private static final int PSP_REQUEST_CODE = 101;
    /**
     * The group stops at the next '&' or the end of the string, so in
     * "x?projectToken=abc&projectName=My%20Wall" the match is "projectToken=abc".
     */
    private static final String PROJECT_TOKEN_REGX = "projectToken=([^&]+)";
    private static final String PROJECT_NAME_REGX = "projectName=([^&]+)";
    private static final String TAG_LOCATION = "Location";
    /**
     * Set to true by every download failure path except a failure with no HTTP response while the
     * network is up. No code here sets it back to false. It steers onButtonSelected and blocks
     * onVideoCompletion.
     */
    private boolean isNetworkerror = false;
    /**
     * Only changed when showHelpPopup actually creates a new help dialog, so it records how the
     * most recently opened help video was started.
     */
    private boolean isCalledOnLaunch = true;
    /**
     * True when settings are opened from the settings button, false when they are opened through
     * create-new-design; onContinueClick only moves on to the designer when it is false.
     */
    private  boolean mSettingsClicked = true;
    private PreferenceManager mPref;
    /**
     * Replaced by a successful download or by the provider screen's result, and handed to the
     * designer and gallery screens as an extra.
     */
    protected  Partner mPartner;
    private ProgressDialog mProgressDialog;
    private boolean mDoNotShowHelpAgain;
    /**
     * Set only by findProjectToken; it stays null when the link has no projectToken entry.
     */
    private String mEmailProjectToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_screen_layout);
        // The link path skips preference loading, partner setup and the network check, and leaves
        // everything to the project addition dialog's buttons.
        if(hasProjectLinkClicked()) {
            handleProjectLinkClick();
        } else {
            mPref = PreferenceManager.getInstance(this);
            // When this preference is true, the launch help video is skipped and checkVideoPlay
            // goes straight to the provider check.
            mDoNotShowHelpAgain = mPref.getBooleanPref("com.hp.wallartsolutions2.launcVideo");
            DeployStatusMessage.isDeployPopUpClosed = false;
            // Must run before setHeader, which reads the name from mPartner.
            setDefalutPartnerToken();
            setHeader(mPartner.getAppropriatePartnerName());
            startUpMethods();
        }
    }

    private boolean hasProjectLinkClicked() {
        Intent intent = getIntent();
        // Any non-null extra counts as a link, including an empty string.
        if(intent != null && intent.getStringExtra("com.hp.wallartsolutions2.email_share_link") != null) {
            return true;
        }
        return false;
    }

    private void handleProjectLinkClick() {
        String emailShareLink = getIntent().getStringExtra("com.hp.wallartsolutions2.email_share_link");
        findProjectToken(emailShareLink);
        showProjectAdditionDialog(getProjectName(emailShareLink));
    }

    private void startUpMethods() {
        // When offline only the dialog is shown; its retry button goes to checkVideoPlay, so
        // downloadPartner is not retried from there.
        if (NetworkCheckUtility.isNetworkAvailable(this)) {
            initView();
        } else {
            DialogUtils.showNetworkCheckDialog(getSupportFragmentManager(), R.string.network_error);
        }
    }

    private void findProjectToken(String emailShareLink) {
        Pattern uuidPattern = Pattern.compile(PROJECT_TOKEN_REGX);
        Matcher matcher = uuidPattern.matcher(emailShareLink);
        if(matcher.find()) {
            // group() returns the whole match including the key, hence the split. Only element 1
            // is kept, so a value such as "a=b" comes out as "a".
            String projectTokenEntry = matcher.group();
            String[] projectTokenValue = projectTokenEntry.split("=");
            mEmailProjectToken = projectTokenValue[1];
        }
    }

    private String getProjectName(String emailShareLink) {
        Pattern uuidPattern = Pattern.compile(PROJECT_NAME_REGX);
        Matcher matcher = uuidPattern.matcher(emailShareLink);
        String projectName = null;
        if(matcher.find()) {
            String projectNameEntry = matcher.group();
            String[] projectNameValue = projectNameEntry.split("=");
            try {
                // If decoding throws UnsupportedEncodingException, the stack trace is printed and
                // null is returned, so the dialog gets a null name.
                projectName = StringUtils.decodeUrlString(projectNameValue[1]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return projectName;
    }

    private void showProjectAdditionDialog(String projectName) {
        // Uses the framework fragment manager, unlike the support manager used by the other
        // dialogs here.
        ProjectAdditionDialog.newInstance(projectName).show(getFragmentManager(), "dialog_fragment_tag");
    }

    private void setDefalutPartnerToken() {
        // This built-in partner stays in place and titles the header until a download or a
        // provider selection replaces it.
        mPartner = new Partner();
        mPartner.setId(144);
        mPartner.setName("Default Store");
        mPartner.setInternalName("defaultstore");
        mPartner.setCompanyName("Demo Print Service Provider");
        mPartner.setPartnerEmail("store.contact@partner.example");
        mPartner.setToken("YOUR_DEFAULT_PARTNER_TOKEN");
        mPartner.setCompanySupportEmail("support@vendor.example");
    }
    /**
     * A HashMap has no defined order, so any key may come back. Callers only use the result to
     * test for emptiness, and an empty map gives "".
     */
    private String getFirstItem(HashMap<String, String> pspTokenList){
        String key = "";
        Iterator<String> myVeryOwnIterator = pspTokenList.keySet().iterator();

        if(myVeryOwnIterator.hasNext()){
           key = myVeryOwnIterator.next();
        }
        return key;
    }

    private void initView() {
        String token = mPref.getStringPref("com.hp.wallartsolutions2.providerCode");
       // The download runs in the background; checkVideoPlay starts at once and does not wait for
       // it to finish.
       if(!TextUtils.isEmpty(token)){
           downloadPartner(token);
       }
        checkVideoPlay();
    }

    private void checkVideoPlay() {
        if(!mDoNotShowHelpAgain){
            showHelpPopup(true);
        }else {
            checkProviderExistence();
        }
    }

    private void checkProviderExistence() {
        HashMap<String, String> pspTokenList = mPref.getPSPToken();
        String token = getFirstItem(pspTokenList);
        // The two checks are independent. With no stored provider and a prior download error, both
        // the code dialog and the provider screen are opened.
        if (TextUtils.isEmpty(token)) {
            showGetWallartCodeDialog();
        }
        if (isNetworkerror)
            showPrintProviderDialog();
    }

    private void showGetWallartCodeDialog() {
        WallartCodeDialogFragment wallartDialog = new WallartCodeDialogFragment();
        FragmentManager manager = getSupportFragmentManager();
        // Committing with state loss allows this to run after the activity's state has been saved,
        // at the cost of losing the dialog if the activity is recreated.
        manager.beginTransaction()
                .add(wallartDialog, "dialog_fragment_tag")
                .commitAllowingStateLoss();
    }

    public void downloadPartner(final String token) {
        final String escapedToken = token;
        String url = "https://designer.printstore.example/api/store_info_via_token/" + escapedToken;
        showProgressDialog();
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                        // A parse error puts the screen in the network-error state and shows the
                        // generic dialog. The progress dialog is dismissed on both outcomes.
                        mPartner = (Partner) JsonParser.parseStringToObject(response, Partner.class);
                    // The default store's token is not stored as a provider of the user
                    if (!escapedToken.equalsIgnoreCase("YOUR_DEFAULT_PARTNER_TOKEN")) {
                        mPref.savePSPToken(escapedToken, mPartner.getAppropriatePartnerName());
                    }
                    setHeader(mPartner.getAppropriatePartnerName());
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    isNetworkerror = true;
                    DialogUtils.showNetworkCheckDialog(getSupportFragmentManager(), R.string.network_error);
                }
                    dismissProgressDialog();
            }

            @Override
            public void onFailure(VolleyError error) {
                dismissProgressDialog();
                // Connectivity is checked first, then the HTTP status. Any status other than 403
                // or 503 sets the flag but shows no dialog.
                if(!NetworkCheckUtility.isNetworkAvailable(LandingScreenActivity.this)) {
                    isNetworkerror = true;
                    DialogUtils.showNetworkCheckDialog(getSupportFragmentManager(), R.string.network_error);
                } else if(error!=null && error.networkResponse!= null) {
                    isNetworkerror = true;
                    switch (error.networkResponse.statusCode) {
                        case 403:
                            DialogUtils.showNetworkCheckDialog(getSupportFragmentManager(), R.string.landing_screen_psp_access_denied);
                            break;
                        case 503:
                            DialogUtils.showNetworkCheckDialog(getSupportFragmentManager(), R.string.server_maintenance);
                            break;
                    }
                }else{
                    // Reached with the network up but no HTTP response; the dialog is shown
                    // without setting isNetworkerror, so its retry follows the video path.
                    DialogUtils.showNetworkCheckDialog(getSupportFragmentManager(), R.string.network_error);
                }
            }
        });
    }
    private String getHeader() {
        // The header text doubles as the current provider name: it is passed to the provider
        // screen and compared in onActivityResult.
        TextView projectName = (TextView) findViewById(R.id.projectName);
        return  projectName.getText().toString();
    }

    private void setHeader(String text) {
        TextView projectName = (TextView) findViewById(R.id.projectName);
        projectName.setText(text);
    }

    private void showHelpPopup(boolean launchVal) {
        FragmentTransaction ft = (getSupportFragmentManager()).beginTransaction();
        // The tag is shared with the wallart code dialog, so while that dialog exists no help
        // popup opens and isCalledOnLaunch keeps its old value.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        ft.addToBackStack(null);
        if (prev == null) {
            isCalledOnLaunch = launchVal;
            HelpScreenDialogFragment helpDialog = new HelpScreenDialogFragment();
            helpDialog.setLaunchData(launchVal);
            helpDialog.show(ft, "dialog_fragment_tag");
        }
    }
    @Override
    protected Partner getCurrentPartner() {
        return mPartner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_help:
                GoogleAnalyticsManager.logScreenName(this,getString(R.string.view_help_video));
                showHelpPopup(false);
                break;
            case R.id.btn_settings:
                GoogleAnalyticsManager.logScreenName(this,getString(R.string.home_settings));
                mSettingsClicked = true;
                launchSettingsView();
                break;
            case R.id.select_print_service_provider:
                GoogleAnalyticsManager.logScreenName(this,getString(R.string.home_psp));
                // Disabled to block repeat taps while the provider flow opens; onResume enables it
                // again.
                findViewById(R.id.select_print_service_provider).setEnabled(false);
                showPSPDialog();
                break;
            case R.id.create_new_design_btn:
                mSettingsClicked = false;
                // Returns null when settings had to be opened instead, so nothing is started
                // below.
                intent = createNewDesign(intent);
                break;
            case R.id.view_designs_gallery_btn:
                intent = new Intent(this, GalleryScreenActivity.class);
                intent.putExtra("com.hp.wallartsolutions2.called_from_designer", true);
                intent.putExtra("com.hp.wallartsolutions2.partner", mPartner);
                break;
            case R.id.capture_new_wall_btn:
                createWallDesign();
                break;
            case R.id.view_walls_gallery_btn:
                intent = new Intent(this, GalleryScreenActivity.class);
                intent.putExtra("com.hp.wallartsolutions2.called_from_designer", false);
                intent.putExtra("com.hp.wallartsolutions2.partner", mPartner);
                break;
            default:
                break;
        }
        if(intent!=null) {
            startActivity(intent);
        }
        // The base class still receives every click, including ids not handled in this switch.
        super.onClick(view);
    }

    public void launchSettingsView() {
        FragmentTransaction ft = (getSupportFragmentManager()).beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("setting Dialog");
        ft.addToBackStack(null);
        if (prev == null) {
            SettingsDialogFragment settingsDialog = new SettingsDialogFragment();
            settingsDialog.show(ft, "setting Dialog");
        }
    }

    private void showPSPDialog() {
        HashMap<String, String> pspTokenList = mPref.getPSPToken();
        String token = getFirstItem(pspTokenList);
        if (TextUtils.isEmpty(token)) {
            showGetWallartCodeDialog();
        } else {
            showPrintProviderDialog();
        }
    }

    private Intent createNewDesign(Intent intent) {
        // Settings are forced only when both name and email are empty; either one alone lets the
        // designer open.
        if (TextUtils.isEmpty(mPref.getStringPref("com.hp.wallartsolutions2.name")) && TextUtils.isEmpty(mPref.getStringPref("com.hp.wallartsolutions2.email"))) {
            launchSettingsView();
        } else {
            intent = new Intent(this, DesignerActivity.class);
            intent.putExtra("com.hp.wallartsolutions2.partner", mPartner);
        }
        return intent;
    }

    private void showPrintProviderDialog() {
        Intent intent = new Intent(this, PrintServiceProviderActivity.class);
        // The current header is passed under the called_on_launch key.
        intent.putExtra("com.hp.wallartsolutions2.called_on_launch", getHeader());
        startActivityForResult(intent, PSP_REQUEST_CODE);
    }

    private void createWallDesign() {
        Intent intent = new Intent(this, LivePreviewActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableButtons();
    }

    private void enableButtons(){
        findViewById(R.id.btn_help).setEnabled(true);
        findViewById(R.id.btn_contactUs).setEnabled(true);
        findViewById(R.id.select_print_service_provider).setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == PSP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle resultBundle = intent.getExtras();
                Partner partner = intent.getParcelableExtra("com.hp.wallartsolutions2.partner");
                // A missing partner keeps the current one, but the header is still updated from
                // company_name.
                if (partner != null) mPartner = partner;
                String name = resultBundle.getString("com.hp.wallartsolutions2.company_name");
                // Assumes a RESULT_OK reply always carries extras with a non-null company_name.
                if(!name.equals(getHeader())) {
                    setHeader(name);
                }
            }
        }
    }

    @Override
    public void onButtonSelected(int parentLayoutText) {
        // For the network_error message, a prior download failure leads to the provider check,
        // which also opens the provider screen; otherwise the help video path runs. Other messages
        // act only after a failure.
        if(parentLayoutText == R.string.network_error){
            if(isNetworkerror){
                checkProviderExistence();
            }
            else{
                checkVideoPlay();
            }
        }
        else if(isNetworkerror){
            checkProviderExistence();
        }
    }

    @Override
    public void onContinueClick() {
        // When settings were opened from create-new-design, continuing retries it; if name and
        // email are both still empty, settings open again.
        if (!mSettingsClicked) {
            Intent intent = null;
            intent = createNewDesign(intent);
            if(intent!=null){
                startActivity(intent);
            }
        }
    }
    private void showProgressDialog() {
        // Created once and reused. It cannot be cancelled, so the user waits for the request
        // callback to dismiss it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onContinue() {

        // Continuing from the wallart code dialog goes straight to the provider selection screen.
        showPrintProviderDialog();
    }

    @Override
    public void onVideoCompletion() {
        // Only the launch video leads on to the provider check, and not after a download error,
        // where the network dialog's button drives the flow instead.
        if(isCalledOnLaunch && !isNetworkerror) {
            checkProviderExistence();
        }
    }

    @Override
    public void onProjectAdditionPositiveButtonClick() {
        PreferenceManager pref = PreferenceManager.getInstance(this);
        // Saves the token parsed from the link as a non-favorite project.
        pref.saveProjectTokenWithFavorite(mEmailProjectToken, false);
        setGalleryRefreshFlag(true);
        bringWallArtRunningTaskToFront();
        finish();
    }

    @Override
    public void onProjectAdditionNegativeButtonClick() {
        setGalleryRefreshFlag(false);
        bringWallArtRunningTaskToFront();
        finish();
    }

    private void bringWallArtRunningTaskToFront() {
        Intent intent = new Intent(LandingScreenActivity.this, SplashScreenActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher-style intent with NEW_TASK brings the app's existing task forward, and
        // TASK_ON_HOME makes back from that task return to the home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(intent);
    }

    private void setGalleryRefreshFlag(boolean shouldRefresh) {
        // True only when the user chose to add the shared project.
        PreferenceManager.getInstance(this).storeBooleanPref("com.hp.wallartsolutions2.refresh_gallery_content", shouldRefresh);
    }
}
