/*
 * Runs the bottom drawer of the live preview screen, where a radio-button tab bar chooses what the
 * drawer shows: room photo sources (camera, gallery, bundled samples), wall marking,
 * foreground-object tools, and four design categories split out of the fragment arguments. It
 * talks to the rest of the screen mostly through string-named NotificationManager broadcasts. It
 * sends the chosen background image, the selected design, the drawer mode and the foreground mode,
 * and it receives room, wall and projection events that move it through UIState and enable tabs
 * step by step. Camera and gallery picks go through runtime permission checks, and favorites are
 * toggled in the list at once, synced to the server, then rolled back if the request fails.
 * onCreateView must run before onActivityCreated, because the latter relies on the category lists
 * and views the former sets up.
 */
package com.hp.wallartsolutions2.livepreviewscreen.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalListView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.ToolTipPopupWindow;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.ui.PreviewBottomDrawerBaseFragment;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.common.utility.PermissionUtility;
import com.hp.wallartsolutions2.dashboard.model.MarkFavoriteDashboard;
import com.hp.wallartsolutions2.dashboard.ui.AddFavoriteDialogFragment;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.Projection;
import com.hp.wallartsolutions2.livepreviewscreen.manager.PreviewDrawerAdapter;
import com.hp.wallartsolutions2.common.utility.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drawer fragment that observes screen notifications, receives adapter item and favorite
 * callbacks, and shows tooltips on long press; click and checked-change handling come through
 * overrides of the base class methods.
 */
