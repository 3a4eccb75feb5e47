/*
 * Shows one dashboard entry, either a design project or a saved wall, with its preview image,
 * name, category, date and tags, and offers view-in-wall, clone, edit, delete, share and order
 * actions. onCreate reads the parcelled DashboardItem from the launching intent, then enables or
 * dims the action buttons from the item's state, loads the preview from the network or local
 * storage, and fills the text fields. Ordering runs through orderProject, an optional partner
 * switch dialog, OrderPrintDialog and onPlaceOrderClick, which posts the print request and ends in
 * showThankYouPage. mOrderProjectDetail and mResponseCode carry state between those steps.
 * Deleting, going back and cancelling the order status dialog broadcast "refresh_dashboard" so
 * observers can reload the dashboard list.
 */
package com.hp.wallartsolutions2.dashboard.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.DeployStatusMessage;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.ui.BaseActivity;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DateUtility;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.dashboard.manager.LocalImageLoaderTask;
import com.hp.wallartsolutions2.dashboard.model.DashboardItem;
import com.hp.wallartsolutions2.dashboard.model.LocalImage;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.designerscreen.ui.SwitchPspDialogFragment;
import com.hp.wallartsolutions2.galleryscreen.model.DesignCommentResponse;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryPopupWindow;
import com.hp.wallartsolutions2.galleryscreen.ui.OrderPrintDialog;
import com.hp.wallartsolutions2.galleryscreen.ui.OrderStatusDialogFragment;
import com.hp.wallartsolutions2.livepreviewscreen.manager.RoomManager;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the order print dialog (onPlaceOrderClick), the order status dialog
 * (onCancel), the partner switch dialog (onCreateClick) and the gallery popup callbacks, so each
 * of those dialogs reports back into this activity's fields.
 */
public class DashboardDetailActivity extends BaseActivity implements View.OnClickListener, OrderPrintDialog.OrderPrintDialogListener, OrderStatusDialogFragment.OnOrderStatusDialogCancelListener, SwitchPspDialogFragment.DialogCallBack, GalleryPopupWindow.CommentSuccessListener {

    /**
     * Used as the log tag when clone and print responses are written to the debug log.
     */
    private static final String TAG = DashboardDetailActivity.class.getSimpleName();

