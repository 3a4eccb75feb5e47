/*
 * Runs the dashboard screen: it collects saved design projects from the server and example walls
 * from a local file, merges them into the shared DashBoard list and shows them in a four-column
 * grid that a DashboardAdapter sorts, filters and searches. Loading is a chain: fetchData resets
 * the lists, fetchProjectDetailList and fetchProjectDetails add projects, fetchWallsFromLocalFile
 * adds walls and builds or refilters the adapter, and the location flow ends in sendDetails.
 * Favorite taps update the grid at once, then share the item to the gallery or remove it, and
 * restore the old mark on failure. A sliding drawer, an expanding search box and a preview-polling
 * timer also share the activity's fields.
 */
package com.hp.wallartsolutions2.dashboard.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.DeployStatusMessage;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.ui.BaseActivity;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DeviceUtitlity;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.common.utility.PermissionUtility;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.dashboard.adapter.DashboardAdapter;
import com.hp.wallartsolutions2.dashboard.adapter.SearchSuggestionAdapter;
import com.hp.wallartsolutions2.dashboard.model.DashBoard;
import com.hp.wallartsolutions2.dashboard.model.DashboardItem;
import com.hp.wallartsolutions2.dashboard.model.MarkFavoriteDashboard;
import com.hp.wallartsolutions2.dashboard.model.SearchSuggestion;
import com.hp.wallartsolutions2.dashboard.model.WallShareResponse;
import com.hp.wallartsolutions2.designerscreen.model.ImageData;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.designerscreen.ui.SwitchPspDialogFragment;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryActivity;
import com.hp.wallartsolutions2.galleryscreen.ui.SortFilterPopupWindow;
import com.hp.wallartsolutions2.landingscreen.model.ServiceProviderDetails;
import com.hp.wallartsolutions2.landingscreen.ui.HelpScreenDialogFragment;
import com.hp.wallartsolutions2.landingscreen.ui.MyLocation;
import com.hp.wallartsolutions2.landingscreen.ui.ProjectAdditionDialog;
import com.hp.wallartsolutions2.landingscreen.ui.SplashScreenActivity;
import com.hp.wallartsolutions2.livepreviewscreen.manager.RoomManager;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own listener for clicks, touches outside the search box, sort popup results,
 * adapter item and empty-filter callbacks, the help and project-addition dialogs, and
 * NotificationManager messages. Most behavior therefore enters through these callbacks and ends in
 * either fetchData or a new adapter filter pass.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener,
        HelpScreenDialogFragment.OnHelpVideoCompletionListener, SwitchPspDialogFragment.DialogCallBack,
        BaseActivity.OnTouchOutsideViewListener, SortFilterPopupWindow.SortFilterClickResult,
        DashboardAdapter.DashboardItemClickListener, NotificationManager.Observer, DashboardAdapter.EmptyFilterResult,
        ProjectAdditionDialog.ProjectAdditionDialogListener {
    /**
     * Tag passed to Constants.debugLog when sendDetails logs the server reply or error.
     */
    private static final String TAG = DashboardActivity.class.getSimpleName();
    private LinearLayout mNavigationDrawerLayout;
    private View mNavigationButton;
    private View mTransparentOverlay;
    /**
     * Null until the first drawer animation ends, and isNavigationDrawerOpen reads null as closed.
     * The initial off-screen placement uses its own listener and leaves this unset.
     */
    private NavigationDrawerState mDrawerState;
    private View mSearchBtn;
    private View mClearSearchBtn;
    private LinearLayout mSearchView;
    private AutoCompleteTextView mSearchAutoCompleteView;
    private View mProgressSearch;
    private View mAllDesignsOptionBtn;
    private View mWallCoveringBtn;
    private View mWallCanvasBtn;
    private View mWallPosterBtn;
    private View mWallDecalBtn;
    private View mAllOptionsBtn;
    private View mDesignsBtn;
    private View mWallsBtn;
    private View mSortBtn;
    private TextView mSortTextview;
    /**
     * These two fields hold the views currently marked selected in the sub-category row and the
     * top bar. The setters unselect the old view before selecting the new one, so each row keeps
     * exactly one selected view. Both are set in onCreate, before any click can arrive.
     */
    private View mOldSelectedDesignView;
    private View mOldSelectedTopBarView;
    /**
     * Decor view width, captured after the first layout pass. The drawer is a third of this wide
     * and hides at x = -width/3. It stays zero until the posted runnable in initNavigationDrawer
     * runs.
     */
    private int mScreenWidth;
    private SortStates mSortState = SortStates.RECENT;
    private RecyclerView mDashboardRecyclerView;
    /**
     * Created as an ArrayList. launchDashBoardDetailActivity relies on this when it casts the list
     * to pass it as parcelables.
     */
    private List<ProjectDetails> mProjectDetailsList = new ArrayList<>();
    private List<RoomDetail> mRoomDetailList = new ArrayList<>();
    private DashboardAdapter mDashboardAdapter;
    /**
     * The sort and category choices live in fields so that refreshAdapter and setDashboardAdapter
     * can hand them to the adapter. This works even when the adapter is created after the user has
     * already picked them.
     */
    private MainProjectCategory mMainProjectCategory = MainProjectCategory.ALL;
    private SubProjectCategory mSubProjectCategory = SubProjectCategory.ALL;
    private ValueAnimator mExpandAnimator;
    private Partner mPartner;
    /**
     * Static and returned by getTags. Each successful project fetch replaces it whole, and it is
     * null before the first one.
     */
    private static Set<String> mTagsList;
    private Timer mTimer;
    /**
     * Each pattern captures the value after its key, up to the next '&'. For a link containing
     * projectToken=abc123&projectName=Kitchen%20Wall, the token is abc123 and the name, after URL
     * decoding, is Kitchen Wall.
     */
    private static final String PROJECT_TOKEN_REGX = "projectToken=([^&]+)";
    private static final String PROJECT_NAME_REGX = "projectName=([^&]+)";
    /**
     * Token parsed from the shared link in onCreate. It stays null if the link has no
     * projectToken, and it is saved only when the user accepts the project addition dialog.
     */
    private String mEmailProjectToken;
    /**
     * Set by a refresh_dashboard_notification message and consumed in onResume. A refresh
     * requested while the screen is hidden therefore waits until the screen is visible again.
     */
    private boolean mIsNotificationRefreshRequired;
    /**
     * A denied permission makes later loads skip startLocation and send details without location.
     * The No and settings-launched flags control whether onResume retries location after the user
     * returns from a settings screen.
     */
    private boolean mLocationPermissionDenied;
    private boolean mIsUserPressedNo, mIsLocationSettingsLaunched;
    private MyLocation myLocation = new MyLocation();
    private Location mCurrentLocation;

    /**
     * One listener serves both the open and the close animation of the drawer. The overlay is
     * hidden as soon as a close begins and shown only after an open finishes. The state flips only
     * at the end, so a tap during an animation still sees the old state and animates in the same
     * direction again.
     */
    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if(isNavigationDrawerOpen()) {
                mTransparentOverlay.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(!isNavigationDrawerOpen()) {
                mTransparentOverlay.setVisibility(View.VISIBLE);
            }

            // Toggle based on the pre-animation state: an open drawer becomes CLOSED, and anything
            // else, including the initial null, becomes OPEN.
            mDrawerState = isNavigationDrawerOpen() ? NavigationDrawerState.CLOSED : NavigationDrawerState.OPEN;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * init must run before setClickListeners and the two selection helpers because they use the
     * views it looks up. The selected-view fields must be set before any category click calls
     * setSelected(false) on them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // The shared-link dialog is shown before the dashboard loads, with the token parsed from
        // the launch intent. The token is only saved later, by
        // onProjectAdditionPositiveButtonClick.
        if (hasProjectLinkClicked()) {
            handleProjectLinkClick();
        }
        init();
        setClickListeners();
        fetchDataFromIntent();
        setSubCategoryOptionSelected();
        setMainCategoryOptionSelected();
        fetchData();
    }


    /**
     * Rebuilds the whole dashboard from scratch. Clearing the flag first lets this load satisfy
     * any pending notification refresh. When offline, no progress dialog appears, and
     * showError(null) shows the internal-error dialog.
     */
    private void fetchData() {
        mIsNotificationRefreshRequired = false;
        if(NetworkCheckUtility.isNetworkAvailable(this)) {
            // The progress dialog stays up through both the project and wall loads. It is closed
            // in fetchWallsFromLocalFile's onPostExecute or in the project request's failure
            // callback.
            DialogUtils.showProgress(this, getString(R.string.loading));
            clearOldProjectAndWallList(); // Reset the project and walls list otherwise it will create duplicates everytime.
            addDefaultProject();  //Add the default project.
            fetchProjectDetailList(); // First fetch the projects and then load walls.
        } else {
            showError(null);
        }
    }

    /**
     * Only the local lists are cleared here. The DashBoard singleton is rebuilt later, in
     * createDashboardItemList.
     */
    private void clearOldProjectAndWallList() {
        mProjectDetailsList.clear();
        mRoomDetailList.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the deploy-status polling that onStop stops, so the polling runs only while the
        // screen is visible.
        DeployStatusMessage.getInstance(this).initiateDeployStatus();
        // Retries location only after returning from a settings screen this activity opened, and
        // only if the user has neither denied the permission nor answered No.
        if(mIsLocationSettingsLaunched && !mLocationPermissionDenied && !mIsUserPressedNo) {
            mIsLocationSettingsLaunched = false;
            startLocation();
        }
        if(mIsNotificationRefreshRequired) {
            fetchData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DeployStatusMessage.getInstance(this).stopPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both notification names added in init, empties the shared DashBoard list and
        // cancels any preview-polling timer, so its task no longer calls back into this activity.
        NotificationManager.getInstance().removeObserver(this);
        DashBoard.getInstance().cleanup();
        stopPolling();
    }

    /**
     * The saved token-to-favorite map is the only source of project tokens. If none are saved, the
     * network call is skipped and only walls load. Otherwise the request body is built off the
     * main thread and the fetch starts from onPostExecute.
     */
    private void fetchProjectDetailList() {
        final PreferenceManager pref = PreferenceManager.getInstance(this);
        final HashMap<String, Boolean> projectTokenFavoriteMap = pref.getProjectTokenFavoriteMap();
        final Set<String> projectTokenSet = projectTokenFavoriteMap.keySet();
        if(projectTokenSet.isEmpty()) {
            fetchWallsFromLocalFile();
            return;
        }

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String jsonData = null;
                try {
                    // The body has the form request=<url-encoded JSON>, where the JSON object has
                    // one key, project_tokens, holding the token set. If encoding fails the result
                    // is null, and onPostExecute falls back to loading walls only.
                    HashMap<String, Set<String>> map = new HashMap<>();
                    map.put("project_tokens", projectTokenSet);
                    jsonData = "request=" + StringUtils.urlEncode(JsonParser.parseObjectToJsonString(map));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return jsonData;
            }

            @Override
            protected void onPostExecute(String jsonData) {
                super.onPostExecute(jsonData);
                if(jsonData != null) {
                    fetchProjectDetails(pref, projectTokenFavoriteMap, jsonData);
                } else {
                    fetchWallsFromLocalFile();
                }

            }
        }.execute();
    }

    /**
     * Posts the tokens to the projects info endpoint and expects a JSON object keyed by token. A
     * soft-deleted project is removed from preferences. Every other project is kept with its saved
     * favorite flag, and its tags are collected. Kept projects are sorted and appended after any
     * default project, and then the walls load.
     */
    private void fetchProjectDetails(final PreferenceManager pref, final HashMap<String, Boolean> projectTokenFavoriteMap, String jsonData) {
        String url = "https://designer.muralprint.example/projects/info";
        RequestHandler.getInstance().sendRequestWithData(
                1, url, jsonData, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Map<String, ProjectDetails> projectTokenProjectDetailsMap;
                        try {
                            projectTokenProjectDetailsMap = new Gson().fromJson(response, new TypeToken<HashMap<String, ProjectDetails>>(){}.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            //If exception occurs dont show anything, will be fetched next time.
                            fetchWallsFromLocalFile();
                            return;
                        }
                        final Set<String> projectTokenSet = projectTokenProjectDetailsMap.keySet();
                        final List<ProjectDetails> validProjectList = new ArrayList<>();
                        final ArrayList<String> softDeletedProjectTokenList = new ArrayList<>();
                        Set<String> tagsList = new HashSet<>();
                        // Example: for token A with state soft_deleted and token B with tags "
                        // red,blue,", A goes to the removal list and B is kept, adding the tags
                        // red and blue. trim removes the outer spaces, and split drops the
                        // trailing empty piece.
                        for(String projectToken : projectTokenSet) {
                            ProjectDetails projectDetails = projectTokenProjectDetailsMap.get(projectToken);
                            String projectState = projectDetails.getState();
                            if(projectState != null && projectState.equals("soft_deleted")) {
                                softDeletedProjectTokenList.add(projectToken); //Handle soft deleted projects.
                                continue;
                            }
                            // The favorite flag comes from the saved preference map, looked up by
                            // the same token that was sent.
                            projectDetails.setFavorite(projectTokenFavoriteMap.get(projectToken));
                            validProjectList.add(projectDetails);
                            String tags = projectDetails.getTags();
                            if (!TextUtils.isEmpty(tags)) {
                                String[] tagArray = tags.trim().split(",");
                                for (String tag : tagArray) {
                                    if (!TextUtils.isEmpty(tag)) {
                                        tagsList.add(tag);
                                    }
                                }
                            }
                        }

                        // Replaced in one assignment, so tags from projects that were dropped
                        // since the last load disappear.
                        mTagsList = tagsList;
                        pref.removeProjectTokensWithFavorite(softDeletedProjectTokenList);

                        // Sorted by ProjectDetails' natural order before being appended, so the
                        // default project added by fetchData stays at the front.
                        Collections.sort(validProjectList);
                        mProjectDetailsList.addAll(validProjectList);
                        //After fetching the projects then load walls.
                        fetchWallsFromLocalFile();
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // Walls are not loaded on this path, and the adapter is not updated.
                        DialogUtils.dismissProgress();
                        showFailureMessage(error);
                    }
                });
    }

    /**
     * RoomManager loads the example walls off the main thread. On the main thread, the walls are
     * appended after the projects, the shared item list is rebuilt and the adapter refilters.
     * After a successful load the location flow runs, or, if the permission was denied earlier,
     * details are sent without location.
     */
    private void fetchWallsFromLocalFile() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean success;
                try {
                    RoomManager.getInstance().loadRoomDetailListFromFile(DashboardActivity.this);
                    success = true;
                } catch (IOException e) {
                    Constants.debugToast(DashboardActivity.this, "Error while loading example wall");
                    e.printStackTrace();
                    success = false;
                }

                return success;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(result) {
                    mRoomDetailList.addAll(RoomManager.getInstance().getRoomDetailList());
                    createDashboardItemList();
                    // The adapter is created only on the first load. Later loads keep it and ask
                    // it to recompute its filtered view with an empty query.
                    if(mDashboardAdapter == null) {
                        setDashboardAdapter();
                    } else {
                        mDashboardAdapter.setFilteringStateChanged();
                        mDashboardAdapter.getFilter().filter("");
                    }
                    DialogUtils.dismissProgress();
                    if(!mLocationPermissionDenied) {
                        startLocation();
                    } else {
                        sendDetails();
                    }
                } else {
                    DialogUtils.dismissProgress();
                    showUnknownErrorMessage();
                }
            }
        }.execute();
    }

    /**
     * cleanup runs first so the singleton keeps no items from the previous load. The items are
     * then built from both lists as they currently stand.
     */
    private void createDashboardItemList() {
        DashBoard dashBoard = DashBoard.getInstance();
        dashBoard.cleanup();
        dashBoard.setAndUpdateDashboardItems(this, mProjectDetailsList, mRoomDetailList);
    }

    /**
     * Uses four columns. The adapter states are set before the first filter call, so the first
     * list shown already reflects the current sort and categories. An empty filter string applies
     * them without a search term.
     */
    private void setDashboardAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mDashboardRecyclerView.setLayoutManager(layoutManager);
        mDashboardAdapter = new DashboardAdapter(this, DashBoard.getInstance().getDashboardItems());
        mDashboardRecyclerView.setAdapter(mDashboardAdapter);
        mDashboardAdapter.setAdapterStates(mSortState, mMainProjectCategory, mSubProjectCategory);
        mDashboardAdapter.getFilter().filter("");
    }

    /**
     * When offline, or when the error carries no server response, shows the network error text.
     * When there is a response, only status 503 has a message, and other codes show no dialog.
     */
    private void showFailureMessage(VolleyError error) {
        if(!NetworkCheckUtility.isNetworkAvailable(this)) {
            showDialog(getString(R.string.network_error));
        } else if(error != null && error.networkResponse != null) {
            switch (error.networkResponse.statusCode) {
                case 503:
                    showDialog(getString(R.string.server_maintenance));
                    break;
            }
        } else {
            showDialog(getString(R.string.network_error));
        }
    }

    /**
     * A generic alert whose only wired action, OK, dismisses it.
     */
    private void showDialog(String message) {
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(), message, "",
                true, "", "", new DialogUtils.AlertDialogListener() {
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
     * The default project goes into the list whenever the preference says it exists. sendDetails
     * subtracts it again when it counts projects.
     */
    private void addDefaultProject() {
        PreferenceManager pref = PreferenceManager.getInstance(this);
        if(pref.isDefaultProjectExist()) {
            mProjectDetailsList.add(ProjectDetails.defaultProjectDetails());
        }
    }

    private void fetchDataFromIntent() {
        // The partner from the launch intent. It is passed to the gallery, detail and
        // create-design screens, and its id becomes the store id for wall preview uploads.
        // onCreateClick may replace it.
        mPartner = getIntent().getParcelableExtra("com.hp.wallartsolutions2.partner");
    }

    private void init() {
        // initNavigationDrawer only posts a runnable that runs after layout. By then
        // mNavigationDrawerLayout has been assigned below.
        setCategoryText();
        initNavigationDrawer();
        mNavigationDrawerLayout = (LinearLayout) findViewById(R.id.navigation_drawer);
        mNavigationButton = findViewById(R.id.nav_button);
        mTransparentOverlay = findViewById(R.id.transparent_layout);
        mSearchBtn = findViewById(R.id.search_btn);
        mSearchView = (LinearLayout) findViewById(R.id.search_view);
        mSearchAutoCompleteView = (AutoCompleteTextView) findViewById(R.id.search_auto_complete_view);
        mClearSearchBtn = findViewById(R.id.clear_search_btn);
        mProgressSearch = findViewById(R.id.search_progress_loading);
        mAllDesignsOptionBtn = findViewById(R.id.design_all_btn);
        mWallCoveringBtn = findViewById(R.id.wall_covering_btn);
        mWallCanvasBtn = findViewById(R.id.canvas_btn);
        mWallPosterBtn = findViewById(R.id.poster_btn);
        mWallDecalBtn = findViewById(R.id.decal_btn);
        mAllOptionsBtn = findViewById(R.id.all_btn);
        mDesignsBtn = findViewById(R.id.designs_btn);
        mWallsBtn = findViewById(R.id.walls_btn);
        mSortBtn = findViewById(R.id.sort_btn);
        mSortTextview = (TextView) findViewById(R.id.sort_text);
        mDashboardRecyclerView = (RecyclerView) findViewById(R.id.dashboard_recycler_view);
        initSearchAutoCompleteView();
        initSearchViewAnimation();
        // Registered here and removed in onDestroy. update handles both names.
        NotificationManager.getInstance().addObserver("refresh_dashboard", this);
        NotificationManager.getInstance().addObserver("refresh_dashboard_notification", this);
    }

    private void setCategoryText() {
        TextView allOptionText = (TextView)findViewById(R.id.design_all_option_text);
        TextView wallCoverText = (TextView)findViewById(R.id.wall_covering_text);
        TextView canvasText = (TextView)findViewById(R.id.canvas_option_text);
        TextView posterText = (TextView)findViewById(R.id.poster_option_text);
        TextView decalText = (TextView)findViewById(R.id.decal_option_text);
        String all =  getString(R.string.all);
        String wallCover = getString(R.string.wall_coverings);
        String canvas =  getString(R.string.canvas);
        String poster = getString(R.string.wall_poster);
        String decal = getString(R.string.cutout);
        // Labels are shortened on devices whose diagonal, as reported by DeviceUtitlity, is below
        // 10 inches. Larger devices show the full labels.
        double mDiagonalInches = DeviceUtitlity.getDeviceInches(this);
        if(mDiagonalInches < 8 || mDiagonalInches < 10) {
           all = getEllipsizeString(all);
           wallCover = getEllipsizeString(wallCover);
           canvas = getEllipsizeString(canvas);
           poster = getEllipsizeString(poster);
           decal = getEllipsizeString(decal);
        }
        allOptionText.setText(all);
        wallCoverText.setText(wallCover);
        canvasText.setText(canvas);
        posterText.setText(poster);
        decalText.setText(decal);

    }

    /**
     * Strings of 13 characters or fewer are kept as they are. A longer string becomes its first 11
     * characters plus three dots, so a 20-character label comes out 14 characters long.
     */
    private String getEllipsizeString(String text){
        String result = text;
        if(text.length() > 13){
            result = text.substring(0, 11) + "...";
        }
        return result;
    }

    /**
     * Runs after the root view is laid out, because the decor width is zero before that. The
     * drawer takes a third of the width, reduced by a sixth on devices reported as exactly 10
     * inches. For a 1200 px window that gives 400 px, or 334 px. A zero-duration move to x =
     * -width/3 hides the drawer, and it becomes visible only once it is off-screen.
     */
    private void initNavigationDrawer() {
        findViewById(R.id.root).post(new Runnable() {
            @Override
            public void run() {
                mScreenWidth = getWindow().getDecorView().getWidth();
                int navDrawerWidth = mScreenWidth/3;
                if (DeviceUtitlity.getDeviceInches(DashboardActivity.this)==10.0) {
                    navDrawerWidth=navDrawerWidth-(navDrawerWidth/6);
                }

                mNavigationDrawerLayout.setLayoutParams(new FrameLayout.LayoutParams(navDrawerWidth, FrameLayout.LayoutParams.MATCH_PARENT));
                mNavigationDrawerLayout.animate()
                        .x(-mScreenWidth/3)
                        .y(0)
                        .setDuration(0)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mNavigationDrawerLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .start();
            }
        });
    }

    private void setSubCategoryOptionSelected(){
        mAllDesignsOptionBtn.setSelected(true);
        mOldSelectedDesignView = mAllDesignsOptionBtn;
    }

    private void setMainCategoryOptionSelected(){
        mAllOptionsBtn.setSelected(true);
        mOldSelectedTopBarView = mAllOptionsBtn;
    }

    /**
     * Threshold 1 shows suggestions from the first typed character. Emptying the box restores the
     * full list with the current states. Typing only toggles the clear button. Filtering happens
     * on the keyboard search action or when a suggestion is picked.
     */
    private void initSearchAutoCompleteView() {
        mSearchAutoCompleteView.setThreshold(1);
        mSearchAutoCompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() < 1) {
                    mClearSearchBtn.setVisibility(View.GONE);
                    if(mDashboardAdapter != null) {
                        mDashboardAdapter.setAdapterStates(mSortState, mMainProjectCategory, mSubProjectCategory);
                        mDashboardAdapter.setFilteringStateChanged();
                        mDashboardAdapter.getFilter().filter("");
                    }
                } else {
                    mClearSearchBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        mSearchAutoCompleteView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action with non-empty text filters, as free text with
                // SearchType NONE. Any other case returns false so the default editor handling
                // runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(isSearchPresent() && mDashboardAdapter != null) {
                        mDashboardAdapter.setSearchType(DashboardAdapter.SearchType.NONE);
                        mDashboardAdapter.getFilter().filter(getSearchString());
                        handled = true;
                    }
                }

                return handled;
            }
        });
    }

    /**
     * The box starts at zero width and grows to 220 dp. The dropdown uses the same width and is
     * anchored to the box so suggestions line up under it. A touch outside the box collapses it
     * through onTouchOutside.
     */
    private void initSearchViewAnimation() {
        final int width = DeviceUtitlity.convertDpToPx(this, 220);
        mExpandAnimator = expandAnimator(0, width);
        ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
        layoutParams.width = 0;
        mSearchView.setLayoutParams(layoutParams);
        setOnTouchOutsideViewListener(mSearchView, this);

        mSearchAutoCompleteView.setDropDownWidth(width);
        mSearchAutoCompleteView.setDropDownAnchor(R.id.search_view);
    }

    /**
     * Sets the search box's layout width on every frame, from start to end pixels. It is used both
     * to grow and to shrink the box.
     */
    private ValueAnimator expandAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer)valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
                layoutParams.width = value;
                mSearchView.setLayoutParams(layoutParams);
            }
        });

        return animator;
    }

    private void expandSearchView() {
        mSearchView.setVisibility(View.VISIBLE);
        // Reuses the one animator built in initSearchViewAnimation, which always runs from 0 to
        // 220 dp.
        mExpandAnimator.start();
    }

    private void collapseSearchView() {
        // Starting from the current width means a collapse that interrupts an expansion does not
        // jump. The box becomes GONE only after it reaches zero width.
        final int finalWidth = mSearchView.getWidth();
        ValueAnimator animator = expandAnimator(finalWidth, 0);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mSearchView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator.start();
    }

    /**
     * Every target routes to onClick. The transparent overlay and the close button toggle the
     * drawer just as the nav button does.
     */
    private void setClickListeners() {
        mNavigationButton.setOnClickListener(this);
        mNavigationDrawerLayout.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mClearSearchBtn.setOnClickListener(this);
        findViewById(R.id.add_button).setOnClickListener(this);
        findViewById(R.id.gallery_btn).setOnClickListener(this);
        findViewById(R.id.transparent_layout).setOnClickListener(this);
        findViewById(R.id.close_drawer_btn).setOnClickListener(this);
        findViewById(R.id.user_profile).setOnClickListener(this);
        findViewById(R.id.dashboard).setOnClickListener(this);
        findViewById(R.id.switch_psp).setOnClickListener(this);
        findViewById(R.id.support_request).setOnClickListener(this);
        findViewById(R.id.need_help).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.legal).setOnClickListener(this);
        mAllOptionsBtn.setOnClickListener(this);
        mDesignsBtn.setOnClickListener(this);
        mWallsBtn.setOnClickListener(this);
        mAllDesignsOptionBtn.setOnClickListener(this);
        mWallCoveringBtn.setOnClickListener(this);
        mWallCanvasBtn.setOnClickListener(this);
        mWallPosterBtn.setOnClickListener(this);
        mWallDecalBtn.setOnClickListener(this);
        mSortBtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // performClick goes through the nav button's path, which animates the drawer closed.
        if(isNavigationDrawerOpen()) {
            mNavigationButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onVideoCompletion() {

    }

    /**
     * Collapses the search box and hides the keyboard. The search text and the current filter stay
     * as they are.
     */
    @Override
    public void onTouchOutside(View view, MotionEvent event) {
        collapseSearchView();
        hideSearchKeyboard();
    }

    /**
     * Maps the popup's option to a sort state, updates the label and reapplies the states. Filter
     * options from the same popup are handled by onFilterOptionClicked, which has an empty body.
     */
    @Override
    public void onSortOptionClicked(SortFilterPopupWindow.SortOptions sortOption) {
        switch (sortOption) {
            case RECENT:
                setSortState(SortStates.RECENT);
                break;
            case ATOZ:
                setSortState(SortStates.ALPHABETIC);
                break;
        }
        updateSortText();
        clearSearchAndRefresh();
    }

    @Override
    public void onFilterOptionClicked(SortFilterPopupWindow.FilterOptions filterOption) {

    }

    /**
     * Drawer entries perform their action and then call closeDrawer, which toggles the drawer from
     * its current state. The dashboard entry only closes the drawer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_button:
                animateNavDrawer();
                break;

            case R.id.add_button:
                handleAddButtonClick();
                break;

            case R.id.all_btn:
                handleAllOptionClick(v);
                break;

            case R.id.designs_btn:
                handleDesignsOptionClick(v);
                break;

            case R.id.walls_btn:
                handleWallsOptionClick(v);
                break;

            case R.id.gallery_btn:
                launchGalleryActivityScreen();
                break;

            case R.id.search_btn:
                handleSearchBtnClick();
                break;

            case R.id.clear_search_btn:
                clearSearchAndNotify();
                break;

            case R.id.sort_btn:
                handleSortBtnClick(v);
                break;

            case R.id.design_all_btn:
                handleDesignAllOptionClick(v);
                break;

            case R.id.wall_covering_btn:
                handleWallCoverClick(v);
                break;

            case R.id.canvas_btn:
                handleWallCanvasClick(v);
                break;

            case R.id.poster_btn:
                handleWallPosterClick(v);
                break;

            case R.id.decal_btn:
                handleWallDecalClick(v);
                break;

            case R.id.transparent_layout:
                animateNavDrawer();
                break;

            case R.id.close_drawer_btn:
                animateNavDrawer();
                break;

            case R.id.user_profile:
                handleUserProfileClick();
                closeDrawer();
                break;

            case R.id.dashboard:
                closeDrawer();
                break;

            case R.id.switch_psp:
                handleSwitchPspClick();
                closeDrawer();
                break;

            case R.id.support_request:
                launchSupportMail();
                closeDrawer();
                break;

            case R.id.need_help:
                showHelpPopup(false);
                closeDrawer();
                break;

            case R.id.about:
                launchAboutDialog();
                closeDrawer();
                break;

            case R.id.legal:
                launchLegalDialog();
                closeDrawer();
                break;
        }
    }

    /**
     * Expands the box. If the box is empty and the adapter exists, suggestions are built off the
     * main thread from the items currently shown, so they match the active categories. Item names
     * become project suggestions and tags become tag suggestions. If text is already present, the
     * existing suggestions are kept.
     */
    private void handleSearchBtnClick() {
        expandSearchView();
        if(mSearchAutoCompleteView.getText().length() == 0 && mDashboardAdapter != null) {
            mProgressSearch.setVisibility(View.VISIBLE);
            // While suggestions are built, the box is not clickable and a spinner shows.
            // onPostExecute restores both, focuses the box and raises the keyboard.
            mSearchAutoCompleteView.setClickable(false);
            final List<DashboardItem> filteredList = mDashboardAdapter.getFilteredList();
            final Set<SearchSuggestion> searchSuggestionList = new HashSet<>();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    for (DashboardItem dashboardItem : filteredList) {
                        if (!TextUtils.isEmpty(dashboardItem.getName())) {
                            SearchSuggestion searchSuggestion = new SearchSuggestion();
                            searchSuggestion.setName(dashboardItem.getName());
                            searchSuggestion.setTag(false);
                            // The set keeps only unique suggestions
                            searchSuggestionList.add(searchSuggestion);
                        }
                        String[] tags = dashboardItem.getTags();
                        if(tags != null){
                            for (String tag : tags) {
                                if (!TextUtils.isEmpty(tag)) {
                                    SearchSuggestion searchSuggestionTag = new SearchSuggestion();
                                    searchSuggestionTag.setName(tag);
                                    searchSuggestionTag.setTag(true);
                                    // The set keeps only unique suggestions
                                    searchSuggestionList.add(searchSuggestionTag);
                                }
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    mProgressSearch.setVisibility(View.GONE);
                    mSearchAutoCompleteView.setClickable(true);
                    mSearchAutoCompleteView.requestFocus();
                    showSearchKeyboard();
                    final SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(DashboardActivity.this,
                            new ArrayList<>(searchSuggestionList));
                    mSearchAutoCompleteView.setAdapter(adapter);
                    mSearchAutoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            SearchSuggestion searchSuggestion = adapter.getItem(position);
                            mSearchAutoCompleteView.setText(searchSuggestion.getName());
                            mSearchAutoCompleteView.setSelection(searchSuggestion.getName().length());
                            // A picked suggestion filters by its kind: tag suggestions search
                            // tags, and name suggestions search projects. Setting the text first
                            // triggers afterTextChanged, which for non-empty text only shows the
                            // clear button.
                            mDashboardAdapter.setSearchType(searchSuggestion.isTag() ? DashboardAdapter.SearchType.TAG : DashboardAdapter.SearchType.PROJECT);
                            mDashboardAdapter.getFilter().filter(searchSuggestion.getName());
                            hideSearchKeyboard();
                        }
                    });
                }
            }.execute();
        }
    }

    /**
     * Opens the gallery, passing the current partner under the same extra key that
     * fetchDataFromIntent reads.
     */
    private void launchGalleryActivityScreen() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("com.hp.wallartsolutions2.partner", mPartner);
        startActivity(intent);

    }

    private void handleUserProfileClick() {
        UserProfileDialogFragment userProfileDialogFragment = UserProfileDialogFragment.newInstance();
        userProfileDialogFragment.show(getSupportFragmentManager(), "user_profile_dialog");
    }

    private void handleSwitchPspClick() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        SwitchPspDialogFragment fragment = SwitchPspDialogFragment.getInstance(mPartner,false);
        fragment.show(ft, "swictch_psp_dialog");
    }

    private void launchAboutDialog() {
        AboutLegalDialogFragment aboutDialogFragment = AboutLegalDialogFragment.newInstance(true);
        aboutDialogFragment.show(getSupportFragmentManager(), "about_dialog");
    }

    private void launchLegalDialog() {
        AboutLegalDialogFragment legalDialogFragment = AboutLegalDialogFragment.newInstance(false);
        legalDialogFragment.show(getSupportFragmentManager(), "legal_dialog");
    }

    /**
     * The popup reports the picked option back through onSortOptionClicked.
     */
    private void handleSortBtnClick(View view) {
        SortFilterPopupWindow sortPopupWindow = new SortFilterPopupWindow(this, SortFilterPopupWindow.PopupWindowType.SORT, SortFilterPopupWindow.SortLocation.DASHBOARD);
        sortPopupWindow.show(view);
    }

    /**
     * Every sub-category handler follows the same order: move the selection highlight, store the
     * category, then clear the search and reapply the adapter states.
     */
    private void handleDesignAllOptionClick(View v) {
        setSubCategoryViewSelected(v);
        setSubProjectCategory(SubProjectCategory.ALL);
        clearSearchAndRefresh();
    }

    private void handleWallCoverClick(View v) {
        setSubCategoryViewSelected(v);
        setSubProjectCategory(SubProjectCategory.WALL_COVER);
        clearSearchAndRefresh();
    }

    private void handleWallCanvasClick(View v) {
        setSubCategoryViewSelected(v);
        setSubProjectCategory(SubProjectCategory.CANVAS);
        clearSearchAndRefresh();
    }

    private void handleWallPosterClick(View v) {
        setSubCategoryViewSelected(v);
        setSubProjectCategory(SubProjectCategory.POSTER);
        clearSearchAndRefresh();
    }

    private void handleWallDecalClick(View v) {
        setSubCategoryViewSelected(v);
        setSubProjectCategory(SubProjectCategory.DECAL);
        clearSearchAndRefresh();
    }

    /**
     * Needs mOldSelectedDesignView to be non-null, which setSubCategoryOptionSelected ensures in
     * onCreate.
     */
    private void setSubCategoryViewSelected(View selectedView){
        mOldSelectedDesignView.setSelected(false);
        selectedView.setSelected(true);
        mOldSelectedDesignView = selectedView;
    }

    private void handleAllOptionClick(View v) {
        setMainCategoryViewSelected(v);
        setMainProjectCategory(MainProjectCategory.ALL);
        clearSearchAndRefresh();
    }

    private void handleDesignsOptionClick(View v) {
        setMainCategoryViewSelected(v);
        setMainProjectCategory(MainProjectCategory.DESIGNS);
        clearSearchAndRefresh();
    }

    private void handleWallsOptionClick(View v) {
        setMainCategoryViewSelected(v);
        setMainProjectCategory(MainProjectCategory.WALLS);
        clearSearchAndRefresh();
    }

    private void setMainCategoryViewSelected(View selectedView){
        mOldSelectedTopBarView.setSelected(false);
        selectedView.setSelected(true);
        mOldSelectedTopBarView = selectedView;
    }

    /**
     * Used by the clear button: it empties the search, then hides the box and the keyboard.
     */
    private void clearSearchAndNotify() {
        clearSearchAndRefresh();
        collapseSearchView();
        hideSearchKeyboard();
    }

    /**
     * Does nothing while the first load is running. The chosen states stay in their fields, and
     * setDashboardAdapter applies them when the adapter is created.
     */
    private void refreshAdapter() {
        if(mDashboardAdapter == null) {
            return;
        }
        mDashboardAdapter.setAdapterStates(mSortState, mMainProjectCategory, mSubProjectCategory);
        mDashboardAdapter.getFilter().filter("");
    }

    private void updateSortText() {
        mSortTextview.setText(getSortStateString());
    }

    private void setMainProjectCategory(MainProjectCategory mainProjectCategory) {
        mMainProjectCategory = mainProjectCategory;
    }

    private void setSubProjectCategory(SubProjectCategory subProjectCategory) {
        mSubProjectCategory = subProjectCategory;
    }

    private void setSortState(SortStates sortState) {
        mSortState = sortState;
    }

    /**
     * Both sort states have a label. The empty string is returned only when no case matches.
     */
    private String getSortStateString() {
        String sortState = "";
        switch (mSortState) {
            case RECENT:
                sortState = getString(R.string.recent);
                break;

            case ALPHABETIC:
                sortState = getString(R.string.a_to_z);
                break;
        }
        return sortState;
    }

    /**
     * Opens the drawer to x = 0, or closes it to x = -width/3, over 300 ms. The direction is
     * chosen from the state recorded at the end of the previous animation.
     */
    private void animateNavDrawer() {
        if(!isNavigationDrawerOpen()) {
            mNavigationDrawerLayout.animate()
                    .x(0)
                    .y(0)
                    .setDuration(300L)
                    .setListener(mAnimatorListener)
                    .start();
        } else {
            mNavigationDrawerLayout.animate()
                    .x(-mScreenWidth/3)
                    .y(0)
                    .setDuration(300L)
                    .setListener(mAnimatorListener)
                    .start();
        }
    }

    private void handleAddButtonClick() {
        CreateDesignDialogFragment createDesignDialogFragment = CreateDesignDialogFragment.newInstance(mPartner);
        createDesignDialogFragment.show(getSupportFragmentManager(), "create_design_dialog");
    }

    private boolean isNavigationDrawerOpen() {
        return mDrawerState == NavigationDrawerState.OPEN;
    }

    /**
     * Shows the help dialog only if no fragment is already attached under the shared tag. The
     * transaction is placed on the back stack before the dialog is shown.
     */
    private void showHelpPopup(boolean launchVal) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        ft.addToBackStack(null);
        if (prev == null) {
            HelpScreenDialogFragment helpDialog = new HelpScreenDialogFragment();
            helpDialog.setLaunchData(launchVal);
            helpDialog.show(ft, "dialog_fragment_tag");
        }
    }

    /**
     * The same toggle as the nav button. It does not check whether the drawer is open.
     */
    private void closeDrawer() {
        animateNavDrawer();
    }

    @Override
    protected Partner getCurrentPartner() {
        return mPartner;
    }

    /**
     * Replaces the partner used by later gallery, detail, create-design and wall-upload calls.
     * Nothing is reloaded.
     */
    @Override
    public void onCreateClick(Partner partner) {
        //Handle the partner here.
        mPartner = partner;
    }
    private enum NavigationDrawerState {
        OPEN, CLOSED
    }

    public enum SortStates {
        RECENT, ALPHABETIC
    }

    /**
     * The top-bar and sub-category selections handed to the adapter through setAdapterStates. Both
     * default to ALL.
     */
    public enum MainProjectCategory {
        ALL, DESIGNS, WALLS
    }

    public enum SubProjectCategory {
        ALL, WALL_COVER, CANVAS, POSTER, DECAL
    }

    /**
     * Maps a server category value, ignoring case, to its display string. wallpaper, canvas,
     * poster and cutout are recognised, and null or any other value gives an empty string.
     */
    public static String getDesignCategory(Context context, String categoryResponse) {
        String category = "";
        if (categoryResponse != null) {
            if (categoryResponse.equalsIgnoreCase("wallpaper")) {
                category = context.getString(R.string.wall_covering);
            } else if (categoryResponse.equalsIgnoreCase("canvas")) {
                category = context.getString(R.string.canvas);
            } else if (categoryResponse.equalsIgnoreCase("poster")) {
                category = context.getString(R.string.category_wall_poster);
            } else if (categoryResponse.equalsIgnoreCase("cutout")) {
                category = context.getString(R.string.wall_decal);
            }
        }
        return category;
    }

    private boolean isSearchPresent() {
        Editable string = mSearchAutoCompleteView.getText();
        return string != null && string.length() > 0;
    }

    private String getSearchString() {
        return mSearchAutoCompleteView.getText().toString();
    }

    /**
     * Setting the text to empty fires afterTextChanged, which reapplies the states and refilters.
     * Refreshing directly only when there is no text keeps the filter from running twice.
     */
    private void clearSearchAndRefresh() {
        if(isSearchPresent()) {
            mSearchAutoCompleteView.setText("");
        } else {
            refreshAdapter();
        }
    }

    private void hideSearchKeyboard() {
        mSearchAutoCompleteView.clearFocus();
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(mSearchAutoCompleteView.getWindowToken(), 0);
    }

    private void showSearchKeyboard() {
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        in.showSoftInput(mSearchAutoCompleteView, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onDesignClicked(DashboardItem dashboardItem) {
        launchDashBoardDetailActivity(dashboardItem);
    }

    /**
     * Passes the partner, the tapped item and the full project list. The cast works because
     * mProjectDetailsList is always the ArrayList created with the field.
     */
    private void launchDashBoardDetailActivity(DashboardItem dashboardItem) {
        Intent intent = new Intent(this, DashboardDetailActivity.class);
        intent.putExtra("com.hp.wallartsolutions2.partner", mPartner);
        intent.putExtra("com.hp.wallartsolutions2.dash", dashboardItem);
        intent.putParcelableArrayListExtra("project_list", (ArrayList<? extends Parcelable>) mProjectDetailsList);
        startActivity(intent);
    }

    /**
     * isSelected is the item's state before the tap. If false, the item is marked favorite and
     * shared. If true, it is unmarked and removed from the gallery. Walls first upload their
     * preview image, while designs share the project directly. Unless the user chose not to see it
     * again, a confirmation dialog comes first, and its checkbox value is stored on OK. The grid
     * updates before the request, and the failure paths restore the previous mark.
     */
    @Override
    public void onFavouriteClick(final DashboardItem dashboardItem, boolean isSelected) {
        boolean dontShowAddFavDialog = PreferenceManager.getInstance(this).getBooleanPref("dont_show_again");
        if(!dashboardItem.isDesign()) {
            if (!isSelected) {
                if (!dontShowAddFavDialog) {
                    final AddFavoriteDialogFragment addFavoriteDialogFragment = AddFavoriteDialogFragment.newInstance();
                    addFavoriteDialogFragment.setListener(new AddFavoriteDialogFragment.OkClickListener() {
                        @Override
                        public void onOkClick(boolean dontShowAgain) {
                            PreferenceManager.getInstance(DashboardActivity.this)
                                    .storeBooleanPref("dont_show_again", dontShowAgain);
                            markWallFavoriteAndNotify(dashboardItem);
                            RoomDetail roomDetail = dashboardItem.getRoomDetail();
                            // mPartner.getId() becomes the store id in the upload body, so a
                            // partner must have come from the intent or from onCreateClick.
                            uploadWallImageAndShare(roomDetail.getmRoomTitle(), roomDetail.getmPreviewImagePath(),
                                    mPartner.getId(), roomDetail.getmProjectToken(), dashboardItem);
                            addFavoriteDialogFragment.dismiss();
                        }
                    });
                    addFavoriteDialogFragment.show(getSupportFragmentManager(), "add_favorite_dialog");
                } else {
                    markWallFavoriteAndNotify(dashboardItem);
                    RoomDetail roomDetail = dashboardItem.getRoomDetail();
                    uploadWallImageAndShare(roomDetail.getmRoomTitle(), roomDetail.getmPreviewImagePath(),
                            mPartner.getId(), roomDetail.getmProjectToken(), dashboardItem);
                }
            } else {
                unmarkWallFavoriteAndNotify(dashboardItem);
                removeWallFromGallery(dashboardItem);
            }
        }else{
            if (!isSelected) {
                if (!dontShowAddFavDialog) {
                    final AddFavoriteDialogFragment addFavoriteDialogFragment = AddFavoriteDialogFragment.newInstance();
                    addFavoriteDialogFragment.setListener(new AddFavoriteDialogFragment.OkClickListener() {
                        @Override
                        public void onOkClick(boolean dontShowAgain) {
                            PreferenceManager.getInstance(DashboardActivity.this)
                                    .storeBooleanPref("dont_show_again", dontShowAgain);
                            markDesignFavoriteAndNotify(dashboardItem);
                            shareDesignToGallery(dashboardItem);
                            addFavoriteDialogFragment.dismiss();
                        }
                    });
                    addFavoriteDialogFragment.show(getSupportFragmentManager(), "add_favorite_dialog");
                } else {
                    markDesignFavoriteAndNotify(dashboardItem);
                    shareDesignToGallery(dashboardItem);
                }
            } else {
                unmarkDesignFavoriteAndNotify(dashboardItem);
                removeDesignFromGallery(dashboardItem);
            }
        }
    }

    /**
     * Each of the four mark and unmark helpers changes the flag only when the adapter can locate
     * the item, and redraws only that row. An item that is not in the adapter's list is left
     * untouched.
     */
    private void markWallFavoriteAndNotify(DashboardItem dashboardItem) {
        int position = mDashboardAdapter.getItemPosition(dashboardItem);
        if(position != RecyclerView.NO_POSITION) {
            dashboardItem.setMarkedFavorite(true);
            mDashboardAdapter.notifyItemChanged(position);
        }
    }

    private void unmarkWallFavoriteAndNotify(DashboardItem dashboardItem) {
        int position = mDashboardAdapter.getItemPosition(dashboardItem);
        if(position != RecyclerView.NO_POSITION) {
            dashboardItem.setMarkedFavorite(false);
            mDashboardAdapter.notifyItemChanged(position);
        }
    }

    private void markDesignFavoriteAndNotify(DashboardItem dashboardItem) {
        int position = mDashboardAdapter.getItemPosition(dashboardItem);
        if(position != RecyclerView.NO_POSITION) {
            dashboardItem.setMarkedFavorite(true);
            mDashboardAdapter.notifyItemChanged(position);
        }
    }

    private void unmarkDesignFavoriteAndNotify(DashboardItem dashboardItem) {
        int position = mDashboardAdapter.getItemPosition(dashboardItem);
        if(position != RecyclerView.NO_POSITION) {
            dashboardItem.setMarkedFavorite(false);
            mDashboardAdapter.notifyItemChanged(position);
        }
    }

    /**
     * The progress dialog opened here stays up through the upload and share steps. It is closed in
     * the callbacks of ImageUploadTask, startWallImageUpload and shareWallToGallery.
     */
    public void uploadWallImageAndShare(final String wallTitle, final String imagePath, final int storeId, final String projectToken
            , DashboardItem dashboardItem) {
        DialogUtils.showProgress(this, getString(R.string.sharing_to_hp_gallery));
        new ImageUploadTask(wallTitle, imagePath, storeId, projectToken, dashboardItem).execute();
    }

    /**
     * Builds a multipart body with the wall title, the store id and a file name made of wall plus
     * the image's extension, followed by the file bytes. For example, rooms/kitchen.jpg gives
     * wall.jpg. Returns null on any IOException, which ImageUploadTask treats as a failure.
     */
    private byte[] getRequestBody(String wallTitle, String imagePath, int storeId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageData pd = new ImageData();
        try {
            pd.addValue("design_preview[name]", wallTitle);
            pd.addValue("design_preview[store_id]", storeId);
            String fileName = "wall" + imagePath.substring(imagePath.lastIndexOf("."));
            pd.addValue("design_preview[image]", fileName);
            pd.addData(fileName, "image/png", getImageData(imagePath));
            pd.write(out);
            byte[] bs = out.toByteArray();
            out.close();
            return bs;
        } catch (IOException e) {
            e.printStackTrace();
            Constants.debugLog("ImageUploadError", "IOException while getting byte array of selected image...");
            return null;
        }
    }

    /**
     * Resolves the stored path to a file through FileUtility and reads it into a buffer sized to
     * the file's length, so the whole image is held in memory.
     */
    private byte[] getImageData(String imagePath) throws IOException {
        String folderPath = FileUtility.getFolderPath(this, imagePath);
        File file = new File(folderPath);
        byte[] bFile = new byte[(int) file.length()];
        //convert file into array of bytes
        FileInputStream fileInputStream = new FileInputStream(file);
        fileInputStream.read(bFile);
        fileInputStream.close();
        return bFile;
    }

    /**
     * Builds the request body off the main thread and starts the upload from onPostExecute on the
     * main thread. If the body is null, the share ends, the progress dialog closes and the wall is
     * unmarked.
     */
    private class ImageUploadTask extends AsyncTask<Void, Void, byte[]> {
        private String mWallTitle;
        private String mImagePath;
        private int mStoreId;
        private String mProjectToken;
        private DashboardItem mDashboardItem;
        public ImageUploadTask(String wallTitle, String imagePath, int storeId, String projectToken, DashboardItem dashboardItem) {
            mWallTitle = wallTitle;
            mImagePath = imagePath;
            mStoreId = storeId;
            mProjectToken = projectToken;
            mDashboardItem = dashboardItem;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected byte[] doInBackground(Void... params) {
            return getRequestBody(mWallTitle, mImagePath, mStoreId);
        }
        @Override
        protected void onPostExecute(byte[] requestBody) {
            if(requestBody == null) {
                DialogUtils.dismissProgress();
                showUnknownErrorMessage();
                unmarkWallFavoriteAndNotify(mDashboardItem);
            } else  {
                startWallImageUpload(requestBody, mProjectToken, mDashboardItem);
            }

        }
    }

    /**
     * Posts the body to the project's design previews. A result of SUCCESS, compared ignoring
     * case, moves on to sharing with the returned preview id. Any other reply is reported as a bad
     * request and the mark is undone.
     */
    private void startWallImageUpload(byte[] requestBody, final String projectToken, final DashboardItem dashboardItem) {
        String url = "https://designer.muralprint.example/projects/" + projectToken + "/design_previews/";
        RequestHandler.getInstance().sendImageUploadRequest(
                1, url, requestBody, "", new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        WallShareResponse wallShareResponse = new Gson().fromJson(response, WallShareResponse.class);
                        if(wallShareResponse != null && wallShareResponse.getResult().equalsIgnoreCase("SUCCESS")) {
                            shareWallToGallery(dashboardItem, wallShareResponse, projectToken);
                        } else {
                            DialogUtils.dismissProgress();
                            showNetworkErrorDialogWithoutFinish(HttpURLConnection.HTTP_BAD_REQUEST);
                            unmarkWallFavoriteAndNotify(dashboardItem);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {

                        showError(error);
                        unmarkWallFavoriteAndNotify(dashboardItem);
                        DialogUtils.dismissProgress();
                    }
                });
    }

    /**
     * The second step shares the uploaded preview by its id. On SUCCESS, the preview id is stored
     * on the item and in preferences, together with the id from this reply.
     */
    private void shareWallToGallery(final DashboardItem dashboardItem, final WallShareResponse wallShareResponse,
                                    final String projectToken) {
        String url = "https://designer.muralprint.example/projects/" + projectToken + "/design_previews/" + wallShareResponse.getId() + "/share_to_gallery";
        RequestHandler.getInstance().sendRequest(
                1, url, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        MarkFavoriteDashboard markFavoriteDashboard = new Gson().fromJson(response, MarkFavoriteDashboard.class);
                        if(markFavoriteDashboard != null && markFavoriteDashboard.getResult().equalsIgnoreCase("SUCCESS")) {
                            updateShareIdInPreferenceAndAdapter(wallShareResponse, dashboardItem, markFavoriteDashboard.getId());
                        } else  {
                            showNetworkErrorDialogWithoutFinish(HttpURLConnection.HTTP_BAD_REQUEST);
                            unmarkWallFavoriteAndNotify(dashboardItem);
                        }
                        // Runs after either branch and closes the dialog opened by
                        // uploadWallImageAndShare.
                        DialogUtils.dismissProgress();
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        showError(error);
                        unmarkWallFavoriteAndNotify(dashboardItem);
                        DialogUtils.dismissProgress();
                    }
                });
    }

    /**
     * The item keeps the preview id because removeWallFromGallery builds its URL from it.
     * Preferences store the project token, the preview id as text and the id from the share reply.
     */
    private void updateShareIdInPreferenceAndAdapter(WallShareResponse wallShareResponse, DashboardItem dashboardItem, long id) {
        dashboardItem.setWallShareId(wallShareResponse.getId());
        PreferenceManager.getInstance(this).addDashboardWallFavorite(dashboardItem.getRoomDetail().getmProjectToken(),
                String.valueOf(wallShareResponse.getId()), id);
    }

    /**
     * Removes a shared wall using the preview id stored at share time, and shows no progress
     * dialog. On SUCCESS the preference entry is dropped. On any other reply or a failure, the
     * wall is marked favorite again.
     */
    private void removeWallFromGallery(final DashboardItem dashboardItem) {
        final String projectToken = dashboardItem.getRoomDetail().getmProjectToken();
        long designId = dashboardItem.getWallShareId();
        String url = "https://designer.muralprint.example/projects/" + projectToken + "/design_previews/" + designId + "/remove_from_gallery";
        RequestHandler.getInstance().sendRequest(
                3, url, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        MarkFavoriteDashboard markFavoriteDashboard = new Gson().fromJson(response, MarkFavoriteDashboard.class);
                        if(markFavoriteDashboard != null && markFavoriteDashboard.getResult().equalsIgnoreCase("SUCCESS")) {
                            PreferenceManager.getInstance(DashboardActivity.this)
                                    .removeDashboardWallFavorite(projectToken, markFavoriteDashboard.getId());
                        } else {
                            showNetworkErrorDialogWithoutFinish(HttpURLConnection.HTTP_BAD_REQUEST);
                            markWallFavoriteAndNotify(dashboardItem);
                        }

                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        showError(error);
                        markWallFavoriteAndNotify(dashboardItem);
                    }
                });
    }

    /**
     * Designs need no upload: only the project token is shared. On SUCCESS, the returned id is
     * saved with the token.
     */
    private void shareDesignToGallery(final DashboardItem dashboardItem) {
        final String projectToken = dashboardItem.getProjectDetails().getToken();
        String url = "https://designer.muralprint.example/projects/" + projectToken + "/share_to_gallery";
        RequestHandler.getInstance().sendRequest(
                1, url, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        MarkFavoriteDashboard markFavoriteDashboard = new Gson().fromJson(response, MarkFavoriteDashboard.class);
                        if(markFavoriteDashboard != null && markFavoriteDashboard.getResult().equalsIgnoreCase("SUCCESS")) {
                            PreferenceManager.getInstance(DashboardActivity.this)
                                    .addDashboardDesignFavourites(projectToken, markFavoriteDashboard.getId());
                        } else {
                            showNetworkErrorDialogWithoutFinish(HttpURLConnection.HTTP_BAD_REQUEST);
                            unmarkDesignFavoriteAndNotify(dashboardItem);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        showError(error);
                        unmarkDesignFavoriteAndNotify(dashboardItem);
                    }
                });
    }

    /**
     * Mirrors shareDesignToGallery. A removal that does not succeed marks the design favorite
     * again.
     */
    private void removeDesignFromGallery(final DashboardItem dashboardItem) {
        final String projectToken = dashboardItem.getProjectDetails().getToken();
        String url = "https://designer.muralprint.example/projects/" + projectToken + "/remove_from_gallery";
        RequestHandler.getInstance().sendRequest(
                3, url, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        MarkFavoriteDashboard markFavoriteDashboard = new Gson().fromJson(response, MarkFavoriteDashboard.class);
                        if(markFavoriteDashboard != null && markFavoriteDashboard.getResult().equalsIgnoreCase("SUCCESS")) {
                            PreferenceManager.getInstance(DashboardActivity.this)
                                    .removeDashboardDesignFavourites(projectToken, markFavoriteDashboard.getId());
                        } else {
                            showNetworkErrorDialogWithoutFinish(HttpURLConnection.HTTP_BAD_REQUEST);
                            markDesignFavoriteAndNotify(dashboardItem);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        showError(error);
                        markDesignFavoriteAndNotify(dashboardItem);
                    }
                });
    }

    /**
     * refresh_dashboard reloads at once. refresh_dashboard_notification only sets a flag that the
     * next onResume acts on. The bundle is not read.
     */
    @Override
    public void update(String notificationName, Bundle data) {
        switch (notificationName) {
            case "refresh_dashboard":
                fetchData();
                break;

            case "refresh_dashboard_notification":
                mIsNotificationRefreshRequired = true;
                break;
        }
    }

    /**
     * Uses the HTTP status when the error carries a response, and 500 when it does not, which
     * includes the offline call from fetchData.
     */
    private void showError(VolleyError error) {
        if(error != null && error.networkResponse != null) {
            showNetworkErrorDialogWithoutFinish(error.networkResponse.statusCode);
        } else {
            showNetworkErrorDialogWithoutFinish(HttpURLConnection.HTTP_INTERNAL_ERROR);
        }
    }

    /**
     * Null until a project fetch succeeds. After that, it is the set of distinct non-empty tags
     * from the projects that were not soft-deleted.
     */
    public static Set<String> getTags() {
        return mTagsList;
    }

    /**
     * CreateDesignDialogFragment starts the designer for request 0. The designer sets no result;
     * the project it worked on is still in Project until it is destroyed, so its preview is polled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or an empty project token, leaves polling off.
        if (requestCode == 0 && !TextUtils.isEmpty(Project.getInstance().getToken())) {
            startPollingForPreviewImage(Project.getInstance().getToken());
        }
    }

    /**
     * Runs the check at once and then every 30 seconds on a Timer thread. Only one timer exists at
     * a time: while it runs, calls with another token are ignored until stopPolling clears it.
     */
    public void startPollingForPreviewImage(final String token) {
        if(mTimer == null) {
            mTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    fetchProjectDetails(token);
                }
            };

            mTimer.schedule(task, 0, 30000L);
        }
    }

    /**
     * Single-token variant used by the timer. It sends the same request shape as the list fetch.
     * An encoding error skips this tick, and request failures are ignored, so the next tick tries
     * again.
     */
    private void fetchProjectDetails(final String token) {
        ArrayList<String> projectTokenList = new ArrayList<>();
        projectTokenList.add(token);
        String jsonData;
        try {
            HashMap<String, ArrayList<String>> map = new HashMap<>();
            map.put("project_tokens", projectTokenList);
            jsonData = "request=" + StringUtils.urlEncode(JsonParser.parseObjectToJsonString(map));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        String url = "https://designer.muralprint.example/projects/info";
        RequestHandler.getInstance().sendRequestWithData(
                1, url, jsonData, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Map<String, ProjectDetails> projectTokenProjectDetailsMap = new Gson().fromJson(response,
                                    new TypeToken<HashMap<String, ProjectDetails>>() {
                                    }.getType());
                            // A null map or a missing token ends this tick quietly.
                            ProjectDetails projectDetails = projectTokenProjectDetailsMap == null ? null : projectTokenProjectDetailsMap.get(token);
                            if (projectDetails == null) {
                                return;
                            }
                            String imageUrl = projectDetails.getPreviewImageUrl();
                            // Once the server reports a preview URL, the stored preview file for
                            // the token is deleted, polling stops and the dashboard item receives
                            // the URL.
                            if(!TextUtils.isEmpty(imageUrl)) {
                                FileUtility.deleteFile("/designs", StringUtils.getPreviewFileName(token), DashboardActivity.this);
                                stopPolling();
                                updateImageUrlAndNotify(projectDetails.getToken(), imageUrl);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {

                    }
                });

    }

    /**
     * Updates the matching item in the shared DashBoard list and redraws the whole grid. It relies
     * on mDashboardAdapter, which is set once the first load finishes.
     */
    private void updateImageUrlAndNotify(String token, String imageUrl) {
        DashBoard.getInstance().updateDesignImageUrl(token, imageUrl);
        mDashboardAdapter.notifyDataSetChanged();
    }

    private void stopPolling() {
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Called by the adapter when a filter finds nothing. It shows a no-results alert.
     */
    @Override
    public void onEmptyResult() {
        showNoContentDialog();
    }

    private void showNoContentDialog() {
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(), getString(R.string.no_results), "",
                true, getString(R.string.ok_english), "", new DialogUtils.AlertDialogListener() {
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
     * Reads the shared link from the intent, keeps its token and asks whether to add the project
     * named in it. The name is null if the link has none.
     */
    private void handleProjectLinkClick() {
        String emailShareLink = getIntent().getStringExtra("com.hp.wallartsolutions2.email_share_link");
        findProjectToken(emailShareLink);
        showProjectAdditionDialog(getProjectName(emailShareLink));
    }

    private void showProjectAdditionDialog(String projectName) {
        ProjectAdditionDialog.newInstance(projectName).show(getFragmentManager(), "dialog_fragment_tag");
    }

    private void findProjectToken(String emailShareLink) {
        Pattern p = Pattern.compile(PROJECT_TOKEN_REGX);
        Matcher m = p.matcher(emailShareLink);
        if(m.find()) {
            // group() is the whole match, for example projectToken=abc123. The part after '=' is
            // taken as the token, with no URL decoding.
            mEmailProjectToken = m.group().split("=")[1];
        }
    }

    private String getProjectName(String emailShareLink) {
        Pattern p = Pattern.compile(PROJECT_NAME_REGX);
        Matcher m = p.matcher(emailShareLink);
        String projectName = null;
        if(m.find()) {
            try {
                // Unlike the token, the name is URL-decoded. If decoding fails, the name stays
                // null.
                projectName = StringUtils.decodeUrlString(m.group().split("=")[1]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return projectName;
    }

    private boolean hasProjectLinkClicked() {
        Intent intent = getIntent();
        return intent != null && intent.getStringExtra("com.hp.wallartsolutions2.email_share_link") != null;
    }

    /**
     * Saves the token as a non-favorite project and posts refresh_dashboard. This activity
     * observes that message, so fetchData runs and fetches the new project along with the others.
     */
    @Override
    public void onProjectAdditionPositiveButtonClick() {
        PreferenceManager pref = PreferenceManager.getInstance(this);
        pref.saveProjectTokenWithFavorite(mEmailProjectToken, false);
        NotificationManager.getInstance().notifyObservers("refresh_dashboard", null);
    }

    private void bringWallArtRunningTaskToFront() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(intent);
    }

    @Override
    public void onProjectAdditionNegativeButtonClick() {
        //Do nothing
    }

    /**
     * With the permission, MyLocation is asked for a fix and replies through locationResult, which
     * sends details. If getLocation returns false, the turn-on dialog is shown, unless the user
     * said No before, in which case details go out without location. Without the permission,
     * either the system request is made or a dialog offers the app settings, depending on
     * shouldShowRationale.
     */
    private void startLocation() {
        if(PermissionUtility.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            boolean isEnabled = myLocation.getLocation(this, locationResult);
            if (!isEnabled) {
                if (!isLocationSettingDialogShown()) {
                    createAlertDialogIfLocationIsOff();
                } else {
                    sendDetails();
                }
            }
        } else {
            if (PermissionUtility.shouldShowRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtility.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        Constants.LOCATION_PERMISSION_CODE);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Goto Permission Settings?");
                dialog.setMessage("Location permission is required for sending your location.");
                dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtility.goToAppSettings(DashboardActivity.this);
                        // Records the trip to settings so onResume retries once the user comes
                        // back.
                        mIsLocationSettingsLaunched = true;
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsUserPressedNo = true;
                        sendDetails();
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
        }
    }

    /**
     * A grant restarts the location flow. A denial, or an empty result array, sets the denied flag
     * so later loads skip asking, and sends details without location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.LOCATION_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    mLocationPermissionDenied = true;
                    sendDetails();
                }
                break;
        }
    }

    /**
     * Sends the name, email, PSP and project counts, and the coordinates when a location is known.
     * Both counts are reduced by one where noted: 3 stored PSP tokens report 2, and a list of 5
     * that includes the default project reports 4. Nothing is sent unless both name and email are
     * stored, and the reply or error is only logged.
     */
    private void sendDetails() {
        PreferenceManager pref = PreferenceManager.getInstance(this);
        String name, email;
        name = pref.getStringPref("com.hp.wallartsolutions2.name");
        email = pref.getStringPref("com.hp.wallartsolutions2.email");
        int pspCount = PreferenceManager.getInstance(this).getPSPToken().size()-1;
        int projectCount = mProjectDetailsList.size();
        if(pref.isDefaultProjectExist()) {
            projectCount--;
        }
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(email)) {
            ServiceProviderDetails details = new ServiceProviderDetails();
            details.setName(name);
            details.setEmail(email);
            details.setPspCount(pspCount);
            details.setProjectsCount(projectCount);
            if (mCurrentLocation != null) {
                String latitude = String.valueOf(mCurrentLocation.getLatitude());
                String longitude = String.valueOf(mCurrentLocation.getLongitude());
                details.setLatitude(latitude);
                details.setLongitude(longitude);
            }
            String url = "https://designer.muralprint.example/api/update_user_location";
            String data = ServiceProviderDetails.toJsonString(details);
            RequestHandler.getInstance().sendRequestWithData(
                    2, url, data, true, new RequestHandler.RequestCompletedCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (response != null) {
                                Constants.debugLog(TAG, response);
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            if (error != null && error.getMessage() != null) {
                                Constants.debugLog(TAG, error.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Callback handed to MyLocation. Each delivered location replaces the last one and triggers
     * another send.
     */
    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            mCurrentLocation = location;
            sendDetails();
        }
    };
    /**
     * Turn On opens the system location settings and flags the return for onResume. No stores
     * setting_key, so later loads skip this dialog, and then sends details without location.
     */
    private void createAlertDialogIfLocationIsOff() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Turn on Location?");
        alertDialog.setMessage("This app wants to use location");

        alertDialog.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mIsLocationSettingsLaunched = true;
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mIsUserPressedNo = true;
                saveInPreference(true);
                sendDetails();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void saveInPreference(boolean dontShowDialogNextTime){
        PreferenceManager.getInstance(this).storeBooleanPref("setting_key", dontShowDialogNextTime);
    }

    /**
     * Returns the flag that saveInPreference stores when the user answers No. When true,
     * startLocation skips the turn-on dialog.
     */
    private boolean isLocationSettingDialogShown(){
        return PreferenceManager.getInstance(this).
                getBooleanPref("setting_key");
    }
    }
