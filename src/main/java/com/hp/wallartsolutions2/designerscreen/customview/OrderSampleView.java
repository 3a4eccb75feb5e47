package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hp.wallartsolutions2.livepreviewscreen.manager.PaintFactory;

/**
 * This class define the custom view which shades the area around a movable sample window.
 *
 */
public class OrderSampleView extends View {

    private Paint mTransulantPaint;

    private float mPrevTouchX;
    private float mPrevTouchY;

    private RectF mInnerSelectionRect;
    private RectF mOuterSelectionRect;

    /**
     * Default constructor of class.
     *
     * @param context
     *            instance of the Context.
     */
    public OrderSampleView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Alternate constructor of class.
     *
     * @param context
     *            instance of Context.
     * @param attrs
     *            instance of AttributeSet.
     */
    public OrderSampleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Alternate constructor of class.
     *
     * @param context
     *            instance of Context.
     * @param attrs
     *            instance of AttributeSet.
     * @param defStyle
     *            define style.
     */
    public OrderSampleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        mTransulantPaint = PaintFactory.getPaint(PaintFactory.PaintType.TransulantPaint);
    }

    /**
     * setSelectionRect must be called before the first draw. The top and bottom bands span the
     * full outer width, while the left and right bands cover only the inner rect's height, so the
     * translucent bands never overlap and darken the corners.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // top
        canvas.drawRect(mOuterSelectionRect.left, mOuterSelectionRect.top,
                mOuterSelectionRect.right, mInnerSelectionRect.top, mTransulantPaint);

        // left
        canvas.drawRect(mOuterSelectionRect.left, mInnerSelectionRect.top,
                mInnerSelectionRect.left, mInnerSelectionRect.bottom, mTransulantPaint);

        // right
        canvas.drawRect(mInnerSelectionRect.right, mInnerSelectionRect.top,
                mOuterSelectionRect.right, mInnerSelectionRect.bottom, mTransulantPaint);

        // bottom
        canvas.drawRect(mOuterSelectionRect.left, mInnerSelectionRect.bottom,
                mOuterSelectionRect.right, mOuterSelectionRect.bottom, mTransulantPaint);
    }

    /**
     * Enclosing integer rect grown by 4 px on each side; for example, inner 10.5..50.2 gives
     * 10..51, then 6..55.
     */
    private Rect getDirtyRect()  {
        Rect rect = new Rect();
        mInnerSelectionRect.roundOut(rect);
        // Make the border inclusive
        rect.inset(-4, -4);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates; only deltas between events are used, so the view's own offset
        // cancels out.
        final float X = event.getRawX();
        final float Y = event.getRawY();
        // Position before this event; whichever move is accepted is applied to this copy, not to
        // the candidate.
        RectF originalRect = new RectF(mInnerSelectionRect);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mPrevTouchX = X;
                mPrevTouchY = Y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float dx = X - mPrevTouchX;
                final float dy = Y - mPrevTouchY;
                mPrevTouchX = X;
                mPrevTouchY = Y;
                RectF preRect = new RectF(mInnerSelectionRect);
                // Candidate position after the full diagonal move.
                preRect.offsetTo(preRect.left+dx, preRect.top+dy);
                RectF preRect2 = new RectF(preRect);
                // The union keeps the outer rect's size only if the candidate lies wholly inside
                // it.
                preRect2.union(mOuterSelectionRect);
                // Verify whether out of Rect
                // Invalidate the old position first, then update the inner rect and invalidate its new position
                invalidate(getDirtyRect());
                if (preRect2.width() == mOuterSelectionRect.width() && preRect2.height() == mOuterSelectionRect.height()) {
                    mInnerSelectionRect.set(originalRect.left+dx, originalRect.top+dy, originalRect.left+dx+originalRect.width(), originalRect.top+dy+originalRect.height());
                } else {
                    // Union width depends only on x and union height only on y, so each axis is
                    // checked alone. The rect slides along whichever axis still fits and stays put
                    // if neither does.
                    if (preRect2.width() == mOuterSelectionRect.width()) {
                        // Move along x axis
                        mInnerSelectionRect.set(originalRect.left+dx, originalRect.top, originalRect.left+dx+originalRect.width(), originalRect.top+originalRect.height());
                    }
                    if (preRect2.height() == mOuterSelectionRect.height()) {
                        // Move along y axis
                        mInnerSelectionRect.set(originalRect.left, originalRect.top+dy, originalRect.left+originalRect.width(), originalRect.top+dy+originalRect.height());
                    }
                }
                invalidate(getDirtyRect());
                break;
            }
        }
        // Consumes every event so MOVE events keep arriving after DOWN.
        return true;
    }

    /**
     * This helper method returns the rectangle of the sample window.
     * @return the inner selection rectangle.
     */
    public RectF getSampleWindow() {
        // Returns the live rect that dragging moves in place.
        return mInnerSelectionRect;
    }

    /**
     * This is method is used to define the rectangle to highlight the smaple portion.
     * @param outRectF
     * @param innerRectF
     */
    public void setSelectionRect(RectF outRectF, RectF innerRectF) {
        // Kept by reference; drags change the caller's inner rect object.
        mOuterSelectionRect = outRectF;
        mInnerSelectionRect = innerRectF;
    }
}