    /**
     * The entry being shown, read once from the intent extras; it stays null when the intent has
     * no extras, and most UI steps then skip their work.
     */
    private DashboardItem mDashboardItem;
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    /**
     * The project being ordered, set by orderProject and then read by checkPrintProvider,
     * onPlaceOrderClick and showThankYouPage; for a wall it is looked up in the intent's project
     * list by the wall's project token and may be null when no project matches.
     */
    private ProjectDetails mOrderProjectDetail;
    /**
     * True only for a design in preview-only mode; it swaps the edit icon for a view icon and is
     * passed to DesignerActivity.
     */
    private boolean mIsProjectNonEditable;
    /**
     * Kept so that showThankYouPage can dismiss the print dialog once the print request has
     * finished.
     */
    private OrderPrintDialog mOrderPrintDialog;
    /**
     * Starts from the intent and is replaced in onCreateClick when the user picks a partner in the
     * switch dialog; when set, it overrides the name, recipient, store and account sent with a
     * print request.
     */
    private Partner mChoosenPartner;
    /**
     * Set to true after a clone succeeds.
     */
    private boolean mNotifyDashboard;
    /**
     * Result of the last print request: HTTP_OK on success, the HTTP status on a failure with a
     * response, or 0 when the failure carried no response; showThankYouPage chooses its error text
     * from this value.
     */
    private int mResponseCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_detail_activity);
        // Must run first, because initUi, the image loaders and loadData all read mDashboardItem.
        fetchDataFromIntent();
        initUi();
        // Runs after initUi, because the image callbacks write into mImageView and mProgressBar,
        // which initUi binds.
        loadDesignOrWallImage();
        loadData();
        // Click listeners are attached last, after the buttons already have their enabled state
        // from updateUi.
        setListeners();
    }

    private void initUi() {
        mImageView = (ImageView) findViewById(R.id.design_image_view);
        mProgressBar = (ProgressBar) findViewById(R.id.design_image_progress_bar);
        // Button states are set once here, right after the image views are bound.
        updateUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Deploy status polling runs only while the screen is in the foreground; onStop stops it
        // again.
        DeployStatusMessage.getInstance(this).initiateDeployStatus();

    }

    @Override
    protected void onStop() {
        super.onStop();
        DeployStatusMessage.getInstance(this).stopPolling();
    }

    /**
     * Chooses the button rules by item kind; with no item, the buttons keep their layout defaults.
     */
    private void updateUi() {
        if (mDashboardItem != null) {
            if (mDashboardItem.isDesign()) {
                updateUiForProjectDesign();
            } else {
                updateUiForWallProject();
            }
        }
    }

    /**
     * Button rules for a design: print follows canEnablePrintButton; edit is on when the state is
     * "editing" or the project is preview-only; preview-only also turns clone off and marks the
     * project non-editable; a default project finally turns off view-in-wall, print, clone and
     * share but leaves edit as already decided.
     */
    private void updateUiForProjectDesign() {
        boolean shouldEnableViewInWallBtn = true;
        boolean shouldEnablePrintBtn = canEnablePrintButton();
        boolean shouldEnableCloneBtn = true;
        boolean shouldEnableEditBtn, shouldEnableShareBtn = true;
        ProjectDetails projectDetails = mDashboardItem.getProjectDetails();

        String state = projectDetails.getState();

        // && binds tighter than ||, so a preview-only project enables edit in any state; for
        // example, a state other than "editing" with preview-only true still gives true.
        if (!TextUtils.isEmpty(state) && state.equals("editing") || projectDetails.shouldViewOnlyPreviewMode()) {
            shouldEnableEditBtn = true;
        } else {
            shouldEnableEditBtn = false;
        }

        if (projectDetails.shouldViewOnlyPreviewMode()) {
            shouldEnableCloneBtn = false;
            // Must be assigned before showOrHideUi runs, because showOrHideUi reads this field to
            // decide whether to swap the edit icon.
            mIsProjectNonEditable = true;
        } else {
            mIsProjectNonEditable = false;
        }

        // Applied after the other rules so that a default project overrides their results for four
        // of the five buttons.
        if (projectDetails.isDefaultProject()) {
            shouldEnableViewInWallBtn = false;
            shouldEnablePrintBtn = false;
            shouldEnableCloneBtn = false;
            shouldEnableShareBtn = false;
        }

        showOrHideUi(shouldEnablePrintBtn, shouldEnableViewInWallBtn, shouldEnableCloneBtn, shouldEnableEditBtn, shouldEnableShareBtn);
    }

    /**
     * Button rules for a wall: clone and view-in-wall are always off, edit is always on, print
     * follows checkWallPrintButton, and share is off for example rooms; mIsProjectNonEditable is
     * left untouched.
     */
    private void updateUiForWallProject() {
        boolean shouldEnablePrintBtn = checkWallPrintButton();
        boolean shouldEnableCloneBtn = false;
        boolean shouldEnableEditBtn = true;
        boolean shouldEnableViewInWallBtn = false;
        boolean shouldEnableShareBtn = true;

        RoomDetail roomDetail = mDashboardItem.getRoomDetail();
        // The room detail is dereferenced without a null check here, so wall items are expected to
        // carry one.
        if (roomDetail.isExampleRoom()) {
            shouldEnableShareBtn = false;
        }

        showOrHideUi(shouldEnablePrintBtn, shouldEnableViewInWallBtn, shouldEnableCloneBtn, shouldEnableEditBtn, shouldEnableShareBtn);
    }

    /**
     * Enabled buttons get full opacity and disabled ones 0.5 alpha; the order button only has its
     * enabled flag toggled and keeps its alpha.
     */
    private void showOrHideUi(boolean shouldEnablePrintBtn, boolean shouldEnableViewInWallBtn,
                              boolean shouldEnableCloneBtn, boolean shouldEnableEditBtn, boolean shouldEnableShareBtn) {
        Button orderButton = (Button) findViewById(R.id.order_design_btn);
        ImageButton viewWallBut = (ImageButton) findViewById(R.id.view_wall_btn);
        ImageButton cloneBut = (ImageButton) findViewById(R.id.clone_tbn);
        ImageButton editBut = (ImageButton) findViewById(R.id.edit_btn);
        ImageButton shareBut = (ImageButton) findViewById(R.id.share_btn);
        float viewWallAlpha = shouldEnableViewInWallBtn ? 1.0f : 0.5f;
        float cloneAlpha = shouldEnableCloneBtn ? 1.0f : 0.5f;
        float editAlpha = shouldEnableEditBtn ? 1.0f : 0.5f;
        float shareAlpha = shouldEnableShareBtn ? 1.0f : 0.5f;

        orderButton.setEnabled(shouldEnablePrintBtn);
        viewWallBut.setEnabled(shouldEnableViewInWallBtn);
        viewWallBut.setAlpha(viewWallAlpha);
        cloneBut.setEnabled(shouldEnableCloneBtn);
        cloneBut.setAlpha(cloneAlpha);
        editBut.setEnabled(shouldEnableEditBtn);
        editBut.setAlpha(editAlpha);
        shareBut.setEnabled(shouldEnableShareBtn);
        shareBut.setAlpha(shareAlpha);

        // Only swaps to the view icon; nothing in this class sets the edit icon back.
        if (mIsProjectNonEditable) {
            editBut.setImageResource(R.drawable.view_icon);
        }
    }

    /**
     * A project on the "defaultstore" site goes through the partner switch dialog first, and that
     * dialog's onCreateClick then opens the print dialog; any other site opens the print dialog
     * directly. orderProject must set mOrderProjectDetail before this runs.
     */
    private void checkPrintProvider() {
        String ecommerceSiteInternalname = mOrderProjectDetail.getEcommerceSiteInternalname();
        if (!TextUtils.isEmpty(ecommerceSiteInternalname) && ecommerceSiteInternalname.equals("defaultstore")) {
            lauchSwitchPspDialog();
        } else {
            showOrderPrintDialog();
        }
    }

    private void lauchSwitchPspDialog() {
        SwitchPspDialogFragment fragment = SwitchPspDialogFragment.getInstance(mChoosenPartner, true);
        fragment.show(getSupportFragmentManager().beginTransaction(), "swictch_psp_dialog");
    }

    /**
     * Fields default to empty strings, so a missing project or room leaves the text views blank
     * rather than null.
     */
    private void loadData() {
        String projectName = "", category = "", date = "", tag = "";

        if (mDashboardItem != null) {
            if (isProjectDesign()) {
                ProjectDetails projectDetails = mDashboardItem.getProjectDetails();
                if (projectDetails != null) {
                    projectName = projectDetails.getName();
                    category = projectDetails.getCategory();
                    date = projectDetails.getCreatedAt();
                    tag = projectDetails.getTags();
                }
            } else {
                RoomDetail roomDetail = mDashboardItem.getRoomDetail();

                if (roomDetail != null) {
                    // An example room shows only its title, hides the whole bottom block and
                    // returns before setData, so no date is parsed for it.
                    if (roomDetail.isExampleRoom()) {
                        projectName = roomDetail.getmRoomTitle();
                        ((TextView) findViewById(R.id.project_name_text)).setText(projectName);
                        findViewById(R.id.bottom_content).setVisibility(View.GONE);
                        return;
                    } else {
                        projectName = roomDetail.getmRoomTitle();
                        category = roomDetail.getCategory();
                        date = roomDetail.getCreationTime();
                    }
                }
            }
        }

        setData(projectName, category, date, tag);
    }

    /**
     * Keeps the text before the first "T" and reparses it as yyyyMMdd into the "MMMM dd, yyyy"
     * form; a value in the shape yyyyMMddTHHmmss keeps only its first eight digits, and a value
     * with no "T" is passed on whole.
     */
    private String getDateFormate(String date) {
        String[] split = date.split("T");
        String part1 = split[0];
        String dateFormate = DateUtility.convertDateFormat(this, part1, "yyyyMMdd", "MMMM dd, yyyy");
        return dateFormate;
    }

    private void setData(String projectName, String category, String createdAt, String tags) {
        String date = "";
        // Design timestamps carry a literal T and Z and are parsed whole; an empty one leaves the
        // date blank. Wall times always go through getDateFormate.
        if (mDashboardItem.isDesign()) {
            if (!TextUtils.isEmpty(createdAt)) {
                date = DateUtility.convertDateFormat(this, createdAt, "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMMM dd, yyyy");
            }
        } else {
            date = getDateFormate(createdAt);
        }
        ((TextView) findViewById(R.id.project_name_text)).setText(projectName);
        ((TextView) findViewById(R.id.category_text)).setText(DashboardActivity.getDesignCategory(this, category));
        ((TextView) findViewById(R.id.design_created_text)).setText(date);

        // Empty or null tags hide both the divider and the tags title; the value view is then left
        // as the layout defines it.
        if (TextUtils.isEmpty(tags)) {
            findViewById(R.id.date_divider).setVisibility(View.GONE);
            findViewById(R.id.tags_title).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tags_value_txt)).setText(tags);
        }
    }

    /**
     * Delete and back are always clickable; the other buttons rely on the enabled state set
     * earlier in showOrHideUi.
     */
    private void setListeners() {
        findViewById(R.id.view_wall_btn).setOnClickListener(this);
        findViewById(R.id.clone_tbn).setOnClickListener(this);
        findViewById(R.id.edit_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.order_design_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    /**
     * Picks the image source: remote URLs for designs, local files for default projects and walls,
     * and a token-based local path for other designs.
     */
    private void loadDesignOrWallImage() {

        if (mDashboardItem != null) {
            if (isProjectDesign()) {
                String urlPath = getImageUrlFromProjectDetails();
                // Only values that begin with "http" go through Volley; null or anything else is
                // treated as a local path.
                if (urlPath != null && (urlPath.startsWith("http") || urlPath.startsWith("https"))) {
                    loadDesignImage(urlPath);
                } else {
                    // A default project's preview URL is used directly as a local path, while
                    // other designs rebuild their path from the project token.
                    if (mDashboardItem.getProjectDetails().isDefaultProject()) {
                        loadLoacalImage(urlPath);
                    } else {
                        getLoacalImagePathAndLoad();
                    }
                }
            } else {
                // A wall with no stored preview path loads nothing, and the progress bar keeps
                // spinning.
                String imagePath = getImagePathFromRoomDetail();
                if (imagePath != null) {
                    loadLoacalImage(imagePath);
                }
            }
        }
    }

    private String getImageUrlFromProjectDetails() {
        ProjectDetails projectDetails = mDashboardItem.getProjectDetails();
        return projectDetails != null ? projectDetails.getPreviewImageUrl() : null;

    }

    private String getImagePathFromRoomDetail() {
        RoomDetail roomDetail = mDashboardItem.getRoomDetail();
        return roomDetail != null ? roomDetail.getmPreviewImagePath() : null;
    }

    /**
     * Reads the parcelled item under its key and the partner via getPartnerFromIntent; both stay
     * null when the intent carries no extras.
     */
    private void fetchDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDashboardItem = (DashboardItem) bundle.getParcelable("com.hp.wallartsolutions2.dash");
            mChoosenPartner = getPartnerFromIntent();
        }
    }

    /**
     * Volley's ImageLoader can call onResponse first with a null bitmap while the request is still
     * in flight and again once the image arrives, so the null check keeps the spinner up until a
     * real bitmap is available. On error, it falls back to the token-based local preview.
     */
    private void loadDesignImage(String url) {
        ImageLoader imageLoader = RequestHandler.getInstance().getImageLoader();
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap designImage = response.getBitmap();
                if (designImage != null) {
                    mProgressBar.setVisibility(View.GONE);
                    mImageView.setImageBitmap(designImage);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                getLoacalImagePathAndLoad();
            }
        });
    }

    /**
     * Builds the preview path from the project token and stores it on the ProjectDetails;
     * onPlaceOrderClick later reads getPreviewImagePath from the same object when the project has
     * no remote preview URL.
     */
    private void getLoacalImagePathAndLoad() {
        ProjectDetails projectDetails = mDashboardItem.getProjectDetails();
        String imageUrl = StringUtils.createPreviewImageUrl(projectDetails.getToken());
        projectDetails.setPreviewImagePath(imageUrl);
        String urlPath = projectDetails.getPreviewImagePath();
        loadLoacalImage(urlPath);
    }

    /**
     * Loads the file on a LocalImageLoaderTask and shows the result in the shared image view; a
     * null path starts no task.
     */
    private void loadLoacalImage(final String imagePath) {
        if (imagePath != null) {
            LocalImageLoaderTask localImageLoaderTask = new LocalImageLoaderTask(this, imagePath,
                    new LocalImageLoaderTask.LocalImageLoaderListener() {
                        @Override
                        public void onImageFetchSuccess(LocalImage localImage) {
                            // Only a result whose URL equals the requested path is shown, so a
                            // result that reports a different path is dropped.
                            if (imagePath.equals(localImage.getUrl())) {
                                Bitmap localBitmap = localImage.getLocalBitmap();
                                if (localBitmap != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                    mImageView.setImageBitmap(localBitmap);
                                }
                            }
                        }

                        // On failure nothing changes, so the progress bar stays visible and no
                        // image appears.
                        @Override
                        public void onImageFetchFailed(LocalImage localImage) {

                        }
                    });

            localImageLoaderTask.execute();
        }
    }

    private boolean isProjectDesign() {
        return mDashboardItem != null && mDashboardItem.isDesign();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then this switch dispatches on the view id.
        super.onClick(view);
        switch (view.getId()) {

            case R.id.back_btn:
                // Calls super.onBackPressed directly, skipping this class's override, so the
                // refresh broadcast goes out only once.
                notifyRefreshDashboard();
                super.onBackPressed();
                break;

            case R.id.view_wall_btn:
                launchLivePreviewActivity();
                // This screen closes after starting the preview.
                finish();
                break;

            case R.id.clone_tbn:
                cloneProject();
                break;

            case R.id.edit_btn:
                // Edit opens the designer for a design and the live preview for a wall; both paths
                // close this screen.
                if (isProjectDesign()) {
                    launchDesignerActivity();
                } else {
                    launchLivePreviewActivity();
                }
                finish();
                break;

            case R.id.delete_btn:
                // Shows a two-button confirmation with isFromDelete true; the deletion itself runs
                // only from the OK callback in showDialog.
                showDialog(getString(R.string.delete_proj_title), getString(R.string.delete_proj_desc), false,
                        getString(R.string.ok), getString(R.string.cancel), true);
                break;

            case R.id.share_btn:
                openSharePopUpDialog(view);
                break;

            case R.id.order_design_btn:
                orderProject();
                break;

            default:
                break;
        }
    }

    /**
     * Chooses the project to order: the design's own details, or the project in the intent's list
     * that matches the wall's project token.
     */
    private void orderProject() {
        if (isProjectDesign()) {
            mOrderProjectDetail = mDashboardItem.getProjectDetails();
        } else {
            if (mDashboardItem != null) {
                RoomDetail roomDetail = mDashboardItem.getRoomDetail();
                if (roomDetail != null) {
                    // This can be null when no project in the "project_list" extra matches the
                    // wall's token.
                    mOrderProjectDetail = getProjectDetailsUsingWallToken(roomDetail.getmProjectToken());
                }
            }
        }
        checkPrintProvider();
    }

    private void showOrderPrintDialog() {
        // Stored in a field so showThankYouPage can dismiss it; this dialog uses the platform
        // fragment manager, while the other dialogs here use the support manager.
        mOrderPrintDialog = OrderPrintDialog.newInstance();
        mOrderPrintDialog.show(getFragmentManager(), "dialog_fragment_tag");
    }

    /**
     * A design opens the live preview with a null room list, and a wall passes a one-item list
     * holding its own room; the list is built in both cases but only passed for walls.
     */
    private void launchLivePreviewActivity() {
        ArrayList<RoomDetail> roomDetailList = new ArrayList<RoomDetail>();
        roomDetailList.add(mDashboardItem.getRoomDetail());
        if (mDashboardItem.isDesign()) {
            launchLivePreview(null);
        } else {
            launchLivePreview(roomDetailList);
        }
    }

    private void launchLivePreview(ArrayList<RoomDetail> roomDetailList) {
        Intent intent = new Intent(this, LivePreviewActivity.class);
        intent.putExtra("com.hp.wallartsolutions2.room_details", roomDetailList);
        intent.putExtra("com.hp.wallartsolutions2.projects", getProjectListFromIntent());
        // For a favorited wall, the gallery share id is read from the favorites map keyed by the
        // wall's project token and parsed with Long.parseLong, which needs numeric text there; the
        // partner and the wall's current token are also passed along.
        if (!mDashboardItem.isDesign() && mDashboardItem.isMarkedFavorite()) {
            intent.putExtra("wall_shared_in_gallery", true);
            Map<String, String> favMap = PreferenceManager.getInstance(this).getDashboardWallFavorites();
            String token = mDashboardItem.getRoomDetail().getmProjectToken();
            intent.putExtra("wall_shared_id", Long.parseLong(favMap.get(token)));
            intent.putExtra("partner_token_key", mChoosenPartner);
            intent.putExtra("old_wall_token", token);
        }
        startActivity(intent);
    }

    private void openSharePopUpDialog(View v) {
        // The popup is skipped once the activity is finishing, because it needs a live window to
        // attach to.
        if (!isFinishing()) {
            GalleryPopupWindow popupWindow = new GalleryPopupWindow(this,
                    GalleryPopupWindow.PopupWindowType.DESIGN_SHARE, mDashboardItem.getProjectDetails(), mDashboardItem.getRoomDetail(), mDashboardItem.isDesign());
            popupWindow.show(v);
        }
    }

    /**
     * Removing a design is local only: its token, with its favorite mark, is dropped from
     * preferences. The "default_project" token also clears the default-project flag. The screen
     * then closes and observers are told to refresh.
     */
    public void deleteProject() {
        PreferenceManager pref = PreferenceManager.getInstance(this);
        ArrayList<String> projectTokenList = new ArrayList<String>();
        String projectToken = getProjectToken();
        projectTokenList.add(projectToken);
        pref.removeProjectTokensWithFavorite(projectTokenList);
        if (projectToken != null && projectToken.equals("default_project")) {
            pref.setDefaultProjectExist(false);
        }

        finish();
        notifyRefreshDashboard();

    }

    /**
     * Sends the partner, the item's category as "project_name", the non-editable flag and, when
     * known, the project token.
     */
    private void launchDesignerActivity() {
        Intent intent = new Intent(this, DesignerActivity.class);
        intent.putExtra("com.hp.wallartsolutions2.partner", mChoosenPartner);
        intent.putExtra("project_name", mDashboardItem.getCategory());
        intent.putExtra("com.hp.wallartsolutions2.project_non_editable", mIsProjectNonEditable);
        if (getProjectToken() != null) {
            intent.putExtra("com.hp.wallartsolutions2.project_token", getProjectToken());
        }
        startActivity(intent);
    }

    /**
     * Returns the project's token for a design or the room's project token for a wall, and null
     * when the item or its detail is missing.
     */
    private String getProjectToken() {
        if (mDashboardItem != null) {
            if (isProjectDesign()) {
                ProjectDetails projectDetails = mDashboardItem.getProjectDetails();
                if (projectDetails != null) {
                    return projectDetails.getToken();
                }
            } else {
                RoomDetail roomDetail = mDashboardItem.getRoomDetail();
                if (roomDetail != null) {
                    return roomDetail.getmProjectToken();
                }
            }
        }
        return null;
    }

    /**
     * POSTs to the clone endpoint for the current token. On success, the "token" field of the JSON
     * reply is saved as a non-favorite project and a single-button notice is shown, whose OK only
     * dismisses it because isFromDelete is false. A reply without "token" is only logged; a failed
     * request goes to showFailureMessage.
     */
    private void cloneProject() {
        String url = "https://designer.example/projects/" + getProjectToken() + "/clone";
        DialogUtils.displayProgressDailog(this);
        RequestHandler.getInstance().sendRequest(Request.Method.POST, url, new RequestHandler.RequestCompletedCallback() {

            @Override
            public void onSuccess(String response) {
                Constants.debugLog(TAG, "response = " + response);
                DialogUtils.hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String projectToken = jsonObject.getString("token");
                    PreferenceManager.getInstance(getApplicationContext()).saveProjectTokenWithFavorite(projectToken, false);
                    showDialog("", getString(R.string.clone_success_msg), true, getString(R.string.ok), "", false);
                    mNotifyDashboard = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtils.hideProgressDialog();
                showFailureMessage(error);
            }
        });
    }

    private void showDialog(String heading, String desc, boolean singleButton, String okBtnTxt, String cancelBtnTxt, final boolean isFromDelete) {
        // Shared alert helper; both buttons dismiss the alert, and only OK can trigger a deletion.
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(), heading, desc, singleButton, okBtnTxt, cancelBtnTxt, new DialogUtils.AlertDialogListener() {
            @Override
            public void onOkPressed() {
                DialogUtils.dismissAlertFragmentDialog();
                // Only the delete confirmation sets isFromDelete; the item kind then chooses
                // between local design removal and wall removal.
                if (isFromDelete) {
                    if (mDashboardItem.isDesign()) {
                        deleteProject();
                    } else {
                        deleteWallProject();
                    }
                }
            }

            @Override
            public void onCancelPressed() {
                DialogUtils.dismissAlertFragmentDialog();
            }
        });
    }

    /**
     * Deletes the wall through RoomManager on a background thread using a one-item list.
     * onPostExecute runs on the main thread, where it hides the progress dialog, closes the screen
     * and broadcasts the refresh.
     */
    public void deleteWallProject() {
        DialogUtils.displayProgressDailog(this);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<RoomDetail> roomDetailArrayList = new ArrayList<>();
                roomDetailArrayList.add(mDashboardItem.getRoomDetail());
                RoomManager.getInstance().deleteSelectedWalls(DashboardDetailActivity.this, roomDetailArrayList);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                DialogUtils.hideProgressDialog();
                finish();
                notifyRefreshDashboard();
            }
        }.execute();
    }

    private void showFailureMessage(VolleyError error) {
        // With no network, it shows the network error; with a response, only status 503 gets the
        // maintenance message; with no response at all, it shows the network error again.
        if (!NetworkCheckUtility.isNetworkAvailable(this)) {
            showDialog(getString(R.string.network_error));
        } else if (error != null && error.networkResponse != null) {
            switch (error.networkResponse.statusCode) {
                case 503:
                    showDialog(getString(R.string.server_maintenance));
                    break;
                // Status codes other than 503 show no message.
                default:
                    break;
            }
        } else {
            showDialog(getString(R.string.network_error));
        }
    }

    private void showDialog(String message) {
        // Single-button alert that puts the message in the heading slot with an empty description;
        // OK just dismisses it.
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(), message, "", true, "", "", new DialogUtils.AlertDialogListener() {
            @Override
            public void onOkPressed() {
                DialogUtils.dismissAlertFragmentDialog();
            }

            @Override
            public void onCancelPressed() {
            }
        });
    }

    /**
     * Linear search that returns the first project whose token equals the given one, and null for
     * a null token, a missing list or no match; each listed project is expected to have a non-null
     * token.
     */
    private ProjectDetails getProjectDetailsUsingWallToken(String projectToken) {
        ProjectDetails projectDetails = null;
        ArrayList<ProjectDetails> projectDetailsArrayList = getProjectListFromIntent();

        if (projectToken != null && projectDetailsArrayList != null) {
            for (ProjectDetails projectDtls : projectDetailsArrayList) {
                if (projectDtls.getToken().equals(projectToken)) {
                    projectDetails = projectDtls;
                    break;
                }
            }
        }

        return projectDetails;
    }

    /**
     * Reads the "project_list" extra fresh from the intent on every call, and returns null when
     * the intent has no extras.
     */
    private ArrayList<ProjectDetails> getProjectListFromIntent() {
        ArrayList<ProjectDetails> projectDetailsArrayList = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            projectDetailsArrayList = bundle.getParcelableArrayList("project_list");
        }
        return projectDetailsArrayList;
    }

    @Override
    public void onPlaceOrderClick(String printInstruction) {
        // The order button is disabled before anything is sent; only showThankYouPage re-enables
        // it, and only when every order failed.
        disableOrderButton();
        DialogUtils.showProgress(this, getString(R.string.loading));
        if (mOrderProjectDetail != null) {
            final ArrayList<String> printedOrders = new ArrayList<>();
            final ArrayList<String> failedOrders = new ArrayList<>();
            DialogUtils.displayProgressDailog(this);
            // A request is built only for a project in the "editing" state.
            if (mOrderProjectDetail.getState().equals("editing")) {
                String printName;
                String printTo;
                Partner choosenPartner = mChoosenPartner;
                ArrayList<String> emailAddresses = new ArrayList<>();
                // A chosen partner supplies the print name, recipient email and, if present, the
                // account id; without one, the project's own name and partner email are used.
                if (choosenPartner != null) {
                    printName = choosenPartner.getName();
                    printTo = choosenPartner.getPartnerEmail();
                    if (choosenPartner.getAccountId() != null) {
                        mOrderProjectDetail.setAccountId(choosenPartner.getAccountId());
                    }
                } else {
                    printName = mOrderProjectDetail.getName();
                    printTo = mOrderProjectDetail.getPartnerEmail();
                }
                // The list always holds exactly one address, so prepareEmailAddress returns that
                // address unchanged.
                emailAddresses.add(printTo);

                String storeId;
                // The store id comes from the chosen partner's id, or else from the project.
                if (choosenPartner != null) {
                    storeId = choosenPartner.getId().toString();
                } else {
                    storeId = mOrderProjectDetail.getStoreId();
                }

                String url = "https://designer.example/projects/" + mOrderProjectDetail.getProjectId()
                        + "/platform_print";

                String jsonData = getPrintJsonData(printName, printInstruction, prepareEmailAddress(emailAddresses), storeId, mOrderProjectDetail);

                // When the request body could not be encoded, the progress dialog is hidden and no
                // request is sent.
                if (jsonData == null) {
                    DialogUtils.hideProgressDialog();
                } else {
                    RequestHandler.getInstance().sendRequestWithData(Request.Method.POST, url, jsonData, new RequestHandler.RequestCompletedCallback() {
                        @Override
                        public void onSuccess(String response) {
                            DialogUtils.dismissProgress();
                            Constants.debugLog(TAG, "response = " + response);
                            String projectId;
                            // Set before showThankYouPage reads it, so a successful reply never
                            // selects an error message.
                            mResponseCode = HttpURLConnection.HTTP_OK;
                            try {
                                projectId = new JSONObject(response).getString("project_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response without project_id counts the order as failed and
                                // reports it through showThankYouPage, which hides the progress.
                                failedOrders.add(Integer.toString(mOrderProjectDetail.getOrderNumber()));
                                showThankYouPage(printedOrders, failedOrders, null, null, null, null);
                                return;
                            }
                            printedOrders.add(projectId);

                            String category = mOrderProjectDetail.getCategory();
                            String projectToken = mOrderProjectDetail.getToken();

                            String shareLink = "https://designer.example/" +
                                    mOrderProjectDetail.getEcommerceSiteInternalname() + "?project_token=" + projectToken;

                            String imageUrl;

                            if (mOrderProjectDetail.getPreviewImageUrl() != null) {
                                imageUrl = mOrderProjectDetail.getPreviewImageUrl();
                            } else {
                                imageUrl = FileUtility.getFolderPath(DashboardDetailActivity.this, mOrderProjectDetail.getPreviewImagePath());
                            }

                            // The order number counts as failed unless the returned project_id
                            // equals it as text. For example, project_id "57" with order number 57
                            // leaves failedOrders empty, while project_id "90" adds "57" to
                            // failedOrders next to the printed "90".
                            String orderNumber = Integer.toString(mOrderProjectDetail.getOrderNumber());
                            if (!printedOrders.contains(orderNumber)) {
                                failedOrders.add(orderNumber);
                            }
                            // The share link is built from the ecommerce site name and the project
                            // token; the image prefers the remote preview URL and otherwise falls
                            // back to the local preview's folder path.
                            showThankYouPage(printedOrders, failedOrders, shareLink, imageUrl, category, projectToken);
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            DialogUtils.dismissProgress();
                            int responseCode = 0;
                            String projectId = "";
                            // Without a network response, responseCode stays 0 and nothing is read
                            // from the body.
                            if (error != null && error.networkResponse != null) {
                                String response = new String(error.networkResponse.data);
                                responseCode = error.networkResponse.statusCode;

                                try {
                                    projectId = new JSONObject(response).getString("project_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Statuses other than 0 and 503 add the body's project_id to the
                                // failures, or "" when the body has none; for example, a 500 reply
                                // without project_id adds "" and then the order number.
                                if (responseCode != 0 && responseCode != HttpURLConnection.HTTP_UNAVAILABLE) {
                                    failedOrders.add(projectId);
                                }
                            }
                            // Stored so that showThankYouPage picks the network message for 0, the
                            // maintenance message for 503, and the server message for anything
                            // else.
                            mResponseCode = responseCode;
                            String orderNumber = Integer.toString(mOrderProjectDetail.getOrderNumber());
                            if (!printedOrders.contains(orderNumber)) {
                                failedOrders.add(orderNumber);
                            }
                            showThankYouPage(printedOrders, failedOrders, null, null, null, null);
                        }
                    });
                }
            }
        }
    }

    private void disableOrderButton() {
        findViewById(R.id.order_design_btn).setEnabled(false);
    }

    private void enableOrderButton() {
        findViewById(R.id.order_design_btn).setEnabled(true);
    }

    /**
     * Hides the progress dialog and dismisses the print dialog, which requires
     * showOrderPrintDialog to have run first, then builds the status dialog's arguments from the
     * two lists.
     */
    private void showThankYouPage(ArrayList<String> printedOrders, ArrayList<String> failedOrders, String shareLink, String imageUrl, String category, String projectToken) {
        DialogUtils.hideProgressDialog();
        mOrderPrintDialog.dismiss();
        int printedOrdersSize = printedOrders.size();
        int failedOrdersSize = failedOrders.size();
        int stringResourceId;
        String failedOrderString = null;
        Bundle bundle = new Bundle();
        // Failure text is prepared whenever any order failed, even when others succeeded, so both
        // messages can appear in one status dialog.
        if (failedOrdersSize > 0) {
            if (mResponseCode == 0) {
                stringResourceId = R.string.network_error_message;
            } else if (mResponseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                stringResourceId = R.string.server_maintenance_error_message;
            } else {
                stringResourceId = R.string.server_error_message;
            }
            failedOrderString = preparePrintOrderMessage(stringResourceId, failedOrders);
            bundle.putString("com.hp.wallartsolutions2.failed_order_message", failedOrderString);
        }

        if (printedOrdersSize > 0) {
            String printedOrdersText = preparePrintOrderMessage(R.string.your_order_message, printedOrders);
            String companySupportEmail = null;
            if (mOrderProjectDetail != null) {
                companySupportEmail = mOrderProjectDetail.getmCompanySupportEmail();
            }
            // The support email comes from the project first and falls back to the chosen partner.
            if (companySupportEmail == null) {
                companySupportEmail = mChoosenPartner.getCompanySupportEmail();
            }
            bundle.putString("com.hp.wallartsolutions2.partner", companySupportEmail);
            bundle.putString("com.hp.wallartsolutions2.printed_orders", printedOrdersText);
            // Share buttons are enabled only when exactly one order printed and none failed.
            bundle.putBoolean("com.hp.wallartsolutions2.should_enable_share_buttons", (printedOrdersSize == 1 && failedOrdersSize == 0));
            bundle.putString("com.hp.wallartsolutions2.share_link", shareLink);
            bundle.putString("com.hp.wallartsolutions2.image_url", imageUrl);
            bundle.putString("com.hp.wallartsolutions2.category", category);
            bundle.putString("com.hp.wallartsolutions2.project_token", projectToken);
            showOrderStatusDialog(bundle);
        } else {
            // With no printed orders, the order button is re-enabled for a retry and the failure
            // text is shown in a simple alert.
            if (failedOrdersSize > 0) {
                enableOrderButton();
                showDialog(failedOrderString);
            }
        }
    }

    /**
     * Joins the entries with ",#" and places the result into the resource string with
     * String.format; for example, ["12", "34"] gives "12,#34", and an empty list gives "".
     */
    private String preparePrintOrderMessage(int stringResourceId, ArrayList<String> stringList) {
        StringBuilder buffer = new StringBuilder();
        for (Iterator<String> it = stringList.iterator(); it.hasNext(); ) {
            String next = it.next();
            buffer.append(next);
            if (it.hasNext()) {
                buffer.append(",#");
            }
        }
        return String.format(getString(stringResourceId), buffer.toString());
    }

    private void showOrderStatusDialog(Bundle bundle) {
        OrderStatusDialogFragment orderStatusDialog = new OrderStatusDialogFragment();
        orderStatusDialog.setArguments(bundle);
        orderStatusDialog.show(getSupportFragmentManager(), "dialog_fragment_tag");
    }

    /**
     * Builds the form body "request=" followed by the URL-encoded JSON of the map;
     * print_media_name is always empty, account_id becomes "" when null, and null is returned if
     * encoding throws UnsupportedEncodingException.
     */
    private String getPrintJsonData(String printName, String printInstruction, String recipients, String storeId, ProjectDetails projectDetails) {
        String jsonData = null;
        String accountId = projectDetails.getAccountId() != null ? projectDetails.getAccountId() : "";
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", printName);
            map.put("print_additional_instructions", printInstruction);
            map.put("print_media_name", "");
            map.put("recipients", recipients);
            map.put("store_id", storeId);
            map.put("account_id", accountId);
            jsonData = "request=" + StringUtils.urlEncode(JsonParser.parseObjectToJsonString(map));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Joins the addresses with ", "; for example, ["a", "b"] gives "a, b", one address is returned
     * as is, and an empty list gives "".
     */
    private String prepareEmailAddress(ArrayList<String> emailList) {
        StringBuilder stringBuilder = new StringBuilder();
        int size = emailList.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                stringBuilder.append(emailList.get(i));
            } else {
                stringBuilder.append(", ").append(emailList.get(i));
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onCancel() {
        // Cancelling the order status dialog broadcasts a dashboard refresh and closes this
        // screen.
        NotificationManager.getInstance().notifyObservers("refresh_dashboard", null);
        finish();
    }

    /**
     * Comment results from the gallery popup are ignored on this screen.
     */
    @Override
    public void onCommentSuccess(DesignCommentResponse designCommentResponse) {

    }

    @Override
    public void onCommentFailure(VolleyError volleyError) {

    }

    /**
     * Share type selections from the popup are ignored here.
     */
    @Override
    public void onShareClick(GalleryPopupWindow.ShareType shareType) {

    }

    /**
     * Print stays enabled only for an "editing" project that is not a default project, has an
     * ecommerce site name, allows order printing and is not preview-only; null project details
     * leave it enabled. A "defaultstore" site is allowed here because checkPrintProvider routes it
     * through the partner switch.
     */
    private boolean canEnablePrintButton() {
        boolean shouldEnablePrintBtn = true;
        ProjectDetails projectDetails = mDashboardItem.getProjectDetails();

        if (projectDetails != null) {
            String state = projectDetails.getState();
            String ecomSiteInternalName = projectDetails.getEcommerceSiteInternalname();
            if (TextUtils.isEmpty(state) || !state.equals("editing")
                    || projectDetails.isDefaultProject() || TextUtils.isEmpty(ecomSiteInternalName)
                    || !projectDetails.shouldAllowOrderPrint() || projectDetails.shouldViewOnlyPreviewMode()) {
                shouldEnablePrintBtn = false;
            }
        }

        return shouldEnablePrintBtn;
    }

    /**
     * Needs a project matching the wall's token that passes canPrintWallProject and has a
     * non-empty site name other than "defaultstore"; when the item or its room detail is missing,
     * it returns true.
     */
    private boolean checkWallPrintButton() {
        if (mDashboardItem != null) {
            RoomDetail roomDetail = mDashboardItem.getRoomDetail();
            if (roomDetail != null) {
                String token = roomDetail.getmProjectToken();
                ProjectDetails projectDetails = getProjectDetailsUsingWallToken(token);
                if (projectDetails == null) {
                    return false;
                }

                String ecomSiteInternalName = projectDetails.getEcommerceSiteInternalname();
                if (!canPrintWallProject(projectDetails) || TextUtils.isEmpty(ecomSiteInternalName) || ecomSiteInternalName.equals("defaultstore")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same state, default-project, order-permission and preview-only rules as
     * canEnablePrintButton, without the site name check.
     */
    private boolean canPrintWallProject(ProjectDetails projectDetails) {
        String state = projectDetails.getState();
        return !TextUtils.isEmpty(state) && state.equals("editing")
                && !projectDetails.isDefaultProject() && projectDetails.shouldAllowOrderPrint()
                && !projectDetails.shouldViewOnlyPreviewMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void notifyRefreshDashboard() {
        // Observers registered for "refresh_dashboard" receive a null payload.
        NotificationManager.getInstance().notifyObservers("refresh_dashboard", null);
    }

    @Override
    public void onBackPressed() {
        // The system back key also broadcasts a refresh before leaving.
        notifyRefreshDashboard();
        super.onBackPressed();
    }

    @Override
    public void onCreateClick(Partner partner) {
        // The partner picked in the switch dialog replaces the current one and is then used by
        // onPlaceOrderClick and by later activity launches.
        mChoosenPartner = partner;
        showOrderPrintDialog();
    }
}
