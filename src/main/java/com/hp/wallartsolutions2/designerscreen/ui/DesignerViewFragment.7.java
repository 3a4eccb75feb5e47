package com.hp.wallartsolutions2.designerscreen.ui;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.PopUpViewAdapter;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.DecalPlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ElementPlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ExclusionZonePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.FurniturePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.MeasurementView;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasViewContainer;
import com.hp.wallartsolutions2.designerscreen.customview.SizeLabelOverlay;
import com.hp.wallartsolutions2.designerscreen.customview.WallCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.WatermarkPlacingView;
import com.hp.wallartsolutions2.designerscreen.manager.ActionMenuItemListener;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.manager.WatermarkElementFetcher;
import com.hp.wallartsolutions2.designerscreen.model.ActionMenu;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.WatermarkElement;

import java.util.ArrayList;

public class DesignerViewFragment extends Fragment implements PlacingView.ViewListener,
        NotificationManager.Observer, CanvasView.OnPlacingViewSelectedListener,
        ViewEventHandler, ProjectCanvasViewContainer.ProjectUpdateListener, PopUpViewAdapter.OnActionMenuItemClickListener, View.OnLongClickListener, View.OnClickListener, PatternsDataFetcher.OnPatternDesignSearchListener, RecolorDialogFragment.OnRecolorListener, PlacingView.OnImageLoadListner {


    private SelectionView mSelectionView;
    private ProjectCanvasView mProjectCanvasView;
    private WallCanvasView mWallCanvasView;
    private MeasurementView mMeasurementView;

    private Scaler mProjectScaler;
    private Scaler mWallScaler;
    private RotationOverlayView mRotationOverlayView;
    private SelectedKnobDrawingView mSelectedKnobDrawingView;
    private SizeLabelOverlay mSizeLabelOverlay;
    private RelativeLayout mHorizontalMenu;
    private FrameLayout mPopupView;

    private ArrayList<ActionMenu> mActionMenuList;

    private DesignerActivity mDesignerActivity;

    private float mPrevTouchX, mPrevTouchY;

    private CanvasView mCurrentCanvasView;


    /**
     * Duplicates a watermark element by generating a new element for the copy.
     */
    private void duplicateWatermarkElement(final Placing placing) {
        if (NetworkCheckUtility.isNetworkAvailable(getActivity())) {
            DialogUtils.showProgress(getActivity(), getResources().getString(R.string.loading));
            //clear the id of the placeable before generating the new element
            placing.getPlaceable().setId(null);
            // Until the success callback runs, the source placeable's id stays null.
            final WatermarkElementFetcher watermarkElementFetcher = new WatermarkElementFetcher(new WatermarkElementFetcher.IWatermarkElementDownloadListner() {
                @Override
                public void OnWatermarkImageProcessingSuccess(WatermarkElement watermarkElement) {
                    Placing clone;
                    try {

                        //restore the placeable id from the placing
                        BaseContentModel placeable = placing.getPlaceable();
                        // Puts back the id that was cleared before the request, taking it from the
                        // placing, so the source element keeps its identity. This has to happen
                        // before the clone is taken.
                        placeable.setId(placing.getPlaceableId());
                        placing.setPlaceable(placeable);

                        clone = placing.clone();
                        setDuplicatePlacingOffset(clone);

                        /**
                         * On success, point the duplicate placing at the generated watermark element
                         */
                        clone.setPlaceable(watermarkElement);
                        clone.setPlaceableId(watermarkElement.getId());
                        // The copy carries no text id from the source.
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
                        // The placing is registered only after its view exists and its z-index is
                        // set.
                        Project.getInstance().addPlacing(clone);

                    } catch (CloneNotSupportedException e) {
                        // If cloning fails, nothing is added to the project, but the progress
                        // dialog is still dismissed below.
                        e.printStackTrace();
                    }

                    DialogUtils.dismissProgress();

                }

                @Override
                public void OnWatermarkImageProcessingFailure(VolleyError error) {
                    // Without an HTTP response, the same -100 code is used as when the network is
                    // unavailable.
                    showFailureMessage(error.networkResponse != null ? error.networkResponse.statusCode : -100);
                }

            });
            // The placeable must be a WatermarkElement, or this cast throws.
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
        if (placeable instanceof Scene) {
            Scene scene = (Scene) placeable;
            updateScene(scene.getImagePath(), placing, scene.getImageWidth(), scene.getImageHeight(), false);
        } else if (placeable instanceof Placeable) {
            Placeable placeableObject = (Placeable) placeable;
            // Placeable sizes are truncated to whole numbers, e.g. 12.9 becomes 12. A placeable
            // that is neither a Scene nor a Placeable leaves the scene unchanged.
            updateScene(placeableObject.getImagePath(), placing, placeableObject.getWidth().intValue(), placeableObject.getHeight().intValue(), false);
        }
    }

    /**
     * launches the dialog variant based on the type of the edit element
     */

    private void launchEditDialog() {
        if (NetworkCheckUtility.isNetworkAvailable(getActivity())) {
            View selectedView = mCurrentCanvasView.getSelectedView();
            // Selections that are not ActionMenuItemListeners open no dialog.
            if (selectedView instanceof ActionMenuItemListener) {
                ActionMenuItemListener actionMenuObject = (ActionMenuItemListener) selectedView;
                Placing placing = actionMenuObject.getPlacing();
                Integer placeableId = null;
                // For text, the text id is preferred over the placeable id. With neither set, no
                // dialog is shown.
                if (TextUtils.equals(placing.getPlaceableType(), "Text")) {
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
        DesignerTextDialogFragment designerTextDialogFragment = DesignerTextDialogFragment.newInstance(TextPartCode);
        // commitAllowingStateLoss avoids an exception when the state is already saved, but then
        // the dialog may not be restored. Both edit dialogs use the same tag.
        mDesignerActivity.getSupportFragmentManager().beginTransaction().add(designerTextDialogFragment, "dialog_fragment_tag").commitAllowingStateLoss();
    }

    /**
     * Launches the edit watermark dialog fragment
     */
    private void launchWatermarkEditDialog(Integer watermarkElementId) {
        DesignerWatermarkDialogFragment designerWatermarkDialogFragment = DesignerWatermarkDialogFragment.newInstance(watermarkElementId);
        mDesignerActivity.getSupportFragmentManager().beginTransaction().add(designerWatermarkDialogFragment, "dialog_fragment_tag").commitAllowingStateLoss();
    }

    /**
     * Shows the rotate controls for the selected view; the controls can be dragged within the designer screen.
     */
    private void showRotateView() {
        final FrameLayout rotateLayout = mDesignerActivity.mRotateViewLayout;
        rotateLayout.setVisibility(View.VISIBLE);
        rotateLayout.findViewById(R.id.rotateLeftImageView).setOnClickListener(mRotateLayoutClick);
        rotateLayout.findViewById(R.id.rotateRightImageView).setOnClickListener(mRotateLayoutClick);
        rotateLayout.findViewById(R.id.increaseRotationValue).setOnClickListener(mRotateLayoutClick);
        rotateLayout.findViewById(R.id.decreaseRotationValue).setOnClickListener(mRotateLayoutClick);
        Placing placing = getPlacingBasedOnView();
        final EditText editText = (EditText) rotateLayout.findViewById(R.id.rotationValue);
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
                        // The comparison uses the raw entered value, before normalization.
                        if (placing.getAngle().floatValue() != rotationValue) {
                            // Normalizes the entered angle into 0..360. Example: "-90" gives (-90
                            // + 360) % 360 = 270, and "450" gives 90. Java's % keeps the
                            // dividend's sign, so entries below -360 stay negative, e.g. -450
                            // gives -90.
                            rotationValue = (rotationValue + 360.0F) % 360.0F;
                            ((Rotatable) mCurrentCanvasView.getSelectedView()).onRotate(rotationValue);
                            mSelectionView.rotate(rotationValue);
                            setDirty();
                        }
                        // Refreshes the field from the placing's angle rather than from the typed
                        // text.
                        editText.setText(MathUtility.getFormattedFloat(placing.getAngle().floatValue()) + "\u00b0");
                    } else {
                        // Non-numeric input resets the field to the current angle, and nothing is
                        // rotated.
                        editText.setText(MathUtility.getFormattedFloat(rotationValue) + "\u00b0");
                    }
                    // Only IME_ACTION_DONE is consumed. Other editor actions fall through to the
                    // default handling.
                    handled = true;
                }
                return handled;
            }
        });
        rotateLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used because view-relative coordinates shift as the
                // layout itself is translated, which would distort the deltas.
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
                // Returning true for every event, including ACTION_DOWN, is what keeps the
                // following ACTION_MOVE events coming to this listener.
                return true;
            }
        });
    }

    private Placing getPlacingBasedOnView() {
        // This stays null when the selection is not a PlacingView, and callers must allow for
        // that.
        Placing placing = null;
        if (mCurrentCanvasView.getSelectedView() instanceof PlacingView) {
            PlacingView placingView = (PlacingView) mCurrentCanvasView.getSelectedView();
            placing = placingView.getPlacing();
        }
        return placing;
    }

    private Bundle getUsablerectOffset() {
        RectF usableRect = null;
        // In 3D poster or canvas mode the wall scaler gives the usable rect, otherwise the project
        // scaler does.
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
            // Distances from the placing to the bottom and right edges of the usable rect, in
            // inches. Example: usable height 96, y offset 10 and height 20 give 66. Usable width
            // 120, x offset 30 and width 40 give 50.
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
            // Only furniture is marked as fixed to the ground.
            b.putBoolean("fixedToGround", actionMenuItemListener instanceof FurniturePlacingView ? true : false);
        }
        // This is null unless the selected view is an ActionMenuItemListener.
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
        // Selection knobs stay hidden for the whole rotation, and onRotateEnd shows them again.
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
                mSelectionView.rotate((float) angle);
            }
            // The project is marked dirty even when the selected view cannot rotate.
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

    private boolean shouldShowMeasurementOverlay() {
        View selectedView = mCurrentCanvasView.getSelectedView();
        // The measurement overlay is used only for exclusion zones and watermarks.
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
        // The selection comes from the canvas that matches the current mode, not from the current
        // canvas view.
        View view = canvasView.getSelectedView();
        if (view instanceof PlacingView) {
            Placing placing = ((PlacingView) view).getPlacing();
            float left = view.getX();
            float top = view.getY();
            // The placing's size is kept in inches, so it is converted to pixels and added to the
            // view's on-screen position.
            float right = left + (scaler.inchToPixels(placing.getWidth()));
            float bottom = top + (scaler.inchToPixels(placing.getHeight()));
            mMeasurementView.setParams(scaler, new RectF(left, top, right, bottom));
        }
        // The measurement view is invalidated even when no PlacingView is selected.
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
        removeMeasurementOverlay();
        // The action menu is rebuilt only once the move ends, not on each move step.
        updateActionMenuContents(mCurrentCanvasView.getSelectedView());
    }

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
            // The user photo type, when set, takes precedence over the placeable type in deciding
            // which menu to show.
            String contentType = actionMenuObject.getPlacing().getUserPhotoType();
            if (contentType == null) {
                contentType = actionMenuObject.getPlacing().getPlaceableType();
            }
            Project project = Project.getInstance();
            /*case of non cutout project with a scene or user photo scene */
            if (!project.isCutout() && (TextUtils.equals(contentType, "Scene") || TextUtils.equals(contentType, "UserPhotoScene"))) {
                // For a non-cutout scene, the popup stays hidden while the scene is still the
                // startup scene. In this branch the horizontal menu is always hidden.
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
        // The rotate controls are hidden after every menu update, whatever the selection.
        hideRotateView();
    }

    /**
     * Called when a resize begins.
     */
    @Override
    public void onResizeBegin() {
        // While resizing, the size label overlay takes the place of the measurement overlay and
        // the rotation knobs.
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
        // Only project placings, scenes and user photos are checked for pixelation after a resize.
        if (TextUtils.equals(placing.getPlaceableType(), "ProjectPlacing") || TextUtils.equals(placing.getPlaceableType(), "Scene") || TextUtils.equals(placing.getPlaceableType(), "UserPhoto")) {
            checkScenePixelationWarning();
        }
    }

    @Override
    public void onResize(float dx, float dy, PlacingView.KnobTypes knobType) {
        if (mCurrentCanvasView != null) {
            final View selectedView = mCurrentCanvasView.getSelectedView();

            if (selectedView instanceof Resizable) {
                ((Resizable) selectedView).onResize(dx, dy, knobType);
                // The label overlay follows the placing's new size in pixels, recomputed after
                // each resize step.
                mSizeLabelOverlay.setOverlayDimension(getViewRectForSelectedView());
                setSizeLabel(selectedView);
                setDirty();
            }
        }
    }

    private RectF getViewRectForSelectedView() {
        RectF viewRect = null;
        View view = mCurrentCanvasView.getSelectedView();
        if (view instanceof PlacingView) {
            PlacingView placingView = (PlacingView) view;
            Placing placing = placingView.getPlacing();
            Scaler scaler = placingView.getScaler();
            float pixelsPerInch = scaler.pixelsPerInch();
            // A project canvas container is positioned against its usable rect, and any other
            // placing against the usable rect in root coordinates. Example: 10 px per inch, x
            // offset 5 in and rect.left 20 give left 70. A width of 12.34 in gives 123 px,
            // truncated.
            RectF rect = placingView instanceof ProjectCanvasViewContainer ? scaler.getUsableRect() : scaler.getUsableRectUsingRootReference();
            float left = (pixelsPerInch * placing.getXOffset()) + rect.left;
            float top = (pixelsPerInch * placing.getYOffset()) + rect.top;
            int width = (int) ((placing.getWidth() * pixelsPerInch));
            int height = (int) (placing.getHeight() * pixelsPerInch);
            viewRect = new RectF(left, top, left + width, top + height);
        }
        return viewRect;

    }


    private void setSizeLabel(View view) {
        Placing placing = getPlacingBasedOnView();
        if (placing != null) {
            String width;
            String height;
            // The unit system is compared against a string resource, so it must hold that exact
            // text to count as metric.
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

    private void redrawSelectionControls() {
        if (mCurrentCanvasView != null) {
            View view = mCurrentCanvasView.getSelectedView();
            // Only resizable views get a selection rect, and only views that are also rotatable
            // get the rotate overlay.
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
}
