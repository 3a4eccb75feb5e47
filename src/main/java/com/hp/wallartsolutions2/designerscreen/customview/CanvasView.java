package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.ActionMenu;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.ActionMenuPopUp;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerViewFragment;
import com.hp.wallartsolutions2.designerscreen.ui.Resizable;

import java.util.ArrayList;
import java.util.List;

/**
 * Canvas which holds the scene as first index followed by all other placing views.
 */
public class CanvasView extends FrameLayout {
    /**
     * Canvas layout. The scene stays at child index 0 and placing views are stacked above it in
     * z-order.
     */
    private DesignerViewFragment.ICanvasViewSizeChangedListener mSizeChangedListener;
    private int mKnobRadius;

    public interface OnPlacingViewSelectedListener {
        void onPlacingViewSelectedInCanvasView(View placingView);

        void onPlacingViewDeselectedInCanvasView();

        void onScenePlacingViewSelectedInCanvasView();
    }

    private OnPlacingViewSelectedListener mOnPlacingViewSelectedListener = null;

    /**
     * onSizeChanged only posts a message, so the size listener runs later from the message queue
     * rather than inside the layout pass.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != mSizeChangedListener) {
                mSizeChangedListener.onSizeChanged();
            }
        }
    };

    public CanvasView(Context context) {
        super(context);
        init(context);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private View mSelectedView;

    public View getSelectedView() {
        return mSelectedView;
    }

    // set the current selected view in the canvas
    public void setSelectedView(View selectedView) {
        // The old selection is cleared before the new one is marked, so at most one Resizable
        // shows as selected.
        if (null != mSelectedView
                && mSelectedView instanceof Resizable) {
            ((Resizable) mSelectedView).setIsSelected(false);
        }
        this.mSelectedView = selectedView;
        if (null != mSelectedView
                && mSelectedView instanceof Resizable) {
            ((Resizable) mSelectedView).setIsSelected(true);
        }

        if (mOnPlacingViewSelectedListener != null) {
            if (mSelectedView != null) {
                mOnPlacingViewSelectedListener.onPlacingViewSelectedInCanvasView(mSelectedView);
                // A scene gets the generic selected callback first, then the scene-specific one.
                if (mSelectedView instanceof ScenePlacingView) {
                    mOnPlacingViewSelectedListener.onScenePlacingViewSelectedInCanvasView();
                }
            } else {
                mOnPlacingViewSelectedListener.onPlacingViewDeselectedInCanvasView();
            }
        }
    }

    //add scene to the canvasview
    public void addScene(View view) {
        //removing scene
        if (getChildCount() > 0) {
            // Whatever child is at index 0 is taken to be the current scene and is replaced.
            removeViewAt(0);
        }
        //add current scene at index 0
        addView(view, 0);
        //only select the new scene if the previous scene was selected
        if (mSelectedView instanceof ScenePlacingView) {
            //scene just added and 0th index is Scene, so send it as parameter
            mSelectedView = view;
            mOnPlacingViewSelectedListener.onPlacingViewSelectedInCanvasView(mSelectedView);
        }
    }

    public void setSizeChangedCallBackHandler(DesignerViewFragment.ICanvasViewSizeChangedListener mSizeChangedListener) {
        this.mSizeChangedListener = mSizeChangedListener;
    }

    private void init(Context context) {
        Resources resources = context.getResources();
        mKnobRadius = resources.getDimensionPixelSize(R.dimen.placing_view_knob_radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHandler.sendEmptyMessage(1);
    }

    private boolean mShouldBlockChildTouch;

    public void setShouldBlockChildTouch(boolean shouldBlockChildTouch) {
        this.mShouldBlockChildTouch = shouldBlockChildTouch;
    }

    private boolean mShouldSelectChild;

    public void setShouldSelectChild(boolean shouldSelectChild) {
        this.mShouldSelectChild = shouldSelectChild;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocking is on, every touch is consumed here and children never receive it.
        if (mShouldBlockChildTouch) {
            return true;
        }
        if (mShouldSelectChild) {
            switch (ev.getAction()) {
                // Selection is decided on ACTION_DOWN before the children see the event. Returning
                // super still lets them handle it afterwards.
                case MotionEvent.ACTION_DOWN: {
                    setSelectedChild(ev);
                    break;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnPlacingViewSelectedListener(OnPlacingViewSelectedListener onPlacingViewSelectedListener) {
        mOnPlacingViewSelectedListener = onPlacingViewSelectedListener;
    }

    private Region calculateSelectionRect(View view) {
        //Given view rectangle
        RectF viewrectF = new RectF((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getWidth(), (int) view.getY() + view.getHeight());
        //Adjustable touch area rectangle
        Path selectedviewbounds = new Path();
        // The hit area is the view grown by twice the knob radius on each side, so the knobs drawn
        // outside the view stay touchable. With radius 10, a 100x50 view at 0,0 gives -20..120 by
        // -20..70 before rotation.
        selectedviewbounds.addRect((int) view.getX() - (mKnobRadius * 2), (int) view.getY() - (mKnobRadius * 2), (int) view.getX() + view.getWidth() + (mKnobRadius * 2), (int) view.getY() + view.getHeight() + (mKnobRadius * 2), Path.Direction.CW);
        //Matrix to transform path
        Matrix matrix = new Matrix();
        // The hit area is rotated about the view's own centre to match the view's rotation.
        matrix.setRotate(view.getRotation(), viewrectF.centerX(), viewrectF.centerY());
        selectedviewbounds.transform(matrix);

        //Bounds of touch area
        RectF selectedviewrectF = new RectF();
        selectedviewbounds.computeBounds(selectedviewrectF, true);

        // The clip region is the rotated path's bounding box, so setPath keeps the exact rotated
        // shape.
        Region r = new Region((int) selectedviewrectF.left, (int) selectedviewrectF.top, (int) selectedviewrectF.right, (int) selectedviewrectF.bottom);
        Region region = new Region();
        region.setPath(selectedviewbounds, r);

        return region;
    }


    private void setSelectedChild(MotionEvent ev) {
        View chosenView = null;
        Point touchPoint = new Point((int) ev.getX(), (int) ev.getY());
        int count = getChildCount();
        deslectSelectedView();
        // The loop walks from the topmost child down, so the frontmost hit wins. getChildAt gives
        // null past the last child, and the null check passes over it.
        for (int index = count; index >= 0; index--) {
            View view = getChildAt(index);
            if (null != view
                    && view instanceof Resizable) {
                Region selectionRegion = calculateSelectionRect(view);
                if (selectionRegion.contains((int) touchPoint.x, (int) touchPoint.y)) {
                    chosenView = view;
                    break;
                }
            }
        }
        // When nothing is hit, chosenView stays null and the listener gets the deselected
        // callback.
        setSelectedView(chosenView);
    }

    public void deslectSelectedView() {
        if (null != mSelectedView
                && mSelectedView instanceof Resizable) {
            ((Resizable) mSelectedView).setIsSelected(false);
        }
    }

    public void sendToBack() {
        //can send selected view to back if selected view is not Scene and not null and not markup
        if (mSelectedView != null && !(mSelectedView instanceof ScenePlacingView) && !(mSelectedView instanceof ExclusionZonePlacingView) && getChildCount() > 0) {
            removeView(mSelectedView);
            setDirty();
            View viewAtZero = getChildAt(0);
            //keep the scene at index 0 and send the element right above it
            if (viewAtZero instanceof ScenePlacingView) {
                //increase the zIndex of all the placing except the current selected placing
                setZIndexOnSendingViewBack(1);
                //sending at index 1 which is after scene
                addView(mSelectedView, 1);
            } else {
                //increase the zIndex of all the placing except the current selected placing
                setZIndexOnSendingViewBack(0);
                //sending other placings like element or others at index 0
                addView(mSelectedView, 0);
            }
        }
    }

    private void setDirty() {
        if (!Project.getInstance().isDirty()) {
            Project.getInstance().setDirty(true);
        }
    }

    //increase the zIndex of the placings below the selected one and move the selected placing to the given slot
    private void setZIndexOnSendingViewBack(int zIndex) {
        int selectedSlotPosition = zIndex;
        // Placings below the selected one move up by one, and the selected one takes the slot. For
        // example, with slot 1, selected zIndex 3 and others at 1, 2 and 4, the others become 2, 3
        // and 4 and the selected one becomes 1.
        int selectedPlacingZIndex = ((PlacingView) mSelectedView).getPlacing().getZIndex();
        List<Placing> placings = Project.getInstance().getUnDeletedPlacings();
        for (int i = zIndex; i < Project.getInstance().getPlacingsCount(); i++) {
            if (placings.get(i).getZIndex() < selectedPlacingZIndex) {
                //updating all other respective placings zIndex thats below selected placing
                placings.get(i).setZIndex(++zIndex);
            }
        }
        //updating selected placing to the given slot
        ((PlacingView) mSelectedView).getPlacing().setZIndex(selectedSlotPosition);
    }

    //decrease the zIndex of the placings at or above the selected one and move the selected placing to the top
    private void setZIndexOnBringingViewFront(int zIndex) {
        int selectedSlotPosition = zIndex;
        int selectedPlacingZIndex = ((PlacingView) mSelectedView).getPlacing().getZIndex();
        List<Placing> placings = Project.getInstance().getUnDeletedPlacings();
        // All list entries are visited from the end. Those at or above the selected
        // zIndex are renumbered downward from index, and the selected one then takes index+1. With
        // 4 placings that means 3 and 2 for the others, and 4 for the selected one.
        for (int i = Project.getInstance().getPlacingsCount() - 1; i >= 0; i--) {
            if (placings.get(i).getZIndex() >= selectedPlacingZIndex) {
                //updating all other respective placings zIndex thats at or above selected placing
                placings.get(i).setZIndex(zIndex--);
            }
        }
        //updating selected placing to set the zIndex
        ((PlacingView) mSelectedView).getPlacing().setZIndex(selectedSlotPosition + 1);
    }

    public void bringSelectedViewToFront() {
        //can bring selected view to front if selected view is not Scene and not null and not markup
        if (mSelectedView != null && !(mSelectedView instanceof ScenePlacingView) && !(mSelectedView instanceof ExclusionZonePlacingView) && getChildCount() > 0) {
            removeView(mSelectedView);
            setDirty();
            // The view is re-added at placings count - 1, which is the top after removal.
            int index = Project.getInstance().getPlacingsCount() - 1;
            //decrease the zIndex of the placings above the current selected placing
            setZIndexOnBringingViewFront(index);
            addView(mSelectedView, index);
        }
    }

    public void clearAll() {
        int cnt = getChildCount();
        // Children are removed from the end so the indices still to visit do not shift. Only
        // ElementPlacingViews are deleted; the scene and other placings stay.
        for (int index = cnt - 1; index >= 0; index--) {
            View child = getChildAt(index);
            if (child instanceof ElementPlacingView) {
                ((ElementPlacingView) child).deletePlacing();
                removeView(child);
            }
        }
    }

    public ArrayList<ActionMenu> addValidActionMenuItem() {
        ArrayList<ActionMenu> actionMenuObj = new ArrayList<>();
        //can send selected view to back or Bring to front if selected view is not Scene
        if (!(mSelectedView instanceof ScenePlacingView)) {
            if (canAddSendToBackButton()) {
                actionMenuObj.add(addSendToBackButton());
            }

            if (canAddBringToFrontButton()) {
                actionMenuObj.add(addBringToFrontButton());
            }

            Placing placeholderPlacing = null;
            if (mSelectedView instanceof PlacingView) {
                placeholderPlacing = ((PlacingView) mSelectedView).getPlacing();
            }
            ActionMenuPopUp.setActionMenuButtonStates(placeholderPlacing, actionMenuObj);
        }
        return actionMenuObj;
    }

    private ActionMenu addSendToBackButton() {
        ActionMenu sendToBackItem = new ActionMenu();
        sendToBackItem.setActionMenuItemTitle(R.string.send_to_back);
        // The tag identifies this item in the action menu; bring-to-front uses 8.
        sendToBackItem.setActionMenuItemTag(5);
        sendToBackItem.setActionMenuItemIcon(R.drawable.sendtoback_selector);
        sendToBackItem.setButtonState(true);

        return sendToBackItem;
    }

    private boolean canAddSendToBackButton() {
        boolean shouldAddSendToBackButton = true;
        shouldAddSendToBackButton &= isSendToBackable();
        shouldAddSendToBackButton &= !(mSelectedView instanceof ExclusionZonePlacingView);
        return shouldAddSendToBackButton;
    }

    private boolean isSendToBackable() {
        boolean isSendToBackable = false;

        if (mSelectedView instanceof PlacingView) {
            Placing placing = ((PlacingView) mSelectedView).getPlacing();

            //Get placing's respective view rectangle
            RectF currentElementRect = getRect((PlacingView) mSelectedView);

            if (mSelectedView instanceof ExclusionZonePlacingView) {
                return isSendToBackable;
            }

            int childViewCount = getChildCount();

            // Only element and decal children are considered. The search stops at the first one
            // that sits below the selection, has isSendToBackEnabled, and overlaps it.
            for (int i = childViewCount - 1; i >= 0; i--) {
                View childView = getChildAt(i);
                Placing placing1;
                PlacingView placingView1;

                if (childView instanceof ElementPlacingView || childView instanceof DecalPlacingView) {

                    if (childView instanceof ElementPlacingView) {
                        placingView1 = (ElementPlacingView) childView;
                        placing1 = ((ElementPlacingView) childView).getPlacing();
                    } else {
                        placingView1 = (DecalPlacingView) childView;
                        placing1 = ((DecalPlacingView) childView).getPlacing();
                    }
                    //Checking for placing intersection only if the child placing's z-index is lesser than current
                    if ((placing.getZIndex() > placing1.getZIndex()) && (placing1.isSendToBackEnabled())) {

                        //Get second placing's respective view rectangle
                        RectF secondElementRect = getRect((PlacingView) placingView1);

                        //Can send only if intersected
                        isSendToBackable |= secondElementRect.intersect(currentElementRect);
                    }
                    if (isSendToBackable) {
                        break;
                    }
                }
            }
        }

        return isSendToBackable;
    }

    private ActionMenu addBringToFrontButton() {
        ActionMenu bringToFrontItem = new ActionMenu();
        bringToFrontItem.setActionMenuItemTitle(R.string.bring_to_front);
        bringToFrontItem.setActionMenuItemTag(8);
        bringToFrontItem.setActionMenuItemIcon(R.drawable.bringtofront_selector);
        bringToFrontItem.setButtonState(true);

        return bringToFrontItem;
    }

    private boolean canAddBringToFrontButton() {
        boolean shouldAddBringToFrontButton = true;
        shouldAddBringToFrontButton &= canBringToFront();
        shouldAddBringToFrontButton &= !(mSelectedView instanceof ExclusionZonePlacingView);
        return shouldAddBringToFrontButton;
    }

    private boolean canBringToFront() {
        boolean canBringToFront = false;

        if (mSelectedView instanceof PlacingView) {
            Placing placing = ((PlacingView) mSelectedView).getPlacing();

            //Get placing's respective view rectangle
            RectF currentElementRect = getRect((PlacingView) mSelectedView);

            if (mSelectedView instanceof ExclusionZonePlacingView) {
                return canBringToFront;
            }

            int childViewCount = getChildCount();

            for (int i = childViewCount - 1; i >= 0; i--) {
                View childView = getChildAt(i);
                Placing placing1;
                PlacingView placingView1;

                if (childView instanceof ElementPlacingView || childView instanceof DecalPlacingView) {

                    if (childView instanceof ElementPlacingView) {
                        placingView1 = (ElementPlacingView) childView;
                        placing1 = ((ElementPlacingView) childView).getPlacing();
                    } else {
                        placingView1 = (DecalPlacingView) childView;
                        placing1 = ((DecalPlacingView) childView).getPlacing();
                    }

                    //Checking for placing intersection only if the child placing's z-index is greater than current
                    //checking whether the Child element's Properties have to send to back
                    // Have to bring to front only if the other elements are sendToBackEnabled in their properties
                    if ((placing.getZIndex() < placing1.getZIndex()) && (placing1.isSendToBackEnabled())) {

                        //Get second placing's respective view rectangle
                        RectF secondElementRect = getRect((PlacingView) placingView1);

                        //Can bring to front only if intersected
                        canBringToFront |= secondElementRect.intersect(currentElementRect);
                    }
                    if (canBringToFront) {
                        break;
                    }
                }
            }
        }

        return canBringToFront;
    }

    //get Rect of the view
    private RectF getRect(View view) {
        RectF foundRect = new RectF();
        // The rectangle is unrotated and uses the view's position plus its size.
        foundRect.set(view.getX(), view.getY(), view.getX() + view.getWidth(), view.getY() + view.getHeight());
        return foundRect;
    }
}
