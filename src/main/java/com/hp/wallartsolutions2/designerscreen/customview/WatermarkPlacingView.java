/*
 * Makes a watermark placing draggable inside the wall's usable area, with no resize knobs, since
 * getKnobTypes returns 0 and the resize callbacks do nothing. A drag starts to move the view only
 * after the finger passes the system touch slop. From then on, raw screen deltas are added to the
 * view's translation on each axis that stays inside the usable rect. The event handler hears of
 * the begin, each move and the end, and the placing offset is written once on release or cancel.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class WatermarkPlacingView extends PlacingView {

    /**
     * System touch slop in pixels; finger travel must exceed it before a touch counts as a drag.
     */
    private int mSlop;
    private boolean mMoveDetected;
    /**
     * Local down position, set only on ACTION_DOWN, so the local deltas measure total travel since
     * down and serve only the slop test.
     */
    private float mPrevTouchX;
    private float mPrevTouchY;
    /**
     * Raw screen coordinates drive the movement, because view-local coordinates shift as the view
     * itself translates.
     */
    private float mPrevRawTouchX;
    private float mPrevRawTouchY;

    public WatermarkPlacingView(Context context) {
        super(context);
        init(context);
    }

    public WatermarkPlacingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mSlop = viewConfiguration.getScaledTouchSlop();
    }

    // PlacingView Overrides
    @Override
    public void onResize(float deltaX, float deltaY, KnobTypes resizeKnob) {

    }

    @Override
    public void onResizeBegin() {

    }

    @Override
    public void onResizeEnded() {

    }

    @Override
    public int getKnobTypes() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Two-pointer events are ignored but still consumed.
        if (event.getPointerCount() != 2) {
            float x = event.getX();
            float y = event.getY();

            float rawX = event.getRawX();
            float rawY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mPrevTouchX = x;
                    mPrevTouchY = y;
                    mPrevRawTouchX = rawX;
                    mPrevRawTouchY = rawY;

                    mIsMoveInitiated = true;

                    if (mViewEventHandler != null) {
                        mViewEventHandler.onMoveBegin();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mIsMoveInitiated) {
                        float deltaX = x - mPrevTouchX;
                        float deltaY = y - mPrevTouchY;
                        float deltaRawX = rawX - mPrevRawTouchX;
                        float deltaRawY = rawY - mPrevRawTouchY;

                        // Raw positions advance on every move, even before the slop is crossed, so
                        // the travel spent reaching the slop is not applied and the view does not
                        // jump.
                        mPrevRawTouchX = rawX;
                        mPrevRawTouchY = rawY;

                        if (mMoveDetected) {
                            RectF usableRect = mScaler.getUsableRectUsingRootReference();
                            RectF untranslatedRect = new RectF(usableRect);
                            
                            RectF currentViewBounds = new RectF(getX(), getY(), getX() + getWidth(), getY() + getHeight());
                            currentViewBounds.offset(deltaRawX, deltaRawY);

                            // If the shifted bounds lie within the usable rect, the union keeps
                            // its size. For example, with a usable span of 0..1000 and a view at
                            // 900..980, a +30 step gives 930..1010; the union widens to 1010, so
                            // the X step is refused.
                            untranslatedRect.union(currentViewBounds);

                            // If our width doesn't change, we haven't exceeded the left or right of the wall.
                            if (untranslatedRect.width() == usableRect.width()) {
                                float currentTranslationX = getTranslationX();
                                currentTranslationX += deltaRawX;
                                setTranslationX(currentTranslationX);
                            } else {
                                // A blocked axis is zeroed, so the handler is told only the
                                // movement that was actually applied.
                                deltaRawX = 0f;
                            }

                            // If our height doesn't change, we haven't exceeded the top or bottom of the wall.
                            if (untranslatedRect.height() == usableRect.height()) {
                                float currentTranslationY = getTranslationY();
                                currentTranslationY += deltaRawY;
                                setTranslationY(currentTranslationY);
                            } else {
                                deltaRawY = 0;
                            }

                            if (mViewEventHandler != null) {
                                mViewEventHandler.onMove(deltaRawX, deltaRawY);
                            }
                        } else if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
                            mMoveDetected = true;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The placing offset is committed once, on release or cancel, from the final position.
                    updatePlacingOffset(getX(), getY());
                    // Clearing the flag makes the next gesture pass the slop test again before it
                    // moves anything.
                    mMoveDetected = false;
                    if (mViewEventHandler != null) {
                        mViewEventHandler.onMoveEnded();
                    }
                    break;
            }
        }
        return true;
    }
}
