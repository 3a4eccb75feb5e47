/*
 * Drags and pinch-scales a decal on the wall while keeping it inside the usable rect that mScaler
 * reports. Touch events go first to the scale detector, for pinches on scalable decals. Next comes
 * the double-tap listener, then a drag state machine: DOWN arms a move, MOVE translates the view
 * once the finger passes the touch slop, and UP or CANCEL writes the final view position back to
 * the placing model. setPlacing must run before touches arrive, because it sets mIsScalable, which
 * gates pinch, double tap and the resize knobs.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;

public class DecalPlacingView extends PlacingView {

    /**
     * Local touch position at ACTION_DOWN. It is not updated during MOVE, so the slop test
     * measures total travel from the press point.
     */
    private float mPrevTouchX;
    private float mPrevTouchY;
    /**
     * True once the finger has travelled past mSlop in this gesture; cleared on UP or CANCEL.
     */
    private boolean mMoveDetected;
    private int mSlop;
    /**
     * Screen-space position of the last event. It is updated on every MOVE, so each drag step uses
     * only the delta since the previous event.
     */
    private float mPrevRawTouchX;
    private float mPrevRawTouchY;
    private boolean mIsScalable;

    public DecalPlacingView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Uses the platform's scaled touch slop for this display, so the drag threshold matches other
     * views.
     */
    private void init(Context context) {
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private boolean isViewRectCrossesUsableRect() {
        RectF usableRect = mScaler.getUsableRectUsingRootReference();
        RectF resultRect = new RectF(usableRect);
        RectF viewRect = new RectF(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        resultRect.union(viewRect);

        if ((resultRect.width() != usableRect.width()) || (resultRect.height() != usableRect.height())) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Accepts the rect from getPlacingRect only if, shifted by the usable rect's origin, it still
     * fits inside the usable rect; otherwise the model keeps its old size. Example: usable
     * (0,0,100,80) and new rect (10,10,50,40) give check rect (10,10,50,40), which is contained,
     * so it is stored; a right edge of 110 would be refused.
     */
    @Override
    protected void resizeView(float scaleFactor) {
        RectF newRect = getPlacingRect(scaleFactor);
        if (null != newRect) {
            RectF usableRect = mScaler.getRectInInches(mScaler.getUsableRectUsingRootReference());

            RectF checkRect = new RectF((usableRect.left + newRect.left), (usableRect.top + newRect.top),
                    (usableRect.left + newRect.right), (usableRect.top + newRect.bottom));

            if (usableRect.contains(checkRect)) {
                getPlacing().setPlacingDimensions(newRect);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsLocked)
            return true;

        // Pinches are handled only for scalable decals, but once scaling has begun every event
        // goes to the detector until mIsScaling clears. Clearing mIsMoveInitiated stops the MOVE
        // events that follow a pinch from dragging the decal until a new DOWN.
        if ((event.getPointerCount() == 2 && mIsScalable) || mIsScaling) {    // indicates a scale event
            mIsMoveInitiated = false;
            RectF usableRect = mScaler.getUsableRectUsingRootReference();
            Log.d("PlacingView", "usableRect**************** : " + usableRect);
            RectF ViewRect = new RectF(getX(), getY(), getX() + getWidth(), getY() + getHeight());
            Log.d("PlacingView", "viewRect****************** : " + ViewRect);

            mScaleDetector.onTouchEvent(event);
            return true;
        } else if (mIsScalable && mDoubleTapListener != null && mDoubleTapListener.onTouchEvent(event)) {
            return true;
        }

        float currentTouchX = event.getX();
        float currentTouchY = event.getY();

        // The drag uses raw screen coordinates because translating the view shifts its local
        // coordinates under a finger that has not moved.
        float currentRawTouchX = event.getRawX();
        float currentRawTouchY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevTouchX = currentTouchX;
                mPrevTouchY = currentTouchY;
                mPrevRawTouchX = currentRawTouchX;
                mPrevRawTouchY = currentRawTouchY;
                mIsMoveInitiated = true;

                if (mViewEventHandler != null)
                    mViewEventHandler.onMoveBegin();
                // Returning true on DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Converts the final on-screen position into the model offset, so the model
                // changes only when the finger lifts.
                updatePlacingOffset(getX(), getY());
                mMoveDetected = false;
                if (mViewEventHandler != null)
                    mViewEventHandler.onMoveEnded();
                break;
            case MotionEvent.ACTION_MOVE:

                if (!mIsMoveInitiated) {
                    return true;
                }

                // Example with slop 8: DOWN at x 100, a MOVE to 105 does nothing, a MOVE to 110
                // sets mMoveDetected without moving the view, and a MOVE to 114 translates it by
                // 4. The travel before the threshold is dropped because the raw reference is
                // updated on every step.
                float xDif = currentTouchX - mPrevTouchX;
                float yDif = currentTouchY - mPrevTouchY;

                float xDifRaw = currentRawTouchX - mPrevRawTouchX;
                float yDifRaw = currentRawTouchY - mPrevRawTouchY;

                mPrevRawTouchX = currentRawTouchX;
                mPrevRawTouchY = currentRawTouchY;

                if (mMoveDetected) {

                    // Each axis is checked on its own. If the moved view rect makes the union with
                    // the usable rect larger on that axis, the step is zeroed, so the decal can
                    // still slide along an edge. Example: usable x 0..1000, view 950..990 and step
                    // +20 give 970..1010, a union width of 1010, so the x step becomes 0.
                    RectF usableRect = mScaler.getUsableRectUsingRootReference();
                    RectF resultRect = new RectF(usableRect);
                    RectF viewRect = new RectF(getX(), getY(), getX() + getWidth(), getY() + getHeight());
                    viewRect.offset(xDifRaw, yDifRaw);

                    resultRect.union(viewRect);

                    if (resultRect.width() == usableRect.width()) {
                        setTranslationX(getTranslationX() + xDifRaw);
                    } else {
                        xDifRaw = 0;
                    }

                    if (resultRect.height() == usableRect.height()) {
                        setTranslationY(getTranslationY() + yDifRaw);
                    } else {
                        yDifRaw = 0;
                    }

                    // Listeners receive the clamped steps, which match what the view actually
                    // moved.
                    if (mViewEventHandler != null)
                        mViewEventHandler.onMove(xDifRaw, yDifRaw);
                    break;
                }

                if (Math.abs(xDif) > mSlop || Math.abs(yDif) > mSlop) {
                    mMoveDetected = true;
                }
                break;
        }
        return true;
    }

    /**
     * Non-scalable Placeable content shows a plain outline with no resize knobs; any other content
     * uses the base knob set.
     */
    @Override
    public int getKnobTypes() {

        BaseContentModel typedContent = getPlacing().getPlaceable();
        if (typedContent instanceof Placeable) {
            if (((Placeable) typedContent).isScalable()) {
                return super.getKnobTypes();
            } else {
                return KnobTypes.eRectWithoutKnob.getNumVal();
            }
        } else {
            return super.getKnobTypes();

        }
    }

    /**
     * Refreshes mIsScalable from the new placing's placeable; when the placeable is null the
     * previous value is kept.
     */
    @Override
    public void setPlacing(Placing placing) {
        super.setPlacing(placing);
        Placeable placeable = (Placeable) getPlacing().getPlaceable();
        if (null != placeable) {
            mIsScalable = placeable.isScalable();
        }
    }
}
