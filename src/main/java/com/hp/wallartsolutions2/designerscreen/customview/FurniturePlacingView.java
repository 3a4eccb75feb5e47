/*
 * Places furniture on the wall. Like a door, it stays on the bottom edge of the usable rect, moves
 * only sideways, and grows upward when scaled. Pinch events are handed to the base view and then
 * continue through the double-tap listener and a drag handler. That handler arms after the touch
 * slop, translates the view horizontally, and writes the final position to the placing model when
 * the finger lifts. onResize ignores vertical drags of the bottom knobs, so the base stays on the
 * floor line.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.Placing;

public class FurniturePlacingView extends ExclusionZonePlacingView {

    private float mPrevTouchX;
    private float mPrevTouchY;
    private boolean mMoveDetected;
    private int mSlop;
    private float mPrevRawTouchX;
    private float mPrevRawTouchY;
    private boolean mIsMoveInitiated;
    private int mKnobWidth;
    private int mKnobHeight;

    public FurniturePlacingView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mKnobWidth = context.getResources().getDimensionPixelSize(R.dimen.door_knob_width);
        mKnobHeight = context.getResources().getDimensionPixelSize(R.dimen.door_knob_height);
    }

    /**
     * Refuses any size with a side at or below four knob radii in inches; otherwise the shorter
     * side is scaled and the other follows the aspect ratio. Example: width 120, height 40, factor
     * 0.5 and aspect 3 give height 20 and width 60. With x offset 0 the new x is 30 and y moves
     * down by 20, so the bottom edge and the horizontal centre stay put.
     */
    @Override
    protected void resizeView(float scaleFactor) {
        Placing placing = getPlacing();
        float width = placing.getWidth();
        float height = placing.getHeight();
        float aspectRatio = placing.getAspectRatio();
        float minDimensionInInches = mScaler.pixelsToInch(mKnobRadius * 4);

        float scaledWidth;
        float scaledHeight;

        if (width > height) {
            scaledHeight = height * scaleFactor;
            scaledWidth = height * scaleFactor * aspectRatio;
        } else {
            scaledWidth = width * scaleFactor;
            scaledHeight = width * scaleFactor * aspectRatio;
        }

        if (scaledWidth <= minDimensionInInches) {
            return;
        }
        if (scaledHeight <= minDimensionInInches) {
            return;
        }

        // calculate offset from the old origin and size to keep the rect horizontally centered with its bottom fixed
        float x = placing.getXOffset() - ((scaledWidth - width) / 2);
        float y = placing.getYOffset() - (scaledHeight - height);

        RectF newRect = new RectF(x, y, x + scaledWidth, y + scaledHeight);
        placing.setPlacingDimensions(newRect);
    }

    /**
     * This method resizes the view from model specification
     */
    @Override
    public void resizeView() {
        // The horizontal origin is the model offset in pixels per inch plus the usable left edge.
        super.resizeView();
        float ppI = mScaler.pixelsPerInch();
        RectF usableFrame = mScaler.getUsableRectUsingRootReference();

        float Xvalue = getPlacing().getXOffset();
        float Yvalue = getPlacing().getYOffset();
        float fx = Xvalue * ppI;
        float fy = Yvalue * ppI;
        fx += usableFrame.left;
        fy += usableFrame.top;
        // The subtraction cancels the y offset, leaving the usable bottom minus the furniture
        // height in pixels. Example: 20 pixels per inch, bottom 1000 and height 30 inches give fy
        // 400.
        fy -= ((getPlacing().getHeight() * ppI + fy) - usableFrame.bottom);

        setViewOrigin(fx, fy);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsLocked)
            return true;

        // Clearing this class's own mIsMoveInitiated after a pinch keeps the drag code below idle
        // until a fresh DOWN, while the event still continues past this block.
        if ((event.getPointerCount() == 2 || mIsScaling)) {    // indicates a scale event
            mIsMoveInitiated = false;
            super.onTouchEvent(event);
        }
        if (mDoubleTapListener != null) {
            if (mDoubleTapListener.onTouchEvent(event)) {
                return true;
            }
        }
        float currentTouchX = event.getX();
        float currentTouchY = event.getY();
        float currentRawTouchX = event.getRawX();
        float currentRawTouchY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevTouchX = currentTouchX;
                mPrevTouchY = currentTouchY;
                mPrevRawTouchX = currentRawTouchX;
                mPrevRawTouchY = currentRawTouchY;
                mIsMoveInitiated = true;

                if (mViewEventHandler != null) {
                    mViewEventHandler.onMoveBegin();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The position reaches the model only on UP or CANCEL.
                updatePlacingOffset(getX(), getY());
                mMoveDetected = false;
                if (mViewEventHandler != null) {
                    mViewEventHandler.onMoveEnded();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsMoveInitiated) {
                    break;
                }
                // These local deltas, measured from the DOWN point, only decide when dragging
                // starts, and vertical travel counts too.
                float xDif = currentTouchX - mPrevTouchX;
                float yDif = currentTouchY - mPrevTouchY;

                float xDifRaw = currentRawTouchX - mPrevRawTouchX;
                // furniture only moves horizontally
                float yDifRaw = 0;

                mPrevRawTouchX = currentRawTouchX;
                mPrevRawTouchY = currentRawTouchY;

                // After arming, each MOVE adds only the raw horizontal step. The step that crossed
                // the slop is lost, since the raw reference was already updated.
                if (mMoveDetected) {
                    float x = getTranslationX() + xDifRaw;
                    float y = getTranslationY() + yDifRaw;
                    setTranslationX(x);
                    setTranslationY(y);
                    if (mViewEventHandler != null) {
                        mViewEventHandler.onMove(xDifRaw, yDifRaw);
                    }
                    break;
                }

                if (Math.abs(xDif) > mSlop || Math.abs(yDif) > mSlop) {
                    mMoveDetected = true;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Zeroing both deltas makes the bottom-centre knob do nothing. Zeroing the vertical delta for
     * the bottom corners keeps the bottom edge fixed while they change the width.
     */
    @Override
    public void onResize(float deltaX, float deltaY, PlacingView.KnobTypes selectedCornerIndex) {

        if (selectedCornerIndex == PlacingView.KnobTypes.eBottomCenter) {
            deltaX = 0.0F;
            deltaY = 0.0F;
        } else if (selectedCornerIndex == PlacingView.KnobTypes.eRightBottom || selectedCornerIndex == PlacingView.KnobTypes.eLeftBottom) {
            deltaY = 0.0F;
        }

        super.onResize(deltaX, deltaY, selectedCornerIndex);
    }
}
