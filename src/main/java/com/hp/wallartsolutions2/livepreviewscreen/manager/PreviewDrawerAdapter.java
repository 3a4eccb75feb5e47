/*
 * Supplies thumbnail cells for the preview drawer list in one of two modes, chosen by the
 * constructor: a list of sample names read from the app assets, or a list of saved projects.
 * getView reuses cells through a view holder and then binds either a sample or a project.
 * Thumbnails come from background loader tasks or a server image request. For a project with no
 * preview yet, a polling loop posts its token until the server reports a preview URL, then
 * replaces the list entry and refreshes. Clicks on a thumbnail or on the favorite icon reach
 * listeners through the position stored in the view's tag.
 */
package com.hp.wallartsolutions2.livepreviewscreen.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.model.ThumbnailItemViewHolder;
import com.hp.wallartsolutions2.livepreviewscreen.ui.PreviewDrawerFragment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PreviewDrawerAdapter extends BaseAdapter {

    private static final String TAG = PreviewDrawerAdapter.class.getSimpleName();
    /**
     * Only one of mDefaultItems and mProjects is set, by whichever constructor ran; a non-null
     * mDefaultItems selects sample mode throughout the adapter.
     */
    private ArrayList<String> mDefaultItems;
    private Context mContext;
    private ArrayList<ProjectDetails> mProjects;
    /**
     * Thumbnail size in pixels, read from dimension resources in both constructors; it is -1 only
     * before that.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private OnPreviewDrawerItemClickListener mOnPreviewDrawerItemClick;
    private FavoriteListener mFavoriteListener;

    /**
     * Set through setShouldDownloadImageFlag; while false, project cells neither poll the server
     * nor fetch preview images.
     */
    private boolean mShouldDownloadImage;

    public PreviewDrawerAdapter(Context context, ArrayList<String> defaultItems,
                                PreviewDrawerFragment previewDrawerFragment) {
        mContext = context;
        mDefaultItems = defaultItems;
        readItemDimes();

        // The fragment serves as the favorite listener; the item click listener is set separately
        // and must be set before any thumbnail is clicked.
        mFavoriteListener = previewDrawerFragment;
    }

    public PreviewDrawerAdapter(Context context, ArrayList<ProjectDetails> projectDetails,
                                String previewDrawerFragmentTag,
                                PreviewDrawerFragment previewDrawerFragment) {
        mContext = context;
        mProjects = projectDetails;
        readItemDimes();

        mFavoriteListener = previewDrawerFragment;
    }

    public void setShouldDownloadImageFlag(boolean shouldDownloadImage) {
        mShouldDownloadImage = shouldDownloadImage;
    }

    public void setPreviewDrawerItemClickListener(OnPreviewDrawerItemClickListener listener) {
        mOnPreviewDrawerItemClick = listener;
    }

    private void readItemDimes() {
        mWidth = mContext.getResources().getDimensionPixelSize(R.dimen.preview_bottom_drawer_image_width);
        mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.preview_bottom_drawer_image_height);
    }

    @Override
    public int getCount() {
        return mDefaultItems != null ? mDefaultItems.size() : mProjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mDefaultItems != null ? mDefaultItems.get(position) : mProjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailItemViewHolder thumbnailViewHolder;
        View view = convertView;
        // A new cell is inflated only when there is none to recycle. A recycled cell keeps its
        // holder in the tag, and its old image is cleared and the spinner shown so the previous
        // item's thumbnail does not linger while the new one loads.
        if (view == null) {
            thumbnailViewHolder = new ThumbnailItemViewHolder();
            view = createViewItem(thumbnailViewHolder, parent, position);
            view.setTag(thumbnailViewHolder);
        } else {
            thumbnailViewHolder = (ThumbnailItemViewHolder) view.getTag();
            thumbnailViewHolder.thumbnailImage.setImageBitmap(null);
            thumbnailViewHolder.progressBar.setVisibility(View.VISIBLE);
        }

        if (mDefaultItems != null) {
            setupDefaultItems(position, thumbnailViewHolder, view);
        } else {
            setupProjectItems(position, thumbnailViewHolder, view);
        }
        return view;
    }

    private View createViewItem(ThumbnailItemViewHolder thumbnailViewHolder,
                                ViewGroup parent, int position) {
        View view;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with no parent, so the root element's layout attributes from the XML are not
        // turned into layout params.
        view = inflater.inflate(R.layout.preview_drawer_item, null);

        thumbnailViewHolder.thumbnailImage =
                (CustomNetworkImageView) view.findViewById(R.id.thumbnail_image);
        thumbnailViewHolder.text = (TextView) view.findViewById(R.id.item_title);
        thumbnailViewHolder.fvtIndicator = (ImageView) view.findViewById(R.id.fvt_icon);
        thumbnailViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.image_progress);

        // Only an initial value: setupDefaultItems and setupProjectItems overwrite the filename on
        // every bind.
        thumbnailViewHolder.filename =
                getItem(position) instanceof String ? (String) getItem(position) : null;

        // Both listeners are shared by all cells and find their item through the position each
        // bind stores in the view's tag.
        thumbnailViewHolder.fvtIndicator.setOnClickListener(mFavoriteClickListener);

        thumbnailViewHolder.thumbnailImage.setOnClickListener(mImageClickListener);
        return view;
    }

    private void setupDefaultItems(int position, ThumbnailItemViewHolder thumbnailViewHolder, View view) {
        String filename = (String) getItem(position);
        thumbnailViewHolder.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams
                = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        thumbnailViewHolder.text.setLayoutParams(layoutParams);
        thumbnailViewHolder.text.setGravity(Gravity.CENTER);
        thumbnailViewHolder.text.setBackgroundColor(Color.parseColor("#00000000"));

        // The camera and gallery entries show only a centered label and load no thumbnail, so the
        // spinner is hidden. Every other name is loaded from the assets, for example room1.jpg
        // from Preview_sample_images/room1.jpg.
        if (filename.equals("camera")) {
            thumbnailViewHolder.text.setVisibility(View.VISIBLE);
            thumbnailViewHolder.text.setText(mContext.getString(R.string.camera));
            thumbnailViewHolder.progressBar.setVisibility(View.GONE);
            thumbnailViewHolder.thumbnailImage.setBackgroundColor(Color.TRANSPARENT);
            thumbnailViewHolder.filename = "Preview_sample_images" + File.separator + filename;
        } else if (filename.equals("gallery")) {
            thumbnailViewHolder.text.setVisibility(View.VISIBLE);
            thumbnailViewHolder.text.setText(mContext.getString(R.string.gallery));
            thumbnailViewHolder.progressBar.setVisibility(View.GONE);
            thumbnailViewHolder.thumbnailImage.setBackgroundColor(Color.TRANSPARENT);
            thumbnailViewHolder.filename = "Preview_sample_images" + File.separator + filename;
        } else {
            thumbnailViewHolder.text.setVisibility(View.GONE);
            thumbnailViewHolder.filename = "Preview_sample_images" + File.separator + filename;
            thumbnailViewHolder.progressBar.setVisibility(View.VISIBLE);
            startThumbnailLoaderTask(thumbnailViewHolder, true);
        }
        // Sample cells never show the favorite icon.
        thumbnailViewHolder.fvtIndicator.setVisibility(View.GONE);
        // This position tag is what mImageClickListener reports.
        thumbnailViewHolder.thumbnailImage.setTag(position);
        // A valid position is always below the list size, so the id equals the position.
        view.setId(position % mDefaultItems.size());
    }

    private void setupProjectItems(int position, ThumbnailItemViewHolder thumbnailViewHolder,
                                   View view) {
        ProjectDetails projectDetails = (ProjectDetails) getItem(position);
        FrameLayout.LayoutParams layoutParams
                = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Project titles sit at the bottom over the thumbnail, unlike the centered sample labels.
        layoutParams.gravity = Gravity.BOTTOM;
        thumbnailViewHolder.text.setLayoutParams(layoutParams);
        thumbnailViewHolder.text.setGravity(Gravity.CENTER);
        thumbnailViewHolder.text.setBackgroundColor(Color.parseColor("#33000000"));
        thumbnailViewHolder.text.setVisibility(View.VISIBLE);
        String projectName = projectDetails.getName();
        thumbnailViewHolder.text.setText(TextUtils.isEmpty(projectName) ? "" : projectName);
        // Default projects keep their preview inside the assets, so the loader reads it from
        // there.
        if (projectDetails.isDefaultProject()) {
            thumbnailViewHolder.filename = projectDetails.getPreviewImageUrl();
            startThumbnailLoaderTask(thumbnailViewHolder, true);
        } else if (projectDetails.getPreviewImageUrl() == null) {
            thumbnailViewHolder.filename = "/designs" + File.separator +
                    projectDetails.getToken().replace("-", "_") + ".png";
            startThumbnailLoaderTask(thumbnailViewHolder, false);
            if (mShouldDownloadImage)
                startPollingForProjectDetails(projectDetails);
        } else if (projectDetails.getPreviewImageUrl() != null) {
            thumbnailViewHolder.filename = projectDetails.getPreviewImageUrl();
            if (mShouldDownloadImage)
                fetchImageFromServer(thumbnailViewHolder);
        }

        // The default project cannot be made a favorite. For other projects the icon's tag carries
        // the position for mFavoriteClickListener, and its selected state mirrors the stored
        // favorite flag.
        if (projectDetails.getToken().equals("default_project")) {
            thumbnailViewHolder.fvtIndicator.setVisibility(View.GONE);
        } else {
            thumbnailViewHolder.fvtIndicator.setVisibility(View.VISIBLE);
            thumbnailViewHolder.fvtIndicator.setTag(position);
            thumbnailViewHolder.fvtIndicator.setSelected(projectDetails.isFavorite());
        }

        thumbnailViewHolder.thumbnailImage.setTag(position);
        view.setId(position % mProjects.size());
    }

    /**
     * Requests the image at full display size and crops it to the thumbnail size when it arrives.
     */
    private void fetchImageFromServer(final ThumbnailItemViewHolder holder) {
        int[] displayDimensions = getDisplayDimensions(mContext);
        final String requestedFile = holder.filename;
        RequestHandler.getInstance().sendGetRequestForImage(
                holder.filename, displayDimensions[0], displayDimensions[1],
                new RequestHandler.ImageRequestCompletedCallback() {
                    @Override
                    public void onSuccess(Bitmap response, String filePath) {
                        // The holder may have been rebound to another item while the request ran;
                        // comparing with the filename captured at request time drops such stale
                        // results.
                        if (!requestedFile.equals(holder.filename))
                            return;
                        holder.progressBar.setVisibility(View.GONE);
                        holder.thumbnailImage.setImageBitmap(
                                ThumbnailUtils.extractThumbnail(response, mWidth, mHeight, 2));
                    }

                    // Failures leave the spinner showing and the cell without an image.
                    @Override
                    public void onFailure(VolleyError error) {
                        //Ignore
                    }
                });
    }

    /**
     * Starts a background loader only when cancelPotentialDownload allows it. The drawer
     * background shows as a placeholder drawable, built with the task, until the task delivers the
     * thumbnail.
     */
    private void startThumbnailLoaderTask(ThumbnailItemViewHolder holder,
                                          boolean readFromAssets) {
        if (cancelPotentialDownload(holder)) {
            ThumbnailLoaderTask task = new ThumbnailLoaderTask(mContext, false, holder, mWidth, mHeight);
            ThumbnailDrawable thumbDrawable = new ThumbnailDrawable(mContext.getResources(),
                    BitmapFactory.decodeResource(mContext.getResources(), R.drawable.drawer_background), task);
            holder.thumbnailImage.setImageDrawable(thumbDrawable);
            task.execute(readFromAssets);
        }
    }

    /**
     * Returns true when a new load should start: no task is tied to the holder, or the tied task
     * is loading a different or unknown file and has just been cancelled. Returns false when the
     * tied task already loads holder.filename, so rebinding the same item does not start a
     * duplicate load.
     */
    private boolean cancelPotentialDownload(ThumbnailItemViewHolder holder) {
        boolean flag = true;
        ThumbnailLoaderTask bitmapDownloadTask = ThumbnailLoaderTask.getThumbnailLoaderTask(holder);
        if (bitmapDownloadTask != null) {
            String bitmapFileLoader = bitmapDownloadTask.getFileName();
            if ((bitmapFileLoader == null) || !bitmapFileLoader.equals(holder.filename)) {
                bitmapDownloadTask.cancel(true);
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Display size in pixels, with the width at index 0 and the height at index 1.
     */
    private int[] getDisplayDimensions(Context ctx) {
        int[] resultDims = new int[2];
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        resultDims[0] = dm.widthPixels;
        resultDims[1] = dm.heightPixels;
        return resultDims;
    }

    /**
     * Posts the token and, on success, looks it up in the returned token-to-project map. A preview
     * URL means the server preview is ready: the local preview file is deleted, the list entry
     * replaced, and the list refreshed so the cell takes the URL branch. No URL yet schedules
     * another poll in five seconds. A missing entry, malformed JSON or a failed request ends the
     * polling.
     */
    private ProjectDetails startPollingForProjectDetails(final ProjectDetails pd) {
        String jsonData = null;
        try {
            ArrayList<String> tokens = new ArrayList<>();
            tokens.add(pd.getToken());
            HashMap<String, ArrayList<String>> tokenMap = new HashMap<>();
            tokenMap.put("project_tokens", tokens);
            // The body is request= followed by the URL-encoded JSON object whose project_tokens
            // list holds this one token.
            jsonData = "request=" + StringUtils.urlEncode(JsonParser.parseObjectToJsonString(tokenMap));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "https://service.example/projects/info";
        RequestHandler.getInstance().sendRequestWithData(Request.Method.POST, url, jsonData,
                new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Map<String, ProjectDetails> projectTokenProjectDetailsMap;
                        try {
                            Gson gson = new Gson();
                            projectTokenProjectDetailsMap = gson.fromJson(response, new
                                    TypeToken<HashMap<String, ProjectDetails>>() {
                                    }.getType()
                            );
                            ProjectDetails pd1 = projectTokenProjectDetailsMap == null ? null
                                    : projectTokenProjectDetailsMap.get(pd.getToken());
                            if (pd1 == null)
                                return;
                            if (!TextUtils.isEmpty(pd1.getPreviewImageUrl())) {
                                FileUtility.deleteFile("/designs",
                                        StringUtils.getPreviewFileName(pd1.getToken()), mContext);
                                // Looked up by token because the list may have changed while the
                                // request ran; -1 means the project is gone and nothing is
                                // replaced.
                                int index = getIndexOf(pd1);
                                if (index >= 0) {
                                    mProjects.set(index, pd1);
                                    notifyDataSetChanged();
                                }
                            } else
                                rePoll(pd1);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Constants.debugLog(PreviewDrawerAdapter.class.getSimpleName(),
                                "Error : " + error.getLocalizedMessage());
                    }
                });
        return null;
    }

    /**
     * Linear search by token that returns the first match, or -1 when none matches.
     */
    private int getIndexOf(ProjectDetails pd1) {
        int size = mProjects.size();
        for (int i = 0; i < size; i++)
            if (mProjects.get(i).getToken().equals(pd1.getToken()))
                return i;
        return -1;
    }

    /**
     * The Handler binds to the looper of the thread that calls rePoll, and the next poll runs
     * after 5000 ms.
     */
    private void rePoll(final ProjectDetails pd) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPollingForProjectDetails(pd);
            }
        }, 5000);
    }

    private View.OnClickListener mImageClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is the position stored during binding.
                    mOnPreviewDrawerItemClick.onPreviewDrawerItemClicked((int) v.getTag());
                }
            };

    private View.OnClickListener mFavoriteClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Favorites exist only for projects, so in sample mode the click is ignored.
                    if (mProjects == null || v == null)
                        return;

                    // The stored flag becomes the opposite of the previous state, while the
                    // listener receives the previous state itself: a selected icon saves false and
                    // reports true. The icon's own selected state is not changed here.
                    boolean isPreviouslySelected = v.isSelected();
                    ProjectDetails projectDetails = mProjects.get((int) v.getTag());


                    PreferenceManager.getInstance(mContext).saveProjectTokenWithFavorite(
                            projectDetails.getToken(), !isPreviouslySelected);

                    mFavoriteListener.onFavoriteClick(projectDetails, isPreviouslySelected);
                }
            };

    /**
     * Receives the list position of the tapped thumbnail.
     */
    public interface OnPreviewDrawerItemClickListener {
        public void onPreviewDrawerItemClicked(int position);
    }

    /**
     * isSelected is the favorite state before the tap.
     */
    public interface FavoriteListener {
        public void onFavoriteClick(ProjectDetails projectDetails, boolean isSelected);
    }
}
