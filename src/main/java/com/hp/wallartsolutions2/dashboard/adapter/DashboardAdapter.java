/*
 * Binds dashboard items, which are either designs (project details) or walls (room details), into
 * RecyclerView cards and filters and sorts what is shown. The constructor points all working lists
 * at the given list, and onBindViewHolder and getItemCount read mFilteredDashboardItemList, which
 * publishResults replaces after each filter run. An empty filter constraint rebuilds the list from
 * the main category, sub category and sort order stored by setAdapterStates, but only when those
 * states changed; it also saves the result as the base for later searches. A non-empty constraint
 * matches names or tags within that saved base. Card images load asynchronously from local storage
 * or the network, and each callback checks the holder's current URL before drawing.
 */
package com.hp.wallartsolutions2.dashboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.DeviceUtitlity;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.dashboard.manager.LocalImageLoaderTask;
import com.hp.wallartsolutions2.dashboard.model.DashboardItem;
import com.hp.wallartsolutions2.dashboard.model.LocalImage;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for binding the dashboard items.
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ViewHolder> implements Filterable {

    // Used for strings, preferences and screen size; the constructor casts it to both listener
    // interfaces and setItemWidthForNineInch casts it to Activity, so it must be an Activity
    // implementing both.
    private Context mContext;
    // Full, unfiltered list from the constructor; each category filtering run starts from it.
    private List<DashboardItem> mDashboardItemList;
    // The list the grid actually shows; getItemCount, onBindViewHolder and getItemPosition read
    // it, and publishResults swaps in each non-null filter result.
    private List<DashboardItem> mFilteredDashboardItemList;
    // Copy of the last category filtering result; non-empty search constraints match only against
    // it, so it is null until such a run has completed.
    private List<DashboardItem> mSearchingItemsList;
    private DashboardItemClickListener mDashboardItemClickListener;
    private DashboardActivity.SubProjectCategory mSubProjectCategory;
    private DashboardActivity.SortStates mSortState;
    private DashboardActivity.MainProjectCategory mMainProjectCategory;
    // Items left after main-category filtering, used as input to the sub-category step of the same
    // run.
    private List<DashboardItem> mMainCategoryList;
    // Category label shown on design cards, read once from resources.
    private String mDesignTextCaps;
    // Category label shown on wall cards, read once from resources.
    private String mWallTextCaps;
    // Set by setAdapterStates or setFilteringStateChanged; an empty constraint rebuilds the list
    // only when this is true, otherwise the filter returns null values and the shown list stays as
    // it is.
    private boolean mIsFilteringStateChanged;
    private EmptyFilterResult mListener;
    // Chooses what a non-empty constraint matches; PROJECT matches names, TAG matches tags, and
    // any other value, including NONE or null, matches either.
    private SearchType mSearchType;

    /**
     * DashboardAdapter parameterized constructor.
     *
     * @param context           Context will be used for accessing resources and preferences.
     * @param dashboardItemList Dashboard list have to be bind to RecyclerView.
     */
    public DashboardAdapter(Context context,
                            List<DashboardItem> dashboardItemList) {
        mContext = context;
        mDashboardItemList = dashboardItemList;
        // All three working lists start as the same list object, so before any filter run the grid
        // shows the given list unchanged.
        mMainCategoryList = mDashboardItemList;
        mFilteredDashboardItemList = mDashboardItemList;
        // Throws ClassCastException at construction if the context does not implement the click
        // listener.
        mDashboardItemClickListener = (DashboardItemClickListener) context;
        mDesignTextCaps = mContext.getString(R.string.design_caps);
        mWallTextCaps = mContext.getString(R.string.wall_caps);
        // Same cast as above; the context must also implement EmptyFilterResult.
        mListener = (EmptyFilterResult) context;
    }

    /**
     * This interface client side will get a callback for every dashboard item.
     */
    public interface DashboardItemClickListener {
        /**
         * Called when the whole card is tapped, with the item bound at that moment.
         */
        void onDesignClicked(DashboardItem dashboardItem);

        /**
         * isAlreadyFavourite is the toggle's selected state at tap time; the adapter does not flip
         * the toggle itself.
         */
        void onFavouriteClick(DashboardItem dashboardItem, boolean isAlreadyFavourite);
    }

    /**
     * Callback for a filter run that produced no items.
     */
    public interface EmptyFilterResult {
        /**
         * Called from publishResults when a non-null filter result holds zero items.
         */
        void onEmptyResult();
    }

    /**
     * ViewHolder holds the dashboard item view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Card root; a tap on it reports onDesignClicked.
         */
        private View mRootView;
        public CustomNetworkImageView mNetworkImageView;

        public ProgressBar mImageProgressBar;
        private ImageView mFavoriteBtn;

        private TextView mCategoryTextview;
        private TextView mProjectNameTextview;
        private TextView mDesignerNameTextview;
        private TextView mDesignerTypeTextview;
        private TextView mProjectStatusTextview;
        private TextView mOrderNumberText;

        private View mHorizontalDivider;
        private View mVerticalDivider;
        private View mNotificationIcon;

        /**
         * Image URL or path this holder currently wants; async image callbacks compare their URL
         * with it so a result arriving after the holder was rebound to another item is dropped.
         */
        private String mImageUrl;

        /**
         * ViewHolder constructor.
         *
         * @param itemView Child view for the dashboard item.
         */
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
            mProjectStatusTextview = (TextView) itemView.findViewById(R.id.project_status);
            mOrderNumberText = (TextView) itemView.findViewById(R.id.order_number_text);
            mHorizontalDivider = itemView.findViewById(R.id.horizontal_divider);
            mVerticalDivider = itemView.findViewById(R.id.vertical_divider);
            mNotificationIcon = itemView.findViewById(R.id.notification_view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_grid_item, parent, false);
        // Sizing is done once per created view, so recycled holders keep it.
        setItemWidthForNineInch(view);
        return new ViewHolder(view);
    }

    /**
     * Returns an item position in the dashboard item list.
     *
     * @param dashboardItem which has to be search for.
     * @return Position of the item in the list will return if it exists otherwise -1.
     */
    public int getItemPosition(DashboardItem dashboardItem) {
        // -1 is returned both when the item is absent and when the shown list is null or empty.
        int index = -1;
        if (mFilteredDashboardItemList != null && mFilteredDashboardItemList.size() > 0) {
            index = mFilteredDashboardItemList.indexOf(dashboardItem);
        }
        return index;
    }

    /**
     * Applies a fixed item size on devices between 8 and 10 inches.
     *
     * @param view renderable view.
     */
    private void setItemWidthForNineInch(View view) {
        // The cast requires the adapter's context to be an Activity.
        double deviceInches = DeviceUtitlity.getDeviceInches((Activity) mContext);
        // Range is 8.0 inclusive to 10.0 exclusive: a 9.7-inch screen gets a 230 by 350 dp card
        // with a 15 dp bottom margin, while a 10.0-inch screen keeps the layout's own size.
        if (deviceInches >= 8.0 && deviceInches < 10.0) {
            int width = DeviceUtitlity.convertDpToPx(mContext, 230);
            int height = DeviceUtitlity.convertDpToPx(mContext, 350);
            int bottomMargin = DeviceUtitlity.convertDpToPx(mContext, 15);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(0, 0, 0, bottomMargin);
            view.findViewById(R.id.grid_parent).setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // position indexes the filtered list, not the full list.
        final DashboardItem dashboardItem = mFilteredDashboardItemList.get(position);
        String name, category;
        // Holders are recycled, so the image and every view hidden by an earlier bind are reset
        // first; otherwise a previous item's bitmap, notification icon or hidden fields would show
        // on this card.
        resetDesignImage(holder);
        resetViews(holder);
        if (dashboardItem.isMarkedFavorite()) {
            holder.mFavoriteBtn.setSelected(true);
        } else {
            holder.mFavoriteBtn.setSelected(false);
        }

        if (dashboardItem.isDesign()) {
            final ProjectDetails projectDetails = dashboardItem.getProjectDetails();
            category = mDesignTextCaps;
            name = projectDetails.getName();
            holder.mImageUrl = projectDetails.getPreviewImageUrl();

            // The "default_project" token marks the example design: its image comes from local
            // storage, the order number shows "-", and the designer name and favourite toggle are
            // hidden.
            if (projectDetails.getToken().equals("default_project")) {
                loadDesignImageLocally(holder);
                holder.mProjectStatusTextview.setText(getProjectStatus(projectDetails.getState()));
                holder.mOrderNumberText.setText("-");
                holder.mDesignerTypeTextview.setText(DashboardActivity.getDesignCategory(mContext, projectDetails.getCategory()));
                holder.mDesignerNameTextview.setVisibility(View.INVISIBLE);
                holder.mFavoriteBtn.setVisibility(View.GONE);
            } else {
                loadDesignImageFromNetwork(holder, dashboardItem);
                holder.mDesignerNameTextview.setText(projectDetails.getCustomerName());
                holder.mDesignerTypeTextview.setText(DashboardActivity.getDesignCategory(mContext, projectDetails.getCategory()));
                holder.mProjectStatusTextview.setText(getProjectStatus(projectDetails.getState()));
                holder.mOrderNumberText.setText("#" + projectDetails.getOrderNumber());
                holder.mFavoriteBtn.setSelected(dashboardItem.isMarkedFavorite());
                // The preference is keyed by the project token; the notification icon shows when
                // the stored value equals the token ignoring case, for example a value "abc"
                // stored under key "abc".
                String prefProjectToken = PreferenceManager.getInstance(mContext).getStringPref(projectDetails.getToken());
                String projectToken = projectDetails.getToken();
                if (!TextUtils.isEmpty(projectToken) && projectToken.equalsIgnoreCase(prefProjectToken)) {
                    holder.mNotificationIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Non-design items are walls; their preview always loads from a local path.
            RoomDetail roomDetail = dashboardItem.getRoomDetail();
            holder.mImageUrl = roomDetail.getmPreviewImagePath();
            loadDesignImageLocally(holder);
            category = mWallTextCaps;
            name = roomDetail.getmRoomTitle();
            // Wall cards hide the design-only fields after resetViews made them visible.
            hideUnwantedViewsForRoom(holder);
            String projectToken = roomDetail.getmProjectToken();
            // A null or "default_project" token hides the toggle; otherwise it shows the item's
            // favourite state.
            if (projectToken == null || projectToken.equals("default_project")) {
                holder.mFavoriteBtn.setVisibility(View.GONE);
            } else {
                holder.mFavoriteBtn.setSelected(dashboardItem.isMarkedFavorite());
            }
        }

        holder.mCategoryTextview.setText(category);
        holder.mProjectNameTextview.setText(name);

        // Listeners are set again on every bind and capture this item, so a recycled card reports
        // the item it now shows.
        holder.mFavoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the toggle's selected state as bound, which reflects isMarkedFavorite.
                mDashboardItemClickListener.onFavouriteClick(dashboardItem, holder.mFavoriteBtn.isSelected());
            }
        });


        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Report to activity.
                mDashboardItemClickListener.onDesignClicked(dashboardItem);
            }
        });
    }

    /**
     * Hide the view which is not required for room.
     *
     * @param holder viewHolder
     */
    private void hideUnwantedViewsForRoom(ViewHolder holder) {
        // INVISIBLE rather than GONE keeps these views' space in the card layout.
        holder.mDesignerNameTextview.setVisibility(View.INVISIBLE);
        holder.mDesignerTypeTextview.setVisibility(View.INVISIBLE);
        holder.mOrderNumberText.setVisibility(View.INVISIBLE);
        holder.mProjectStatusTextview.setVisibility(View.INVISIBLE);
        holder.mHorizontalDivider.setVisibility(View.INVISIBLE);
        holder.mVerticalDivider.setVisibility(View.INVISIBLE);
    }

    /**
     * reset the view to the initial state.
     *
     * @param holder viewHolder
     */
    private void resetViews(ViewHolder holder) {
        // Must restore every view either bind path can hide: the room fields, the designer name,
        // the favourite toggle and the notification icon.
        holder.mNotificationIcon.setVisibility(View.GONE);
        holder.mDesignerNameTextview.setVisibility(View.VISIBLE);
        holder.mDesignerTypeTextview.setVisibility(View.VISIBLE);
        holder.mOrderNumberText.setVisibility(View.VISIBLE);
        holder.mProjectStatusTextview.setVisibility(View.VISIBLE);
        holder.mHorizontalDivider.setVisibility(View.VISIBLE);
        holder.mVerticalDivider.setVisibility(View.VISIBLE);
        holder.mFavoriteBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the design image and shows the loading indicator.
     *
     * @param holder viewHolder
     */
    private void resetDesignImage(ViewHolder holder) {
        // The progress bar stays visible until an image callback with a matching URL hides it.
        holder.mNetworkImageView.setImageBitmap(null);
        holder.mImageProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Loads a design image from local storage.
     *
     * @param holder viewHolder
     */
    private void loadDesignImageLocally(final ViewHolder holder) {
        // With no URL nothing is loaded and the progress bar stays visible.
        if (holder.mImageUrl != null) {
            LocalImageLoaderTask localImageLoaderTask = new LocalImageLoaderTask
                    (mContext, holder.mImageUrl, new LocalImageLoaderTask.LocalImageLoaderListener() {
                        @Override
                        public void onImageFetchSuccess(LocalImage localImage) {
                            // Draws only if the holder still wants this URL; a holder rebound
                            // while the task ran ignores the stale bitmap.
                            if (localImage != null && holder.mImageUrl != null && holder.mImageUrl.equals(localImage.getUrl())) {
                                holder.mNetworkImageView.setImageBitmap(localImage.getLocalBitmap());
                                holder.mImageProgressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onImageFetchFailed(LocalImage localImage) {

                        }
                    });
            // The loaded image arrives through the listener above.
            localImageLoaderTask.execute();
        }

    }

    /**
     * Downloads the design image from network.
     *
     * @param holder        viewHolder.
     * @param dashboardItem DashboardItem.
     */
    private void loadDesignImageFromNetwork(final ViewHolder holder, final DashboardItem dashboardItem) {
        if (holder.mImageUrl != null) {
            // Volley ImageLoader shared through the RequestHandler singleton.
            ImageLoader imageLoader = RequestHandler.getInstance().getImageLoader();
            // Captured so the error callback can tell whether the holder has been rebound since
            // this request started.
            final String requestedUrl = holder.mImageUrl;
            imageLoader.get(holder.mImageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response != null) {
                        Bitmap imageBitmap = response.getBitmap();
                        // Also requires the response URL to match the holder's current URL, so a
                        // late response for a recycled holder is ignored.
                        if (imageBitmap != null && holder.mImageUrl != null
                                && response.getRequestUrl() != null && holder.mImageUrl.equals(response.getRequestUrl())) {
                            holder.mNetworkImageView.setImageBitmap(imageBitmap);
                            holder.mImageProgressBar.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the preview path is rebuilt from the project token and
                    // stored on the project details before falling back to local loading.
                    ProjectDetails projectDetails = dashboardItem.getProjectDetails();
                    String imageUrl = StringUtils.createPreviewImageUrl(projectDetails.getToken());
                    projectDetails.setPreviewImagePath(imageUrl);
                    // Falls back only if the holder still targets the URL that failed;
                    // TextUtils.equals also treats two nulls as equal.
                    if (TextUtils.equals(holder.mImageUrl, requestedUrl)) {
                        holder.mImageUrl = projectDetails.getPreviewImagePath();
                        loadDesignImageLocally(holder);
                    }
                }
            });
        } else {
            // No preview image path is known, so calculate it again
            // from the project token and load it from local storage.
            ProjectDetails projectDetails = dashboardItem.getProjectDetails();
            String imageUrl = StringUtils.createPreviewImageUrl(projectDetails.getToken());
            projectDetails.setPreviewImagePath(imageUrl);
            holder.mImageUrl = projectDetails.getPreviewImagePath();
            loadDesignImageLocally(holder);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made per call; Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                //Filtering by search string.
                if (constraint.length() > 0) {
                    // Searches narrow the last category filtering result, not the full list.
                    List<DashboardItem> searchBaseList = mSearchingItemsList;
                    // Names match whole and case-insensitively after trimming both sides: "Kitchen
                    // " matches a search for "kitchen", but "kit" does not.
                    String searchString = constraint.toString().toLowerCase();
                    List<DashboardItem> tempFilteredList = new ArrayList<>();
                    if (getSearchType() == SearchType.PROJECT) {
                        //SearchResult based on the projectname.
                        for (DashboardItem dashboardItem : searchBaseList) {
                            String name = dashboardItem.getName();
                            if (name != null && name.trim().equalsIgnoreCase(searchString.trim())) {
                                tempFilteredList.add(dashboardItem);
                            }
                        }
                    } else if (getSearchType() == SearchType.TAG) {
                        //SearchResult based on the Tags
                        for (DashboardItem dashboardItem : searchBaseList) {
                            // Tag matching receives the lowercased, untrimmed search string.
                            if (dashboardItem.isTagPresent(searchString)) {
                                tempFilteredList.add(dashboardItem);
                            }
                        }
                    } else {
                        //SearchResult based on the Both projectname and Tags.
                        for (DashboardItem dashboardItem : searchBaseList) {
                            String name = dashboardItem.getName();
                            // Combined mode keeps an item if either its name or a tag matches.
                            if ((name != null && name.trim().equalsIgnoreCase
                                    (searchString.trim())) || (dashboardItem.isTagPresent(searchString))) {
                                tempFilteredList.add(dashboardItem);
                            }
                        }
                    }
                    // Search results are neither sorted nor saved as a search base.
                    results.values = tempFilteredList;
                    results.count = tempFilteredList.size();
                    //Filtering by Main category and sub category.
                } else if (mIsFilteringStateChanged) {
                    // Switching on an enum requires mMainProjectCategory to be non-null, so
                    // setAdapterStates must have been called with real values first.
                    switch (mMainProjectCategory) {
                        case ALL: {
                            // A copy, so the sub-category and sort steps never reorder the full
                            // list.
                            mMainCategoryList = new ArrayList<>
                                    (mDashboardItemList);
                        }
                        break;
                        case DESIGNS:
                            //Main category - Designs will be filtered.
                            List<DashboardItem> tempDesignList
                                    = new ArrayList<>();
                            for (DashboardItem dashboardItem : mDashboardItemList) {
                                if (dashboardItem.isDesign()) {
                                    tempDesignList.add(dashboardItem);
                                }
                            }
                            mMainCategoryList = tempDesignList;
                            break;
                        case WALLS:
                            //Main category - Walls will be filtered.
                            List<DashboardItem> tempWallsList
                                    = new ArrayList<>();
                            for (DashboardItem dashboardItem : mDashboardItemList) {
                                if (!dashboardItem.isDesign()) {
                                    tempWallsList.add(dashboardItem);
                                }
                            }
                            mMainCategoryList = tempWallsList;
                            break;
                        // Any other value keeps mMainCategoryList from the previous run.
                        default:
                            break;
                    }
                    //Filtering by sub categories.
                    List<DashboardItem> tempDesignFilteredList = new ArrayList<>();
                    switch (mSubProjectCategory) {
                        case ALL:
                            tempDesignFilteredList = new ArrayList<>(mMainCategoryList);
                            break;
                        case WALL_COVER:
                            for (DashboardItem dashboardItem : mMainCategoryList) {
                                String category = dashboardItem.getCategory();
                                // Sub categories match exact category strings, for example DECAL
                                // selects items whose category is "cutout"; a null category
                                // matches none.
                                if (TextUtils.equals(category, "wallpaper")) {
                                    tempDesignFilteredList.add(dashboardItem);
                                }
                            }
                            break;
                        case POSTER:
                            for (DashboardItem dashboardItem : mMainCategoryList) {
                                String category = dashboardItem.getCategory();
                                if (TextUtils.equals(category, "poster")) {
                                    tempDesignFilteredList.add(dashboardItem);
                                }
                            }
                            break;
                        case CANVAS:
                            for (DashboardItem dashboardItem : mMainCategoryList) {
                                String category = dashboardItem.getCategory();
                                if (TextUtils.equals(category, "canvas")) {
                                    tempDesignFilteredList.add(dashboardItem);
                                }
                            }
                            break;
                        case DECAL:
                            for (DashboardItem dashboardItem : mMainCategoryList) {
                                String category = dashboardItem.getCategory();
                                if (TextUtils.equals(category, "cutout")) {
                                    tempDesignFilteredList.add(dashboardItem);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Sorting the filtered list based on the sort category alphabetic/ recent.
                    if (tempDesignFilteredList.size() > 1) {
                        if (mSortState == DashboardActivity.SortStates.ALPHABETIC) {
                            // ALPHABETIC sorts all items together with the NAME comparator; any
                            // other sort state takes the grouped branch below.
                            Collections.sort(tempDesignFilteredList, DashboardItem.NAME);
                        } else {
                            // The grouped branch pulls out an example design and an example wall
                            // so they can be placed first in their group.
                            DashboardItem exampleDesign = null;
                            DashboardItem exampleWall = null;
                            List<DashboardItem> designsRecentList
                                    = new ArrayList<>();
                            List<DashboardItem> wallsRecentList
                                    = new ArrayList<>();
                            String projectToken;
                            for (DashboardItem dashboardItem : tempDesignFilteredList) {
                                if (dashboardItem.isDesign()) {
                                    if (dashboardItem.getProjectDetails().getToken().equals("default_project")) {
                                        exampleDesign = dashboardItem;
                                    } else {
                                        designsRecentList.add(dashboardItem);
                                    }
                                } else {
                                    projectToken = dashboardItem.getRoomDetail().getmProjectToken();
                                    // A wall counts as the example only if it is an example room
                                    // and its token is "default_project"; otherwise it is sorted
                                    // with the other walls.
                                    if (projectToken != null && dashboardItem.getRoomDetail().isExampleRoom() && projectToken.equals("default_project")) {
                                        exampleWall = dashboardItem;
                                    } else {
                                        wallsRecentList.add(dashboardItem);
                                    }
                                }
                            }
                            // Rebuilt as designs then walls, each group led by its example:
                            // [wallB, design1, exampleDesign] becomes [exampleDesign, design1,
                            // wallB].
                            tempDesignFilteredList.clear();
                            //Sort based on recent category.
                            if (designsRecentList.size() > 1) {
                                Collections.sort(designsRecentList, DashboardItem.DESIGN_RECENT);
                            }
                            if (exampleDesign != null) {
                                designsRecentList.add(0, exampleDesign);
                            }

                            if (wallsRecentList.size() > 1) {
                                Collections.sort(wallsRecentList, DashboardItem.WALL_RECENT);
                            }

                            if (exampleWall != null) {
                                wallsRecentList.add(0, exampleWall);
                            }
                            tempDesignFilteredList.addAll(designsRecentList);
                            tempDesignFilteredList.addAll(wallsRecentList);
                        }
                    }
                    results.values = tempDesignFilteredList;
                    results.count = tempDesignFilteredList.size();
                    // A copy is saved as the base for later searches.
                    mSearchingItemsList = new ArrayList<>(tempDesignFilteredList);
                } else {
                    // Nothing changed and no search text, so null values tell publishResults to
                    // keep the current list.
                    results.values = null;
                    results.count = 0;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // values is always an ArrayList built by performFiltering.
                    mFilteredDashboardItemList = (ArrayList<DashboardItem>) results.values;
                    notifyDataSetChanged();
                    // The listener is called after the grid has been told the data changed.
                    if (mFilteredDashboardItemList.size() < 1) {
                        mListener.onEmptyResult();
                    }
                }
            }
        };
    }

    /**
     * Gets the status string
     *
     * @param status which the user has to read.
     * @return parsed state of the project.
     */
    private String getProjectStatus(String status) {
        // Unknown statuses return an empty string; "sent_to_mu" and "ready_to_print" share the
        // placed text, and "cancelled", "errored_at_mu" and "timed_out_at_mu" share the errored
        // text.
        String projectStatus = "";

        // Switching on a String requires status to be non-null.
        switch (status) {
            case "editing":
                projectStatus = mContext.getString(R.string.project_state_open);
                break;
            case "sent_to_mu":
            case "ready_to_print":
                projectStatus = mContext.getString(R.string.project_state_placed);
                break;
            case "errored_at_mu":
            case "timed_out_at_mu":
                projectStatus = mContext.getString(R.string.project_state_errored);
                break;
            case "cancelled":
                projectStatus = mContext.getString(R.string.project_state_errored);
                break;

            case "expired":
                projectStatus = mContext.getString(R.string.project_state_expired);
                break;
            case "pending_approval":
                projectStatus = mContext.getString(R.string.project_pending_for_approval);
                break;
            case "processing":
                projectStatus = mContext.getString(R.string.project_state_clone_processing);
                break;
            default:
                break;
        }

        return projectStatus;
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which may be a filter result rather than the constructor's list.
        return mFilteredDashboardItemList.size();
    }

    /**
     * Internally maintain the current state of the activity.
     *
     * @param subProjectCategory SubProjectCategory enum type.
     * @param sortState          SortState enum type.
     * @param mainProjectCategory MainProjectCategory enum type.
     */
    public void setAdapterStates(DashboardActivity.SortStates sortState,
                                 DashboardActivity.MainProjectCategory mainProjectCategory,
                                 DashboardActivity.SubProjectCategory subProjectCategory) {
        // Calling with an unchanged triple sets the flag to false, even if
        // setFilteringStateChanged set it to true earlier, so the next empty filter will not
        // rebuild.
        if (sortState == mSortState && mainProjectCategory == mMainProjectCategory
                && subProjectCategory == mSubProjectCategory) {
            mIsFilteringStateChanged = false;
        } else {
            mIsFilteringStateChanged = true;
            mSortState = sortState;
            mMainProjectCategory = mainProjectCategory;
            mSubProjectCategory = subProjectCategory;
        }

    }

    /**
     * Marks the filtering state as changed, so an empty search filters the list again.
     */
    public void setFilteringStateChanged() {
        // Forces the next empty constraint to rebuild the list without changing the stored states.
        mIsFilteringStateChanged = true;
    }

    /**
     * List of filtered items.
     *
     * @return filtered dashboard item list.
     */
    public List<DashboardItem> getFilteredList() {
        // Returns the list object the grid shows directly, not a copy.
        return mFilteredDashboardItemList;
    }

    // NONE has no branch of its own; it falls into the combined name-or-tag search.
    public enum SearchType {
        NONE, PROJECT, TAG
    }

    /**
     * Return the current search criteria.
     *
     * @return search type.
     */
    public SearchType getSearchType() {
        // Read by performFiltering on the filter's worker thread.
        return mSearchType;
    }

    /**
     * Store the current search type.
     *
     * @param searchType current search type.
     */
    public void setSearchType(SearchType searchType) {
        // Takes effect on the next filter run; it does not re-filter by itself.
        mSearchType = searchType;
    }

}
