package com.hp.wallartsolutions2.livepreviewscreen.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.ToolTipPopupWindow;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.BaseActivity;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.manager.LeftSideDrawerAnimManager;
import com.hp.wallartsolutions2.livepreviewscreen.manager.RoomDetailsAdapter;
import com.hp.wallartsolutions2.livepreviewscreen.manager.RoomManager;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import org.opencv.android.OpenCVLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Live preview screen: shows designs on a photo of a wall. It hosts the header
 * (PreviewHeaderFragment), the room view (PreviewFragment) and the bottom drawer
 * (PreviewDrawerFragment), and serves the events only it can: the rooms drawer of saved walls,
 * the bottom drawer opening button, handing a picked photo to the room view, the arrow guides,
 * and saving the room when the user leaves.
 *
 * Intent extras, all optional: "com.hp.wallartsolutions2.projects" (list of ProjectDetails),
 * "com.hp.wallartsolutions2.room_details" (list of RoomDetail; the first one is opened),
 * "download_project_preview" (default true), and for a wall shared in the gallery
 * "wall_shared_in_gallery" with "old_wall_token".
 */
public class LivePreviewActivity extends BaseActivity implements NotificationManager.Observer,
        PreviewDrawerFragment.OnArrowGuidShowRequestListener, SaveDialogFragment.SaveDialogListener,
        AdapterView.OnItemClickListener, View.OnLongClickListener {

    private static final String TAG = LivePreviewActivity.class.getSimpleName();
    private static boolean sIsOpenCvLoaded = false;

    private PreviewHeaderFragment mHeaderFragment;
    private PreviewFragment mPreviewFragment;
    private PreviewDrawerFragment mDrawerFragment;

    private ArrayList<ProjectDetails> mProjectList;
    private RoomDetail mRoomDetailToEdit;
    private boolean mShouldDownloadPreview = true;
    private boolean mIsWallSharedInGallery;
    private String mOldWallToken;
    private String mCurrentRoomTitle;

    private LinearLayout mRoomsDrawer;
    private ListView mRoomsListView;
    private EditText mRoomSearchView;
    private TextView mRoomsEmptyView;
    private View mDrawerOpenBtn;
    private RoomDetailsAdapter mRoomDetailsAdapter;
    private AsyncTask<Void, Void, ArrayList<RoomDetail>> mRoomListTask;
    private boolean mIsRoomsDrawerOpen = false;
    private int mRoomsDrawerWidth;

    /**
     * Set when the save dialog was opened by a back press: a successful save then closes the
     * screen.
     */
    private boolean mFinishAfterSave = false;
    /**
     * Saved wall picked in the rooms drawer while the current room had unsaved changes. It is
     * opened once the save dialog is answered.
     */
    private RoomDetail mRoomToOpenAfterSave;
    private boolean mIsRoomSaved = false;
    private ArrayList<PopupWindow> mArrowGuidePopups = new ArrayList<PopupWindow>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The native library must be in place before any fragment builds an OpenCV Mat.
        loadOpenCvLibrary();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_preview);
        readIntentExtras();
        initViews();
        registerForNotifications();
        if (savedInstanceState == null) {
            addFragments();
        } else {
            findRestoredFragments();
        }
    }

    private void findRestoredFragments() {
        mHeaderFragment = (PreviewHeaderFragment) getSupportFragmentManager()
                .findFragmentById(R.id.live_preview_header_container);
        mPreviewFragment = (PreviewFragment) getSupportFragmentManager()
                .findFragmentById(R.id.live_preview_preview_container);
        mDrawerFragment = (PreviewDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.live_preview_drawer_container);
        if (mDrawerFragment != null) {
            mDrawerFragment.setOnArrowGuidShowRequestListener(this);
        }
    }

    private static void loadOpenCvLibrary() {
        if (!sIsOpenCvLoaded) {
            sIsOpenCvLoaded = OpenCVLoader.initDebug();
            if (!sIsOpenCvLoaded) {
                Log.e(TAG, "OpenCV native library could not be loaded");
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        mProjectList = readListExtra(intent, "com.hp.wallartsolutions2.projects", ProjectDetails.class);
        ArrayList<RoomDetail> roomDetails = readListExtra(intent, "com.hp.wallartsolutions2.room_details",
                RoomDetail.class);
        // Only one room is edited at a time: the first one in the list.
        if (roomDetails != null && roomDetails.size() > 0) {
            mRoomDetailToEdit = roomDetails.get(0);
            mCurrentRoomTitle = mRoomDetailToEdit.getmRoomTitle();
        }
        mShouldDownloadPreview = intent.getBooleanExtra("download_project_preview", true);
        mIsWallSharedInGallery = intent.getBooleanExtra("wall_shared_in_gallery", false);
        mOldWallToken = intent.getStringExtra("old_wall_token");
    }

    /**
     * Callers put these lists either as Parcelable array lists or as Serializable ArrayLists, so
     * the value is read untyped. Items of another class and null items are skipped.
     */
    private <T> ArrayList<T> readListExtra(Intent intent, String key, Class<T> itemClass) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        Object value = extras.get(key);
        if (!(value instanceof List)) {
            return null;
        }
        ArrayList<T> list = new ArrayList<T>();
        for (Object item : (List<?>) value) {
            if (itemClass.isInstance(item)) {
                list.add(itemClass.cast(item));
            }
        }
        return list;
    }

    private void initViews() {
        mRoomsDrawer = (LinearLayout) findViewById(R.id.live_preview_rooms_drawer);
        mRoomsListView = (ListView) findViewById(R.id.live_preview_rooms_list);
        mRoomSearchView = (EditText) findViewById(R.id.live_preview_rooms_search);
        mRoomsEmptyView = (TextView) findViewById(R.id.live_preview_rooms_empty);
        mDrawerOpenBtn = findViewById(R.id.live_preview_drawer_open_btn);
        mRoomsDrawerWidth = getResources().getDimensionPixelSize(R.dimen.live_preview_rooms_drawer_width);

        mRoomsListView.setOnItemClickListener(this);
        mRoomSearchView.addTextChangedListener(mRoomSearchWatcher);
        mDrawerOpenBtn.setOnClickListener(this);
        mDrawerOpenBtn.setOnLongClickListener(this);
    }

    private void registerForNotifications() {
        NotificationManager.getInstance().addObserver("left_drawer_btn_click", this);
        NotificationManager.getInstance().addObserver("show_hide_preview_drawer_opening_btn", this);
        NotificationManager.getInstance().addObserver("set_background_image", this);
        NotificationManager.getInstance().addObserver("room_save_complete", this);
    }

    private void addFragments() {
        mHeaderFragment = new PreviewHeaderFragment();

        mPreviewFragment = new PreviewFragment();
        if (mRoomDetailToEdit != null) {
            Bundle previewArgs = new Bundle();
            previewArgs.putParcelable("com.hp.wallartsolutions2.room_details", mRoomDetailToEdit);
            mPreviewFragment.setArguments(previewArgs);
        }

        mDrawerFragment = PreviewDrawerFragment.createInstance();
        Bundle drawerArgs = new Bundle();
        if (mProjectList != null) {
            drawerArgs.putParcelableArrayList("com.hp.wallartsolutions2.projects", mProjectList);
        }
        drawerArgs.putBoolean("download_project_preview", mShouldDownloadPreview);
        mDrawerFragment.setArguments(drawerArgs);
        mDrawerFragment.setOnArrowGuidShowRequestListener(this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.live_preview_header_container, mHeaderFragment)
                .replace(R.id.live_preview_preview_container, mPreviewFragment)
                .replace(R.id.live_preview_drawer_container, mDrawerFragment)
                .commit();
    }

    /**
     * A request the drawer fragment starts itself carries the fragment's index in its upper bits
     * and is handed back to it by the support library. A request started through this activity
     * (index 0) is passed on to the drawer, which acts only on its own request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && mDrawerFragment != null && mDrawerFragment.isAdded()) {
            mDrawerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same routing as onActivityResult, for the camera and storage permission answers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode >> 16) == 0 && mDrawerFragment != null && mDrawerFragment.isAdded()) {
            mDrawerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_preview_drawer_open_btn:
                mDrawerOpenBtn.setVisibility(View.GONE);
                NotificationManager.getInstance().notifyObservers("show_preview_drawer", null);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.live_preview_drawer_open_btn) {
            ToolTipPopupWindow toolTip = new ToolTipPopupWindow(this, getString(R.string.tt_des_show_drawer),
                    getString(R.string.tt_header_show_drawer), R.layout.tooltip_layout);
            toolTip.show(v);
            return true;
        }
        return false;
    }

    @Override
    public void update(String notificationName, Bundle data) {
        switch (notificationName) {
            case "left_drawer_btn_click":
                toggleRoomsDrawer();
                break;

            case "show_hide_preview_drawer_opening_btn":
                // true: the bottom drawer is hidden, so its opening button is shown.
                if (data != null) {
                    boolean showOpenBtn = data.getBoolean("show_hide_drawer");
                    mDrawerOpenBtn.setVisibility(showOpenBtn ? View.VISIBLE : View.GONE);
                }
                break;

            case "set_background_image":
                if (data != null && mPreviewFragment != null) {
                    String imagePath = data.getString("background_image_path_key");
                    if (!TextUtils.isEmpty(imagePath)) {
                        mPreviewFragment.applySelectedImageToWallBackground(imagePath);
                    }
                }
                break;

            case "room_save_complete":
                handleRoomSaveComplete(data);
                break;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Saving
    // ---------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        if (mIsRoomsDrawerOpen) {
            closeRoomsDrawer();
        } else if (mPreviewFragment != null && mPreviewFragment.isSavingNeeded()) {
            mFinishAfterSave = true;
            mRoomToOpenAfterSave = null;
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showSaveDialog() {
        SaveDialogFragment saveDialog = new SaveDialogFragment(this);
        saveDialog.setRoomTitle(mCurrentRoomTitle);
        saveDialog.show(getSupportFragmentManager(), "save_room_dialog");
    }

    @Override
    public void onSave(String roomName) {
        // Completion arrives as "room_save_complete".
        mPreviewFragment.saveRoom(roomName, this);
    }

    @Override
    public void onCancel() {
        if (mRoomToOpenAfterSave != null) {
            RoomDetail roomDetail = mRoomToOpenAfterSave;
            mRoomToOpenAfterSave = null;
            openRoom(roomDetail);
        } else if (mFinishAfterSave) {
            finish();
        }
    }

    /**
     * A saved wall that was shared in the gallery is kept in the wall favourites under its
     * project token, so the entry follows the token when the saved wall now shows another design.
     */
    private void handleRoomSaveComplete(Bundle data) {
        boolean isSaved = data != null && data.getBoolean("save_result");
        if (!isSaved) {
            mFinishAfterSave = false;
            mRoomToOpenAfterSave = null;
            showUnknownErrorMessage();
            return;
        }
        mIsRoomSaved = true;
        setResult(RESULT_OK);
        RoomDetail savedRoom = data.getParcelable("saved_room");
        if (savedRoom != null) {
            mCurrentRoomTitle = savedRoom.getmRoomTitle();
            String newToken = savedRoom.getmProjectToken();
            if (mIsWallSharedInGallery && mOldWallToken != null && newToken != null
                    && !newToken.equals(mOldWallToken)) {
                PreferenceManager.getInstance(this).updateOldWallTokenWithNewToken(mOldWallToken, newToken);
                mOldWallToken = newToken;
            }
        }

        if (mRoomToOpenAfterSave != null) {
            RoomDetail roomDetail = mRoomToOpenAfterSave;
            mRoomToOpenAfterSave = null;
            openRoom(roomDetail);
        } else if (mFinishAfterSave) {
            finish();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Rooms drawer
    // ---------------------------------------------------------------------------------------

    private void toggleRoomsDrawer() {
        if (mIsRoomsDrawerOpen) {
            closeRoomsDrawer();
        } else {
            openRoomsDrawer();
        }
    }

    /**
     * The width is set to its end value before the animation starts, so the drawer ends at the
     * right size even where no animation frame runs; the animation itself starts from 0.
     */
    private void openRoomsDrawer() {
        mIsRoomsDrawerOpen = true;
        mRoomsDrawer.clearAnimation();
        setRoomsDrawerWidth(mRoomsDrawerWidth);
        mRoomsDrawer.setVisibility(View.VISIBLE);
        mRoomsDrawer.startAnimation(new LeftSideDrawerAnimManager(mRoomsDrawer, 0, mRoomsDrawerWidth));
        loadRoomList();
    }

    private void closeRoomsDrawer() {
        mIsRoomsDrawerOpen = false;
        hideKeyboard(mRoomSearchView);
        int currentWidth = mRoomsDrawer.getLayoutParams().width;
        mRoomsDrawer.clearAnimation();
        setRoomsDrawerWidth(0);
        // The animation hides the view when it reaches width 0.
        mRoomsDrawer.startAnimation(new LeftSideDrawerAnimManager(mRoomsDrawer, currentWidth, 0));
    }

    private void setRoomsDrawerWidth(int width) {
        ViewGroup.LayoutParams params = mRoomsDrawer.getLayoutParams();
        params.width = width;
        mRoomsDrawer.setLayoutParams(params);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reads the saved walls from storage off the main thread. The adapter gets its own copy of
     * the list, because the manager refills its list in place on every read.
     */
    private void loadRoomList() {
        if (mRoomListTask != null) {
            mRoomListTask.cancel(true);
        }
        mRoomListTask = new AsyncTask<Void, Void, ArrayList<RoomDetail>>() {
            @Override
            protected ArrayList<RoomDetail> doInBackground(Void... params) {
                try {
                    RoomManager.getInstance().loadRoomDetailListFromFile(LivePreviewActivity.this);
                } catch (IOException e) {
                    // The list already held by the manager is still shown.
                    e.printStackTrace();
                }
                return new ArrayList<RoomDetail>(RoomManager.getInstance().getRoomDetailList());
            }

            @Override
            protected void onPostExecute(ArrayList<RoomDetail> roomDetails) {
                if (isFinishing()) {
                    return;
                }
                mRoomDetailsAdapter = new RoomDetailsAdapter(roomDetails, LivePreviewActivity.this);
                mRoomsListView.setAdapter(mRoomDetailsAdapter);
                filterRooms(mRoomSearchView.getText().toString());
            }
        };
        mRoomListTask.execute();
    }

    /**
     * Keeps the walls whose title starts with the text, ignoring case; empty text keeps all.
     */
    private void filterRooms(String text) {
        if (mRoomDetailsAdapter == null) {
            return;
        }
        mRoomDetailsAdapter.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                mRoomsEmptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private TextWatcher mRoomSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            filterRooms(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * A picked wall replaces the room on screen. Unsaved changes are offered for saving first.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoomDetail roomDetail = mRoomDetailsAdapter.getItem(position);
        closeRoomsDrawer();
        if (mPreviewFragment.isSavingNeeded()) {
            mFinishAfterSave = false;
            mRoomToOpenAfterSave = roomDetail;
            showSaveDialog();
        } else {
            openRoom(roomDetail);
        }
    }

    private void openRoom(RoomDetail roomDetail) {
        mCurrentRoomTitle = roomDetail.getmRoomTitle();
        mPreviewFragment.setRoomForEdit(roomDetail);
        mPreviewFragment.loadRoomFromRoomDetail();
    }

    // ---------------------------------------------------------------------------------------
    // Arrow guides
    // ---------------------------------------------------------------------------------------

    /**
     * Shows a hint with an arrow next to the view with the given id. The view is looked up in
     * the whole screen, since the ids belong to the drawer and the header. The hint waits until
     * the view is laid out, and closes when touched or on a touch outside it.
     */
    @Override
    public void onArrowGuildShowRequest(int viewId, final int stringId, final int arrowDrawableId) {
        final View anchor = findViewById(viewId);
        if (anchor != null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    showArrowGuide(anchor, stringId, arrowDrawableId);
                }
            });
        }
    }

    private void showArrowGuide(View anchor, int stringId, int arrowDrawableId) {
        View root = findViewById(R.id.live_preview_root);
        if (isFinishing() || root == null || anchor.getWindowToken() == null
                || anchor.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        // The hint goes on the side of the anchor that has more room: above it for the bottom
        // drawer, below it for the header. The arrow sits between the text and the anchor.
        boolean showAbove = anchorLocation[1] + anchor.getHeight() / 2 > root.getHeight() / 2;

        LinearLayout guideView = new LinearLayout(this);
        guideView.setOrientation(LinearLayout.VERTICAL);
        guideView.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView arrowView = new ImageView(this);
        arrowView.setImageResource(arrowDrawableId);
        TextView messageView = new TextView(this);
        messageView.setText(stringId);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackgroundColor(Color.argb(204, 0, 0, 0));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        if (showAbove) {
            guideView.addView(messageView);
            guideView.addView(arrowView);
        } else {
            guideView.addView(arrowView);
            guideView.addView(messageView);
        }

        final PopupWindow popup = new PopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrowGuidePopups.remove(popup);
            }
        });

        guideView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = anchorLocation[0] + anchor.getWidth() / 2 - guideView.getMeasuredWidth() / 2;
        int y = showAbove ? anchorLocation[1] - guideView.getMeasuredHeight()
                : anchorLocation[1] + anchor.getHeight();
        popup.showAtLocation(root, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        mArrowGuidePopups.add(popup);
    }

    private void dismissArrowGuides() {
        ArrayList<PopupWindow> popups = new ArrayList<PopupWindow>(mArrowGuidePopups);
        for (PopupWindow popup : popups) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
        mArrowGuidePopups.clear();
    }

    @Override
    protected void onDestroy() {
        NotificationManager.getInstance().removeObserver(this);
        if (mRoomListTask != null) {
            mRoomListTask.cancel(true);
            mRoomListTask = null;
        }
        dismissArrowGuides();
        // A saved wall shows up in the dashboard's list of walls after a reload.
        if (mIsRoomSaved) {
            NotificationManager.getInstance().notifyObservers("refresh_dashboard", null);
        }
        super.onDestroy();
    }
}
