/*
 * Supplies the rows of a designer drawer list: each Placeable becomes a thumbnail tile, a folder
 * tile, an upload or import tile, a Fotolia tile or a back button. Callers hand over a list and a
 * drawer type through setDataList, which copies the list and refreshes the view. getView reuses
 * row views through ThumbnailItemViewHolder, and initDrawerItem first resets every holder view,
 * then branches on the drawer type and on sentinel names and types of the Placeable. The rows
 * share a placeholder bitmap, the item pixel size and the selected theme name, and a pattern info
 * tap raises a flag that callers read and clear.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.Theme;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;
import com.hp.wallartsolutions2.livepreviewscreen.manager.ThumbnailDrawable;
import com.hp.wallartsolutions2.livepreviewscreen.manager.ThumbnailLoaderTask;
import com.hp.wallartsolutions2.livepreviewscreen.model.ThumbnailItemViewHolder;

import java.io.File;
import java.util.ArrayList;

public class DesignerDrawerAdapter extends BaseAdapter {

    /**
     * Compared by equals in selectThemeName to highlight the matching row; null means no row is
     * highlighted.
     */
    private String mThemeName;

    /**
     * Only LAYOUT, FURNITURE, BACKGROUND, PATTERNS and OBJECTS have a case in initDrawerItem; rows
     * of the other types keep the state set by resetHolderInstance.
     */
    public enum DesignerDrawerType {
        POSTER_SIZE, WALL_COLOR, LAYOUT, CONTENT_SOURCE, BACKGROUND, PATTERNS, OBJECTS, TEXT, WATERMARK, FURNITURE
    }
    /**
     * Replaced by a new copy on every setDataList rather than filled in place, so list objects
     * held elsewhere are never changed by the adapter.
     */
    ArrayList<Placeable> mPlaceableList = new ArrayList<Placeable>();
    Context mContext;
    private DesignerDrawerType mDrawerType;
    /**
     * Pixel width and height read once in the constructor and passed to every downloadAndSetImage
     * call.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Decoded once and shared by all rows; it is shown while a thumbnail loads so a reused row
     * does not keep the previous item's image.
     */
    private Bitmap mPlaceHolderBitmap = null;
    private ArrayList<String> mExclusionZonesString = null;

    /**
     * Set true by the pattern info click handler and left true until a caller clears it with
     * setPatternInfoButtonClicked(false).
     */
    private boolean mIsInfoClicked = false;
    private boolean mIsPatternDesignTheme = false;
    /**
     * Called without a null check from the info button click handler, so it must be set before a
     * pattern info button can be tapped.
     */
    private OnPatterDesignInfoBtnClickListener mOnPatterDesignInfoBtnClickListener;

    public interface OnPatterDesignInfoBtnClickListener {
        public void onPatternInfoBtnClicked(View view, String mediaId);
    };

    public void setOnPatterDesignInfoBtnClickListener(
            OnPatterDesignInfoBtnClickListener onPatterDesignInfoBtnClickListener) {
        this.mOnPatterDesignInfoBtnClickListener = onPatterDesignInfoBtnClickListener;
    }

    /**
     * The context must be an Activity if setListenersForExternalWebView is used, because that
     * method casts it.
     */
    public DesignerDrawerAdapter(Context context) {
        this.mContext = context;
        mPlaceHolderBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.drawer_background);
        readItemDimensions();
    }

    private void readItemDimensions() {
        // getDimensionPixelOffset truncates the scaled dimension to a whole pixel count.
        this.mWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.content_image_width);
        this.mHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.content_image_height);

    }

    @Override
    public int getCount() {
        return mPlaceableList.size();
    }

    @Override
    public Placeable getItem(int position) {
        return mPlaceableList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across setDataList calls.
        return position;
    }

    public ArrayList<Placeable> getDataList() {

        // Returns a copy, so changes the caller makes to it do not reach the adapter until passed
        // back through setDataList.
        return new ArrayList<Placeable>(mPlaceableList);
    }

    public void setDataList(ArrayList<Placeable> placeableList, DesignerDrawerType type) {
        // Delegates with the pattern design flag set to false.
        setDataList(placeableList, type, false);
    }

    /**
     * Takes effect on the next getView; rows already on screen keep their old highlight until they
     * are rebound.
     */
    public void setThemeNameForSelection(String themeName) {
        mThemeName = themeName;
    }

    public void setDataList(ArrayList<Placeable> placeableList, DesignerDrawerType type, boolean isPatterDesignTheme) {
        // Clearing affects only the adapter's previous internal copy, since both setDataList and
        // getDataList hand out or keep copies.
        this.mPlaceableList.clear();
        this.mPlaceableList = new ArrayList<Placeable>(placeableList);
        this.mDrawerType = type;
        this.mIsPatternDesignTheme = isPatterDesignTheme;
        // Makes the list call getView again for visible rows, so the new type and items are drawn.
        this.notifyDataSetChanged();
    }

    public void setExclusionZonesListNames(ArrayList<String> exclusionZonesString) {
        this.mExclusionZonesString = exclusionZonesString;

    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        ThumbnailItemViewHolder holder;
        // A null view means the list has no row to recycle, so one is inflated and its holder
        // stored as the tag; otherwise the stored holder is reused.
        if (view == null) {
            holder = new ThumbnailItemViewHolder();
            view = createItem(viewgroup, holder);
            view.setTag(holder);
        } else {
            holder = (ThumbnailItemViewHolder) view.getTag();
        }

        // Runs for new and recycled rows alike, which is why initDrawerItem must reset every view
        // it may change.
        initDrawerItem(holder, position);

        return view;
    }

    /**
     * Inflates a drawer item and binds its views to the holder
     * 
     * @param listView
     * @param holder
     * @return the inflated item view
     */
    private View createItem(ViewGroup listView, ThumbnailItemViewHolder holder) {
        View view = null;

        // Inflating with a null parent means the root layout params from the XML are not applied.
        view = LayoutInflater.from(listView.getContext()).inflate(R.layout.designer_drawer_item, null);

        holder.thumbnailImage = (CustomNetworkImageView) view.findViewById(R.id.thumbnail_image);
        holder.text = (TextView) view.findViewById(R.id.item_title);
        holder.innerContainer = (FrameLayout) view.findViewById(R.id.item_inner_container);
        holder.outerContainer = (LinearLayout) view.findViewById(R.id.item__outer_container);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.image_progress);
        holder.themeLockImage = (ImageView) view.findViewById(R.id.theme_lock_image);
        holder.patternInfo = (ImageView) view.findViewById(R.id.item_info);
        holder.folderContainer = (LinearLayout) view.findViewById(R.id.folder);
        holder.backText = (TextView) view.findViewById(R.id.back_img);
        holder.thumbnailImageUnFolder = (CustomNetworkImageView) view.findViewById(R.id.thumbnail_image_unfolder);
        return view;

    }

    /**
     * Shows the Dropbox import item
     * 
     * @param holder
     * @param placeable
     */
    private void addDropBoxImportItem(ThumbnailItemViewHolder holder, Placeable placeable) {
        holder.text.setVisibility(View.VISIBLE);
        holder.text.setText(mContext.getResources().getString(R.string.dropbox_import));
        removeFolderIconAndLoadImage(holder, placeable);
    }

    /**
     * Sets up the item at the given position according to the drawer type
     * 
     * @param holder
     * @param position
     */
    private void initDrawerItem(ThumbnailItemViewHolder holder, int position) {
        // Must run first: a recycled row still carries the visibility, text and backgrounds of the
        // item it showed before.
        resetHolderInstance(holder);

        Placeable placeable = mPlaceableList.get(position);
        selectThemeName(holder, placeable.getName());
        // mDrawerType is null until setDataList runs, and switching on a null enum throws
        // NullPointerException, so setDataList must come before any getView.
        switch (mDrawerType) {
        case LAYOUT:
            // The thumbnail path is stored as the holder filename because loadImageFromNetwork
            // uses it as the cache key.
            String url = placeable.getThumbnailPath();
            holder.filename = url;
            removeFolderIconAndSetBck(holder);
            loadImageFromNetwork(holder);
            break;
        case FURNITURE:
            String imageUrl = placeable.getThumbnailPath();
            holder.filename = imageUrl;
            removeFolderIconAndSetBck(holder);
            loadImageFromNetwork(holder);
            break;
        case BACKGROUND:
            // Sentinels are tested in order and the first match wins; name tests guard against an
            // empty name, but the getType().equals tests need a non-null type.
            if (!TextUtils.isEmpty(placeable.getName()) && placeable.getName().equals("img_up_load")) {
                setTextAndFileName(holder);
                removeFolderIconForImage(holder);
                startThumbnailLoaderTask(holder, true);
            } else if (placeable.getType().equals("Fotolia_Search_Scene")) {
                holder.progressBar.setVisibility(View.GONE);
                removeFolderIconForImage(holder);
                holder.thumbnailImageUnFolder.setImageResource(R.drawable.fotolia_search);
                updateFotoliaBtnUi(placeable, holder);
            } else if (!TextUtils.isEmpty(placeable.getName()) && placeable.getName().equals("bck_btn_theme")) {
                showBackButtonOnFirstItem(holder);
            } else if (placeable.getType().equals("drop_box_import")) {
                addDropBoxImportItem(holder, placeable);
            } else if (!TextUtils.isEmpty(placeable.getName())
                    && placeable.getName().equals("Fotolia_Purchased_Content")) {
                holder.progressBar.setVisibility(View.GONE);
                showOnlyFolder(holder, placeable);
            } else {
                // The lock icon is the only marker for items that need theme authentication; the
                // tile is still drawn through showFolderHierarchyForTheme.
                if (placeable.isThemeAuthenticationNeeded()) {
                    holder.themeLockImage.setVisibility(View.VISIBLE);
                }
                showFolderHierarchyForTheme(holder, placeable);
            }

            break;
        case PATTERNS:
            if (!TextUtils.isEmpty(placeable.getName()) && placeable.getName().equals("img_up_load")) {
                setTextAndFileName(holder);
                removeFolderIconForImage(holder);
                startThumbnailLoaderTask(holder, true);
            } else if (!TextUtils.isEmpty(placeable.getName()) && placeable.getName().equals("bck_btn_theme")) {
                showBackButtonOnFirstItem(holder);
            } else if (placeable.getType().equals("drop_box_import")) {
                addDropBoxImportItem(holder, placeable);
            } else {

                if (placeable.isThemeAuthenticationNeeded()) {
                    holder.themeLockImage.setVisibility(View.VISIBLE);
                }
                showFolderHierarchyForTheme(holder, placeable);
                // The info button appears only when the media id resolves to a UserPhoto marked as
                // a pattern; in that case the name label is hidden by passing true.
                if (placeable.getmMediaId() != null) {
                    UserPhoto userPhoto = PatternsDataContainer.getInstance().getUserPhotoForSelectedPattern(
                            String.valueOf(placeable.getmMediaId()));
                    if (userPhoto != null && userPhoto.isPattern()) {
                        showPlaceableNameForPartner(holder.text, true, placeable.getName());
                        holder.patternInfo.setVisibility(View.VISIBLE);
                        // The handler captures this row's holder and placeable; it sets the flag
                        // before notifying, so the listener can already read
                        // isPatternInfoButtonClicked as true.
                        holder.patternInfo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mIsInfoClicked = true;
                                mOnPatterDesignInfoBtnClickListener.onPatternInfoBtnClicked(holder.outerContainer,
                                        placeable.getmMediaId());

                            }
                        });
                    }
                }
            }
            break;
        case OBJECTS:
            if (!TextUtils.isEmpty(placeable.getName()) && placeable.getName().equals("img_up_load")) {
                setTextAndFileName(holder);
                removeFolderIconForImage(holder);
                startThumbnailLoaderTask(holder, true);
            } else if (placeable.getType().equals("Fotolia_Search_Scene")) {
                holder.progressBar.setVisibility(View.GONE);
                removeFolderIconForImage(holder);
                holder.thumbnailImageUnFolder.setImageResource(R.drawable.fotolia_search);
                updateFotoliaBtnUi(placeable, holder);
            } else if (!TextUtils.isEmpty(placeable.getName()) && placeable.getName().equals("bck_btn_theme")) {
                showBackButtonOnFirstItem(holder);
            } else if (placeable.getType().equals("drop_box_import")) {
                addDropBoxImportItem(holder, placeable);
            } else if (!TextUtils.isEmpty(placeable.getName())
                    && placeable.getName().equals("Fotolia_Purchased_Content")) {
                holder.progressBar.setVisibility(View.GONE);
                showOnlyFolder(holder, placeable);
            } else {
                if (placeable.isThemeAuthenticationNeeded()) {
                    holder.themeLockImage.setVisibility(View.VISIBLE);
                }
                showFolderHierarchyForTheme(holder, placeable);
            }
            break;

        }

    }

    /**
     * Select the theme name
     * 
     * @param holder
     * @param themeName
     */
    private void selectThemeName(ThumbnailItemViewHolder holder, String themeName) {
        // Example: mThemeName "Nature" and a placeable named "Nature" give a selected inner
        // container; any other name, or a null mThemeName, clears the selection.
        if (mThemeName != null && mThemeName.equals(themeName)) {
            holder.innerContainer.setSelected(true);
        } else {
            holder.innerContainer.setSelected(false);
        }
    }

    private void showOnlyFolder(ThumbnailItemViewHolder holder, Placeable placeable) {
        holder.folderContainer.setVisibility(View.VISIBLE);
        // The grey folder drawable replaces the default folder set by resetHolderInstance, and
        // both images are hidden so only the folder and label show.
        setBackgroundDrawableForFolderContainer(holder, (mContext.getResources().getDrawable(R.drawable.folder_grey)));
        holder.thumbnailImageUnFolder.setVisibility(View.GONE);
        holder.thumbnailImage.setVisibility(View.GONE);
        holder.text.setVisibility(View.VISIBLE);
        holder.text.setText(placeable.getName());
    }

    private void removeFolderIconAndSetBck(ThumbnailItemViewHolder holder) {
        // Clears the folder drawable before applying a plain colour so the folder shape is no
        // longer drawn.
        setBackgroundDrawableForFolderContainer(holder, null);
        holder.folderContainer.setBackgroundColor(mContext.getResources().getColor(
                R.color.fixture_furniture_item_background));
        holder.thumbnailImage.setVisibility(View.GONE);
        holder.thumbnailImageUnFolder.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the holder objects properties
     * 
     * @param holder
     */
    private void resetHolderInstance(ThumbnailItemViewHolder holder) {
        holder.text.setText("");
        holder.folderContainer.setVisibility(View.VISIBLE);
        // The default folder drawable; later steps replace it with the grey one or remove the
        // folder container.
        setBackgroundDrawableForFolderContainer(holder, (mContext.getResources().getDrawable(R.drawable.folder)));
        holder.thumbnailImage.setVisibility(View.VISIBLE);
        holder.text.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.themeLockImage.setVisibility(View.INVISIBLE);
        holder.innerContainer.setVisibility(View.VISIBLE);
        holder.patternInfo.setVisibility(View.INVISIBLE);
        holder.backText.setVisibility(View.INVISIBLE);
        holder.thumbnailImageUnFolder.setVisibility(View.GONE);
        holder.patternInfo.setVisibility(View.INVISIBLE);
    }

    private void showFolderHierarchyForTheme(ThumbnailItemViewHolder holder, Placeable placeable) {
        // Scene, Element and UserPhoto items are drawn as plain images; any other type is drawn as
        // a folder with its name shown.
        if (placeable.getType().equals("Scene") || placeable.getType().equals("Element")
                || placeable.getType().equals("UserPhoto")) {
            removeFolderIconAndLoadImage(holder, placeable);
            showPlaceableNameForPartner(holder.text, false, placeable.getName());
        } else {

            showFolderIconAndLoadImage(holder, placeable);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(placeable.getName());
        }
    }

    /**
     * Sets the background and folder icon when there is a subfolder to show
     *
     * @param holder
     * @param placeable
     */
    private void showFolderIconAndLoadImage(ThumbnailItemViewHolder holder, Placeable placeable) {

        Theme currTheme = placeable.getTheme();

        // getTheme must return non-null here; Dropbox, Fotolia, pattern design and Instagram
        // themes get the grey folder instead of the default.
        if (currTheme.isDropBoxTheme() || currTheme.isFotoliaTheme() || currTheme.isPatternDesigneTheme()
                || currTheme.isInstagramTheme()) {
            setBackgroundDrawableForFolderContainer(holder, (mContext.getResources().getDrawable(R.drawable.folder_grey)));
        }
        // The placeholder goes in before the download starts so a recycled row never shows its old
        // thumbnail meanwhile.
        holder.thumbnailImage.setImageBitmap(mPlaceHolderBitmap);
        holder.thumbnailImage.downloadAndSetImage(placeable.getThumbnailPath(), holder.progressBar, mWidth, mHeight,
                false);

    }

    /**
     * Sets the image when there is no subfolder to show (eg. upload images)
     * 
     * @param holder
     * @param placeable
     */
    private void removeFolderIconAndLoadImage(ThumbnailItemViewHolder holder, Placeable placeable) {
        removeFolderIconForImage(holder);
        // The progress bar is passed along with the size, so the download call controls its
        // visibility for this row.
        holder.thumbnailImageUnFolder.downloadAndSetImage(placeable.getThumbnailPath(), holder.progressBar, mWidth,
                mHeight, false);

    }

    /**
     * Sets the background drawable in a compatible way
     * 
     * @param holder
     * @param drawable
     */
    private void setBackgroundDrawableForFolderContainer(ThumbnailItemViewHolder holder, Drawable drawable) {
        // setBackground exists only from API 16 (JELLY_BEAN); older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.folderContainer.setBackgroundDrawable(drawable);
        }

        else {
            holder.folderContainer.setBackground(drawable);
        }
    }

    private void setTextAndFileName(ThumbnailItemViewHolder holder) {
        holder.text.setVisibility(View.VISIBLE);
        holder.text.setText(mContext.getString(R.string.image_upload));
        // Besides naming the file to load, this value is what cancelPotentialDownload compares
        // with a running task's file name.
        holder.filename = "ExtraResources" + File.separator + "photo_upload.png";
    }

    private void removeFolderIconForImage(ThumbnailItemViewHolder holder) {
        // GONE removes the folder from layout, so the unfolded image takes its space.
        holder.folderContainer.setVisibility(View.GONE);
        holder.thumbnailImage.setVisibility(View.GONE);
        holder.thumbnailImageUnFolder.setVisibility(View.VISIBLE);
        holder.thumbnailImageUnFolder.setImageBitmap(mPlaceHolderBitmap);
    }

    private void showBackButtonOnFirstItem(ThumbnailItemViewHolder holder) {
        holder.thumbnailImage.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        // INVISIBLE keeps the folder's space, so the back label sits where a tile would.
        holder.folderContainer.setVisibility(View.INVISIBLE);
        holder.backText.setVisibility(View.VISIBLE);

    }

    private void updateFotoliaBtnUi(Placeable placeable, ThumbnailItemViewHolder holder) {
        holder.text.setVisibility(View.VISIBLE);
        // A true state shows the purchased contents label and selects the image; false shows the
        // search label and clears the selection.
        if (placeable.getState()) {
            holder.text.setText(mContext.getString(R.string.fotolia_purchased_contents));
            holder.thumbnailImage.setSelected(true);
        } else {
            holder.text.setText(mContext.getString(R.string.fotolia_search));
            holder.thumbnailImage.setSelected(false);
        }
    }

    /**
     * Loads the image in background and sets it to the holder image views
     * 
     * @param holder
     * @param readFromAssets
     */
    private void startThumbnailLoaderTask(ThumbnailItemViewHolder holder, boolean readFromAssets) {
        // A new load starts only when no task is loading the same file for this holder.
        if (cancelPotentialDownload(holder)) {
            final ThumbnailLoaderTask thumbnailLoaderTask = new ThumbnailLoaderTask(mContext, true, holder, -1, -1);
            // The placeholder and the task are wrapped together in one drawable and set on both
            // image views, so whichever view is visible shows the placeholder while loading.
            final ThumbnailDrawable myThumbnailDrawable = new ThumbnailDrawable(mContext.getResources(),
                    mPlaceHolderBitmap, thumbnailLoaderTask);
            holder.thumbnailImage.setImageDrawable(myThumbnailDrawable);
            holder.thumbnailImageUnFolder.setImageDrawable(myThumbnailDrawable);
            // The flag is handed to the task's background work; the upload tile passes true.
            thumbnailLoaderTask.execute(readFromAssets);

        }
    }

    /**
     * Cancels a running load for the holder unless it loads the same file
     * 
     * @param holder
     * @return true if a new load has to be started
     */
    private boolean cancelPotentialDownload(ThumbnailItemViewHolder holder) {
        // Defaults to true, so a holder with no running task always gets a new load.
        boolean needToUpdate = true;
        ThumbnailLoaderTask thumbnailLoaderTask = ThumbnailLoaderTask.getThumbnailLoaderTask(holder);
        if (thumbnailLoaderTask != null) {
            String bitMapPath = thumbnailLoaderTask.getFileName();
            // Example: a task loading "a.png" while holder.filename is
            // "ExtraResources/photo_upload.png" is cancelled and true is returned; a task already
            // loading the same path is kept and false is returned.
            if ((bitMapPath == null) || (!bitMapPath.equals(holder.filename))) {
                thumbnailLoaderTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                needToUpdate = false;

            }
        }
        return needToUpdate;
    }

    public void setListenersForExternalWebView(final String url) {

        // Throws ClassCastException if the adapter was built with a Context that is not an
        // Activity.
        final Activity act = (Activity) mContext;

        @SuppressWarnings("unused")
        View.OnClickListener browseClickHandler = new View.OnClickListener() {

            Intent browserIntent;

            @Override
            public void onClick(View view) {
                // Both handled ids build the same ACTION_VIEW intent for url; the intent lives in
                // a field, so it persists between clicks on the same handler.
                switch (view.getId()) {
                case R.id.view_designer_details:
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    break;
                case R.id.view_designer_profile:
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    break;
                }
                act.startActivity(browserIntent);

            }
        };
    }

    /**
     * @return the mIsInfoClicked
     */
    public boolean isPatternInfoButtonClicked() {
        // True once any pattern info button has been tapped since the flag was last cleared.
        return mIsInfoClicked;
    }

    /**
     * @param mIsInfoClicked
     *            the mIsInfoClicked to set
     */
    public void setPatternInfoButtonClicked(boolean mIsInfoClicked) {
        this.mIsInfoClicked = mIsInfoClicked;
    }

    private void showPlaceableNameForPartner(TextView textView, boolean isPatternTheme, String placeableName) {
        // The name shows only for non-pattern items when the Store flag allows it; otherwise
        // INVISIBLE hides it but keeps its layout space.
        if (!isPatternTheme && Store.getInstance().ismShowPlaceableName()) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(placeableName);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }

    }

    private void loadImageFromNetwork(ThumbnailItemViewHolder holder) {
        // Only the in-memory icon map on DesignerActivity is checked; on a miss, or with an empty
        // filename, the progress bar that resetHolderInstance made visible stays shown.
        if (!TextUtils.isEmpty(holder.filename)) {
            Bitmap bitmap = DesignerActivity.sFixtureFurnitureIcons.get(holder.filename);
            if (bitmap != null) {
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbnailImageUnFolder.setImageBitmap(bitmap);
            }
        }
    }
}
