/*
 * Binds gallery items into a RecyclerView grid of cards showing an image, a category, project and
 * designer names, and like and comment counts. The Context passed in must be an Activity that
 * implements DesignClickListener, because it is cast to both. Every click on a card, its info
 * button or its favourite icon is forwarded to that Activity. Images are fetched through the
 * shared Volley ImageLoader from RequestHandler, and each holder remembers the URL it last asked
 * for, so late responses for a recycled card are dropped. Cards get a fixed size on screens from 8
 * inches up to but not including 10 inches.
 */
package com.hp.wallartsolutions2.galleryscreen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.DeviceUtitlity;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.galleryscreen.model.GalleryItem;

import java.util.List;

public class GalleryScreenAdapter extends RecyclerView.Adapter<GalleryScreenAdapter.ViewHolder> {

    private List<GalleryItem> mGalleryItemList;
    private Context mContext;
    private DesignClickListener mDesignInfoClickListener;

    /**
     * Callbacks the host Activity must implement; the adapter only reports clicks and changes no
     * item state itself.
     */
    public interface DesignClickListener {
        void onDesignInfoClicked(GalleryItem galleryListItem);

        void onFavouriteClick(GalleryItem galleryListItem, boolean isMarkedFavorite);

        void onDesignClicked(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CustomNetworkImageView mNetworkImageView;
        public ProgressBar mImageProgressBar;
        private TextView mCategoryTextview, mProjectNameTextview, mDesignerNameTextview,
                mDesignerTypeTextview, mLikedCountTextview, mCommentedCountTextview;
        private ImageView mFavoriteBtn;
        private View mRootView, mInfoBtn;
        /**
         * URL this holder was last bound to; the image callbacks compare against it to ignore
         * results meant for an earlier item.
         */
        private String mImageUrl;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mNetworkImageView = (CustomNetworkImageView) itemView.findViewById(R.id.design_image);
            mImageProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_image_loading);
            mFavoriteBtn = (ImageView) itemView.findViewById(R.id.favourite_toggle);
            mCategoryTextview = (TextView) itemView.findViewById(R.id.category_text);
            mProjectNameTextview = (TextView) itemView.findViewById(R.id.project_name);
            mDesignerNameTextview = (TextView) itemView.findViewById(R.id.designer_name);
            mDesignerTypeTextview = (TextView) itemView.findViewById(R.id.designer_type);
            mLikedCountTextview = (TextView) itemView.findViewById(R.id.liked_count_text);
            mCommentedCountTextview = (TextView) itemView.findViewById(R.id.commented_count_text);
            mInfoBtn = itemView.findViewById(R.id.info_btn);
        }
    }

    public GalleryScreenAdapter(Context context, List<GalleryItem> galleryItemsList) {
        mContext = context;
        mGalleryItemList = galleryItemsList;
        // The cast fails at construction if the context does not implement DesignClickListener.
        mDesignInfoClickListener = ((DesignClickListener) context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);
        // Size is set once per created card, not on each bind, since it depends only on the
        // device.
        setItemWidthForNineInch(view);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private void setItemWidthForNineInch(View view) {
        // Only screens measured from 8 inches up to but not including 10 inches get a fixed 230 by
        // 350 dp card with a 15 dp bottom margin; for example, 9.7 inches matches, while 10.1
        // keeps the layout's own size.
        double inches = DeviceUtitlity.getDeviceInches((Activity) mContext);
        if (inches >= 8 && inches < 10) {
            int width = DeviceUtitlity.convertDpToPx(mContext, 230);
            int height = DeviceUtitlity.convertDpToPx(mContext, 350);
            int margin = DeviceUtitlity.convertDpToPx(mContext, 15);
            // The new LinearLayout params replace whatever params grid_parent had, including any
            // earlier margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (width, height);
            layoutParams.setMargins(0, 0, 0, margin);
            view.findViewById(R.id.grid_parent).setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GalleryItem galleryItem = mGalleryItemList.get(position);
        String url;
        String category;
        // Wall items (design type DesignPreview) use the original image URL and the wall label;
        // all other items use the preview image URL and the design label.
        if (isWallProject(galleryItem.getDesignType())) {
            url = galleryItem.getDesignDetails().getImageUrl().getOriginalUrl();
            category = mContext.getString(R.string.wall_caps);
        } else {
            url = galleryItem.getDesignDetails().getPreviewImageUrl();
            category = mContext.getString(R.string.design_caps);
        }
        // The URL is stored before loading so this request's callbacks can tell whether the holder
        // was rebound in the meantime.
        holder.mImageUrl = url;
        holder.mCategoryTextview.setText(category);
        // Clearing first keeps a recycled card from showing the previous item's image while the
        // new one loads.
        resetDesignImage(holder);
        loadDesignImage(holder);
        holder.mProjectNameTextview
                .setText(galleryItem.getDesignDetails().getName());
        holder.mDesignerNameTextview.setText(galleryItem
                .getDesignDetails().getCustomerName());
        holder.mDesignerTypeTextview.setText(DashboardActivity.getDesignCategory
                (mContext, galleryItem.getDesignDetails().getCategory()));
        // Counts are joined to an empty string so setText receives text rather than treating the
        // int as a resource id.
        holder.mLikedCountTextview.setText("" + galleryItem
                .getFavouriteCount());
        holder.mCommentedCountTextview.setText
                ("" + galleryItem.getCommentsCount());
        holder.mFavoriteBtn.setSelected(galleryItem.isMarkedFavorite());
        holder.mFavoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the icon's selected state as it is at click time; the icon is not toggled
                // here, so the listener decides the new state.
                mDesignInfoClickListener.onFavouriteClick(galleryItem, holder.mFavoriteBtn.isSelected());
            }
        });
        holder.mInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDesignInfoClickListener.onDesignInfoClicked(galleryItem);
            }
        });

        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time rather than captured at bind, so it follows
                // moves. It is -1 (RecyclerView.NO_POSITION) when the adapter cannot give a
                // position, such as after the item was removed.
                mDesignInfoClickListener.onDesignClicked(holder.getAdapterPosition());
            }
        });

    }

    private void resetDesignImage(ViewHolder holder) {
        holder.mNetworkImageView.setImageBitmap(null);
        holder.mImageProgressBar.setVisibility(View.VISIBLE);
    }

    private void loadDesignImage(final ViewHolder holder) {
        // With a null URL nothing is requested and the progress bar stays visible.
        if (holder.mImageUrl != null) {
            ImageLoader loader = RequestHandler.getInstance().getImageLoader();
            final String requestedUrl = holder.mImageUrl;
            // Volley may call onResponse at once with a null bitmap when the image is not cached,
            // then again when the image arrives; the null-bitmap call is skipped so the spinner
            // keeps running.
            loader.get(holder.mImageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response == null) {
                        return;
                    }
                    Bitmap imageBitmap = response.getBitmap();
                    // Only apply the bitmap if the holder still shows the URL it was requested for
                    if (imageBitmap != null) {
                        if (holder.mImageUrl != null) {
                            if (response.getRequestUrl() != null) {
                                // Compares with the response's URL, since the holder may have been
                                // rebound to another item before this response came back.
                                if (holder.mImageUrl.equals(response.getRequestUrl())) {
                                    holder.mNetworkImageView.setImageBitmap(imageBitmap);
                                    holder.mImageProgressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stop the spinner only if the holder still shows the URL that failed.
                    if (requestedUrl.equals(holder.mImageUrl)) {
                        holder.mImageProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Returns -1 for a null or empty list, or when no element equals the given item; the lookup
     * uses GalleryItem's equals.
     */
    public int getItemPosition(GalleryItem galleryItem) {
        int index = -1;
        if (mGalleryItemList != null && mGalleryItemList.size() > 0) {
            index = mGalleryItemList.indexOf(galleryItem);
        }
        return index;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, unlike in getItemPosition.
        return mGalleryItemList.size();
    }

    private boolean isWallProject(String designType) {
        // designType must be non-null; the match ignores case, so "designpreview" also counts as a
        // wall.
        return designType.equalsIgnoreCase("DesignPreview");
    }

}
