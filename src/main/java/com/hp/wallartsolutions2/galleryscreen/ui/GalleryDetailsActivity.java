package com.hp.wallartsolutions2.galleryscreen.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.DeployStatusMessage;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.ui.BaseActivity;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.galleryscreen.model.DesignCommentResponse;
import com.hp.wallartsolutions2.galleryscreen.model.Gallery;
import com.hp.wallartsolutions2.galleryscreen.model.GalleryItem;
import com.hp.wallartsolutions2.galleryscreen.model.ImageUrl;
import com.hp.wallartsolutions2.galleryscreen.model.MarkFavoriteResponse;

import java.util.ArrayList;

/**
 * Shows one item of the public gallery, opened from GalleryActivity with the item's index in the
 * Gallery list under "gallery_item_position" (and the provider under
 * "com.hp.wallartsolutions2.partner", read by BaseActivity). From here the user can like or unlike
 * the item and open the item's info, comments and share popup. A like, unlike or posted comment
 * changes the shared GalleryItem and is reported to GalleryActivity through NotificationManager,
 * with the item's position, so its grid redraws that item.
 */
public class GalleryDetailsActivity extends BaseActivity implements GalleryPopupWindow.CommentSuccessListener {

    private static final String TAG = GalleryDetailsActivity.class.getSimpleName();

    private static final String GALLERY_ITEMS_URL = "https://gallery.designstudio.example/gallery_items/";

    private static final String KEY_GALLERY_ITEM_POSITION = "gallery_item_position";
    private static final String KEY_COMMENT_RESPONSE = "comment_response";
    private static final String KEY_LIKE_RESPONSE = "like_response";
    private static final String KEY_UNLIKE_RESPONSE = "unlike_response";

    /**
     * Set by GalleryPopupWindow while a comment is being posted; Back is ignored meanwhile so the
     * screen is not left with the request under way.
     */
    public static boolean sDisableBackPress = false;

    private int mGalleryItemPosition;
    private GalleryItem mGalleryItem;

    private ImageView mDesignImageView;
    private ProgressBar mDesignImageProgressBar;
    private ImageView mFavouriteToggle;
    private TextView mLikedCountTextView;
    private TextView mCommentedCountTextView;
    private GalleryPopupWindow mPopupWindow;

    /** True while a like or unlike request is under way; further taps on the heart are ignored. */
    private boolean mIsFavouriteRequestRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sDisableBackPress = false;

        // The index refers to the list GalleryActivity shows. Without a valid one there is nothing
        // to show.
        mGalleryItemPosition = getIntent().getIntExtra(KEY_GALLERY_ITEM_POSITION, -1);
        ArrayList<GalleryItem> galleryItems = Gallery.getInstance().getGalleryItems();
        if (mGalleryItemPosition < 0 || mGalleryItemPosition >= galleryItems.size()) {
            finish();
            return;
        }
        mGalleryItem = galleryItems.get(mGalleryItemPosition);

