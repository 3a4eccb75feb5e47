package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.customview.ToolTipPopupWindow;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.PopUpViewAdapter;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasGridView;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.DecalPlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ElementPlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ExclusionZonePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.FurniturePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.MeasurementView;
import com.hp.wallartsolutions2.designerscreen.customview.OrderSampleView;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasViewContainer;
import com.hp.wallartsolutions2.designerscreen.customview.RootCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ScaleWarningView;
import com.hp.wallartsolutions2.designerscreen.customview.ScenePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.SideWallView;
import com.hp.wallartsolutions2.designerscreen.customview.SizeLabelOverlay;
import com.hp.wallartsolutions2.designerscreen.customview.TiledScenePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.WallCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.WatermarkPlacingView;
import com.hp.wallartsolutions2.designerscreen.manager.ActionMenuItemListener;
import com.hp.wallartsolutions2.designerscreen.manager.EzeProvider;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.manager.TextElementFetcher;
import com.hp.wallartsolutions2.designerscreen.manager.WatermarkElementFetcher;
import com.hp.wallartsolutions2.designerscreen.model.ActionMenu;
import com.hp.wallartsolutions2.designerscreen.model.Element;
import com.hp.wallartsolutions2.designerscreen.model.FixturesFurnitures;
import com.hp.wallartsolutions2.designerscreen.model.FotoliaAttributes;
import com.hp.wallartsolutions2.designerscreen.model.Patterns;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.Text;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;
import com.hp.wallartsolutions2.designerscreen.model.WatermarkElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment hosting the designer canvas, its overlays, the bottom navigation bar and the
 * order-sample preview. It registers itself as the listener for placing views, canvas selection,
 * action menus, pattern search and recolor events.
 *
 * The designer canvas screen. It handles selection overlays, placings loaded from the shared
 * Project, and app notifications that are registered per view lifetime.
 *
 * Fragment that drives the designer canvas. It reacts to named notifications in update() and
 * routes them to scene, text, watermark, selection and overlay changes on the current canvas.
 *
 * Hosts the designer canvases and keeps selection overlays, rotation overlay, action menus and
 * dialogs in step with the selected placing view.
 */
