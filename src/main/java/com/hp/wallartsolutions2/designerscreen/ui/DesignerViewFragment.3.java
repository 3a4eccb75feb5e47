package com.hp.wallartsolutions2.designerscreen.ui;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.designerscreen.adapter.PopUpViewAdapter;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasGridView;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasViewContainer;
import com.hp.wallartsolutions2.designerscreen.customview.RootCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ScaleWarningView;
import com.hp.wallartsolutions2.designerscreen.customview.WallCanvasView;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.manager.TextElementFetcher;
import com.hp.wallartsolutions2.designerscreen.manager.WatermarkElementFetcher;
import com.hp.wallartsolutions2.designerscreen.model.FixturesFurnitures;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.model.Text;
import com.hp.wallartsolutions2.designerscreen.model.WatermarkElement;

import java.util.ArrayList;
import java.util.List;

public class DesignerViewFragment extends Fragment implements PlacingView.ViewListener, NotificationManager.Observer, CanvasView.OnPlacingViewSelectedListener, ViewEventHandler, ProjectCanvasViewContainer.ProjectUpdateListener, PopUpViewAdapter.OnActionMenuItemClickListener, View.OnLongClickListener, View.OnClickListener, PatternsDataFetcher.OnPatternDesignSearchListener, RecolorDialogFragment.OnRecolorListener, PlacingView.OnImageLoadListner {

    private ProjectCanvasViewContainer mProjectCanvasViewContainer;
    private ProjectCanvasView mProjectCanvasView;
    private WallCanvasView mWallCanvasView;
    private RootCanvasView mRootCanvasView;
    private ViewGroup mSelectionViewContainer;
    private CanvasGridView mCanvasGridView;
    private DesignerActivity mDesignerActivity;
    private CanvasView mCurrentCanvasView;
    private DesignerWallDragEventListener mDragListener;
    private ScaleWarningView mScaleWarningView;
    private Scaler mWallScaler;
    private Scaler mProjectScaler;
    private boolean mShouldUpdateProjectCanvasDimen;
    private DesignerViewMode mCurrentViewMode;

    /**
     * Chosen by setDesignerViewMode from project type and 2D/3D flag. Anything that is not poster,
     * canvas or cutout becomes WALLPAAPER.
     */
    private enum DesignerViewMode {
        WALLPAAPER,
        CANVAS_POSTER_TWO_DIMENSION,
        CANVAS_POSTER_THREE_DIMENSION,
        DECAL_TWO_DIMENSION,
        DECAL_THREE_DIMENSION
    }

