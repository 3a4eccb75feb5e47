/*
 * Runs the designer screen's startup as a chain of requests, each started from the previous one's
 * callback: partner internal name, session, environmental variables into Diego, store into Store,
 * product settings, wall layouts and their icons, then the details of every theme and sub-theme.
 * loadProject then opens the bundled example, fetches a project by token (plus its extra
 * placeables, user photos and theme), or POSTs a new one once the user names it. A failing step
 * dismisses the shared progress dialog and shows an error dialog. Saving sends the project JSON,
 * writes a preview bitmap, then reloads Project. NotificationManager events drive the drawer, the
 * top-bar buttons and sharing.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.ToolTipPopupWindow;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.DeployStatusMessage;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.MailLauncher;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.ui.BaseActivity;
import com.hp.wallartsolutions2.common.ui.NetworkDialogFragment;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.designerscreen.manager.EzeProvider;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.model.CanvasSize;
import com.hp.wallartsolutions2.designerscreen.model.Diego;
import com.hp.wallartsolutions2.designerscreen.model.Element;
import com.hp.wallartsolutions2.designerscreen.model.FixturesFurnitures;
import com.hp.wallartsolutions2.designerscreen.model.Font;
import com.hp.wallartsolutions2.designerscreen.model.FotoliaAttributes;
import com.hp.wallartsolutions2.designerscreen.model.ImportInstagram;
import com.hp.wallartsolutions2.designerscreen.model.MediaDetails;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.Patterns;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.Settings;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.TextColor;
import com.hp.wallartsolutions2.designerscreen.model.Theme;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;
import com.hp.wallartsolutions2.landingscreen.ui.HelpScreenDialogFragment;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;
import com.hp.wallartsolutions2.pushnotification.PushNotification;
import com.hp.wallartsolutions2.social.SocialHolder;
import com.hp.wallartsolutions2.social.SocialSharing;
import com.hp.wallartsolutions2.social.linkedin.LinkedInConnect;
import com.pinterest.pinit.PinIt;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignerActivity extends BaseActivity implements NetworkDialogFragment.OnNetworkErrorClickListener,
        HelpScreenDialogFragment.OnHelpVideoCompletionListener, ScaleSliderView.PixelationWarningBtnClickListener,
        DesignerSettingsDialogFragment.ISettingsClickListener, NotificationManager.Observer, View.OnLongClickListener,
        AlertDialogFragment.OnAlertDialogFramentBtnClickListener, OrderInfoDialogFragment.OnCheckNowListener,
        InitiateDesignDialogFragment.ProjectInitiateListener {

    /**
     * Log tag. The anonymous callbacks below reach it as DesignerActivity.TAG.
     */
    static final String TAG = DesignerActivity.class.getSimpleName();
    /**
     * Action code for the live preview, passed to performActionsOnSave alongside view ids and
     * string ids that serve as the other action codes. The if-chain there tests it before those
     * ids, so it wins any overlap.
     */
    private final int LAUNCH_PREVIEW = 101;
    /**
     * Query prefix that setSession puts in front of the account identifier, giving
     * "?account=<id>".
     */
    public static final String ACCOUNT = "account=";
    /**
     * Id of the wall layout whose name is "Door" (case-insensitive), set while parsing wall
     * layouts. It stays -1 when no layout has that name. Being static, it outlives this activity
     * instance and keeps the last value found.
     */
    public static int sDoorId = -1;

    private DesignerViewFragment mDesignerViewFragment;
    /**
     * Product settings holding one preference per category (wallpaper, poster, canvas, cutout). It
     * stays null until fetchSettingsData succeeds, and the category loaders and onInitiateClicked
     * dereference it without a check.
     */
    private Settings mProjectSettings;
    private String mProjectType;
    /**
     * Name passed in the intent. When it is null, createInitiateDesignDialog asks the user for a
     * name; otherwise the project is created with this name and mProjectType straight away.
     */
    private String mProjectName;
    private String mProjectTags;
    /**
     * Empty or null means a new project, "default_project" the bundled example, and anything else
     * an existing project's token. After the example's first save it is replaced by the real
     * token, so later saves use PUT and later actions skip the forced save.
     */
    private String mProjectToken;
    /**
     * Read-only flag from the intent. It disables top-bar buttons, goes to the drawer and the
     * designer view, keeps 2D mode unforced and hides the check-quality option after loading.
     */
    private boolean mIsProjectNonEditable;

    private DesignerDrawerFragment mDrawerFragment;

    /**
     * Top-level themes from the themes request. initThemesWithResponse requires it to be
     * non-empty, and it is handed to the drawer in initializeViews.
     */
    private List<Theme> mThemesList = new ArrayList<Theme>();
    /**
     * Extra themes searched by getSceneFromId and getElementFromId after the current theme.
     */
    private List<Theme> mSelectedThemes = new ArrayList<Theme>();
    private Partner mPartner;
    /**
     * Wall layouts whose type is "fixture". They are also handed to EzeProvider as the fixtures
     * list.
     */
    private ArrayList<FixturesFurnitures> mExclusionZonePaths = new ArrayList<FixturesFurnitures>();
    /**
     * User photos of the project and those uploaded or downloaded later. The add methods below put
     * new ones at the front.
     */
    private ArrayList<UserPhoto> mUserPhotoList = new ArrayList<UserPhoto>();
    /**
     * The latest fotolia scene search page. addToFotoliaSearchScenesList uses it to skip photos
     * that the search already added to mAllFotoliaSearchScenes.
     */
    private ArrayList<UserPhoto> mFotoliaSearchScenes = new ArrayList<UserPhoto>();
    private ArrayList<UserPhoto> mFotoliaSearchElements = new ArrayList<UserPhoto>();
    /**
     * Accumulated fotolia elements: search pages plus downloaded project photos.
     * getUserPhotoFromId and getUserPhotoElementFromId search it.
     */
    private ArrayList<UserPhoto> mAllFotoliaSearchElements = new ArrayList<UserPhoto>();
    private ArrayList<UserPhoto> mAllFotoliaSearchScenes = new ArrayList<UserPhoto>();
    /**
     * Replies received, success or failure, for the user photo requests of downloadUserPhotos. It
     * is compared with the request count there to know when to continue.
     */
    private int mFetchedUserPhotosCount = 0;
    /**
     * Set by saveProject when the saved project had fotolia placings.
     * checkAndShowOrderSampleDialog shows the fotolia message once and clears it.
     */
    private boolean mShouldShowFotoliaOrderSampleError = false;
    private boolean mShouldShowPatternOrderSampleError = false;
    /**
     * Scenes and elements of the project that belong to no loaded theme, downloaded by
     * downloadNonThemePlaceables. They are searched last by getSceneFromId and getElementFromId.
     */
    private ArrayList<BaseContentModel> mPlaceableList = new ArrayList<>();
    /**
     * Outstanding requests of downloadNonThemePlaceables. It is raised once per missing placeable
     * and lowered once per reply.
     */
    private int mDownloadedNonThemePlaceablesCount = 0;
    private ProgressDialog mProgressDialog;
    /**
     * First scene of the startup theme. getSceneFromId checks it first.
     */
    private Scene mStartupScene;

    /**
     * True until the first showDrawer, which then places the drawer just under the top bar instead
     * of at a saved position.
     */
    private boolean mFirstRun = true;
    private ArrayList<FixturesFurnitures> mFurnitureList = new ArrayList<FixturesFurnitures>();

    /**
     * Drawer position in window coordinates (x, y), first recorded in initDrawer and refreshed by
     * hideDrawer. showDrawer moves the drawer back here.
     */
    private int[] mDrawerOldPosition = new int[2];
    /**
     * Every theme and sub-theme in depth-first order, built by getAllThemes and fetched one by one
     * by fetchAllThemeList.
     */
    private List<Theme> mAllThemeList = new ArrayList<Theme>();

    /**
     * Instagram scenes and elements the user has picked. The scene and element lookups by id
     * search them.
     */
    private ArrayList<UserPhoto> mInstagramSceneList = new ArrayList<>();
    private ArrayList<UserPhoto> mInstagramElementList = new ArrayList<>();

    /**
     * True while the order-sample preview is shown. Back then returns to the designer instead of
     * saving or leaving.
     */
    private boolean mInOrderSampleMode;
    private RectF mSampleWindow;
    /**
     * Whether the pending save should finish the activity. It is kept in a field because an
     * Instagram import can delay the save until update receives instagram_polling_success.
     */
    private boolean mIsFinishNeededOnSave = false;
    public FrameLayout mMainLayoutContainer;
    private TextView mCheckQualityTextView;
    private View mWallSizeView;

    /**
     * Account id from the internal name response. When set, it is preferred by setSession.
     */
    private String mAccountId;
    /**
     * Offset between the drawer's position and the finger, captured on ACTION_DOWN and applied on
     * each ACTION_MOVE.
     */
    float mFloatingWindowDx, mFloatingWindowDy;

    private enum DrawerStatus {
        DRAWER_OPENED, DRAWER_CLOSED
    }

    private DrawerStatus mDrawerStatus = DrawerStatus.DRAWER_CLOSED;
    /**
     * Size of the designer layout, read after its first layout pass. It bounds where the drawer
     * can be dragged.
     */
    private int mMaxWidth = 0, mMaxHeight = 0;

    /**
     * Fixture and furniture icons keyed by their image path, filled by
     * FixtureFurnitureImageDownloader. Static, and created only in the online branch of onCreate.
     */
    public static HashMap<String, Bitmap> sFixtureFurnitureIcons;
    public FrameLayout mRotateViewLayout;

    /**
     * Builds the screen. When online, it starts the loading chain at validatePartnerInternalName
     * with the progress dialog up. Offline, it shows the network dialog, fetches nothing and
     * leaves the icon map null. The view lookups at the end run in both cases, and they must come
     * before updateAllControls, which dereferences mCheckQualityTextView and mWallSizeView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_designer_layout);
        mMainLayoutContainer = (FrameLayout) findViewById(R.id.designerLayout);
        registerForNotifications();
        mDesignerViewFragment = (DesignerViewFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.designer_view_fragment);
        // The designer view fragment gets the root layout before anything else runs, so later
        // calls into it can use that container.
        mDesignerViewFragment.setMainContainerLayout(mMainLayoutContainer);
        if (NetworkCheckUtility.isNetworkAvailable(this)) {
            sFixtureFurnitureIcons = new HashMap<String, Bitmap>();
            // Intent extras are read before initDrawer because the drawer fragment is created with
            // the read-only flag. validatePartnerInternalName also needs mPartner and
            // mProjectToken.
            fetchDataFromIntent();
            initDrawer();
            showProgressDialog(this.getString(R.string.loading_designer));
            // Clears old shared files before a new session begins.
            FileUtility.clearOldSharedFiles(this);
            validatePartnerInternalName();
            PushNotification.getInstance(this).registerGCM();
        } else {
            showNetworkCheckDialog(R.string.designer_network_check_error);
        }
        setLongClickListenerToShowToolTip();
        mRotateViewLayout = (FrameLayout) findViewById(R.id.rotate_layout_item);
        mCheckQualityTextView = (TextView) findViewById(R.id.check_quality_text_view);
        mWallSizeView = (View) findViewById(R.id.wall_size_option);
        updateAllControls();
    }

    /**
     * Disables settings, mail, help and share for read-only projects and passes the flag to the
     * designer view. Only share, save, check-quality and wall-size get the activity as click
     * listener here. Offline, the flag is still its default false because fetchDataFromIntent did
     * not run.
     */
    private void updateAllControls() {
        findViewById(R.id.btn_settings).setEnabled(!mIsProjectNonEditable);
        findViewById(R.id.btn_send_mail).setEnabled(!mIsProjectNonEditable);
        findViewById(R.id.btn_help).setEnabled(!mIsProjectNonEditable);
        findViewById(R.id.btn_share).setEnabled(!mIsProjectNonEditable);
        mDesignerViewFragment.setIsProjectNonEditable(mIsProjectNonEditable);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        mCheckQualityTextView.setOnClickListener(this);
        mWallSizeView.setOnClickListener(this);
    }

    /**
     * A long press on these buttons shows a tooltip through onLongClick instead of acting.
     */
    private void setLongClickListenerToShowToolTip() {
        findViewById(R.id.btn_settings).setOnLongClickListener(this);
        findViewById(R.id.btn_send_mail).setOnLongClickListener(this);
        findViewById(R.id.btn_help).setOnLongClickListener(this);
        findViewById(R.id.btn_share).setOnLongClickListener(this);
        findViewById(R.id.btn_save).setOnLongClickListener(this);
    }

    /**
     * Subscribes to every event name that update handles. The names must match exactly the strings
     * posted elsewhere. onDestroy removes this observer.
     */
    private void registerForNotifications() {
        NotificationManager.getInstance().addObserver("view_in_preview", this);
        NotificationManager.getInstance().addObserver("save_designer", this);
        NotificationManager.getInstance().addObserver("mail_success", this);
        NotificationManager.getInstance().addObserver("dirty_check_update", this);
        NotificationManager.getInstance().addObserver("show_drawer", this);
        NotificationManager.getInstance().addObserver("hide_drawer", this);
        NotificationManager.getInstance().addObserver("show_check_quality_option", this);
        NotificationManager.getInstance().addObserver("hide_check_quality_option", this);
        NotificationManager.getInstance().addObserver("disableNextShare", this);
        NotificationManager.getInstance().addObserver("enableNextShare", this);
        NotificationManager.getInstance().addObserver("instagram_polling_success", this);
    }

    private void fetchDataFromIntent() {
        Intent intent = getIntent();
        mPartner = getPartnerFromIntent();
        mProjectType = intent.getStringExtra("project_type");
        mProjectName = intent.getStringExtra("project_name");
        mProjectTags = intent.getStringExtra("project_tags");
        mProjectToken = intent.getStringExtra("com.hp.wallartsolutions2.project_token");
        // Defaults to editable when the extra is absent.
        mIsProjectNonEditable = intent.getBooleanExtra("com.hp.wallartsolutions2.project_non_editable", false);
    }

    /**
     * Replaces the drawer placeholder with a new drawer fragment and attaches drag handling. It
     * records the container size once laid out, then saves the drawer's window position and hides
     * it until a show_drawer event.
     */
    private void initDrawer() {
        mDrawerFragment = DesignerDrawerFragment.createInstance(mIsProjectNonEditable);
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.designer_placeholder, mDrawerFragment)
                .commit();
        setDrawerTouchListener();
        final View mainView = findViewById(R.id.designerLayout);
        // Posted so the size is read after the first layout pass. Before that getWidth and
        // getHeight return 0, and the drag clamping would measure against a zero-sized container.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                mMaxWidth = mainView.getWidth();
                mMaxHeight = mainView.getHeight();
            }
        });

        final View designerDrawerParent = findViewById(R.id.designer_placeholder);
        // The position is taken before the drawer is hidden. showDrawer later moves the drawer
        // back to these coordinates.
        designerDrawerParent.getLocationInWindow(mDrawerOldPosition);
        designerDrawerParent.setVisibility(View.GONE);
    }

    /**
     * Lets the user drag the drawer. Example: a drawer at x=100 touched at rawX=150 stores dx=-50,
     * so a move to rawX=400 places it at 350, clamped into 0 to mMaxWidth minus the drawer width
     * (and likewise for y). Down and move return true to keep receiving the gesture; other actions
     * return false.
     */
    private void setDrawerTouchListener() {
        findViewById(R.id.designer_placeholder).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mFloatingWindowDx = view.getX() - motionEvent.getRawX();
                        mFloatingWindowDy = view.getY() - motionEvent.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float finalX = motionEvent.getRawX() + mFloatingWindowDx;
                        float finalY = motionEvent.getRawY() + mFloatingWindowDy;
                        if (finalX < 0) {
                            finalX = 0;
                        }
                        // The far-edge checks run after the zero checks, so a drawer wider or
                        // taller than the container ends at a negative offset rather than at 0.
                        if ((finalX + view.getWidth()) > mMaxWidth) {
                            finalX = mMaxWidth - view.getWidth();
                        }

                        if (finalY < 0) {
                            finalY = 0;
                        }
                        if ((finalY + view.getHeight()) > mMaxHeight) {
                            finalY = mMaxHeight - view.getHeight();
                        }
                        // Duration 0 makes the move immediate. animate() serves here only to set x
                        // and y together.
                        view.animate().x(finalX).y(finalY).setDuration(0).start();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Greys the background, then shows the network dialog. onButtonSelected later compares the
     * chosen message id with the project-creation ids to decide between retrying and finishing.
     */
    private void showNetworkCheckDialog(int message) {
        this.findViewById(R.id.designerLayout).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        DialogUtils.showNetworkCheckDialog(getSupportFragmentManager(), message);
    }

    /**
     * The mail button is disabled in onClick before the mail app opens. Coming back re-enables it
     * unless the project is read-only.
     */
    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.btn_send_mail).setEnabled(!mIsProjectNonEditable);
        findViewById(R.id.btn_help).setEnabled(!mIsProjectNonEditable);
    }

    /**
     * Maps a failed request to a message. Being offline takes priority over any status code.
     * Status 404, 400, 503 and 403 each choose their own message. An error without a network
     * response counts as a network problem.
     */
    private void showFailureMessage(VolleyError error) {
        dismissProgressDialog();
        if (!NetworkCheckUtility.isNetworkAvailable(this)) {
            showNetworkCheckDialog(R.string.designer_network_check_error);
        } else if (error != null && error.networkResponse != null) {
            switch (error.networkResponse.statusCode) {
                case HttpURLConnection.HTTP_NOT_FOUND:
                    showNetworkCheckDialog(R.string.unknown_error);
                    break;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                    showNetworkCheckDialog(R.string.server_failure);
                    break;

                case HttpURLConnection.HTTP_UNAVAILABLE:
                    showNetworkCheckDialog(R.string.designer_server_maintenance);
                    break;

                case 403:
                    showNetworkCheckDialog(R.string.multi_wall_project_error);
                    break;
            }
        } else {
            showNetworkCheckDialog(R.string.designer_network_check_error);
        }
    }

    /**
     * First link of the loading chain. With no project token the partner's own token is sent, the
     * example project sends a fixed demo partner token, and an existing project is identified by
     * its project token. On success it stores internal_name and the optional account, then calls
     * setSession. Bad JSON stops with the network dialog.
     */
    private void validatePartnerInternalName() {
        String tokenString = "";
        if (TextUtils.isEmpty(mProjectToken)) {
            // mPartner comes from the intent. This branch dereferences it, so a new project needs
            // a partner.
            tokenString = "partner_token=" + mPartner.getToken();
        } else if (mProjectToken.equals("default_project")) {
            tokenString = "partner_token=" + "DEMO_PARTNER_TOKEN";
        } else {
            tokenString = "project_token=" + mProjectToken;
        }
        String url = "https://app.muralprint.example/api/store_internal_name_via_token?" + tokenString;
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    mPartner.setInternalName(jsonObject.getString("internal_name"));
                    if (jsonObject.has("account")) {
                        mAccountId = jsonObject.getString("account");
                    }
                    setSession();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_network_check_error);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                showFailureMessage(error);
            }
        });
    }

    /**
     * Opens a session for the partner's internal name. The account id from the previous response
     * wins. The partner's account identifier is used only when mProjectToken is null, so an empty
     * token does not qualify. The response body is ignored, and success moves on to
     * getEnvironmentalVariables.
     */
    private void setSession() {
        String url = "https://app.muralprint.example/" + mPartner.getInternalName();
        if (mAccountId != null) {
            url = url + "?" + ACCOUNT + mAccountId;
        } else if (mPartner.getAccountId() != null && mProjectToken == null) {
            url = url + "?" + ACCOUNT + (String) mPartner.getAccountInfo().get("identifier");
        }
        Constants.debugLog(TAG, "setSession url : " + url);
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                getEnvironmentalVariables();
            }

            @Override
            public void onFailure(VolleyError error) {
                if (error != null && error.networkResponse != null) {
                    // A 404 here means nothing is installed under this internal name, which gets
                    // its own message instead of the generic mapping.
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        dismissProgressDialog();
                        showNetworkCheckDialog(R.string.no_application_installed);
                    } else {
                        showFailureMessage(error);
                    }
                } else {
                    if (!NetworkCheckUtility.isNetworkAvailable(DesignerActivity.this)) {
                        dismissProgressDialog();
                        showNetworkCheckDialog(R.string.designer_network_check_error);
                    } else {
                        dismissProgressDialog();
                        showNetworkCheckDialog(R.string.server_error);
                    }
                }
            }
        });
    }

    /**
     * Fills the Diego singleton from the response. The chain continues to the store only when a
     * store id results; a null store id ends it here with no further request.
     */
    private void getEnvironmentalVariables() {
        String url = "https://app.muralprint.example/environmental_variables";
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Diego.getInstance().initwithResponse(response);
                    Integer storeId = Diego.getInstance().getStoreId();
                    if (storeId != null) {
                        fetchStoresData();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_network_check_error);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                showFailureMessage(error);
            }
        });
    }

    /**
     * Fills the Store singleton for Diego's store id. The store's support description becomes the
     * partner's support email when non-empty, then product settings are fetched.
     */
    private void fetchStoresData() {
        String url = "https://app.muralprint.example/stores/" + Diego.getInstance().getStoreId();
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Store.getInstance().initWithResponse(response);
                    // The support description serves as an email address here and again as
                    // recipient in launchSupportMail and as tooltip text in onLongClick.
                    String customerSupportEmail = Store.getInstance().getCustomerSupportDescription();
                    if (!TextUtils.isEmpty(customerSupportEmail)) {
                        mPartner.setCompanySupportEmail(customerSupportEmail);
                    }
                    fetchSettingsData();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_network_check_error);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                showFailureMessage(error);
            }
        });
    }

    /**
     * Parses the store's per-category product settings with Gson into mProjectSettings. Every
     * later category lookup depends on it, so the chain goes on to wall layouts only after it is
     * set.
     */
    private void fetchSettingsData() {
        String url = "https://app.muralprint.example/stores/" + Diego.getInstance().getStoreId()
                + "/product_settings";
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    mProjectSettings = gson.fromJson(response, Settings.class);
                    fetchFixturesFurnituresData();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_network_check_error);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                showFailureMessage(error);
            }
        });
    }

    /**
     * Downloads wall layouts, with the store cache timestamp in the query. An empty list goes
     * straight to fetchThemes; otherwise the icon downloader chain starts at index 0 and calls
     * fetchThemes after the last icon. The split loop that follows runs synchronously in this
     * callback, so it completes before the first download can report on the main thread.
     */
    private void fetchFixturesFurnituresData() {
        String url = "https://app.muralprint.example/wall_layouts?cache_timestamp="
                + Store.getInstance().getCacheTimestamp();
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    FixturesFurnitures[] data = gson.fromJson(response, FixturesFurnitures[].class);
                    ArrayList<FixturesFurnitures> fixturesFurnituresList = new ArrayList<FixturesFurnitures>(
                            Arrays.asList(data));
                    if (fixturesFurnituresList.isEmpty()) {
                        fetchThemes();
                    } else {
                        new FixtureFurnitureImageDownloader(fixturesFurnituresList, 0).execute();
                    }

                    int size = fixturesFurnituresList.size();
                    for (int index = 0; index < size; index++) {
                        FixturesFurnitures fixturesFurniture = fixturesFurnituresList.get(index);
                        // Any layout type other than "fixture", compared case-insensitively, is
                        // treated as furniture.
                        if (fixturesFurniture.getLayoutType().equalsIgnoreCase("fixture")) {
                            mExclusionZonePaths.add(fixturesFurniture);
                        } else {
                            mFurnitureList.add(fixturesFurniture);
                        }
                        if (fixturesFurniture.getName().equalsIgnoreCase("Door")) {
                            sDoorId = fixturesFurniture.getId();
                        }
                    }
                    // EzeProvider receives the same list objects this activity keeps, so both
                    // sides see later changes.
                    EzeProvider.setFixturesList(mExclusionZonePaths);
                    EzeProvider.setFurnituresList(mFurnitureList);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_network_check_error);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                showFailureMessage(error);
            }
        });
    }

    /**
     * Returns the live fixture list, not a copy.
     */
    public ArrayList<FixturesFurnitures> getExclusionZonesList() {
        return mExclusionZonePaths;
    }

    public ArrayList<FixturesFurnitures> getFurnituresList() {
        return mFurnitureList;
    }

    /**
     * Requests the store's themes, adding account_id when Diego has an account, so
     * account-specific themes are included.
     */
    private void fetchThemes() {
        String accountId = Diego.getInstance().getAccountId();
        String url;
        if (accountId != null) {
            url = "https://app.muralprint.example/content/themes?cache_timestamp="
                    + Store.getInstance().getCacheTimestamp() + "&store_id="
                    + Diego.getInstance().getStoreId() + "&account_id=" + accountId;
        } else {
            url = "https://app.muralprint.example/content/themes?cache_timestamp="
                    + Store.getInstance().getCacheTimestamp() + "&store_id="
                    + Diego.getInstance().getStoreId();
        }
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    initThemesWithResponse(response);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_network_check_error);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                showFailureMessage(error);
            }
        });
    }

    /**
     * Parses the theme list. An empty list ends loading with content_source_unavailable. Otherwise
     * getAllThemes fetches every theme's details before loadProject runs. The cast relies on
     * JsonParser returning the ArrayList type built from listType.
     */
    private void initThemesWithResponse(String response) throws JsonSyntaxException {
        Type listType = new TypeToken<ArrayList<Theme>>() {
        }.getType();
        mThemesList = (ArrayList<Theme>) JsonParser.parseStringToObject(response, listType);
        if (mThemesList.isEmpty()) {
            showNetworkCheckDialog(R.string.content_source_unavailable);
            dismissProgressDialog();
        } else {
            getAllThemes();
        }
    }

    /**
     * Chooses how to open the project, once every theme's details are fetched. The example project
     * is built locally, a real token is fetched from the server, and no token starts a new
     * project.
     */
    protected void loadProject() {
        if (!TextUtils.isEmpty(mProjectToken)) {
            if (mProjectToken.equals("default_project")) {
                try {
                    // The example goes through the same setUpEditProject path as a fetched
                    // project. Its category must be known before the store settings for it are
                    // loaded.
                    Project.getInstance().loadDefaultExampleProject();
                    setDefaultValuesForExampleDesignProject();
                    loadStoreSettingsBasedOnProjectCategory();
                    setUpEditProject();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_network_check_error);
                }
            } else {
                loadProjectForToken(mProjectToken);
            }
        } else {
            loadNewProject();
        }
    }

    /**
     * The example project gets the 36 viewing distance used for new projects and the customer name
     * and email saved in preferences.
     */
    private void setDefaultValuesForExampleDesignProject() {
        Project project = Project.getInstance();
        project.setTargetViewingDistance(36.0F);
        PreferenceManager mPref = PreferenceManager.getInstance(this);
        String customerName = mPref.getStringPref("com.hp.wallartsolutions2.name");
        String customerEmail = mPref.getStringPref("com.hp.wallartsolutions2.email");
        project.setCustomerEmail(customerEmail);
        project.setCustomerName(customerName);
    }

    /**
     * Fills Project with defaults, then fetches the startup theme. The theme's first scene is then
     * placed and the user is asked to name the project.
     */
    private void loadNewProject() {
        createProjectWithInitialValues();
        loadStartupTheme(false);
    }

    /**
     * Sets new-project defaults. Sizes are in inches (getWallFeet divides by 12), so 144 x 96 is a
     * 12 by 8 foot wall. Category, name and size are overwritten in onInitiateClicked before the
     * POST; store, account, language, units and canvas tiling come from Diego, Store and the
     * device.
     */
    private void createProjectWithInitialValues() {
        PreferenceManager mPref = PreferenceManager.getInstance(this);
        String customerName = mPref.getStringPref("com.hp.wallartsolutions2.name");
        String customerEmail = mPref.getStringPref("com.hp.wallartsolutions2.email");
        Project project = Project.getInstance();
        project.setAccountId(Diego.getInstance().getAccountId());
        project.setCategory("wallpaper");
        project.setCustomerEmail(customerEmail);
        project.setCustomerName(customerName);
        project.setStoreId(Diego.getInstance().getStoreId());
        project.setDeviceToken(PushNotification.getInstance(this).getRegistrationId());
        project.setHeight(96.0F);
        project.setWidth(144.0F);
        project.setWallHeight(96.0F);
        project.setWallWidth(144.0F);
        project.setMobileAccess(true);
        project.setLanguage(StringUtils.getLanguageCode());
        project.setCanvasTileType(Store.getInstance().getCanvasTileType());
        project.setCanvasRowsCount(1L);
        project.setCanvasColumnsCount(1L);
        project.setFullName(Diego.getInstance().getPartnerName());
        project.setEmailAddress(Diego.getInstance().getPartnerEmail());
        project.setUnitSystem(Store.getInstance().getLengthUnitsystem());
        project.setTargetViewingDistance(36.0F);
        project.setXOffset(0.0F);
        project.setYOffset(0.0F);
        project.getWall().setWidth(144.0F);
        project.getWall().setHeight(96.0F);
        // With an account, the wall colour comes from the account info; otherwise the store's
        // default colour is used.
        if (Diego.getInstance().getAccountId() != null) {
            project.getWall().setColor((String) Diego.getInstance().getAccountInfo().get("wall_color"));
        } else {
            project.getWall().setColor(Store.getInstance().getDefaultWallColor());
        }
    }

    /**
     * POSTs the named project. On success Project is rebuilt from the response. The theme chosen
     * earlier is saved before initWithResponse and set back after it, so the startup theme
     * survives. Settings, top-bar options, the stored token, the drawer and the views are then set
     * up in order. The drawer hears firstTimeSetupDrawer last.
     */
    private void createNewProject() {
        String url = "https://app.muralprint.example/projects/";
        showProgressDialog(getString(R.string.initiating));
        String data = Project.getInstance().toJson();
        RequestHandler.getInstance().sendRequestWithData(Request.Method.POST, url, data, true,
                new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Theme theme = Project.getInstance().getTheme();
                            Project.getInstance().initWithResponse(response);
                            // Both settings loads read the category that initWithResponse has just
                            // set from the server.
                            loadProjectSettingsBasedOnProjectCategory();
                            loadStoreSettingsBasedOnProjectCategory();
                            showOrHideTopBarOptionsBasedOnResponse();
                            Project.getInstance().setTheme(theme);
                            PreferenceManager pref = PreferenceManager.getInstance(getApplicationContext());
                            // Records the new token in preferences as a non-favourite project.
                            pref.saveProjectTokenWithFavorite(Project.getInstance().getToken(), false);
                            setupDrawerBasedOnCategory();
                            mDesignerViewFragment.setUpNavigationButtonsBasedOnProjectCategory();
                            Project.getInstance().setConstrainedCanvasDimen();
                            initializeViews();
                            mDrawerFragment.inflateCanvasSizeLayout();
                            mDrawerFragment.setupFinishingOptionSpinner(false);
                            dismissProgressDialog();
                            NotificationManager.getInstance().notifyObservers("firstTimeSetupDrawer", null);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            // The error dialog offers to retry creating the project.
                            showNetworkCheckDialog(R.string.designer_project_dialog_network_check_error);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        dismissProgressDialog();
                        if (!NetworkCheckUtility.isNetworkAvailable(DesignerActivity.this)) {
                            showNetworkCheckDialog(R.string.designer_project_dialog_network_check_error);
                        } else if (error != null && error.networkResponse != null) {
                            switch (error.networkResponse.statusCode) {
                                case HttpURLConnection.HTTP_UNAVAILABLE:
                                    showNetworkCheckDialog(R.string.designer_project_dialog_server_error);
                                    break;
                            }
                        } else {
                            // createNetworkCheckDialog lets the user stay or go back, unlike the
                            // showNetworkCheckDialog calls above, whose buttons lead to
                            // onButtonSelected.
                            createNetworkCheckDialog(R.string.designer_project_dialog_network_check_error);
                        }
                    }
                });
    }

    /**
     * Copies the category's preference from mProjectSettings into Project. The category match
     * ignores case. A null, empty or unknown category leaves the project's settings unchanged.
     */
    private void loadProjectSettingsBasedOnProjectCategory() {
        String projectCategory = Project.getInstance().getCategory();
        if (projectCategory != null && !projectCategory.equalsIgnoreCase("")) {
            if (projectCategory.equalsIgnoreCase("wallpaper")) {
                Project.getInstance().setProjectSettings(mProjectSettings.getWallpaperPreference());
            } else if (projectCategory.equalsIgnoreCase("poster")) {
                Project.getInstance().setProjectSettings(mProjectSettings.getPosterPreference());
            } else if (projectCategory.equalsIgnoreCase("canvas")) {
                Project.getInstance().setProjectSettings(mProjectSettings.getCanvasPreference());
            } else if (projectCategory.equalsIgnoreCase("cutout")) {
                Project.getInstance().setProjectSettings(mProjectSettings.getCutoutPreference());
            }
        }
    }

    /**
     * Only canvas projects take frame details from the canvas preference. For other categories it
     * does nothing.
     */
    private void loadCanvasFrameSettings() {
        String projectCategory = Project.getInstance().getCategory();
        if (projectCategory != null && !projectCategory.equalsIgnoreCase("")) {
            if (projectCategory.equalsIgnoreCase("canvas")) {
                Project.getInstance().setCanvasFrameDetails(mProjectSettings.getCanvasPreference());
            }
        }
    }

    /**
     * Same category-to-preference mapping as loadProjectSettingsBasedOnProjectCategory, but into
     * Store, for fetched and saved projects too.
     */
    private void loadStoreSettingsBasedOnProjectCategory() {
        String projectCategory = Project.getInstance().getCategory();
        if (projectCategory != null && !projectCategory.equalsIgnoreCase("")) {
            if (projectCategory.equalsIgnoreCase("wallpaper")) {
                Store.getInstance().setProjectSettings(mProjectSettings.getWallpaperPreference());
            } else if (projectCategory.equalsIgnoreCase("poster")) {
                Store.getInstance().setProjectSettings(mProjectSettings.getPosterPreference());
            } else if (projectCategory.equalsIgnoreCase("canvas")) {
                Store.getInstance().setProjectSettings(mProjectSettings.getCanvasPreference());
            } else if (projectCategory.equalsIgnoreCase("cutout")) {
                Store.getInstance().setProjectSettings(mProjectSettings.getCutoutPreference());
            }
        }
    }

    /**
     * Fetches the store's startup theme. For an existing project only mStartupScene is set, and
     * the project keeps its own theme and scene. For a new project this theme becomes the
     * project's theme, and its first scene is placed by startupNewProjectWithCategory.
     */
    private void loadStartupTheme(final boolean isEditProject) {
        String url = "https://app.muralprint.example/content/startup_theme?store_id="
                + Diego.getInstance().getStoreId();
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (isEditProject) {
                        Theme theme = (Theme) JsonParser.parseStringToObject(response, Theme.class);
                        loadSceneForTheme(theme, true);
                    } else {
                        Theme theme = (Theme) JsonParser.parseStringToObject(response, Theme.class);
                        Project.getInstance().setThemeId(theme.getId());
                        Project.getInstance().setTheme(theme);
                        loadSceneForTheme(theme, false);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_project_dialog_network_check_error);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                dismissProgressDialog();
                if (!NetworkCheckUtility.isNetworkAvailable(DesignerActivity.this)) {
                    showNetworkCheckDialog(R.string.designer_project_dialog_network_check_error);
                } else if (error != null && error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        case HttpURLConnection.HTTP_UNAVAILABLE:
                            showNetworkCheckDialog(R.string.designer_server_maintenance);
                            break;
                    }
                } else {
                    showNetworkCheckDialog(R.string.designer_project_dialog_network_check_error);
                }
            }
        });
    }

    /**
     * Downloads the theme's details, then takes its first scene as mStartupScene. A new project
     * also gets that scene set on Project and placed. A download failure shows a message chosen by
     * getFailureMessageFromErrorStatusCode.
     */
    private void loadSceneForTheme(final Theme theme, final boolean isEditProject) {
        theme.fetchThemeDetails(new IThemeDetailsListener() {
            @Override
            public void onThemeContentDownloadSuccess() {
                try {
                    if (isEditProject) {
                        mStartupScene = theme.getScenes().get(0);
                    } else {
                        mStartupScene = theme.getScenes().get(0);
                        Project.getInstance().setScene(mStartupScene);
                        startupNewProjectWithCategory(mStartupScene);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_network_check_error);
                }
            }

            @Override
            public void onThemeContentDownloadFailure(int statusCode) {
                dismissProgressDialog();
                showNetworkCheckDialog(getFailureMessageFromErrorStatusCode(statusCode));
            }
        });
    }

    /**
     * Creates the scene placeable and its placing in the designer view, sized by
     * updateScenePlaceableMinDimens after the scaler update. It then shows the views, starts
     * deploy status, shows the header and asks for the project name. The dialog comes last, so the
     * user names a design that is already visible.
     */
    protected void startupNewProjectWithCategory(Scene scene) {
        mDesignerViewFragment.updateProjectScaler();
        Placeable placeable = mDesignerViewFragment.createPlaceable("Scene", scene);
        placeable = mDesignerViewFragment.updateScenePlaceableMinDimens(placeable);
        mDesignerViewFragment.createScenePlacing(placeable);
        initializeViews();
        DeployStatusMessage.getInstance(this).initiateDeployStatus();
        dismissProgressDialog();
        setProjectHeader();
        createInitiateDesignDialog();
        GoogleAnalyticsManager.logScreenName(this, this.getString(R.string.designer));
    }

    /**
     * Fetches an existing project by token. Only canvas frame details are copied into Project
     * here; the store settings follow the project's category. setUpEditProject then starts loading
     * its content.
     */
    private void loadProjectForToken(final String projectToken) {
        String url = "https://app.muralprint.example/projects/" + projectToken;
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Project.getInstance().initWithResponse(response);
                    loadCanvasFrameSettings();
                    loadStoreSettingsBasedOnProjectCategory();
                    showOrHideTopBarOptionsBasedOnResponse();
                    setUpEditProject();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_network_check_error);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                showFailureMessage(error);
            }
        });
    }

    /**
     * Needs a theme id: without one, loading stops with content_source_unavailable. Cutouts get
     * empty scene lists in every top-level theme, and editable non-wallpaper projects open in 2D
     * mode. downloadNonThemePlaceables starts the chain of extra placeables, user photos, project
     * theme and state check, while loadStartupTheme(true) sets mStartupScene alongside it.
     */
    protected void setUpEditProject() {
        GoogleAnalyticsManager.logScreenName(this, this.getString(R.string.designer));
        setProjectHeader();
        Project project = Project.getInstance();
        Integer themeId = project.getThemeId();
        if (themeId != null) {
            if (project.isCutout()) {
                setEmptyScenesForCurrentTheme();
            }
            if (!project.isWallpaper()) {
                if (!mIsProjectNonEditable) {
                    project.setIs2DMode(true);
                }
            }
            downloadNonThemePlaceables();
            loadStartupTheme(true);
            setupBottomNavigationContents();
            setupDrawerBasedOnCategory();
            setCompanyNameInDesigner(getCompanyInfo("company_name"));
        } else {
            dismissProgressDialog();
            showNetworkCheckDialog(R.string.content_source_unavailable);
        }
    }

    /**
     * The same name goes to the designer header and to the order-sample header.
     */
    private void setCompanyNameInDesigner(String companyName) {
        TextView companyNameTextViewDesigner = (TextView) findViewById(R.id.company_name_designer_view);
        TextView companyNameTextViewOrderSample = (TextView) findViewById(R.id.company_name_text_view);
        companyNameTextViewDesigner.setText(companyName);
        companyNameTextViewOrderSample.setText(companyName);
    }

    private void setupBottomNavigationContents() {
        mDesignerViewFragment.setBottomNavLogo(getCompanyInfo("company_logo_url"));
        mDesignerViewFragment.setUpNavigationButtonsBasedOnProjectCategory();
    }

    /**
     * Returns the logo URL for the key "company_logo_url" and the company name for any other key.
     * When Diego has an account id, both come from the account info; otherwise they come from
     * Store. Static, so other classes can call it without this activity.
     */
    public static String getCompanyInfo(String companyInfo) {
        Diego diego = Diego.getInstance();
        String iconUrl, companyName;
        if (diego.getAccountId() != null) {
            iconUrl = (String) diego.getAccountInfo().get("logo_url");
            companyName = (String) diego.getAccountInfo().get("name");
        } else {
            iconUrl = Store.getInstance().getIconUrl();
            companyName = Store.getInstance().getCompanyName();
        }
        String result = companyName;
        if (companyInfo.equals("company_logo_url")) {
            result = iconUrl;
        }
        return result;
    }

    /**
     * Requests each scene or element placing that getSceneFromId or getElementFromId cannot find.
     * The counter rises once per request and falls once per reply, and the reply that brings it to
     * 0 calls downloadUserPhotos. Example: two missing elements make 2; the first reply leaves 1,
     * the second leaves 0 and continues. The check after the loop continues when nothing was
     * requested.
     */
    private void downloadNonThemePlaceables() {
        Project project = Project.getInstance();
        final Integer themeId = project.getThemeId();
        for (Placing placing : project.getPlacings()) {
            final Integer placeableId = placing.getPlaceableId();
            if ((placing.getPlaceableType().equals("Scene") && getSceneFromId(String
                    .valueOf(placeableId)) == null)
                    || (placing.getPlaceableType().equals("Element")
                    && getElementFromId(placeableId) == null)) {
                mDownloadedNonThemePlaceablesCount++;
                final String placeableType = placing.getPlaceableType();
                // The URL path picks scenes or elements by the placing's type, under the project's
                // theme id.
                String url = "https://app.muralprint.example/content/themes/" + themeId
                        + (placeableType.equals("Scene") ? "/scenes/" : "/elements/");
                url = url + placeableId + "?cache_timestamp="
                        + Store.getInstance().getCacheTimestamp() + "&store_id="
                        + Diego.getInstance().getStoreId();
                RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mDownloadedNonThemePlaceablesCount--;
                        try {
                            if (placeableType.equals("Scene")) {
                                Scene scene = (Scene) JsonParser.parseStringToObject(response, Scene.class);
                                mPlaceableList.add(scene);
                            } else if (placeableType.equals("Element")) {
                                Element element = (Element) JsonParser.parseStringToObject(response, Element.class);
                                mPlaceableList.add(element);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Constants.debugLog(DesignerActivity.TAG, "error : " + e);
                            // A parse failure dismisses the dialog but still counts as a reply, so
                            // the chain goes on without that placeable.
                            dismissProgressDialog();
                        }
                        if (mDownloadedNonThemePlaceablesCount < 1) {
                            downloadUserPhotos();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Constants.debugLog(DesignerActivity.TAG, "error : " + error.getMessage());
                        mDownloadedNonThemePlaceablesCount--;
                        if (mDownloadedNonThemePlaceablesCount == 0) {
                            downloadUserPhotos();
                        }
                    }
                });
            }
        }
        if (mDownloadedNonThemePlaceablesCount == 0) {
            Constants.debugLog(TAG, "No non-theme placeables to download.");
            downloadUserPhotos();
        }
    }

    /**
     * Requests every UserPhoto placing by id. Fotolia photos are checked and added to the
     * accumulated search lists, pattern designs go to PatternsDataContainer, and other photos go
     * to mUserPhotoList unless already known. Every placing with that id takes the photo's type.
     * Once replies, successes and failures alike, equal the request count, fetchThemeFromThemeList
     * continues; with no photos it continues at once.
     */
    private void downloadUserPhotos() {
        List<Placing> placings = Project.getInstance().getPlacings();
        final ArrayList<Integer> placeableIdList = new ArrayList<>();
        for (Placing placing : placings) {
            if (placing.getPlaceableType().equals("UserPhoto")) {
                Constants.debugLog(TAG, "placeable id : " + placing.getPlaceableId());
                placeableIdList.add(placing.getPlaceableId());
            }
        }
        final int size = placeableIdList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {

                String url = "https://app.muralprint.example/content/user_photos/" + String.valueOf(placeableIdList.get(i)) +
                        "?store_id=" + Project.getInstance().getStoreId();
                // The index is copied to a final local because the callback must read it after the
                // loop has moved on.
                final int finalI = i;
                RequestHandler.getInstance().sendRequest(Request.Method.GET, url, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Constants.debugLog(TAG, "response : " + response);
                        // A null body adds nothing but still counts toward the total below.
                        if (response != null) {
                            UserPhoto userPhoto = (UserPhoto) JsonParser.parseStringToObject(response, UserPhoto.class);
                            FotoliaAttributes attributes;
                            Patterns patterns;
                            String imageSource = userPhoto.getImageSource();
                            if (imageSource != null) {
                                if (imageSource.equals("fotolia")) {
                                    attributes = parseFotoliaAttributes(response);
                                    // An error shows the alert tagged tag_alert_dilaog_fragment,
                                    // whose OK button finishes the activity. The photo then skips
                                    // the fotolia lists.
                                    if (attributes.containsError()) {
                                        showFotoliaErrorDialog(attributes.getErrorCode(), attributes.getErrorString());
                                    } else {
                                        userPhoto.initFromFotoliaAttributes(attributes);
                                        if (userPhoto.getUserPhotoType().equals("UserPhotoScene")) {
                                            addToFotoliaSearchScenesList(userPhoto);
                                        } else if (userPhoto.getUserPhotoType().equals("UserPhotoElement")) {
                                            addToFotoliaSearchElementsList(userPhoto);
                                        }
                                    }
                                } else if (imageSource.equals("pattern_design")) {
                                    patterns = parsePatternDesignAttributes(response);
                                    userPhoto.initFromPatternDesignAttributes(patterns);
                                }
                            }
                            // Pattern photos live only in PatternsDataContainer. Other photos are
                            // kept once, using the same id-or-media-id match as
                            // getUserPhotoFromId.
                            if (userPhoto.isPattern()) {
                                PatternsDataContainer.getInstance().addPattern(userPhoto);
                            } else if (getUserPhotoFromId(String.valueOf(userPhoto.getId())) == null) {
                                mUserPhotoList.add(userPhoto);
                            }
                            for (Placing placing : Project.getInstance().getPlacings()) {
                                // Several placings can share one photo id, and each of them gets
                                // the type.
                                if (placing.getPlaceableId().equals(placeableIdList.get(finalI))) {
                                    placing.setUserPhotoType(userPhoto.getUserPhotoType());
                                }
                            }
                        }
                        mFetchedUserPhotosCount++;
                        if (mFetchedUserPhotosCount == size) {
                            Constants.debugLog(TAG, "completed fetaching user photos...");
                            fetchThemeFromThemeList();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Constants.debugLog(TAG, "error : " + error.getMessage());
                        Constants.debugToast(DesignerActivity.this, "Error : " + error.getMessage());
                        mFetchedUserPhotosCount++;
                        if (mFetchedUserPhotosCount == size) {
                            fetchThemeFromThemeList();
                        }
                    }
                });
            }
        } else {
            Constants.debugLog(TAG, "no user photos... continue fetchThemeFromThemeList()..");
            fetchThemeFromThemeList();
        }
    }

    /**
     * Shows at most one fotolia error at a time: an alert already attached under this tag
     * suppresses the new one. Confirming it finishes the activity, via
     * onAlertDialogPositiveBtnClicked.
     */
    public void showFotoliaErrorDialog(Integer errorCode, String errorString) {
        Constants.debugLog(TAG, "Error : " + errorCode + " - " + errorString);
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("tag_alert_dilaog_fragment");
        if (dialog == null) {
            AlertDialogFragment newDialog = new AlertDialogFragment(errorString, null, getString(R.string.ok));
            newDialog.setAlertDialogListener(DesignerActivity.this);
            newDialog.show(getSupportFragmentManager(), "tag_alert_dilaog_fragment");
        }
    }

    /**
     * Skips a photo whose media id is on the current search page, because addFotoliaSearchScenes
     * has already put that page into the accumulated list. Any other photo is appended to
     * mAllFotoliaSearchScenes.
     */
    public void addToFotoliaSearchScenesList(UserPhoto userPhoto) {
        for (UserPhoto userPhoto2 : mFotoliaSearchScenes) {
            if (userPhoto2.getmMediaId().equals(userPhoto.getmMediaId())) {
                /* media id present in fotolia scenes search list..already added or not a search object*/
                return;
            }
        }
        mAllFotoliaSearchScenes.add(userPhoto);
    }

    public void addToFotoliaSearchElementsList(UserPhoto userPhoto) {
        for (UserPhoto userPhoto2 : mFotoliaSearchElements) {
            if (userPhoto2.getmMediaId().equals(userPhoto.getmMediaId())) {
                /* media id present in fotolia elements search list..already added or not a search object*/
                return;
            }
        }
        mAllFotoliaSearchElements.add(userPhoto);
    }

    /**
     * Appends without the duplicate check above.
     */
    public void addDownloadedFotoliaObjToFotoliaSearchScenesList(UserPhoto userPhoto) {
        mAllFotoliaSearchScenes.add(userPhoto);
    }

    public void addDownloadedFotoliaObjToFotoliaSearchElementsList(UserPhoto userPhoto) {
        mAllFotoliaSearchElements.add(userPhoto);
    }

    /**
     * Reads the nested "fotolia_attributes" string and parses it. A missing key or bad JSON
     * returns a new empty FotoliaAttributes instead of null, so the caller can still call
     * containsError on it.
     */
    public FotoliaAttributes parseFotoliaAttributes(String reponse) {
        FotoliaAttributes attributes = new FotoliaAttributes();
        try {
            JSONObject response = new JSONObject(reponse);
            String attributeString = response.getString("fotolia_attributes");
            attributes = (FotoliaAttributes) JsonParser.parseStringToObject(attributeString,
                    FotoliaAttributes.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attributes;
    }

    /**
     * Same approach for "pattern_design_attributes". On a JSON failure it returns an empty
     * Patterns object rather than null.
     */
    public Patterns parsePatternDesignAttributes(String response) {

        Patterns attributes = new Patterns();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String attributeString = jsonObject.getString("pattern_design_attributes");
            attributes = (Patterns) JsonParser.parseStringToObject(attributeString,
                    Patterns.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attributes;
    }


    private void fetchThemeFromThemeList() {
        Integer themeId = Project.getInstance().getThemeId();
        fetchThemeFromServer(themeId);
    }

    /**
     * The startup theme is recognised by its name "Startup Scene". False when the project has no
     * theme.
     */
    public boolean isDefaultTheme() {
        Theme theme = Project.getInstance().getTheme();
        return (theme != null && theme.getName().equals("Startup Scene")) ? true : false;
    }

    /**
     * Loads the project's theme and then its details, replacing the theme on Project. For the
     * startup theme the first scene becomes the project's scene; otherwise the drawer's content
     * buttons are enabled. Both paths end in checkForProjectInfoErrors, the last step of loading
     * an existing project.
     */
    private void fetchThemeFromServer(Integer themeId) {
        String url = "https://app.muralprint.example/content/themes/" + themeId + "?cache_timestamp="
                + Store.getInstance().getCacheTimestamp() + "&store_id="
                + Diego.getInstance().getStoreId();
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    final Theme theme = (Theme) JsonParser.parseStringToObject(response, Theme.class);
                    Project.getInstance().setTheme(theme);
                    theme.fetchThemeDetails(new IThemeDetailsListener() {
                        @Override
                        public void onThemeContentDownloadSuccess() {
                            // isDefaultTheme reads Project's theme, which was set to this theme
                            // just above.
                            if (isDefaultTheme()) {
                                mStartupScene = theme.getScenes().get(0);
                                Project.getInstance().setScene(mStartupScene);
                            } else {
                                mDrawerFragment.enableContentButtons();
                            }
                            checkForProjectInfoErrors();
                        }

                        @Override
                        public void onThemeContentDownloadFailure(int statusCode) {
                            dismissProgressDialog();
                            showNetworkCheckDialog(R.string.designer_network_check_error);
                        }
                    });
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showNetworkCheckDialog(R.string.designer_network_check_error);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                showFailureMessage(error);
            }
        });
    }

    /**
     * Maps an HTTP status to a message id. Example: 503 gives server_maintenance, and 500 falls to
     * the default network_error.
     */
    private int getFailureMessageFromErrorStatusCode(int statusCode) {
        int errorMessageStringId;
        switch (statusCode) {
            case HttpURLConnection.HTTP_NOT_FOUND:
                errorMessageStringId = R.string.unknown_error;
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                errorMessageStringId = R.string.server_failure;
                break;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                errorMessageStringId = R.string.server_maintenance;
                break;
            default:
                errorMessageStringId = R.string.network_error;
                break;
        }
        return errorMessageStringId;
    }

    /**
     * Shows company branding, then asks for a name through InitiateDesignDialogFragment unless the
     * intent gave one. With an intent name, the intent's type string is passed as is to the String
     * overload of onInitiateClicked. onButtonSelected also calls this to retry a failed creation.
     */
    private void createInitiateDesignDialog() {
        setCompanyNameInDesigner(getCompanyInfo("company_name"));
        String iconUrl = getCompanyInfo("company_logo_url");
        if (!TextUtils.isEmpty(iconUrl)) {
            mDesignerViewFragment.setBottomNavLogo(iconUrl);
        }

        if (mProjectName == null) {
            new InitiateDesignDialogFragment().show(getSupportFragmentManager(), InitiateDesignDialogFragment.class.getSimpleName());
        } else {
            onInitiateClicked(mProjectType, mProjectName);
        }
    }

    /**
     * The type chosen in InitiateDesignDialogFragment, by its radio button id; none checked is
     * wallpaper, as the dialog shows it.
     */
    @Override
    public void onInitiateClicked(int projectTypeId, String name) {
        String projectType;
        switch (projectTypeId) {
            case R.id.project_type_wall_poster:
                projectType = "poster";
                break;
            case R.id.project_type_canvas:
                projectType = "canvas";
                break;
            case R.id.project_type_cutout:
                projectType = "cutout";
                break;
            default:
                projectType = "wallpaper";
                break;
        }
        onInitiateClicked(projectType, name);
    }

    /**
     * A name that is empty after trimming creates nothing and only refreshes the header. Sizes in
     * inches: wallpaper and cutout 144 x 96, poster 36 x 24, canvas 36 x 24, or the project's
     * valid canvas size when the canvas tile type is "constrained". An unknown type string keeps
     * the wallpaper defaults. projectName must not be null, because trim() is called on it.
     */
    public void onInitiateClicked(String selectedProjectType, String projectName) {
        Project project = Project.getInstance();
        if (!TextUtils.isEmpty(projectName.trim())) {
            String projectCategory = "wallpaper";
            float width = 144.0F;
            float height = 96.0F;
            switch (selectedProjectType) {
                case "wallpaper":
                    projectCategory = "wallpaper";
                    width = 144.0F;
                    height = 96.0F;
                    break;

                case "poster":
                    projectCategory = "poster";
                    width = 36.0F;
                    height = 24.0F;
                    break;

                case "canvas":
                    projectCategory = "canvas";
                    if (mProjectSettings.getCanvasPreference().getCanvasTileType()
                            .equalsIgnoreCase("constrained")) {
                        width = project.getValidProjectWidthForCanvas();
                        height = project.getValidProjectHeightForCanvas();
                    } else {
                        width = 36.0F;
                        height = 24.0F;
                    }
                    break;

                case "cutout":
                    projectCategory = "cutout";
                    width = 144.0F;
                    height = 96.0F;
                    break;
            }
            Project.getInstance().setCategory(projectCategory);
            project.setTags(mProjectTags);
            project.setName(projectName);
            project.setHeight(height);
            project.setWidth(width);
            // Cutouts have no background scene. Every top-level theme's scenes are emptied and the
            // scene placing is removed before the POST.
            if (projectCategory.equals("cutout")) {
                setEmptyScenesForCurrentTheme();
                Project.getInstance().removeScenePlacing();
            }
            createNewProject();
        }
        setProjectHeader();
    }

    /**
     * In order-sample mode, back returns to the designer. A dirty project is saved and the
     * activity finishes when the save succeeds. If Instagram photos still need importing, the save
     * waits for the instagram_polling_success event, which reads mIsFinishNeededOnSave. A clean
     * project leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (mInOrderSampleMode) {
            showDesignerView();
        } else {
            if (Project.getInstance().isDirty()) {
                mIsFinishNeededOnSave = true;
                if (!pollForInstagram()) {
                    saveProject(mIsFinishNeededOnSave, 0);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Collects undeleted Instagram photo placings that have no placeable id yet, which marks them
     * as not yet imported. The media id falls back to the photo id. Returns true when an import
     * started, telling the caller to save only after update receives instagram_polling_success.
     */
    private boolean pollForInstagram() {
        boolean hasPendingImport = false;
        List<Placing> list = Project.getInstance().getUnDeletedPlacings();
        ArrayList<MediaDetails> mediaDetailsArrayList = new ArrayList<>();
        for (Placing placing : list) {
            BaseContentModel placeable = placing.getPlaceable();
            if (placeable instanceof UserPhoto)
                if (((UserPhoto) placeable).isInstagram()) {
                    MediaDetails mediaDetails = new MediaDetails();
                    UserPhoto userPhoto = (UserPhoto) placeable;
                    mediaDetails.setId(userPhoto.getmMediaId() == null ? String.valueOf(userPhoto.getId()) : userPhoto.getmMediaId());
                    mediaDetails.setImagePath(userPhoto.getImagePath());
                    mediaDetails.setUserPhototType(userPhoto.getUserPhotoType());
                    if(placing.getPlaceableId() == null){
                        mediaDetailsArrayList.add(mediaDetails);
                    }
                }
        }
        if (mediaDetailsArrayList.size() != 0) {
            importFromInstagram(mediaDetailsArrayList);
            hasPendingImport = true;
            Constants.debugLog(TAG, "" + mediaDetailsArrayList.size());
        }
        return hasPendingImport;
    }

    /**
     * POSTs the pending Instagram media for this store. From the response it builds the
     * comma-separated id list and hands it to a polling fragment; when polling succeeds, update
     * saves the project. Offline it shows an error and stays.
     */
    private void importFromInstagram(ArrayList<MediaDetails> mediaDetailsArrayList) {
        if (NetworkCheckUtility.isNetworkAvailable(DesignerActivity.this)) {
            showProgressDialog("importing");
            ImportInstagram importInstagram = new ImportInstagram();
            importInstagram.setMediaDetailsArrayList(mediaDetailsArrayList);
            importInstagram.setImageSource("instagram");
            importInstagram.setStoreId(Diego.getInstance().getStoreId());
            Gson gson = new Gson();
            String data = gson.toJson(importInstagram);
            Constants.debugLog(TAG, "mediaDetailJsonString " + data);
            String url = "https://app.muralprint.example/content/user_photos/import_from_instagram";
            RequestHandler.getInstance().sendRequestWithData(Request.Method.POST, url, data,
                    true, new RequestHandler.RequestCompletedCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Constants.debugLog(TAG, "importInstagramResponse " + response);
                            String ids = getInstagramIdsFromResponse(response);
                            Constants.debugLog(TAG, "instagram ids " + ids);
                            final ImageUploadFragmentDialog imageUploadFragmentDialog =
                                    new ImageUploadFragmentDialog();
                            // The poller is attached, not shown: its error paths need an activity.
                            imageUploadFragmentDialog.setShowsDialog(false);
                            // commitNow attaches the fragment synchronously, so it already has its
                            // activity when polling starts on the next line.
                            getSupportFragmentManager().beginTransaction().add(imageUploadFragmentDialog, "instagram_polling").commitNow();
                            imageUploadFragmentDialog.startPollingForImageUploadStatus(true, ids);
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            dismissProgressDialog();
                            showNetworkCheckDialog(error);
                            Constants.debugLog(TAG, "importInstagramFailureResponse " + error.toString());
                        }
                    });
        } else {
            showNetworkErrorDialogWithoutFinish(R.string.network_error);
        }

    }

    /**
     * Joins every key of every object in "media_details", with commas between objects. Example:
     * [{"a":1},{"b":2}] gives "a,b"; an object with two keys adds both with no comma between them.
     * Bad JSON returns whatever was collected before the failure, possibly "".
     */
    private String getInstagramIdsFromResponse(String response) {
        StringBuilder ids = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("media_details");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ids.append(key);
                }
                if (i < jsonArray.length() - 1) {
                    ids.append(",");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids.toString();
    }

    /**
     * Saves the project with PUT to its token. The example project POSTs to the bare projects URL
     * instead, creating a real project. The fotolia and pattern flags are captured from the
     * placings as sent. Offline, a finishing save offers to go back, while a plain save shows a
     * dismissable error.
     */
    public void saveProject(final boolean isFinishNeededOnSave, final int clickedFrom) {
        if (NetworkCheckUtility.isNetworkAvailable(this)) {
            String progressDialogMessage = getString(R.string.saving_project);
            String token = Project.getInstance().getToken();
            Project.getInstance().setDeviceToken(PushNotification.getInstance(this).getRegistrationId());
            String defaultResLang = StringUtils.getLanguageCode();
            Project.getInstance().setLanguage(defaultResLang);
            int requestType = Request.Method.PUT;
            if ("default_project".equals(mProjectToken)) {
                token = "";
                requestType = Request.Method.POST;
                progressDialogMessage = getString(R.string.initiating);
            }
            String url = "https://app.muralprint.example/projects/" + token;
            showProgressDialog(progressDialogMessage);
            mShouldShowFotoliaOrderSampleError = isProjectContainsFotoliaItems();
            mShouldShowPatternOrderSampleError = isProjectContainsPatterns();
            String data = Project.getInstance().toJson();
            RequestHandler.getInstance().sendRequestWithData(requestType, url, data, true,
                    new RequestHandler.RequestCompletedCallback() {
                        @Override
                        public void onSuccess(final String response) {
                            // The response is applied only after the preview bitmap is written. 2D
                            // mode and the theme are read before initWithResponse and restored
                            // afterwards, unless the activity is finishing.
                            final OnBitmapSavedListener onBitmapSavedListener = new OnBitmapSavedListener() {
                                @Override
                                public void onBitmapSaved() {
                                    try {
                                        Constants.debugLog(TAG, "Project Saved." + Project.getInstance().getToken());
                                        boolean isPoster2DMode = Project.getInstance().is2DMode();
                                        Theme theme = Project.getInstance().getTheme();
                                        Project.getInstance().initWithResponse(response);
                                        loadStoreSettingsBasedOnProjectCategory();
                                        // After the example's first save, the example flag in
                                        // preferences is cleared, the new token is stored, and
                                        // mProjectToken takes it. Later saves then PUT, and
                                        // performActionsOnSave stops forcing a save.
                                        if ("default_project".equals(mProjectToken)) {
                                            PreferenceManager pref = PreferenceManager.getInstance(getApplicationContext());
                                            pref.setDefaultProjectExist(false);
                                            pref.saveProjectTokenWithFavorite(Project.getInstance().getToken(), false);
                                            mProjectToken = Project.getInstance().getToken();
                                        }
                                        if (isFinishNeededOnSave) {
                                            finish();
                                        } else {
                                            if (isPoster2DMode) {
                                                Project.getInstance().setIs2DMode(true);
                                            }
                                            Project.getInstance().setTheme(theme);
                                            Project.getInstance().sortPlacingsByZIndex();
                                            mDesignerViewFragment.init();
                                            // Runs the action that waited for this save. Code 0,
                                            // from the save button or back press, matches no
                                            // action.
                                            performActionsOnSave(clickedFrom);
                                        }
                                        // The dirty flag is cleared even when the activity is
                                        // finishing.
                                        Project.getInstance().setDirty(false);
                                        dismissProgressDialog();
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        dismissProgressDialog();
                                        Toast.makeText(getApplicationContext(), "Failed to Save project",
                                                Toast.LENGTH_SHORT).show();
                                        createNetworkCheckDialog(R.string.designer_project_dialog_network_check_error);
                                    }
                                }
                            };
                            saveProjectBitmapToStorage(onBitmapSavedListener);
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            dismissProgressDialog();
                            if (isFinishNeededOnSave) {
                                showNetworkCheckDialog(error);
                            } else {
                                if (error != null && error.networkResponse != null) {
                                    // Only the status code is passed;
                                    // showNetworkErrorDialogWithoutFinish turns it into a message.
                                    showNetworkErrorDialogWithoutFinish(error.networkResponse.statusCode);
                                } else {
                                    // The string id is passed where a status code is expected. It
                                    // matches none of 400, 404 or 503, so the dialog shows
                                    // network_error.
                                    showNetworkErrorDialogWithoutFinish(R.string.network_error);
                                }
                            }
                        }
                    });
        } else {
            if (isFinishNeededOnSave) {
                createNetworkCheckDialog(R.string.network_error);
            } else {
                showNetworkErrorDialogWithoutFinish(R.string.network_error);
            }
        }
    }

    /**
     * Same mapping as showFailureMessage, but through createNetworkCheckDialog, whose buttons let
     * the user stay or go back. Used when a finishing save or an Instagram import fails.
     */
    private void showNetworkCheckDialog(VolleyError error) {
        dismissProgressDialog();
        if (!NetworkCheckUtility.isNetworkAvailable(this)) {
            createNetworkCheckDialog(R.string.designer_project_dialog_network_check_error);
        } else if (error != null && error.networkResponse != null) {
            switch (error.networkResponse.statusCode) {
                case HttpURLConnection.HTTP_NOT_FOUND:
                    createNetworkCheckDialog(R.string.unknown_error);
                    break;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                    createNetworkCheckDialog(R.string.server_failure);
                    break;

                case HttpURLConnection.HTTP_UNAVAILABLE:
                    createNetworkCheckDialog(R.string.designer_server_maintenance);
                    break;
            }
        } else {
            createNetworkCheckDialog(R.string.designer_project_dialog_network_check_error);
        }
    }

    /* OnBitmapSavedListener */
    public interface OnBitmapSavedListener {
        /**
         * Called on the main thread from onPostExecute once the bitmap file is written.
         */
        public void onBitmapSaved();
    }

    /**
     * Renders the visible design and writes it as "<token>.png" under "/designs" on a background
     * thread. The listener runs after the write, and only when a non-recycled bitmap was produced.
     */
    private void saveProjectBitmapToStorage(final OnBitmapSavedListener onBitmapSavedListener) {
        final Bitmap projectBitmap = mDesignerViewFragment.createVisibleProjectBitmap();
        if (projectBitmap != null && !projectBitmap.isRecycled()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    String filename = Project.getInstance().getToken() + ".png";
                    FileUtility.writeBitmapToFile(DesignerActivity.this, projectBitmap,
                            "/designs", filename);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (onBitmapSavedListener != null) {
                        onBitmapSavedListener.onBitmapSaved();
                    }
                }
            }.execute();
        }
    }

    /**
     * Starts the live preview with a one-item project list carrying token, size and category. The
     * "download_project_preview" extra is false.
     */
    private void launchLivePreview() {
        Intent intent = new Intent(this, LivePreviewActivity.class);
        ProjectDetails projectDetails = new ProjectDetails();
        Project project = Project.getInstance();
        projectDetails.setToken(project.getToken());
        projectDetails.setWidth(project.getWidth());
        projectDetails.setHeight(project.getHeight());
        projectDetails.setCategory(project.getCategory());
        ArrayList<ProjectDetails> projectDetailsList = new ArrayList<>();
        projectDetailsList.add(projectDetails);
        intent.putParcelableArrayListExtra("com.hp.wallartsolutions2.projects", projectDetailsList);
        intent.putExtra("download_project_preview", false);
        startActivity(intent);
    }

    /**
     * Dispatches NotificationManager events. Save-related events end in performActionsOnSave.
     * Drawer, check-quality, share and title events toggle views. A polled Instagram import
     * resumes the save that pollForInstagram deferred.
     */
    @Override
    public void update(String notificationName, Bundle data) {
        switch (notificationName) {

            case "view_in_preview":
                performActionsOnSave(LAUNCH_PREVIEW);
                break;

            case "save_designer":
                if (data != null) {
                    // The key spelling "cilcked_from" must match the one used in
                    // sendUpdateProjectTitleNotification.
                    int val = data.getInt("cilcked_from");
                    performActionsOnSave(val);
                }
                break;

            case "mail_success":
                if (data != null) {
                    int statusCode = data.getInt("statusCode");
                    // HTTP 200 shows the success dialog; any other status is mapped to an error
                    // message.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        showMailSuccessDialog();
                    } else {
                        showNetworkErrorDialogWithoutFinish(statusCode);
                    }
                }
                break;
            case "dirty_check_update":
                // The save button is enabled only while the project has unsaved changes.
                findViewById(R.id.btn_save).setEnabled(Project.getInstance().isDirty());
                break;
            case "show_drawer":
                showDrawer();
                break;
            case "hide_drawer":
                hideDrawer();
                break;
            case "show_check_quality_option":
                showCheckQualityOption();
                break;
            case "hide_check_quality_option":
                hideCheckQualityOption();
                break;
            case "enableNextShare":
                enableShareOption(true);
                enableProjectNameClick(true);
                break;
            case "disableNextShare":
                enableShareOption(false);
                enableProjectNameClick(false);
                break;
            case "instagram_polling_success":
                // Expects a non-null bundle carrying "response". The polled photos are mapped onto
                // placings before saving, so the saved project refers to the imported ids.
                String response = data.getString("response");
                replacePlaceableIdFromResponse(response);
                dismissProgressDialog();
                saveProject(mIsFinishNeededOnSave, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Assigns ids by position: the i-th Instagram placing without an id gets the i-th photo of the
     * response. This relies on the server answering in the order pollForInstagram sent them, since
     * both walk getUnDeletedPlacings the same way.
     */
    private void replacePlaceableIdFromResponse(String response) {
        ArrayList<UserPhoto> responseUserPhotoList = (ArrayList<UserPhoto>) JsonParser.parseStringToObject(response, new com.google.gson.reflect.TypeToken<ArrayList<UserPhoto>>() {
        }.getType());
        UserPhoto responsUserPhoto = null;
        List<Placing> placingList = Project.getInstance().getUnDeletedPlacings();
        List<Placing> instagramPlacingList = new ArrayList<>();
        for (Placing placing : placingList) {
            BaseContentModel baseContentModel = placing.getPlaceable();
            if (baseContentModel instanceof UserPhoto) {
                UserPhoto userPhoto = (UserPhoto) baseContentModel;
                if (userPhoto.isInstagram() && placing.getPlaceableId() == null) {
                    instagramPlacingList.add(placing);
                }
            }
        }
        for (int i = 0; i < instagramPlacingList.size(); i++) {
            Placing placing = instagramPlacingList.get(i);
            responsUserPhoto = responseUserPhotoList.get(i);
            placing.setPlaceableId(responsUserPhoto.getId());
        }
    }

    private void enableShareOption(boolean isEnable) {
        findViewById(R.id.btn_share).setEnabled(isEnable);
    }

    /**
     * The project title opens the order info dialog on click, so it is disabled together with
     * sharing.
     */
    private void enableProjectNameClick(boolean isEnable) {
        findViewById(R.id.preview_wall_title).setEnabled(isEnable);

    }

    /**
     * Moves the hidden drawer back to its remembered x and the y from
     * getMeasuredDrawerOldYPosition with no animation time, then shows it when the move ends. It
     * does nothing when the drawer is already open.
     */
    private void showDrawer() {
        if (mDrawerStatus == DrawerStatus.DRAWER_CLOSED) {
            final LinearLayout designerPlaceholder = (LinearLayout) findViewById(R.id.designer_placeholder);
            designerPlaceholder.animate().x(mDrawerOldPosition[0]).y(getMeasuredDrawerOldYPosition()
            ).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    designerPlaceholder.setVisibility(View.VISIBLE);
                    mDrawerStatus = DrawerStatus.DRAWER_OPENED;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(0).start();
        }
    }

    /**
     * Saves the drawer's current window position for the next showDrawer. It then slides the
     * drawer onto the designer view's drawer icon over 500 ms and hides it at the end.
     * mDrawerStatus changes only when the animation ends.
     */
    private void hideDrawer() {
        if (mDrawerStatus == DrawerStatus.DRAWER_OPENED) {
            final int[] iconPosition = mDesignerViewFragment.getDrawerIconPosition();
            final LinearLayout designerPlaceholder = (LinearLayout) findViewById(R.id.designer_placeholder);
            designerPlaceholder.getLocationInWindow(mDrawerOldPosition);
            designerPlaceholder.animate().x(iconPosition[0]).y(iconPosition[1]).setListener
                    (new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            designerPlaceholder.setVisibility(View.GONE);
                            mDrawerStatus = DrawerStatus.DRAWER_CLOSED;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).setDuration(500).start();
        }
    }

    /**
     * Maps a status code to a message and shows a dismissable alert; the activity stays. Any
     * unmatched value gets network_error, including -100 from the icon downloader and string ids
     * passed in place of codes.
     */
    @Override
    public void showNetworkErrorDialogWithoutFinish(int statusCode) {
        int error = R.string.network_error;
        switch (statusCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                error = R.string.server_error;
                break;

            case HttpURLConnection.HTTP_NOT_FOUND:
                error = R.string.unknown_error;
                break;

            case HttpURLConnection.HTTP_UNAVAILABLE:
                error = R.string.server_maintenance;
                break;
        }
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(), getString(error),
                "", true, getString(R.string.ok), "", new DialogUtils.AlertDialogListener() {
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
     * Unlike showNetworkErrorDialogWithoutFinish, an unmatched code means
     * multi_wall_project_error, and OK finishes the activity. fetchAllThemeList uses it when a
     * theme's details fail online.
     */
    public void showServerErrorDialog(int statusCode) {
        int error;
        switch (statusCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                error = R.string.server_error;
                break;

            case HttpURLConnection.HTTP_NOT_FOUND:
                error = R.string.unknown_error;
                break;

            case HttpURLConnection.HTTP_UNAVAILABLE:
                error = R.string.server_maintenance;
                break;

            default:
                error = R.string.multi_wall_project_error;
                break;
        }
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(), getString(error),
                "", true, getString(R.string.ok), "", new DialogUtils.AlertDialogListener() {
                    @Override
                    public void onOkPressed() {
                        DialogUtils.dismissAlertFragmentDialog();
                        finish();
                    }

                    @Override
                    public void onCancelPressed() {
                    }
                });
    }

    private void showMailSuccessDialog() {
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(),
                getString(R.string.email_success), "", true,
                getString(R.string.continue_btn), "", new DialogUtils.AlertDialogListener() {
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
     * Runs the action that waited for a save. For the example project any action first saves with
     * POST. saveProject calls back here with the same code once mProjectToken holds the real
     * token, so the action then runs. Codes: LAUNCH_PREVIEW, the share view ids,
     * R.string.designer_share_msg for email and R.string.order for the order sample.
     */
    public void performActionsOnSave(int clickedFrom) {
        if ("default_project".equals(mProjectToken)) {
            saveProject(false, clickedFrom);
        } else if (clickedFrom == LAUNCH_PREVIEW) {
            showProgressDialog(getString(R.string.loading));
            // The preview opens only after the current design is written to storage.
            saveProjectBitmapToStorage(new OnBitmapSavedListener() {
                @Override
                public void onBitmapSaved() {
                    launchLivePreview();
                    dismissProgressDialog();
                }
            });
        } else if (clickedFrom == R.id.share_lin_fb) {
            shareToFacebook();
        } else if (clickedFrom == R.id.share_lin_lin) {
            shareToLinkedin();
        } else if (clickedFrom == R.id.share_lin_pin) {
            shareToPinterest();
        } else if (clickedFrom == R.id.share_lin_tw) {
            shareToTwitter();
        } else if (clickedFrom == R.string.designer_share_msg) {
            final MailLauncherDialogFragment mailLaunchDialog = new MailLauncherDialogFragment();
            mailLaunchDialog.show(getSupportFragmentManager(), "dialog_fragment_tag");
        } else if (clickedFrom == R.string.order) {
            checkAndShowOrderSampleDialog();
        }
    }

    /**
     * Flags captured at the last save are shown once and cleared first. Then the current placings
     * are checked. Only a project without fotolia items or pattern designs enters the order-sample
     * preview.
     */
    private void checkAndShowOrderSampleDialog() {
        if (mShouldShowFotoliaOrderSampleError) {
            showOrderSampleAlertDialog(R.string.fotolia_error_in_order_sample);
            mShouldShowFotoliaOrderSampleError = false;
        } else if (mShouldShowPatternOrderSampleError) {
            showOrderSampleAlertDialog(R.string.pattern_error_in_order_sample);
            mShouldShowPatternOrderSampleError = false;
        } else if (isProjectContainsFotoliaItems()) {
            showOrderSampleAlertDialog(R.string.fotolia_error_in_order_sample);
        } else if (isProjectContainsPatterns()) {
            showOrderSampleAlertDialog(R.string.pattern_error_in_order_sample);
        } else {
            showDesignerPreviewView();
        }
    }

    /**
     * Sets the mode flag that onBackPressed checks, shows the order-sample top bar and switches
     * the designer view to the sample preview.
     */
    private void showDesignerPreviewView() {
        mInOrderSampleMode = true;
        findViewById(R.id.order_sample_home_top).setVisibility(View.VISIBLE);
        mDesignerViewFragment.showOrderSamplePreviewView(true);
    }

    /**
     * Passes the sample window rectangle to the order dialog: bottom as height, right as width,
     * left as x offset and top as y offset.
     */
    public void showOrderPrintDialog() {
        mSampleWindow = mDesignerViewFragment.getSampleWindow();
        final OrderSampleDialogFragment orderSampleDialog = new OrderSampleDialogFragment();
        Bundle args = new Bundle();
        args.putFloat("com.hp.wallartsolutions2.ezHeight", mSampleWindow.bottom);
        args.putFloat("com.hp.wallartsolutions2.ezWidth", mSampleWindow.right);
        args.putFloat("com.hp.wallartsolutions2.xOffset", mSampleWindow.left);
        args.putFloat("com.hp.wallartsolutions2.yOffset", mSampleWindow.top);
        orderSampleDialog.setArguments(args);
        orderSampleDialog.show(getSupportFragmentManager(), "dialog_fragment_tag");
    }

    /**
     * Leaves order-sample mode and restores the normal top bar.
     */
    private void showDesignerView() {
        mInOrderSampleMode = false;
        findViewById(R.id.order_sample_home_top).setVisibility(View.GONE);
        findViewById(R.id.home_top).setVisibility(View.VISIBLE);
        mDesignerViewFragment.showOrderSamplePreviewView(false);
    }

    /**
     * Deleted placings are ignored, so removing the last fotolia item lets ordering go ahead.
     */
    private boolean isProjectContainsFotoliaItems() {
        List<Placing> placings = Project.getInstance().getUnDeletedPlacings();
        boolean found = false;
        for (Placing placing : placings) {
            if (placing.isFotolia()) {
                found = true;
                break;

            }
        }
        return found;
    }

    private boolean isProjectContainsPatterns() {
        List<Placing> placings = Project.getInstance().getUnDeletedPlacings();
        boolean found = false;
        for (Placing placing : placings) {
            if (placing.isPatternDesign()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * The tag makes the positive button only dismiss the dialog (see
     * onAlertDialogPositiveBtnClicked), so the user stays in the designer.
     */
    private void showOrderSampleAlertDialog(int stringId) {
        AlertDialogFragment alertDialog = new AlertDialogFragment(getString(stringId), null, getString(R.string.ok));
        alertDialog.setAlertDialogListener(DesignerActivity.this);
        alertDialog.show(getSupportFragmentManager(), "tag_fotolia_error_in_order_sample");
    }

    /**
     * The first button, labelled cancel, only dismisses, so the user stays. The second, labelled
     * go back, dismisses and finishes the activity.
     */
    public void createNetworkCheckDialog(int errorMessage) {
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(),
                getString(errorMessage), "", false, getString(R.string.cancel),
                getString(R.string.go_back), new DialogUtils.AlertDialogListener() {
                    @Override
                    public void onOkPressed() {
                        DialogUtils.dismissAlertFragmentDialog();
                    }

                    @Override
                    public void onCancelPressed() {
                        DialogUtils.dismissAlertFragmentDialog();
                        finish();
                    }
                });
    }

    /**
     * Asks before a share or email action on a dirty project. Saving then runs that action through
     * performActionsOnSave; cancel leaves things as they are.
     */
    public void createSaveDialog(final int clickedFrom) {
        DialogUtils.showAlertFragmentDialog(getSupportFragmentManager(),
                getString(R.string.save_designer_changes), "", false, getString(R.string.save),
                getString(R.string.cancel), new DialogUtils.AlertDialogListener() {
                    @Override
                    public void onOkPressed() {
                        DialogUtils.dismissAlertFragmentDialog();
                        saveProject(false, clickedFrom);
                    }

                    @Override
                    public void onCancelPressed() {
                        DialogUtils.dismissAlertFragmentDialog();
                    }
                });
    }

    /**
     * Clears the shared Project, Store and Diego singletons so the next designer starts empty. It
     * also removes this observer, stops deploy polling and asks the dashboard to refresh.
     */
    @Override
    protected void onDestroy() {
        Project.getInstance().cleanUp();
        Store.getInstance().cleanUp();
        Diego.getInstance().cleanUp();
        com.hp.wallartsolutions2.common.manager.NotificationManager.getInstance()
                .removeObserver(this);
        stopPollingForDeployStatus();
        notifyRefreshDashboard();
        super.onDestroy();
    }

    private void stopPollingForDeployStatus() {
        DeployStatusMessage.getInstance(this).stopPolling();
    }

    /**
     * Last step of loading an existing or example project. A state error stops loading with its
     * message. Otherwise the canvas size is fixed, placings are sorted by z-index and the views
     * are built. Editable projects then notify the drawer and run the pixelation check 500 ms
     * later on the main thread; read-only projects hide the check-quality option.
     */
    protected void checkForProjectInfoErrors() {
        int error = validateProjectState();
        if (error != -1) {
            dismissProgressDialog();
            showNetworkCheckDialog(error);
        } else {
            Project project = Project.getInstance();
            project.setConstrainedCanvasDimen();
            project.sortPlacingsByZIndex();
            initializeViews();
            inflateCanvasSizeLayout();
            dismissProgressDialog();
            if (!mIsProjectNonEditable) {
                NotificationManager.getInstance().notifyObservers("firstTimeSetupDrawer", null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDesignerViewFragment != null) {
                            mDesignerViewFragment.checkScenePixelationWarning();
                        }
                    }
                }, 500);
            } else {
                hideCheckQualityOption();
            }
        }
    }

    /**
     * Unlike createNewProject, the finishing option spinner is set up with true here, for a
     * project loaded from the server.
     */
    private void inflateCanvasSizeLayout() {
        mDrawerFragment.inflateCanvasSizeLayout();
        mDrawerFragment.setupFinishingOptionSpinner(true);
        DeployStatusMessage.getInstance(this).initiateDeployStatus();
    }

    /**
     * Flattens the themes depth-first into mAllThemeList, each parent before its sub-themes, then
     * fetches details one at a time from index 0. initThemesWithResponse has checked that
     * mThemesList is non-empty, so index 0 exists.
     */
    private void getAllThemes() {
        for (Theme theme : mThemesList) {
            updateThemeList(theme);
            if (theme.containsSubThemes()) {
                getSubThemes(theme);
            }
        }
        fetchAllThemeList(0);
    }

    /**
     * Recurses through nested sub-themes. Example: theme A with sub-theme B, which holds C,
     * followed by theme D, gives A, B, C, D.
     */
    private void getSubThemes(Theme theme) {
        int themeSize = theme.getThemes().size();
        for (int i = 0; i < themeSize; i++) {
            Theme subTheme = theme.getThemes().get(i);
            updateThemeList(subTheme);
            if (subTheme.containsSubThemes()) {
                getSubThemes(subTheme);
            }
        }
    }

    /**
     * Fetches one theme's details, then the next index from the success callback, so requests run
     * one after another. After the last one loadProject runs. A failure or lost network stops the
     * chain with an error dialog.
     */
    private void fetchAllThemeList(final int listIndex) {
        final Theme theme = mAllThemeList.get(listIndex);
        if (!NetworkCheckUtility.isNetworkAvailable(DesignerActivity.this)) {
            showNetworkCheckDialog(R.string.designer_network_check_error);
        } else {
            theme.fetchThemeDetails(new IThemeDetailsListener() {
                @Override
                public void onThemeContentDownloadSuccess() {
                    int index = listIndex + 1;
                    if (index < mAllThemeList.size()) {
                        fetchAllThemeList(index);
                    } else {
                        Log.d(TAG, "All Theme List " + mAllThemeList.size());
                        loadProject();
                    }
                }

                @Override
                public void onThemeContentDownloadFailure(int statusCode) {
                    dismissProgressDialog();
                    if (!NetworkCheckUtility.isNetworkAvailable(DesignerActivity.this)) {
                        showNetworkCheckDialog(R.string.designer_network_check_error);
                    } else {
                        showServerErrorDialog(statusCode);
                    }
                }
            });
        }
    }

    private void updateThemeList(Theme theme) {
        mAllThemeList.add(theme);
    }

    /**
     * Returns a message id, or -1 when the project can be edited. The order matters: a deleted
     * e-commerce site or soft_deleted state comes first, then expired, and any state other than
     * editing or pro_design counts as ordered.
     */
    private int validateProjectState() {
        Project project = Project.getInstance();
        int error;
        if (Store.getInstance().isECommerceSiteDeleted()
                || project.getState().equals("soft_deleted")) {
            error = R.string.deleted_project_message;
        } else if (project.getState().equals("expired")) {
            error = R.string.expired_project_message;
        } else if (!project.getState().equals("editing")
                && !project.getState().equals("pro_design")) {
            error = R.string.ordered_project_message;
        } else {
            error = -1;
        }
        return error;
    }

    /**
     * Shows the main view and fills the drawer with size, wall colour, watermark button and themes
     * before the designer view is initialised. In metric, feet and inches are converted to a
     * metric string and parsed back to a float. Otherwise the size is shown in inches.
     */
    public void initializeViews() {
        findViewById(R.id.main_view).setVisibility(View.VISIBLE);
        float width, height;
        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            String widthInput = MathUtility.getConvertedWidthFromImperialSystem(Project.getInstance().getWidthFeet(), Project.getInstance().getWidthInchesFullDecimalValue());
            String heightInput = MathUtility.getConvertedHeightFromImperialSystem(Project.getInstance().getHeightFeet(), Project.getInstance().getHeightInchesFullDecimalValue());
            width = MathUtility.convertStringToFloat(widthInput);
            height = MathUtility.convertStringToFloat(heightInput);
        } else {
            width = Project.getInstance().getWidth();
            height = Project.getInstance().getHeight();
        }
        mDrawerFragment.setProjectDimension(width, height);
        mDrawerFragment.initWallColorData(Project.getInstance().getWall().getColor());
        mDrawerFragment.showHideWatermarkButton(Diego.getInstance().getSupportsWatermark());
        mDrawerFragment.setThemeList(mThemesList);
        mDesignerViewFragment.init();
        mDrawerFragment.set3dMode();
        findViewById(R.id.btn_save).setEnabled(Project.getInstance().isDirty());
    }

    /**
     * The wall size option appears only for posters and canvases; hiding works for any category.
     */
    public void showWallSizeOption(boolean show) {
        if (show) {
            if (isPosterOrCanvas()) {
                showWallResizeOption();
            }
        } else {
            hideWallResizeOption();
        }
    }

    private boolean isPosterOrCanvas() {
        return Project.getInstance().isPoster() || Project.getInstance().isCanvas();
    }

    /**
     * Adapts the drawer to the category, then refreshes its size fields through onContinueClick.
     */
    private void setupDrawerBasedOnCategory() {
        mDrawerFragment.showDrawerOptionsBasedOnProjectCategory();
        onContinueClick();
    }

    /**
     * Reuses one dialog while it exists and updates its message. It cannot be cancelled, so the
     * user cannot interrupt a loading step.
     */
    private void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * Drops the dialog after dismissing, so the next showProgressDialog builds a new one.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Empties the scenes of the top-level themes in mThemesList; sub-themes keep theirs.
     */
    public void setEmptyScenesForCurrentTheme() {
        if (mThemesList != null) {
            for (Theme theme : mThemesList) {
                theme.setScenes(new ArrayList<Scene>());
            }
        }
    }

    public Theme getCurrentTheme() {
        return Project.getInstance().getTheme();
    }

    /**
     * Falls back to a new empty list when the project has no theme, so callers can iterate without
     * a null check.
     */
    public ArrayList<Scene> getScenesForCurrentTheme() {
        return getCurrentTheme() != null ? getCurrentTheme().getScenes() : new ArrayList<Scene>();
    }

    public ArrayList<Element> getElementsForCurrentTheme() {
        return getCurrentTheme() != null ? getCurrentTheme().getElements()
                : new ArrayList<Element>();
    }

    public ArrayList<Font> getFontsForCurrentTheme() {
        return getCurrentTheme() != null ? getCurrentTheme().getFonts() : new ArrayList<Font>();
    }

    public ArrayList<TextColor> getTextColorForCurrentTheme() {
        return loadColors(getCurrentTheme() != null ? getCurrentTheme().getTextColor()
                : new ArrayList<TextColor>());
    }

    /**
     * Returns exactly 20 colours and changes the given list in place. A list of 20 or fewer is
     * padded with default colours whose ids run 1, 2, ... in order. Example: 3 theme colours get
     * 17 defaults with ids 1 to 17. A longer list is cut to its first 20, keeping their ids. The
     * default array must hold enough entries for the padding.
     */
    private ArrayList<TextColor> loadColors(ArrayList<TextColor> colorList) {
        if (colorList.size() <= 20) {
            int i = 0;
            String[] defaultColors = getResources().getStringArray(R.array.default_colors);
            while (colorList.isEmpty() || colorList.size() < 20) {
                TextColor color = new TextColor();
                color.setRgb(defaultColors[i]);
                i++;
                color.setId(i);
                colorList.add(color);
            }
            return colorList;
        }
        ArrayList<TextColor> newColorsList = new ArrayList<TextColor>();
        int j = 0;
        while (newColorsList.size() < 20) {
            TextColor color = new TextColor();
            color.setId(colorList.get(j).getId());
            color.setRgb(colorList.get(j).getRgb());
            newColorsList.add(color);
            j++;
        }
        colorList.clear();
        colorList.addAll(newColorsList);
        return colorList;
    }

    public ArrayList<UserPhoto> getUserPhotoList() {
        return mUserPhotoList;
    }

    /**
     * Searches the user photos, then the accumulated fotolia scenes and elements. A photo without
     * an id is matched by its media id instead.
     */
    public UserPhoto getUserPhotoFromId(String id) {
        ArrayList<UserPhoto> list = new ArrayList<>();
        list.addAll(mUserPhotoList);
        list.addAll(mAllFotoliaSearchScenes);
        list.addAll(mAllFotoliaSearchElements);

        for (UserPhoto photo : list) {
            //as media id is type of string and it will be null for other userphotos
            if ((photo.getId() == null ? photo.getmMediaId().equals(id) : String.valueOf(photo.getId()).equals(id))) {
                return photo;
            }
        }
        return null;
    }

    /**
     * Searches user photos, fotolia scenes and Instagram scenes, and matches either the id or the
     * media id.
     */
    public UserPhoto getUserPhotoSceneFromId(String id) {
        ArrayList<UserPhoto> list = new ArrayList<>();
        list.addAll(mUserPhotoList);
        list.addAll(mAllFotoliaSearchScenes);
        list.addAll(mInstagramSceneList);

        for (UserPhoto photo : list) {
            //as media id is type of string and it will be null for other userphotos
            if ((photo.getId() != null && String.valueOf(photo.getId()).equals(id))
                    || (photo.getmMediaId() != null && String.valueOf(photo.getmMediaId()).equals(id))
                    ) {
                return photo;
            }
        }
        return null;
    }

    public UserPhoto getUserPhotoElementFromId(String id) {
        ArrayList<UserPhoto> list = new ArrayList<>();
        list.addAll(mUserPhotoList);
        list.addAll(mAllFotoliaSearchElements);
        list.addAll(mInstagramElementList);

        for (UserPhoto photo : list) {
            //as media id is type of string and it will be null for other userphotos
            if ((photo.getId() != null && String.valueOf(photo.getId()).equals(id))
                    || (photo.getmMediaId() != null && String.valueOf(photo.getmMediaId()).equals(id))) {
                return photo;
            }
        }
        return null;
    }

    /**
     * Looks for a scene in this order: startup scene, project scene, current theme, drawer theme
     * list, mSelectedThemes, then downloaded placeables; null when none matches. The id must be
     * numeric once the search reaches the drawer lookup, because Integer.parseInt throws for
     * anything else.
     */
    public Scene getSceneFromId(String id) {
        Project project = Project.getInstance();
        if (mStartupScene != null && id.equals(String.valueOf(mStartupScene.getId()))) {
            return mStartupScene;
        } else if (project.getScene() != null && project.getScene() instanceof Scene
                && String.valueOf(project.getScene().getId()).equals(id)) {
            return (Scene) project.getScene();
        } else {
            for (Scene scene : getScenesForCurrentTheme()) {
                if (String.valueOf(scene.getId()).equals(id)) {
                    return scene;
                }
            }
            Scene sceneFromThemeList = mDrawerFragment.getSceneFromCurrentThemeList(Integer.parseInt(id));
            if (sceneFromThemeList != null) {
                return sceneFromThemeList;
            }
            for (Theme theme : mSelectedThemes) {
                if (theme.equals(project.getThemeId())) {
                    continue;
                }
                for (Scene scene : theme.getScenes()) {
                    if (String.valueOf(scene.getId()).equals(id)) {
                        return scene;
                    }
                }
            }
            for (BaseContentModel placeable : mPlaceableList) {
                if (placeable instanceof Scene && String.valueOf(placeable.getId()).equals(id)) {
                    return (Scene) placeable;
                }
            }
        }
        return null;
    }

    /**
     * New uploads go to the front, ahead of older photos.
     */
    public void addUploadedUserPhoto(ArrayList<UserPhoto> userPhotoList) {
        mUserPhotoList.addAll(0, userPhotoList);
    }

    public void addDownloadedUserPhoto(UserPhoto userPhoto) {
        mUserPhotoList.add(0, userPhoto);
    }

    /**
     * Keeps photos of the given type whose image source is set and is neither fotolia nor
     * instagram, sorted by id descending, so the newest comes first. Every kept photo needs a
     * non-null id for the comparison.
     */
    public ArrayList<UserPhoto> getUserPhotoList(String type) {
        ArrayList<UserPhoto> list = new ArrayList<UserPhoto>();
        for (UserPhoto userPhoto : mUserPhotoList) {
            if (userPhoto.getUserPhotoType().equals(type) && userPhoto.getImageSource() != null && !userPhoto.getImageSource().equals("fotolia") && !userPhoto.getImageSource().equals("instagram")) {
                list.add(userPhoto);
            }
        }
        Collections.sort(list, new Comparator<UserPhoto>() {
            public int compare(UserPhoto a, UserPhoto b) {
                return b.getId().compareTo(a.getId());
            }
        });
        return list;
    }

    /**
     * Looks for an element in this order: current theme, mSelectedThemes, the drawer's theme list,
     * then downloaded placeables; null when none matches.
     */
    public Element getElementFromId(Integer id) {
        for (Element element : getElementsForCurrentTheme()) {
            if (element.getId().equals(id)) {
                return element;
            }
        }
        for (Theme theme : mSelectedThemes) {
            for (Element element : theme.getElements()) {
                if (element.getId().equals(id)) {
                    return element;
                }
            }
        }
        Element elementFromThemeList = mDrawerFragment.getElementFromCurrentThemeList(id);
        if (elementFromThemeList != null) {
            return elementFromThemeList;
        }
        for (BaseContentModel placeable : mPlaceableList) {
            if (placeable.getId().equals(id) && placeable instanceof Element) {
                return (Element) placeable;
            }
        }
        return null;
    }


    private void showToolTipWindow(View view, String header, String description) {
        ToolTipPopupWindow toolTip = new ToolTipPopupWindow(this, description, header, R.layout.tooltip_layout);
        toolTip.show(view);
    }

    /**
     * The settings tooltip description is spaces only, 3.5 per character of the title, so
     * "Settings" with 8 characters gives 28 spaces. Returns true so the long press is consumed
     * and no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                showToolTipWindow(v, getString(R.string.tt_header_preview_share), getString(R.string.tt_des_share));
                break;
            case R.id.btn_send_mail:
                showToolTipWindow(v, getString(R.string.tt_header_customer_support), Store.getInstance().getCustomerSupportDescription());
                break;
            case R.id.btn_help:
                showToolTipWindow(v, getString(R.string.help), getString(R.string.tt_des_help_video));
                break;
            case R.id.btn_settings:
                final StringBuilder empty = new StringBuilder();
                final String settings = getString(R.string.settings);
                final int length = settings.length();
                for (int i = 0; i < length * 3.5; i++) {
                    empty.append(" ");
                }
                showToolTipWindow(v, getString(R.string.settings), empty.toString());
                break;
        }
        return true;
    }

    /**
     * Handles the top-bar buttons. Save works like back but without finishing: a pending Instagram
     * import is uploaded first, and the save follows the polling event.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wall_size_option:
                mDrawerFragment.showWallResizeDialog();
                break;
            case R.id.btn_share:
                // The share data is rebuilt before the popup opens.
                setDataForSharing();
                showPopup(this, view);
                break;
            case R.id.check_quality_text_view:
                mDesignerViewFragment.showOrderSampleDialog();
                break;
            case R.id.btn_view_in_wall:
                NotificationManager.getInstance().notifyObservers("view_in_preview", null);
                break;

            case R.id.btn_save:
                mIsFinishNeededOnSave = false;
                if (!pollForInstagram()) {
                    saveProject(mIsFinishNeededOnSave, 0);
                }
                break;
            case R.id.btn_send_mail:
                GoogleAnalyticsManager.logScreenName(this, this.getString(R.string.contact_customersupport));
                // Disabled so repeated taps do not open several mail windows; onResume enables it
                // again.
                findViewById(R.id.btn_send_mail).setEnabled(false);
                launchSupportMail();
                break;
            case R.id.btn_help:
                launchHelpView();
                break;
            case R.id.btn_settings:
                GoogleAnalyticsManager.logScreenName(this, this.getString(R.string.designer_settings));
                launchSettingsView();
                break;
        }
    }

    public void launchHelpView() {
        final HelpScreenDialogFragment helpDialog = new HelpScreenDialogFragment();
        helpDialog.setLaunchData(false);
        helpDialog.show(getSupportFragmentManager(), "help dialog");
    }

    /**
     * Opens settings only when no dialog with that tag is attached yet.
     */
    private void launchSettingsView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("setting Dialog");
        ft.addToBackStack(null);
        if (prev == null) {
            new DesignerSettingsDialogFragment().show(ft, "setting Dialog");
        }
    }

    /**
     * Shows the project name, or "untitled" when it is empty. Tapping the title opens order info,
     * except when the company name is the demo provider's name, and for cutouts only when they
     * have undeleted placings.
     */
    public void setProjectHeader() {
        String projectName = getString(R.string.untitled);
        if (!TextUtils.isEmpty(Project.getInstance().getName())) {
            projectName = Project.getInstance().getName();
        }
        TextView previewWallTitle = (TextView) findViewById(R.id.preview_wall_title);
        previewWallTitle.setText(projectName);
        previewWallTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getCompanyInfo("company_name").equals("Demo Print Service Provider")) {
                    if (Project.getInstance().isCutout()) {
                        List<Placing> placingList = Project.getInstance().getUnDeletedPlacings();
                        if (placingList.size() != 0) {
                            showOrderInfoDialog(false);
                        }
                    } else {
                        showOrderInfoDialog(false);
                    }
                }
            }
        });

    }

    public void showOrderInfoDialog(boolean showChangeBtn) {
        final OrderInfoDialogFragment dialogFragment = OrderInfoDialogFragment
                .newInstance(mIsProjectNonEditable, showChangeBtn);
        dialogFragment.show(getSupportFragmentManager(),
                "dialog_fragment_tag");
    }

    /**
     * Opens a support mail with subject and body built around the store's company name. The sender
     * is the email saved in preferences and the recipient is the store's support description.
     */
    @Override
    public void launchSupportMail() {
        final PreferenceManager mPref = PreferenceManager.getInstance(this);
        final String companyName = Store.getInstance().getCompanyName();
        final String emailSubject = getString(R.string.request_help_mail_subject, companyName);
        final String emailBody = getString(R.string.request_help_mail_body, companyName);
        MailLauncher.launchContactUsWindow(this, emailSubject, emailBody,
                mPref.getStringPref("com.hp.wallartsolutions2.email"),
                Store.getInstance().getCustomerSupportDescription());
    }

    /**
     * Errors raised while creating the project retry by showing the naming flow again; any other
     * network dialog closes the designer.
     */
    @Override
    /* NetworkDialogFragment.OnNetworkErrorClickListener */
    public void onButtonSelected(int parentLayoutText) {
        if (parentLayoutText == R.string.designer_project_dialog_network_check_error
                || parentLayoutText == R.string.designer_project_dialog_server_error) {
            createInitiateDesignDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onVideoCompletion() {

    }

    /**
     * Syncs the drawer's size fields and area label with the project. Canvases use the
     * canvas-specific views. Other categories show centimetres, converted from feet and inches, or
     * inches, and the update buttons stay disabled until the user edits. Constrained canvases
     * relabel the size radio buttons. It ends with the pixelation check and a price update.
     */
    @Override
    public void onContinueClick() {
        if (Project.getInstance().getCategory().equalsIgnoreCase("canvas")) {
            mDrawerFragment.setWallResizeData();
            updateAreaLabel();
            if (!Project.getInstance().isConstrainedCanvas()) {
                updateCanvasWidthHeightOnChangingUnit();
                updateCanvasSizeAreaLabel();
            }
        } else {
            final View view = mDrawerFragment.getView();
            TextView widthInput, heightInput, widthUnit, heightUnit;
            if (view != null) {
                widthInput = (TextView) view.findViewById(R.id.wall_width);
                heightInput = (TextView) view.findViewById(R.id.wall_height);
                widthUnit = (TextView) view.findViewById(R.id.width_unit);
                heightUnit = (TextView) view.findViewById(R.id.height_unit);
                TextView inchToSqFeetText = (TextView) view.findViewById(R.id.wall_resize_error_text);
                if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
                    String width = MathUtility.getConvertedWidthFromImperialSystem(Project.getInstance().getWidthFeet(), Project.getInstance().getWidthInchesFullDecimalValue());
                    String height = MathUtility.getConvertedHeightFromImperialSystem(Project.getInstance().getHeightFeet(), Project.getInstance().getHeightInchesFullDecimalValue());
                    widthInput.setText(width);
                    heightInput.setText(height);
                    widthUnit.setText(getString(R.string.cm_shortform));
                    heightUnit.setText(getString(R.string.cm_shortform));
                    mDrawerFragment.getView().findViewById(R.id.update_project_size_btn).setEnabled(false);
                    mDrawerFragment.getView().findViewById(R.id.update_wall_size_btn).setEnabled(false);
                    updateAreaLabel();
                } else {
                    String width = MathUtility.getFormattedFloat(Project.getInstance().getWidth());
                    String height = MathUtility.getFormattedFloat(Project.getInstance().getHeight());
                    widthInput.setText(width);
                    heightInput.setText(height);
                    widthUnit.setText(getString(R.string.inch_shortform));
                    heightUnit.setText(getString(R.string.inch_shortform));
                    mDrawerFragment.getView().findViewById(R.id.update_project_size_btn).setEnabled(false);
                    mDrawerFragment.getView().findViewById(R.id.update_wall_size_btn).setEnabled(false);
                    inchToSqFeetText.setTextColor(getResources().getColor(android.R.color.white));
                    updateAreaLabel();
                }
            }
        }
        if (Project.getInstance().isConstrainedCanvas()) {
            final View drawerView = mDrawerFragment.getView();
            if (drawerView != null) {
                RadioGroup radioGroup = (RadioGroup) drawerView.findViewById(R.id.canvase_size_radio_group);
                int listSize = Store.getInstance().getCanvasArrayList().size();
                // arrayList.get(i) needs at least as many converted canvas sizes as there are
                // radio buttons.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    ArrayList<CanvasSize> arrayList = DesignerDrawerFragment
                            .getConvertedConstrainedCanvasSizes(listSize, this);
                    radioButton.setText(
                            arrayList.get(i)
                                    .getmMenuType()
                    );
                }
            }
        }
        mDesignerViewFragment.checkScenePixelationWarning();
        mDrawerFragment.updateMaterialPrice();
    }

    /**
     * Refreshes the size fields, then resizes the designer's views after a dimension change.
     */
    public void updateViews() {
        onContinueClick();
        mDesignerViewFragment.resizeViewsForProjectDimenChange();
    }

    /**
     * Turns the project's square footage into a square-metre label with the store's decimal
     * formatting.
     */
    private String getConvertedLengthFromImperialSysytem() {
        float totMeterFootage = MathUtility.convertSqaureFootToMeterSqaure(Project.getInstance().getSquareFootage());
        String meterSquareStringValue = (MathUtility.getFormattedDecimalPlaces(totMeterFootage)).toString();
        return meterSquareStringValue + " " + getString(R.string.square_meter_short);
    }

    /**
     * Writes the total area under the size inputs, in white. Canvases use the wall size; other
     * categories use the project size and also reset the unit labels to cm or inches.
     */
    public void updateAreaLabel() {
        final View view = mDrawerFragment.getView();
        if (view != null) {
            final TextView projectSizeView = (TextView) view.findViewById(R.id.wall_resize_error_text);
            projectSizeView.setTextColor(this.getResources().getColor(R.color.white));
            projectSizeView.setVisibility(View.VISIBLE);
            final TextView widthUnit = (TextView) view.findViewById(R.id.width_unit);
            final TextView heightUnit = (TextView) view.findViewById(R.id.height_unit);
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
                final String meterSquareStringValue;
                if (Project.getInstance().getCategory().equalsIgnoreCase("canvas")) {
                    meterSquareStringValue = getConvertedWallLenghtFromImperialSystem();
                } else {
                    meterSquareStringValue = getConvertedLengthFromImperialSysytem();
                    widthUnit.setText(getString(R.string.cm_shortform));
                    heightUnit.setText(getString(R.string.cm_shortform));
                }
                projectSizeView.setText(getString(R.string.total_area_string) + meterSquareStringValue);
            } else {
                final String projectSize;
                final float projectSizeFloat;
                if (Project.getInstance().getCategory().equalsIgnoreCase("canvas")) {
                    projectSizeFloat = MathUtility.getProjectSizeOnImperialSystem(Project.getInstance().getWallWidth(), Project.getInstance().getWallHeight());
                    projectSize = MathUtility.getFormattedDecimalPlaces(projectSizeFloat) + " " + getString(R.string.square_feet_short);
                } else {
                    projectSizeFloat = MathUtility.getProjectSizeOnImperialSystem(Project.getInstance().getWidth(), Project.getInstance().getHeight());
                    projectSize = MathUtility.getFormattedDecimalPlaces(projectSizeFloat) + " " + getString(R.string.square_feet_short);
                    widthUnit.setText(getString(R.string.inch_shortform));
                    heightUnit.setText(getString(R.string.inch_shortform));
                }
                projectSizeView.setText(
                        getString(R.string.total_area_string)
                                + projectSize
                );
            }
        }
    }

    @Override
    /* AlertDialogFragment.OnAlertDialogFramentBtnClickListener */
    public void onAlertDialogPositiveBtnClicked(AlertDialogFragment dialog) {
        final String dialogTag = dialog.getTag();
        if (!TextUtils.isEmpty(dialogTag)) {
            if (dialogTag.equals("tag_fotolia_error_in_order_sample")) {
                dismissAlertDialog(dialog);
            }
            if (dialogTag.equals("tag_alert_dilaog_fragment")) {
                dismissAlertDialog(dialog);
                finish();
            }
        } else {
            dismissAlertDialog(dialog);
        }
    }

    @Override
    /* AlertDialogFragment.OnAlertDialogFramentBtnClickListener */
    public void onAlertDialogNegetivebtnClicked(AlertDialogFragment dialog) {
        dismissAlertDialog(dialog);
    }

    private void dismissAlertDialog(AlertDialogFragment dialog) {
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }

    public void addFotoliaSearchScenes(ArrayList<UserPhoto> list) {
        mFotoliaSearchScenes.clear();
        mFotoliaSearchScenes.addAll(list);
        mAllFotoliaSearchScenes.addAll(list);
    }

    public void addFotoliaSearchElements(ArrayList<UserPhoto> list) {
        mFotoliaSearchElements.clear();
        mFotoliaSearchElements.addAll(list);
        mAllFotoliaSearchElements.addAll(list);
    }

    public void addInstagramImageScene(ArrayList<UserPhoto> list) {
        mInstagramSceneList.addAll(list);
    }

    public void addInstagramImageElement(ArrayList<UserPhoto> list) {
        mInstagramElementList.addAll(list);
    }

    public ArrayList<UserPhoto> getAllInstagramSceneList() {
        return mInstagramSceneList;
    }

    public ArrayList<UserPhoto> getAllInstagramElementList() {
        return mInstagramElementList;
    }

    public ArrayList<UserPhoto> getAllFotoliaSearchScenes() {
        return mAllFotoliaSearchScenes;
    }

    public ArrayList<UserPhoto> getAllFotoliaSearchElements() {
        return mAllFotoliaSearchElements;
    }

    public void clearAllFotoliaSearchElementList() {
        mAllFotoliaSearchElements.clear();
    }

    public void clearAllFotoliaSearchSceneList() {
        mAllFotoliaSearchScenes.clear();
    }

    @Override
    /* ScaleSliderView.PixelationWarningBtnClickListener */
    public void onPixelationWarningClick() {
        mDesignerViewFragment.showPixelationWarningDialog();
    }

    public interface IThemeDetailsListener {
        public void onThemeContentDownloadSuccess();

        public void onThemeContentDownloadFailure(int statusCode);
    }

    @Override
    /* OrderInfoDialogFragment.OnCheckNowListener */
    public void onCheckNow() {
        mDesignerViewFragment.showOrderSampleDialog();
    }

    /**
     * The first open places the drawer just under the top bar. Later opens turn the window y saved
     * by hideDrawer into a y relative to main_view. Example: a saved y of 300 with main_view at
     * window y 120 gives 180.
     */
    private float getMeasuredDrawerOldYPosition() {
        int drawerYPosition;
        if (mFirstRun) {
            drawerYPosition = getTopBarHeight();
            mFirstRun = false;
        } else {
            //update the y position.
            final int[] mainViewLocation = new int[2];
            findViewById(R.id.main_view).getLocationInWindow(mainViewLocation);
            drawerYPosition = mDrawerOldPosition[1] - mainViewLocation[1];
        }
        return drawerYPosition;
    }

    private void updateCanvasWidthHeightOnChangingUnit() {
        final View view = mDrawerFragment.getView();
        TextView widthInput, heightInput, widthUnit, heightUnit;
        if (view != null) {
            widthInput = (TextView) view.findViewById(R.id.project_size_width_input);
            heightInput = (TextView) view.findViewById(R.id.project_size_height_input);
            widthUnit = (TextView) view.findViewById(R.id.widthUnit);
            heightUnit = (TextView) view.findViewById(R.id.heightUnit);
            TextView inchToSqFeetText = (TextView) view.findViewById(R.id.project_size_inches_to_sqft_text);
            inchToSqFeetText.setTextColor(getResources().getColor(R.color.red));
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
                String width = MathUtility.getConvertedWidthFromImperialSystem(Project.getInstance().getWidthFeet(), Project.getInstance().getWidthInchesFullDecimalValue());
                String height = MathUtility.getConvertedHeightFromImperialSystem(Project.getInstance().getHeightFeet(), Project.getInstance().getHeightInchesFullDecimalValue());
                widthInput.setText(width);
                heightInput.setText(height);
                widthUnit.setText(getString(R.string.cm_shortform));
                heightUnit.setText(getString(R.string.cm_shortform));
                mDrawerFragment.getView().findViewById(R.id.update_project_size_btn).setEnabled(false);
                updateAreaLabel();
            } else {
                widthInput.setText(MathUtility.getFormattedFloat(Project.getInstance().getWidth()));
                heightInput.setText(MathUtility.getFormattedFloat(Project.getInstance().getHeight()));
                widthUnit.setText(getString(R.string.inch_shortform));
                heightUnit.setText(getString(R.string.inch_shortform));
                mDrawerFragment.getView().findViewById(R.id.update_project_size_btn).setEnabled(false);
                inchToSqFeetText.setTextColor(getResources().getColor(android.R.color.white));
                updateAreaLabel();
            }
        }
    }

    /**
     * Shows the canvas project area in m² or square feet in the canvas size section. The value is
     * computed even when the drawer view is missing, but it is written only when the view exists.
     */
    private void updateCanvasSizeAreaLabel() {
        final View view = mDrawerFragment.getView();
        final TextView projectSizeView;
        if (view != null) {
            projectSizeView = (TextView) view.findViewById(R.id.project_size_inches_to_sqft_text);
            projectSizeView.setTextColor(this.getResources().getColor(R.color.white));
            projectSizeView.setVisibility(View.VISIBLE);
        } else {
            projectSizeView = null;
        }

        if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
            final String meterSquareStringValue = getConvertedLengthFromImperialSysytem();
            if (projectSizeView != null) {
                projectSizeView.setText(getString(R.string.total_area_string) + meterSquareStringValue);
            }
        } else {
            final String projectSize;
            final float projectSizeFloat;
            projectSizeFloat = MathUtility.getProjectSizeOnImperialSystem(Project.getInstance().getWidth(), Project.getInstance().getHeight());
            projectSize = MathUtility.getFormattedDecimalPlaces(projectSizeFloat) + " " + getString(R.string.square_feet_short);
            if (projectSizeView != null) {
                projectSizeView.setText(
                        getString(R.string.total_area_string)
                                + projectSize
                );
            }
        }
    }

    /**
     * Canvas areas are based on the wall size, not the canvas size, converted through feet and
     * inches.
     */
    private String getConvertedWallLenghtFromImperialSystem() {
        float totMeterFootage = MathUtility.convertSqaureFootToMeterSqaure(getSquareFootage(
                Project.getInstance().getWallWidth(),
                Project.getInstance().getWallHeight()
        ));
        String meterSquareStringValue = (MathUtility.getFormattedDecimalPlaces(totMeterFootage)).toString();
        return meterSquareStringValue + " " + getString(R.string.square_meter_short);
    }

    /**
     * Whole feet of a length in inches. Example: 150 gives floor(12.5) = 12.
     */
    private float getWallFeet(Float wallSize) {
        return (int) Math.floor(wallSize / 12);
    }

    /**
     * Remaining inches after whole feet, to two decimals. Example: 150 gives 150 - 12 * 12 = 6.0.
     */
    private float getWallInches(Float wallSize) {
        return twoDecimalPlaces(wallSize - getWallFeet(wallSize) * 12);
    }

    /**
     * Rounds to two decimals. Example: 6.456 gives round(645.6) / 100 = 6.46.
     */
    private float twoDecimalPlaces(float number) {
        return Math.round(number * 100) / (float) 100;
    }

    /**
     * Rebuilds total inches for each side and divides their product by 144 square inches per
     * square foot. Totals of 144 and 96 inches give 13824 / 144 = 96 sq ft.
     */
    private float getSquareFootage(Float wallWidth, Float wallHeight) {
        float totalWidthinches = MathUtility.calculateInchesFrom(getWallFeet(wallWidth), getWallInches(wallWidth));
        float totalHeightInches = MathUtility.calculateInchesFrom(getWallFeet(wallHeight), getWallInches(wallHeight));
        return (totalWidthinches * totalHeightInches) / 144;
    }

    /**
     * Refreshes the canvas size fields and area only for canvases that are not constrained.
     */
    public void updateCanvasAreaText() {
        Project project = Project.getInstance();
        if (project.isCanvas() && !project.isConstrainedCanvas()) {
            updateCanvasWidthHeightOnChangingUnit();
            updateCanvasSizeAreaLabel();
        }
    }

    /**
     * Builds the shared post: a link to the store page carrying the project token and the preview
     * image URL. A non-empty image URL gets the current millis as a query, so each share uses a
     * distinct URL; an empty one stays empty.
     */
    protected SocialHolder setDataForSharing() {
        SocialHolder social = new SocialHolder();
        String message = getString(R.string.designer_share_msg);
        final String shareLink = "https://app.muralprint.example/" + Store.getInstance().getInternalName()
                + "?project_token=" + Project.getInstance().getToken();
        String imageLink = Project.getInstance().getStorePreviewImageUrl();
        if (imageLink.isEmpty()) {
            imageLink = Project.getInstance().getStorePreviewImageUrl();
        } else {
            imageLink = imageLink + "?" + System.currentTimeMillis();
        }
        social.setName(message);
        social.setDesc(" ");
        social.setShareLink(shareLink);
        social.setImageUrl(imageLink);
        social.setSocialSharing(SocialSharing.getInstance(this));
        return social;
    }

    /**
     * Shows the share popup below the share button. The popup is focusable so it receives the
     * touches, and each share row dismisses it after acting.
     */
    protected void showPopup(Activity context, View v) {
        View layout = View.inflate(this, R.layout.share_popup, null);
        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popup.showAsDropDown(v, 0, 0);
        View shareFacebook = layout.findViewById(R.id.share_lin_fb);
        View shareTwitter = layout.findViewById(R.id.share_lin_tw);
        View shareLinkedin = layout.findViewById(R.id.share_lin_lin);
        View sharePinterest = layout.findViewById(R.id.share_lin_pin);
        View shareMail = layout.findViewById(R.id.share_lin_email);
        setListenerForButton(shareFacebook, popup);
        setListenerForButton(shareTwitter, popup);
        setListenerForButton(shareLinkedin, popup);
        setListenerForButton(sharePinterest, popup);
        setListenerForButton(shareMail, popup);
    }

    /**
     * Logs the chosen share target, runs it through the dirty check and closes the popup. The
     * email row passes R.string.designer_share_msg, which performActionsOnSave treats as the email
     * action.
     */
    protected void setListenerForButton(View view, final PopupWindow popup) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_lin_fb:
                        GoogleAnalyticsManager.logScreenName(DesignerActivity.this, DesignerActivity.this
                                .getString(R.string.designer_share_facebook));
                        launchShareWindowBasedOnDirtyCheck(R.id.share_lin_fb);
                        popup.dismiss();
                        break;
                    case R.id.share_lin_tw:
                        GoogleAnalyticsManager.logScreenName(DesignerActivity.this, DesignerActivity.this
                                .getString(R.string.designer_share_twitter));
                        launchShareWindowBasedOnDirtyCheck(R.id.share_lin_tw);
                        popup.dismiss();
                        break;
                    case R.id.share_lin_lin:
                        GoogleAnalyticsManager.logScreenName(DesignerActivity.this, DesignerActivity.this
                                .getString(R.string.designer_share_linkedin));
                        launchShareWindowBasedOnDirtyCheck(R.id.share_lin_lin);
                        popup.dismiss();
                        break;
                    case R.id.share_lin_pin:
                        GoogleAnalyticsManager.logScreenName(DesignerActivity.this, DesignerActivity.this
                                .getString(R.string.designer_share_pinterest));
                        launchShareWindowBasedOnDirtyCheck(R.id.share_lin_pin);
                        popup.dismiss();
                        break;
                    case R.id.share_lin_email:
                        GoogleAnalyticsManager.logScreenName(DesignerActivity.this, DesignerActivity.this
                                .getString(R.string.designer_share_email));
                        launchShareWindowBasedOnDirtyCheck(R.string.designer_share_msg);
                        popup.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * A dirty project first asks to save. A clean one posts save_designer, which update passes to
     * performActionsOnSave with the same code.
     */
    private void launchShareWindowBasedOnDirtyCheck(int clickerFrom) {
        if (Project.getInstance().isDirty()) {
            createSaveDialog(clickerFrom);
        } else {
            sendUpdateProjectTitleNotification(clickerFrom);
        }
    }

    private void sendUpdateProjectTitleNotification(int clickedFrom) {
        NotificationManager notificationManager = NotificationManager.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("cilcked_from", clickedFrom);
        notificationManager.notifyObservers("save_designer", bundle);

    }

    private void showCheckQualityOption() {
        mCheckQualityTextView.setVisibility(View.VISIBLE);
    }

    private void hideCheckQualityOption() {
        mCheckQualityTextView.setVisibility(View.GONE);
    }

    private void showWallResizeOption() {
        mWallSizeView.setVisibility(View.VISIBLE);
    }

    private void hideWallResizeOption() {
        mWallSizeView.setVisibility(View.GONE);
    }

    /**
     * Hides share, settings and help with their dividers as the store requires. It never shows
     * them again, so a hidden option stays hidden.
     */
    private void showOrHideTopBarOptionsBasedOnResponse() {
        Store store = Store.getInstance();
        if (!store.isSupportsShare()) {
            findViewById(R.id.btn_share).setVisibility(View.GONE);
            findViewById(R.id.share_divider).setVisibility(View.GONE);
        }
        if (!store.isSupportsDesignerSettings()) {
            findViewById(R.id.btn_settings).setVisibility(View.GONE);
            findViewById(R.id.settings_divider).setVisibility(View.GONE);
        }
        if (store.isHideHelp()) {
            findViewById(R.id.btn_help).setVisibility(View.GONE);
            findViewById(R.id.help_divider).setVisibility(View.GONE);
        }
    }

    /**
     * While Constants.BLOCK_UI is true, every touch is consumed and none reaches a view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return Constants.BLOCK_UI ? Constants.BLOCK_UI : super.dispatchTouchEvent(ev);
    }


    /**
     * Downloads one fixture or furniture icon per task, then starts a new task for the next index,
     * so icons load one after another. After the last icon fetchThemes continues loading. A failed
     * download or lost network stops the chain with the error dialog.
     */
    private class FixtureFurnitureImageDownloader extends AsyncTask<String, Void, Bitmap> {

        private ArrayList<FixturesFurnitures> mFixturesFurnituresList;
        private int mFixtureFurnitureIndex;
        private String mIconUrl;

        public FixtureFurnitureImageDownloader(ArrayList<FixturesFurnitures> fixturesFurnituresList,
                                               int fixtureFurnitureIndex) {
            this.mFixturesFurnituresList = fixturesFurnituresList;
            this.mFixtureFurnitureIndex = fixtureFurnitureIndex;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            mIconUrl = mFixturesFurnituresList.get(mFixtureFurnitureIndex).getImagePath();
            InputStream inputStream = null;
            Bitmap newBitmap = null;
            try {
                // The image path is passed through RequestHandler.rewriteUrl for the request, but
                // the unrewritten path stays the cache key.
                inputStream = new URL(RequestHandler.rewriteUrl(mIconUrl)).openStream();
                // decodeStream returns null for data it cannot decode; onPostExecute treats that
                // as a failure.
                newBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return newBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap newBitmap) {
            if (newBitmap != null) {
                sFixtureFurnitureIcons.put(mIconUrl, newBitmap);
                if (!NetworkCheckUtility.isNetworkAvailable(DesignerActivity.this)) {
                    dismissProgressDialog();
                    // -100 matches no status case, so the dialog shows network_error.
                    showNetworkErrorDialogWithoutFinish(-100);
                } else if (mFixtureFurnitureIndex < mFixturesFurnituresList.size() - 1) {
                    new FixtureFurnitureImageDownloader(mFixturesFurnituresList,
                            mFixtureFurnitureIndex + 1).execute();
                } else {
                    fetchThemes();
                }
            } else {
                dismissProgressDialog();
                showNetworkErrorDialogWithoutFinish(-100);
            }
        }
    }

    public Scene getStartupScene() {
        return mStartupScene;
    }

    /**
     * Height of the normal top bar, used for the drawer's first position.
     */
    public int getTopBarHeight() {
        return this.findViewById(R.id.home_top).getHeight();
    }

    /**
     * Current drawer position in window coordinates, read fresh on each call.
     */
    public int[] getDrawerPosition() {
        int drawerPosition[] = new int[2];
        final LinearLayout designerPlaceholder = (LinearLayout) findViewById(R.id.designer_placeholder);
        designerPlaceholder.getLocationInWindow(drawerPosition);
        return drawerPosition;
    }

    public int[] getDrawerSize() {
        int drawerSize[] = new int[2];
        final LinearLayout designerPlaceholder = (LinearLayout) findViewById(R.id.designer_placeholder);
        drawerSize[0] = designerPlaceholder.getWidth();
        drawerSize[1] = designerPlaceholder.getHeight();
        return drawerSize;
    }

    public void shareToFacebook() {
        SocialHolder data = setDataForSharing();
        SocialSharing.getInstance(this).sharePost(data, 1);
    }

    public void shareToTwitter() {
        SocialHolder data = setDataForSharing();
        SocialSharing.getInstance(this).sharePost(data, 3);
    }

    public void shareToLinkedin() {
        SocialHolder data = setDataForSharing();
        LinkedInConnect liConnect = new LinkedInConnect(this, data);
        liConnect.connectToLinkedIn();
    }

    /**
     * Pins the preview image with the share link and the share message, using the Pinterest app id
     * from resources.
     */
    public void shareToPinterest() {
        SocialHolder data = setDataForSharing();
        PinIt pinIt = new PinIt();
        PinIt.setPartnerId(getString(R.string.pinterest_app_id));
        pinIt.setImageUrl(data.getImageUrl());
        pinIt.setUrl(data.getShareLink());
        pinIt.setDescription(getString(R.string.designer_share_msg));
        pinIt.doPinIt(this);
    }

    /**
     * Posted from onDestroy so observers of "refresh_dashboard" can reload after the designer
     * closes.
     */
    private void notifyRefreshDashboard() {
        NotificationManager.getInstance().notifyObservers("refresh_dashboard", null);
    }
}
