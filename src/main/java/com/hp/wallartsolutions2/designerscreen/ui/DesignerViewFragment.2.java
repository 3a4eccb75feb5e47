package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.ToolTipPopupWindow;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.designerscreen.adapter.PopUpViewAdapter;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasGridView;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.DecalPlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.OrderSampleView;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasViewContainer;
import com.hp.wallartsolutions2.designerscreen.customview.RootCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ScaleWarningView;
import com.hp.wallartsolutions2.designerscreen.customview.SizeLabelOverlay;
import com.hp.wallartsolutions2.designerscreen.customview.WallCanvasView;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.Element;
import com.hp.wallartsolutions2.designerscreen.model.FotoliaAttributes;
import com.hp.wallartsolutions2.designerscreen.model.Patterns;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;
import java.util.List;

/**
 * The designer canvas screen. It handles selection overlays, placings loaded from the shared
 * Project, and app notifications that are registered per view lifetime.
 */
public class DesignerViewFragment extends Fragment implements PlacingView.ViewListener, NotificationManager.Observer,
        CanvasView.OnPlacingViewSelectedListener, ViewEventHandler, ProjectCanvasViewContainer.ProjectUpdateListener, PopUpViewAdapter.OnActionMenuItemClickListener,
        View.OnLongClickListener, View.OnClickListener, PatternsDataFetcher.OnPatternDesignSearchListener,
        RecolorDialogFragment.OnRecolorListener, PlacingView.OnImageLoadListner {

    private static final String TAG = DesignerViewFragment.class.getSimpleName();

    private ProjectCanvasViewContainer mProjectCanvasViewContainer;
    private ProjectCanvasView mProjectCanvasView;
    private WallCanvasView mWallCanvasView;
    private RootCanvasView mRootCanvasView;
    private CanvasGridView mCanvasGridView;
    private ScaleWarningView mScaleWarningView;
    private OrderSampleView mOrderSampleView;
    private RelativeLayout mWallpaper3DRoomView;

    private RotationOverlayView mRotationOverlayView;

    private ViewGroup mDesignerRootLayout;
    private FrameLayout mPopupView;
    private Scaler mProjectScaler;
    private Scaler mWallScaler;
    private ViewGroup mMainContainerLayout;

    private RelativeLayout mHorizontalMenu;
    private ImageButton mShowDrawerBtn;
    private CanvasView mCurrentCanvasView;
    private SizeLabelOverlay mSizeLabelOverlay;
    private SelectedKnobDrawingView mSelectedKnobDrawingView;
    private boolean mIsSelectedKnobDrawingViewAdded;
    /*
    This countainer is used for getting reference of project coordinate system and saftly adding
    selection view on top of selected view
    */
    private ViewGroup mSelectionViewContainer;

    /**
     * Views are resized before the size change is passed on, so the handler sees the new layout.
     */
    private ICanvasViewSizeChangedListener mWallCanvasSizeChangedListener = new ICanvasViewSizeChangedListener() {
        @Override
        public void onSizeChanged() {
            resizeViews();
            DesignerViewFragment.this.onSizeChanged(null);
        }
    };

    private SelectionView mSelectionView;

    /**
     * These flags track whether each overlay is currently attached, because the add and remove
     * methods rely on them rather than on the view's parent.
     */
    private boolean mSelectionOverlayAdded = false;
    private boolean mIsOverlayAdded = false;
    private DesignerWallDragEventListener mDragListener;
    private GestureDetector mGestureListener;

    private View mPopupPixelationWarning;
    private View mPixelationWarningView;

    private TextView mPixelationWarningTextView;
    private TextView mOrderSampleTextView1;
    private TextView mOrderSampleTextView2;
    private View mOrderSampleBtn;
    private View mOrderSampleParentLayout;
    /**
     * The close button and the cancel text share this listener, and both act as a back press.
     */
    private OnClickListener mOrderSampleCancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };
    private DesignerActivity mDesignerActivity;
    private boolean mShowPixelationWarningView = true;

    private View mDrawerIconParent;
    private View mNavigationBtnParent;

    /**
     * The overlay is only shown for the wall-level container, which uses the wall scaler's rect,
     * or for a decal, which uses the project scaler's root-referenced rect. Any other selection,
     * or a null overlay, does nothing.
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
     * Unlike addSizeLabelOverlay, this does not check mSizeLabelOverlay for null.
     */
    private void removeSizeLabelOverlay() {
        mCurrentCanvasView.removeView(mSizeLabelOverlay);
        mSizeLabelOverlay.resetLabelBackground();

    }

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

        // Returning false reports the long press as not consumed, even after a tooltip is shown.
        return false;
    }

    private void showToolTipWindow(View view, String header, String description) {
        ToolTipPopupWindow toolTip = new ToolTipPopupWindow(getActivity(), description, header, R.layout.tooltip_layout);
        toolTip.show(view);
    }

    /**
     * The flag stops a second addView, which Android rejects for a view that already has a parent.
     */
    private void addSelectionOverlay() {
        if (mSelectionView != null && !mSelectionOverlayAdded && mSelectionViewContainer != null) {
            mSelectionViewContainer.addView(mSelectionView);
            mSelectionOverlayAdded = true;
        }
    }

    /**
     * Removal also clears the selected flag on the project canvas's selected view. It uses
     * mProjectCanvasView even when another canvas is current.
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
        // The host must be a DesignerActivity; any other activity fails this cast.
        mDesignerActivity = (DesignerActivity) activity;
    }

    /**
     * The flag keeps repeated add and remove calls from touching the container twice.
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
     * This needs a selected view on mCurrentCanvasView and a non-null mSelectionView. The rect,
     * rotation and touched knob are copied once, when the view is added, and are not refreshed
     * while it stays attached.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers are registered here and removed in cleanUp from onDestroyView, so each pair
        // spans one view lifetime.
        registerForEvents();
        mGestureListener = new GestureDetector(getActivity(), new GestureListener());

    }

    /**
     * onNotify must handle exactly these event names; renaming one here without changing the
     * sender silently stops delivery.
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
        // Listeners are dropped before the superclass tears the view down.
        cleanUp();
        super.onDestroyView();
    }

    private void showDrawerOpeningBtn(boolean show) {
        if (show) {
            mShowDrawerBtn.setVisibility(View.VISIBLE);
        } else {
            mShowDrawerBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Besides unregistering, this empties the shared pattern container, which later lookups in
     * initWallpaperProject depend on.
     */
    private void cleanUp() {
        NotificationManager.getInstance().removeObserver(this);

        PatternsDataContainer.getInstance().cleanup();
    }


    /**
     * mPopupView must be looked up before the pixelation warning that sits inside it. The
     * blue-underline styling reuses the text already set in the layout.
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


        // Dismissing the warning also clears mShowPixelationWarningView, which records that the
        // user closed it.
        view.findViewById(R.id.pixelation_warning_close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPixelationWarningView.setVisibility(View.GONE);
                mShowPixelationWarningView = false;

            }
        });


    }

    /**
     * The underline covers the whole localized "cancel" string.
     */
    private void setCancelBtnTextAsUnderlined(TextView cancelBtn) {
        String updateText = getString(R.string.cancel);
        SpannableString spannableString = new SpannableString(updateText);
        spannableString.setSpan(new UnderlineSpan(), 0, updateText.length(), 0);
        cancelBtn.setText(spannableString);
    }

    /**
     * Only overflow past the bottom of the designer layout is corrected; top, left and right
     * overflow are left as is. For example, a layout bottom of 1000 and a popup bottom of 1080
     * give a diff of -80, which raises the popup by 80 px. A popup taller than the layout ends up
     * sticking out at the top.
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
     * mDragListener is read here, so it must be assigned before this runs, or a null drag listener
     * is installed.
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
     * This builds views for every project placing in list order. A placing of an unknown type, or
     * whose scene or element lookup returns null, gets no view and no error.
     */
    private void initWallpaperProject() {

        Project project = Project.getInstance();
        List<Placing> placings = project.getPlacings();
        for (Placing placing : placings) {
            if (TextUtils.equals(placing.getPlaceableType(), "Scene")) {
                Scene scene;
                BaseContentModel currentScene = project.getScene();
                // The project's current scene is reused when its id matches, and only otherwise
                // looked up. A looked-up scene replaces the project scene only when it is found.
                if (currentScene instanceof Scene && currentScene.getId().equals(placing.getPlaceableId())) {
                    scene = (Scene) currentScene;
                } else {
                    //Get the scene from its id
                    scene = mDesignerActivity.getSceneFromId(String.valueOf(placing.getPlaceableId()));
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

                // The activity's photos are checked first, then the pattern container. The pattern
                // container is emptied in cleanUp, so patterns only resolve while this view is
                // alive.
                UserPhoto userPhoto = mDesignerActivity.getUserPhotoFromId(String.valueOf(id));

                // might be pattern photo, so check in pattern container
                userPhoto = (userPhoto == null ? PatternsDataContainer.getInstance().getUserPhotoForSelectedPattern(
                        String.valueOf(id)) : userPhoto);


                // This is the view index the canvas view is expected to sit at. indexOf matches by
                // equals, so equal placings all map to the first matching index.
                int viewIndex = project.getPlacings().indexOf(placing);
                if (userPhoto != null) {
                    // A placeholder is added at the same index even when the photo is unknown, so
                    // later placings keep their positions. The download replaces it afterwards.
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
     * The placeholder has an empty image path and a 0×0 size, so a scene placeholder reaches
     * updateScene with width and height 0.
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
     * A null photo does nothing. The Fotolia flag is only ever set here, never cleared. Only
     * "UserPhotoScene" replaces the project scene; any other type, including null, is added as an
     * element at viewIndex.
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
     * Fetches the real photo for a placeholder added by initWallpaperProject. On success the
     * placeholder is swapped for the parsed photo at the same viewIndex. On failure only a log
     * line is written, so the 0×0 placeholder stays in place.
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
                            // A Fotolia error shows a dialog, but the photo is still added further
                            // down without the Fotolia attributes applied.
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
                    // Pattern photos are kept out of the activity's downloaded list; every other
                    // source, including a null one, goes in.
                    if (!userPhoto.isPattern()) {
                        mDesignerActivity.addDownloadedUserPhoto(userPhoto);
                    }
                    // This removes whatever view sits at viewIndex in mProjectCanvasView, so it
                    // relies on the placeholder still being at that index when the response
                    // arrives. Scene placeholders are not removed here.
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
}
