package com.hp.wallartsolutions2.designerscreen.ui;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.designerscreen.adapter.PopUpViewAdapter;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasViewContainer;
import com.hp.wallartsolutions2.designerscreen.customview.ScenePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.TiledScenePlacingView;
import com.hp.wallartsolutions2.designerscreen.manager.ActionMenuItemListener;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataContainer;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.model.Text;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;
import com.hp.wallartsolutions2.designerscreen.model.WatermarkElement;

/**
 * Fragment that drives the designer canvas. It reacts to named notifications in update() and
 * routes them to scene, text, watermark, selection and overlay changes on the current canvas.
 */
public class DesignerViewFragment extends Fragment
        implements PlacingView.ViewListener,
                   NotificationManager.Observer,
                   CanvasView.OnPlacingViewSelectedListener,
                   ViewEventHandler,
                   ProjectCanvasViewContainer.ProjectUpdateListener,
                   PopUpViewAdapter.OnActionMenuItemClickListener,
                   View.OnLongClickListener,
                   View.OnClickListener,
                   PatternsDataFetcher.OnPatternDesignSearchListener,
                   RecolorDialogFragment.OnRecolorListener,
                   PlacingView.OnImageLoadListner {

    private RotationOverlayView mRotationOverlayView;
    private ScaleSliderView mSliderView;
    private boolean mShowPixelationWarningView = true;
    private DesignerActivity mDesignerActivity;
    private View mNavigationSelectedView;

    private Scaler mProjectScaler;

    private ProjectCanvasView mProjectCanvasView;
    private boolean mShouldWarnForPixelation;

    private View mPopupPixelationWarning;

    private LinearLayout mDesignBtn;
    private LinearLayout mLayoutBtn;
    private LinearLayout mDefineRoomBtn;

    private CanvasView mCurrentCanvasView;
    private ViewGroup mDesignerRootLayout;

    private FrameLayout mPopupView;

    private SelectionView mSelectionView;

    private ViewGroup mSelectionViewContainer;

    private boolean isStartUpScene() {
        return Project.getInstance().getScene() != null ?
                Project.getInstance().getScene().equals(mDesignerActivity.getStartupScene()) :
                false;
    }

    private void updateScaleSliderViewWarning() {
        if (mSliderView != null && mSliderView.isVisible()) {
            if (mShouldWarnForPixelation) {
                mSliderView.showPixelationWarning(getRecommendedDistanceStringForScaleSlider());
            } else {
                mSliderView.hidePixelationWarning();
            }
        }
    }

    @Override
    public void update(String notificationName, Bundle data) {
        if (TextUtils.equals(notificationName, "designer_drawer_item_clicked")) {
            if (data != null) {
                int mode =
                        data.getInt("drawer_mode");
                String itemId = data.getString("designer_drawer_clicked_item_id");
                String type = data.getString("designer_drawer_clicked_item_type");

                // The int from the bundle is used as an enum ordinal. A missing key reads as 0,
                // the first constant, and a value outside the enum's range throws
                // ArrayIndexOutOfBoundsException.
                DesignerDrawerAdapter.DesignerDrawerType designerDrawerMode =
                        DesignerDrawerAdapter.DesignerDrawerType.values()[mode];
                switch (designerDrawerMode) {
                    case BACKGROUND:
                    case PATTERNS: {
                        Placeable placeable = null;
                        Placing placing = null;
                        int imageWidth = 0;
                        int imageHeight = 0;

                        // An empty or null type does nothing, so the scene, slider value and
                        // warning flag keep their old state.
                        if (!TextUtils.isEmpty(type)) {
                            if (TextUtils.equals(type, "Scene")) {
                                Scene scene = mDesignerActivity.getSceneFromId(itemId);
                                Project.getInstance().setScene(scene);
                                placeable = createPlaceable(type, scene);
                                // The project's minimum scene size must be applied before
                                // createScenePlacing, because that method copies the placeable's
                                // width and height into the new placing.
                                placeable = updateScenePlaceableMinDimens(placeable);
                                // The layout uses the image's own pixel size, not the minimum
                                // scene size that was just set on the placeable.
                                imageWidth = scene.getImageWidth();
                                imageHeight = scene.getImageHeight();
                                placing = createScenePlacing(placeable);
                            } else if (TextUtils.equals(type, "UserPhoto")) {
                                UserPhoto userPhoto = null;
                                // In a pattern-design theme the selected pattern's photo is
                                // preferred. The activity lookup is only a fallback when that
                                // returns null.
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
                                // The type must be set before createScenePlacing, which reads
                                // getType() as the placing's placeable type.
                                userPhoto.setType(type);
                                placing = createScenePlacing(userPhoto);
                                // Source fields are added after the placing exists. Photos from
                                // other sources leave those fields untouched.
                                setPlacingParams(placing, userPhoto);
                            }
                            // True marks a scene replaced from the drawer, so pattern designs get
                            // an initial scale factor instead of a restored one.
                            updateScene(placeable.getImagePath(), placing, imageWidth, imageHeight, true);
                            // A new scene starts with the stored slider value reset to 0.
                            PreferenceManager.getInstance(getActivity())
                                             .storeFloatPref("previous_seek_bar_value", 0.0F);
                            updateActionMenuContents(mCurrentCanvasView.getSelectedView());
                            // Re-arms the pixelation warning for the new scene.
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
            boolean value = data.getBoolean("show_hide_drawer");
            showDrawerOpeningBtn(value);
        } else if (TextUtils.equals(notificationName, "size_change")) {
            // The popup is hidden even when no data arrives.
            mPopupView.setVisibility(View.GONE);
            if (data != null) {
                View selectedView = mCurrentCanvasView.getSelectedView();
                if (selectedView instanceof ActionMenuItemListener) {
                    Placing placing = ((ActionMenuItemListener) selectedView).getPlacing();

                    // The bundle gives left, top, width and height. The rect needs right and
                    // bottom, e.g. x=10, y=20, w=100, h=50 gives (10, 20, 110, 70). Missing keys
                    // read as 0.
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
            View view = mCurrentCanvasView.getSelectedView();
            if (view != null) {
                mCurrentCanvasView.removeView(view);
                removeSelectionOverlay();
                removeRotationOverlayView();
            }
        } else if (TextUtils.equals(notificationName, "locked_state_changed")) {
            if (data != null) {
                boolean isLocked = data.getBoolean("locked_state");
                // A locked object hides the resize knobs on both the selection and the rotation
                // overlays.
                mSelectionView.setShouldShowSelectionKnobs(!isLocked);
                mRotationOverlayView.setShouldDrawKnobs(!isLocked);
            }
        } else if (TextUtils.equals(notificationName, "invalidate_canvas_grid")) {
            // The scaler is refreshed before the warning and grid views are redrawn.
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
            mNavigationSelectedView.setSelected(false);
        } else if (TextUtils.equals(notificationName, "next_layout_click")) {
            // Simulating a tap reuses the button's own click handling.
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
     * Tags a placing with the photo's source. A null photo, or one that is not Fotolia, pattern or
     * Instagram, leaves the placing unchanged. The media id falls back to the numeric id as a
     * string, and the placeable id is cleared in every handled branch. The Fotolia branch does not
     * set recolorable.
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
     * Mutates the given placeable in place and returns that same object.
     */
    public Placeable updateScenePlaceableMinDimens(Placeable scene) {
        float projectWidth = Project.getInstance().minimumSceneWidth();
        float projectHeight = Project.getInstance().minimumSceneHeight();

        scene.setWidth(projectWidth);
        scene.setHeight(projectHeight);

        return scene;
    }

    /**
     * Overlays are removed and mode, offsets and touch mode are applied at once. Project-mode
     * switching and resizing run 100 ms later on this thread's looper. The flag is final so the
     * handler can capture it.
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
     * If no placing exists for this watermark id, one is created at the centre of the usable rect.
     * For example, left 100 and width 800 give x = 500. Otherwise the selected view is reused, so
     * it must be the PlacingView for this watermark.
     */
    private void addWatermarkObject(WatermarkElement watermark) {
        Project project = Project.getInstance();
        Placing placing = project.getProjectPlacingByPlaceableId(watermark.getId());

        final PlacingView placingView;
        if (placing == null) {
            RectF rect = mProjectScaler.getUsableRect();
            int xPos = (int) (rect.left + rect.width() / 2.0F);
            int yPos = (int) (rect.top + rect.height() / 2.0F);
            // The new placing goes on top: one above the current count.
            int zIndex = project.getPlacingsCount() + 1;
            placing = createPlacing("WatermarkElement", watermark.getId(),
                                    watermark.getWidth(), watermark.getHeight(), "Project",
                                    project.getId(), xPos, yPos, zIndex);
            placing.setPlaceable(watermark);
            // The count is read before addPlacing, so the view index is one less than zIndex.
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
        // Both new and edited text placings are flagged for repositioning. Watermarks are not.
        placing.setNeedsReposition(true);
        setSelectedViewInProjectCanvasView(placingView);
    }

    /**
     * The placeable must implement Placeable or the cast throws. Scenes sit at (0, 0) with z-index
     * 1. The tiled-mode call may return a different placing, so its result is the one stored and
     * returned.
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

    private void updateScene(String url, Placing placing, int sceneWidth, int sceneHeight,
                             boolean isMinDimenSceneReplacedByDragDrop) {
        ScenePlacingView placingView;
        // The tiled flag on the placing picks the view class.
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

        // The view is added to the canvas before its state, image, size and movement limits are
        // set up.
        mProjectCanvasView.addScene(placingView);
        placingView.setCurrentState();
        placingView.initViewWithUrl(url, null);
        placingView.resizeView();
        placingView.updateSceneMovementLimit();
        // Dummy user photos skip scale setup.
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
     * False only for a dummy UserPhoto. Every other placeable counts as valid.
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
     * Returns the view's rect in project-canvas coordinates, from the difference of screen
     * positions. For example, a view at screen (300, 400) on a canvas at (100, 150) gives left
     * 200, top 250.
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
     * getX/getY are relative to the current canvas. The rect is shifted to screen coordinates,
     * then into the selection container's coordinates. For example, y=50 on a canvas at screen
     * y=200 in a container at y=100 gives top 150.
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
     * getX/getY are relative to the root layout's parent, not the screen.
     */
    private RectF calculateScreenRect() {
        RectF screenRect = new RectF();
        screenRect.set(mDesignerRootLayout.getX(), mDesignerRootLayout.getY(),
                       mDesignerRootLayout.getX() + mDesignerRootLayout.getWidth(),
                       mDesignerRootLayout.getY() + mDesignerRootLayout.getHeight());
        return screenRect;
    }

    private RectF calculateDesignerScreenRect() {
        RectF screenRect = new RectF();
        screenRect.set(mDesignerActivity.mMainLayoutContainer.getX(), mDesignerActivity.mMainLayoutContainer.getY(),
                mDesignerActivity.mMainLayoutContainer.getX() + mDesignerActivity.mMainLayoutContainer.getWidth(),
                mDesignerActivity.mMainLayoutContainer.getY() + mDesignerActivity.mMainLayoutContainer.getHeight());
        return screenRect;
    }

    /**
     * Maps a placing to a display label. Placeable type is checked first, then user photo type,
     * then the project placing. Anything else falls through to the exclusion-zone labels.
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
            // A project placing is labelled canvas only for the "canvas" category. Any other
            // category is labelled wall poster.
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
     * An unrecognised type is returned unchanged, not translated.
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
}