        setContentView(R.layout.gallery_details_activity);
        initUi();
        setListeners();
        loadDesignImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeployStatusMessage.getInstance(this).initiateDeployStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DeployStatusMessage.getInstance(this).stopPolling();
    }

    @Override
    protected void onDestroy() {
        if (mPopupWindow != null) {
            mPopupWindow.dismissPopup();
            mPopupWindow = null;
        }
        sDisableBackPress = false;
        super.onDestroy();
    }

    private void initUi() {
        mDesignImageView = (ImageView) findViewById(R.id.design_image_view);
        mDesignImageProgressBar = (ProgressBar) findViewById(R.id.design_image_progress_bar);
        mFavouriteToggle = (ImageView) findViewById(R.id.favourite_toggle);
        mLikedCountTextView = (TextView) findViewById(R.id.liked_count_text);
        mCommentedCountTextView = (TextView) findViewById(R.id.commented_count_text);

        ProjectDetails designDetails = mGalleryItem.getDesignDetails();
        String category = mGalleryItem.isDesign() ? getString(R.string.design_caps) : getString(R.string.wall_caps);
        ((TextView) findViewById(R.id.category_text)).setText(category);
        if (designDetails != null) {
            ((TextView) findViewById(R.id.project_name_text)).setText(designDetails.getName());
            ((TextView) findViewById(R.id.designer_name)).setText(designDetails.getCustomerName());
            ((TextView) findViewById(R.id.designer_type)).setText(
                    DashboardActivity.getDesignCategory(this, designDetails.getCategory()));
        }
        updateFavouriteView();
        updateCommentsCountView();
    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.favourite_toggle).setOnClickListener(this);
        findViewById(R.id.gallery_details_comments_btn).setOnClickListener(this);
        findViewById(R.id.info_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    private void updateFavouriteView() {
        mFavouriteToggle.setSelected(mGalleryItem.isMarkedFavorite());
        mFavouriteToggle.setImageResource(mGalleryItem.isMarkedFavorite() ? android.R.drawable.btn_star_big_on
                : android.R.drawable.btn_star_big_off);
        // Concatenated so setText gets a String, not a resource id.
        mLikedCountTextView.setText("" + mGalleryItem.getFavouriteCount());
    }

    private void updateCommentsCountView() {
        mCommentedCountTextView.setText("" + mGalleryItem.getCommentsCount());
    }

    /**
     * Walls ("DesignPreview") show their original image, designs their preview, as in the gallery
     * grid. The spinner stays until a bitmap arrives or the load fails; with no URL it is hidden
     * at once.
     */
    private void loadDesignImage() {
        String url = null;
        ProjectDetails designDetails = mGalleryItem.getDesignDetails();
        if (designDetails != null) {
            if (mGalleryItem.isDesign()) {
                url = designDetails.getPreviewImageUrl();
            } else {
                ImageUrl imageUrl = designDetails.getImageUrl();
                url = imageUrl != null ? imageUrl.getOriginalUrl() : null;
            }
        }
        if (url == null) {
            mDesignImageProgressBar.setVisibility(View.GONE);
            return;
        }
        ImageLoader imageLoader = RequestHandler.getInstance().getImageLoader();
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap designImage = response.getBitmap();
                if (designImage != null) {
                    mDesignImageProgressBar.setVisibility(View.GONE);
                    mDesignImageView.setImageBitmap(designImage);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mDesignImageProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.favourite_toggle:
                onFavouriteClick();
                break;
            case R.id.gallery_details_comments_btn:
                showPopup(view, GalleryPopupWindow.PopupWindowType.DESIGN_COMMENTS);
                break;
            case R.id.info_btn:
                showPopup(view, GalleryPopupWindow.PopupWindowType.DESIGN_INFO);
                break;
            case R.id.share_btn:
                showPopup(view, GalleryPopupWindow.PopupWindowType.DESIGN_SHARE);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void showPopup(View anchor, GalleryPopupWindow.PopupWindowType popupWindowType) {
        if (mPopupWindow != null) {
            mPopupWindow.dismissPopup();
        }
        mPopupWindow = new GalleryPopupWindow(this, mGalleryItem, popupWindowType);
        mPopupWindow.show(anchor);
    }

    /**
     * Flips the heart at once and asks the server to mark or unmark the item. On success the
     * server's favourite count is shown, the id is kept in (or dropped from) the stored gallery
     * favourites, and GalleryActivity is told; otherwise the heart is flipped back and an error
     * is shown.
     */
    private void onFavouriteClick() {
        if (mIsFavouriteRequestRunning) {
            return;
        }
        mIsFavouriteRequestRunning = true;
        final boolean wasFavourite = mGalleryItem.isMarkedFavorite();
        mGalleryItem.setMarkedFavorite(!wasFavourite);
        updateFavouriteView();

        String url = GALLERY_ITEMS_URL + mGalleryItem.getId() + (wasFavourite ? "/mark_unfavourite" : "/mark_favourite");
        RequestHandler.getInstance().sendRequest(Request.Method.PUT, url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                mIsFavouriteRequestRunning = false;
                MarkFavoriteResponse markFavoriteResponse = null;
                try {
                    markFavoriteResponse = new Gson().fromJson(response, MarkFavoriteResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (markFavoriteResponse != null && "SUCCESS".equalsIgnoreCase(markFavoriteResponse.getResult())) {
                    markFavoriteResponse.setId(mGalleryItem.getId());
                    mGalleryItem.setFavouriteCount(markFavoriteResponse.getFavouritesCount());
                    PreferenceManager preferenceManager = PreferenceManager.getInstance(GalleryDetailsActivity.this);
                    if (wasFavourite) {
                        preferenceManager.removeGalleryFavourites(String.valueOf(mGalleryItem.getId()));
                    } else {
                        preferenceManager.addGalleryFavourites(String.valueOf(mGalleryItem.getId()));
                    }
                    updateFavouriteView();
                    Bundle bundle = getPositionBundle();
                    if (wasFavourite) {
                        bundle.putParcelable(KEY_UNLIKE_RESPONSE, markFavoriteResponse);
                        NotificationManager.getInstance().notifyObservers("on_unlike_success", bundle);
                    } else {
                        bundle.putParcelable(KEY_LIKE_RESPONSE, markFavoriteResponse);
                        NotificationManager.getInstance().notifyObservers("on_like_success", bundle);
                    }
                } else {
                    rollbackFavourite(wasFavourite);
                    showNetworkErrorDialogWithoutFinish(400);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                mIsFavouriteRequestRunning = false;
                rollbackFavourite(wasFavourite);
                showError(error);
            }
        });
    }

    private void rollbackFavourite(boolean wasFavourite) {
        mGalleryItem.setMarkedFavorite(wasFavourite);
        updateFavouriteView();
    }

    private Bundle getPositionBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GALLERY_ITEM_POSITION, mGalleryItemPosition);
        return bundle;
    }

    private void showError(VolleyError error) {
        if (error != null && error.networkResponse != null) {
            showNetworkErrorDialogWithoutFinish(error.networkResponse.statusCode);
        } else {
            showNetworkErrorDialogWithoutFinish(500);
        }
    }

    /**
     * The popup has posted the comment and closed. The new count is kept on the shared item and
     * GalleryActivity redraws it.
     */
    @Override
    public void onCommentSuccess(DesignCommentResponse designCommentResponse) {
        if (designCommentResponse == null) {
            return;
        }
        mGalleryItem.setCommentsCount(designCommentResponse.getCommentsCount());
        updateCommentsCountView();
        Bundle bundle = getPositionBundle();
        bundle.putParcelable(KEY_COMMENT_RESPONSE, designCommentResponse);
        NotificationManager.getInstance().notifyObservers("on_comment_success", bundle);
    }

    @Override
    public void onCommentFailure(VolleyError volleyError) {
        showError(volleyError);
    }

    /**
     * The popup shares by itself; nothing more is needed here.
     */
    @Override
    public void onShareClick(GalleryPopupWindow.ShareType shareType) {
    }

    @Override
    public void onBackPressed() {
        if (sDisableBackPress) {
            return;
        }
        super.onBackPressed();
    }
}
