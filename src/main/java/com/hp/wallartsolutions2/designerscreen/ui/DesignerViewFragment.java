package com.hp.wallartsolutions2.designerscreen.ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.PopUpViewAdapter;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasGridView;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.MeasurementView;
import com.hp.wallartsolutions2.designerscreen.customview.OrderSampleView;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasViewContainer;
import com.hp.wallartsolutions2.designerscreen.customview.RootCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ScaleWarningView;
import com.hp.wallartsolutions2.designerscreen.customview.SizeLabelOverlay;
import com.hp.wallartsolutions2.designerscreen.customview.WallCanvasView;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.ActionMenu;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.model.Store;

import java.util.ArrayList;

/**
 * Fragment hosting the designer canvas, its overlays, the bottom navigation bar and the
 * order-sample preview. It registers itself as the listener for placing views, canvas selection,
 * action menus, pattern search and recolor events.
 */
public class DesignerViewFragment extends Fragment implements PlacingView.ViewListener, NotificationManager.Observer,
        CanvasView.OnPlacingViewSelectedListener, ViewEventHandler, ProjectCanvasViewContainer.ProjectUpdateListener,
        PopUpViewAdapter.OnActionMenuItemClickListener, View.OnLongClickListener, View.OnClickListener,
        PatternsDataFetcher.OnPatternDesignSearchListener, RecolorDialogFragment.OnRecolorListener, PlacingView.OnImageLoadListner {
    private static final String TAG = DesignerViewFragment.class.getSimpleName();

    private WallCanvasView mWallCanvasView;
    private boolean mShouldUpdateProjectCanvasDimen;
    private Scaler mWallScaler;
    private MeasurementView mMeasurementView;
    private ImageButton mShowDrawerBtn;
    private View mDrawerIconParent;
    private SizeLabelOverlay mSizeLabelOverlay;
    private LinearLayout mDefineRoomBtn;
    private LinearLayout mLayoutBtn;
    private LinearLayout mDesignBtn;
    private View mNavigationSelectedView;
    private View mNavigationBtnParent;
    private PopUpViewAdapter mActionMenuAdapter;
    private CanvasGridView mCanvasGridView;
    private CanvasView mCurrentCanvasView;
    private DesignerViewMode mCurrentViewMode;
    private ViewGroup mDesignerRootLayout;
    private RelativeLayout mHorizontalMenu;
    private View mHorizontalMenuArrowLeft;
    private View mHorizontalMenuArrowRight;
    private RecyclerView mHorizontalMenuList;
    private ViewGroup mMainContainerLayout;
    private View mPanelShowHideBtn;
    private TextView mPixelationWarningTextView;
    private View mPixelationWarningView;
    private View mPopupPixelationWarning;
    private FrameLayout mPopupView;
    private CanvasView mPreviousCanvasView;
    private ProjectCanvasView mProjectCanvasView;
    private ProjectCanvasViewContainer mProjectCanvasViewContainer;
    private Scaler mProjectScaler;
    private RootCanvasView mRootCanvasView;
    private RotationOverlayView mRotationOverlayView;
    private ScaleWarningView mScaleWarningView;
    private SelectedKnobDrawingView mSelectedKnobDrawingView;
    private ScaleSliderView mSliderView;

    private enum DesignerViewMode {
        WALLPAAPER,
        CANVAS_POSTER_TWO_DIMENSION,
        CANVAS_POSTER_THREE_DIMENSION,
        DECAL_TWO_DIMENSION,
        DECAL_THREE_DIMENSION
    }

    private ICanvasViewSizeChangedListener mWallCanvasSizeChangedListener = new ICanvasViewSizeChangedListener() {

        @Override
        public void onSizeChanged() {

            // Views are resized before the size-change handler runs, and that handler is given no
            // view.
            resizeViews();
            DesignerViewFragment.this.onSizeChanged(null);

        }
    };

    /**
     * Listener for canvas view size changes
     */
    public interface ICanvasViewSizeChangedListener {
        public void onSizeChanged();
    }

    private SelectionView mSelectionView;
    private ViewGroup mSelectionViewContainer;
    private boolean mSelectionOverlayAdded = false;
    private boolean mIsOverlayAdded = false;
    private boolean mIsSelectedKnobDrawingViewAdded;
    private ICanvasViewSizeChangedListener mProjectCanvasSizeChangedListener = new ICanvasViewSizeChangedListener() {

        @Override
        public void onSizeChanged() {

            // Acts only while the flag is set and then clears it, so one request causes one mode
            // switch and resize.
            if (mShouldUpdateProjectCanvasDimen) {

                switchCanvasProjectMode();
                resizeViews();
                mShouldUpdateProjectCanvasDimen = false;
            }
        }
    };
    private View.OnClickListener mShowDrawerBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The event name must match the name observers listen for.
            NotificationManager.getInstance().notifyObservers("show_drawer", null);
        }
    };
    private boolean mIsProjectNonEditable;
    private static final String EXCLUDE_FROM_CACHE = "exclusion_zone_view";
    private float mPrevTouchX;
    private float mPrevTouchY;
    private RelativeLayout mWallpaper3DRoomView;
    private ArrayList<ActionMenu> mActionMenuList;
    private RecyclerView mActionMenuListView;
    private View mTopView;
    private View mBottomView;
    private View mBottomNavBar;
    private View mLeftWall;
    private View mRightWall;
    private View.OnClickListener mObjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private View.OnClickListener mRotateLayoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View selectedView = mCurrentCanvasView.getSelectedView();
            Placing placing = getPlacingBasedOnView();
            EditText rotationValue = (EditText) mDesignerActivity.mRotateViewLayout.findViewById(R.id.rotationValue);
            String dummy = rotationValue.getText().toString();
            // Everything from the first degree sign onward is dropped, so "45°" is parsed as "45".
            int dummyArrt = dummy.indexOf('\u00B0');
            if (dummyArrt > -1) {
                dummy = dummy.substring(0, dummyArrt);
            }
            // If the field holds no usable number, the placing's stored angle is the base for the
            // ±1 steps.
            float rotate = placing.getAngle();
            if (isANumber(dummy)) {
                rotate = MathUtility.convertStringToFloat(dummy);
            }
            switch (v.getId()) {
                case R.id.imageView_close:
                    hideRotateView();
                    break;

                case R.id.rotateLeftImageView:
                    ((Rotatable) selectedView).onRotateBy(-90);
                    mSelectionView.rotateBy(-90);
                    // The text is refreshed from the placing's angle read after the 90° rotation,
                    // not from the edited field value.
                    rotationValue.setText(MathUtility.getFormattedFloat(placing.getAngle()) +
                            "\u00B0");
                    setDirty();
                    break;

                case R.id.rotateRightImageView:
                    ((Rotatable) selectedView).onRotateBy(90);
                    mSelectionView.rotateBy(90);
                    rotationValue.setText(MathUtility.getFormattedFloat(placing.getAngle()) +
                            "\u00B0");
                    setDirty();
                    break;

                case R.id.increaseRotationValue:
                    // The +360 keeps the result non-negative, because Java's % keeps the sign of
                    // the left operand. For example, 359 + 1 gives 0, and 0 - 1 gives 359 rather
                    // than -1.
                    rotate = (rotate + 1 + 360) % 360;
                    rotationValue.setText(MathUtility.getFormattedFloat(rotate) + "\u00B0");
                    // The field shows the angle as typed, but the view receives its complement.
                    // For example, a shown 30° is passed as (360 - 30) % 360 = 330, and a shown 0°
                    // is passed as 0, not 360.
                    rotate = (360 - rotate) % 360;
                    ((Rotatable) selectedView).onRotate(rotate);
                    mSelectionView.rotate(rotate);
                    setDirty();
                    break;

                case R.id.decreaseRotationValue:
                    // Same wrap as the increase case. An angle of 0 becomes 359, which is then
                    // passed on as 1.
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
    private View.OnClickListener mOrderSampleCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling the sample order acts like the back key.
            getActivity().onBackPressed();
        }
    };
    private boolean mShowPixelationWarningView = true;
    private boolean mShouldWarnForPixelation;
    private boolean mIsInPreviewMode;
    private View mOrderSampleBtn;
    private DesignerWallDragEventListener mDragListener;
    private TextView mOrderSampleTextView1;
    private TextView mOrderSampleTextView2;
    private View mOrderSampleParentLayout;
    private OrderSampleView mOrderSampleView;
    private GestureDetector mGestureListener;
    private DesignerActivity mDesignerActivity;
    @Override
    public void onImageLoadComplete() {

        // Re-applies the current selection once an image has loaded.
        if (mCurrentCanvasView != null) {

            setSelectedViewInProjectCanvasView(mCurrentCanvasView.getSelectedView());
        }
    }

    private void setSelectedViewInProjectCanvasView(View placingView) {

        if (mProjectCanvasView != null && placingView != null) {
            // The old selection is cleared before the new one is set. A null view leaves the
            // selection unchanged.
            mProjectCanvasView.deslectSelectedView();
            mProjectCanvasView.setSelectedView(placingView);
        }
    }

    /**
     * Returns false for blank text and for a lone "." (both checked after trimming). Any other
     * text is passed to the float conversion as is.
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
        mDragListener = new DesignerWallDragEventListener();
    }

    public void setMainContainerLayout(ViewGroup mainContainerLayout) {
        this.mMainContainerLayout = mainContainerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRotationOverlayView = (RotationOverlayView) inflater.inflate(R.layout.overlay, null);
        if (mRotationOverlayView != null) {
            mRotationOverlayView.setViewEventHandler(this);
        }

        mSelectedKnobDrawingView = (SelectedKnobDrawingView) inflater.inflate(R.layout
                .selected_knob_drawing_layout, null);

        //Root canvasview object
        View rootCanvasView = inflater.inflate(R.layout.dd_designer_wall_layout, container);

        //initializing views
        initializeViews(rootCanvasView);
        // mWallpaper3DRoomView must already be set here; this method does not assign it.
        mLeftWall = mWallpaper3DRoomView.findViewById(R.id.left_wall);
        mRightWall = mWallpaper3DRoomView.findViewById(R.id.right_wall);
        mTopView = mWallpaper3DRoomView.findViewById(R.id.designer_frame_hor_top);
        mBottomView = mWallpaper3DRoomView.findViewById(R.id.designer_frame_hor_bottom);
        mBottomNavBar = rootCanvasView.findViewById(R.id.bottom_bar);
        if (rootCanvasView != null) {
            mSelectionViewContainer = (ViewGroup) rootCanvasView.findViewById(R.id.selection_view_container);
        }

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

        mDefineRoomBtn = (LinearLayout) rootCanvasView.findViewById(R.id.btn_define_room);
        mLayoutBtn = (LinearLayout) rootCanvasView.findViewById(R.id.btn_layout);
        mDesignBtn = (LinearLayout) rootCanvasView.findViewById(R.id.btn_design);
        mPanelShowHideBtn = rootCanvasView.findViewById(R.id.panel_btn);
        // The define-room button becomes the default selected navigation view before the click
        // listeners are attached.
        setDrawerShowBtn(rootCanvasView);
        setBottomNavButton();

        return rootCanvasView;
    }

    public void setUpNavigationButtonsBasedOnProjectCategory() {
        View view = getView();
        String projectCategory = Project.getInstance().getCategory();
        // An empty category leaves the titles unchanged and also skips the room-layout check. An
        // unknown category keeps the current titles but still runs that check.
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

    private void hideRoomLayoutOption(View rootView) {
        // Without room-layout support, the middle button is hidden and the design button takes the
        // two-button background.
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

    public void setBottomNavLogo(String iconUrl) {
        if (getView() != null) {
            CustomNetworkImageView icon = (CustomNetworkImageView) getView().findViewById(R.id.icon_store);
            ProgressBar iconImageProgress = (ProgressBar) getView().findViewById(R.id.icon_image_progress);
            // An empty or null URL leaves the store icon as it is.
            if (!TextUtils.isEmpty(iconUrl)) {
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                icon.setAdjustViewBounds(true);
                icon.downloadAndSetImage(iconUrl, iconImageProgress, -1, -1, false);
            }
        }
    }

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
     * The selected reference changes only for the flag that is true. If all flags are false, every
     * button is deselected but the last reference is kept.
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

    private void setDrawerShowBtn(View rootCanvasView) {
        mNavigationSelectedView = rootCanvasView.findViewById(R.id.btn_define_room);
        mPanelShowHideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager.getInstance().notifyObservers("show_drawer", null);
                // Reopening the drawer re-marks the navigation button that was last selected.
                mNavigationSelectedView.setSelected(true);
            }
        });
    }



    /**
     * Preview mode hides the drawer icon and the navigation bar, closes the drawer and locks the
     * artwork. Leaving it restores them and unlocks the artwork.
     */
    public void showOrderSamplePreviewView(boolean isShowOrderSampleView) {
        if (isShowOrderSampleView) {
            mIsInPreviewMode = true;
            mOrderSampleParentLayout.setVisibility(View.VISIBLE);
            mDrawerIconParent.setVisibility(View.INVISIBLE);
            mNavigationBtnParent.setVisibility(View.INVISIBLE);
            NotificationManager.getInstance().notifyObservers("hide_drawer", null);
            lockCanvasView();
            // The sample window is computed 100 ms later on the Looper of the calling thread, so
            // this must be called from a thread that has one.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mProjectCanvasView.setSelectedView(null);
                    mOrderSampleView.setVisibility(View.VISIBLE);
                    RectF outerSelectionRect = mProjectScaler.getUsableRectUsingRootReference();

                    // Store sample-window sizes are in inches and are turned into pixels with the
                    // project scale.
                    float pixelsPerInch = mProjectScaler.pixelsPerInch();
                    float sampleWindowWidth = Store.getInstance().getSampleWindowWidth() * pixelsPerInch;
                    float sampleWindowHeight = Store.getInstance().getSampleWindowHeight() * pixelsPerInch;
                    Project project = Project.getInstance();
                    // For a canvas or poster no larger than the sample window in a dimension, the
                    // window in that dimension becomes half the project size. For example, a 10 in
                    // wide project with a 12 in window at 20 px/in gives 5 × 20 = 100 px instead
                    // of 240.
                    if (project.isCanvas() || project.isPoster()) {
                        if (project.getWidth() <= Store.getInstance().getSampleWindowWidth()) {
                            sampleWindowWidth = (project.getWidth() / 2) * pixelsPerInch;
                        }
                        if (project.getHeight() <= Store.getInstance().getSampleWindowHeight()) {
                            sampleWindowHeight = (project.getHeight() / 2) * pixelsPerInch;
                        }
                    }
                    // Centres the inner window in the usable rect. For example, left 50, width 400
                    // and a window of 100 give x = 50 + 200 - 50 = 200.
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

    private void lockCanvasView() {
        // Only canvas and poster projects are locked. Their first child is treated as the artwork
        // and is selected before it is locked.
        if (mProjectCanvasView != null && (Project.getInstance().isCanvas() || Project.getInstance().isPoster())) {
            View posterCanvasView = mProjectCanvasView.getChildAt(0);
            if (posterCanvasView != null) {
                mProjectCanvasView.setSelectedView(posterCanvasView);
                PlacingView placingView = (PlacingView) mProjectCanvasView.getSelectedView();
                // The lock is toggled only when the placing is unlocked, so repeated calls leave
                // it locked. The measurement overlay is removed whenever the lock changes.
                if (placingView != null && !placingView.getPlacing().isLocked()) {
                    placingView.toggleLockState();
                    removeMeasurementOverlay();
                }
            }
        }
    }

    private void unlockCanvasView() {
        if (mProjectCanvasView != null && (Project.getInstance().isCanvas() || Project.getInstance().isPoster())) {
            View posterCanvasView = mProjectCanvasView.getChildAt(0);
            if (posterCanvasView != null) {
                mProjectCanvasView.setSelectedView(posterCanvasView);
                PlacingView placingView = (PlacingView) mProjectCanvasView.getSelectedView();
                // Mirror of lockCanvasView: the lock is toggled only when the placing is locked,
                // so repeated calls leave it unlocked.
                if (placingView != null && placingView.getPlacing().isLocked()) {
                    placingView.toggleLockState();
                    removeMeasurementOverlay();
                }
            }
        }
    }

    private void hideSampleOrderOption() {
        mOrderSampleTextView1.setVisibility(View.GONE);
        mOrderSampleTextView2.setVisibility(View.GONE);
    }

    private void showSampleOrderOption() {
        mOrderSampleTextView1.setVisibility(View.VISIBLE);
        mOrderSampleTextView2.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the sample window in inches relative to the top-left of the usable rect. The RectF's
     * right and bottom fields hold the width and height, not edge positions.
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

    private void addMeasurementOverlay() {
        if (mMeasurementView != null) {
            // Removes the overlay first so that it is never added twice to the current canvas.
            // mCurrentCanvasView must be non-null here.
            if (mCurrentCanvasView.indexOfChild(mMeasurementView) != -1) {
                removeMeasurementOverlay();
            }
            mCurrentCanvasView.addView(mMeasurementView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            // The overlay's parameters are set after it has been attached to the canvas.
            setMeasumentViewParams();
        }
    }

    private void removeMeasurementOverlay() {
        if (mCurrentCanvasView != null) {
            mCurrentCanvasView.removeView(mMeasurementView);
        }
    }

}
