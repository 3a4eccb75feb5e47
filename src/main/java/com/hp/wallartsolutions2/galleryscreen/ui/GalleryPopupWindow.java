/*
 * Builds and shows an anchored popup that displays one of three panels from a single inflated
 * layout: design details, a comment thread with a submit box, or social share buttons. It works
 * for a gallery item, or for a project or wall that is being created, which has no gallery item. A
 * constructor records the content and mode through initUi. show() then sizes the window in
 * preShow, reveals the panel for the mode, and places it under the anchor. Comment fetches and
 * posts go through RequestHandler, and their results are reported to the hosting context, which
 * must implement CommentSuccessListener. Share clicks dismiss the popup, build a SocialHolder from
 * project or wall data, and hand it to the matching share routine.
 */
package com.hp.wallartsolutions2.galleryscreen.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.DeviceUtitlity;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.designerscreen.model.Materials;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.galleryscreen.adapter.CommentsAdapter;
import com.hp.wallartsolutions2.galleryscreen.model.Comment;
import com.hp.wallartsolutions2.galleryscreen.model.DesignComment;
import com.hp.wallartsolutions2.galleryscreen.model.DesignCommentResponse;
import com.hp.wallartsolutions2.galleryscreen.model.GalleryItem;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.social.SocialHolder;
import com.hp.wallartsolutions2.social.SocialSharing;
import com.hp.wallartsolutions2.social.SocialUtility;
import com.hp.wallartsolutions2.social.linkedin.LinkedInConnect;
import com.pinterest.pinit.PinIt;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class GalleryPopupWindow implements View.OnClickListener {

    private PopupWindow mWindow;
    private View mView;
    private Context mContext;
    private PopupWindowType mPopupWindowType;
    private GalleryItem mGalleryItem;
    /**
     * Computed in preShow from the activity's decor width and read by show() to place the window,
     * so preShow must run before the position is worked out.
     */
    private int mViewWidth;
    private View mDesignInfoView;
    private View mDesignCommentsView;
    private View mShareView;
    /**
     * preShow falls back to a transparent background while this stays null.
     */
    private Drawable mBackgroundDrawable = null;
    private View mSubmitCommentBtn;
    private RecyclerView mCommentsRecyclerView;
    private View mCommentsProgressBar;
    private EditText mCommentsEdittext;
    private TextView mPopupHeading;
    private CommentSuccessListener mCommentSuccessListener;
    private View mCommentSendingProgressView;
    /**
     * Comes from the gallery item's design details or is passed in directly; the share code reads
     * its token, category and preview image.
     */
    private ProjectDetails mProjectDetails;
    private RoomDetail mRoomDetail;
    /**
     * Selects project sharing over wall sharing in getDataForSharing and changes the width and
     * button set for wall previews.
     */
    private boolean mIsProjectDesign = true;

    public enum PopupWindowType {
        DESIGN_INFO,
        DESIGN_COMMENTS,
        DESIGN_SHARE
    }

    public enum ShareType {
        FB,
        TWITTER,
        LINKEDIN,
        PINTEREST
    }

    /**
     * The context given to either constructor is cast to this interface in initUi, so a context
     * that does not implement it fails at construction with a ClassCastException.
     */
    public interface CommentSuccessListener {
        void onCommentSuccess(DesignCommentResponse d);

        void onCommentFailure(VolleyError e);

        void onShareClick(ShareType shareType);
    }

    /**
     * Gallery-item constructor: the project details and the design/wall flag are taken from the
     * item, and the mode is stored by initUi.
     */
    public GalleryPopupWindow(Context c, GalleryItem galleryItem, PopupWindowType popUpWindowType) {
        mContext = c;
        mGalleryItem = galleryItem;
        mProjectDetails = galleryItem.getDesignDetails();
        mIsProjectDesign = galleryItem.isDesign();
        initUi(popUpWindowType);
        mCommentsEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input keeps the button disabled: "   " is not empty, but its
                // trimmed length is 0.
                if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                    mSubmitCommentBtn.setEnabled(true);
                } else {
                    mSubmitCommentBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Used for content not yet in the gallery: mGalleryItem stays null, which the share and sizing
     * code treats as the designer-creation or wall-preview case.
     */
    public GalleryPopupWindow(Context c, PopupWindowType popupWindowType, ProjectDetails projectDetails, RoomDetail roomDetail, boolean isProjectDesign) {
        mContext = c;
        mPopupWindowType = popupWindowType;
        mProjectDetails = projectDetails;
        mRoomDetail = roomDetail;
        mIsProjectDesign = isProjectDesign;
        initUi(popupWindowType);
    }

    /**
     * All three panels live in one layout, so every view reference is resolved here once, and the
     * submit and four share buttons all route to onClick.
     */
    private void initUi(PopupWindowType popUpWindowType) {
        mWindow = new PopupWindow(mContext);
        mView = View.inflate(mContext, R.layout.gallery_popup_layout, null);
        mDesignInfoView = mView.findViewById(R.id.design_info_view);
        mDesignCommentsView = mView.findViewById(R.id.add_comments_view);
        mShareView = mView.findViewById(R.id.share_view);
        mSubmitCommentBtn = mView.findViewById(R.id.submit_comment_btn);
        mCommentsRecyclerView = (RecyclerView) mView.findViewById(R.id.comments_recycler_view);
        mCommentsProgressBar = mView.findViewById(R.id.comments_progress_bar);
        mCommentsEdittext = (EditText) mView.findViewById(R.id.comments_edittext);
        mPopupHeading = (TextView) mView.findViewById(R.id.popup_window_heading);
        mSubmitCommentBtn.setOnClickListener(this);
        mView.findViewById(R.id.fb_share_btn).setOnClickListener(this);
        mView.findViewById(R.id.twitter_share_btn).setOnClickListener(this);
        mView.findViewById(R.id.linkedin_share_btn).setOnClickListener(this);
        mView.findViewById(R.id.pinterest_share_btn).setOnClickListener(this);
        mPopupWindowType = popUpWindowType;
        // Stored so that request results and failures can be passed back to the screen that opened
        // the popup.
        mCommentSuccessListener = (CommentSuccessListener) mContext;
        mCommentSendingProgressView = mView.findViewById(R.id.comment_sending_progress_bar);

    }


    /**
     * Show popup window
     */
    public void show(View anchor) {
        // Runs first because it sets mViewWidth, which the x position below depends on.
        preShow();
        setRequiredViewVisibility();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect =
                new Rect(location[0], location[1], location[0]
                        + anchor.getWidth(), location[1]
                        + anchor.getHeight());
        int anchorMiddle = anchorRect.left + anchor.getWidth() / 2;

        // Example: anchor left 1000 and width 80 give a middle of 1040; with mViewWidth 600 and
        // density 2, convertDpToPx(40)/2 is 40, so xPos = 1040 - 600 + 40 = 480 and the window's
        // right edge lands 40px right of the anchor's middle.
        int xPos = anchorMiddle - mViewWidth + convertDpToPx(40) / 2;
        // The popup's top edge sits on the anchor's bottom edge.
        int yPos = anchorRect.bottom;
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        mView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tooltip_anim));

    }

    /**
     * Configures size, background and touch behaviour on each show. It throws
     * IllegalStateException if the content view was never inflated.
     */
    protected void preShow() {
        if (mView == null)
            throw new IllegalStateException("view undefined");
        if (mBackgroundDrawable == null) {
            mWindow.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        } else {
            mWindow.setBackgroundDrawable(mBackgroundDrawable);
        }
        int activityWidth = ((Activity) mContext).getWindow().getDecorView().getWidth();
        // Example: a decor width of 1200 gives 480 on a device under 9 inches and 400 on a larger
        // one.
        if (DeviceUtitlity.getDeviceInches((Activity) mContext) < 9.0) {
            mViewWidth = (int) (activityWidth / 2.5);
        } else {
            mViewWidth = (activityWidth / 3);
        }
        // Matches the case in which loadShare hides the LinkedIn and Pinterest buttons, so the two
        // remaining buttons get half the width, for example 480 becomes 240.
        if (!mIsProjectDesign && mGalleryItem == null && mPopupWindowType == PopupWindowType.DESIGN_SHARE) {
            mViewWidth = mViewWidth / 2;
        }
        mWindow.setWidth(mViewWidth);
        mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        // Focusable lets the comment EditText receive input, and outside-touchable lets a tap
        // outside the window dismiss it.
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(mView);
    }

    /**
     * Dispatches on the mode set at construction; the comments and share loaders also hide the
     * other panels and set the heading.
     */
    private void setRequiredViewVisibility() {
        switch (mPopupWindowType) {
            case DESIGN_INFO:
                loadDesignInfo();
                break;
            case DESIGN_COMMENTS:
                loadDesignComments();
                break;
            case DESIGN_SHARE:
                loadShare();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Submit disables its button at once to block a second post while one is in flight; the
        // send callbacks turn it back on. Each share button dismisses the popup before sharing
        // starts.
        switch (v.getId()) {
            case R.id.submit_comment_btn:
                mSubmitCommentBtn.setEnabled(false);
                sendComment();
                break;
            case R.id.fb_share_btn:
                dismissPopup();
                shareToFacebook();
                break;
            case R.id.twitter_share_btn:
                dismissPopup();
                shareToTwitter();
                break;
            case R.id.linkedin_share_btn:
                dismissPopup();
                shareToLinkedin();
                break;
            case R.id.pinterest_share_btn:
                dismissPopup();
                shareToPinterest();
                break;
        }
    }

    /**
     * Only fills the info fields; it needs a gallery item, because it reads details from
     * mGalleryItem.
     */
    private void loadDesignInfo() {
        setDesignInfo(mView);
    }


    private void loadDesignComments() {
        mPopupHeading.setText(mContext.getString(R.string.add_comments));
        mDesignInfoView.setVisibility(View.GONE);
        mShareView.setVisibility(View.GONE);
        mDesignCommentsView.setVisibility(View.VISIBLE);
        mPopupHeading.requestFocus();
        // comments are downloaded each time the comments section is opened
        fetchCommentsFromServer();
    }


    /**
     * On success the JSON array is parsed into Comment objects and the spinner is swapped for the
     * list. An empty array yields an empty list. On failure the spinner is hidden, the list stays
     * hidden, and the error is passed to the listener.
     */
    private void fetchCommentsFromServer() {
        String url = "https://studio.printshop.example/gallery_items/" + mGalleryItem.getId() + "/comments";
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                Comment[] comments = gson.fromJson(response, Comment[].class);
                mCommentsProgressBar.setVisibility(View.GONE);
                mCommentsRecyclerView.setVisibility(View.VISIBLE);
                setAdapter(Arrays.asList(comments));

            }

            @Override
            public void onFailure(VolleyError e) {
                mCommentsProgressBar.setVisibility(View.GONE);
                mCommentSuccessListener.onCommentFailure(e);
            }
        });
    }

    /**
     * Posts the typed text together with the user name stored in preferences. The progress view
     * and the back-press lock go on before the request is sent.
     */
    private void sendComment() {
        String url = "https://studio.printshop.example/gallery_items/" + mGalleryItem.getId() + "/comments";
        String name = PreferenceManager.getInstance(mContext)
                .getStringPref("com.hp.wallartsolutions2.name");
        DesignComment designComment = new DesignComment();
        designComment.setName(name);
        designComment.setComment(mCommentsEdittext.getText().toString());
        String data = designComment.toJson();
        showProgressAndDisableTouchAndBackPress();
        RequestHandler.getInstance().sendRequestWithData(Request.Method.POST,
                url, data, true, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The lock is cleared before parsing so that back presses work again
                        // however the rest of this callback goes.
                        hideProgressAndEnableBackPress();
                        Gson gson = new Gson();
                        DesignCommentResponse designCommentResponse = gson.fromJson(response, DesignCommentResponse.class);
                        dismissPopup();
                        // The id is overwritten with the gallery item's id so that the listener
                        // can tell which item received the comment.
                        designCommentResponse.setId(mGalleryItem.getId());
                        mCommentSuccessListener.onCommentSuccess(designCommentResponse);
                        mSubmitCommentBtn.setEnabled(true);
                    }

                    @Override
                    public void onFailure(VolleyError e) {
                        // Cleanup mirrors the success path: the lock is released, the button is
                        // re-enabled and the popup is closed before the error is reported.
                        hideProgressAndEnableBackPress();
                        mSubmitCommentBtn.setEnabled(true);
                        dismissPopup();
                        mCommentSuccessListener.onCommentFailure(e);

                    }
                });

    }

    /**
     * While a comment posts, back presses are blocked through a static flag, and the window stops
     * being focusable or closable by outside taps. update() applies these flags to the window that
     * is already showing.
     */
    private void showProgressAndDisableTouchAndBackPress() {
        GalleryDetailsActivity.sDisableBackPress = true;
        mWindow.setTouchable(true);
        mWindow.setFocusable(false);
        mWindow.setOutsideTouchable(false);
        mWindow.update();
        mCommentSendingProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Both send callbacks dismiss the popup right after this, so the window flags changed while
     * sending are not restored here.
     */
    private void hideProgressAndEnableBackPress() {
        GalleryDetailsActivity.sDisableBackPress = false;
        mCommentSendingProgressView.setVisibility(View.INVISIBLE);
    }

    /**
     * A new vertical layout manager and adapter are installed on every fetch, replacing any
     * earlier list.
     */
    private void setAdapter(List<Comment> commentList) {
        LinearLayoutManager llm = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        mCommentsRecyclerView.setLayoutManager(llm);
        CommentsAdapter commentsAdapter = new CommentsAdapter(commentList);
        mCommentsRecyclerView.setAdapter(commentsAdapter);
    }


    /**
     * Without a gallery item, a wall share hides LinkedIn and Pinterest; every other case shows
     * them.
     */
    private void loadShare() {
        mPopupHeading.setText(mContext.getString(R.string.share));
        mDesignInfoView.setVisibility(View.GONE);
        mDesignCommentsView.setVisibility(View.GONE);
        mShareView.setVisibility(View.VISIBLE);
        if ((!mIsProjectDesign && mGalleryItem == null)) {
            mView.findViewById(R.id.linkedin_share_btn).setVisibility(View.GONE);
            mView.findViewById(R.id.pinterest_share_btn).setVisibility(View.GONE);
        }else {
            mView.findViewById(R.id.linkedin_share_btn).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.pinterest_share_btn).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads category, size, material and tags from the gallery item's design details. A missing
     * material shows as blank text.
     */
    private void setDesignInfo(View view) {
        String category = DashboardActivity.getDesignCategory(mContext, mGalleryItem.getDesignDetails().getCategory());
        String projectSize = GalleryActivity.getProjectSize(mContext, mGalleryItem.getDesignDetails().getWidth(), mGalleryItem.getDesignDetails().getHeight(),
                mGalleryItem.getDesignDetails().getUnitSystem());
        Materials materialInfo = mGalleryItem.getDesignDetails().getMaterial();
        // Stays empty when the design has no material.
        String material = "";
        if (materialInfo != null) {
            material = materialInfo.getName();
        }
        String tagsStr = mGalleryItem.getDesignDetails().getTags();

        TextView designTypeTextview = (TextView) view.findViewById(R.id.design_type_textview);
        TextView projectSizeTextview = (TextView) view.findViewById(R.id.project_size_textview);
        TextView materialTextview = (TextView) view.findViewById(R.id.material_textview);
        TextView tagsTextview = (TextView) view.findViewById(R.id.tags_textview);

        designTypeTextview.setText(category);
        projectSizeTextview.setText(projectSize);
        materialTextview.setText(material);
        tagsTextview.setText(tagsStr);

    }

    /**
     * Scales by screen density and adds 0.5 before truncating to round. Example: 40dp at density
     * 1.5 gives 60.5, which becomes 60.
     */
    private int convertDpToPx(int valInDp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int pixels = (int) (valInDp * scale + 0.5f);
        return pixels;
    }

    public void dismissPopup() {
        mWindow.dismiss();
    }

    /**
     * The share link joins the store's internal name with the project token as a query parameter.
     * The image URL is the preview URL.
     */
    private SocialHolder getDataForProjectSharing() {
        String message, shareLink, imageUrl, imagePath;
        SocialHolder socialHolder = new SocialHolder();

        message = mContext.getString(R.string.designer_share_msg);
        shareLink = "https://studio.printshop.example/" + mProjectDetails.getEcommerceSiteInternalname() + "?project_token=" + mProjectDetails.getToken();
        imageUrl = mProjectDetails.getPreviewImageUrl();
        // Stays a single-space placeholder when a gallery item exists; only the designer-creation
        // case supplies a local file path.
        imagePath = " ";
        // for designer creation case, we have to pass the path of cached image path
        if (mGalleryItem == null) {
            // The designer-creation case shares the locally cached preview image.
            imagePath = FileUtility.getFolderPath(mContext, mProjectDetails.getPreviewImagePath());
        }

        socialHolder.setName(message);
        socialHolder.setDesc(" ");
        socialHolder.setShareLink(shareLink);
        socialHolder.setImageUrl(imageUrl);
        socialHolder.setImagePath(imagePath);
        socialHolder.setSocialSharing(SocialSharing.getInstance(mContext));

        return socialHolder;
    }

    /**
     * Without a gallery item (wall preview), only the local room preview path is set, and the
     * share link stays a single space. With a gallery item, the original image URL, the project
     * link and the local preview path are set.
     */
    private SocialHolder getDataForWallSharing() {
        SocialHolder socialHolder = new SocialHolder();

        String message, imageUrl, shareLink, imagePath;
        message = mContext.getString(R.string.designer_share_msg);
        shareLink = " ";

        socialHolder.setName(message);

        //for prepare for preview case. There wont be any image url for that.
        if (mGalleryItem == null) {
            // No image URL is set in this branch; only the local room preview file is available.
            imagePath = FileUtility.getFolderPath(mContext, mRoomDetail.getmPreviewImagePath());
            socialHolder.setImagePath(imagePath);
        } else {
            ProjectDetails projectDetails = mGalleryItem.getDesignDetails();
            imageUrl = projectDetails.getImageUrl().getOriginalUrl();
            shareLink = "https://studio.printshop.example/" + mGalleryItem.getDesignDetails().getEcommerceSiteInternalname() + "?project_token=" + projectDetails.getToken();
            socialHolder.setImageUrl(imageUrl);

            imagePath = FileUtility.getFolderPath(mContext, projectDetails.getPreviewImagePath());
            // A single space replaces an empty path so that the holder always carries a path
            // string.
            if (TextUtils.isEmpty(imagePath)) imagePath = " ";
            socialHolder.setImagePath(imagePath);
        }

        socialHolder.setShareLink(shareLink);
        socialHolder.setDesc(" ");
        socialHolder.setSocialSharing(SocialSharing.getInstance(mContext));
        return socialHolder;
    }

    /**
     * Decides whether Pinterest pinning is skipped. A project counts when its token equals
     * "default_project" in any case, and a wall counts when the room is flagged as an example
     * room.
     */
    private boolean isDefaultProjectOrWall() {
        // gallery items are never the default project or example wall
        if (mGalleryItem != null) return false;
        if (mIsProjectDesign)
            return mProjectDetails.getToken().equalsIgnoreCase("default_project");
        else return mRoomDetail.isExampleRoom();
    }

    private SocialHolder getDataForSharing() {
        // The flag given at construction chooses between the project and the wall data builders.
        return mIsProjectDesign ? getDataForProjectSharing() : getDataForWallSharing();
    }


    /**
     * With an image URL, the post is shared using mode argument 1. Without one, a local file is
     * shared using mode 2 when it exists. Otherwise project designs get a dialog that names their
     * category, and walls get no feedback.
     */
    public void shareToFacebook() {
        SocialHolder socialHolder = getDataForSharing();
        //if image url is null we check the image path in local storage and show a message if not found
        if (socialHolder.getImageUrl() == null) {
            File imageFile = new File(socialHolder.getImagePath());
            if (imageFile.exists()) {
                SocialSharing.getInstance(mContext).sharePost(socialHolder, 2);
            } else {
                //for designer creation, we will show the below message to user
                if (mIsProjectDesign) {
                    String projectCategory = SocialUtility.getDesignCategory(mContext, mProjectDetails.getCategory());
                    SocialUtility.messageDialog(mContext, mContext.getString(R.string.facebook),
                            mContext.getString(R.string.image_url_null, projectCategory));
                }
            }
        } else
            SocialSharing.getInstance(mContext).sharePost(socialHolder, 1);
    }


    /**
     * Follows the same order as the Facebook share, but passes mode argument 3 for both the URL
     * and the local-file case.
     */
    public void shareToTwitter() {
        SocialHolder socialHolder = getDataForSharing();
        if (socialHolder.getImageUrl() == null) {
            File imageFile = new File(socialHolder.getImagePath());
            if (imageFile.exists()) {
                SocialSharing.getInstance(mContext).sharePost(socialHolder, 3);
            } else {
                if (mIsProjectDesign) {
                    String projectCategory = SocialUtility.getDesignCategory(mContext, mProjectDetails.getCategory());
                    SocialUtility.messageDialog(mContext, mContext.getString(R.string.twitter),
                            mContext.getString(R.string.image_url_null, projectCategory));
                }
            }
        } else {
            SocialSharing.getInstance(mContext).sharePost(socialHolder, 3);
        }
    }


    /**
     * LinkedIn needs an image URL: without one a dialog naming the project category is shown;
     * otherwise the holder is passed to a new LinkedInConnect session.
     */
    public void shareToLinkedin() {
        SocialHolder socialHolder = getDataForSharing();
        if (socialHolder.getImageUrl() == null) {
            String projectCategory = SocialUtility.getDesignCategory(mContext, mProjectDetails.getCategory());
            SocialUtility.messageDialog(mContext, mContext.getString(R.string.linkedin),
                    mContext.getString(R.string.image_url_null, projectCategory));
        } else {
            LinkedInConnect liConnect = new LinkedInConnect(mContext, socialHolder);
            liConnect.connectToLinkedIn();
        }
    }


    /**
     * The partner id, share link and description are set before the image check. A missing URL
     * shows a dialog. A default project or example wall does nothing, and only other content is
     * actually pinned.
     */
    public void shareToPinterest() {
        SocialHolder socialHolder = getDataForSharing();
        PinIt pinIt = new PinIt();
        PinIt.setPartnerId(mContext.getString(R.string.pinterest_app_id));
        pinIt.setUrl(socialHolder.getShareLink());
        pinIt.setDescription(mContext.getString(R.string.designer_share_msg));
        if (socialHolder.getImageUrl() == null) {
            String projectCategory = SocialUtility.getDesignCategory(mContext, mProjectDetails.getCategory());
            SocialUtility.messageDialog(mContext, mContext.getString(R.string.pinterest),
                    mContext.getString(R.string.image_url_null, projectCategory));
        } else {
            if (!isDefaultProjectOrWall()) {
                pinIt.setImageUrl(socialHolder.getImageUrl());
                pinIt.doPinIt(mContext);
            }
        }
    }
}
