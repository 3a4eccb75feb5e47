/*
 * Draws a rotation handle over a selection: a line and circle from the selection's center out to a
 * draggable knob. Dragging that knob moves it with the finger, and the knob's angle around the
 * center is added to the rotation read from ViewEventHandler at touch-down, then reported back on
 * each move. The knob's hit region is rebuilt on every draw only while knobs are shown, so a
 * hidden knob cannot be grabbed. On release, the knob returns to its resting spot mInitialOffset
 * pixels to the right of the center. A pixelation notification switches the knob's stroke color.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;

public class RotationOverlayView extends View implements NotificationManager.Observer {

    private RectF mSelectionRect;
    private PointF mKnobCenter;
    private int mKnobRadius;
    private int mKnobStrokeWidth;
    private Paint mKnobPaint;
    private Paint mKnobFillPaint;
    /**
     * Distance in pixels from the selection center to the knob's resting position, which
     * corresponds to angle 0.
     */
    private int mInitialOffset;
    private ViewEventHandler mViewEventHandler;
    private boolean mIsRotateInProgress = false;
    /**
     * Square hit area around the knob, recreated in onDraw; it is null whenever the knob is not
     * drawn.
     */
    private Region mKnobRegion;
    /**
     * Object rotation captured at touch-down; getRotationAngle adds the knob's angle to it.
     */
    private float mPrevRotation = 0;

    private float mPrevTouchX;
    private float mPrevTouchY;
    private boolean mShouldDrawKnobs;

    public RotationOverlayView(Context context) {
        super(context);
        init(context);
    }

    public RotationOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotationOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mKnobRadius = context.getResources().getDimensionPixelSize(R.dimen.placing_view_rotate_knob_radius);

        mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mKnobStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.placing_view_boundary_line_stroke_width);
        mKnobPaint.setStrokeWidth(mKnobStrokeWidth);
        mKnobPaint.setStyle(Paint.Style.STROKE);
        mKnobPaint.setColor(Color.WHITE);

        mKnobFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mKnobFillPaint.setStyle(Paint.Style.FILL);
        mKnobFillPaint.setColor(Color.BLUE);
        
        mInitialOffset = context.getResources().getDimensionPixelSize(
                R.dimen.placing_view_rotate_knob_initial_offset);
        // The observer is registered once per view in init.
        NotificationManager.getInstance().addObserver("notification_update_object_pixelation",
                this);
    }

    public void setSelectionRect(RectF rect) {
        // The old area is invalidated before the rect is swapped and the new area after it, so
        // both get redrawn.
        invalidate(getDirtyRect());
        mSelectionRect = rect;
        if (mSelectionRect != null) {
            // Places the knob to the right of the center, at angle 0.
            mKnobCenter = new PointF(mSelectionRect.centerX() + mInitialOffset, mSelectionRect.centerY());
        }

        invalidate(getDirtyRect());
    }

    private void generateRotateKnobRegion() {
        Path path = new Path();
        // Only the circle's bounds are kept, rounded outward, so the hit test is a square; for
        // example, center (100,50) with radius 20 gives the rect (80,30,120,70).
        path.addCircle(mKnobCenter.x, mKnobCenter.y, mKnobRadius, Path.Direction.CW);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        Rect rect = new Rect();
        rectF.roundOut(rect);
        mKnobRegion = new Region(rect);
    }

    private Rect getDirtyRect() {
        Rect rect;
        if (mSelectionRect == null) {
            // With no selection, an empty rect is returned.
            rect = new Rect();
        } else {
            rect = new Rect();
            mSelectionRect.roundOut(rect);
        }
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-pointer gestures are not consumed here and return false.
        if (event.getPointerCount() < 2) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPrevTouchX = x;
                    mPrevTouchY = y;
                    if (isTouchOnRotateKnob(new Point((int) x, (int) y))) {
                        mIsRotateInProgress = true;
                        if (mViewEventHandler != null) {
                            mPrevRotation = mViewEventHandler.getRotation();
                        }
                        invalidate();
                        // Consuming the down event on the knob makes this view receive the
                        // following move and up events.
                        return true;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // reset rotation variables
                    if (mIsRotateInProgress && mViewEventHandler != null) {
                        mViewEventHandler.onRotateEnd();
                    }
                    mIsRotateInProgress = false;
                    // The knob returns to its resting spot whether or not a rotation happened;
                    // this step reads mSelectionRect and mKnobCenter, so a selection must have
                    // been set first.
                    mKnobCenter.x = mSelectionRect.centerX() + mInitialOffset;
                    mKnobCenter.y = mSelectionRect.centerY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // rotate
                    if (mIsRotateInProgress) {
                        float dx = x - mPrevTouchX;
                        float dy = y - mPrevTouchY;
                        mPrevTouchX = x;
                        mPrevTouchY = y;

                        // The knob follows the finger by the delta since the last event, and the
                        // angle is recomputed from its new position.
                        mKnobCenter.x += dx;
                        mKnobCenter.y += dy;

                        if (mViewEventHandler != null) {
                            // onRotateBegin is sent together with every move update, not only once
                            // per drag.
                            mViewEventHandler.onRotateBegin();
                            mViewEventHandler.onRotate(getRotationAngle());
                        }
                    }
                    break;
                default:
                    break;
            }

            invalidate();

            return super.onTouchEvent(event);
        }

        return false;
    }

    private void updateSelectionViewColor(boolean isObjectPixelated) {
        if (isObjectPixelated) {
            // Only the stroke paint changes; the fill stays blue.
            mKnobPaint.setColor(getResources().getColor(R.color.object_pixelation_knob_color));
        }
        else {
            mKnobPaint.setColor(Color.WHITE);
        }
    }

    @Override
    public void update(String aNotificationName, Bundle aData) {
        if (aNotificationName.equals("notification_update_object_pixelation")
                && aData != null) {
            boolean isObjectPixelated = aData.getBoolean("object_pixelated");
            updateSelectionViewColor(isObjectPixelated);
        }
    }

    /**
     * Screen y grows downward, so the angle is mirrored first: inAngle 30 becomes 330. Vertical
     * (90, 270) and horizontal (0, 180) angles copy one coordinate from the start point. Otherwise
     * x is solved from the slope; for inAngle 45, finalAngle is 315, tan is -1, so x = start.x +
     * (end.y - start.y).
     */
    private PointF getLineEndPoint(final float inAngle, final PointF inGuideLineStartPoint,
            final PointF guideLineEndPoint) {

        // to take care of the fact that screen coordinate system is opposite to
        // that taught in maths
        float finalAngle = (360 - inAngle) % 360;

        float angle = (float) Math.toRadians(finalAngle);
        final PointF endPoint = new PointF(guideLineEndPoint.x, guideLineEndPoint.y);

        if ((90 == finalAngle) || (270 == finalAngle)) {
            // which is a vertical line
            endPoint.x = inGuideLineStartPoint.x;
        } else if ((0 == finalAngle) || (180 == finalAngle) || (360 == finalAngle)) {
            // horizontal line
            endPoint.y = inGuideLineStartPoint.y;
        } else {
            // do slope calculation
            float slope = (float) Math.tan(angle);
            // avoid dividing by zero
            if (0 != slope) {
                endPoint.x = inGuideLineStartPoint.x +
                        (guideLineEndPoint.y - inGuideLineStartPoint.y) / -slope;
            } else {
                endPoint.y = inGuideLineStartPoint.y - (guideLineEndPoint.x - inGuideLineStartPoint.x) * slope;
            }
        }

        return endPoint;
    }

    private double getRotationAngle() {
        final float centroidX = mSelectionRect.centerX();
        final float centroidY = mSelectionRect.centerY();
        final float currentPointX = mKnobCenter.x;
        final float currentPointY = mKnobCenter.y;
        double dx = currentPointX - centroidX;
        double dy = currentPointY - centroidY;
        // angle of the knob around the selection centre, normalized to [0, 360)
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        // With screen y pointing down, the angle grows clockwise. For example, center (100,100)
        // and knob (100,150) give atan2(50,0) = 90; with mPrevRotation 30 the result is 120. A
        // knob at (50,100) gives 180.
        return (mPrevRotation + angle) % 360;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing the region each frame keeps touch hits in step with what is actually drawn.
        mKnobRegion = null;
        if (mKnobCenter != null) {
            if (mShouldDrawKnobs) {
                drawKnobHandle(canvas);
                drawRotateKnob(canvas);
                generateRotateKnobRegion();
            }
        }
    }

    private void drawKnobHandle(final Canvas inCanvas) {
        // Draws the handle line from the selection center to the knob, plus an unfilled circle at
        // the center.
        inCanvas.drawLine(mSelectionRect.centerX(), mSelectionRect.centerY(), mKnobCenter.x,
                mKnobCenter.y, mKnobPaint);
        inCanvas.drawCircle(mSelectionRect.centerX(), mSelectionRect.centerY(), mKnobRadius,
                mKnobPaint);
    }

    private void drawRotateKnob(final Canvas inCanvas) {
        // The knob is filled first, then outlined with the stroke paint, so the outline stays on
        // top.
        inCanvas.drawCircle(mKnobCenter.x, mKnobCenter.y, mKnobRadius,
                mKnobFillPaint);
        inCanvas.drawCircle(mKnobCenter.x, mKnobCenter.y, mKnobRadius,
                mKnobPaint);
    }

    private boolean isTouchOnRotateKnob(Point touchPoint) {
        // Hits register only while a region exists, that is, after a frame drew the knob.
        return mKnobRegion != null && mKnobRegion.contains(touchPoint.x, touchPoint.y);
    }

    public void setViewEventHandler(ViewEventHandler listener) {
        mViewEventHandler = listener;
    }
    
    public void setShouldDrawKnobs(boolean shouldDraw) {
        // A redraw is requested only when the flag actually changes.
        if (mShouldDrawKnobs != shouldDraw){
            mShouldDrawKnobs = shouldDraw;
            invalidate();
        }
    }
}