public class PreviewDrawerFragment extends PreviewBottomDrawerBaseFragment
        implements NotificationManager.Observer, PreviewDrawerAdapter.OnPreviewDrawerItemClickListener,
        View.OnLongClickListener, PreviewDrawerAdapter.FavoriteListener {

    /**
     * Four design lists, each paired with a lazily built adapter; the lists hold the same
     * ProjectDetails objects as mProjectsList, so a favorite flag set on one is seen by all.
     */
    private static final String TAG = PreviewDrawerFragment.class.getSimpleName();
    /**
     * Sentinel entries placed at positions 0 and 1 of mDefaultImagePaths;
     * handleDefaultWallImageItemClick relies on those positions to launch the camera or gallery
     * instead of loading a sample file.
     */
    private static final String CAMERA = "camera";
    private static final String GALLERY = "gallery";
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick; they
     * must stay distinct.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int SELECT_PICTURE = 101;
    private PreviewDrawerAdapter mDefaultWallImagesAdapter;
    private ArrayList<String> mDefaultImagePaths;
    private ArrayList<ProjectDetails> mProjectsList;
    /**
     * Output file handed to the camera app; kept across recreation through onSaveInstanceState
     * because onActivityResult reads it after the camera returns.
     */
    private File mCapturedImagePath = null;
    private ArrayList<ProjectDetails> mWallPapers;
    private ArrayList<ProjectDetails> mWallPosters;
    private ArrayList<ProjectDetails> mWallCanvas;
    private ArrayList<ProjectDetails> mWallDecals;
    private PreviewDrawerAdapter mWallPaperAdapter;
    private PreviewDrawerAdapter mWallPosterAdapter;
    private PreviewDrawerAdapter mWallCanvasAdapter;
    private PreviewDrawerAdapter mWallDecalsAdapter;


    /**
     * UI milestones fed to updateDrawerUI; OnRoomImageAdded's name() also serves as a notification
     * name, so renaming that constant changes the broadcast string its senders must match.
     */
    public enum UIState {
        OnRoomImageAdded,
        OnEmptyRoom,
        OnWallMarkerSelected,
        OnWallCreated,
        onWallDeleted,
        OnWallEditMode,
        onWallEditDone,
        onWallPaperSelected,
        onWallPosterSelected,
        onWallCanvasSelected,
        onWallDecalSelected
    }

    /**
     * One-time flags: each arrow guide is requested at most once per fragment instance, then
     * cleared; they are not saved, so a recreated fragment shows the guides again.
     */
    private boolean mShouldShowPhotosHelp = true;
    private boolean mShouldShowMarkerHelp = true;
    private boolean mShouldShowforeGrndHelp = true;
    private boolean mShouldShowWallPaperHelp = true;
    private boolean mShouldShowWallPosterHelp = true;
    private boolean mShouldShowWallCanvasHelp = true;
    private boolean mShouldShowWallDecalHelp = true;
    private boolean mShouldShowRefillHelp = true;
    private boolean mShouldShowAutoForegroundHelp = true;
    private boolean mShouldShowManualRefillHelp = true;
    /**
     * Defaults to true when no arguments exist, but readIntentExtras overwrites it with
     * getBoolean, which yields false when a bundle exists without the key.
     */
    private boolean mShouldDownloadImage = true;
    /**
     * Host-supplied receiver for arrow guide requests; when null, sendShowArrowGuideNotification
     * does nothing.
     */
    private OnArrowGuidShowRequestListener mOnArrowGuidShowRequestListener;
    /**
     * Last mode broadcast by notifyDrawerModeChanged; showHeader and the wall-edit states read it
     * to decide which drawer parts to hide or restore.
     */
    private DrawerMode mCurrentDrawerMode = DrawerMode.SourceSelectionMode;
    /**
     * Set when entering wall edit mode hides a visible design list, so onWallEditDone or
     * onWallDeleted knows the drawer must be brought back or kept hidden.
     */
    private boolean mDrawerHiddenMode = false;
    private View mDrawerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View bottomDrawerView = inflater.inflate(R.layout.bottom_drawer_fragment_layout_preview_screen,
                container, false);
        // Must come before inflateBottomBarControls, because setupBottomBarControls shows a
        // category tab only when readIntentExtras has filled that category's list.
        readIntentExtras(getArguments());
        inflateBottomBarControls(inflater, bottomDrawerView);
        setClickListeners(bottomDrawerView);
        // These view fields are declared in the base class; they must be assigned before
        // setLongClickListenerToShowToolTips, which uses mBtnHideShow directly.
        mTextHeaderTextView = (TextView) bottomDrawerView.findViewById(R.id.text_header);
        mBtnNext = (TextView) bottomDrawerView.findViewById(R.id.btn_next);
        mBtnPrevious = (TextView) bottomDrawerView.findViewById(R.id.btn_previous);
        mBtnHideShow = (ImageButton) bottomDrawerView.findViewById(R.id.btn_hide_show);
        mScrollContainer = bottomDrawerView.findViewById(R.id.scroll_container);
        mDrawerView = bottomDrawerView.findViewById(R.id.view_to_show);
        setLongClickListenerToShowToolTips(bottomDrawerView);
        return bottomDrawerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the camera output path saved in onSaveInstanceState so a capture that finishes
        // after the activity was recreated can still be read in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("captured_image_path") != null) {
            mCapturedImagePath = new File(savedInstanceState.getString("captured_image_path"));
        }
        // Runs here rather than in onCreateView's path, but depends on mProjectsList already read
        // from the arguments there.
        setProjectsFavorite();
        View view = getView();
        if (view != null) {
            // setupBottomDrawerList has to precede updateDrawerUI(OnEmptyRoom): checking the
            // photo-source tab can trigger onCheckedChanged, which builds the photo adapter from
            // mDefaultImagePaths and sets it on mBottomDrawerListView.
            setupBottomDrawerList(view);
        }
        // Observers are added before the initial state so events broadcast from now on update this
        // drawer.
        registerForNotifications();
        updateDrawerUI(UIState.OnEmptyRoom);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCapturedImagePath != null) {
            outState.putString("captured_image_path", mCapturedImagePath.getAbsolutePath());
        }
    }

    /**
     * Marks as favorite each project whose token appears in the stored favorites list, checking
     * every favorite against every project. For each stored token only the first project with that
     * token is marked, and no project is ever reset to false here. Nothing happens when either
     * list is null or the favorites list is empty.
     */
    private void setProjectsFavorite() {
        List<String> mProjectFavList = PreferenceManager.getInstance(getActivity()).getDashboardDesignFavouritesList();
        if (mProjectFavList != null && mProjectFavList.size() > 0 && mProjectsList != null) {
            int likedListSize = mProjectFavList.size();
            for (int likedIndex = 0; likedIndex < likedListSize; likedIndex++) {
                String likedItemToken = mProjectFavList.get(likedIndex);
                int projectListSize = mProjectsList.size();
                for (int index = 0; index < projectListSize; index++) {
                    ProjectDetails projectDetail = mProjectsList.get(index);
                    String projectToken = projectDetail.getToken();
                    if (projectToken != null && projectToken.equals(likedItemToken)) {
                        projectDetail.setFavorite(true);
                        break;
                    }

                }
            }
        }
    }

    /**
     * Sets no arguments, so readIntentExtras receives no bundle, the category lists stay null and
     * every design tab stays hidden.
     */
    public static PreviewDrawerFragment createInstance() {
        PreviewDrawerFragment fragment = new PreviewDrawerFragment();
        return fragment;
    }

    /**
     * Copies the download flag and splits the project list by category string into four lists:
     * "wallpaper", "poster", "canvas" and "cutout"; projects with any other category are left out
     * of all four. Without a bundle the four lists stay null, which setupBottomBarControls treats
     * as empty.
     */
    private void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            mShouldDownloadImage = bundle.getBoolean("download_project_preview");
            mWallPapers = new ArrayList<ProjectDetails>();
            mWallPosters = new ArrayList<ProjectDetails>();
            mWallCanvas = new ArrayList<ProjectDetails>();
            mWallDecals = new ArrayList<ProjectDetails>();

            mProjectsList = bundle.getParcelableArrayList("com.hp.wallartsolutions2.projects");
            if (mProjectsList != null && mProjectsList.size() > 0) {
                for (ProjectDetails p : mProjectsList) {
                    if (p.getCategory().equals("wallpaper")) {
                        mWallPapers.add(p);
                    } else if (p.getCategory().equals("poster")) {
                        mWallPosters.add(p);
                    } else if (p.getCategory().equals("canvas")) {
                        mWallCanvas.add(p);
                    } else if (p.getCategory().equals("cutout")) {
                        mWallDecals.add(p);
                    }
                }
            }
        }
    }

    /**
     * Inflates the bottom bar layout into its container inside the drawer root, then wires its
     * radio buttons.
     */
    private void inflateBottomBarControls(LayoutInflater inflater, final View bottomDrawerView) {
        View view = inflater.inflate(R.layout.preview_bottom_bar, null, false);
        RelativeLayout bottomBarControlsContainer =
                (RelativeLayout) bottomDrawerView.findViewById(R.id.bottom_bar_controls_container);
        bottomBarControlsContainer.addView(view);
        setupBottomBarControls(bottomDrawerView);
    }

    /**
     * The photo-source tab always gets the click listener; each design tab is made visible and
     * clickable only when its list has items, so a category with no projects keeps the tab's
     * layout visibility. Registering this fragment on the group routes tab changes to
     * onCheckedChanged.
     */
    private void setupBottomBarControls(View bottomDrawerView) {
        mBottomBarRadioGroup = (RadioGroup) bottomDrawerView.findViewById(R.id.bottom_bar_radiogroup);
        RadioButton source = (RadioButton) bottomDrawerView.findViewById(R.id.btn_wallphoto_source);
        source.setOnClickListener(this);
        if (mWallPapers != null && mWallPapers.size() > 0) {
            RadioButton wallpaper = (RadioButton) bottomDrawerView.findViewById(R.id.btn_wallpaper);
            wallpaper.setVisibility(View.VISIBLE);
            wallpaper.setOnClickListener(this);
        }
        if (mWallPosters != null && mWallPosters.size() > 0) {
            RadioButton poster = (RadioButton) bottomDrawerView.findViewById(R.id.btn_wallposter);
            poster.setVisibility(View.VISIBLE);
            poster.setOnClickListener(this);
        }
        if (mWallCanvas != null && mWallCanvas.size() > 0) {
            RadioButton canvas = (RadioButton) bottomDrawerView.findViewById(R.id.btn_wallcanvas);
            canvas.setVisibility(View.VISIBLE);
            canvas.setOnClickListener(this);
        }
        if (mWallDecals != null && mWallDecals.size() > 0) {
            RadioButton decal = (RadioButton) bottomDrawerView.findViewById(R.id.btn_walldecal);
            decal.setVisibility(View.VISIBLE);
            decal.setOnClickListener(this);
        }
        mBottomBarRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * sets the LongClickListener to show the tool tip
     *
     * @param view drawer root view
     */
    private void setLongClickListenerToShowToolTips(View view) {
        // Long-press tooltips are attached to every tab, tool button, the header and the hide
        // button; onLongClick picks the text by view id.
        view.findViewById(R.id.btn_wallphoto_source).setOnLongClickListener(this);
        view.findViewById(R.id.btn_wall_marker).setOnLongClickListener(this);
        view.findViewById(R.id.btn_foreground_obj).setOnLongClickListener(this);
        view.findViewById(R.id.btn_wallpaper).setOnLongClickListener(this);
        view.findViewById(R.id.btn_wallposter).setOnLongClickListener(this);
        view.findViewById(R.id.btn_wallcanvas).setOnLongClickListener(this);
        view.findViewById(R.id.btn_walldecal).setOnLongClickListener(this);
        view.findViewById(R.id.btn_refill_drawing).setOnLongClickListener(this);
        view.findViewById(R.id.btn_automatic_eraser).setOnLongClickListener(this);
        view.findViewById(R.id.btn_manual_eraser).setOnLongClickListener(this);
        view.findViewById(R.id.text_header).setOnLongClickListener(this);
        mBtnHideShow.setOnLongClickListener(this);
    }

    /**
     * Adapters are set on the list inside the pull-to-refresh wrapper, not on the wrapper itself.
     */
    private void setupBottomDrawerList(View bottomDrawerView) {
        mPullToRefreshAdapterView =
                (PullToRefreshHorizontalListView) bottomDrawerView.findViewById(R.id.listview);
        mBottomDrawerListView = mPullToRefreshAdapterView.getRefreshableView();
        loadDefaultWallImagePaths();
    }

    /**
     * Builds the photo-source list: position 0 is the camera entry, position 1 the gallery entry,
     * and the sample file names from the asset folder follow from position 2 on.
     */
    private void loadDefaultWallImagePaths() {
        mDefaultImagePaths = new ArrayList<String>();
        mDefaultImagePaths.add(CAMERA);
        mDefaultImagePaths.add(GALLERY);
        mDefaultImagePaths.addAll(Arrays.asList(FileUtility.fetchListOfFilePaths(getActivity(),
                "Preview_sample_images")));
    }

    /**
     * These buttons all route to onClick; done_btn_textview's listener is later replaced by
     * setUpDoneBtnLayout.
     */
    private void setClickListeners(View view) {
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.btn_hide_show).setOnClickListener(this);
        view.findViewById(R.id.btn_left_indicator).setOnClickListener(this);
        view.findViewById(R.id.btn_right_indicator).setOnClickListener(this);
        view.findViewById(R.id.btn_previous).setOnClickListener(this);
        view.findViewById(R.id.btn_refill_drawing).setOnClickListener(this);
        view.findViewById(R.id.btn_automatic_eraser).setOnClickListener(this);
        view.findViewById(R.id.btn_manual_eraser).setOnClickListener(this);
        view.findViewById(R.id.done_btn_textview).setOnClickListener(this);
    }

    /**
     * Subscribes this fragment to the events that update handles.
     */
    private void registerForNotifications() {
        NotificationManager.getInstance().addObserver(UIState.OnRoomImageAdded.name(), this);
        NotificationManager.getInstance().addObserver("wall_created", this);
        NotificationManager.getInstance().addObserver("in_wall_edit_mode", this);
        NotificationManager.getInstance().addObserver("room_reset", this);
        NotificationManager.getInstance().addObserver("mask_created", this);
        NotificationManager.getInstance().addObserver("projection_list_empty", this);
        NotificationManager.getInstance().addObserver("projection_list_not_empty", this);
        NotificationManager.getInstance().addObserver("show_hide_bottom_drawer", this);
        NotificationManager.getInstance().addObserver("show_preview_drawer", this);
    }

    /***
     * show tool tip window on longClick event
     *
     * @param view anchor view for the tool tip
     */
    private void showToolTipWindow(View view, String header, String description) {
        ToolTipPopupWindow toolTip = new ToolTipPopupWindow(getActivity(), description,
                header, R.layout.tooltip_layout);
        toolTip.show(view);
    }


    /**
     * Returning true consumes the long press, so lifting the finger does not also deliver onClick
     * to the same view.
     */
    @Override
    public boolean onLongClick(View v) {
        // Skips the tooltip when the fragment no longer has a view, yet still returns true below.
        if (getView() != null) {
            switch (v.getId()) {
                case R.id.btn_hide_show:
                    showToolTipWindow(v, getString(R.string.tt_header_hide_drawer),
                            getString(R.string.tt_des_hide_drawer));
                    break;
                case R.id.btn_refill_drawing:
                    showToolTipWindow(v, getString(R.string.btn_text_refill),
                            getString(R.string.tt_des_refill));
                    break;
                case R.id.btn_automatic_eraser:
                    showToolTipWindow(v, getString(R.string.automatic_detection_text),
                            getString(R.string.tt_des_auto_detection));
                    break;
                case R.id.btn_manual_eraser:
                    showToolTipWindow(v, getString(R.string.manual_detection_text),
                            getString(R.string.tt_des_manual_detection));
                    break;
                case R.id.text_header:
                    // The header tooltip describes the currently checked tab. If no tab matches
                    // the helper switches, both helpers return an empty string and no tooltip is
                    // shown; for example the checked id is -1 when nothing is checked.
                    int selectedRadioBtnId = mBottomBarRadioGroup.getCheckedRadioButtonId();
                    String header = getToolTipHeader(selectedRadioBtnId);
                    String desText = getToolTipMessage(selectedRadioBtnId);
                    if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(desText)) {
                        showToolTipWindow(v, header, desText);
                    }
                    break;
                case R.id.btn_wallphoto_source:
                    showToolTipWindow(v, getString(R.string.tt_header_photo_source),
                            getString(R.string.tt_des_photo_source));
                    break;
                case R.id.btn_wall_marker:
                    showToolTipWindow(v, getString(R.string.tt_header_marker),
                            getString(R.string.tt_des_marker));
                    break;
                case R.id.btn_foreground_obj:
                    showToolTipWindow(v, getString(R.string.tt_header_foreground),
                            getString(R.string.tt_des_foreground));
                    break;
                case R.id.btn_wallpaper:
                    showToolTipWindow(v, getString(R.string.tt_header_wallpaper),
                            getString(R.string.tt_des_wallpaper));
                    break;
                case R.id.btn_wallposter:
                    showToolTipWindow(v, getString(R.string.tt_header_wallposter),
                            getString(R.string.tt_des_wallposter));
                    break;
                case R.id.btn_wallcanvas:
                    showToolTipWindow(v, getString(R.string.tt_header_wallcanvas),
                            getString(R.string.tt_des_wallcanvas));
                    break;
                case R.id.btn_walldecal:
                    showToolTipWindow(v, getString(R.string.cutout),
                            getString(R.string.tt_des_walldecal));
                    break;
            }
        }
        return true;
    }

    /***
     * return header for tool tip
     *
     * @param id radioButton id
     * @return header
     */
    private String getToolTipHeader(int id) {
        // Returns an empty string for ids without a case, which onLongClick treats as no tooltip.
        String string = "";
        switch (id) {
            case R.id.btn_wallphoto_source:
                string = getString(R.string.tt_header_photo_source);
                break;
            case R.id.btn_wall_marker:
                string = getString(R.string.tt_header_marker);
                break;
            case R.id.btn_foreground_obj:
                string = getString(R.string.tt_header_foreground);
                break;
            case R.id.btn_wallpaper:
                string = getString(R.string.tt_header_wallpaper);
                break;
            case R.id.btn_wallposter:
                string = getString(R.string.tt_header_wallposter);
                break;
            case R.id.btn_wallcanvas:
                string = getString(R.string.tt_header_wallcanvas);
                break;
            case R.id.btn_walldecal:
                string = getString(R.string.cutout);
                break;
        }
        return string;
    }

    /***
     * return description for tool tip
     *
     * @param id radioButton id
     * @return description
     */
    private String getToolTipMessage(int id) {
        // Same id-to-text mapping as getToolTipHeader but for the description; the two switches
        // must cover the same ids for the header tooltip to appear.
        String string = "";
        switch (id) {
            case R.id.btn_wallphoto_source:
                string = getString(R.string.tt_des_photo_source);
                break;
            case R.id.btn_wall_marker:
                string = getString(R.string.tt_des_marker);
                break;
            case R.id.btn_foreground_obj:
                string = getString(R.string.tt_des_foreground);
                break;
            case R.id.btn_wallpaper:
                string = getString(R.string.tt_des_wallpaper);
                break;
            case R.id.btn_wallposter:
                string = getString(R.string.tt_des_wallposter);
                break;
            case R.id.btn_wallcanvas:
                string = getString(R.string.tt_des_wallcanvas);
                break;
            case R.id.btn_walldecal:
                string = getString(R.string.tt_des_walldecal);
                break;
        }
        return string;
    }


    @Override
    public void onClick(View v) {

        // The base class handles the click first; the cases below add this drawer's behavior.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_hide_show:
                // Hiding the drawer also tells observers to reset the room view, as the navigation
                // and tool buttons below do.
                hideDrawerView();
                NotificationManager.getInstance().notifyObservers("reset_roomview", null);
                break;

            case R.id.btn_next:
                handleNextBtnClick();
                NotificationManager.getInstance().notifyObservers("reset_roomview", null);
                break;

            case R.id.btn_refill_drawing:
                // The three foreground tools follow one pattern: log the screen, broadcast the
                // chosen projection type, swap the bottom bar for the done layout with the tool's
                // hint text, and request the tool's arrow guide once.
                GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_markforegroundobjects_refill));
                notifyForegroundSelectedModeChanged(Projection.ProjectionType.Refill);
                showDoneBtnLayout(true, getView());
                setUpDoneBtnLayout(getString(R.string.refill_erased_text), DrawerMode.ForgroundProjectionMode);
                if (mShouldShowRefillHelp) {
                    sendShowArrowGuideNotification(R.id.mode_hint_textview,
                            R.string.arrow_msg_refill,
                            R.drawable.arrow_3);
                    mShouldShowRefillHelp = false;
                }

                NotificationManager.getInstance().notifyObservers("reset_roomview", null);
                break;

            case R.id.btn_automatic_eraser:
                GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_markforegroundobjects_automatic));
                notifyForegroundSelectedModeChanged(Projection.ProjectionType.Automatic);
                showDoneBtnLayout(true, getView());
                setUpDoneBtnLayout(getString(R.string.automatic_detection_text), DrawerMode.ForgroundProjectionMode);
                if (mShouldShowAutoForegroundHelp) {
                    sendShowArrowGuideNotification(R.id.mode_hint_textview,
                            R.string.arrow_msg__auto_detection,
                            R.drawable.arrow_3);
                    mShouldShowAutoForegroundHelp = false;
                }
                NotificationManager.getInstance().notifyObservers("reset_roomview", null);
                break;

            case R.id.btn_manual_eraser:
                GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_markforegroundobjects_manual));
                notifyForegroundSelectedModeChanged(Projection.ProjectionType.Manual);
                showDoneBtnLayout(true, getView());
                setUpDoneBtnLayout(getString(R.string.manual_detection_text),
                        DrawerMode.ForgroundProjectionMode);
                if (mShouldShowManualRefillHelp) {
                    sendShowArrowGuideNotification(R.id.mode_hint_textview,
                            R.string.arrow_msg_manual_detection,
                            R.drawable.arrow_3);
                    mShouldShowManualRefillHelp = false;
                }
                NotificationManager.getInstance().notifyObservers("reset_roomview", null);
                break;

            case R.id.btn_previous:
                handlePrevBtnClick();
                NotificationManager.getInstance().notifyObservers("reset_roomview", null);
                break;

            case R.id.btn_share:
                setDataForSharing();
                showPopup(getActivity(), v);
                break;

            case R.id.btn_wallphoto_source:
            case R.id.btn_wallpaper:
            case R.id.btn_wallposter:
            case R.id.btn_wallcanvas:
            case R.id.btn_walldecal:
                // A RadioGroup reports no change when the already checked button is tapped again,
                // so re-tapping the current tab while the drawer is hidden calls onCheckedChanged
                // by hand to show the drawer again.
                if (mBottomBarRadioGroup.getCheckedRadioButtonId() == v.getId()) {
                    if (mDrawerView.getVisibility() == View.GONE) {
                        onCheckedChanged(mBottomBarRadioGroup, v.getId());
                    }
                }
                break;
        }
    }

    /**
     * Shows only the header strip: the drawer view is visible but its scrolling list is hidden.
     * The hide button is removed in the foreground and wall-marker modes, so mCurrentDrawerMode
     * must be updated before this runs, as onCheckedChanged does.
     */
    private void showHeader() {
        sendDrawerBtnShowHideNotification(false);
        mDrawerView.setVisibility(View.VISIBLE);
        mScrollContainer.setVisibility(View.GONE);
        mBtnHideShow.setVisibility(View.VISIBLE);
        if (mCurrentDrawerMode == DrawerMode.ForgroundProjectionMode
                || mCurrentDrawerMode == DrawerMode.WallMarkerMode) {
            mBtnHideShow.setVisibility(View.GONE);
        }
    }

    /**
     * show drawer view
     */
    private void showDrawerView() {
        // Shows the whole drawer including its list and sets the hide button's icon for
        // collapsing; passing false tells observers the drawer is open.
        sendDrawerBtnShowHideNotification(false);
        mDrawerView.setVisibility(View.VISIBLE);
        mScrollContainer.setVisibility(View.VISIBLE);
        mBtnHideShow.setVisibility(View.VISIBLE);
        mBtnHideShow.setImageResource(R.drawable.drawer_hide);
    }

    /**
     * hide drawer view
     */

    private void hideDrawerView() {
        // Hides the drawer and its hide button; passing true tells observers the drawer is closed.
        sendDrawerBtnShowHideNotification(true);
        mBtnHideShow.setVisibility(View.GONE);
        mDrawerView.setVisibility(View.GONE);
    }

    private void setHeaderText(String text) {
        mTextHeaderTextView.setText(text);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, final int checkedId) {
        // The Next and Previous buttons are refreshed for every change, even before the fragment
        // is attached.
        super.onCheckedChanged(group, checkedId);
        updateNextPrevBtns();

        // Only act once the fragment is attached to its activity.
        if (isAdded()) {
            // Each tab logs its screen, sets the header, broadcasts the new drawer mode, toggles
            // the foreground controls, then shows either the full drawer (photos and design lists)
            // or just the header (marker and foreground tools), and requests its arrow guide once.
            switch (checkedId) {
                case R.id.btn_wallphoto_source:
                    GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_photos));
                    // The photo adapter is built once and reused, so later changes to
                    // mDefaultImagePaths need a notifyDataSetChanged on it.
                    if (mDefaultWallImagesAdapter == null) {
                        mDefaultWallImagesAdapter = new PreviewDrawerAdapter(getActivity(),
                                mDefaultImagePaths, this);
                        mDefaultWallImagesAdapter.setPreviewDrawerItemClickListener(this);
                    }
                    setHeaderText(getString(R.string.tt_header_photo_source));
                    mBottomDrawerListView.setAdapter(mDefaultWallImagesAdapter);
                    notifyDrawerModeChanged(DrawerMode.SourceSelectionMode);
                    showForegroundProjectionControls(false);
                    showDrawerView();
                    if (mShouldShowPhotosHelp) {
                        sendShowArrowGuideNotification(R.id.text_header,
                                R.string.arrow_msg_photos,
                                R.drawable.arrow_2);
                        mShouldShowPhotosHelp = false;
                    }
                    break;
                case R.id.btn_wall_marker:
                    GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_wallmarker));
                    setHeaderText(getString(R.string.tt_header_marker));
                    notifyDrawerModeChanged(DrawerMode.WallMarkerMode);
                    showForegroundProjectionControls(false);
                    showHeader();
                    if (mShouldShowMarkerHelp) {
                        sendShowArrowGuideNotification(R.id.text_header,
                                R.string.arrow_msg_marker,
                                R.drawable.arrow_2);
                        // Marker mode requests two guides at once, one at the header and one at
                        // the settings button.
                        sendShowArrowGuideNotification(R.id.btn_settings,
                                R.string.arrow_msg_settings,
                                R.drawable.arrow_4);
                        mShouldShowMarkerHelp = false;
                    }
                    break;
                case R.id.btn_foreground_obj:
                    GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_markforegroundobjects));
                    setHeaderText(getString(R.string.tt_header_foreground));
                    notifyDrawerModeChanged(DrawerMode.ForgroundProjectionMode);
                    showForegroundProjectionControls(true);
                    showHeader();
                    if (mShouldShowforeGrndHelp) {
                        sendShowArrowGuideNotification(R.id.text_header,
                                R.string.arrow_msg_foreGrnd,
                                R.drawable.arrow_2);
                        mShouldShowforeGrndHelp = false;
                    }
                    break;
                case R.id.btn_wallpaper:
                    GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_selectdesigns));
                    // Each design adapter is created on first selection and cached, so the
                    // download flag is applied only when it is built; wall posters, canvases and
                    // decals below follow the same pattern.
                    if (mWallPaperAdapter == null) {
                        mWallPaperAdapter = new PreviewDrawerAdapter(getActivity(), mWallPapers, "wallpaper", this);
                        mWallPaperAdapter.setShouldDownloadImageFlag(mShouldDownloadImage);
                        mWallPaperAdapter.setPreviewDrawerItemClickListener(this);
                    }

                    setHeaderText(getString(R.string.preview_drawer_wallcovers_title));
                    mBottomDrawerListView.setAdapter(mWallPaperAdapter);
                    notifyDrawerModeChanged(DrawerMode.WallPaperMode);
                    showForegroundProjectionControls(false);
                    showDrawerView();
                    if (mShouldShowWallPaperHelp) {
                        sendShowArrowGuideNotification(R.id.text_header,
                                R.string.arrow_msg_wallpaper,
                                R.drawable.arrow_2);
                        mShouldShowWallPaperHelp = false;
                    }
                    break;
                case R.id.btn_wallposter:
                    GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_selectdesigns));
                    if (mWallPosterAdapter == null) {
                        mWallPosterAdapter = new PreviewDrawerAdapter(getActivity(), mWallPosters, "poster", this);
                        mWallPosterAdapter.setShouldDownloadImageFlag(mShouldDownloadImage);
                        mWallPosterAdapter.setPreviewDrawerItemClickListener(this);
                    }
                    setHeaderText(getString(R.string.preview_drawer_wallposters_title));
                    mBottomDrawerListView.setAdapter(mWallPosterAdapter);
                    notifyDrawerModeChanged(DrawerMode.WallPosterMode);
                    showForegroundProjectionControls(false);
                    showDrawerView();
                    if (mShouldShowWallPosterHelp) {
                        sendShowArrowGuideNotification(R.id.text_header,
                                R.string.arrow_msg_wallposter,
                                R.drawable.arrow_2);
                        mShouldShowWallPosterHelp = false;
                    }
                    break;
                case R.id.btn_wallcanvas:
                    GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_selectdesigns));
                    if (mWallCanvasAdapter == null) {
                        mWallCanvasAdapter = new PreviewDrawerAdapter(getActivity(), mWallCanvas, "canvas", this);
                        mWallCanvasAdapter.setShouldDownloadImageFlag(mShouldDownloadImage);
                        mWallCanvasAdapter.setPreviewDrawerItemClickListener(this);
                    }
                    setHeaderText(getString(R.string.preview_drawer_wallcanvases_title));
                    mBottomDrawerListView.setAdapter(mWallCanvasAdapter);
                    notifyDrawerModeChanged(DrawerMode.WallCanvasMode);
                    showForegroundProjectionControls(false);
                    showDrawerView();
                    if (mShouldShowWallCanvasHelp) {
                        sendShowArrowGuideNotification(R.id.text_header,
                                R.string.arrow_msg_wallcanvas,
                                R.drawable.arrow_2);
                        mShouldShowWallCanvasHelp = false;
                    }
                    break;
                case R.id.btn_walldecal:
                    GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_selectdesigns));
                    if (mWallDecalsAdapter == null) {
                        mWallDecalsAdapter = new PreviewDrawerAdapter(getActivity(), mWallDecals, "cutout", this);
                        mWallDecalsAdapter.setShouldDownloadImageFlag(mShouldDownloadImage);
                        mWallDecalsAdapter.setPreviewDrawerItemClickListener(this);
                    }
                    setHeaderText(getString(R.string.preview_drawer_walldecals_title));
                    mBottomDrawerListView.setAdapter(mWallDecalsAdapter);
                    notifyDrawerModeChanged(DrawerMode.WallDecalMode);
                    showForegroundProjectionControls(false);
                    showDrawerView();
                    if (mShouldShowWallDecalHelp) {
                        sendShowArrowGuideNotification(R.id.text_header,
                                R.string.arrow_msg_waldecal,
                                R.drawable.arrow_2);
                        mShouldShowWallDecalHelp = false;
                    }
                    break;
            }
        }
    }

    @Override
    public void onPreviewDrawerItemClicked(int position) {
        // The tapped position indexes the list behind the currently checked tab, which is the same
        // list given to that tab's adapter.
        int checkedBtnId = mBottomBarRadioGroup.getCheckedRadioButtonId();
        switch (checkedBtnId) {
            case R.id.btn_wallphoto_source:
                handleDefaultWallImageItemClick(position);
                break;
            case R.id.btn_wallpaper:
                updateDrawerUI(UIState.onWallPaperSelected);
                handleWallPaperItemClick(position);
                break;
            case R.id.btn_wallposter:
                updateDrawerUI(UIState.onWallPosterSelected);
                handleWallPosterItemClick(position);
                break;
            case R.id.btn_wallcanvas:
                updateDrawerUI(UIState.onWallCanvasSelected);
                handleWallCanvasItemClick(position);
                break;
            case R.id.btn_walldecal:
                updateDrawerUI(UIState.onWallDecalSelected);
                handleWallDecalItemClick(position);
                break;
        }
    }

    /**
     * Each category handler sends the chosen project under the projects key as a
     * "wall_image_selected" broadcast; the position must be valid for that category's list.
     */
    private void handleWallPosterItemClick(int position) {
        ProjectDetails pd = mWallPosters.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.hp.wallartsolutions2.projects", pd);
        NotificationManager.getInstance().notifyObservers("wall_image_selected",
                bundle);
    }

    private void handleWallCanvasItemClick(int position) {
        ProjectDetails pd = mWallCanvas.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.hp.wallartsolutions2.projects", pd);
        NotificationManager.getInstance().notifyObservers("wall_image_selected",
                bundle);
    }

    private void handleWallPaperItemClick(int position) {
        ProjectDetails pd = mWallPapers.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.hp.wallartsolutions2.projects", pd);
        NotificationManager.getInstance().notifyObservers("wall_image_selected", bundle);
    }

    private void handleWallDecalItemClick(int position) {
        ProjectDetails pd = mWallDecals.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.hp.wallartsolutions2.projects", pd);
        NotificationManager.getInstance().notifyObservers("wall_image_selected", bundle);
    }

    /**
     * Positions 0 and 1 are the camera and gallery sentinels added first in
     * loadDefaultWallImagePaths. Any later position is a sample name, prefixed with its folder;
     * for example position 2 becomes "Preview_sample_images" + separator + the first fetched name.
     */
    private void handleDefaultWallImageItemClick(int position) {
        if (position == 0) {//CAMERA
            GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_photos_camera));
            checkPermissionAndLaunchCamera();
        } else if (position == 1) { //GALLERY
            GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.livepreview_photos_library));
            checkPermissionAndLaunchGallery();
        } else {
            String path = "Preview_sample_images" + File.separator + mDefaultImagePaths.get(position);
            sendSelectedImageForPreviewRoom(path);
        }
    }

    /**This method notifies observers to set the given image as the room background.
     * @param imagePath path of the image
     */
    private void sendSelectedImageForPreviewRoom(String imagePath) {
        // Observers read the path under "background_image_path_key"; it may be an asset-relative
        // sample path or an absolute file path from the camera or gallery.
        Bundle data = new Bundle();
        data.putString("background_image_path_key", imagePath);
        NotificationManager.getInstance().notifyObservers("set_background_image", data);
    }

    /**
     * Launches the camera only when both camera and storage permission are granted. If neither
     * permission reports a rationale, a dialog offers the app settings instead of a request.
     * Otherwise only the missing permissions are requested under one code. For example, camera
     * granted, storage missing and a storage rationale reported reaches the last branch, which
     * asks for storage alone.
     */
    private void checkPermissionAndLaunchCamera() {
        boolean cameraPermissionGranted =
                PermissionUtility.hasPermission(getActivity(), Manifest.permission.CAMERA);
        boolean storagePermissionGranted =
                PermissionUtility.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermissionGranted && storagePermissionGranted) {
            launchCameraActivity();
        } else if (!PermissionUtility.shouldShowRationale(getActivity(), Manifest.permission.CAMERA)
                && !PermissionUtility.shouldShowRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Goto Permission Settings?");
            dialog.setMessage("CAMERA & STORAGE permissions are required for taking picture and save it.");
            dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtility.goToAppSettings(getActivity());
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        } else if (!cameraPermissionGranted && !storagePermissionGranted) {
            PermissionUtility.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.CAMERA_STORAGE_PERMISSION_CODE);
        } else if (!cameraPermissionGranted) {
            PermissionUtility.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    Constants.CAMERA_STORAGE_PERMISSION_CODE);
        } else {
            PermissionUtility.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.CAMERA_STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * The output file is stored in mCapturedImagePath before the camera starts, because the
     * capture result carries no path and onActivityResult reads this field.
     */
    private void launchCameraActivity() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCapturedImagePath = FileUtility.getOutputMediaFileForImageCapture();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCapturedImagePath));
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Opens the picker if storage permission is granted; requests it when a rationale is reported;
     * otherwise shows the settings dialog.
     */
    private void checkPermissionAndLaunchGallery() {
        boolean storagePermissionGranted =
                PermissionUtility.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermissionGranted) {
            launchGalleryToPickImage();
        } else if (PermissionUtility.shouldShowRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtility.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.STORAGE_PERMISSION_CODE);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Goto Permission Settings?");
            dialog.setMessage("STORAGE permission is required for reading & writing picture.");
            dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtility.goToAppSettings(getActivity());
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }

    /**
     * ACTION_GET_CONTENT with an image type lets any image provider answer, so the returned URI
     * may be a media, document or other content URI, which getRealPathFromURI has to handle.
     */
    private void launchGalleryToPickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each grant re-runs the matching check method instead of launching directly, so every
        // condition is verified again; a denial does nothing.
        switch (requestCode) {
            case Constants.STORAGE_PERMISSION_CODE:
                // Only the first result is checked, since the storage request asks for one
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionAndLaunchGallery();
                }
                break;
            case Constants.CAMERA_STORAGE_PERMISSION_CODE:
                if (grantResults.length > 0) {
                    // The loop leaves permissionGranted true only if every result is granted; for
                    // example results of granted then denied give true and then false, so the
                    // camera is not retried.
                    boolean permissionGranted = true;
                    for (int grantResult : grantResults) {
                        if (permissionGranted && (grantResult == PackageManager.PERMISSION_GRANTED)) {
                            permissionGranted = true;
                        } else
                            permissionGranted = false;
                    }
                    if (permissionGranted) {
                        checkPermissionAndLaunchCamera();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The capture is registered with the media scanner before being used as the room
                // background.
                notifyImageCaptureToMedia(mCapturedImagePath.getAbsolutePath());
                sendSelectedImageForPreviewRoom(mCapturedImagePath.getAbsolutePath());
            }
        } else if (requestCode == SELECT_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                onPhotoSelected(data, false);
            }
        }
    }

    /**
     * Resolves the picked URI to a file path and sends it as the background. An
     * IllegalArgumentException on the first attempt falls back to createStreamAndGetImage, which
     * calls back in with triedOnce true, so a second failure shows an error toast instead of
     * retrying again. Null data, a null URI or a null path send nothing.
     */
    private void onPhotoSelected(Intent data, boolean triedOnce) {
        if (null != data) {
            try {
                Uri uri = data.getData();
                if(uri != null){
                    String path = getRealPathFromURI(uri);
                    if(path != null) {
                        sendSelectedImageForPreviewRoom(path);
                    }}
            } catch (SecurityException e) {
                e.printStackTrace();
                DialogUtils.showToast(getString(R.string.unknown_error), getActivity());
            } catch (IllegalArgumentException e) {
                if (!triedOnce) {
                    createStreamAndGetImage(data.getData());
                } else {
                    DialogUtils.showToast(getString(R.string.unknown_error), getActivity());
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                DialogUtils.showToast(getString(R.string.unknown_error), getActivity());
            }
        }
    }

    /**
     * Fallback for URIs that cannot be mapped to a path: decodes the image from the content
     * stream, inserts it into the media store and retries onPhotoSelected with the returned URI.
     * If the stream cannot be opened, the original URI is retried instead; both retries pass
     * triedOnce true, which stops further fallbacks.
     */
    private void createStreamAndGetImage(Uri contentURI) {
        InputStream is = null;
        try {
            is = getActivity().getContentResolver().openInputStream(contentURI);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (is != null) {
            Bitmap image = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (image != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), image, "imgzzzzzz", null);
                Uri uri = Uri.parse(path);
                Intent data = new Intent();
                data.setData(uri);
                onPhotoSelected(data, true);
            }
        } else {
            Intent data = new Intent();
            data.setData(contentURI);
            onPhotoSelected(data, true);
        }
    }

    private String getRealPathFromURI(Uri contentURI) throws SecurityException, IllegalArgumentException, IllegalStateException {
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String uriString = contentURI.toString();
            if (!uriString.startsWith("content://media/external")) {
                String wholeID = DocumentsContract.getDocumentId(contentURI);
                // A document id without a colon cannot be split, and the IllegalArgumentException
                // thrown here is what onPhotoSelected catches to try the stream fallback.
                if (!wholeID.contains(":")) {
                    throw new IllegalArgumentException("Document id has no type prefix");
                }
                String id = wholeID.split(":")[1];
                String[] column = {MediaStore.Images.Media.DATA};
                String sel = MediaStore.Images.Media._ID + "=?";
                Cursor cursor = getActivity().getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);
                // With no cursor or no matching row, the empty default is returned.
                path = "";
                if (null != cursor) {
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            } else {
                Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
                if (null == cursor) {
                    path = contentURI.getPath();
                } else {
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cursor.getString(idx);
                    cursor.close();
                }
            }
        } else {
            Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
            if (null == cursor) {
                path = contentURI.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(idx);
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Notify media gallery about new image captured
     *
     * @param photoPath path of the captured image
     */
    private void notifyImageCaptureToMedia(String photoPath) {
        // Broadcasts a media scan request for the file so the new photo appears in gallery apps.
        Intent mediaScanIntent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Toggles the refill, automatic and manual tool row; does nothing once the fragment has no
     * view.
     */
    private void showForegroundProjectionControls(boolean shouldshow) {
        if (getView() != null) {
            View view = getView().findViewById(R.id.foreground_obj_controls_container);
            if (shouldshow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Records the mode for showHeader and updateDrawerUI, then broadcasts its ordinal, so
     * receivers decode by DrawerMode order and reordering the enum constants changes what they
     * read.
     */
    private void notifyDrawerModeChanged(DrawerMode mode) {
        mCurrentDrawerMode = mode;
        Bundle data = new Bundle();
        data.putInt("drawer_mode", mode.ordinal());
        NotificationManager.getInstance().notifyObservers("drawer_mode_changed", data);
    }

    /**
     * Observers read the flag under "show_hide_drawer": true when the drawer has just been hidden,
     * false when it is shown.
     */
    private void sendDrawerBtnShowHideNotification(boolean value) {
        Bundle data = new Bundle();
        data.putBoolean("show_hide_drawer", value);
        NotificationManager.getInstance().notifyObservers("show_hide_preview_drawer_opening_btn", data);
    }

    /**
     * Broadcast by ordinal in notifyDrawerModeChanged, so the constant order is part of the
     * message format.
     */
    public enum DrawerMode {
        SourceSelectionMode,
        WallMarkerMode,
        ForgroundProjectionMode,
        WallPaperMode,
        WallPosterMode,
        WallCanvasMode,
        WallDecalMode
    }

    @Override
    public void update(String notificationName, Bundle data) {
        // Dispatches each subscribed notification name. The "wall_created" and "in_wall_edit_mode"
        // events must carry a bundle with their boolean key, since data is read without a null
        // check. A name matching no branch is ignored.
        if (notificationName.equals(UIState.OnRoomImageAdded.name())) {
            updateDrawerUI(UIState.OnRoomImageAdded);
        } else if (notificationName.equals("wall_created")) {
            boolean isWallExists = data.getBoolean("is_wall_created");
            if (isWallExists) {
                updateDrawerUI(UIState.OnWallCreated);
            } else {
                updateDrawerUI(UIState.onWallDeleted);
            }
        } else if (notificationName.equals("in_wall_edit_mode")) {
            boolean inWallEditMode = data.getBoolean("is_in_wall_edit_mode");
            if (inWallEditMode) {
                updateDrawerUI(UIState.OnWallEditMode);
            } else {
                updateDrawerUI(UIState.onWallEditDone);
            }
        } else if (notificationName.equals("room_reset")) {
            handleRoomReset();
        } else if (notificationName.equals("mask_created")) {
            // A finished mask returns the bottom bar from the done layout to the normal tab bar.
            showDoneBtnLayout(false, getView());
        } else if (notificationName.equals("projection_list_empty")) {
            // Refill is enabled and colored only while the projection list has entries.
            enableRefill(false);
            setRefillTextColor(Color.GRAY);

        } else if (notificationName.equals("projection_list_not_empty")) {
            enableRefill(true);
            setRefillTextColor(Color.WHITE);
        } else if (notificationName.equals("show_preview_drawer")) {
            showDrawerView();
            showDoneBtnLayout(false, getView());
        }
    }

    /**
     * Drawer state machine, skipped while the fragment has no view. OnEmptyRoom allows only the
     * photo tab. A room image enables the marker tab, a created wall enables the tool and design
     * tabs, and a deleted wall returns to the marker tab. Edit mode and its end hide and restore
     * the design list. States without a case here, such as onWallPaperSelected, leave the drawer
     * unchanged.
     */
    private void updateDrawerUI(UIState state) {
        if (getView() != null) {
            switch (state) {
                case OnEmptyRoom:
                    setEnabledForRadioButtons(false, R.id.btn_wall_marker, R.id.btn_foreground_obj,
                            R.id.btn_wallpaper, R.id.btn_wallposter, R.id.btn_wallcanvas, R.id.btn_walldecal);
                    if (mBottomBarRadioGroup != null) {
                        RadioButton btnWallPhoto = (RadioButton) mBottomBarRadioGroup.findViewById(R.id.btn_wallphoto_source);
                        // Checking the photo tab can trigger onCheckedChanged, which installs the
                        // photo adapter and opens the drawer.
                        btnWallPhoto.setChecked(true);
                    }
                    mBtnHideShow.setEnabled(false);
                    // Next Drawer Button
                    updateNextPrevBtns();
                    break;
                case OnRoomImageAdded:
                    hideDrawerView();
                    mBtnHideShow.setEnabled(true);
                    setEnabledForRadioButtons(true, R.id.btn_wall_marker);
                    ((RadioButton) mBottomBarRadioGroup.findViewById(R.id.btn_wall_marker)).setChecked(true);
                    if (getView() != null) {
                        showDoneBtnLayout(false, getView());
                    }
                    showHeader();
                    break;
                case OnWallCreated:
                    setEnabledForRadioButtons(true, R.id.btn_foreground_obj, R.id.btn_wallposter,
                            R.id.btn_wallpaper, R.id.btn_wallcanvas, R.id.btn_walldecal);
                    updateNextPrevBtns();
                    break;
                case onWallDeleted:
                    setEnabledForRadioButtons(false, R.id.btn_foreground_obj,
                            R.id.btn_wallposter, R.id.btn_wallpaper, R.id.btn_wallcanvas, R.id.btn_walldecal);
                    // If edit mode had hidden the design list, the drawer is kept hidden as the
                    // selection moves back to the marker tab.
                    if (mDrawerHiddenMode) hideDrawerView();
                    setEnabledForRadioButtons(true, R.id.btn_wall_marker);
                    ((RadioButton) mBottomBarRadioGroup.findViewById(R.id.btn_wall_marker)).setChecked(true);
                    updateNextPrevBtns();
                    break;
                case OnWallEditMode:
                    if (getView() != null) {
                        showDoneBtnLayout(true, getView());
                        // Passing WallMarkerMode makes the Done button send "wall_edit_done"
                        // instead of clearing the foreground tool.
                        setUpDoneBtnLayout(getResources().getString(R.string.edit_wall_markings),
                                DrawerMode.WallMarkerMode);
                    }
                    // Only a visible design list is hidden for editing, and mDrawerHiddenMode
                    // records that so onWallEditDone can reopen it.
                    if (mDrawerView.getVisibility() == View.VISIBLE && (
                            mCurrentDrawerMode == DrawerMode.WallPaperMode
                                    || mCurrentDrawerMode == DrawerMode.WallCanvasMode
                                    || mCurrentDrawerMode == DrawerMode.WallPosterMode
                                    || mCurrentDrawerMode == DrawerMode.WallDecalMode)) {
                        hideDrawerView();
                        mDrawerHiddenMode = true;
                    }
                    sendDrawerBtnShowHideNotification(false);
                    NotificationManager.getInstance().notifyObservers("invalidate_room", null);
                    break;
                case onWallEditDone:
                    // After editing in a design mode, the drawer is reopened if edit mode hid it;
                    // if it was already closed, observers are told it is hidden again.
                    if (mCurrentDrawerMode == DrawerMode.WallPaperMode
                            || mCurrentDrawerMode == DrawerMode.WallCanvasMode
                            || mCurrentDrawerMode == DrawerMode.WallPosterMode
                            || mCurrentDrawerMode == DrawerMode.WallDecalMode) {
                        if (mDrawerHiddenMode) {
                            showDrawerView();
                            mDrawerHiddenMode = false;
                        } else if (mDrawerView.getVisibility() == View.GONE) {
                            sendDrawerBtnShowHideNotification(true);
                        }
                    }
                    showDoneBtnLayout(false, getView());
                    break;
            }
        }
    }


    /**
     * Shows the done layout with a hint and binds Done to the given mode: foreground mode resets
     * the projection type to None, any other mode broadcasts the end of wall editing. This
     * replaces the listener setClickListeners put on done_btn_textview, so afterwards Done taps
     * are handled here rather than in onClick. It needs the fragment's view to exist.
     */
    private void setUpDoneBtnLayout(String message, final DrawerMode dMode) {
        View view = getView();
        showDoneBtnLayout(true, view);
        TextView toolHintTextView = (TextView) view.findViewById(R.id.mode_hint_textview);
        TextView done = (TextView) view.findViewById(R.id.done_btn_textview);
        toolHintTextView.setText(message);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dMode == DrawerMode.ForgroundProjectionMode) {
                    notifyForegroundSelectedModeChanged(Projection.ProjectionType.None);
                } else {
                    notifyPreviewWallEditDoneEvent();
                }
            }

        });
    }

    /**
     * Next also changes text color to show its state, while Previous is only enabled or disabled;
     * the color step is skipped when the fragment is detached.
     */
    private void enableOrDisableNextButton(boolean enable) {
        mBtnNext.setEnabled(enable);
        if (getActivity() != null) {
            if (enable) {
                mBtnNext.setTextColor(getActivity().getResources().getColor(R.color.white));
            } else {
                mBtnNext.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
            }
        }
    }

    /**
     * Sets Next and Previous from the checked tab's child index and the visible tab count. With
     * two or fewer visible tabs both are disabled. Index 0 enables only Next. An index at or past
     * count minus one asks getNextVisibleView whether another visible tab follows. For example,
     * with three visible tabs and index 2, Next is enabled only if that lookup finds a view, and
     * Previous is enabled.
     */
    private void updateNextPrevBtns() {
        int visibleCount = getVisibleRadioButtonCount();
        int selectedBtnId = mBottomBarRadioGroup.getCheckedRadioButtonId();
        RadioButton selectedButton = (RadioButton) mBottomBarRadioGroup.findViewById(selectedBtnId);
        int selectedBtnIndex = mBottomBarRadioGroup.indexOfChild(selectedButton);
        if (visibleCount <= 2) {
            mBtnPrevious.setEnabled(false);
            enableOrDisableNextButton(false);
        } else if (selectedBtnIndex == 0) {
            mBtnPrevious.setEnabled(false);
            enableOrDisableNextButton(true);
        } else if (selectedBtnIndex >= visibleCount - 1) {
            View nextVisibleView = getNextVisibleView(mBottomBarRadioGroup, selectedBtnIndex);
            if (nextVisibleView != null) {
                enableOrDisableNextButton(true);
                mBtnPrevious.setEnabled(true);
            } else {
                enableOrDisableNextButton(false);
                mBtnPrevious.setEnabled(true);
            }
        } else if (selectedBtnIndex < visibleCount - 1 && selectedBtnIndex > 0) {
            enableOrDisableNextButton(true);
            mBtnPrevious.setEnabled(true);
        }
    }

    /**
     * Each id must name a RadioButton inside the bottom bar group; enabling does not change
     * visibility.
     */
    private void setEnabledForRadioButtons(boolean shouldEnable, int... ids) {
        for (int i : ids) {
            ((RadioButton) mBottomBarRadioGroup.findViewById(i)).setEnabled(shouldEnable);
        }
    }

    /**
     * Returns to the marker tab, disables the tool and design tabs, and broadcasts the None
     * projection type, the same message notifyForegroundSelectedModeChanged would send.
     */
    private void handleRoomReset() {
        ((RadioButton) mBottomBarRadioGroup.findViewById(R.id.btn_wall_marker)).setChecked(true);
        setEnabledForRadioButtons(false, R.id.btn_foreground_obj, R.id.btn_wallpaper, R.id.btn_wallcanvas, R.id.btn_wallposter, R.id.btn_walldecal);

        Bundle data = new Bundle();
        data.putInt("foreground_mode", Projection.ProjectionType.None.ordinal());
        NotificationManager.getInstance().notifyObservers("foreground_selection_mode_changed", data);
    }

    /**
     * Swaps the normal bar (message plus tab controls) with the projection bar holding the hint
     * and Done button; a null view makes this a no-op.
     */
    private void showDoneBtnLayout(boolean shouldShow, View view) {
        if (view != null) {
            if (shouldShow) {
                view.findViewById(R.id.message_layout).setVisibility(View.GONE);
                view.findViewById(R.id.bottom_bar_controls_container).setVisibility(View.GONE);
                view.findViewById(R.id.projection_bottom_bar_container).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.message_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.bottom_bar_controls_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.projection_bottom_bar_container).setVisibility(View.GONE);
            }
        }
    }

    private void enableRefill(boolean state) {
        if (getView() != null) {
            getView().findViewById(R.id.btn_refill_drawing).setEnabled(state);
        }
    }

    private void setRefillTextColor(int color) {
        View view = getView();
        if (view != null) {
            // The refill button is treated as a TextView so its label color can change with its
            // enabled state.
            TextView refillText = (TextView) view.findViewById(R.id.btn_refill_drawing);
            refillText.setTextColor(color);
        }
    }

    private void notifyForegroundSelectedModeChanged(Projection.ProjectionType mode) {
        Bundle data = new Bundle();
        // The projection type goes out as an ordinal, so receivers depend on the order of
        // Projection.ProjectionType constants.
        data.putInt("foreground_mode", mode.ordinal());
        NotificationManager.getInstance().notifyObservers("foreground_selection_mode_changed", data);
    }

    private void notifyPreviewWallEditDoneEvent() {
        NotificationManager.getInstance().notifyObservers("wall_edit_done", null);
    }

    /**
     * Callers clear their one-time flag whether or not a listener is set, so a guide requested
     * before the host sets one is not requested again.
     */
    private void sendShowArrowGuideNotification(int viewId, int stringId, int arrowDrawableId) {
        if (mOnArrowGuidShowRequestListener != null) {
            mOnArrowGuidShowRequestListener.onArrowGuildShowRequest(viewId, stringId, arrowDrawableId);
        }
    }

    public void setOnArrowGuidShowRequestListener(OnArrowGuidShowRequestListener listener) {
        mOnArrowGuidShowRequestListener = listener;
    }

    /**
     * Implemented by the host to draw an arrow guide: the target view id, the message string
     * resource and the arrow drawable resource.
     */
    public interface OnArrowGuidShowRequestListener {
        void onArrowGuildShowRequest(int viewId, int stringId, int arrowDrawableId);
    }

    @Override
    public void onFavoriteClick(final ProjectDetails projectDetail, boolean isSelected) {
        if (!isSelected) {
            projectDetail.setFavorite(true);
            refreshAdapters(projectDetail);
            boolean dontShowAddFavDialog = PreferenceManager.getInstance(getActivity()).getBooleanPref("dont_show_again");
            if (!dontShowAddFavDialog) {
                final AddFavoriteDialogFragment addFavoriteDialogFragment = AddFavoriteDialogFragment.newInstance();
                addFavoriteDialogFragment.setListener(new AddFavoriteDialogFragment.OkClickListener() {
                    @Override
                    public void onOkClick(boolean dontShowAgain) {
                        addFavoriteDialogFragment.dismiss();
                        PreferenceManager.getInstance(getActivity()).
                                storeBooleanPref("dont_show_again", dontShowAgain);
                        shareDesignToGallery(projectDetail);
                    }
                });
                addFavoriteDialogFragment.show(getActivity().getSupportFragmentManager(), "add_favorite_dialog");
            } else {
                shareDesignToGallery(projectDetail);
            }
        } else {
            projectDetail.setFavorite(false);
            refreshAdapters(projectDetail);
            removeDesignFromGallery(projectDetail);
        }
    }

    /**
     * Refreshes only the adapter for the project's category and skips adapters not built yet; any
     * other category refreshes the photo adapter.
     */
    private void refreshAdapters(ProjectDetails projectDetails) {
        switch (projectDetails.getCategory()) {
            case "wallpaper":
                if (mWallPaperAdapter != null) {
                    mWallPaperAdapter.notifyDataSetChanged();
                }
                break;
            case "poster":
                if (mWallPosterAdapter != null) {
                    mWallPosterAdapter.notifyDataSetChanged();
                }
                break;
            case "cutout":
                if (mWallDecalsAdapter != null) {
                    mWallDecalsAdapter.notifyDataSetChanged();
                }
                break;
            case "canvas":
                if (mWallCanvasAdapter != null) {
                    mWallCanvasAdapter.notifyDataSetChanged();
                }
                break;
            default:
                if (mDefaultWallImagesAdapter != null) {
                    mDefaultWallImagesAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * POSTs the share request for the project's token. A response whose result equals "SUCCESS",
     * ignoring case, stores the token with the returned id in the local favorites. Any other
     * response or a request failure shows an error and clears the favorite flag set in
     * onFavoriteClick.
     */
    private void shareDesignToGallery(final ProjectDetails projectDetail) {
        final String projectToken = projectDetail.getToken();

        String url = "https://app.muralstudio.example/projects/" + projectToken + "/share_to_gallery";
        RequestHandler.getInstance().sendRequest(Request.Method.POST, url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                MarkFavoriteDashboard markFavoriteDashboard = new Gson().fromJson(response, MarkFavoriteDashboard.class);
                if (markFavoriteDashboard != null && markFavoriteDashboard.getResult().equalsIgnoreCase("SUCCESS")) {
                    PreferenceManager.getInstance(getActivity()).addDashboardDesignFavourites(projectToken, markFavoriteDashboard.getId());
                } else {
                    showNetworkErrorDialogWithoutFinish(HttpURLConnection.HTTP_BAD_REQUEST);
                    projectDetail.setFavorite(false);
                    refreshAdapters(projectDetail);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                showError(error);
                projectDetail.setFavorite(false);
                refreshAdapters(projectDetail);
            }
        });
    }

    /**
     * Mirror of shareDesignToGallery for removal: it sends DELETE, drops the stored favorite on
     * success, and otherwise restores the favorite flag that onFavoriteClick cleared.
     */
    private void removeDesignFromGallery(final ProjectDetails projectDetail) {
        final String projectToken = projectDetail.getToken();
        String url = "https://app.muralstudio.example/projects/" + projectToken + "/remove_from_gallery";
        RequestHandler.getInstance().sendRequest(Request.Method.DELETE, url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                MarkFavoriteDashboard markFavoriteDashboard = new Gson().fromJson(response, MarkFavoriteDashboard.class);
                if (markFavoriteDashboard != null && markFavoriteDashboard.getResult().equalsIgnoreCase("SUCCESS")) {
                    PreferenceManager.getInstance(getActivity()).removeDashboardDesignFavourites(projectToken, markFavoriteDashboard.getId());
                } else {
                    showNetworkErrorDialogWithoutFinish(HttpURLConnection.HTTP_BAD_REQUEST);
                    projectDetail.setFavorite(true);
                    refreshAdapters(projectDetail);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                showError(error);
                projectDetail.setFavorite(true);
                refreshAdapters(projectDetail);
            }
        });
    }

    /**
     * Maps an HTTP status to a message: without network it is always the network error; with
     * network, 400 becomes the server error, 503 maintenance and 404 unknown, while any other code
     * keeps the network error. For example, showError passes 500 when no response arrived, which
     * matches no case. Returning early when detached keeps late request callbacks from touching a
     * missing activity.
     */
    protected void showNetworkErrorDialogWithoutFinish(int statusCode) {
        if (!isAdded()) {
            return;
        }

        int error = R.string.network_error;
        if (NetworkCheckUtility.isNetworkAvailable(getActivity())) {

            switch (statusCode) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    error = R.string.server_error;
                    break;
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    error = R.string.server_maintenance;
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    error = R.string.unknown_error;
                    break;
            }
        }

        DialogUtils.showAlertFragmentDialog(getActivity().getSupportFragmentManager(), getString(error), "",
                true, getString(R.string.ok), "", new DialogUtils.AlertDialogListener() {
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
     * Uses the response status when the error carries one, otherwise passes 500, which
     * showNetworkErrorDialogWithoutFinish shows as the network error.
     */
    private void showError(VolleyError error) {
        if (error != null && error.networkResponse != null) {
            showNetworkErrorDialogWithoutFinish(error.networkResponse.statusCode);
        } else {
            showNetworkErrorDialogWithoutFinish(HttpURLConnection.HTTP_INTERNAL_ERROR);
        }
    }

}
