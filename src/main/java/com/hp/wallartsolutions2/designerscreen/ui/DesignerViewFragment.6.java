package com.hp.wallartsolutions2.designerscreen.ui;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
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
import com.hp.wallartsolutions2.designerscreen.manager.TextElementFetcher;
import com.hp.wallartsolutions2.designerscreen.model.ActionMenu;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.model.Text;

import java.util.ArrayList;

/**
 * Hosts the designer canvases and keeps selection overlays, rotation overlay, action menus and
 * dialogs in step with the selected placing view.
 */
public class DesignerViewFragment extends Fragment implements
        PlacingView.ViewListener, NotificationManager.Observer,
        CanvasView.OnPlacingViewSelectedListener, ViewEventHandler,
        ProjectCanvasViewContainer.ProjectUpdateListener, PopUpViewAdapter.OnActionMenuItemClickListener,
        View.OnLongClickListener, View.OnClickListener, PatternsDataFetcher.OnPatternDesignSearchListener,
        RecolorDialogFragment.OnRecolorListener, PlacingView.OnImageLoadListner {

    private DesignerActivity mDesignerActivity;

    private RootCanvasView mRootCanvasView;

    private ProjectCanvasView mProjectCanvasView;

    private WallCanvasView mWallCanvasView;

    private SelectionView mSelectionView;

    private ScaleSliderView mSliderView;

    private RotationOverlayView mRotationOverlayView;

    private Scaler mProjectScaler;

    private DesignerViewMode mCurrentViewMode;

    private CanvasView mCurrentCanvasView;

    private CanvasView mPreviousCanvasView;

    private RecyclerView mHorizontalMenuList, mActionMenuListView;

    /**
     * The Left and right arrows constructs of the pop up list view.
     */
    private View mHorizontalMenuArrowLeft, mHorizontalMenuArrowRight;

    private RelativeLayout mHorizontalMenu;

    /**
     * The Action menu pop up view.
     */
    private FrameLayout mPopupView;

    /**
     * The Action menu adapter.
     */
    private PopUpViewAdapter mActionMenuAdapter;

    /**
     * The Action menu pop up view list item.
     */
    private ArrayList<ActionMenu> mActionMenuList;

    private boolean mIsInPreviewMode;

    /**
     * To indicate whether selection overlay has been added or not in case of wall art
     */
    private boolean mSelectionOverlayAdded = false;

    /**
     * Flag to enable/disable pixelation warning for a scene when using scale slider
     */
    private boolean mShouldWarnForPixelation;

    private float mPrevTouchX, mPrevTouchY;

    @Override
    public void onPlacingViewSelectedInCanvasView(View selectedPlacingView) {

        // The previous canvas is recorded before the switch changes the current one, so a change
        // of canvas can be detected below.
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

        // The selection frame takes the view's rotation before its rect is set, so knobs and rect
        // are laid out on the rotated frame.
        mSelectionView.rotate(selectedPlacingView.getRotation());

        RectF newSelectionRect = calculateSelectionRect(selectedPlacingView);

        if (selectedPlacingView instanceof Resizable) {
            mSelectionView.setKnobTypes(((Resizable) selectedPlacingView).getKnobTypes());
        }

        mSelectionView.setSelectionRect(newSelectionRect);
        addSelectionOverlay();

        if (selectedPlacingView instanceof Rotatable) {
            addRotationOverlayView();
            // The rotation overlay uses its own rect, computed separately from the selection rect.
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

    @Override
    public void onPlacingViewDeselectedInCanvasView() {

        // On deselection all overlays and menus are removed. The size option returns only outside
        // preview mode.
        removeSelectionOverlay();
        removeRotationOverlayView();
        hidePopupView();
        hideRotateView();
        //if preview, do not show size info button
        removeMeasurementOverlay();
        // Preview mode keeps the wall size option hidden.
        if(!mIsInPreviewMode) {
            mDesignerActivity.showWallSizeOption(true);
        }

        hideHorizontalMenu();
        hidePopupView();
    }

    @Override
    public void onScenePlacingViewSelectedInCanvasView() {
        removeMeasurementOverlay();
    }

    private void hideRotateView() {
        if (mDesignerActivity.mRotateViewLayout.getVisibility() == View.VISIBLE)
            mDesignerActivity.mRotateViewLayout.setVisibility(View.GONE);
    }

    private void showHorizontalMenu() {
        // No horizontal menu is shown in preview mode.
        if (!mIsInPreviewMode) {
            // The views are looked up and configured once. The adapter is rebuilt on every call so
            // it reflects the current mActionMenuList.
            if (mHorizontalMenuList == null) {
                mHorizontalMenuList = (RecyclerView) mHorizontalMenu.findViewById(R.id.action_menu_list);
                mHorizontalMenuArrowRight = mHorizontalMenu.findViewById(R.id.right_arrow_popup);
                mHorizontalMenuArrowLeft = mHorizontalMenu.findViewById(R.id.left_arrow_popup);

                // A one-row horizontal grid acts as a single horizontal strip of menu items.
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
            // The location is read now, but placement is posted so it runs after the menu, just
            // made VISIBLE, has a measured width.
            selectedView.post(new Runnable() {
                @Override
                public void run() {

                    // The menu goes to the left of the selected view. If that would start
                    // off-window, it goes to the right edge of the view and the arrow swaps sides.
                    // Example: view at x=100 and menu 300 wide give -200, so the menu moves to 100
                    // + view width.
                    int xPosition = viewPosition[0] - mHorizontalMenu.getWidth();
                    // The window y of the view is made relative to the root view, since the menu
                    // is positioned inside it.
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

    private void showActionMenuPopUp(String title) {

        // No popup is shown in preview mode.
        if(!mIsInPreviewMode) {

            Project currentProject = Project.getInstance();

            //Dont open popup for un-tiled scene elements in Canvas 3D mode
            if(currentProject.isWallpaper() || ((currentProject.isPoster() || currentProject.isCanvas()) && currentProject.is2DMode())) {
                TextView mSubListTitle = (TextView) mPopupView.findViewById(R.id.action_list_title);
                mSubListTitle.setText(title);
                View closeView = mPopupView.findViewById(R.id.imageView_close);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupView.setVisibility(View.GONE);
                    }
                });

                // The list view is set up once and reused on later showings. Only the adapter is
                // replaced.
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
                final ViewTreeObserver viewTreeObserver = mPopupView.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener runs after the popup has been laid out with its real
                            // size and removes itself, so repositioning happens once per showing
                            // instead of on every later layout pass.
                            repositionPopupView();
                            // removeOnGlobalLayoutListener exists only from JELLY_BEAN, so older
                            // platforms use the older name.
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
                                // The previous point is updated on every move, so dx and dy are
                                // the step since the last event, not the distance from
                                // ACTION_DOWN.
                                mPrevTouchX = X;
                                mPrevTouchY = Y;
                                final RectF presRect = new RectF(sceneRect);
                                presRect.offsetTo(presRect.left + dx, presRect.top + dy);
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
                        // Returning true for every action makes the popup consume all its touches,
                        // so drags on it never reach the canvas underneath.
                        return true;
                    }
                });
            }
        }
    }

    private void handleActionMenuClick(ActionMenu menu) {

        View selectedView = mCurrentCanvasView.getSelectedView();

        if (selectedView instanceof ActionMenuItemListener) {
            ActionMenuItemListener actionMenuItemClickListener = (ActionMenuItemListener) mCurrentCanvasView.getSelectedView();

            switch (menu.getActionMenuItemTag()) {

                // The user photo type wins over the placeable type when set. Deleting a scene
                // resets the scene, while any other type deletes just that element and clears its
                // menus and overlays.
                case 2: // delete
                    String placeableType = actionMenuItemClickListener.getPlacing().getUserPhotoType();
                    if (placeableType == null) {
                        placeableType = actionMenuItemClickListener.getPlacing().getPlaceableType();
                    }
                    if (placeableType.equals("Scene") || placeableType.equals("UserPhotoScene")) {
                        resetScene();
                        // hide check quality option if show, when the scene is deleted
                        NotificationManager.getInstance().notifyObservers("hide_check_quality_option", null);
                    } else {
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

                    Bundle args = getUsablerectOffset();

                    // With no usable-rect offsets, the set-size dialog is not shown.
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
                    actionMenuItemClickListener.toggleLockState();
                    // The lock button is flipped first, then all button states are recomputed from
                    // the placing's new lock state, and the adapter is told so the list redraws.
                    ActionMenuPopUp.updateLockOrUnlockButton(menu);
                    ActionMenuPopUp.setActionMenuButtonStates(actionMenuItemClickListener.getPlacing(), mActionMenuList);
                    mActionMenuAdapter.notifyDataSetChanged();
                    removeMeasurementOverlay();
                    disableCanvasOrPosterSize(actionMenuItemClickListener.getPlacing());
                    break;

                case 14: // duplicate
                    try {
                        Placing placing = actionMenuItemClickListener.getPlacing();
                        if (TextUtils.equals(placing.getPlaceableType(), "Text")) {
                            duplicateTextElement(placing);
                        } else if (TextUtils.equals(placing.getPlaceableType(), "WatermarkElement")) {
                            duplicateWatermarkElement(placing);
                        } else {
                            // A duplicate is a clone placed above every existing placing, shifted
                            // by a fixed offset. The view is added at the current count before
                            // addPlacing, so the count is read before it grows.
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
                    // The project's scene mode is toggled before the button and the scene are
                    // updated, so both read the new mode.
                    Project.getInstance().toggleScenePlacingMode();
                    ActionMenuPopUp.updateTileOrUntileButton(menu);
                    mActionMenuAdapter.notifyDataSetChanged();
                    tileOrUntileScene(actionMenuItemClickListener);
                    break;

                case 6: // edit
                    launchEditDialog();
                    break;

                case 20: // recolor
                    // Recolor applies only to scene placing views.
                    if (selectedView instanceof ScenePlacingView) {
                        fetchPatternColorList(selectedView);
                    }
                    break;
                case 10: // scale slider
                    View view = mCurrentCanvasView.getSelectedView();
                    mSliderView = new ScaleSliderView();
                    Bundle sliderArgs = new Bundle();
                    // A recommended viewing distance is passed to the slider only while the
                    // pixelation warning is on.
                    if (mShouldWarnForPixelation) {
                        sliderArgs.putString("recommended_distance", getRecommendedDistanceStringForScaleSlider());
                    }
                    mSliderView.setArguments(sliderArgs);
                    // The selected view must implement ScaleSliderListener; otherwise this cast
                    // throws ClassCastException.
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
                // Outside cutout projects, scenes use the popup, except the startup scene, which
                // gets no popup. All other types use the horizontal menu.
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


    private void performClearAll () {

        // The canvas is cleared only when OK is pressed. Cancel only closes the dialog.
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
     * If the placing's far edge, measured from the usable rect's origin, passes the usable rect,
     * it is shifted back by the overshoot. Example: left 0, right 40, x 30, width 15 gives 45, so
     * x moves back 5 to 25.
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
     * Shifts a duplicate 60 px right and 40 px down, converted to inches by the project scaler, so
     * it lands visibly apart from the original at any zoom.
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

    private void showFailureMessage(int statusCode) {
        DialogUtils.dismissProgress();
        mDesignerActivity.showNetworkErrorDialogWithoutFinish(statusCode);
    }

    private void duplicateTextElement(final Placing placing) {
        if (NetworkCheckUtility.isNetworkAvailable(getActivity())) {
            DialogUtils.showProgress(getActivity(), getResources().getString(R.string.loading));
            // The placeable id is cleared before the text goes to the fetcher and restored from
            // getPlaceableId on success, so the original placing keeps its id. The clone then
            // takes the new text's id.
            placing.getPlaceable().setId(null);
            TextElementFetcher textGen = new TextElementFetcher(new TextElementFetcher.ITextElementDownloadListner() {
                @Override
                public void OnTextImageProcessingSuccess(Text text) {
                    try {
                        BaseContentModel baseContentModel = placing.getPlaceable();
                        baseContentModel.setId(placing.getPlaceableId());
                        placing.setPlaceable(baseContentModel);

                        final Placing placing1 = placing.clone();
                        setDuplicatePlacingOffset(placing1);

                        placing1.setPlaceable(text);
                        placing1.setPlaceableId(text.getId());
                        placing1.setTextId(null);
                        // The count is read before addPlacing. The view is added at that index and
                        // the placing's z-index is set one above it.
                        int zIndex = Project.getInstance().getPlacingsCount();
                        final PlacingView placing2 = addElement(text.getTextImagePath(), placing1, zIndex);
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
                    // Only errors with a network response open the error dialog with their status
                    // code. Any other failure just closes the progress dialog.
                    if (error != null && error.networkResponse != null) {
                        showFailureMessage(error.networkResponse.statusCode);
                    } else {
                        DialogUtils.dismissProgress();
                    }
                }
            });
            textGen.generateTextElement((Text) placing.getPlaceable());
        } else {
            // With no network, -100 is passed in place of a response status code.
            showFailureMessage(-100);
        }
    }

}