    /**
     * Exclusion zones are added before furniture, so when both lists share an id the exclusion
     * zone's image and layout type win, because the loop breaks on the first match. placeableId is
     * unboxed and must not be null.
     */
    private void initWallPlacings() {
        List<Placing> wallPlacings = Project.getInstance().getWall().getPlacings();
        List<FixturesFurnitures> fixturesFurnitureList = new ArrayList<>();
        fixturesFurnitureList.addAll(mDesignerActivity.getExclusionZonesList());
        fixturesFurnitureList.addAll(mDesignerActivity.getFurnituresList());
        String type = null;
        for (Placing placing : wallPlacings) {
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
     * Adds a placeholder text with an empty image path at once, so the view sits at the placing's
     * index. The fetched text then replaces it at that same index. On failure the placeholder
     * stays. Falls back to getTextId when the placing has no placeable id.
     */
    private void getTextFromId(final Placing placing) {
        final int textId;
        if (placing.getPlaceableId() == null) {
            textId = placing.getTextId();
        } else {
            textId = placing.getPlaceableId();
        }

        // The index is taken from the project's placings list and assumes the project canvas
        // children follow the same order. Views added or removed before this index while the fetch
        // runs would make the callback replace the wrong view.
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
                // Remove and re-add at the same index keeps the element's stacking position.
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
     * Same placeholder-then-replace scheme as text. getPlaceableId is unboxed to int, so it must
     * not be null here.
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
     * Clears the selection, takes the drawing cache without exclusion-zone children, puts them
     * back, then crops to the project scaler's usable rect. Returns null when no cache bitmap was
     * produced. If the crop rect falls outside the bitmap or has zero size, createBitmap throws
     * IllegalArgumentException and the uncropped copy is returned.
     */
    public Bitmap createVisibleProjectBitmap() {
        mProjectCanvasView.setSelectedView(null);

        //Remove exclusion zone views
        int count = mProjectCanvasView.getChildCount();
        ArrayList<View> removedViews = new ArrayList<View>();
        int index = 0;
        for (index = 0; index < count; index++) {
            View child = mProjectCanvasView.getChildAt(index);
            Object name = child.getTag();
            if (name != null && name.equals("exclusion_zone_view")) {
                removedViews.add(mProjectCanvasView.getChildAt(index));
                // Removing shifts later children left, so both count and index step back. Without
                // this, the child after a removed one would be skipped.
                mProjectCanvasView.removeViewAt(index);
                count--;
                index--;
            }
        }

        //Capture the drawing cache
        mProjectCanvasView.setDrawingCacheEnabled(true);
        Bitmap originalBitmap = null;
        Bitmap bitmap = mProjectCanvasView.getDrawingCache();
        if (bitmap != null && !bitmap.isRecycled()) {
            // The cache bitmap belongs to the view and is released when the cache is disabled
            // below, so a copy is kept.
            originalBitmap = Bitmap.createBitmap(bitmap);
        }
        mProjectCanvasView.setDrawingCacheEnabled(false);

        //Add exclusion zone views back
        for (View child : removedViews) {
            // addView appends, so re-added exclusion zones end up after all other children rather
            // than at their former positions.
            mProjectCanvasView.addView(child);
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            try {
                // The usable rect is in root coordinates and is truncated to ints, e.g. left 12.7
                // becomes 12.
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
     * Wallpaper needs no change, and decals only mark the project canvas size for update.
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
     * -1 equals MATCH_PARENT for LayoutParams, so the container fills its parent with zero
     * translation. The scaler then reads the view's current size.
     */
    private void switchToCanvasTwoDimensionView() {
        float x = 0;
        float y = 0;
        updateUIForProjectCanvas(-1, -1, x, y);
        updateProjectScaler();
        invalidateCanvasGridView();
    }

    /**
     * An offset of exactly 0 is treated as unset and becomes 20, written to both the project and
     * the placing so they stay equal. Offsets are in inches, as setupCanvasThreeDimensionView
     * multiplies them by pixels per inch.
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

    private void setScalersInViews() {
        mProjectCanvasViewContainer.setScaler(mWallScaler);
        mProjectCanvasViewContainer.setProjectScalerToResizeDelegate(mProjectScaler);
        mCanvasGridView.setProjectScalar(mProjectScaler);
        mScaleWarningView.setProjectScalar(mProjectScaler);
    }

    /**
     * Positions and sizes the project container on the wall in pixels. Example: usable left 50,
     * xOffset 20 in, 10 px per inch gives x = 250; width 24 in gives 240 px, truncated to int.
     * Needs mWallScaler and the container placing to be set first.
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
        // The explicit size is passed because requestLayout has not run yet, so the view's
        // getWidth/getHeight would still report the old size.
        updateProjectScaler(width, height);
        invalidateCanvasGridView();

        disableCanvasOrPosterSize(projectPlacing);
    }

    /**
     * Sets the update flag, sizes the container, makes the project canvas fill it and moves it by
     * translation. The container's params must be FrameLayout.LayoutParams.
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

    public void init() {
        createViews();
        setListeners();
    }

    private boolean isDrawIn2DMode() {
        Project project = Project.getInstance();
        return (project.isPoster() || project.isCanvas() || project.isCutout()) && project.is2DMode();
    }

    /**
     * Order matters. The view mode is set first because every later step switches on it. Both
     * scalers must exist before setScalersInViews and the 3D setup, and the container placing must
     * be set before setupCanvasThreeDimensionView reads it.
     */
    private void createViews() {

        mProjectCanvasView.removeAllViews();
        mWallCanvasView.removeAllViews();
        removeSelectionOverlay();
        removeRotationOverlayView();

        setDesignerViewMode();
        updateTouchModeInCanvas();
        updateCanvasOffsets();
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
        project.updateProjectDimen(project.getWidth(), project.getHeight());
        project.applyScaleToSceneAndElement();
        mDesignerActivity.updateViews();

        update3DViews();
        // Set for every mode after setup, including wallpaper.
        mShouldUpdateProjectCanvasDimen = true;

        checkForEnablingShareNextButtons();
    }

    /**
     * In 3D canvas/poster mode the wall canvas is the active one and the project canvas stops
     * handling drags.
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
     * Only writes when the flag is not already set.
     */
    private void setDirty() {
        if (Project.getInstance().isDirty() == false) {
            Project.getInstance().setDirty(true);
        }
    }

    /**
     * In 3D canvas/poster mode the wall scaler is refreshed and the root, project and wall
     * canvases are all redrawn. Otherwise only the project canvas is redrawn.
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
     * The container placing is synced from the project first, so the scalers and redraws below use
     * the new dimensions and offsets.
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

    private void invalidateCanvasGridView() {
        if(Project.getInstance().isTiledCanvas() && mCanvasGridView != null) {
            mCanvasGridView.setVisibility(View.VISIBLE);
            mCanvasGridView.invalidate();
        } else {
            mCanvasGridView.setVisibility(View.GONE);
        }
    }

    private void updateProjectCanvasContainerPlacing() {
        Project project = Project.getInstance();
        Placing placing = mProjectCanvasViewContainer.getPlacing();
        placing.setWidth(project.getWidth());
        placing.setHeight(project.getHeight());
        placing.setXOffset(project.getXOffset());
        placing.setYOffset(project.getYOffset());
    }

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

    public void updateProjectScaler() {
        updateProjectScaler(mProjectCanvasView.getWidth(), mProjectCanvasView.getHeight());
    }

    /**
     * Poster and canvas projects, and cutouts drawn in 2D, get no ceiling or side-wall inset. 3D
     * cutouts and wallpaper reserve both. calculateUsableFrame must run after setDisplayConstants
     * so the new insets are used.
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
     * The wall scaler always reserves the ceiling bar and side walls, whatever the project type.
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
     * Only the project canvas selects children, and the container ignores touch.
     */
    private void allowDrawingOnProjectCanvas() {
        mProjectCanvasView.setShouldSelectChild(true);
        mWallCanvasView.setShouldSelectChild(false);
        mRootCanvasView.setShouldSelectChild(false);
        mProjectCanvasViewContainer.setShoudEnableTouch(false);
    }

    /**
     * Root and wall canvases select children, and the container itself takes touch so it can be
     * moved as one piece.
     */
    private void allowDrawingOnRootAndWallCanvas() {
        mProjectCanvasView.setShouldSelectChild(false);
        mWallCanvasView.setShouldSelectChild(true);
        mRootCanvasView.setShouldSelectChild(true);
        mProjectCanvasViewContainer.setShoudEnableTouch(true);
    }

    private boolean isPosterOrCanvasIn3DMode() {
        Project project = Project.getInstance();
        return (project.isPoster() || project.isCanvas()) && !project.is2DMode();
    }

    /**
     * Wallpaper and 3D decals inset the project container by side wall, ceiling bar and floor bar.
     * The other modes use zero margins. The selection container always gets the same margins, so
     * overlays line up with the canvas.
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
     * Needs an attached activity for resources. Parents must use FrameLayout and RelativeLayout
     * params for these casts.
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
}
