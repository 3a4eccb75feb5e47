package com.hp.wallartsolutions2.designerscreen.ui;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.MathUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.adapter.PopUpViewAdapter;
import com.hp.wallartsolutions2.designerscreen.customview.CanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ProjectCanvasViewContainer;
import com.hp.wallartsolutions2.designerscreen.customview.RootCanvasView;
import com.hp.wallartsolutions2.designerscreen.customview.ScenePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.WallCanvasView;
import com.hp.wallartsolutions2.designerscreen.manager.ActionMenuItemListener;
import com.hp.wallartsolutions2.designerscreen.manager.PatternsDataFetcher;
import com.hp.wallartsolutions2.designerscreen.model.ActionMenu;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DesignerViewFragment extends Fragment implements PlacingView.ViewListener, NotificationManager.Observer,
        CanvasView.OnPlacingViewSelectedListener, ViewEventHandler, ProjectCanvasViewContainer.ProjectUpdateListener,
        PopUpViewAdapter.OnActionMenuItemClickListener, View.OnLongClickListener, View.OnClickListener,
        PatternsDataFetcher.OnPatternDesignSearchListener, RecolorDialogFragment.OnRecolorListener,
        PlacingView.OnImageLoadListner {

    private WallCanvasView mWallCanvasView;
    private RootCanvasView mRootCanvasView;
    private View mLeftWall,mRightWall,mTopView,mBottomView;
    private View mBottomNavBar;
    private View mDrawerIconParent;
    private LinearLayout mLayoutBtn, mDefineRoomBtn,mDesignBtn;
    private View mPixelationWarningView;
    private View mPanelShowHideBtn;
    private ProjectCanvasViewContainer mProjectCanvasViewContainer;
    private ProjectCanvasView mProjectCanvasView;
    private DesignerActivity mDesignerActivity;
    private boolean mIsProjectNonEditable;
    private Scaler mWallScaler;
    private ViewGroup mSelectionViewContainer;
    private RotationOverlayView mRotationOverlayView;
    private CanvasView mCurrentCanvasView;
    private ArrayList<ActionMenu> mActionMenuList;


    @Override
    public void onResizeEnded() {
        // The knobs are re-enabled, the selected view is told the resize ended and the size
        // overlays are removed before the action menu is rebuilt from the final size. A null or
        // non-Resizable selection skips the callback.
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

    @Override
    public float getRotation() {
        // Assumes a view is currently selected.
        View selectedView = mCurrentCanvasView.getSelectedView();
        return selectedView.getRotation();
    }

    private RectF getSelectionRectForRotateOverlay(View selectedView) {
        int[] selectionViewContainerLocationOnScreen = new int[2];
        mSelectionViewContainer.getLocationOnScreen(selectionViewContainerLocationOnScreen);
        int[] rotationOverlayLocationOnScreen = new int[2];
        mRotationOverlayView.getLocationOnScreen(rotationOverlayLocationOnScreen);
        // Moves the selection rect from the container's coordinates to the overlay's by the
        // difference of their screen positions. Example: a container at (100, 200) and an overlay
        // at (0, 50) give an offset of (100, 150), so a rect at left 10, top 20 moves to 110, 170
        // with its size unchanged.
        int xoffset = selectionViewContainerLocationOnScreen[0] - rotationOverlayLocationOnScreen[0];
        int yoffset = selectionViewContainerLocationOnScreen[1] - rotationOverlayLocationOnScreen[1];

        RectF selectedViewBounds = calculateSelectionRect(selectedView);
        selectedViewBounds.offsetTo(selectedViewBounds.left + xoffset, selectedViewBounds.top + yoffset);
        return selectedViewBounds;
    }


    @Override
    public void onProjectUpdated(int width, int height) {

    }

    @Override
    public void onProjectPlacingChanged() {
        // Placing changes are ignored until a wall scaler exists.
        if (mWallScaler != null) {
            Project project = Project.getInstance();
            Placing projectPlacing = mProjectCanvasViewContainer.getPlacing();
            float placingWidth = projectPlacing.getWidth();
            float placingHeight = projectPlacing.getHeight();
            // The project gets its new size in inches before scale is applied to the scene and
            // elements. The pixel scaler is rebuilt after that, and the redraw comes last. The int
            // casts truncate, so 36.9 px becomes 36.
            project.updateProjectDimen(placingWidth, placingHeight);
            project.applyScaleToSceneAndElement();
            updateProjectScaler((int) mWallScaler.inchToPixels(placingWidth), (int) mWallScaler.inchToPixels(placingHeight));
            redrawCanvas(mProjectCanvasView);
        }
    }


    private void redrawCanvas(CanvasView canvasView) {
        // The type checks are separate ifs, so a child matching more than one type gets every
        // matching update. A project container child invalidates the project canvas view, not the
        // container itself.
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

    @Override
    public void onActionMenuItemClicked(int position) {
        // The position must index mActionMenuList, so that list has to match the items the popup
        // adapter shows.
        ActionMenu actionMenu = mActionMenuList.get(position);
        handleActionMenuClick(actionMenu);
    }

    public void showPixelationWarningDialog() {
        Project project = Project.getInstance();
        double minimumViewingDistance = project.getMinimumViewingDistance();
        double targetViewingDistance = project.getTargetViewingDistance();
        float dpi = project.currentDpi();
        Map<String, Double> dimension = project.validImageDimensionInPixels();
        String unitString, descriptionFieldMessage, recommendationFieldFormat;

        // Distances are kept in inches and converted to centimetres only for the metric unit
        // system. The DPI is truncated to a whole number for display.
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
        // The dimension map must hold "width_pixel" and "height_pixel", and both values are
        // truncated to whole pixels.
        String recommendedMinimumImageSizeMsg = String.format(getString(R.string.zoom_warning_valid_image_text), dimension.get("width_pixel").intValue(), dimension.get("height_pixel").intValue());

        PixelationWarningDialog alert = PixelationWarningDialog.newInstance(descriptionFieldMessage, recommendedViewingDistanceMsg, recommendedMinimumImageSizeMsg);
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, at the cost of the dialog not being restored with that state.
        getFragmentManager().beginTransaction().add(alert, "scale_warning_dialog").commitAllowingStateLoss();
    }

    private String getRecommendedDistanceStringForScaleSlider() {
        Project project = Project.getInstance();
        double minimumViewingDistance = project.getMinimumViewingDistance();
        String unitString, recommendationFieldFormat;
        // Uses the same unit handling as the pixelation warning: inches unless the project uses
        // the metric system.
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


    private void fetchPatternColorList(View selectedView) {
        // The selected view must be a ScenePlacingView. Placeables other than UserPhoto are
        // ignored.
        Placeable placeable = (Placeable) ((ScenePlacingView)selectedView).getPlacing().getPlaceable();
        if (placeable instanceof UserPhoto) {
            UserPhoto userPhoto = (UserPhoto) placeable;
           ArrayList<HashMap<String,String>> colorList = userPhoto.getColors();
            String id;
            // The media id, when present, takes precedence over the numeric id.
            if (userPhoto.getmMediaId() != null) {
                id = userPhoto.getmMediaId();
            } else {
                id = String.valueOf(userPhoto.getId());
            }
            // Colors already stored on the photo are used directly. Only an empty or missing list
            // triggers a server fetch, and its result arrives in onPatternColorList.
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
        // The progress shown before the fetch is dismissed whatever the outcome. Only response
        // code 1001 with a list opens the recolor dialog; every other result ends here with
        // nothing shown.
        DialogUtils.dismissProgress();
        if (responseCode == 1001 && colorList != null) {
            showRecolorDialogFragment(getHashMapValuesOfColorsList(colorList), sceneId, sceneView);
        }
    }

    @Override
    public void onPatternsSearchResponse() {
    }

    private void showRecolorDialogFragment(ArrayList<HashMap<String, String>> colors, String sceneId, View sceneView) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        RecolorDialogFragment dialogFragment = new RecolorDialogFragment();
        dialogFragment.setParams(getColorsArrayList(colors), sceneId, sceneView, this);
        dialogFragment.setCancelable(false);
        dialogFragment.show(ft, "dialog_recolor");
    }

    private ArrayList<String> getColorsArrayList(ArrayList<HashMap<String, String>> colors) {
        ArrayList<String> list = new ArrayList<String>(colors.size());
        for (HashMap map : colors) {
            // Every map must carry a "hex" entry, as built by getHashMapValuesOfColorsList.
            list.add(map.get("hex").toString());
        }
        return list;
    }

    @Override
    public void onRecolorAccept(ArrayList<String> colorList, View sceneView) {
        // A null list leaves the photo's colors unchanged. Once accepted colors are stored, the
        // next recolor request for this photo finds them and skips the network fetch.
        if (colorList != null) {
            Placing placing = ((ScenePlacingView)sceneView).getPlacing();
            UserPhoto userPhoto = (UserPhoto) placing.getPlaceable();
            ArrayList<HashMap<String,String>> hashMapsList = getHashMapValuesOfColorsList(colorList);
            userPhoto.setColors(hashMapsList);
        }
    }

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

    private ArrayList<HashMap<String,String>> getHashMapValuesOfColorsList(ArrayList<String> colorList) {

        ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>(0);

        for (String s : colorList) {
            HashMap<String,String> colorValue = new HashMap<String,String>(1);
            // Stored hex values are lowercased, so "#FFAA00" becomes "#ffaa00".
            colorValue.put("hex",s.toLowerCase());
            list.add(colorValue);
        }
        return list;
    }

    @Override
        public void onPatternsSearchFailure(int stringId) {
        int i = stringId;
        // -1 stands for an unknown failure and is mapped to the generic message.
        if (i == -1) {
            i = R.string.unknown_error;
        }
        AlertDialogFragment newDialog = new AlertDialogFragment(
                getString(i), null,
                null, getString(R.string.ok));
        newDialog.setAlertDialogListener(null);
        newDialog.show(getFragmentManager(), "tag_alert_dilaog_fragment");
    }

    public void setIsProjectNonEditable(boolean isProjectNonEditable) {
        mRootCanvasView.setIsProjectNonEditable(isProjectNonEditable);
        mIsProjectNonEditable = isProjectNonEditable;
        // Hiding is one-way: passing false does not make these controls visible again.
        if (isProjectNonEditable) {
            mDefineRoomBtn.setVisibility(View.GONE);
            mLayoutBtn.setVisibility(View.GONE);
            mDesignBtn.setVisibility(View.GONE);
            mDrawerIconParent.setVisibility(View.GONE);
            mPanelShowHideBtn.setVisibility(View.GONE);
            mPixelationWarningView.setVisibility(View.GONE);
        }
    }

    public int[] getDrawerIconPosition() {
        int[] point = new int[2];
        // Before the fragment's view exists the result stays {0, 0}. Otherwise it is the button's
        // position in window coordinates.
        if (getView() != null) {

            ImageView image = (ImageView) mPanelShowHideBtn;
            image.getLocationInWindow(point);
        }
        return point;
    }

    private void setTextBlueAndUnderlined(TextView view, String text) {
        Spannable spannableText = new SpannableString(text);
        // Both spans cover the whole text and are exclusive at both ends, so text inserted at
        // either edge later is not styled.
        spannableText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new UnderlineSpan(), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableText);
    }

    public void showOrderSampleDialog() {
        GoogleAnalyticsManager.logScreenName(getActivity(), getString(R.string.designer_ordersample));
        switchTo2DModeAndShowOrderSample();
    }

    private void disableCanvasOrPosterSize(Placing placing) {
        // Only project placings of canvas or poster projects send a notification. A locked placing
        // disables resize and an unlocked one enables it.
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

    private void resetScene() {
        Scene scene = mDesignerActivity.getStartupScene();
        // The scene is set on the project before its placeable and placing are built from it.
        Project.getInstance().setScene(scene);
        Placeable placeable = createPlaceable("Scene", scene);
        placeable = updateScenePlaceableMinDimens(placeable);
        int imageWidth = scene.getImageWidth();
        int imageHeight = scene.getImageHeight();
        Placing placing = createScenePlacing(placeable);
        updateScene(placeable.getImagePath(), placing, imageWidth, imageHeight, true);

        // The stored slider value is reset to 0 so the previous scene's value is not reused.
        PreferenceManager.getInstance(getActivity()).storeFloatPref("previous_seek_bar_value", 0f);
        updateActionMenuContents(mCurrentCanvasView.getSelectedView());
    }

    private int[] getRootViewPosition() {
        View view = getView();
        int[] viewLocation = new int[2];
        if (view != null) {
            final View mainView = view.findViewById(R.id.main_view_layout);
            mainView.getLocationInWindow(viewLocation);
        }
        return viewLocation;
    }

    private void hideAllPopupMenus() {
        hideHorizontalMenu();
        hidePopupView();
        mDesignerActivity.showWallSizeOption(false);
    }

    private void checkForEnablingShareNextButtons() {
        // Only cutout projects toggle the Next and Share buttons, depending on whether any element
        // is placed.
        if (Project.getInstance().isCutout()) {
            if (Project.getInstance().isThereAnyElement()) {
                NotificationManager.getInstance().notifyObservers("enableNextShare", null);
            } else {
                NotificationManager.getInstance().notifyObservers("disableNextShare", null);
            }
        }
    }

    private void switchTo2DModeAndShowOrderSample() {
        if (Project.getInstance().isCanvas() || Project.getInstance().isPoster()) {
            // In 2D mode the project leaves 2D mode, and the order sample request travels in the
            // invalidate_view bundle. Otherwise the sample is shown at once. Projects that are
            // neither canvas, poster nor wallpaper do nothing.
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

    private void showOrderSampleView() {
        // Unsaved changes go through the save dialog before ordering.
        if (Project.getInstance().isDirty()) {
            mDesignerActivity.createSaveDialog(R.string.order);
        } else {
            mDesignerActivity.performActionsOnSave(R.string.order);
        }
    }

    protected class DesignerWallDragEventListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DROP:
                    final int[] wallCanvasPosition = new int[2];
                    mWallCanvasView.getLocationInWindow(wallCanvasPosition);

                    final int[] drawerPosition = mDesignerActivity.getDrawerPosition();
                    final int[] drawerSize = mDesignerActivity.getDrawerSize();

                    // The valid drop area is the decor view minus the left and right walls
                    // horizontally, and minus the top view, bottom view and navigation bar
                    // vertically.
                    float minXValue = mLeftWall.getWidth();
                    float maxXValue = getActivity().getWindow().getDecorView().getWidth() - mRightWall.getWidth();
                    float minYValue = mTopView.getHeight();
                    float maxYValue = getActivity().getWindow().getDecorView().getHeight() - mBottomNavBar.getHeight() - mBottomView.getHeight();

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

                    // Event coordinates are relative to the wall canvas, so the canvas offset
                    // moves them into the space of the side, top and bottom views. The minimum
                    // edge is inclusive and the maximum is exclusive. In 2D mode all offsets are
                    // zero and the raw event position is used.
                    boolean isValidPlaceX = (event.getX() + canvasOffsetX >= minXValue &&
                            event.getX() + canvasOffsetX < maxXValue);
                    boolean isValidPlaceY = (event.getY() + canvasOffsetY >= minYValue &&
                            event.getY() + canvasOffsetY < maxYValue);

                    /* A drop onto the drawer is ignored */
                    boolean isOutsideDrawerX = (event.getX() + drawerOffsetX < drawerPosition[0] ||
                            event.getX() + drawerOffsetX > drawerPosition[0] + drawerSize[0]);

                    boolean isOutsideDrawerY = (event.getY() + drawerOffsetY < drawerPosition[1] ||
                            event.getY() + drawerOffsetY > drawerPosition[1] + drawerSize[1]);
                    // A drop counts as on the drawer only when it falls inside both the drawer's
                    // horizontal and vertical span, with the drawer edges counting as inside. Any
                    // other drop within the valid area adds the object.
                    if (isValidPlaceX && isValidPlaceY && (isOutsideDrawerX || isOutsideDrawerY)) {
                       hideRotateView();
                        addObject(event);
                        checkForEnablingShareNextButtons();
                    }
                    break;
                default:
                    break;
            }
            // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
            // receiving the rest of the drag so that ACTION_DROP reaches it.
            return true;
        }
    }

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
            // The double tap is consumed even when no placing is selected.
            return true;
        }
    }
    public interface ICanvasViewSizeChangedListener {
        public void onSizeChanged();
    }

    private enum DesignerViewMode {
        WALLPAAPER, CANVAS_POSTER_TWO_DIMENSION, CANVAS_POSTER_THREE_DIMENSION, DECAL_TWO_DIMENSION, DECAL_THREE_DIMENSION;
    }
}