public class DesignerViewFragment extends Fragment implements PlacingView.ViewListener, NotificationManager.Observer,
        CanvasView.OnPlacingViewSelectedListener, ViewEventHandler, ProjectCanvasViewContainer.ProjectUpdateListener,
        PopUpViewAdapter.OnActionMenuItemClickListener, View.OnLongClickListener, View.OnClickListener,
        PatternsDataFetcher.OnPatternDesignSearchListener, RecolorDialogFragment.OnRecolorListener, PlacingView.OnImageLoadListner {
    /**
     * Log tag passed to Constants.debugLog for the user-photo download request and its response.
     */
    private static final String TAG = DesignerViewFragment.class.getSimpleName();

    /**
     * Canvas for the wall itself. In the 3D poster or canvas mode it becomes the current canvas,
     * and for poster and canvas projects it hosts the fixture and furniture views.
     */
    private WallCanvasView mWallCanvasView;
    /**
     * Gate for mProjectCanvasSizeChangedListener: while true, the next size change of the project
     * canvas re-runs switchCanvasProjectMode and resizeViews and then clears it. createViews,
     * updateUIForProjectCanvas, resizeViews and the decal branches set it back to true.
     */
    private boolean mShouldUpdateProjectCanvasDimen;
    /**
     * Converts between inches and pixels on the wall canvas. It is created on the first
     * updateWallScaler call and then reused, so views holding the same reference see later
     * updates; until then it is null, which onProjectPlacingChanged checks for.
     */
    private Scaler mWallScaler;
    private MeasurementView mMeasurementView;
    private ImageButton mShowDrawerBtn;
    private View mDrawerIconParent;
    private SizeLabelOverlay mSizeLabelOverlay;
    private LinearLayout mDefineRoomBtn;
    private LinearLayout mLayoutBtn;
    private LinearLayout mDesignBtn;
    private View mNavigationSelectedView;
    /**
     * Parent of the bottom navigation buttons, hidden during the order-sample preview.
     */
    private View mNavigationBtnParent;
    /**
     * The Action menu adapter.
     */
    private PopUpViewAdapter mActionMenuAdapter;
    private CanvasGridView mCanvasGridView;
    /**
     * Canvas whose selected view drives the overlays, menus and rotate controls.
     * setCurrentCanvasView picks it from the view mode, and onPlacingViewSelectedInCanvasView can
     * move it between the root and wall canvases in the 3D poster or canvas mode.
     */
    private CanvasView mCurrentCanvasView;
    /**
     * Layout mode chosen by setDesignerViewMode from the project's category and 2D flag. It stays
     * null until createViews or onViewModeChanged runs, and every switch on it needs it set first.
     */
    private DesignerViewMode mCurrentViewMode;
    private ViewGroup mDesignerRootLayout;
    /**
     * Horizontal action menu shown beside selections that are not a non-cutout background.
     */
    private RelativeLayout mHorizontalMenu;
    /**
     * The Left and right arrows constructs of the pop up list view.
     */
    private View mHorizontalMenuArrowLeft;
    private View mHorizontalMenuArrowRight;
    private RecyclerView mHorizontalMenuList;
    private ViewGroup mMainContainerLayout;
    private View mPanelShowHideBtn;
    private TextView mPixelationWarningTextView;
    /**
     * Scene pixelation banner whose visibility checkScenePixelationWarning decides.
     */
    private View mPixelationWarningView;
    /**
     * Pixelation icon inside the action popup, shown or hidden by the
     * "notification_update_object_pixelation" notification.
     */
    private View mPopupPixelationWarning;
    /**
     * The Action menu pop up view.
     */
    private FrameLayout mPopupView;
    /**
     * Canvas that was current before the latest selection; compared with the new current canvas so
     * a frame belonging to the old canvas is dropped.
     */
    private CanvasView mPreviousCanvasView;
    /**
     * Canvas holding the scene and project placings; most add and remove operations target it
     * directly, whatever canvas is current.
     */
    private ProjectCanvasView mProjectCanvasView;
    /**
     * Container of the project canvas; in the 3D poster or canvas mode it is itself a placing on
     * the wall, moved and sized through its own Placing.
     */
    private ProjectCanvasViewContainer mProjectCanvasViewContainer;
    /**
     * Converts between inches and pixels for the project area and reports the usable frame inside
     * the canvas. Created on the first updateProjectScaler call and reused afterwards, so every
     * view handed this reference tracks later size changes.
     */
    private Scaler mProjectScaler;
    private RootCanvasView mRootCanvasView;
    /**
     * Rotation handle overlay. It lives in mMainContainerLayout rather than the selection
     * container, so its rectangles are converted by getSelectionRectForRotateOverlay.
     */
    private RotationOverlayView mRotationOverlayView;
    private ScaleWarningView mScaleWarningView;
    /**
     * Highlights the knob being dragged during a resize; added to the selection container by
     * addSelectedKnobDrawingView and removed when the resize ends.
     */
    private SelectedKnobDrawingView mSelectedKnobDrawingView;
    /**
     * Scale slider dialog from the last scale-slider action; updateScaleSliderViewWarning
     * refreshes its pixelation text while it is visible.
     */
    private ScaleSliderView mSliderView;

    /**
     * Layout modes of the designer. WALLPAAPER covers wallpaper and any category that is not
     * poster, canvas or cutout; the DECAL modes are cutout projects and the CANVAS_POSTER modes
     * are poster or canvas projects, each split by the project's 2D flag.
     */
    private enum DesignerViewMode {
        WALLPAAPER,
        CANVAS_POSTER_TWO_DIMENSION,
        CANVAS_POSTER_THREE_DIMENSION,
        DECAL_TWO_DIMENSION,
        DECAL_THREE_DIMENSION
    }

    /**
     * Runs when the wall canvas reports a new size: rescales and redraws the canvases for the
     * current mode, then re-places the popup and selection controls through onSizeChanged(null).
     */
    private ICanvasViewSizeChangedListener mWallCanvasSizeChangedListener = new ICanvasViewSizeChangedListener() {

        @Override
        public void onSizeChanged() {

            resizeViews();
            DesignerViewFragment.this.onSizeChanged(null);

        }
    };

    /**
     * Listener for canvas view size changes
     */
    public interface ICanvasViewSizeChangedListener {
        /**
         * Called by a canvas after its size changes.
         */
        public void onSizeChanged();
    }

    /**
     * Selection frame with resize knobs, inflated once and moved in and out of
     * mSelectionViewContainer.
     */
    private SelectionView mSelectionView;
    /*
    This countainer is used for getting reference of project coordinate system and saftly adding
    selection view on top of selected view
    */
    private ViewGroup mSelectionViewContainer;
    /**
     * To indicate whether selection overlay has been added or not in case of wall art
     */
    private boolean mSelectionOverlayAdded = false;
    /**
     * True while mRotationOverlayView is a child of mMainContainerLayout, so add and remove calls
     * are not repeated.
     */
    private boolean mIsOverlayAdded = false;
    /**
     * True while mSelectedKnobDrawingView is a child of the selection container.
     */
    private boolean mIsSelectedKnobDrawingViewAdded;
    /**
     * Runs when the project canvas reports a new size. It acts only while
     * mShouldUpdateProjectCanvasDimen is true and clears the flag last, because
     * switchCanvasProjectMode can set it back to true through updateUIForProjectCanvas; clearing
     * it first would leave it set and make the next size change redo the work.
     */
    private ICanvasViewSizeChangedListener mProjectCanvasSizeChangedListener = new ICanvasViewSizeChangedListener() {

        @Override
        public void onSizeChanged() {

            if (mShouldUpdateProjectCanvasDimen) {

                switchCanvasProjectMode();
                resizeViews();
                mShouldUpdateProjectCanvasDimen = false;
            }
        }
    };
    /**
     * Opens the drawer by broadcasting "show_drawer"; a long press on the same button shows a
     * tooltip through onLongClick.
     */
    private View.OnClickListener mShowDrawerBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NotificationManager.getInstance().notifyObservers("show_drawer", null);
        }
    };
    /**
     * Set by setIsProjectNonEditable; while true the scene pixelation banner stays hidden.
     */
    private boolean mIsProjectNonEditable;
    /**
     * Same text as the tag that addExclusionZoneItem gives fixture and furniture views and that
     * createVisibleProjectBitmap matches; both of those places use the literal string.
     */
    private static final String EXCLUDE_FROM_CACHE = "exclusion_zone_view";
    /**
     * Last raw touch point, shared by the drag handlers of the action popup and the rotate panel;
     * each ACTION_DOWN resets it, so every move is measured from the previous event.
     */
    private float mPrevTouchX;
    private float mPrevTouchY;
    /**
     * Frame drawn around the canvases (ceiling strip, floor strip, side walls, ceiling lights);
     * update3DViews sizes and colours it.
     */
    private RelativeLayout mWallpaper3DRoomView;
    /**
     * The Action menu pop up view list item.
     */
    private ArrayList<ActionMenu> mActionMenuList;
    /**
     * Vertical list inside mPopupView, created on the first showActionMenuPopUp call.
     */
    private RecyclerView mActionMenuListView;
    private View mTopView;
    private View mBottomView;
    /**
     * Bottom navigation bar; its height, together with mBottomView's, sets the lower limit for
     * drops in DesignerWallDragEventListener.
     */
    private View mBottomNavBar;
    /**
     * Side wall views whose widths give the left and right limits for drops.
     */
    private View mLeftWall;
    private View mRightWall;
    /**
     * Click listener set on the views placed on the canvases; it does nothing.
     */
    private View.OnClickListener mObjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Handles the rotate panel buttons. The text field is read first, its degree sign stripped,
     * and the placing's angle kept when the text is blank or a lone dot. The selected view must be
     * a PlacingView that is also Rotatable, since the casts and placing.getAngle() rely on it.
     */
    private View.OnClickListener mRotateLayoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View selectedView = mCurrentCanvasView.getSelectedView();
            Placing placing = getPlacingBasedOnView();
            EditText rotationValue = (EditText) mDesignerActivity.mRotateViewLayout.findViewById(R.id.rotationValue);
            String rotationText = rotationValue.getText().toString();
            // The field shows values such as "45°"; only the part before the degree sign is
            // parsed.
            int degreeSignIndex = rotationText.indexOf('\u00B0');
            if (degreeSignIndex > -1) {
                rotationText = rotationText.substring(0, degreeSignIndex);
            }
            // Fallback used when the text is not taken as a number.
            float rotate = placing.getAngle();
            if (isANumber(rotationText)) {
                rotate = MathUtility.convertStringToFloat(rotationText);
            }
            switch (v.getId()) {
                case R.id.imageView_close:
                    hideRotateView();
                    break;

                case R.id.rotateLeftImageView:
                    ((Rotatable) selectedView).onRotateBy(-90);
                    // Turns the view and the selection overlay by the same step, then shows
                    // placing.getAngle() in the field.
                    mSelectionView.rotateBy(-90);
                    rotationValue.setText(MathUtility.getFormattedFloat(placing.getAngle()) +
                            "\u00B0");
                    setDirty();
                    break;

                case R.id.rotateRightImageView:
                    ((Rotatable) selectedView).onRotateBy(90);
                    // Same as rotate left, with a +90 step.
                    mSelectionView.rotateBy(90);
                    rotationValue.setText(MathUtility.getFormattedFloat(placing.getAngle()) +
                            "\u00B0");
                    setDirty();
                    break;

                case R.id.increaseRotationValue:
                    // Steps the shown angle up by one degree, wrapping into 0..359: 10 gives 11
                    // and 359 gives 0. The field shows this value, but the view and overlay
                    // receive its complement (360 - value) % 360, so 11 becomes 349 and 0 stays 0.
                    rotate = (rotate + 1 + 360) % 360;
                    rotationValue.setText(MathUtility.getFormattedFloat(rotate) + "\u00B0");
                    rotate = (360 - rotate) % 360;
                    ((Rotatable) selectedView).onRotate(rotate);
                    mSelectionView.rotate(rotate);
                    setDirty();
                    break;

                case R.id.decreaseRotationValue:
                    // Steps down by one degree with the same wrap: 0 gives 359, which the view
                    // then receives as 1; 45 gives 44, sent as 316.
                    rotate = (rotate - 1 + 360) % 360;
                    rotationValue.setText(MathUtility.getFormattedFloat(rotate) + "\u00B0");
                    rotate = (360 - rotate) % 360;
                    ((Rotatable) selectedView).onRotate(rotate);
                    mSelectionView.rotate(rotate);
                    setDirty();
                    break;
            }
        }
    };
    /**
     * The close and cancel buttons of the order-sample bar leave by delegating to the activity's
     * back handling.
     */
    private View.OnClickListener mOrderSampleCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };
    /**
     * Cleared when the user closes the pixelation banner and set again when a new background is
     * chosen, so a closed banner stays hidden for the current scene.
     */
    private boolean mShowPixelationWarningView = true;
    /**
     * Flag to enable/disable pixelation warning for a scene when using scale slider
     */
    private boolean mShouldWarnForPixelation;
    /**
     * True while the order-sample preview is shown; the menus stay closed and the wall size option
     * hidden meanwhile.
     */
    private boolean mIsInPreviewMode;
    private View mOrderSampleBtn;
    /**
     * Drop handler shared by the wall canvas and, outside the 3D poster or canvas mode, the
     * project canvas.
     */
    private DesignerWallDragEventListener mDragListener;
    private TextView mOrderSampleTextView1;
    private TextView mOrderSampleTextView2;
    private View mOrderSampleParentLayout;
    private OrderSampleView mOrderSampleView;
    /**
     * Double-tap detector handed to text, watermark, decal, fixture and furniture views; created
     * in onActivityCreated.
     */
    private GestureDetector mGestureListener;
    /**
     * Host activity, cast in onAttach; a host of another type throws ClassCastException there.
     */
    private DesignerActivity mDesignerActivity;
    /**
     * Registered on duplicated text and watermark views; once a duplicate's image loads, the
     * current canvas's selection is selected again in the project canvas.
     */
    @Override
    public void onImageLoadComplete() {

        if (mCurrentCanvasView != null) {

            setSelectedViewInProjectCanvasView(mCurrentCanvasView.getSelectedView());
        }
    }

    /**
     * Deselects the project canvas's current selection before selecting the given view; does
     * nothing if the canvas or the view is null.
     */
    private void setSelectedViewInProjectCanvasView(View placingView) {

        if (mProjectCanvasView != null && placingView != null) {
            mProjectCanvasView.deslectSelectedView();
            mProjectCanvasView.setSelectedView(placingView);
        }
    }

    /**
     * Rejects only a lone "." or text that is empty after trimming; anything else, such as "12.5"
     * or "-30", counts as a number and is left to MathUtility.convertStringToFloat.
     */
    private boolean isANumber(String textForLongPress) {
        boolean isANumber = true;
        if (TextUtils.equals(textForLongPress.trim(), ".") || TextUtils.isEmpty(textForLongPress.trim
                ()) || textForLongPress.trim().equals('\u00B0')) {
            isANumber = false;
        }
        return isANumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so it outlives view re-creation and is ready before
        // setListeners and setCurrentCanvasView attach it.
        mDragListener = new DesignerWallDragEventListener();
    }

    /**
     * Container that receives the rotation overlay; it must be set before a rotatable view is
     * selected, because addRotationOverlayView adds into it.
     */
    public void setMainContainerLayout(ViewGroup mainContainerLayout) {
        this.mMainContainerLayout = mainContainerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overlays are inflated without a parent so the add and remove helpers can attach and
        // detach them later.
        mRotationOverlayView = (RotationOverlayView) inflater.inflate(R.layout.overlay, null);
        if (mRotationOverlayView != null) {
            mRotationOverlayView.setViewEventHandler(this);
        }

        mSelectedKnobDrawingView = (SelectedKnobDrawingView) inflater.inflate(R.layout
                .selected_knob_drawing_layout, null);

        //Root canvasview object
        View rootCanvasView = inflater.inflate(R.layout.dd_designer_wall_layout, container, false);

        //initializing views
        initializeViews(rootCanvasView);
        // These lookups need mWallpaper3DRoomView, which initializeViews has just assigned;
        // initializeViews also sets mProjectCanvasViewContainer used for the size label below.
        mLeftWall = mWallpaper3DRoomView.findViewById(R.id.left_wall);
        mRightWall = mWallpaper3DRoomView.findViewById(R.id.right_wall);
        mTopView = mWallpaper3DRoomView.findViewById(R.id.designer_frame_hor_top);
        mBottomView = mWallpaper3DRoomView.findViewById(R.id.designer_frame_hor_bottom);
        mBottomNavBar = rootCanvasView.findViewById(R.id.bottom_bar);
        if (rootCanvasView != null) {
            mSelectionViewContainer = (ViewGroup) rootCanvasView.findViewById(R.id.selection_view_container);
        }

        // The selection frame reports knob drags back through this fragment's ViewEventHandler
        // methods.
        mSelectionView = (SelectionView) inflater.inflate(R.layout.selection_overlay, null);
        if (mSelectionView != null) {
            mSelectionView.setViewEventHandler(this);
        }

        mSizeLabelOverlay = (SizeLabelOverlay) inflater.inflate(R.layout.size_label_overlay, null);

        mMeasurementView = (MeasurementView) inflater.inflate(R.layout.measurement_overlay, null);

        //Drawer icon
        mShowDrawerBtn = (ImageButton) rootCanvasView.findViewById(R.id.show_drawer_btn);
        mShowDrawerBtn.setOnClickListener(mShowDrawerBtnClickListener);
        mShowDrawerBtn.setOnLongClickListener(this);

        //set size LBL overlay into project canvas view container
        mProjectCanvasViewContainer.setSizeLabelOverlayInResizeDelegater(mSizeLabelOverlay);

        // Bottom navigation buttons; setDrawerShowBtn and setBottomNavButton below use them and
        // mPanelShowHideBtn, so they must follow these lookups.
        mDefineRoomBtn = (LinearLayout) rootCanvasView.findViewById(R.id.btn_define_room);
        mLayoutBtn = (LinearLayout) rootCanvasView.findViewById(R.id.btn_layout);
        mDesignBtn = (LinearLayout) rootCanvasView.findViewById(R.id.btn_design);
        mPanelShowHideBtn = rootCanvasView.findViewById(R.id.panel_btn);
        setDrawerShowBtn(rootCanvasView);
        setBottomNavButton();

        return rootCanvasView;
    }

    /**
     * Titles the three bottom buttons by project category: wallpaper and cutout share one set,
     * poster and canvas each have their own. An empty category changes nothing; an unlisted
     * category keeps the current titles but still applies hideRoomLayoutOption.
     */
    public void setUpNavigationButtonsBasedOnProjectCategory() {
        View view = getView();
        String projectCategory = Project.getInstance().getCategory();
        if (view != null && !projectCategory.equalsIgnoreCase("")) {
            if (projectCategory.equalsIgnoreCase("wallpaper")) {
                setBottomNavTitles(view, R.string.define_your_room, R.string.layout, R.string.design);
            } else if (projectCategory.equalsIgnoreCase("poster")) {
                setBottomNavTitles(view, R.string.size_and_color, R.string.layout, R.string.design);
            } else if (projectCategory.equalsIgnoreCase("canvas")) {
                setBottomNavTitles(view, R.string.room_layout, R.string.define_canvas_style, R.string.design);
            } else if (projectCategory.equalsIgnoreCase("cutout")) {
                setBottomNavTitles(view, R.string.define_your_room, R.string.layout, R.string.design);
            }

            hideRoomLayoutOption(view);
        }
    }

    /**
     * Stores without room layout lose the middle button, and the design button takes a two-button
     * background in its place.
     */
    private void hideRoomLayoutOption(View rootView) {
        if (!Store.getInstance().isSupportsRoomLayout()) {
            rootView.findViewById(R.id.btn_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_design).setBackgroundResource(R.drawable.navigation_2_selector);
        }
    }

    private void setBottomNavTitles(View view, int navigationBtn1, int navigationBtn2, int navigationBtn3) {
        ((TextView) view.findViewById(R.id.nav_1_text)).setText(getString(navigationBtn1));
        ((TextView) view.findViewById(R.id.nav_2_text)).setText(getString(navigationBtn2));
        ((TextView) view.findViewById(R.id.nav_3_text)).setText(getString(navigationBtn3));
    }

    /**
     * Loads the store icon into the bottom bar; nothing happens before the view exists or when the
     * URL is empty.
     */
    public void setBottomNavLogo(String iconUrl) {
        if (getView() != null) {
            CustomNetworkImageView icon = (CustomNetworkImageView) getView().findViewById(R.id.icon_store);
            ProgressBar iconImageProgress = (ProgressBar) getView().findViewById(R.id.icon_image_progress);
            if (!TextUtils.isEmpty(iconUrl)) {
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                icon.setAdjustViewBounds(true);
                icon.downloadAndSetImage(iconUrl, iconImageProgress, -1, -1, false);
            }
        }
    }

    /**
     * Each button broadcasts its own notification and then becomes the only selected button.
     */
    private void setBottomNavButton() {
        mDefineRoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager.getInstance().notifyObservers("define_your_room_click", null);
                setSelectedNavigationButton(true, false, false);
            }
        });
        mLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager.getInstance().notifyObservers("layout_click", null);
                setSelectedNavigationButton(false, true, false);
            }
        });
        mDesignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager.getInstance().notifyObservers("design_click", null);
                setSelectedNavigationButton(false, false, true);
            }
        });
    }

    /**
     * Remembers the button of the first true flag; when all three flags are false the remembered
     * button is kept, though all three are shown unselected.
     */
    private void setSelectedNavigationButton(boolean defineRoomStatus, boolean layoutStatus, boolean designStatus) {
        if (defineRoomStatus) {
            mNavigationSelectedView = mDefineRoomBtn;
        } else if (layoutStatus) {
            mNavigationSelectedView = mLayoutBtn;
        } else if (designStatus) {
            mNavigationSelectedView = mDesignBtn;
        }
        mDefineRoomBtn.setSelected(defineRoomStatus);
        mLayoutBtn.setSelected(layoutStatus);
        mDesignBtn.setSelected(designStatus);
    }

    /**
     * The define-room button is remembered as selected at start. The panel button reopens the
     * drawer and re-highlights whichever button is remembered, and "hide_drawer" later clears that
     * highlight.
     */
    private void setDrawerShowBtn(View rootCanvasView) {
        mNavigationSelectedView = rootCanvasView.findViewById(R.id.btn_define_room);
        mPanelShowHideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager.getInstance().notifyObservers("show_drawer", null);
                mNavigationSelectedView.setSelected(true);
            }
        });
    }



    /**
     * Entering preview hides the drawer and navigation, locks a poster or canvas, and about 100 ms
     * later, on the calling thread's looper, clears the selection and draws the sample window.
     * Leaving restores the controls and unlocks.
     */
    public void showOrderSamplePreviewView(boolean isShowOrderSampleView) {
        if (isShowOrderSampleView) {
            mIsInPreviewMode = true;
            mOrderSampleParentLayout.setVisibility(View.VISIBLE);
            mDrawerIconParent.setVisibility(View.INVISIBLE);
            mNavigationBtnParent.setVisibility(View.INVISIBLE);
            NotificationManager.getInstance().notifyObservers("hide_drawer", null);
            lockCanvasView();
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mProjectCanvasView.setSelectedView(null);
                    mOrderSampleView.setVisibility(View.VISIBLE);
                    // The outer rectangle is the project's usable area in root-canvas pixels.
                    RectF outerSelectionRect = mProjectScaler.getUsableRectUsingRootReference();

                    float pixelsPerInch = mProjectScaler.pixelsPerInch();
                    // The store gives the sample size in inches; it is converted at the project
                    // scale.
                    float sampleWindowWidth = Store.getInstance().getSampleWindowWidth() * pixelsPerInch;
                    float sampleWindowHeight = Store.getInstance().getSampleWindowHeight() * pixelsPerInch;
                    Project project = Project.getInstance();
                    // A poster or canvas no larger than the sample uses half its own size instead.
                    // Example: 10 px per inch, a 12 x 12 in sample and a 20 x 10 in poster give
                    // 120 px wide (20 > 12) and 50 px high (10 <= 12, so 10 / 2 x 10).
                    if (project.isCanvas() || project.isPoster()) {
                        if (project.getWidth() <= Store.getInstance().getSampleWindowWidth()) {
                            sampleWindowWidth = (project.getWidth() / 2) * pixelsPerInch;
                        }
                        if (project.getHeight() <= Store.getInstance().getSampleWindowHeight()) {
                            sampleWindowHeight = (project.getHeight() / 2) * pixelsPerInch;
                        }
                    }
                    // Centres the sample window in the outer rectangle: left 100, width 200 and a
                    // 120 px window give x = 100 + 100 - 60 = 140.
                    float x = outerSelectionRect.left + outerSelectionRect.width() / 2 - sampleWindowWidth / 2;
                    float y = outerSelectionRect.top + outerSelectionRect.height() / 2 - sampleWindowHeight / 2;

                    RectF innerSelectionRect = new RectF(
                            x,
                            y,
                            x + sampleWindowWidth,
                            y + sampleWindowHeight
                    );
                    mOrderSampleView.setSelectionRect(outerSelectionRect, innerSelectionRect);

                }
            }.sendEmptyMessageDelayed(0, 100);
        } else {
            mIsInPreviewMode = false;
            mOrderSampleParentLayout.setVisibility(View.GONE);
            mDrawerIconParent.setVisibility(View.VISIBLE);
            mNavigationBtnParent.setVisibility(View.VISIBLE);
            mOrderSampleView.setVisibility(View.GONE);
            unlockCanvasView();
        }
    }

    /**
     * Only for poster or canvas projects: child 0 of the project canvas is selected and locked.
     * The lock is toggled only when not already locked, so calling this twice leaves the view
     * locked.
     */
    private void lockCanvasView() {
        if (mProjectCanvasView != null && (Project.getInstance().isCanvas() || Project.getInstance().isPoster())) {
            View posterCanvasView = mProjectCanvasView.getChildAt(0);
            if (posterCanvasView != null) {
                mProjectCanvasView.setSelectedView(posterCanvasView);
                PlacingView placingView = (PlacingView) mProjectCanvasView.getSelectedView();
                if (placingView != null && !placingView.getPlacing().isLocked()) {
                    placingView.toggleLockState();
                    removeMeasurementOverlay();
                }
            }
        }
    }

    /**
     * Mirror of lockCanvasView: toggles only when locked, so repeated calls leave the view
     * unlocked.
     */
    private void unlockCanvasView() {
        if (mProjectCanvasView != null && (Project.getInstance().isCanvas() || Project.getInstance().isPoster())) {
            View posterCanvasView = mProjectCanvasView.getChildAt(0);
            if (posterCanvasView != null) {
                mProjectCanvasView.setSelectedView(posterCanvasView);
                PlacingView placingView = (PlacingView) mProjectCanvasView.getSelectedView();
                if (placingView != null && placingView.getPlacing().isLocked()) {
                    placingView.toggleLockState();
                    removeMeasurementOverlay();
                }
            }
        }
    }

    /**
     * Hides both lines of the order-sample prompt; checkScenePixelationWarning chooses between
     * this and showSampleOrderOption.
     */
    private void hideSampleOrderOption() {
        mOrderSampleTextView1.setVisibility(View.GONE);
        mOrderSampleTextView2.setVisibility(View.GONE);
    }

    private void showSampleOrderOption() {
        mOrderSampleTextView1.setVisibility(View.VISIBLE);
        mOrderSampleTextView2.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the sample window in inches relative to the project's usable area. The RectF's right
     * and bottom fields carry the width and height, not edges: a window spanning 140..260 px with
     * the area starting at 100 px and 10 px per inch comes back with left 4 and right 12.
     */
    public RectF getSampleWindow() {
        RectF rec = new RectF(mOrderSampleView.getSampleWindow());
        RectF outerSelectionRect = mProjectScaler.getUsableRectUsingRootReference();
        float left = rec.left - outerSelectionRect.left;
        float top = rec.top - outerSelectionRect.top;
        rec.set(
                mProjectScaler.pixelsToInch(left),
                mProjectScaler.pixelsToInch(top),
                mProjectScaler.pixelsToInch(rec.width()),
                mProjectScaler.pixelsToInch(rec.height())

        );
        return rec;
    }

    /**
     * Requires a current canvas. An overlay already on that canvas is taken off first, since
     * ViewGroup.addView throws for a child that still has a parent; it is then stretched over the
     * canvas and given the selected view's measurements.
     */
    private void addMeasurementOverlay() {
        if (mMeasurementView != null) {
            if (mCurrentCanvasView.indexOfChild(mMeasurementView) != -1) {
                removeMeasurementOverlay();
            }
            mCurrentCanvasView.addView(mMeasurementView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            setMeasumentViewParams();
        }
    }

    private void removeMeasurementOverlay() {
        if (mCurrentCanvasView != null) {
            mCurrentCanvasView.removeView(mMeasurementView);
        }
    }

    /**
     * Only project-container and decal selections get the size label. The container is measured
     * against the wall's usable rect and a decal against the project's usable rect in root
     * coordinates; the overlay then covers the whole canvas.
     */
    private void addSizeLabelOverlay() {
        if (mSizeLabelOverlay != null) {
            View view = mCurrentCanvasView.getSelectedView();
            if (view instanceof ProjectCanvasViewContainer || view instanceof DecalPlacingView) {
                if (view instanceof ProjectCanvasViewContainer) {
                    mSizeLabelOverlay.setUsableRect(mWallScaler.getUsableRect());
                } else {
                    mSizeLabelOverlay.setUsableRect(mProjectScaler.getUsableRectUsingRootReference());
                }
                RectF usableRect = getViewRectForSelectedView();
                mSizeLabelOverlay.setOverlayDimension(usableRect);
                mCurrentCanvasView.addView(mSizeLabelOverlay, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Detaches the label from the current canvas and resets its background for the next resize.
     */
    private void removeSizeLabelOverlay() {
        mCurrentCanvasView.removeView(mSizeLabelOverlay);
        mSizeLabelOverlay.resetLabelBackground();

    }

    /**
     * Long presses come from the pixelation icon in the popup and the drawer button; each shows a
     * tooltip with its own header and description.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.pixel_warning:
                showToolTipWindow(v, getString(R.string.warning_lower_case), getString(R.string.pixelation_warning_text));
                break;
            case R.id.show_drawer_btn:
                showToolTipWindow(v, getString(R.string.tt_header_show_drawer), getString(R.string.tt_des_show_drawer));
                break;
            default:
                break;
        }

        // The long press is consumed, so no click follows the tooltip.
        return true;
    }

    private void showToolTipWindow(View view, String header, String description) {
        ToolTipPopupWindow toolTip = new ToolTipPopupWindow(getActivity(), description, header, R.layout.tooltip_layout);
        toolTip.show(view);
    }

    /**
     * The flag and the container check keep the frame from being added twice or before
     * onCreateView has found the container.
     */
    private void addSelectionOverlay() {
        if (mSelectionView != null && !mSelectionOverlayAdded && mSelectionViewContainer != null) {
            mSelectionViewContainer.addView(mSelectionView);
            mSelectionOverlayAdded = true;
        }
    }

    /**
     * Also clears the selected state of the project canvas's selected view; this uses the project
     * canvas even when the wall or root canvas is current.
     */
    private void removeSelectionOverlay() {
        if (mSelectionOverlayAdded && mSelectionViewContainer != null && mSelectionView != null) {
            mSelectionViewContainer.removeView(mSelectionView);
            mSelectionOverlayAdded = false;
            //For keeping the tick icon visibility in sync.
            View view = mProjectCanvasView.getSelectedView();
            if (view instanceof PlacingView) {
                ((PlacingView) view).setIsSelected(false);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDesignerActivity = (DesignerActivity) activity;
    }

    /**
     * Needs mMainContainerLayout from setMainContainerLayout; the flag prevents a second add.
     */
    private void addRotationOverlayView() {
        if (!mIsOverlayAdded) {
            mMainContainerLayout.addView(mRotationOverlayView);
            mIsOverlayAdded = true;
        }
    }

    private void removeRotationOverlayView() {
        if (mIsOverlayAdded) {
            mMainContainerLayout.removeView(mRotationOverlayView);
            mIsOverlayAdded = false;
        }
    }

    /**
     * Snapshots the current selection's rectangle and rotation and the knob index the selection
     * frame reports as touched. Requires a selected view on the current canvas.
     */
    private void addSelectedKnobDrawingView() {
        if (!mIsSelectedKnobDrawingViewAdded) {
            View selectedview = mCurrentCanvasView.getSelectedView();
            mSelectedKnobDrawingView.setSelectionRect(calculateSelectionRect(selectedview));
            mSelectedKnobDrawingView.setRotation(selectedview.getRotation());
            mSelectedKnobDrawingView.setSelectedKnob(mSelectionView.getTouchedKnobIndex());
            mSelectionViewContainer.addView(mSelectedKnobDrawingView);
            mIsSelectedKnobDrawingViewAdded = true;
        }
    }

    private void removeSelectedKnobDrawingView() {
        if (mIsSelectedKnobDrawingViewAdded) {
            mSelectionViewContainer.removeView(mSelectedKnobDrawingView);
            mIsSelectedKnobDrawingViewAdded = false;
        }
    }

    /**
     * Registration here pairs with cleanUp in onDestroyView, so the fragment observes
     * notifications for as long as its view exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerForEvents();
        mGestureListener = new GestureDetector(getActivity(), new GestureListener());

    }

    /**
     * Each of these 17 names has a branch in update(); cleanUp calls removeObserver for this
     * fragment when the view is destroyed.
     */
    private void registerForEvents() {
        NotificationManager.getInstance().addObserver(
                "designer_drawer_item_clicked", this);
        NotificationManager.getInstance().addObserver("text_dialog_dismissed", this);
        NotificationManager.getInstance().addObserver("invalidate_view", this);
        NotificationManager.getInstance().addObserver(
                "show_hide_drawer_opening_btn", this);
        NotificationManager.getInstance().addObserver("size_change", this);
        NotificationManager.getInstance().addObserver(
                "delete_selected_view", this);
        NotificationManager.getInstance().addObserver(
                "locked_state_changed", this);
        NotificationManager.getInstance().addObserver(
                "invalidate_canvas_grid", this);
        NotificationManager.getInstance().addObserver(
                "designer_drawer_mode_changed", this);
        NotificationManager.getInstance().addObserver(
                "notification_update_object_pixelation", this);
        NotificationManager.getInstance().addObserver(
                "wall_color_changed", this);
        NotificationManager.getInstance().addObserver("watermark_dialog_dismissed", this);
        NotificationManager.getInstance().addObserver(
                "hide_drawer", this);
        NotificationManager.getInstance().addObserver(
                "next_layout_click", this);
        NotificationManager.getInstance().addObserver("next_design_click", this);
        NotificationManager.getInstance().addObserver("project_2d3d_mode_changed", this);
        NotificationManager.getInstance().addObserver("firstTimeSetupDrawer", this);
    }

    @Override
    public void onDestroyView() {
        cleanUp();
        super.onDestroyView();
    }

    /**
     * Shows or removes the drawer button; GONE also frees its layout space.
     */
    private void showDrawerOpeningBtn(boolean show) {
        if (show) {
            mShowDrawerBtn.setVisibility(View.VISIBLE);
        } else {
            mShowDrawerBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Removes this fragment and the rotation overlay as observers and calls cleanup on the shared
     * pattern container.
     */
    private void cleanUp() {
        NotificationManager.getInstance().removeObserver(this);
        NotificationManager.getInstance().removeObserver(mRotationOverlayView);

        PatternsDataContainer.getInstance().cleanup();
    }


    /**
     * Finds every view the fragment drives and wires the order-sample and pixelation-banner
     * buttons. mPopupView must be found before its pixel warning child.
     */
    private void initializeViews(View view) {
        mDesignerRootLayout = (ViewGroup) view.findViewById(R.id.designer_main_layout);
        mPopupView = (FrameLayout) view.findViewById(R.id.popUpView);
        mHorizontalMenu = (RelativeLayout) view.findViewById(R.id.horizontalMenu);
        mPopupPixelationWarning = mPopupView.findViewById(R.id.pixel_warning);

        mRootCanvasView = (RootCanvasView) view.findViewById(R.id.root_canvas_view);
        mProjectCanvasView = (ProjectCanvasView) view.findViewById(R.id.project_canvas_view);
        mWallCanvasView = (WallCanvasView) view.findViewById(R.id.wall_canvas_view);
        mProjectCanvasViewContainer = (ProjectCanvasViewContainer) view.findViewById(R.id.canvas_view_container);

        mCanvasGridView = (CanvasGridView) view.findViewById(R.id.canvas_grid_view);
        mScaleWarningView = (ScaleWarningView) view.findViewById(R.id.scale_warning_view);
        mOrderSampleView = (OrderSampleView) view.findViewById(R.id.order_sample_view);
        mWallpaper3DRoomView = (RelativeLayout) view.findViewById(R.id.designer_3d_layout);

        mPixelationWarningView = view.findViewById(R.id.pixelation_warning_view);
        mPixelationWarningTextView = (TextView) view.findViewById(R.id.pixelation_warning_text);
        mOrderSampleTextView1 = (TextView) view.findViewById(R.id.order_sample_text_1);
        mOrderSampleTextView2 = (TextView) view.findViewById(R.id.order_sample_text_2);
        mOrderSampleParentLayout = view.findViewById(R.id.order_sample_parent_layout);
        mOrderSampleBtn = view.findViewById(R.id.btn_order_sample);
        mDrawerIconParent = view.findViewById(R.id.drawer_icon_parent);
        mNavigationBtnParent = view.findViewById(R.id.navigation_btn_parent);

        // Re-sets the layout's own texts in blue and underlined, so they read as tappable links.
        setTextBlueAndUnderlined(mPixelationWarningTextView, mPixelationWarningTextView.getText().toString());
        setTextBlueAndUnderlined(mOrderSampleTextView1, mOrderSampleTextView1.getText().toString());
        TextView orderSampleCancelBtn = (TextView) view.findViewById(R.id.order_sample_cancel_btn);

        view.findViewById(R.id.order_sample_close_btn).setOnClickListener(mOrderSampleCancelListener);
        orderSampleCancelBtn.setOnClickListener(mOrderSampleCancelListener);
        setCancelBtnTextAsUnderlined(orderSampleCancelBtn);

        mOrderSampleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDesignerActivity.showOrderPrintDialog();
            }
        });


        // Closing the banner also clears mShowPixelationWarningView, which
        // checkScenePixelationWarning reads until a new background sets it again.
        view.findViewById(R.id.pixelation_warning_close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPixelationWarningView.setVisibility(View.GONE);
                mShowPixelationWarningView = false;

            }
        });


    }

    /**
     * Underlines the whole cancel label.
     */
    private void setCancelBtnTextAsUnderlined(TextView cancelBtn) {
        String updateText = getString(R.string.cancel);
        SpannableString spannableString = new SpannableString(updateText);
        spannableString.setSpan(new UnderlineSpan(), 0, updateText.length(), 0);
        cancelBtn.setText(spannableString);
    }

    /**
     * Keeps the action popup inside the designer layout vertically: only a bottom overflow is
     * corrected, by shifting up by the overflow. Example: layout bottom 800 and popup bottom 860
     * give diff -60, so translationY drops by 60. Overflow on other sides is left alone.
     */
    private void repositionPopupView() {
        Rect designerLayoutRect = new Rect((int) mDesignerRootLayout.getX(), (int) mDesignerRootLayout.getY(),
                (int) mDesignerRootLayout.getX() + mDesignerRootLayout.getWidth(),
                (int) mDesignerRootLayout.getY() + mDesignerRootLayout.getHeight());
        Rect popupViewRect = new Rect((int) mPopupView.getX(), (int) mPopupView.getY(),
                (int) mPopupView.getX() + mPopupView.getWidth(), (int) mPopupView.getY() + mPopupView.getHeight());
        if (!designerLayoutRect.contains(popupViewRect)) {
            if (designerLayoutRect.bottom < popupViewRect.bottom) {
                int diff = designerLayoutRect.bottom - popupViewRect.bottom;
                mPopupView.setTranslationY(mPopupView.getTranslationY() + diff);

            }
        }
    }


    /**
     * Makes this fragment the selection listener of all three canvases and the event handler of
     * the project container. The wall canvas always takes drops, while the project canvas's drop
     * listener is set per mode in setCurrentCanvasView. Tapping the container reaches onClick.
     */
    private void setListeners() {
        mRootCanvasView.setOnPlacingViewSelectedListener(this);

        mProjectCanvasView.setOnPlacingViewSelectedListener(this);

        mWallCanvasView.setOnPlacingViewSelectedListener(this);
        mProjectCanvasViewContainer.setOnClickListener(this);

        mProjectCanvasView.setSizeChangedCallBackHandler(mProjectCanvasSizeChangedListener);
        mWallCanvasView.setOnDragListener(mDragListener);
        mWallCanvasView.setSizeChangedCallBackHandler(mWallCanvasSizeChangedListener);
        mProjectCanvasViewContainer.setViewEventHandler(this);
        mProjectCanvasViewContainer.setProjectUpdateListener(this);
        mProjectCanvasViewContainer.setViewListener(this);

        mScaleWarningView.setOnClickListener(this);
        mPopupPixelationWarning.setOnLongClickListener(this);
        mPixelationWarningTextView.setOnClickListener(this);
        mOrderSampleTextView1.setOnClickListener(this);



    }

    /**
     * Rebuilds views for every project placing by placeable type. Scenes reuse the project's
     * current scene when ids match; elements and user photos go in at their list index, so canvas
     * order follows the placing list; text, watermarks and missing user photos get an empty
     * placeholder view that an asynchronous fetch replaces. Placings whose scene or element cannot
     * be found get no view.
     */
    private void initWallpaperProject() {

        Project project = Project.getInstance();
        List<Placing> placings = project.getPlacings();
        for (Placing placing : placings) {
            if (TextUtils.equals(placing.getPlaceableType(), "Scene")) {
                Scene scene;
                BaseContentModel currentScene = project.getScene();
                if (currentScene instanceof Scene && currentScene.getId().equals(placing.getPlaceableId())) {
                    scene = (Scene) currentScene;
                } else {
                    //Get the scene from its id
                    scene = mDesignerActivity.getSceneFromId(String.valueOf(placing.getPlaceableId()));
                    // Only a found scene replaces the project's scene.
                    if (scene != null)
                        project.setScene(scene);
                }
                if (scene != null) {
                    placing.setPlaceable(scene);

                    //Update the scene content view
                    updateScene(scene.getImagePath(), placing, scene.getImageWidth(), scene.getImageHeight(), false);
                }
            } else if (TextUtils.equals(placing.getPlaceableType(), "Element")) {
                Element element = mDesignerActivity.getElementFromId(placing.getPlaceableId());
                if (element != null) {
                    placing.setPlaceable(element);
                    addElement(element.getImagePath(), placing, project.getPlacings().indexOf(placing));
                }
            } else if (TextUtils.equals(placing.getPlaceableType(), "Text")) {
                getTextFromId(placing);
            } else if (TextUtils.equals(placing.getPlaceableType(), "UserPhoto")) {

                Integer id = placing.getPlaceableId();

                UserPhoto userPhoto = mDesignerActivity.getUserPhotoFromId(String.valueOf(id));

                // might be pattern photo, so check in pattern container
                userPhoto = (userPhoto == null ? PatternsDataContainer.getInstance().getUserPhotoForSelectedPattern(
                        String.valueOf(id)) : userPhoto);


                int viewIndex = project.getPlacings().indexOf(placing);
                if (userPhoto != null) {
                    addUserPhoto(placing, userPhoto, viewIndex);
                } else {
                    //Construct a dummy. Will be replaced once image is downloaded.
                    String name = project.isScenePlacing(placing) ? "UserPhotoScene" : "UserPhotoElement";
                    UserPhoto dummyUserPhoto = createTemporaryUserPhoto(name);
                    addUserPhoto(placing, dummyUserPhoto, viewIndex);
                    downloadAndAddUserPhoto(id, placing, viewIndex);
                    //add user photo preview and download the image.
                }
            } else if (TextUtils.equals(placing.getPlaceableType(), "WatermarkElement")) {
                getWatermarkFromId(placing);
            }
        }
    }

    /**
     * Placeholder with an empty image path and zero size, tagged with the given user-photo type.
     */
    private UserPhoto createTemporaryUserPhoto(String name) {
        UserPhoto dummyUserPhoto = new UserPhoto();
        dummyUserPhoto.setImagePath("");
        dummyUserPhoto.setWidth(new Float(0.f));
        dummyUserPhoto.setHeight(new Float(0.f));
        dummyUserPhoto.setUserPhotoType(name);
        return dummyUserPhoto;
    }

    /**
     * Attaches the photo to the placing and copies its "fotolia" source flag, user-photo type and
     * recolorable flag. A UserPhotoScene becomes the project scene and goes through updateScene at
     * its size truncated to int; any other type is added as an element at viewIndex.
     */
    private void addUserPhoto(Placing placing, UserPhoto userPhoto, int viewIndex) {
        if (userPhoto != null) {
            placing.setPlaceable(userPhoto);
            if (userPhoto.getImageSource() != null && TextUtils.equals(userPhoto.getImageSource(), "fotolia")) {
                placing.setIsFotolia(true);
            }
            String userPhotoType = userPhoto.getUserPhotoType();
            placing.setUserPhotoType(userPhotoType);
            placing.setRecolorable(userPhoto.isRecolorable());
            if (userPhotoType != null && TextUtils.equals(userPhotoType, "UserPhotoScene")) {
                Project.getInstance().setScene(userPhoto);
                updateScene(userPhoto.getImagePath(), placing, userPhoto.getWidth().intValue(), userPhoto.getHeight().intValue(), false);
            } else {

                addElement(userPhoto.getImagePath(), placing, viewIndex);
            }
        }

    }

    /**
     * Fetches the photo record for one placing with the store id, fills in "fotolia" or
     * "pattern_design" details, registers non-pattern photos with the activity and replaces the
     * placeholder. Failure is only logged, so the placeholder stays.
     */
    private void downloadAndAddUserPhoto(Integer placeableId, final Placing placing, final int viewIndex) {

        String url = "https://designer.example/content/user_photos/" + placeableId + "?store_id=" + Project.getInstance().getStoreId();
        Constants.debugLog(TAG, "url  : " + url);
        RequestHandler.getInstance().sendRequest(Request.Method.GET, url, new RequestHandler.RequestCompletedCallback() {

            @Override
            public void onSuccess(String response) {
                Constants.debugLog(TAG, "response : " + response);
                if (response != null) {

                    UserPhoto userPhoto = (UserPhoto) JsonParser.parseStringToObject(response, UserPhoto.class);
                    String imageSource = userPhoto.getImageSource();
                    if (imageSource != null) {
                        if (TextUtils.equals(imageSource, "fotolia")) {
                            placing.setIsFotolia(true);
                            FotoliaAttributes attributes = mDesignerActivity.parseFotoliaAttributes(response);
                            // An error in the "fotolia" attributes shows a dialog; the photo is
                            // still added afterwards with the data it has.
                            if (attributes.containsError()) {
                                mDesignerActivity.showFotoliaErrorDialog(attributes.getErrorCode(), attributes.getErrorString());
                            } else {
                                userPhoto.initFromFotoliaAttributes(attributes);
                                if (TextUtils.equals(userPhoto.getUserPhotoType(), "UserPhotoScene")) {
                                    mDesignerActivity.addDownloadedFotoliaObjToFotoliaSearchScenesList(userPhoto);
                                } else if (TextUtils.equals(userPhoto.getUserPhotoType(), "UserPhotoElement")) {
                                    mDesignerActivity.addDownloadedFotoliaObjToFotoliaSearchElementsList(userPhoto);
                                }
                            }
                        } else if (TextUtils.equals(imageSource, "pattern_design")) {
                            Patterns attributes = mDesignerActivity.parsePatternDesignAttributes(response);
                            userPhoto.initFromPatternDesignAttributes(attributes);
                        }
                    }
                    if (!userPhoto.isPattern()) {
                        mDesignerActivity.addDownloadedUserPhoto(userPhoto);
                    }
                    // Element placeholders are removed by index, which relies on the placeholder
                    // still sitting at viewIndex when the response arrives. Scene placeholders are
                    // not removed here; the new scene goes through updateScene.
                    if (TextUtils.equals(userPhoto.getUserPhotoType(), "UserPhotoElement")) {
                        //Remove the dummy object view
                        mProjectCanvasView.removeViewAt(viewIndex);
                    }
                    addUserPhoto(placing, userPhoto, viewIndex);
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                Constants.debugLog(TAG, "error : " + error.getMessage());
            }
        });
    }

    /**
     * Gives each wall placing the image path and layout type of the fixture or furniture with the
     * same id, then adds its view. A placing with no match keeps its stored image source and a
     * null type, which addExclusionZoneItem treats as a non-furniture item.
     */
    private void initWallPlacings() {
        List<Placing> wallPlacings = Project.getInstance().getWall().getPlacings();
        List<FixturesFurnitures> fixturesFurnitureList = new ArrayList<>();
        fixturesFurnitureList.addAll(mDesignerActivity.getExclusionZonesList());
        fixturesFurnitureList.addAll(mDesignerActivity.getFurnituresList());
        String type = null;
        for (Placing placing : wallPlacings) {
            // Reset for each placing so a previous match cannot leak into the next one.
            type = null;
            for(FixturesFurnitures fixturesFurniture : fixturesFurnitureList) {
                if(fixturesFurniture.getId() == placing.getPlaceableId().intValue()) {
                    placing.setImageSource(fixturesFurniture.getImagePath());
                    type = fixturesFurniture.getLayoutType();
                    break;
                }
            }
            addExclusionZoneItem(placing.getImageSource(), placing, type);
        }
    }

    /**
     * Uses textId when the placing has no placeable id. An empty Text placeholder is added at the
     * placing's list index at once; on success the view at that index is removed and the rendered
     * text added in its place. On failure the placeholder stays.
     */
    private void getTextFromId(final Placing placing) {
        final int textId;
        if (placing.getPlaceableId() == null) {
            textId = placing.getTextId();
        } else {
            textId = placing.getPlaceableId();
        }

        int viewIndex = Project.getInstance().getPlacings().indexOf(placing);
        final int viewIndex2 = viewIndex;

        Text textObj = new Text();
        final String textImagePath = "";
        textObj.setTextImagePath(textImagePath);
        placing.setPlaceable(textObj);
        addElement(textImagePath, placing, viewIndex);

        new TextElementFetcher(new TextElementFetcher.ITextElementDownloadListner() {
            @Override
            public void OnTextImageProcessingSuccess(Text textElement) {
                String bitmapString = textElement.getTextImagePath();
                mProjectCanvasView.removeViewAt(viewIndex2);
                placing.setPlaceable(textElement);
                addElement(bitmapString, placing,viewIndex2);
            }

            @Override
            public void OnTextImageProcessingFailure(VolleyError error) {

            }
        }).fetchTextElementFromId(textId);
    }

    /**
     * Same placeholder-then-replace flow as getTextFromId for watermark elements; the placing must
     * have a placeable id, since it is unboxed to int.
     */
    private void getWatermarkFromId(final Placing placing) {
        final int watermarkId = placing.getPlaceableId();

        int viewIndex = Project.getInstance().getPlacings().indexOf(placing);
        final int viewIndex2 = viewIndex;

        WatermarkElement watermarkElement = new WatermarkElement();
        String imagePath = "";
        watermarkElement.setImagePath(imagePath);
        placing.setPlaceable(watermarkElement);
        addElement(imagePath, placing, viewIndex);

        new WatermarkElementFetcher(new WatermarkElementFetcher.IWatermarkElementDownloadListner() {
            @Override
            public void OnWatermarkImageProcessingSuccess(WatermarkElement watermarkElement) {
                mProjectCanvasView.removeViewAt(viewIndex2);
                placing.setPlaceable(watermarkElement);
                addElement(watermarkElement.getImagePath(), placing, viewIndex2);
            }

            @Override
            public void OnWatermarkImageProcessingFailure(VolleyError error) {

            }
        }).fetchWatermarkElementFromId(watermarkId);
    }

    /**
     * Captures the project canvas with no selection and without fixture or furniture views,
     * cropped to the usable area. Returns null when no drawing cache is available.
     */
    public Bitmap createVisibleProjectBitmap() {
        mProjectCanvasView.setSelectedView(null);

        //Remove exclusion zone views
        int count = mProjectCanvasView.getChildCount();
        ArrayList<View> removedViews = new ArrayList<View>();
        int index = 0;
        // After each removal the count and index step back, so the child that slid into the freed
        // slot is checked too: with children scene, zone, zone, element, both zones are removed.
        for (index = 0; index < count; index++) {
            View child = mProjectCanvasView.getChildAt(index);
            Object name = child.getTag();
            if (name != null && name.equals("exclusion_zone_view")) {
                removedViews.add(mProjectCanvasView.getChildAt(index));
                mProjectCanvasView.removeViewAt(index);
                count--;
                index--;
            }
        }

        //Capture the drawing cache
        mProjectCanvasView.setDrawingCacheEnabled(true);
        Bitmap originalBitmap = null;
        // The cache bitmap is copied because disabling the cache discards the bitmap it returned.
        Bitmap bitmap = mProjectCanvasView.getDrawingCache();
        if (bitmap != null && !bitmap.isRecycled()) {
            originalBitmap = Bitmap.createBitmap(bitmap);
        }
        mProjectCanvasView.setDrawingCacheEnabled(false);

        //Add exclusion zone views back
        for (View child : removedViews) {
            // Re-added views go to the end of the child list, so they end up drawn above the other
            // placing views.
            mProjectCanvasView.addView(child);
        }
        // Crops to the usable frame; a frame outside the bitmap makes createBitmap throw
        // IllegalArgumentException, and the uncropped copy is returned instead.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            try {
                RectF usableFrame = mProjectScaler.getUsableRectUsingRootReference();
                originalBitmap = Bitmap.createBitmap(originalBitmap, (int) usableFrame.left, (int) usableFrame.top, (int) usableFrame.width(), (int) usableFrame.height());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return originalBitmap;
    }

    private void setCurrentViewMode(DesignerViewMode mode) {
        mCurrentViewMode = mode;
    }

    /**
     * Re-lays out the project area after a size change: nothing for wallpaper, only the flag for
     * decal modes, a full-canvas layout for 2D poster or canvas, and a wall-placed layout for 3D.
     */
    private void switchCanvasProjectMode() {
        switch (mCurrentViewMode) {
            case WALLPAAPER:
                break;
            case DECAL_TWO_DIMENSION:
            case DECAL_THREE_DIMENSION:
                mShouldUpdateProjectCanvasDimen = true;
                break;
            case CANVAS_POSTER_TWO_DIMENSION:
                switchToCanvasTwoDimensionView();
                break;
            case CANVAS_POSTER_THREE_DIMENSION:
                setupCanvasThreeDimensionView();
                break;
        }
    }

    /**
     * -1 is LayoutParams.MATCH_PARENT, so the container fills its parent at translation 0,0; the
     * project scaler then reads the canvas's current size.
     */
    private void switchToCanvasTwoDimensionView() {
        float x = 0;
        float y = 0;
        updateUIForProjectCanvas(-1, -1, x, y);
        updateProjectScaler();
        invalidateCanvasGridView();
    }

    /**
     * Builds the placing for the project container on the wall, with z order after the root
     * canvas's children. Offsets are in inches on the wall; a zero offset is replaced by 20 and
     * written back to the Project too, so a project placed at the left or top edge moves 20 in
     * inwards.
     */
    private void setPlacingInProjectCanvasViewContainer() {
        Project currentProject = Project.getInstance();
        Placing placing = currentProject.createPlacing("ProjectPlacing", currentProject.getId(), currentProject.getWidth(), currentProject.getHeight(),
                "Wall", currentProject.getWall().getId(), currentProject.getXOffset(), currentProject.getYOffset(),
                mRootCanvasView.getChildCount());

        float xOff = placing.getXOffset();
        float yOff = placing.getYOffset();
        if(xOff == 0) {
            xOff = 20;
            currentProject.setXOffset(xOff);
            placing.setXOffset(xOff);
        }

        if(yOff == 0) {
            yOff = 20;
            currentProject.setYOffset(yOff);
            placing.setYOffset(yOff);
        }

        mProjectCanvasViewContainer.setPlacing(placing);
    }

    /**
     * Hands the same scaler objects to the container, grid and scale warning, so later scaler
     * updates reach them without another call.
     */
    private void setScalersInViews() {
        mProjectCanvasViewContainer.setScaler(mWallScaler);
        mProjectCanvasViewContainer.setProjectScalerToResizeDelegate(mProjectScaler);
        mCanvasGridView.setProjectScalar(mProjectScaler);
        mScaleWarningView.setProjectScalar(mProjectScaler);
    }

    /**
     * Places the project container on the wall at its stored offset and size. Example: wall usable
     * left 40 px, 5 px per inch, offset 20 in and width 24 in give x = 40 + 100 = 140 px and width
     * 120 px. The project scaler is then sized to that box, and the container's lock state decides
     * whether resizing is offered.
     */
    private void setupCanvasThreeDimensionView() {
        Placing projectPlacing = mProjectCanvasViewContainer.getPlacing();

        float xOffset = projectPlacing.getXOffset();
        float yOffset = projectPlacing.getYOffset();

        float mScale = mWallScaler.pixelsPerInch();
        RectF wallFrame = mWallScaler.getUsableRect();
        float x = wallFrame.left + xOffset * mScale;
        float y = wallFrame.top + yOffset * mScale;

        int width = (int) (projectPlacing.getWidth() * mScale);
        int height = (int) (projectPlacing.getHeight() * mScale);

        updateUIForProjectCanvas(width, height, x, y);
        updateProjectScaler(width, height);
        invalidateCanvasGridView();

        disableCanvasOrPosterSize(projectPlacing);
    }

    /**
     * Sets the container's size and translation and stretches the project canvas over it; the flag
     * makes the project canvas's next size change run the resize path.
     */
    private void updateUIForProjectCanvas(int width, int height, float x, float y) {
        mShouldUpdateProjectCanvasDimen = true;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mProjectCanvasViewContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mProjectCanvasViewContainer.requestLayout();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mProjectCanvasView.setLayoutParams(params);
        mProjectCanvasViewContainer.setTranslationX(x);
        mProjectCanvasViewContainer.setTranslationY(y);
    }

    /**
     * Builds the canvases from the Project and then attaches the fragment's listeners; needs
     * onCreateView to have run.
     */
    public void init() {
        createViews();
        setListeners();
    }

    /**
     * True for poster, canvas or cutout projects drawn flat.
     */
    private boolean isDrawIn2DMode() {
        Project project = Project.getInstance();
        return (project.isPoster() || project.isCanvas() || project.isCutout()) && project.is2DMode();
    }

    /**
     * Tears down and rebuilds every canvas from the Project. The mode is set first because each
     * later step switches on it; scalers and the container placing come before any placing view,
     * since views convert inches with them; the current canvas is chosen before placings are
     * added, because updateScene refreshes menus from its selection.
     */
    private void createViews() {

        mProjectCanvasView.removeAllViews();
        mWallCanvasView.removeAllViews();
        removeSelectionOverlay();
        removeRotationOverlayView();

        setDesignerViewMode();
        updateTouchModeInCanvas();
        updateCanvasOffsets();
        // The scalers read the canvases' current sizes, which are 0 until laid out; the flag set
        // at the end lets the next project canvas size change lay out and rescale again.
        updateProjectScaler();
        updateWallScaler();
        setPlacingInProjectCanvasViewContainer();
        setScalersInViews();
        setCurrentCanvasView();

        initWallpaperProject();
        switch (mCurrentViewMode) {
            case WALLPAAPER:
                initWallPlacings();
                break;
            case CANVAS_POSTER_TWO_DIMENSION:
                switchToCanvasTwoDimensionView();
                initWallPlacings();
                break;
            case CANVAS_POSTER_THREE_DIMENSION:
                setupCanvasThreeDimensionView();
                initWallPlacings();
                break;
            case DECAL_TWO_DIMENSION:
            case DECAL_THREE_DIMENSION:
                mShouldUpdateProjectCanvasDimen = true;
                initWallPlacings();
                break;
        }

        Project project = Project.getInstance();
        // Project dimensions are re-applied and the scale pushed to the scene and elements once
        // all views exist.
        project.updateProjectDimen(project.getWidth(), project.getHeight());
        project.applyScaleToSceneAndElement();
        mDesignerActivity.updateViews();

        update3DViews();
        mShouldUpdateProjectCanvasDimen = true;

        checkForEnablingShareNextButtons();
    }

    /**
     * The project canvas takes drops only outside the 3D poster or canvas mode, where the wall
     * canvas is current instead.
     */
    private void setCurrentCanvasView() {
        switch (mCurrentViewMode) {
            case CANVAS_POSTER_THREE_DIMENSION:
                mCurrentCanvasView = mWallCanvasView;
                mProjectCanvasView.setOnDragListener(null);
                break;
            default:
                mCurrentCanvasView = mProjectCanvasView;
                mProjectCanvasView.setOnDragListener(mDragListener);
                break;
        }
    }

    /**
     * Sets the dirty flag only if it is not set yet.
     */
    private void setDirty() {
        if (Project.getInstance().isDirty() == false) {
            Project.getInstance().setDirty(true);
        }
    }

    /**
     * Re-measures the scalers and re-fits every placing view. In the 3D poster or canvas mode the
     * wall scaler is refreshed and the root and project canvases redrawn before the wall canvas;
     * otherwise only the project canvas is redrawn.
     */
    public void resizeViews() {
        updateProjectScaler();
        Project.getInstance().applyScaleToSceneAndElement();
        CanvasView selectedCanvasView = mProjectCanvasView;
        if (mCurrentViewMode == DesignerViewMode.CANVAS_POSTER_THREE_DIMENSION) {
            updateWallScaler();
            mShouldUpdateProjectCanvasDimen = true;
            redrawCanvas(mRootCanvasView);
            redrawCanvas(mProjectCanvasView);
            selectedCanvasView = mWallCanvasView;
        }
        redrawCanvas(selectedCanvasView);
        update3DViews();

        invalidateCanvasGridView();

        invalidatScaleWarningView();
        setMeasumentViewParams();
    }

    /**
     * Used after the project's size or offset changes: the container placing is updated from the
     * Project before the scaler is recomputed, so both agree, and the pixelation warning is
     * re-checked for the new size.
     */
    public void resizeViewsForProjectDimenChange() {
        updateProjectCanvasContainerPlacing();
        updateProjectScaler();
        checkScenePixelationWarning();
        switch (mCurrentViewMode) {
            case CANVAS_POSTER_THREE_DIMENSION:
                updateWallScaler();
                mShouldUpdateProjectCanvasDimen = true;
                redrawCanvas(mRootCanvasView);
                invalidateCanvasGridView();
                break;
        }
        redrawCanvas(mProjectCanvasView);
        update3DViews();
        invalidatScaleWarningView();
        redrawSelectionControls();
    }

    private void invalidatScaleWarningView() {
        if (mScaleWarningView != null) {
            mScaleWarningView.invalidate();
        }
    }

    /**
     * The grid shows only for tiled canvases; every other project hides it.
     */
    private void invalidateCanvasGridView() {
        if(Project.getInstance().isTiledCanvas() && mCanvasGridView != null) {
            mCanvasGridView.setVisibility(View.VISIBLE);
            mCanvasGridView.invalidate();
        } else {
            mCanvasGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the Project's size and offsets, in inches, into the container placing.
     */
    private void updateProjectCanvasContainerPlacing() {
        Project project = Project.getInstance();
        Placing placing = mProjectCanvasViewContainer.getPlacing();
        placing.setWidth(project.getWidth());
        placing.setHeight(project.getHeight());
        placing.setXOffset(project.getXOffset());
        placing.setYOffset(project.getYOffset());
    }

    /**
     * In the 3D poster or canvas mode the project canvas blocks touches to its children and the
     * root and wall canvases select instead; every other mode selects on the project canvas.
     */
    private void updateTouchModeInCanvas() {
        switch (mCurrentViewMode) {
            case DECAL_TWO_DIMENSION:
            case DECAL_THREE_DIMENSION:
            case CANVAS_POSTER_TWO_DIMENSION:
            case WALLPAAPER:
                mProjectCanvasView.setShouldBlockChildTouch(false);
                allowDrawingOnProjectCanvas();
                break;
            case CANVAS_POSTER_THREE_DIMENSION:
                mProjectCanvasView.setShouldBlockChildTouch(true);
                allowDrawingOnRootAndWallCanvas();
                break;
        }
    }

    /**
     * Poster and canvas map to CANVAS_POSTER, cutout to DECAL, each by the 2D flag; anything else
     * is WALLPAAPER.
     */
    private void setDesignerViewMode() {
        Project project = Project.getInstance();
        if (project.isPoster() || project.isCanvas()) {
            if (project.is2DMode()) {
                setCurrentViewMode(DesignerViewMode.CANVAS_POSTER_TWO_DIMENSION);
            } else {
                setCurrentViewMode(DesignerViewMode.CANVAS_POSTER_THREE_DIMENSION);
            }
        } else if (project.isCutout()) {
            if (project.is2DMode()) {
                setCurrentViewMode(DesignerViewMode.DECAL_TWO_DIMENSION);
            } else {
                setCurrentViewMode(DesignerViewMode.DECAL_THREE_DIMENSION);
            }
        } else {
            setCurrentViewMode(DesignerViewMode.WALLPAAPER);
        }
    }

    /**
     * Uses the project canvas's current size in pixels, which is 0 before layout.
     */
    public void updateProjectScaler() {
        updateProjectScaler(mProjectCanvasView.getWidth(), mProjectCanvasView.getHeight());
    }

    /**
     * Model size is the project in inches, view size the canvas in pixels. Poster, canvas and 2D
     * cutout projects reserve no room, while other projects reserve the ceiling bar and side walls
     * from dimension resources before the usable frame is computed.
     */
    private void updateProjectScaler(int width, int height) {
        Project currentProject = Project.getInstance();
        float widthInchWithoutBorderInInch = currentProject.getWidth();
        float heightInchWithoutBorderInInch = currentProject.getHeight();
        if (mProjectScaler == null) {
            mProjectScaler = new Scaler(widthInchWithoutBorderInInch, heightInchWithoutBorderInInch, width, height);
        } else {
            mProjectScaler.setModelDimension(widthInchWithoutBorderInInch, heightInchWithoutBorderInInch);
            mProjectScaler.setViewDimension(width, height);
        }
        int ceilingBarHeight;
        int sideWallWidth;
        if (currentProject.isPoster() || currentProject.isCanvas()) {
            ceilingBarHeight = 0;
            sideWallWidth = 0;
        } else if (currentProject.isCutout()) {
            if (isDrawIn2DMode()) {
                ceilingBarHeight = 0;
                sideWallWidth = 0;
            } else {
                ceilingBarHeight = getResources().getDimensionPixelSize(R.dimen.designer_ceiling_bar_height);
                sideWallWidth = getResources().getDimensionPixelSize(R.dimen.designer_side_wall_width);
            }
        } else {
            ceilingBarHeight = getResources().getDimensionPixelSize(R.dimen.designer_ceiling_bar_height);
            sideWallWidth = getResources().getDimensionPixelSize(R.dimen.designer_side_wall_width);
        }

        mProjectScaler.setDisplayConstants(ceilingBarHeight, sideWallWidth);

        mProjectScaler.calculateUsableFrame();
    }

    /**
     * The wall always reserves the ceiling bar and side walls, whatever the mode.
     */
    private void updateWallScaler() {
        float widthInInch = Project.getInstance().getWallWidth();
        float heightInInch = Project.getInstance().getWallHeight();
        if (mWallScaler == null) {
            mWallScaler = new Scaler(widthInInch, heightInInch, mWallCanvasView.getWidth(), mWallCanvasView.getHeight());
        } else {
            mWallScaler.setModelDimension(widthInInch, heightInInch);
            mWallScaler.setViewDimension(mWallCanvasView.getWidth(), mWallCanvasView.getHeight());
        }
        mWallScaler.setDisplayConstants(getResources().getDimensionPixelSize(R.dimen.designer_ceiling_bar_height),
                getResources().getDimensionPixelSize(R.dimen.designer_side_wall_width));

        mWallScaler.calculateUsableFrame();
    }

    /**
     * Selection happens on the project canvas; the container itself ignores touches.
     */
    private void allowDrawingOnProjectCanvas() {
        mProjectCanvasView.setShouldSelectChild(true);
        mWallCanvasView.setShouldSelectChild(false);
        mRootCanvasView.setShouldSelectChild(false);
        mProjectCanvasViewContainer.setShoudEnableTouch(false);
    }

    /**
     * Selection happens on the root and wall canvases, and the container takes touches so it can
     * be moved on the wall.
     */
    private void allowDrawingOnRootAndWallCanvas() {
        mProjectCanvasView.setShouldSelectChild(false);
        mWallCanvasView.setShouldSelectChild(true);
        mRootCanvasView.setShouldSelectChild(true);
        mProjectCanvasViewContainer.setShoudEnableTouch(true);
    }

    /**
     * True for poster or canvas projects drawn on the wall.
     */
    private boolean isPosterOrCanvasIn3DMode() {
        Project project = Project.getInstance();
        return (project.isPoster() || project.isCanvas()) && !project.is2DMode();
    }

    /**
     * Wallpaper and 3D cutout draw the room frame, so their canvases get frame margins; the other
     * modes have none.
     */
    private void updateCanvasOffsets() {
        switch (mCurrentViewMode) {
            case DECAL_THREE_DIMENSION:
            case WALLPAAPER:
                applyCanvasOffset();
                break;
            case DECAL_TWO_DIMENSION:
            case CANVAS_POSTER_TWO_DIMENSION:
            case CANVAS_POSTER_THREE_DIMENSION:
                resetCanvasOffset();
                break;
        }
    }

    /**
     * Clears the frame margins from the container and the selection container alike.
     */
    private void resetCanvasOffset() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mProjectCanvasViewContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        resetOffsetToSelectionViewContainer();
    }

    private void resetOffsetToSelectionViewContainer() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSelectionViewContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Margins match the frame: side walls left and right, ceiling bar on top, floor bar below. The
     * selection container gets the same margins so overlay coordinates line up with the canvas.
     */
    private void applyCanvasOffset() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mProjectCanvasViewContainer.getLayoutParams();

        Resources resources = getActivity().getResources();

        int left = resources.getDimensionPixelSize(R.dimen.designer_side_wall_width);
        int top = resources.getDimensionPixelSize(R.dimen.designer_ceiling_bar_height);
        int right = resources.getDimensionPixelSize(R.dimen.designer_side_wall_width);
        int bottom = resources.getDimensionPixelSize(R.dimen.designer_floor_bar_height);

        if (layoutParams != null) {
            layoutParams.setMargins(left, top, right, bottom);
        }
        applyOffsetToSelectionViewContainer(left, top, right, bottom);
    }

    private void applyOffsetToSelectionViewContainer(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSelectionViewContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(left, top, right, bottom);
        }
    }

    /**
     * Default placing height in inches.
     */
    private float getDefaultPlacingHeight() {
        return 36.0F;
    }

    /**
     * Width that keeps the image's aspect ratio at the default height: a 400 x 200 image gives 2 x
     * 36 = 72 in. A zero height yields a square 36 in.
     */
    private float getDefaultPlacingWidth(float imageWidth, float imageHeight) {
        if (imageHeight == 0) {
            return getDefaultPlacingHeight();
        }
        return (imageWidth / imageHeight) * getDefaultPlacingHeight();
    }

    /**
     * Turns a drop into a placing and a view. ClipData item 0 holds the drawer type's ordinal;
     * fixtures and furniture carry name, id and image URL in items 1 to 3, objects carry id and
     * element type in items 1 and 2. The project is marked dirty before the type is examined.
     */
    private void addObject(DragEvent event) {
        float x_offset = event.getX();
        float y_offset = event.getY();
        ClipData cd = event.getClipData();
        String nameOfItem;
        int type, id;
        String urlOfItem;
        int itemCount = cd.getItemCount();

        if (itemCount > 0) {
            type = Integer.parseInt(cd.getItemAt(0).getText().toString());

            setDirty();

            // The ordinal indexes DesignerDrawerType.values(), so an out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            switch (DesignerDrawerAdapter.DesignerDrawerType.values()[type]) {

            case FURNITURE:
                nameOfItem = cd.getItemAt(1).getText().toString();
                id = Integer.parseInt(cd.getItemAt(2).getText().toString());
                urlOfItem = cd.getItemAt(3).getText().toString();
                // Drop coordinates are converted with the wall scaler in the 3D poster or canvas
                // mode and the project scaler otherwise.
                Placing furniturePlacing = EzeProvider.createPlacingForType(id,
                        nameOfItem, x_offset, y_offset, null,
                        isPosterOrCanvasIn3DMode() ? mWallScaler : mProjectScaler);
                // Fixtures and furniture are both stored as "WallLayout" wall placings; only the
                // tag passed to addExclusionZoneItem differs.
                furniturePlacing.setPlaceableId(id);
                furniturePlacing.setPlaceableType("WallLayout");
                Project.getInstance().addWallPlacing(furniturePlacing);
                PlacingView addExclusionZoneItem = addExclusionZoneItem(urlOfItem,
                        furniturePlacing, "furniture");
                setPlacingViewToProjectCanvasView(addExclusionZoneItem);
                addMeasurementOverlay();
                break;
            case LAYOUT:
                nameOfItem = cd.getItemAt(1).getText().toString();
                id = Integer.parseInt(cd.getItemAt(2).getText().toString());
                urlOfItem = cd.getItemAt(3).getText().toString();
                Placing fixturePlacing = EzeProvider.createPlacingForType(id,
                        nameOfItem, x_offset, y_offset, null,
                        isPosterOrCanvasIn3DMode() ? mWallScaler : mProjectScaler);
                fixturePlacing.setPlaceableId(id);
                fixturePlacing.setPlaceableType("WallLayout");
                Project.getInstance().addWallPlacing(fixturePlacing);
                PlacingView addFixtureItem = addExclusionZoneItem(urlOfItem, fixturePlacing,
                        "fixture");
                setPlacingViewToProjectCanvasView(addFixtureItem);
                addMeasurementOverlay();

                break;
            case OBJECTS:
                try {
                    String elementType;
                    String objectId = cd.getItemAt(1).getText().toString();
                    elementType = cd.getItemAt(2).getText().toString();
                    Placeable elementObject = null;
                    UserPhoto userPhotoObject = null;
                    if (!TextUtils.isEmpty(elementType)) {
                        if(TextUtils.equals(elementType, "UserPhoto")){
                            userPhotoObject = mDesignerActivity.getUserPhotoElementFromId(String.valueOf(objectId));
                            elementObject = userPhotoObject;
                        }else if(TextUtils.equals(elementType, "Element")){
                            elementObject = mDesignerActivity.getElementFromId(Integer.parseInt(objectId));
                        }
                        Project project = Project.getInstance();
                        // New objects get the default 36 in height and a width from the
                        // placeable's aspect ratio, centred on the drop point, with z order after
                        // the existing placings.
                        Placing elementPlacing = createPlacing(elementType,
                                elementObject.getId(),
                                getDefaultPlacingWidth((float)elementObject.getWidth(), (float)elementObject.getHeight()),
                                getDefaultPlacingHeight(), "Project",
                                project.getId(), x_offset, y_offset, project
                                .getPlacingsCount() + 1);

                        // A cutout object that would cross the project edge is not added; the
                        // project stays marked dirty.
                        if (project.isCutout()
                                && isObjectOutsideProjectBoundary(elementPlacing)) {
                            break;
                        }
                        // "fotolia" photos are tracked by media id rather than placeable id. The
                        // price is fetched only for the first placing of a media id; a repeat
                        // takes its cost from the existing placing instead.
                        if(userPhotoObject != null && userPhotoObject.isFotolia()){
                            elementPlacing.setImageSource("fotolia");
                            elementPlacing.setIsFotolia(true);
                            String mediaId = null;
                            if(userPhotoObject.getmMediaId() != null){
                                mediaId = userPhotoObject.getmMediaId();
                            }else{
                                mediaId = String.valueOf(userPhotoObject.getId());
                            }
                            elementPlacing.setMediaId(String.valueOf(mediaId));
                            elementPlacing.setUserPhotoType(userPhotoObject.getUserPhotoType());
                            elementPlacing.setPlaceableId(null);
                            if(!placingContainDuplicateObject(userPhotoObject,mediaId)){
                                project.fetchFotoliaPrice(userPhotoObject,mediaId);
                            }

                        }else if(userPhotoObject != null && userPhotoObject.isInstagram()){
                            elementPlacing.setImageSource("instagram");
                            elementPlacing.setIsFotolia(false);
                            elementPlacing.setMediaId(String.valueOf(userPhotoObject.getmMediaId() !=null ?userPhotoObject.getmMediaId():String.valueOf(userPhotoObject.getId())));
                            elementPlacing.setUserPhotoType(userPhotoObject.getUserPhotoType());
                            elementPlacing.setPlaceableId(null);
                        }
                        elementPlacing.setPlaceable(elementObject);
                        // The view goes in at the current placing count, before the placing itself
                        // is added to the Project.
                        PlacingView placingView = addElement(elementObject.getImagePath(),
                                elementPlacing, project.getPlacingsCount());
                        project.addPlacing(elementPlacing);

                        setPlacingViewToProjectCanvasView(placingView);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Returns true if the project already holds a placing with the given media id;
     * if that placing's placeable is a user photo, its saved cost is copied to the given photo.
     */
    private boolean placingContainDuplicateObject(UserPhoto fetchingObject, String fetchingMediaId) {

        List<Placing> allPlacings = Project.getInstance().getUnDeletedPlacings();
        // An empty list means no duplicate.
        if(allPlacings.size() == 0 ) return false;
        for(Placing aPlacing : allPlacings){
            if(aPlacing.getMediaId()!=null && aPlacing.getMediaId().equals(fetchingMediaId)){
                //found duplicate placing with same mediaId
                if(aPlacing.getPlaceable() instanceof UserPhoto){
                    UserPhoto placedUsedPhoto = (UserPhoto) aPlacing.getPlaceable();
                    fetchingObject.setCostValue(placedUsedPhoto.getCostValue());
                    fetchingObject.setCostCurrencyForSymbol(placedUsedPhoto.getCostCurrency());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the new view on the canvas that holds it: the wall canvas in the 3D poster or canvas
     * mode, the project canvas otherwise.
     */
    private void setPlacingViewToProjectCanvasView(PlacingView placingView) {
        if(placingView != null){
          CanvasView canvasView = isPosterOrCanvasIn3DMode() ? mWallCanvasView : mProjectCanvasView ;
            canvasView.deslectSelectedView();
            canvasView.setSelectedView(placingView);
        }
    }

    /**
     * All values are inches relative to the project. Example: a project 48 in wide, offset 40 and
     * width 10 reach 50 > 48, so the object is outside; a negative offset counts as outside too.
     */
    private boolean isObjectOutsideProjectBoundary(Placing placing) {
        Project project = Project.getInstance();
        if (placing.getXOffset() < 0
                || (placing.getXOffset() + placing.getWidth()) > project
                        .getWidth()) {
            return true;
        }
        return placing.getYOffset()<0
                ||(placing.getYOffset()+placing.getHeight())>project
                .getHeight();
    }

    /**
     * Copies the display fields of an Element, UserPhoto or Scene into a new Placeable; any other
     * type returns null. The UserPhoto branch sets the media id but not the id.
     */
    public Placeable createPlaceable(String placeableType,Object placingObject){
        Placeable placeable = null;
        if(TextUtils.equals(placeableType, "Element")){
            Element element = (Element) placingObject;
            placeable = new Placeable();
            placeable.setThumbnailPath(element.getThumbnailPath());
            placeable.setFlippableX(element.getFlippableX());
            placeable.setId(element.getId());
            placeable.setWidth(element.getWidth());
            placeable.setHeight(element.getHeight());
            placeable.setType(placeableType);
            placeable.setRotatable(element.isRotatable());
            placeable.setTile(element.isTile());
            placeable.setImagePath(element.getImagePath());


        }else if(TextUtils.equals(placeableType, "UserPhoto")){
                UserPhoto userPhoto = (UserPhoto) placingObject;
                placeable = new Placeable();
                placeable.setThumbnailPath(userPhoto.getThumbnailPath());
                placeable.setFlippableX(userPhoto.getFlippableX());
                placeable.setType(placeableType);
                placeable.setmMediaId(userPhoto.getmMediaId());
                placeable.setWidth(userPhoto.getWidth());
                placeable.setHeight(userPhoto.getHeight());
                placeable.setImagePath(userPhoto.getImagePath());
                placeable.setRotatable(userPhoto.isRotatable());
                placeable.setTile(userPhoto.isTile());
        }else if(TextUtils.equals(placeableType, "Scene")){

                Scene scene = (Scene) placingObject;
                placeable = new Placeable();
                placeable.setId(scene.getId());
                placeable.setFlippableX(scene.isFlippableX());
                placeable.setImagePath(scene.getImagePath());
                placeable.setThumbnailPath(scene.getThumbnailPath());
                placeable.setType(placeableType);
                placeable.setWidth(scene.getWidth());
                placeable.setHeight(scene.getHeight());
                placeable.setTile(scene.isTile());
        }
        return placeable;

    }


    /**
     * This method creates and set all the properties of a new Placing object.
     *
     * @param placeableType
     *            type of placeable to be added
     * @param imageId
     *            id of the placeable
     * @param containerType
     *            containerType of parent asset
     * @param parentId
     *            id of parent asset
     * @param x_offset
     *            drop position on x-axis
     * @param y_offset
     *            drop position on y-axis
     * @param Z_index
     *            Z order of asset
     * @return the new placing
     */
    private Placing createPlacing(String placeableType, Integer imageId, float width,
            float height, String containerType, Integer parentId, float x_offset,
            float y_offset, Integer Z_index) {
        // Creating a placing marks the project dirty.
        setDirty();
        Placing placing = new Placing();
        placing.setPlaceableType(placeableType);
        placing.setWidth(width);
        placing.setHeight(height);
        String userPhotoType = "";
        // For user photos the type is looked up from the activity; an unknown id leaves it empty.
        if(TextUtils.equals(placeableType, "UserPhoto")){
           UserPhoto userPhoto =   mDesignerActivity.getUserPhotoFromId(String.valueOf(imageId));
            if(userPhoto != null){
                userPhotoType = userPhoto.getUserPhotoType();
                placing.setUserPhotoType(userPhotoType);

            }
        }
        // Scenes, user-photo scenes and the project placing keep their given size; everything else
        // is normalized first, and the offsets below are computed from the normalized size.
        if (!TextUtils.equals(placeableType, "Scene")
                && !TextUtils.equals(userPhotoType, "UserPhotoScene")
                && !TextUtils.equals(placeableType, "ProjectPlacing")) {
            placing.setNormalizedDimension();
        }
        placing.setAngle(0);

        if (parentId != null) {
            placing.setContainerId(parentId);
        }
        /*
         * Calculate offset with respect to view or parent view and add it to
         * placing.
         */
        RectF usableRect = mProjectScaler.getUsableRectUsingRootReference();
        x_offset = calculateOffset(x_offset, placing.getWidth(),
                usableRect.left);
        y_offset = calculateOffset(y_offset, placing.getHeight(),
                usableRect.top);
         /*
         * Calculate offset with inch
         */
        float x_inch, y_inch;
        x_inch = mProjectScaler.pixelsToInch(x_offset);
        y_inch = mProjectScaler.pixelsToInch(y_offset);
        placing.setXOffset(x_inch);
        placing.setYOffset(y_inch);

        placing.setContainerType(containerType);
        placing.setFlipX(false);
        placing.setZIndex(Z_index);

        if (imageId != null) {
            placing.setPlaceableId(imageId);
        }
        return placing;
    }

    /**
     * This method calculates the offset of a PlacingView.
     *
     * @param x_offset
     *            position on the canvas in pixels
     * @param width
     *            size of the view in inches
     * @param xStart
     *            start of the usable area in pixels
     * @return final calculated offset
     */
    private float calculateOffset(float x_offset, float width, float xStart) {
        return (x_offset - mProjectScaler.inchToPixels(width) / 2) - xStart;
    }

    /**
     * Builds a fixture or furniture view. Furniture, or an item whose placeable id equals
     * DesignerActivity.sDoorId, uses FurniturePlacingView; others use ExclusionZonePlacingView.
     * Poster and canvas projects put it on the wall canvas with the wall scaler, others on the
     * project canvas, appended on top; the tag lets createVisibleProjectBitmap leave it out of
     * captures.
     */
    private PlacingView addExclusionZoneItem(String source, Placing placing,
            String tag) {
        ExclusionZonePlacingView placingView;
        if ("furniture".equalsIgnoreCase(tag)) {
            placingView = new FurniturePlacingView(mDesignerActivity);
        } else if(placing.getPlaceableId().intValue() == DesignerActivity.sDoorId){
            placingView = new FurniturePlacingView(mDesignerActivity);
        }else{
            placingView = new ExclusionZonePlacingView(mDesignerActivity);
        }
        placingView.setDoubleTapListener(mGestureListener);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Project project = Project.getInstance();
        CanvasView canvasView = null;
        Scaler scale = null;
        if (project.isPoster() || project.isCanvas()) {
            canvasView = mWallCanvasView;
            scale = mWallScaler;
        } else {
            canvasView = mProjectCanvasView;
            scale = mProjectScaler;
        }
        placingView.setLayoutParams(params);
        placingView.setViewEventHandler(this);
        placingView.setPlacing(placing);
        placingView.setScaler(scale);
        placingView.initViewWithUrl(source, null);
        placingView.setOnClickListener(mObjectClickListener);
        placingView.setTag("exclusion_zone_view");
        placingView.setViewListener(this);
        placingView.setCurrentState();
        canvasView.addView(placingView);
        placingView.resizeView();

        return placingView;
    }

    /**
     * This method is used to add a new PlacingView to ProjectCanvasView.
     *
     * @param source
     *            image path of the placeable
     * @param placing
     *            placing shown by the view
     * @param zIndex
     *            index at which the view is added to the canvas
     * @return the added view
     */
    private PlacingView addElement(String source, Placing placing, int zIndex) {
        // Watermarks, decals and text get double-tap editing; other element views do not.
        boolean isNeedToAddClickListener = false;
        PlacingView placingView;
        if (TextUtils.equals(placing.getPlaceableType(),
                "WatermarkElement")) {
            placingView = new WatermarkPlacingView(mDesignerActivity);
            isNeedToAddClickListener = true;
        } else if (Project.getInstance().isCutout()) {
            placingView = new DecalPlacingView(mDesignerActivity);
            isNeedToAddClickListener = true;
        } else {
            placingView = new ElementPlacingView(mDesignerActivity);
            if(TextUtils.equals(placing.getPlaceableType(), "Text")){
                isNeedToAddClickListener = true;
            }
        }

        // Cutout placings are pulled back inside the usable area before their view is sized.
        if (Project.getInstance().isCutout()) {
            adjustPlacingBoundsWithUsableRectBounds(placing);
        }
        if (isNeedToAddClickListener)
            placingView.setDoubleTapListener(mGestureListener);

        // Layout size is the placing's size converted to pixels at the project scale.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (mProjectScaler
                .inchToPixels(placing.getWidth())),
                (int) (mProjectScaler.inchToPixels(placing.getHeight())));
        placingView.setLayoutParams(layoutParams);
        placingView.setViewEventHandler(this);
        // Inserted at zIndex, so that index must not exceed the canvas's current child count, or
        // addView throws IndexOutOfBoundsException.
        mProjectCanvasView.addView(placingView, zIndex);
        ViewTreeObserver viewTreeObserver = mProjectCanvasView.getViewTreeObserver();
        if(viewTreeObserver != null){
            // One-shot: after the next layout pass the listener removes itself, re-places the
            // popup and selection controls, and refreshes the menus for the selection. The version
            // check picks removeOnGlobalLayoutListener, added in API 16, over the older name.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver v = mProjectCanvasView.getViewTreeObserver();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        v.removeOnGlobalLayoutListener(this);
                    }
                    else
                    {
                        v.removeGlobalOnLayoutListener(this);
                    }

                    onSizeChanged(null);
                    updateActionMenuContents(mProjectCanvasView.getSelectedView());

                }
            });
        }

        placingView.initViewWithUrl(source, null);
        placingView.setOnClickListener(mObjectClickListener);
        placingView.setViewListener(this);
        placingView.setPlacing(placing);
        placingView.setCurrentState();
        placingView.setScaler(mProjectScaler);
        placingView.resizeView();
        return placingView;
    }

    /**
     * Mirrors a moved or resized placing into the Project: the project placing updates the
     * project's offsets and size and refreshes the menus, while placings contained in the project
     * or on the wall update their own lists.
     */
    @Override
    public void onViewPositionChanged(Placing placing) {

        Project project = Project.getInstance();
        if (TextUtils.equals(placing.getPlaceableType(), "ProjectPlacing")) {
            project.setXOffset(placing.getXOffset());
            project.setYOffset(placing.getYOffset());
            project.setWidth(placing.getWidth());
            project.setHeight(placing.getHeight());
            updateActionMenuContents(mCurrentCanvasView.getSelectedView());
        } else if (TextUtils.equals(placing.getContainerType(), "Project")) {
            project.updatePlacing(placing);
        } else if(TextUtils.equals(placing.getContainerType(), "Wall")){
            project.updateWallPlacing(placing);
        }

    }

    /**
     * Shows the scene pixelation banner only when the project is editable, has a warning and the
     * user has not closed it. The order-sample prompt and quality option are hidden for categories
     * other than wallpaper, poster or canvas, and for the startup scene; otherwise they follow the
     * store's sample support.
     */
    public void checkScenePixelationWarning() {

        mShouldWarnForPixelation = Project.getInstance()
                .hasPixelationWarning();
        mPixelationWarningView
                .setVisibility((!mIsProjectNonEditable && mShouldWarnForPixelation && mShowPixelationWarningView) ? View.VISIBLE
                        : View.GONE);

        final Project project = Project.getInstance();
        // Reads as (not wallpaper and not poster and not canvas) or startup scene.
        if (!project.isWallpaper() && !project.isPoster() && !project.isCanvas() || isStartUpScene()) {
            hideSampleOrderOption();
            NotificationManager.getInstance().notifyObservers("hide_check_quality_option", null);
        } else if(Store.getInstance().isSupportsSample()) {
            showSampleOrderOption();
            NotificationManager.getInstance().notifyObservers("show_check_quality_option", null);
        } else {
            hideSampleOrderOption();
            NotificationManager.getInstance().notifyObservers("hide_check_quality_option", null);
        }
         updateScaleSliderViewWarning();
    }


    /**
     * Sizes and colours the room frame from the usable rect: the wall's in the 3D poster or canvas
     * mode, the project's otherwise. The ceiling strip is as tall as the rect's top, the centre as
     * large as the rect, and the side walls are limited to its left, top and bottom.
     */
    private void update3DViews() {

        Project project = Project.getInstance();
        RectF boundingRect;
        if(isPosterOrCanvasIn3DMode()){
            boundingRect = mWallScaler.getUsableRect();
        }else{
            boundingRect = mProjectScaler.getUsableRect();
        }
        float left = boundingRect.left;
        int width = (int) boundingRect.width();
        int height = (int) boundingRect.height();
        float top = boundingRect.top;
        float bottom = boundingRect.bottom;
        boolean isLeftWallLight = true;
        // Ceiling lights show only in 3D mode.
        if (project.is2DMode()) {
            isLeftWallLight = false;
        } else {
            isLeftWallLight = true;
        }

        View designerCenterLayout = (View) mWallpaper3DRoomView
                .findViewById(R.id.designer_center_layout);
        View frameHorizontalTop = (View) mWallpaper3DRoomView
                .findViewById(R.id.designer_frame_hor_top);
        ImageView frameHorizontalBottom = (ImageView) mWallpaper3DRoomView
                .findViewById(R.id.designer_frame_hor_bottom);
        SideWallView leftWall = (SideWallView) mWallpaper3DRoomView
                .findViewById(R.id.left_wall);
        SideWallView rightWall = (SideWallView) mWallpaper3DRoomView
                .findViewById(R.id.right_wall);
        View ceilingLights = (View) mWallpaper3DRoomView
                .findViewById(R.id.ceiling_lights);
        String colorHex = Project.getInstance().getWallColor();
        int horizontalTopSectionHeight = (int) top;

        frameHorizontalTop.getLayoutParams().height = horizontalTopSectionHeight;
        designerCenterLayout.getLayoutParams().width = width;
        designerCenterLayout.getLayoutParams().height = height;
        frameHorizontalBottom.getLayoutParams().height = getResources()
                .getDimensionPixelSize(R.dimen.designer_floor_bar_height);
        leftWall.setLimits(left, top, bottom);
        rightWall.setLimits(left, top, bottom);
        // The wall colour is stored without a leading '#'; an empty value leaves the colours as
        // they are, and text Color.parseColor cannot read throws IllegalArgumentException.
        if(!TextUtils.isEmpty(colorHex)){
            int backgroundColor;
            int centerWallColor;
            int ceilingColor;

            centerWallColor = Color.parseColor("#" + colorHex);
            backgroundColor = centerWallColor;
            ceilingColor = getResources().getColor(android.R.color.white);

            int black = Color.parseColor("#000000");
            // A black wall gets the alternate ceiling colour and a grey background behind the
            // canvases.
            if (centerWallColor == black) {
                ceilingColor = getResources().getColor(R.color.designer_wall_ceiling_color);
                backgroundColor = Color.parseColor("#B3B4B0");
            }
            // 2D poster, canvas or cutout: black side walls, grey background and a dimmed dark
            // frame without the floor image.
            if (isDrawIn2DMode()) {
                centerWallColor = Color.parseColor("#000000");
                backgroundColor = Color.parseColor("#B3B4B0");

                int color = getResources().getColor(R.color.dark_grey);
                frameHorizontalBottom.setBackgroundColor(color);
                frameHorizontalTop.setBackgroundColor(color);
                frameHorizontalBottom.setImageDrawable(null);
                frameHorizontalBottom.setAlpha(0.8f);
                frameHorizontalTop.setAlpha(0.8f);
                leftWall.setAlpha(0.8f);
                rightWall.setAlpha(0.8f);

            } else {
                // 3D: floor image, ceiling in the ceiling colour, everything fully opaque.
                frameHorizontalBottom
                        .setImageResource(R.drawable.designer_floor_bottom);
                frameHorizontalTop.setBackgroundColor(ceilingColor);
                frameHorizontalBottom.setAlpha(1);
                frameHorizontalTop.setAlpha(1);
                leftWall.setAlpha(1);
                rightWall.setAlpha(1);
            }
            leftWall.setColor(centerWallColor);
            rightWall.setColor(centerWallColor);
            mProjectCanvasView.setBackgroundColor(backgroundColor);
            mWallCanvasView.setBackgroundColor(backgroundColor);
        }
        ceilingLights.setVisibility((isLeftWallLight ? View.VISIBLE
                : View.GONE));
        mWallpaper3DRoomView.requestLayout();
    }

    /**
     * The following method will update and refresh the changed wall color.
     *
     * @param colorCode
     *            wall color as a hex string
     */
    private void updateWallColor(String colorCode) {
        // Stores the colour on the wall and repaints the frame.
        Project project = Project.getInstance();
        project.getWall().setColor(colorCode);
        update3DViews();

    }

    /**
     * False when the project has no scene.
     */
    private boolean isStartUpScene() {
        return Project.getInstance().getScene() != null ?
                Project.getInstance().getScene().equals(mDesignerActivity.getStartupScene()) :
                false;
    }

    /**
     * Only a visible slider is updated.
     */
    private void updateScaleSliderViewWarning() {
        if (mSliderView != null && mSliderView.isVisible()) {
            if (mShouldWarnForPixelation) {
                mSliderView.showPixelationWarning(getRecommendedDistanceStringForScaleSlider());
            } else {
                mSliderView.hidePixelationWarning();
            }
        }
    }

    /**
     * Dispatches the 17 notifications registered in registerForEvents by name.
     */
    @Override
    public void update(String notificationName, Bundle data) {
        if (TextUtils.equals(notificationName, "designer_drawer_item_clicked")) {
            if (data != null) {
                // drawer_mode is a DesignerDrawerType ordinal; only BACKGROUND and PATTERNS are
                // handled here, by replacing the scene.
                int mode =
                        data.getInt("drawer_mode");
                String itemId = data.getString("designer_drawer_clicked_item_id");
                String type = data.getString("designer_drawer_clicked_item_type");

                DesignerDrawerAdapter.DesignerDrawerType designerDrawerMode =
                        DesignerDrawerAdapter.DesignerDrawerType.values()[mode];
                switch (designerDrawerMode) {
                    case BACKGROUND:
                    case PATTERNS: {
                        Placeable placeable = null;
                        Placing placing = null;
                        int imageWidth = 0;
                        int imageHeight = 0;

                        // An empty type does nothing.
                        if (!TextUtils.isEmpty(type)) {
                            // Scene: the placeable is set to the project's minimum scene size and
                            // the placing built from it; the image size comes from the scene's
                            // pixel dimensions.
                            if (TextUtils.equals(type, "Scene")) {
                                Scene scene = mDesignerActivity.getSceneFromId(itemId);
                                Project.getInstance().setScene(scene);
                                placeable = createPlaceable(type, scene);
                                placeable = updateScenePlaceableMinDimens(placeable);
                                imageWidth = scene.getImageWidth();
                                imageHeight = scene.getImageHeight();
                                placing = createScenePlacing(placeable);
                            } else if (TextUtils.equals(type, "UserPhoto")) {
                                UserPhoto userPhoto = null;
                                // Pattern themes look in the pattern container first and fall back
                                // to the activity's photo scenes.
                                if (mDesignerActivity.getCurrentTheme().isPatternDesigneTheme()) {
                                    userPhoto = PatternsDataContainer.getInstance().getUserPhotoForSelectedPattern(itemId);
                                    if (userPhoto == null) {
                                        userPhoto = mDesignerActivity.getUserPhotoSceneFromId(itemId);
                                    }
                                } else {
                                    userPhoto = mDesignerActivity.getUserPhotoSceneFromId(itemId);
                                }
                                Project.getInstance().setScene(userPhoto);
                                placeable = createPlaceable(type, userPhoto);
                                placeable = updateScenePlaceableMinDimens(placeable);
                                imageWidth = userPhoto.getWidth().intValue();
                                imageHeight = userPhoto.getHeight().intValue();
                                userPhoto.setType(type);
                                // Unlike the Scene branch, the placing is built from the photo
                                // itself, and its source details are copied by setPlacingParams.
                                placing = createScenePlacing(userPhoto);
                                setPlacingParams(placing, userPhoto);
                            }
                            // true marks a scene picked from the drawer, so a pattern design
                            // starts at its initial scale instead of a restored one.
                            updateScene(placeable.getImagePath(), placing, imageWidth, imageHeight, true);
                            // Resets the stored slider value for the new background.
                            PreferenceManager.getInstance(getActivity())
                                             .storeFloatPref("previous_seek_bar_value", 0.0F);
                            updateActionMenuContents(mCurrentCanvasView.getSelectedView());
                            // A new background brings back a closed pixelation banner.
                            mShowPixelationWarningView = true;
                            if (Store.getInstance().isSupportsSample()) {
                                NotificationManager.getInstance().notifyObservers("show_check_quality_option", null);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if (TextUtils.equals(notificationName, "text_dialog_dismissed")) {
            if (data != null) {
                Text text = data.getParcelable("text_bundle_key");
                if (text != null) {
                    addTextObject(text);
                }
            }
        } else if (TextUtils.equals(notificationName, "invalidate_view")) {
            boolean showOrderSampleView = false;
            if (data != null) {
                showOrderSampleView = data.getBoolean("show_order_sample_view");
            }
            onViewModeChanged(showOrderSampleView);
        } else if (TextUtils.equals(notificationName, "show_hide_drawer_opening_btn")) {
            // This notification must carry a bundle, since data is read directly.
            boolean value = data.getBoolean("show_hide_drawer");
            showDrawerOpeningBtn(value);
        } else if (TextUtils.equals(notificationName, "size_change")) {
            // Applies sizes from the set-size dialog, in inches under the same keys
            // getUsablerectOffset writes, to the selected placing; the selection frame is removed
            // afterwards.
            mPopupView.setVisibility(View.GONE);
            if (data != null) {
                View selectedView = mCurrentCanvasView.getSelectedView();
                if (selectedView instanceof ActionMenuItemListener) {
                    Placing placing = ((ActionMenuItemListener) selectedView).getPlacing();

                    float x = data.getFloat("com.hp.wallartsolutions2.ezVerticalLeft");
                    float y = data.getFloat("com.hp.wallartsolutions2.ezHorizontalTop");
                    float width = data.getFloat("com.hp.wallartsolutions2.ezWidth");
                    float height = data.getFloat("com.hp.wallartsolutions2.ezHeight");

                    RectF placingRect = new RectF(x, y, x + width, y + height);
                    placing.setPlacingDimensions(placingRect);
                }
                removeSelectionOverlay();
            }
        } else if (TextUtils.equals(notificationName, "delete_selected_view")) {
            // Only the view leaves the canvas in this branch; the placing lists are not changed
            // here.
            View view = mCurrentCanvasView.getSelectedView();
            if (view != null) {
                mCurrentCanvasView.removeView(view);
                removeSelectionOverlay();
                removeRotationOverlayView();
            }
        } else if (TextUtils.equals(notificationName, "locked_state_changed")) {
            if (data != null) {
                // Locked views hide the resize and rotation knobs.
                boolean isLocked = data.getBoolean("locked_state");
                mSelectionView.setShouldShowSelectionKnobs(!isLocked);
                mRotationOverlayView.setShouldDrawKnobs(!isLocked);
            }
        } else if (TextUtils.equals(notificationName, "invalidate_canvas_grid")) {
            // Recomputes the project scaler before redrawing the grid and scale warning that use
            // it.
            updateProjectScaler();
            invalidatScaleWarningView();
            invalidateCanvasGridView();
        } else if (TextUtils.equals(notificationName, "designer_drawer_mode_changed")) {
            removeMeasurementOverlay();
        } else if (TextUtils.equals(notificationName, "notification_update_object_pixelation")) {
            if (data != null) {
                boolean isObjectPixelated = data.getBoolean("object_pixelated");
                if (isObjectPixelated) {
                    mPopupPixelationWarning.setVisibility(View.VISIBLE);
                } else {
                    mPopupPixelationWarning.setVisibility(View.GONE);
                }
            }
        } else if (TextUtils.equals(notificationName, "wall_color_changed")) {
            if (data != null) {
                String wallColor = data.getString("com.hp.wallartsolutions2.wall_color");
                updateWallColor(wallColor);
            }
        } else if (TextUtils.equals(notificationName, "watermark_dialog_dismissed")) {
            if (data != null) {
                WatermarkElement watermark = data.getParcelable("watermark_bundle_key");
                if (watermark != null) {
                    addWatermarkObject(watermark);
                }
            }
        } else if (TextUtils.equals(notificationName, "hide_drawer")) {
            // Drawer closed: the remembered bottom button loses its highlight.
            mNavigationSelectedView.setSelected(false);
        } else if (TextUtils.equals(notificationName, "next_layout_click")) {
            // The Next buttons reuse the bottom bar's click handlers.
            mLayoutBtn.performClick();
        } else if (TextUtils.equals(notificationName, "next_design_click")) {
            mDesignBtn.performClick();
        } else if (TextUtils.equals(notificationName, "project_2d3d_mode_changed")) {
            hideAllPopupMenus();
        } else if (TextUtils.equals(notificationName, "firstTimeSetupDrawer")) {
            mDefineRoomBtn.performClick();
        }
    }

    /**
     * "fotolia", pattern and "instagram" photos are tracked by media id, falling back to the photo
     * id, with no placeable id; plain user photos are left as created. Pattern and "instagram"
     * placings also copy the recolorable flag.
     */
    private void setPlacingParams(Placing placing, UserPhoto userPhoto) {
        if (userPhoto != null) {
            if (userPhoto.isFotolia()) {
                placing.setImageSource("fotolia");
                placing.setIsFotolia(true);
                placing.setMediaId(userPhoto.getmMediaId() != null ? userPhoto.getmMediaId() : String.valueOf(userPhoto.getId()));
                placing.setUserPhotoType(userPhoto.getUserPhotoType());
                placing.setPlaceableId(null);
            } else if (userPhoto.isPattern()) {
                placing.setImageSource("pattern_design");
                placing.setIsFotolia(false);
                placing.setMediaId(userPhoto.getmMediaId() != null ? userPhoto.getmMediaId() : String.valueOf(userPhoto.getId()));
                placing.setUserPhotoType(userPhoto.getUserPhotoType());
                placing.setPlaceableId(null);
                placing.setRecolorable(userPhoto.isRecolorable());
            } else if (userPhoto.isInstagram()) {
                placing.setImageSource("instagram");
                placing.setIsFotolia(false);
                placing.setMediaId(userPhoto.getmMediaId() != null ? userPhoto.getmMediaId() : String.valueOf(userPhoto.getId()));
                placing.setUserPhotoType(userPhoto.getUserPhotoType());
                placing.setPlaceableId(null);
                placing.setRecolorable(userPhoto.isRecolorable());
            }
        }
    }

    /**
     * Overwrites the placeable's width and height with the project's minimum scene size and
     * returns the same object.
     */
    public Placeable updateScenePlaceableMinDimens(Placeable scene) {
        float projectWidth = Project.getInstance().minimumSceneWidth();
        float projectHeight = Project.getInstance().minimumSceneHeight();

        scene.setWidth(projectWidth);
        scene.setHeight(projectHeight);

        return scene;
    }

    /**
     * Applies a new view mode: overlays are removed and the mode, margins, touch routing and
     * current canvas set at once; about 100 ms later the project area is laid out and rescaled
     * from the canvas sizes at that time. With showOrderSample the order-sample flow continues
     * after the resize.
     */
    private void onViewModeChanged(final boolean showOrderSample) {
        removeSelectionOverlay();
        removeRotationOverlayView();
        setDesignerViewMode();
        updateCanvasOffsets();
        updateTouchModeInCanvas();
        setCurrentCanvasView();

        // Finish the mode switch after a short delay
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switchCanvasProjectMode();
                resizeViews();
                if (showOrderSample) {
                    showOrderSampleView();
                }
            }
        };

        handler.sendEmptyMessageDelayed(0, 100L);
    }

    /**
     * Existing watermark: the selected view is pointed at the new element and reloaded, so the
     * edited watermark must be the current selection. New one: a placing centred in the usable
     * rect, added on top.
     */
    private void addWatermarkObject(WatermarkElement watermark) {
        Project project = Project.getInstance();
        Placing placing = project.getProjectPlacingByPlaceableId(watermark.getId());

        final PlacingView placingView;
        if (placing == null) {
            RectF rect = mProjectScaler.getUsableRect();
            // Centre of the usable rect in pixels; createPlacing treats this point as the
            // placing's centre.
            int xPos = (int) (rect.left + rect.width() / 2.0F);
            int yPos = (int) (rect.top + rect.height() / 2.0F);
            int zIndex = project.getPlacingsCount() + 1;
            placing = createPlacing("WatermarkElement", watermark.getId(),
                                    watermark.getWidth(), watermark.getHeight(), "Project",
                                    project.getId(), xPos, yPos, zIndex);
            placing.setPlaceable(watermark);
            placingView = addElement(watermark.getImagePath(), placing, Project.getInstance().getPlacingsCount());
            project.addPlacing(placing);
        } else {
            placing.setPlaceable(watermark);
            placingView = (PlacingView) mCurrentCanvasView.getSelectedView();
            placingView.setPlacing(placing);
            placingView.initViewWithUrl(watermark.getImagePath(), null);
        }
        setSelectedViewInProjectCanvasView(placingView);
    }

    /**
     * Same flow as addWatermarkObject for text; the placing is also flagged to be repositioned.
     */
    private void addTextObject(Text text) {
        Project project = Project.getInstance();
        Placing placing = project.getProjectPlacingByPlaceableId(text.getId());

        final PlacingView placingView;
        if (placing == null) {
            RectF rect = mProjectScaler.getUsableRect();
            int xPos = (int) (rect.left + rect.width() / 2.0F);
            int yPos = (int) (rect.top + rect.height() / 2.0F);
            int zIndex = project.getPlacingsCount() + 1;
            placing = createPlacing("Text", text.getId(), text.getWidth(), text.getHeight(),
                                    "Project", project.getId(), xPos, yPos, zIndex);
            placing.setPlaceable(text);
            placingView = addElement(text.getTextImagePath(), placing, Project.getInstance().getPlacingsCount());
            project.addPlacing(placing);
        } else {
            placing.setPlaceable(text);
            placingView = (PlacingView) mCurrentCanvasView.getSelectedView();
            placingView.setPlacing(placing);
            placingView.initViewWithUrl(text.getTextImagePath(), null);
        }
        placing.setNeedsReposition(true);
        setSelectedViewInProjectCanvasView(placingView);
    }

    /**
     * Builds the scene placing at point 0,0 with z order 1 inside the project. Because
     * createPlacing treats the point as the centre, the raw offset comes out negative: 48 in wide
     * at 10 px per inch with usable left 30 gives 0 - 240 - 30 = -270 px before conversion. The
     * Project may return another placing for tiled mode, which is then stored as the scene
     * placing.
     */
    public Placing createScenePlacing(BaseContentModel baseContentModel) {
        Integer id = Project.getInstance().getId();
        Placeable scene = (Placeable) baseContentModel;
        Placing scenePlacing = createPlacing(scene.getType(), scene.getId(),
                                             scene.getWidth(), scene.getHeight(),
                                             "Project", id, 0.0F, 0.0F, 1);
        scenePlacing.setPlaceable(baseContentModel);
        scenePlacing = Project.getInstance().initScenePlacingTiledMode(scenePlacing);
        Project.getInstance().updateScenePlacing(scenePlacing);
        return scenePlacing;
    }

    /**
     * Creates the scene view, tiled or plain, at the given pixel size, hands it to the project
     * canvas's addScene and fits it. A dummy photo scene keeps its scale; a pattern design picked
     * from the drawer starts at its initial scale; any other scene restores its saved scale. Ends
     * by refreshing the pixelation warning and menus.
     */
    private void updateScene(String url, Placing placing, int sceneWidth, int sceneHeight,
                             boolean isMinDimenSceneReplacedByDragDrop) {
        ScenePlacingView placingView;
        if (placing.isTiled()) {
            placingView = new TiledScenePlacingView(mDesignerActivity);
        } else {
            placingView = new ScenePlacingView(mDesignerActivity);
        }

        placingView.setViewEventHandler(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sceneWidth, sceneHeight);
        placingView.setLayoutParams(lp);

        placingView.setViewListener(this);
        placingView.setPlacing(placing);
        placingView.setScaler(mProjectScaler);

        mProjectCanvasView.addScene(placingView);
        placingView.setCurrentState();
        placingView.initViewWithUrl(url, null);
        placingView.resizeView();
        placingView.updateSceneMovementLimit();
        if (isValidScene(placing)) {
            if (isMinDimenSceneReplacedByDragDrop && placing.isPatternDesign()) {
                placingView.setInitialScaleFactor();
            } else {
                placingView.restoreSceneScaleFactor();
            }
        }

        checkScenePixelationWarning();
        updateActionMenuContents(mCurrentCanvasView.getSelectedView());
    }

    /**
     * False for a user photo that reports itself as a dummy; every other placeable counts as
     * valid.
     */
    private boolean isValidScene(Placing placing) {
        BaseContentModel scene = placing.getPlaceable();
        if (scene instanceof UserPhoto) {
            UserPhoto userPhoto = (UserPhoto) scene;
            if (userPhoto.isDummyUserPhoto()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts the view's position to project-canvas coordinates from both screen locations; the
     * size is the view's unscaled width and height.
     */
    private RectF getSelectionViewRectInProjectCanvas(View view) {
        RectF selectionViewRect = new RectF();

        int[] location = new int[2];
        mProjectCanvasView.getLocationOnScreen(location);
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);

        int left = viewLocation[0] - location[0];
        int top = viewLocation[1] - location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        selectionViewRect.set(left, top, right, bottom);
        return selectionViewRect;
    }

    /**
     * Maps the view's frame from the current canvas into selection-container coordinates through
     * screen positions. Example: view x 50, canvas at screen x 100 and container at screen x 80
     * give 50 + 100 - 80 = 70. Assumes the view's parent is the current canvas.
     */
    private RectF calculateSelectionRect(View view) {
        RectF selectionRect = new RectF();
        selectionRect.set(view.getX(), view.getY(), view.getX() + view.getWidth(),
                          view.getY() + view.getHeight());

        int[] locationOfProjectCanvasOnScreen = new int[2];
        mCurrentCanvasView.getLocationOnScreen(locationOfProjectCanvasOnScreen);
        selectionRect.offset(locationOfProjectCanvasOnScreen[0], locationOfProjectCanvasOnScreen[1]);

        int[] locationOfSelectionViewContainerOnScreen = new int[2];
        mSelectionViewContainer.getLocationOnScreen(locationOfSelectionViewContainerOnScreen);
        selectionRect.offset(-locationOfSelectionViewContainerOnScreen[0],
                             -locationOfSelectionViewContainerOnScreen[1]);
        return selectionRect;
    }

    /**
     * Designer root layout's bounds in its parent's coordinates; the limit for dragging the action
     * popup.
     */
    private RectF calculateScreenRect() {
        RectF screenRect = new RectF();
        screenRect.set(mDesignerRootLayout.getX(), mDesignerRootLayout.getY(),
                       mDesignerRootLayout.getX() + mDesignerRootLayout.getWidth(),
                       mDesignerRootLayout.getY() + mDesignerRootLayout.getHeight());
        return screenRect;
    }

    /**
     * Activity main container's bounds in its parent's coordinates; the limit for dragging the
     * rotate panel.
     */
    private RectF calculateDesignerScreenRect() {
        RectF screenRect = new RectF();
        screenRect.set(mDesignerActivity.mMainLayoutContainer.getX(), mDesignerActivity.mMainLayoutContainer.getY(),
                mDesignerActivity.mMainLayoutContainer.getX() + mDesignerActivity.mMainLayoutContainer.getWidth(),
                mDesignerActivity.mMainLayoutContainer.getY() + mDesignerActivity.mMainLayoutContainer.getHeight());
        return screenRect;
    }

    /**
     * Title for the action menu. Placeable types are tested before user-photo types, and the
     * project placing is named canvas or wall poster by category; anything else is treated as an
     * exclusion zone.
     */
    private String getRequiredPlaceableType(ActionMenuItemListener selectedViewListener) {
        Placing placing = selectedViewListener.getPlacing();
        String type = placing.getPlaceableType();
        if (TextUtils.equals(type, "Scene")) {
            type = getString(R.string.background);
        } else if (TextUtils.equals(type, "Element")) {
            type = getString(R.string.object);
        } else if (TextUtils.equals(type, "Text")) {
            type = getString(R.string.text);
        } else if (TextUtils.equals(placing.getUserPhotoType(), "UserPhotoElement")) {
            type = getString(R.string.object);
        } else if (TextUtils.equals(placing.getUserPhotoType(), "UserPhotoScene")) {
            type = getString(R.string.background);
        } else if (TextUtils.equals(type, "ProjectPlacing")) {
            if (TextUtils.equals(Project.getInstance().getCategory(), "canvas")) {
                type = getString(R.string.canvas);
            } else {
                type = getString(R.string.wall_poster);
            }
        } else {
            type = getExclusionZoneFormattedType(placing);
        }
        return type;
    }

    /**
     * Maps exclusion-zone types to display strings; an unlisted type is returned unchanged.
     */
    private String getExclusionZoneFormattedType(Placing placing) {
        String type = placing.getPlaceableType();
        if (TextUtils.equals(type, "Window")) {
            type = getString(R.string.window);
        } else if (TextUtils.equals(type, "Door")) {
            type = getString(R.string.door);
        } else if (TextUtils.equals(type, "PowerOutlet")) {
            type = getString(R.string.power_outlet);
        } else if (TextUtils.equals(type, "LightSwitch")) {
            type = getString(R.string.light_switch);
        } else if (TextUtils.equals(type, "WindowArch")) {
            type = getString(R.string.window_arch);
        } else if (TextUtils.equals(type, "GenericExclusionZone")) {
            type = getString(R.string.square_obstruction);
        } else if (TextUtils.equals(type, "TriangleObstruction")) {
            type = getString(R.string.trinage_obstruction);
        } else if (TextUtils.equals(type, "CircleObstruction")) {
            type = getString(R.string.circle_obstruction);
        } else if (TextUtils.equals(type, "LeftArch")) {
            type = getString(R.string.left_arch);
        } else if (TextUtils.equals(type, "RightArch")) {
            type = getString(R.string.right_arch);
        } else if (TextUtils.equals(type, "LeftTriangleObstruction")) {
            type = getString(R.string.left_triangle);
        } else if (TextUtils.equals(type, "RightTriangleObstruction")) {
            type = getString(R.string.right_triangle);
        }
        return type;
    }

    /**
     * Responds to a new selection: picks the current canvas (root for the container and wall for
     * other views in the 3D poster or canvas mode, project otherwise), fits the selection frame
     * and, for Rotatable views, the rotation overlay, then rebuilds the menus and hides the wall
     * size option.
     */
    @Override
    public void onPlacingViewSelectedInCanvasView(View selectedPlacingView) {

        mPreviousCanvasView = mCurrentCanvasView;

        switch (mCurrentViewMode) {
            case DECAL_TWO_DIMENSION:
            case DECAL_THREE_DIMENSION:
            case CANVAS_POSTER_TWO_DIMENSION:
            case WALLPAAPER:
                mCurrentCanvasView = mProjectCanvasView;
                break;
            case CANVAS_POSTER_THREE_DIMENSION:
                if (selectedPlacingView instanceof ProjectCanvasViewContainer) {
                    mCurrentCanvasView = mRootCanvasView;
                } else {
                    mCurrentCanvasView = mWallCanvasView;
                }

                //Removing selection overlay if it is a wall art and the wall art is changing
                if(mPreviousCanvasView != null && !mCurrentCanvasView.equals(mPreviousCanvasView)) {
                    removeSelectionOverlay();
                    mSelectionOverlayAdded = false;
                }
            default:
                break;
        }

        // The frame takes the view's rotation before its rectangle is set.
        mSelectionView.rotate(selectedPlacingView.getRotation());

        RectF newSelectionRect = calculateSelectionRect(selectedPlacingView);

        // Resizable views choose which knobs the frame shows.
        if (selectedPlacingView instanceof Resizable) {
            mSelectionView.setKnobTypes(((Resizable) selectedPlacingView).getKnobTypes());
        }

        mSelectionView.setSelectionRect(newSelectionRect);
        addSelectionOverlay();

        if (selectedPlacingView instanceof Rotatable) {
            addRotationOverlayView();
            newSelectionRect = getSelectionRectForRotateOverlay(selectedPlacingView);
            mRotationOverlayView.setSelectionRect(newSelectionRect);
        } else {
            removeRotationOverlayView();
        }

        //Each time a placing view is selected , update the Action Menu Pop up with valid action Menu Items
        updateActionMenuContents(selectedPlacingView);

        //hide size info button
        mDesignerActivity.showWallSizeOption(false);
    }

    /**
     * Clears every selection-dependent overlay, panel and menu; the wall size option comes back
     * unless the preview is showing.
     */
    @Override
    public void onPlacingViewDeselectedInCanvasView() {

        removeSelectionOverlay();
        removeRotationOverlayView();
        hidePopupView();
        hideRotateView();
        //if preview, do not show size info button
        removeMeasurementOverlay();
        if(!mIsInPreviewMode) {
            mDesignerActivity.showWallSizeOption(true);
        }

        hideHorizontalMenu();
        hidePopupView();
    }

    /**
     * A background selection takes down the measurement overlay.
     */
    @Override
    public void onScenePlacingViewSelectedInCanvasView() {
        removeMeasurementOverlay();
    }

    /**
     * Hides the rotate panel if it is showing.
     */
    private void hideRotateView() {
        if (mDesignerActivity.mRotateViewLayout.getVisibility() == View.VISIBLE)
            mDesignerActivity.mRotateViewLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the horizontal action menu beside the selected view, except in preview. Positioning is
     * posted to the view's queue so the menu has a width by then: it goes left of the view, or
     * right of it when that would start at a negative x. Example: view at x 30 and menu width 120
     * give -90, so x becomes 30 plus the view's width.
     */
    private void showHorizontalMenu() {
        if (!mIsInPreviewMode) {
            // The list, arrows and layout manager are set up once; a new adapter is built each
            // time from the current menu items.
            if (mHorizontalMenuList == null) {
                mHorizontalMenuList = (RecyclerView) mHorizontalMenu.findViewById(R.id.action_menu_list);
                mHorizontalMenuArrowRight = mHorizontalMenu.findViewById(R.id.right_arrow_popup);
                mHorizontalMenuArrowLeft = mHorizontalMenu.findViewById(R.id.left_arrow_popup);

                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
                mHorizontalMenuList.setLayoutManager(mLayoutManager);
                mHorizontalMenuList.setItemAnimator(new DefaultItemAnimator());
            }


            mActionMenuAdapter = new PopUpViewAdapter(mDesignerActivity, mActionMenuList,false);

            mActionMenuAdapter.setActionMenuItemClickListener(this);

            mHorizontalMenuList.setAdapter(mActionMenuAdapter);

            hidePopupView();

            mHorizontalMenu.setVisibility(View.VISIBLE);

            final int[] viewPosition = new int[2];
            final View selectedView = mCurrentCanvasView.getSelectedView();
            selectedView.getLocationInWindow(viewPosition);
            selectedView.post(new Runnable() {
                @Override
                public void run() {

                    int xPosition = viewPosition[0] - mHorizontalMenu.getWidth();
                    // Vertical position relative to the main layout's window position.
                    int yPosition = viewPosition[1] - getRootViewPosition()[1];

                    //Set arrows in horizontal menu
                    if (xPosition < 0) {
                        hideHorizontalMenuRightArrow();
                        showHorizontalMenuLeftArrow();
                        xPosition = viewPosition[0] + selectedView.getWidth();
                    } else {
                        hideHorizontalMenuLeftArrow();
                        showHorizontalMenuRightArrow();
                    }

                    mHorizontalMenu.animate().x(xPosition).y(yPosition).setDuration(0).start();
                }
            });

            selectedView.performClick();
        }
    }

    private void showHorizontalMenuLeftArrow() {
        mHorizontalMenuArrowLeft.setVisibility(View.VISIBLE);
    }

    private void showHorizontalMenuRightArrow() {
        mHorizontalMenuArrowRight.setVisibility(View.VISIBLE);
    }

    private void hideHorizontalMenuLeftArrow() {
        mHorizontalMenuArrowLeft.setVisibility(View.GONE);
    }

    private void hideHorizontalMenuRightArrow() {
        mHorizontalMenuArrowRight.setVisibility(View.GONE);
    }

    /**
     * Shows the vertical action popup with a title, except in preview; only wallpaper and 2D
     * poster or canvas projects get it. After layout it is pulled back inside the designer, and it
     * can be dragged around.
     */
    private void showActionMenuPopUp(String title) {

        if(!mIsInPreviewMode) {

            Project currentProject = Project.getInstance();

            //Dont open popup for un-tiled scene elements in Canvas 3D mode
            if(currentProject.isWallpaper() || ((currentProject.isPoster() || currentProject.isCanvas()) && currentProject.is2DMode())) {
                TextView mSubListTitle = (TextView) mPopupView.findViewById(R.id.action_list_title);
                mSubListTitle.setText(title);
                View closeView = mPopupView.findViewById(R.id.imageView_close);
                // The close listener is replaced on each show.
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupView.setVisibility(View.GONE);
                    }
                });

                if (mActionMenuListView == null) {
                    mActionMenuListView = (RecyclerView) mPopupView.findViewById(R.id.action_menu_list);

                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mActionMenuListView.setLayoutManager(mLayoutManager);
                    mActionMenuListView.setItemAnimator(new DefaultItemAnimator());
                }

                mActionMenuAdapter = new PopUpViewAdapter(mDesignerActivity,mActionMenuList,true);

                mActionMenuAdapter.setActionMenuItemClickListener(this);

                mActionMenuListView.setAdapter(mActionMenuAdapter);

                hideHorizontalMenu();
                mPopupView.setVisibility(View.VISIBLE);
                // One-shot: once the popup has been laid out with its items, it is pulled back
                // inside the designer layout and the listener removes itself.
                final ViewTreeObserver viewTreeObserver = mPopupView.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            repositionPopupView();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                viewTreeObserver.removeOnGlobalLayoutListener(this);
                            } else {
                                viewTreeObserver.removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }

                mPopupView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Raw screen coordinates, so moves are measured independently of the
                        // popup's own translation.
                        final float X = event.getRawX();
                        final float Y = event.getRawY();
                        final RectF sceneRect = new RectF(mPopupView.getX(), mPopupView.getY(),
                                mPopupView.getX() + mPopupView.getWidth(), mPopupView.getY() + mPopupView.getHeight());
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN: {
                                mPrevTouchX = X;
                                mPrevTouchY = Y;
                                break;
                            }
                            case MotionEvent.ACTION_MOVE:
                                float dx = X - mPrevTouchX;
                                float dy = Y - mPrevTouchY;
                                mPrevTouchX = X;
                                mPrevTouchY = Y;
                                final RectF presRect = new RectF(sceneRect);
                                presRect.offsetTo(presRect.left + dx, presRect.top + dy);
                                // Each axis moves only if the shifted popup still fits inside the
                                // designer rect, meaning the union is no wider or taller than that
                                // rect. Example: designer 0..1000, popup 900..980 and dx 30 give
                                // 930..1010, union width 1010, so x stays.
                                RectF union = new RectF(presRect);
                                union.union(calculateScreenRect());

                                // Make sure we stay within bounds
                                if (union.width() == calculateScreenRect().width()) {
                                    mPopupView.setTranslationX(mPopupView.getTranslationX()+ dx);
                                }
                                if (union.height() == calculateScreenRect().height()) {
                                    mPopupView.setTranslationY(mPopupView.getTranslationY()+ dy);
                                }

                                break;
                        }
                        // Consumes every touch that reaches the popup's listener.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Runs the chosen action on the current selection, which must implement
     * ActionMenuItemListener; other selections are ignored.
     */
    private void handleActionMenuClick(ActionMenu menu) {

        View selectedView = mCurrentCanvasView.getSelectedView();

        if (selectedView instanceof ActionMenuItemListener) {
            ActionMenuItemListener actionMenuItemClickListener = (ActionMenuItemListener) mCurrentCanvasView.getSelectedView();

            switch (menu.getActionMenuItemTag()) {

                case 2: // delete
                    // The user-photo type takes precedence over the placeable type when set.
                    String placeableType = actionMenuItemClickListener.getPlacing().getUserPhotoType();
                    if (placeableType == null) {
                        placeableType = actionMenuItemClickListener.getPlacing().getPlaceableType();
                    }
                    // Deleting a background does not leave it empty: the startup scene is restored
                    // in its place.
                    if (placeableType.equals("Scene") || placeableType.equals("UserPhotoScene")) {
                        resetScene();
                        // hide check quality option if show, when the scene is deleted
                        NotificationManager.getInstance().notifyObservers("hide_check_quality_option", null);
                    } else {
                        // Any other item is deleted by its view, its panels and overlays are
                        // closed and the cutout Next and Share state is refreshed.
                        actionMenuItemClickListener.deleteItem();
                        hideRotateView();
                        hidePopupView();
                        hideHorizontalMenu();
                        removeMeasurementOverlay();
                        checkForEnablingShareNextButtons();
                    }
                    break;

                case 3: // rotate
                    showRotateView();
                    break;

                case 1: // flip
                    actionMenuItemClickListener.flipItem();
                    break;

                case 5: // send to back
                    mCurrentCanvasView.sendToBack();
                    updateActionMenuContents(mCurrentCanvasView.getSelectedView());
                    break;

                case 7: // set size

                    // null when the selection has no placing, in which case no dialog opens.
                    Bundle args = getUsablerectOffset();

                    if (args != null) {
                        ActionMenuSetSizeDialogFragment setSizeDialog = ActionMenuSetSizeDialogFragment.newInstance(args);
                        setSizeDialog.show(mDesignerActivity.getSupportFragmentManager(), "dialog_fragment_tag");
                        removeMeasurementOverlay();
                    }
                    break;

                case 8: // bring to front
                    mCurrentCanvasView.bringSelectedViewToFront();
                    updateActionMenuContents(mCurrentCanvasView.getSelectedView());
                    break;

                case 4: // lock or unlock
                    // Toggles the lock, then updates the lock button and the enabled state of
                    // every item, redraws the list, and enables or disables poster resizing for
                    // the project placing.
                    actionMenuItemClickListener.toggleLockState();
                    ActionMenuPopUp.updateLockOrUnlockButton(menu);
                    ActionMenuPopUp.setActionMenuButtonStates(actionMenuItemClickListener.getPlacing(), mActionMenuList);
                    mActionMenuAdapter.notifyDataSetChanged();
                    removeMeasurementOverlay();
                    disableCanvasOrPosterSize(actionMenuItemClickListener.getPlacing());
                    break;

                case 14: // duplicate
                    try {
                        Placing placing = actionMenuItemClickListener.getPlacing();
                        // Text and watermarks are duplicated by generating a new element through
                        // their fetchers; other placings are cloned, shifted and added on top with
                        // the same placeable.
                        if (TextUtils.equals(placing.getPlaceableType(), "Text")) {
                            duplicateTextElement(placing);
                        } else if (TextUtils.equals(placing.getPlaceableType(), "WatermarkElement")) {
                            duplicateWatermarkElement(placing);
                        } else {
                            Placing placing1 = placing.clone();
                            placing1.setZIndex(Project.getInstance().getPlacingsCount() + 1);
                            setDuplicatePlacingOffset(placing1);
                            BaseContentModel baseContentModel = placing1.getPlaceable();
                            if (baseContentModel instanceof Placeable) {
                                PlacingView placingView = addElement(((Placeable) baseContentModel).getImagePath(), placing1, Project.getInstance().getPlacingsCount());
                                mProjectCanvasView.setSelectedView(placingView);
                                Project.getInstance().addPlacing(placing1);
                            }
                        }
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    break;

                case 15: // tile or untile
                    // Flips the scene placing's tiled flag and rebuilds the scene so its view
                    // class matches the new mode.
                    Project.getInstance().toggleScenePlacingMode();
                    ActionMenuPopUp.updateTileOrUntileButton(menu);
                    mActionMenuAdapter.notifyDataSetChanged();
                    tileOrUntileScene(actionMenuItemClickListener);
                    break;

                case 6: // edit
                    launchEditDialog();
                    break;

                case 20: // recolor
                    // Recolor applies only to scene views.
                    if (selectedView instanceof ScenePlacingView) {
                        fetchPatternColorList(selectedView);
                    }
                    break;
                case 10: // scale slider
                    View view = mCurrentCanvasView.getSelectedView();
                    // A new slider each time; it receives the recommended distance only when a
                    // pixelation warning exists, and the selected view must implement
                    // ScaleSliderListener.
                    mSliderView = new ScaleSliderView();
                    Bundle sliderArgs = new Bundle();
                    if (mShouldWarnForPixelation) {
                        sliderArgs.putString("recommended_distance", getRecommendedDistanceStringForScaleSlider());
                    }
                    mSliderView.setArguments(sliderArgs);
                    mSliderView.setScaleSliderListener((ScaleSliderView.ScaleSliderListener) view);
                    mSliderView.show(mDesignerActivity.getSupportFragmentManager(), "dialog_fragment_tag");
                    hidePopupView();
                    hideHorizontalMenu();
                    break;

                case 13: // clear all
                    performClearAll();
                    break;

                case 25: // scale to fill
                    actionMenuItemClickListener.scaleToFill();
                    break;
            }
            // rotate and scale slider open a further view; everything else changes the project
            if (menu.getActionMenuItemTag() != 3 &&
                    menu.getActionMenuItemTag() != 10) {
                setDirty();
            }

            /*
             *If we duplicate, delete placings for different place-able which are having its respective popup view,
             * update dynamically the contents of action menu pop-up view.
             */
            if (mPopupView.getVisibility() == View.VISIBLE && mCurrentCanvasView.getSelectedView() instanceof ActionMenuItemListener) {
                mActionMenuList = ActionMenuPopUp.setActionMenuWindowContent((ActionMenuItemListener) mCurrentCanvasView.getSelectedView());
                mActionMenuList.addAll(1, mCurrentCanvasView.addValidActionMenuItem());
                String title = getRequiredPlaceableType((ActionMenuItemListener) mCurrentCanvasView.getSelectedView());
                final ActionMenuItemListener item = (ActionMenuItemListener) mCurrentCanvasView.getSelectedView();
                String placeableType = item.getPlacing().getUserPhotoType();
                if (placeableType == null) {
                    placeableType = item.getPlacing().getPlaceableType();
                }
                Project project = Project.getInstance();
                if (!project.isCutout() && (TextUtils.equals(placeableType, "Scene") || TextUtils.equals(placeableType, "UserPhotoScene"))) {
                    if(Project.getInstance().getScene().equals(mDesignerActivity.getStartupScene())) {
                        hidePopupView();
                    } else {
                        showActionMenuPopUp(title);
                    }
                    hideHorizontalMenu();
                } else {
                    showHorizontalMenu();
                    hidePopupView();
                }
            }

        }
    }


    /**
     * Asks for confirmation; only OK clears the project canvas, and both buttons dismiss the
     * dialog.
     */
    private void performClearAll () {

        DialogUtils.showAlertFragmentDialog(getActivity().getSupportFragmentManager(),
                getString(R.string.clear_all_objects_heading), getString(R.string.clear_all_objects_descrip), false, "", "", new DialogUtils.AlertDialogListener() {
            @Override
            public void onOkPressed() {
                //Clear all objects in canvas
                mProjectCanvasView.clearAll();
                DialogUtils.dismissAlertFragmentDialog();
            }

            @Override
            public void onCancelPressed() {
                DialogUtils.dismissAlertFragmentDialog();
            }
        });
    }

    /**
     * Pulls a placing back inside the usable area. Offsets are relative to that area while the
     * rect is absolute, so its left and top are added. Example: usable 2..50 in across, offset 45
     * and width 6 give 53 > 50, so the offset becomes 42. Only right and bottom overflows are
     * corrected.
     */
    private void adjustPlacingBoundsWithUsableRectBounds(Placing placing1) {
        RectF displayUsableRect = mProjectScaler.getUsableRectUsingRootReference();
        RectF usableAreaRect = mProjectScaler.getRectInInches(displayUsableRect);
        float newX = placing1.getXOffset() + placing1.getWidth() + usableAreaRect.left;
        float newY = placing1.getYOffset() + placing1.getHeight() + usableAreaRect.top;
        if (newX > usableAreaRect.right) {
            float move = newX - usableAreaRect.right;
            placing1.setXOffset(placing1.getXOffset() - move);
        }
        if (newY > usableAreaRect.bottom) {
            float move = newY - usableAreaRect.bottom;
            placing1.setYOffset(placing1.getYOffset() - move);
        }
    }

    /**
     * Shifts a duplicate 60 px right and 40 px down at the current project scale, so the shift in
     * inches depends on zoom: at 10 px per inch it is 6 in and 4 in.
     */
    private void setDuplicatePlacingOffset(Placing placing) {
        float newXoffset = placing.getXOffset();
        float xOffSet = mProjectScaler.pixelsToInch(60);
        newXoffset = newXoffset + xOffSet;
        placing.setXOffset(newXoffset);

        float newYoffset = placing.getYOffset();
        float yOffset = mProjectScaler.pixelsToInch(40);
        newYoffset = newYoffset + yOffset;
        placing.setYOffset(newYoffset);
    }

    /**
     * Closes any progress dialog and reports the status; callers pass -100 when the network is
     * unavailable or no response code exists.
     */
    private void showFailureMessage(int statusCode) {
        DialogUtils.dismissProgress();
        mDesignerActivity.showNetworkErrorDialogWithoutFinish(statusCode);
    }

    /**
     * Needs network; a progress dialog stays up until a callback runs.
     */
    private void duplicateTextElement(final Placing placing) {
        if (NetworkCheckUtility.isNetworkAvailable(getActivity())) {
            DialogUtils.showProgress(getActivity(), getResources().getString(R.string.loading));
            // The placeable id is cleared before the text goes to the fetcher and restored from
            // getPlaceableId on success or failure, so the original placing keeps its id. The clone then
            // takes the new text's id.
            placing.getPlaceable().setId(null);
            TextElementFetcher textGen = new TextElementFetcher(new TextElementFetcher.ITextElementDownloadListner() {
                @Override
                public void OnTextImageProcessingSuccess(Text text) {
                    try {
                        // The source placing gets its placeable id back before cloning.
                        BaseContentModel baseContentModel = placing.getPlaceable();
                        baseContentModel.setId(placing.getPlaceableId());
                        placing.setPlaceable(baseContentModel);

                        final Placing placing1 = placing.clone();
                        setDuplicatePlacingOffset(placing1);

                        placing1.setPlaceable(text);
                        placing1.setPlaceableId(text.getId());
                        placing1.setTextId(null);
                        // The view goes in at the current placing count, and its z order is count
                        // + 1 once the placing is added.
                        int zIndex = Project.getInstance().getPlacingsCount();
                        final PlacingView placing2 = addElement(text.getTextImagePath(), placing1, zIndex);
                        // Once the new text image loads, the selection is applied again through
                        // onImageLoadComplete.
                        placing2.setOnImageLoadListner(DesignerViewFragment.this);
                        setSelectedViewInProjectCanvasView(placing2);

                        placing1.setZIndex(zIndex + 1);
                        mProjectCanvasView.setSelectedView(placing2);
                        Project.getInstance().addPlacing(placing1);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    DialogUtils.dismissProgress();
                }

                @Override
                public void OnTextImageProcessingFailure(VolleyError error) {
                    placing.getPlaceable().setId(placing.getPlaceableId());
                    // Without a network response only the progress dialog is closed.
                    if (error != null && error.networkResponse != null) {
                        showFailureMessage(error.networkResponse.statusCode);
                    } else {
                        DialogUtils.dismissProgress();
                    }
                }
            });
            textGen.generateTextElement((Text) placing.getPlaceable());
        } else {
            showFailureMessage(-100);
        }
    }


    /**
     * Duplicates a watermark element by generating a new element for the copy.
     */
    private void duplicateWatermarkElement(final Placing placing) {
        if (NetworkCheckUtility.isNetworkAvailable(getActivity())) {
            DialogUtils.showProgress(getActivity(), getResources().getString(R.string.loading));
            //clear the id of the placeable before generating the new element
            placing.getPlaceable().setId(null);
            // Until a callback runs, the source placeable's id stays null.
            final WatermarkElementFetcher watermarkElementFetcher = new WatermarkElementFetcher(new WatermarkElementFetcher.IWatermarkElementDownloadListner() {
                @Override
                public void OnWatermarkImageProcessingSuccess(WatermarkElement watermarkElement) {
                    Placing clone;
                    try {

                        //restore the placeable id from the placing
                        BaseContentModel placeable = placing.getPlaceable();
                        placeable.setId(placing.getPlaceableId());
                        placing.setPlaceable(placeable);

                        clone = placing.clone();
                        setDuplicatePlacingOffset(clone);

                        /**
                         * On success, point the duplicate placing at the generated watermark element
                         */
                        clone.setPlaceable(watermarkElement);
                        // The clone takes the generated element and its id.
                        clone.setPlaceableId(watermarkElement.getId());
                        clone.setTextId(null);

                        /**
                         * add duplicate watermark placingview to project
                         */
                        int placingcount = Project.getInstance().getPlacingsCount();
                        PlacingView duplicate = addElement(watermarkElement.getImagePath(), clone, placingcount);
                        duplicate.setOnImageLoadListner(DesignerViewFragment.this);
                        mProjectCanvasView.setSelectedView(duplicate);
                        setSelectedViewInProjectCanvasView(duplicate);

                        clone.setZIndex(placingcount + 1);
                        Project.getInstance().addPlacing(clone);

                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                    DialogUtils.dismissProgress();

                }

                @Override
                public void OnWatermarkImageProcessingFailure(VolleyError error) {
                    placing.getPlaceable().setId(placing.getPlaceableId());
                    // Reports the response status, or -100 when there is none.
                    showFailureMessage(error.networkResponse != null ? error.networkResponse.statusCode : -100);
                }

            });
            watermarkElementFetcher.generateWatermarkElement((WatermarkElement) placing.getPlaceable());
        } else {
            showFailureMessage(-100);
        }
    }

    private void tileOrUntileScene(ActionMenuItemListener actionMenuObject) {
        /**
         * Updates the scene with the image path and size of the placing's placeable
         **/
        Placing placing = actionMenuObject.getPlacing();
        BaseContentModel placeable = placing.getPlaceable();
        // A Scene uses its image's pixel size; another Placeable uses its width and height
        // truncated to int.
        if (placeable instanceof Scene) {
            Scene scene = (Scene) placeable;
            updateScene(scene.getImagePath(), placing, scene.getImageWidth(), scene.getImageHeight(), false);
        } else if (placeable instanceof Placeable) {
            Placeable placeableObject = (Placeable) placeable;
            updateScene(placeableObject.getImagePath(), placing, placeableObject.getWidth().intValue(), placeableObject.getHeight().intValue(), false);
        }
    }

    /**
     * launches the dialog variant based on the type of the edit element
     */

    private void launchEditDialog() {
        if (NetworkCheckUtility.isNetworkAvailable(getActivity())) {
            View selectedView = mCurrentCanvasView.getSelectedView();
            if (selectedView instanceof ActionMenuItemListener) {
                ActionMenuItemListener actionMenuObject = (ActionMenuItemListener) selectedView;
                Placing placing = actionMenuObject.getPlacing();
                Integer placeableId = null;
                if (TextUtils.equals(placing.getPlaceableType(), "Text")) {
                    // Text prefers textId over placeableId, the reverse of getTextFromId; with
                    // neither id nothing opens.
                    if (placing.getTextId() != null) {
                        placeableId = placing.getTextId();
                    } else if (placing.getPlaceableId() != null) {
                        placeableId = placing.getPlaceableId();
                    }
                    if (placeableId != null) {
                        launchEditTextDialog(placeableId);
                    }
                } else if (TextUtils.equals(placing.getPlaceableType(), "WatermarkElement")) {

                    placeableId = placing.getPlaceableId();
                    if (placeableId != null) {
                        launchWatermarkEditDialog(placeableId);
                    }
                }
            }
        } else {
            showFailureMessage(-100);
        }

    }


    /**
     * Launches the edit text dialog fragment
     */
    private void launchEditTextDialog(Integer TextPartCode) {
        // commitAllowingStateLoss lets the transaction run after the activity has saved its state,
        // at the cost of losing it on restore.
        DesignerTextDialogFragment designerTextDialogFragment = DesignerTextDialogFragment.newInstance(TextPartCode);
        mDesignerActivity.getSupportFragmentManager().beginTransaction().add(designerTextDialogFragment, "dialog_fragment_tag").commitAllowingStateLoss();
    }

    /**
     * Launches the edit watermark dialog fragment
     */
    private void launchWatermarkEditDialog(Integer watermarkElementId) {
        // Added the same way as the text dialog, under the shared dialog tag.
        DesignerWatermarkDialogFragment designerWatermarkDialogFragment = DesignerWatermarkDialogFragment.newInstance(watermarkElementId);
        mDesignerActivity.getSupportFragmentManager().beginTransaction().add(designerWatermarkDialogFragment, "dialog_fragment_tag").commitAllowingStateLoss();
    }

    /**
     * Shows the rotate controls for the selected view; the controls can be dragged within the designer screen.
     */
    private void showRotateView() {
        final FrameLayout rotateLayout = mDesignerActivity.mRotateViewLayout;
        rotateLayout.setVisibility(View.VISIBLE);
        // Click and editor listeners are attached again each time the panel opens.
        rotateLayout.findViewById(R.id.rotateLeftImageView).setOnClickListener(mRotateLayoutClick);
        rotateLayout.findViewById(R.id.rotateRightImageView).setOnClickListener(mRotateLayoutClick);
        rotateLayout.findViewById(R.id.increaseRotationValue).setOnClickListener(mRotateLayoutClick);
        rotateLayout.findViewById(R.id.decreaseRotationValue).setOnClickListener(mRotateLayoutClick);
        Placing placing = getPlacingBasedOnView();
        final EditText editText = (EditText) rotateLayout.findViewById(R.id.rotationValue);
        // Shows the placing's angle; the selected view must be a PlacingView.
        editText.setText(MathUtility.getFormattedFloat(placing.getAngle().floatValue()) + "\u00b0");
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Placing placing = getPlacingBasedOnView();
                    String val = editText.getText().toString();
                    //strip the degree symbol before parsing
                    int pos = val.indexOf('\u00b0');
                    if (pos > -1) {
                        val = val.substring(0, pos);
                    }
                    float rotationValue = placing.getAngle();
                    if (isANumber(val)) {
                        rotationValue = MathUtility.convertStringToFloat(val);
                        // Only a changed angle is applied. The value wraps into 0..359 and the
                        // view gets its complement: typed -30 becomes 330 and is sent as 30; typed
                        // 90 is sent as 270.
                        if (placing.getAngle().floatValue() != rotationValue) {
                            rotationValue = (rotationValue + 360.0F) % 360.0F;
                            // The field shows the placing's angle; the view takes its complement.
                            rotationValue = (360.0F - rotationValue) % 360.0F;
                            ((Rotatable) mCurrentCanvasView.getSelectedView()).onRotate(rotationValue);
                            mSelectionView.rotate(rotationValue);
                            setDirty();
                        }
                        // The field is rewritten from the placing, so it shows the angle the
                        // placing holds.
                        editText.setText(MathUtility.getFormattedFloat(placing.getAngle().floatValue()) + "\u00b0");
                    } else {
                        // Text that is not a number is replaced by the previous angle.
                        editText.setText(MathUtility.getFormattedFloat(rotationValue) + "\u00b0");
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Drag to move the panel, bounded to the activity's main container the same way the action
        // popup is bounded.
        rotateLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                RectF sceneRect = new RectF(rotateLayout.getX(), rotateLayout.getY(),
                        rotateLayout.getX() + rotateLayout.getWidth(), rotateLayout.getY() + rotateLayout.getHeight());
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mPrevTouchX = x;
                        mPrevTouchY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = x - mPrevTouchX;
                        float dy = y - mPrevTouchY;
                        mPrevTouchX = x;
                        mPrevTouchY = y;
                        RectF translatedRect = new RectF(sceneRect);
                        translatedRect.offsetTo(translatedRect.left + dx, translatedRect.top + dy);
                        RectF resultantRect = new RectF(translatedRect);
                        resultantRect.union(calculateDesignerScreenRect());
                        //only move along an axis if the layout stays inside the designer screen
                        if (resultantRect.width() == calculateDesignerScreenRect().width()) {
                            rotateLayout.setTranslationX(rotateLayout.getTranslationX() + dx);
                        }
                        if (resultantRect.height() == calculateDesignerScreenRect().height()) {
                            rotateLayout.setTranslationY(rotateLayout.getTranslationY() + dy);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * null when the current selection is not a PlacingView.
     */
    private Placing getPlacingBasedOnView() {
        Placing placing = null;
        if (mCurrentCanvasView.getSelectedView() instanceof PlacingView) {
            PlacingView placingView = (PlacingView) mCurrentCanvasView.getSelectedView();
            placing = placingView.getPlacing();
        }
        return placing;
    }

    /**
     * Builds the set-size dialog's arguments in inches: the placing's size, its distance to each
     * edge of the usable area, and the area itself. Example: area 100 x 80 in, offset x 10 and
     * width 20 give 70 in to the right edge. Returns null when the selection has no placing.
     */
    private Bundle getUsablerectOffset() {
        RectF usableRect = null;
        if (isPosterOrCanvasIn3DMode()) {
            usableRect = mWallScaler.getRectInInches(mWallScaler.getUsableRect());
        } else {
            usableRect = mProjectScaler.getRectInInches(mProjectScaler.getUsableRect());
        }
        Bundle b = null;
        View view = mCurrentCanvasView.getSelectedView();
        if (view instanceof ActionMenuItemListener) {
            ActionMenuItemListener actionMenuItemListener = (ActionMenuItemListener) view;
            Placing placing = actionMenuItemListener.getPlacing();
            float horizontalBottom = usableRect.height() - (placing.getYOffset() + placing.getHeight());
            float verticalRight = usableRect.width() - (placing.getXOffset() + placing.getWidth());
            b = new Bundle();
            b.putFloat("com.hp.wallartsolutions2.ezWidth", placing.getWidth());
            b.putFloat("com.hp.wallartsolutions2.ezHeight", placing.getHeight());
            b.putFloat("com.hp.wallartsolutions2.ezHorizontalTop", placing.getYOffset());
            b.putFloat("com.hp.wallartsolutions2.ezHorizontalBottom", horizontalBottom);
            b.putFloat("com.hp.wallartsolutions2.ezVerticalLeft", placing.getXOffset());
            b.putFloat("com.hp.wallartsolutions2.ezVertcalRight", verticalRight);
            b.putFloat("com.hp.wallartsolutions2.modelHeightValue", usableRect.height());
            b.putFloat("com.hp.wallartsolutions2.modelWidthValue", usableRect.width());
            b.putString("com.hp.wallartsolutions2.placeable_type", placing.getPlaceableType());
            // Furniture is marked as fixed to the ground.
            b.putBoolean("fixedToGround", actionMenuItemListener instanceof FurniturePlacingView ? true : false);
        }
        return b;
    }

    private void hidePopupView() {
        if (mPopupView.getVisibility() == View.VISIBLE) {
            mPopupView.setVisibility(View.GONE);
        }

    }

    private void hideHorizontalMenu() {
        if (mHorizontalMenu.getVisibility() == View.VISIBLE) {
            mHorizontalMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the user begins rotating a view.
     */
    @Override
    public void onRotateBegin() {
        // Knobs and the rotate panel stay hidden while the handle is dragged.
        mSelectionView.setShouldShowSelectionKnobs(false);
        hideRotateView();
    }

    /**
     * Information about a view has been rotated.
     *
     * @param angle The angle that the views should be rotated to
     */
    @Override
    public void onRotate(double angle) {
        if (mCurrentCanvasView != null) {
            View selectedView = mCurrentCanvasView.getSelectedView();
            if (selectedView instanceof Rotatable) {
                ((Rotatable) selectedView).onRotate((float) angle);
                // The overlay turns by the same angle as the view.
                mSelectionView.rotate((float) angle);
            }
            setDirty();
        }
    }

    /**
     * Called when rotating ends.
     */
    @Override
    public void onRotateEnd() {
        mSelectionView.setShouldShowSelectionKnobs(true);
    }

    /**
     * Measurements show only while moving fixtures, furniture and watermarks.
     */
    private boolean shouldShowMeasurementOverlay() {
        View selectedView = mCurrentCanvasView.getSelectedView();
        return selectedView instanceof ExclusionZonePlacingView || selectedView instanceof WatermarkPlacingView;
    }

    /**
     * Information that a user has just begun moving.
     */
    @Override
    public void onMoveBegin() {
        if (shouldShowMeasurementOverlay()) {
            addMeasurementOverlay();
        }
    }

    /**
     * Information about a placing having been moved.
     */
    @Override
    public void onMove(float dx, float dy) {
        // The frame is recomputed from the view's position after the move rather than from dx and
        // dy.
        if (mCurrentCanvasView != null) {
            View selectedView = mCurrentCanvasView.getSelectedView();
            if (selectedView != null) {
                setDirty();
                RectF selectionrect = calculateSelectionRect(selectedView);

                if (shouldShowMeasurementOverlay()) {
                    setMeasumentViewParams();
                }
                mSelectionView.setSelectionRect(selectionrect);

                if (selectedView instanceof Rotatable) {
                    RectF selectionRect = getSelectionRectForRotateOverlay(selectedView);
                    mRotationOverlayView.setSelectionRect(selectionRect);
                }
            }
        }
    }

    /**
     * Positions the measurement overlay over the selected placing: top-left from the view's
     * position, size from the placing's inches at the matching scaler (wall in the 3D poster or
     * canvas mode, project otherwise). Redraws even when nothing is selected.
     */
    private void setMeasumentViewParams() {
        Scaler scaler;
        CanvasView canvasView;
        if (isPosterOrCanvasIn3DMode()) {
            scaler = mWallScaler;
            canvasView = mWallCanvasView;
        } else {
            scaler = mProjectScaler;
            canvasView = mProjectCanvasView;
        }
        View view = canvasView.getSelectedView();
        if (view instanceof PlacingView) {
            Placing placing = ((PlacingView) view).getPlacing();
            float left = view.getX();
            float top = view.getY();
            float right = left + (scaler.inchToPixels(placing.getWidth()));
            float bottom = top + (scaler.inchToPixels(placing.getHeight()));
            mMeasurementView.setParams(scaler, new RectF(left, top, right, bottom));
        }
        invalidateMeasumentView();
    }


    private void invalidateMeasumentView() {
        mMeasurementView.invalidate();
    }

    /**
     * Information about user touch up from a view.
     */
    @Override
    public void onMoveEnded() {
        // A finished move takes down the measurements and rebuilds the menus for the new position.
        removeMeasurementOverlay();
        updateActionMenuContents(mCurrentCanvasView.getSelectedView());
    }

    /**
     * Rebuilds the action-menu items for a view and picks the menu form. Non-cutout backgrounds
     * get the vertical popup unless they are the startup scene, which gets no menu; everything
     * else gets the horizontal menu. Views without a placing get no menu, and the rotate panel
     * always closes.
     */
    private void updateActionMenuContents(View placingView) {
        if (placingView instanceof ActionMenuItemListener) {
            mActionMenuList = ActionMenuPopUp.setActionMenuWindowContent((ActionMenuItemListener) placingView);
            if (placingView instanceof ElementPlacingView || placingView instanceof DecalPlacingView) {
                /**
                 * for element and decal views, add the action menu items that are valid for the canvas view
                 */
                mActionMenuList.addAll(1, mCurrentCanvasView.addValidActionMenuItem());
            }

            String placeableType = getRequiredPlaceableType((ActionMenuItemListener) placingView);
            ActionMenuItemListener actionMenuObject = (ActionMenuItemListener) placingView;
            String contentType = actionMenuObject.getPlacing().getUserPhotoType();
            if (contentType == null) {
                contentType = actionMenuObject.getPlacing().getPlaceableType();
            }
            Project project = Project.getInstance();
            /*case of non cutout project with a scene or user photo scene */
            if (!project.isCutout() && (TextUtils.equals(contentType, "Scene") || TextUtils.equals(contentType, "UserPhotoScene"))) {
                if (Project.getInstance().getScene().equals(mDesignerActivity.getStartupScene())) {
                    hidePopupView();
                } else {
                    showActionMenuPopUp(placeableType);
                }
                hideHorizontalMenu();
            } else {
                showHorizontalMenu();
                hidePopupView();
            }
        } else {
            hidePopupView();
            hideHorizontalMenu();
        }
        hideRotateView();
    }

    /**
     * Called when a resize begins.
     */
    @Override
    public void onResizeBegin() {
        mRotationOverlayView.setShouldDrawKnobs(false);
        View view = mCurrentCanvasView.getSelectedView();
        if (view instanceof Resizable) {
            removeMeasurementOverlay();
            ((Resizable) view).onResizeBegin();

            setSizeLabel(view);
            addSizeLabelOverlay();
            addSelectedKnobDrawingView();
        }

    }

    /**
     * Information about a view has been resized.
     */
    @Override
    public void onResize(Placing placing) {
        // Only the project placing, scenes and user photos affect the scene pixelation warning.
        if (TextUtils.equals(placing.getPlaceableType(), "ProjectPlacing") || TextUtils.equals(placing.getPlaceableType(), "Scene") || TextUtils.equals(placing.getPlaceableType(), "UserPhoto")) {
            checkScenePixelationWarning();
        }
    }

    /**
     * Passes the knob drag to the selected Resizable view, then refreshes the size label's
     * position and text.
     */
    @Override
    public void onResize(float dx, float dy, PlacingView.KnobTypes knobType) {
        if (mCurrentCanvasView != null) {
            final View selectedView = mCurrentCanvasView.getSelectedView();

            if (selectedView instanceof Resizable) {
                ((Resizable) selectedView).onResize(dx, dy, knobType);
                mSizeLabelOverlay.setOverlayDimension(getViewRectForSelectedView());
                setSizeLabel(selectedView);
                setDirty();
            }
        }
    }

    /**
     * The selected placing's rect in canvas pixels: inches times pixels per inch, plus the usable
     * rect's origin (the wall's for the container, the root-reference one otherwise). Example: 10
     * px per inch, offset 5 in and left 40 px give 90 px. null when no PlacingView is selected.
     */
    private RectF getViewRectForSelectedView() {
        RectF viewRect = null;
        View view = mCurrentCanvasView.getSelectedView();
        if (view instanceof PlacingView) {
            PlacingView placingView = (PlacingView) view;
            Placing placing = placingView.getPlacing();
            Scaler scaler = placingView.getScaler();
            float pixelsPerInch = scaler.pixelsPerInch();
            RectF rect = placingView instanceof ProjectCanvasViewContainer ? scaler.getUsableRect() : scaler.getUsableRectUsingRootReference();
            float left = (pixelsPerInch * placing.getXOffset()) + rect.left;
            float top = (pixelsPerInch * placing.getYOffset()) + rect.top;
            int width = (int) ((placing.getWidth() * pixelsPerInch));
            int height = (int) (placing.getHeight() * pixelsPerInch);
            viewRect = new RectF(left, top, left + width, top + height);
        }
        return viewRect;

    }


    /**
     * Writes the selected placing's width and height into the size label, in centimetres when the
     * project uses metric units and in inches otherwise; the values come from the current
     * selection, not from the view argument.
     */
    private void setSizeLabel(View view) {
        Placing placing = getPlacingBasedOnView();
        if (placing != null) {
            String width;
            String height;
            if (TextUtils.equals(Project.getInstance().getUnitSystem(), getString(R.string.metric))) {
                width = MathUtility.getConvertedWidthFromImperialSystem(0, placing.getWidth());
                width = width.concat(getString(R.string.cm_shortform));
                height = MathUtility.getConvertedWidthFromImperialSystem(0, placing.getHeight());
                height = height.concat(getString(R.string.cm_shortform));
            } else {
                width = MathUtility.getFormattedFloat(placing.getWidth());
                width = width.concat(getString(R.string.inch_shortform));
                height = MathUtility.getFormattedFloat(placing.getHeight());
                height = height.concat(getString(R.string.inch_shortform));
            }
            mSizeLabelOverlay.setWidthLabelValue(width);
            mSizeLabelOverlay.setHeightLabelValue(height);
        }
    }

    /**
     * Information about a view's size having been changed. The current size will be the frame
     * of the view, which can be fetched.
     *
     * @param newFrame the new frame of the view.
     */
    @Override
    public void onSizeChanged(Rect newFrame) {
        repositionPopupView();
        redrawSelectionControls();
    }

    /**
     * Re-fits the selection frame, knob highlight and rotation overlay to the selected view; only
     * Resizable views are handled.
     */
    private void redrawSelectionControls() {
        if (mCurrentCanvasView != null) {
            View view = mCurrentCanvasView.getSelectedView();
            if (view instanceof Resizable) {
                RectF selectionrect = calculateSelectionRect(view);
                mSelectionView.setSelectionRect(selectionrect);
                mSelectedKnobDrawingView.setSelectionRect(selectionrect);
                if (view instanceof Rotatable) {
                    RectF selectionRect = getSelectionRectForRotateOverlay(view);
                    mRotationOverlayView.setSelectionRect(selectionRect);
                }
            }
        }
    }


    /**
     * Knobs come back, the view finishes its resize, the label and knob highlight go, and then
     * controls and menus are refitted to the final size.
     */
    @Override
    public void onResizeEnded() {
        mRotationOverlayView.setShouldDrawKnobs(true);
        View view = mCurrentCanvasView.getSelectedView();
        if (view instanceof Resizable) {
            ((Resizable) view).onResizeEnded();
        }
        removeSizeLabelOverlay();
        removeSelectedKnobDrawingView();
        onSizeChanged(null);
        updateActionMenuContents(mCurrentCanvasView.getSelectedView());
    }

    /**
     * Requires a selected view on the current canvas.
     */
    @Override
    public float getRotation() {
        View selectedView = mCurrentCanvasView.getSelectedView();
        return selectedView.getRotation();
    }

    /**
     * Converts the selection rect from selection-container to rotation-overlay coordinates, since
     * the overlay sits in another parent. Example: container at screen y 120 and overlay at y 100
     * add 20.
     */
    private RectF getSelectionRectForRotateOverlay(View selectedView) {
        int[] selectionViewContainerLocationOnScreen = new int[2];
        mSelectionViewContainer.getLocationOnScreen(selectionViewContainerLocationOnScreen);
        int[] rotationOverlayLocationOnScreen = new int[2];
        mRotationOverlayView.getLocationOnScreen(rotationOverlayLocationOnScreen);
        int xoffset = selectionViewContainerLocationOnScreen[0] - rotationOverlayLocationOnScreen[0];
        int yoffset = selectionViewContainerLocationOnScreen[1] - rotationOverlayLocationOnScreen[1];

        RectF selectedViewBounds = calculateSelectionRect(selectedView);
        selectedViewBounds.offsetTo(selectedViewBounds.left + xoffset, selectedViewBounds.top + yoffset);
        return selectedViewBounds;
    }


    /**
     * Nothing to do for this callback.
     */
    @Override
    public void onProjectUpdated(int width, int height) {

    }

    /**
     * Follows a resize of the project container on the wall: the Project takes the placing's size,
     * and the project scaler is sized to the container's pixels at the wall scale, e.g. 24 in at 5
     * px per inch gives 120 px. Skipped until the wall scaler exists.
     */
    @Override
    public void onProjectPlacingChanged() {
        if (mWallScaler != null) {
            Project project = Project.getInstance();
            Placing projectPlacing = mProjectCanvasViewContainer.getPlacing();
            float placingWidth = projectPlacing.getWidth();
            float placingHeight = projectPlacing.getHeight();
            project.updateProjectDimen(placingWidth, placingHeight);
            project.applyScaleToSceneAndElement();
            updateProjectScaler((int) mWallScaler.inchToPixels(placingWidth), (int) mWallScaler.inchToPixels(placingHeight));
            redrawCanvas(mProjectCanvasView);
        }
    }


    /**
     * Visits children last to first; scene views update their movement limits before being
     * re-fitted, and a project container invalidates the project canvas.
     */
    private void redrawCanvas(CanvasView canvasView) {
        for (int index = canvasView.getChildCount() - 1; index >= 0; index--) {
            View view = canvasView.getChildAt(index);
            if (view instanceof ScenePlacingView) {
                ((ScenePlacingView) view).updateSceneMovementLimit();
            }
            if (view instanceof PlacingView) {
                ((PlacingView) view).resizeView();
            }
            if (view instanceof ProjectCanvasViewContainer) {
                mProjectCanvasView.invalidate();
            }
        }
    }

    /**
     * The position indexes mActionMenuList, from which each menu's adapter is built.
     */
    @Override
    public void onActionMenuItemClicked(int position) {
        ActionMenu actionMenu = mActionMenuList.get(position);
        handleActionMenuClick(actionMenu);
    }

    /**
     * Formats the pixelation dialog: target and minimum viewing distances, converted to
     * centimetres for metric projects, the current DPI as an int and the smallest valid image size
     * in pixels.
     */
    public void showPixelationWarningDialog() {
        Project project = Project.getInstance();
        double minimumViewingDistance = project.getMinimumViewingDistance();
        double targetViewingDistance = project.getTargetViewingDistance();
        float dpi = project.currentDpi();
        Map<String, Double> dimension = project.validImageDimensionInPixels();
        String unitString, descriptionFieldMessage, recommendationFieldFormat;

        if (TextUtils.equals(project.getUnitSystem(), getString(R.string.metric))) {
            unitString = getString(R.string.cm);
            minimumViewingDistance = MathUtility.convertInchToCentimeter(minimumViewingDistance);
            targetViewingDistance = MathUtility.convertInchToCentimeter(targetViewingDistance);
            descriptionFieldMessage = getString(R.string.zoom_warning_pixelated_text_metric);
            recommendationFieldFormat = getString(R.string.zoom_warning_recommended_viewing_distance_text_metric);
        } else {
            unitString = getString(R.string.inch);
            descriptionFieldMessage = getString(R.string.zoom_warning_pixelated_text);
            recommendationFieldFormat = getString(R.string.zoom_warning_recommended_viewing_distance_text);
        }
        descriptionFieldMessage = String.format(descriptionFieldMessage, targetViewingDistance, unitString, (int) dpi);
        String recommendedViewingDistanceMsg = String.format(recommendationFieldFormat, minimumViewingDistance, unitString);
        // validImageDimensionInPixels must provide width_pixel and height_pixel entries.
        String recommendedMinimumImageSizeMsg = String.format(getString(R.string.zoom_warning_valid_image_text), dimension.get("width_pixel").intValue(), dimension.get("height_pixel").intValue());

        PixelationWarningDialog alert = PixelationWarningDialog.newInstance(descriptionFieldMessage, recommendedViewingDistanceMsg, recommendedMinimumImageSizeMsg);
        getFragmentManager().beginTransaction().add(alert, "scale_warning_dialog").commitAllowingStateLoss();
    }

    /**
     * Minimum viewing distance text for the slider, in the project's unit system.
     */
    private String getRecommendedDistanceStringForScaleSlider() {
        Project project = Project.getInstance();
        double minimumViewingDistance = project.getMinimumViewingDistance();
        String unitString, recommendationFieldFormat;
        if (TextUtils.equals(project.getUnitSystem(), getString(R.string.metric))) {
            minimumViewingDistance = MathUtility.convertInchToCentimeter(minimumViewingDistance);
            unitString = getString(R.string.cm);
            recommendationFieldFormat = getString(R.string.recommended_distance_metric);
        } else {
            unitString = getString(R.string.inch);
            recommendationFieldFormat = getString(R.string.recommended_distance);
        }
        String recommendedViewingDistanceMsg = String.format(recommendationFieldFormat, minimumViewingDistance, unitString);
        return recommendedViewingDistanceMsg;

    }


    /**
     * The pixelation banner text and the scale warning view open the same dialog; tapping the
     * project container broadcasts a request for project dimensions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.order_sample_text_1:
                showOrderSampleDialog();
                break;
            case R.id.pixelation_warning_text:
                showPixelationWarningDialog();
                break;
            case R.id.canvas_view_container:
                NotificationManager.getInstance().notifyObservers("set_project_dimension", null);
                break;

            case R.id.scale_warning_view:
                showPixelationWarningDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Opens the recolor dialog for a pattern scene: colours cached on the photo are used directly;
     * otherwise they are fetched, when the network is available, and arrive in onPatternColorList.
     * Scenes that are not user photos are ignored.
     */
    private void fetchPatternColorList(View selectedView) {
        Placeable placeable = (Placeable) ((ScenePlacingView)selectedView).getPlacing().getPlaceable();
        if (placeable instanceof UserPhoto) {
            UserPhoto userPhoto = (UserPhoto) placeable;
           ArrayList<HashMap<String,String>> colorList = userPhoto.getColors();
            String id;
            if (userPhoto.getmMediaId() != null) {
                id = userPhoto.getmMediaId();
            } else {
                id = String.valueOf(userPhoto.getId());
            }
            if (colorList != null && colorList.size() > 0) {
                showRecolorDialogFragment(colorList, id, selectedView);
            } else {
                if (NetworkCheckUtility.isNetworkAvailable(getActivity())) {
                    String loadingMsg = getString(R.string.loading);
                    DialogUtils.showProgress(getActivity(),  loadingMsg);
                    PatternsDataFetcher dataFetcher = new PatternsDataFetcher(this);
                    dataFetcher.fetchPatternColorListFromServer(id,selectedView);
                } else {
                    showFailureMessage(-100);
                }
            }
        }
    }

    @Override
    public void onPatternColorList(int responseCode, ArrayList<String> colorList, String sceneId,View sceneView) {
        DialogUtils.dismissProgress();
        // Only response code 1001 with a list opens the dialog; anything else just closes the
        // progress dialog.
        if (responseCode == 1001 && colorList != null) {
            showRecolorDialogFragment(getHashMapValuesOfColorsList(colorList), sceneId, sceneView);
        }
    }

    @Override
    public void onPatternsSearchResponse() {
    }

    /**
     * Not cancelable; the dialog receives plain hex strings and this fragment as its listener.
     */
    private void showRecolorDialogFragment(ArrayList<HashMap<String, String>> colors, String sceneId, View sceneView) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        RecolorDialogFragment dialogFragment = new RecolorDialogFragment();
        dialogFragment.setParams(getColorsArrayList(colors), sceneId, sceneView, this);
        dialogFragment.setCancelable(false);
        dialogFragment.show(ft, "dialog_recolor");
    }

    /**
     * Extracts each map's "hex" value in order.
     */
    private ArrayList<String> getColorsArrayList(ArrayList<HashMap<String, String>> colors) {
        ArrayList<String> list = new ArrayList<String>(colors.size());
        for (HashMap map : colors) {
            list.add(map.get("hex").toString());
        }
        return list;
    }

    /**
     * Saves the accepted colours on the photo, so the next recolor uses them without a fetch.
     */
    @Override
    public void onRecolorAccept(ArrayList<String> colorList, View sceneView) {
        if (colorList != null) {
            Placing placing = ((ScenePlacingView)sceneView).getPlacing();
            UserPhoto userPhoto = (UserPhoto) placing.getPlaceable();
            ArrayList<HashMap<String,String>> hashMapsList = getHashMapValuesOfColorsList(colorList);
            userPhoto.setColors(hashMapsList);
        }
    }

    /**
     * Shows the given message with an OK button and no listener.
     */
    @Override
    public void onRecolorFailure(int stringId) {
        AlertDialogFragment newDialog = new AlertDialogFragment(
                getString(stringId), null,
                null, getString(R.string.ok));
        newDialog.setAlertDialogListener(null);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(newDialog, "tag_alert_dilaog_fragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * Wraps each colour as a one-entry map under "hex", lowercased: "FF00AA" becomes {hex=ff00aa}.
     */
    private ArrayList<HashMap<String,String>> getHashMapValuesOfColorsList(ArrayList<String> colorList) {

        ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>(0);

        for (String s : colorList) {
            HashMap<String,String> colorValue = new HashMap<String,String>(1);
            colorValue.put("hex",s.toLowerCase());
            list.add(colorValue);
        }
        return list;
    }

    @Override
        public void onPatternsSearchFailure(int stringId) {
        // -1 is replaced by a generic error string.
        int i = stringId;
        if (i == -1) {
            i = R.string.unknown_error;
        }
        AlertDialogFragment newDialog = new AlertDialogFragment(
                getString(i), null,
                null, getString(R.string.ok));
        newDialog.setAlertDialogListener(null);
        newDialog.show(getFragmentManager(), "tag_alert_dilaog_fragment");
    }

    /**
     * Only hides controls; passing false later does not show them again.
     */
    public void setIsProjectNonEditable(boolean isProjectNonEditable) {
        mRootCanvasView.setIsProjectNonEditable(isProjectNonEditable);
        mIsProjectNonEditable = isProjectNonEditable;
        if (isProjectNonEditable) {
            mDefineRoomBtn.setVisibility(View.GONE);
            mLayoutBtn.setVisibility(View.GONE);
            mDesignBtn.setVisibility(View.GONE);
            mDrawerIconParent.setVisibility(View.GONE);
            mPanelShowHideBtn.setVisibility(View.GONE);
            mPixelationWarningView.setVisibility(View.GONE);
        }
    }

    /**
     * Window position of the panel button, or 0,0 before the view exists; the button must be an
     * ImageView.
     */
    public int[] getDrawerIconPosition() {
        int[] point = new int[2];
        if (getView() != null) {

            ImageView image = (ImageView) mPanelShowHideBtn;
            image.getLocationInWindow(point);
        }
        return point;
    }

    /**
     * Colours and underlines the whole text.
     */
    private void setTextBlueAndUnderlined(TextView view, String text) {
        Spannable spannableText = new SpannableString(text);
        spannableText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new UnderlineSpan(), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableText);
    }

    /**
     * Logs the screen name and starts the order-sample flow.
     */
    public void showOrderSampleDialog() {
        GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_ordersample));
        switchTo2DModeAndShowOrderSample();
    }

    /**
     * For the project placing of a canvas or poster, broadcasts whether resizing is allowed from
     * its lock state.
     */
    private void disableCanvasOrPosterSize(Placing placing) {
        if (placing.getPlaceableType().equals("ProjectPlacing")) {
            if (Project.getInstance().isCanvas() || Project.getInstance().isPoster()) {
                if (placing.isLocked()) {
                    NotificationManager.getInstance().notifyObservers("disable_canvas_poster_resize", null);
                } else {
                    NotificationManager.getInstance().notifyObservers("enable_canvas_poster_resize", null);
                }
            }
        }
    }

    /**
     * Restores the startup scene at minimum size, as a drawer pick would, and resets the slider
     * value.
     */
    private void resetScene() {
        Scene scene = mDesignerActivity.getStartupScene();
        Project.getInstance().setScene(scene);
        Placeable placeable = createPlaceable("Scene", scene);
        placeable = updateScenePlaceableMinDimens(placeable);
        int imageWidth = scene.getImageWidth();
        int imageHeight = scene.getImageHeight();
        Placing placing = createScenePlacing(placeable);
        updateScene(placeable.getImagePath(), placing, imageWidth, imageHeight, true);

        PreferenceManager.getInstance(getActivity()).storeFloatPref("previous_seek_bar_value", 0f);
        updateActionMenuContents(mCurrentCanvasView.getSelectedView());
    }

    /**
     * Window position of the main view, or 0,0 before the view exists.
     */
    private int[] getRootViewPosition() {
        View view = getView();
        int[] viewLocation = new int[2];
        if (view != null) {
            final View mainView = view.findViewById(R.id.main_view_layout);
            mainView.getLocationInWindow(viewLocation);
        }
        return viewLocation;
    }

    /**
     * Used on a 2D/3D switch: closes both menus and hides the wall size option.
     */
    private void hideAllPopupMenus() {
        hideHorizontalMenu();
        hidePopupView();
        mDesignerActivity.showWallSizeOption(false);
    }

    /**
     * Cutout only: Next and Share are enabled while any element exists.
     */
    private void checkForEnablingShareNextButtons() {
        if (Project.getInstance().isCutout()) {
            if (Project.getInstance().isThereAnyElement()) {
                NotificationManager.getInstance().notifyObservers("enableNextShare", null);
            } else {
                NotificationManager.getInstance().notifyObservers("disableNextShare", null);
            }
        }
    }

    /**
     * A poster or canvas in 2D mode is first switched to 3D by broadcasting "invalidate_view" with
     * show_order_sample_view, and onViewModeChanged continues the flow after its resize. A poster
     * or canvas already in 3D, or wallpaper, goes straight on; other categories do nothing.
     */
    private void switchTo2DModeAndShowOrderSample() {
        if (Project.getInstance().isCanvas() || Project.getInstance().isPoster()) {
            if (Project.getInstance().is2DMode()) {
                Project.getInstance().setIs2DMode(false);
                Bundle bundle = new Bundle();
                bundle.putBoolean("show_order_sample_view", true);
                NotificationManager.getInstance().notifyObservers("invalidate_view", bundle);
            } else {
                showOrderSampleView();
            }
        } else if (Project.getInstance().isWallpaper()) {
            showOrderSampleView();
        }
    }

    /**
     * Unsaved changes go through the save dialog first.
     */
    private void showOrderSampleView() {
        if (Project.getInstance().isDirty()) {
            mDesignerActivity.createSaveDialog(R.string.order);
        } else {
            mDesignerActivity.performActionsOnSave(R.string.order);
        }
    }

    /**
     * Accepts a drop only inside the room area and outside the drawer. Returning true for every
     * event keeps this listener receiving the rest of the drag.
     */
    protected class DesignerWallDragEventListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DROP:
                    final int[] wallCanvasPosition = new int[2];
                    mWallCanvasView.getLocationInWindow(wallCanvasPosition);

                    final int[] drawerPosition = mDesignerActivity.getDrawerPosition();
                    final int[] drawerSize = mDesignerActivity.getDrawerSize();

                    // Room area: right of the left wall, left of the right wall, below the top
                    // frame and above the bottom bars, in pixels of the whole window.
                    float minXValue = mLeftWall.getWidth();
                    float maxXValue = getActivity().getWindow().getDecorView().getWidth() - mRightWall.getWidth();
                    float minYValue = mTopView.getHeight();
                    float maxYValue = getActivity().getWindow().getDecorView().getHeight() - mBottomNavBar.getHeight() - mBottomView.getHeight();

                    // Canvas offsets move drop coordinates towards window coordinates; 2D mode
                    // uses none. Example: a left wall 40 px wide rejects x 30 with offset 0.
                    float canvasOffsetX = mWallCanvasView.getX();
                    float canvasOffsetY = mWallCanvasView.getY();

                    float drawerOffsetX = mWallCanvasView.getX();
                    float drawerOffsetY = wallCanvasPosition[1];

                    if (Project.getInstance().is2DMode()) {
                        canvasOffsetX = 0f;
                        canvasOffsetY = 0f;
                        drawerOffsetX = 0f;
                        drawerOffsetY = 0f;
                    }

                    boolean isValidPlaceX = (event.getX() + canvasOffsetX >= minXValue &&
                            event.getX() + canvasOffsetX < maxXValue);
                    boolean isValidPlaceY = (event.getY() + canvasOffsetY >= minYValue &&
                            event.getY() + canvasOffsetY < maxYValue);

                    /* A drop onto the drawer is ignored */
                    boolean isOutsideDrawerX = (event.getX() + drawerOffsetX < drawerPosition[0] ||
                            event.getX() + drawerOffsetX > drawerPosition[0] + drawerSize[0]);

                    boolean isOutsideDrawerY = (event.getY() + drawerOffsetY < drawerPosition[1] ||
                            event.getY() + drawerOffsetY > drawerPosition[1] + drawerSize[1]);
                    // Both axes must be inside the room, and the point outside the drawer on at
                    // least one axis.
                    if (isValidPlaceX && isValidPlaceY && (isOutsideDrawerX || isOutsideDrawerY)) {
                       hideRotateView();
                        addObject(event);
                        checkForEnablingShareNextButtons();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Double-tap handling for placing views; it acts on the current canvas's selection.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * On double tap, Text and WatermarkElement placings open the edit dialog; any other
         * selected placing opens the dialog for setting its size.
         *
         * @param e
         * @return
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Only selections with a placing react.
            if (mCurrentCanvasView.getSelectedView() instanceof ActionMenuItemListener) {
                final ActionMenuItemListener actionMenuItemListener = (ActionMenuItemListener) mCurrentCanvasView.getSelectedView();
                Placing placing = actionMenuItemListener.getPlacing();

                if (TextUtils.equals(placing.getPlaceableType(), "Text") ||
                        TextUtils.equals(placing.getPlaceableType(), "WatermarkElement")) {
                    /* This part of code is executed when user double tap on text element */
                    launchEditDialog();
                } else {
                    /* This part of code is executed when user double tap other than text element */
                    Bundle bundle = getUsablerectOffset();
                    ActionMenuSetSizeDialogFragment setSizeDialog = ActionMenuSetSizeDialogFragment.newInstance(bundle);
                    setSizeDialog.show(mDesignerActivity.getSupportFragmentManager(), "dialog_fragment_tag");
                }
            }
            return true;
        }
    }
}
