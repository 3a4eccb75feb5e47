/*
 * Draws a selection rectangle with resize knobs over a placed object and turns single-finger drags
 * that start on a knob into resize callbacks to a ViewEventHandler. Each onDraw clears the knob
 * hit regions and, when knobs are shown and no drag is running, draws the knobs and rebuilds the
 * regions from the current selection rectangle. A later ACTION_DOWN is hit-tested against the
 * regions from that last draw. The view also listens for a pixelation notification that recolours
 * the knobs and outline, and it rotates about the selection's centre.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SelectionView extends View implements NotificationManager.Observer {

    private Paint mSelectionPaint;
    private int mSelectedBackgroundColor;
    /**
     * When false, onDraw draws nothing and leaves mKnobRegions empty, so touches no longer reach a
     * knob after the next draw.
     */
    private boolean mShouldShowSelectionKnobs;

    /**
     * Returns the knob found by the last successful hit test in isTouchOnKnob; the value is kept
     * after the gesture ends until another knob is hit.
     */
    public PlacingView.KnobTypes getTouchedKnobIndex() {
        return mTouchedKnobIndex;
    }

    /**
     * Last touch position, used to turn each ACTION_MOVE into a delta from the previous event
     * rather than from the gesture start.
     */
    private float mPrevTouchX;
    private float mPrevTouchY;
    /**
     * Bit mask of PlacingView.KnobTypes values that selects which knobs are drawn and hit-tested.
     */
    private int mKnobTypes;
    private int mKnobRadius;
    private int mStrokeWidth;
    private Paint mKnobPaint;
    private ViewEventHandler mViewEventHandler;
    private RectF mSelectionRect;
    private Rect mClipRect;
    /**
     * Rebuilt on every onDraw, so it always reflects the selection rectangle and knob mask as of
     * the last draw.
     */
    private HashMap<PlacingView.KnobTypes, Region> mKnobRegions;
    private PlacingView.KnobTypes mTouchedKnobIndex;
    /**
     * True from an ACTION_DOWN on a knob until ACTION_UP or ACTION_CANCEL; while set, onDraw draws
     * nothing and setSelectionRect ignores new rectangles.
     */
    private boolean mknobSelected;
    private Rect mDirtyRect;

    public SelectionView(Context context) {
        super(context);
        init(context);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isTouchHandled = false;
        // Multi-touch gestures are refused outright and never reach super.onTouchEvent.
        if (ev.getPointerCount() >= 2) {
            return false;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mPrevTouchX = x;
                mPrevTouchY = y;
                // Returning false from ACTION_DOWN when no knob is hit means the rest of this
                // gesture is not delivered to this view. mViewEventHandler must already be set, or
                // a knob hit throws NullPointerException.
                if(isTouchOnKnob(new PointF(ev.getX(), ev.getY()))) {
                    mknobSelected = true;
                    mViewEventHandler.onResizeBegin();
                    // Redraws with mknobSelected set, which hides the knobs and outline and
                    // empties the hit regions for the length of the drag.
                    invalidate();
                    isTouchHandled = true;
                }
                return isTouchHandled;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                boolean isKnobSelected = mknobSelected;
                // setSelectionRect ignores rectangles while this flag is set, so clearing it first
                // lets a rectangle set from inside onResizeEnded take effect.
                mknobSelected = false; // must be before the notification for resetting resize irect
                if (isKnobSelected) {
                    mViewEventHandler.onResizeEnded();
                    isTouchHandled = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {//Select and scaling
                // For example, a previous point of (100,50) and a current point of (103,48) give
                // dx=3 and dy=-2. These deltas go to onResize only during a knob drag, but the
                // previous point is updated on every move either way.
                final float dx = x - mPrevTouchX;
                final float dy = y - mPrevTouchY;

                mPrevTouchX = x;
                mPrevTouchY = y;

                if(mknobSelected) {
                    mViewEventHandler.onResize(dx, dy, mTouchedKnobIndex);
                    isTouchHandled = true;
                }
                break;
            }
        }

        if (!isTouchHandled) {
            isTouchHandled = super.onTouchEvent(ev);
        }
        return isTouchHandled;
    }

    public void setSelectionRect(RectF rect) {
        // Updates are dropped during a knob drag, so the rectangle seen at the end of a drag is
        // the one set before it began unless a new one arrives afterwards.
        if(!mknobSelected) {
            // Each getDirtyRect call allocates a new Rect, so this old area is not overwritten by
            // the second call. Invalidating the union of the old and new areas erases the old
            // outline and knobs and draws the new ones.
            Rect dirtyRect = getDirtyRect();
            mSelectionRect = rect;
            if (mSelectionRect != null) {
                // Keeping the pivot at the selection centre makes setRotation in rotate spin the
                // view around the selected object.
                setPivotX(mSelectionRect.centerX());
                setPivotY(mSelectionRect.centerY());
            }
            dirtyRect.union(getDirtyRect());
            invalidate(dirtyRect);
        }
    }

    private void init(Context context) {
        // Knob size and line width come from dimension resources in pixels. The same knob radius
        // sets the drawn circle, the hit area in generateKnobRegions and the dirty-rect margin.
        mKnobRadius = context.getResources().getDimensionPixelSize(R.dimen.placing_view_knob_radius);
        mStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.placing_view_boundary_line_stroke_width);
        mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mKnobPaint.setStyle(Paint.Style.STROKE);
        mKnobPaint.setColor(Color.WHITE);
        mKnobPaint.setStrokeWidth(mStrokeWidth);
        mClipRect = new Rect();
        mKnobRegions = new HashMap<PlacingView.KnobTypes, Region>();
        mSelectedBackgroundColor  = context.getResources().getColor(R.color.placing_view_selected_background);
        mSelectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectionPaint.setColor(mSelectedBackgroundColor);
        mSelectionPaint.setStyle(Paint.Style.FILL);
        // Update selection view for pixelation
        NotificationManager.getInstance().addObserver("notification_update_object_pixelation", this);
    }

    public void setKnobTypes(int knobTypes) {
        mKnobTypes = knobTypes;
    }

    /**
     * A knob is drawn only when all bits of its type's value are present in mKnobTypes. The knobs
     * sit on the four corners and the four edge midpoints. The outline is drawn if any knob was
     * drawn or the eRectWithoutKnob bits are set, so a mask of 0 draws nothing.
     */
    private void drawResizeKnobs(Canvas canvas) {
        if (null == mSelectionRect) {
            return;
        }
        final int knobtypes = mKnobTypes;
        boolean shouldDrawSelectionRect = false;
        if ((PlacingView.KnobTypes.eLeftTop.getNumVal() & knobtypes) == PlacingView.KnobTypes.eLeftTop.getNumVal()) {
            canvas.drawCircle(mSelectionRect.left, mSelectionRect.top, mKnobRadius, mKnobPaint);
            shouldDrawSelectionRect = true;
        }

        if ((PlacingView.KnobTypes.eTopCenter.getNumVal() & knobtypes) == PlacingView.KnobTypes.eTopCenter.getNumVal()) {
            canvas.drawCircle(mSelectionRect.left + mSelectionRect.width() / 2, mSelectionRect.top , mKnobRadius, mKnobPaint);
            shouldDrawSelectionRect = true;
        }

        if ((PlacingView.KnobTypes.eTopRight.getNumVal() & knobtypes) == PlacingView.KnobTypes.eTopRight.getNumVal()) {
            canvas.drawCircle(mSelectionRect.left  + mSelectionRect.width(), mSelectionRect.top, mKnobRadius, mKnobPaint);
            shouldDrawSelectionRect = true;

        }
        if ((PlacingView.KnobTypes.eRightCenter.getNumVal() & knobtypes) == PlacingView.KnobTypes.eRightCenter.getNumVal()) {
            canvas.drawCircle(mSelectionRect.left  + mSelectionRect.width(), mSelectionRect.top + mSelectionRect.height()/2, mKnobRadius, mKnobPaint);
            shouldDrawSelectionRect = true;

        }

        if ((PlacingView.KnobTypes.eRightBottom.getNumVal() & knobtypes) == PlacingView.KnobTypes.eRightBottom.getNumVal()) {
            canvas.drawCircle(mSelectionRect.left  + mSelectionRect.width(), mSelectionRect.top + mSelectionRect.height(), mKnobRadius, mKnobPaint);
            shouldDrawSelectionRect = true;

        }

        if ((PlacingView.KnobTypes.eBottomCenter.getNumVal() & knobtypes) == PlacingView.KnobTypes.eBottomCenter.getNumVal()) {
            canvas.drawCircle(mSelectionRect.left + mSelectionRect.width()/2, mSelectionRect.top + mSelectionRect.height(), mKnobRadius, mKnobPaint);
            shouldDrawSelectionRect = true;

        }

        if ((PlacingView.KnobTypes.eLeftBottom.getNumVal() & knobtypes) == PlacingView.KnobTypes.eLeftBottom.getNumVal()) {
            canvas.drawCircle(mSelectionRect.left, mSelectionRect.top + mSelectionRect.height(), mKnobRadius, mKnobPaint);
            shouldDrawSelectionRect = true;

        }

        if ((PlacingView.KnobTypes.eLeftCenter.getNumVal() & knobtypes) == PlacingView.KnobTypes.eLeftCenter.getNumVal()) {
            canvas.drawCircle(mSelectionRect.left, mSelectionRect.top + mSelectionRect.height()/2, mKnobRadius, mKnobPaint);
            shouldDrawSelectionRect = true;

        }
        if ((PlacingView.KnobTypes.eRectWithoutKnob.getNumVal() & knobtypes) == PlacingView.KnobTypes.eRectWithoutKnob.getNumVal()) {
            shouldDrawSelectionRect= true;
        }
        if (shouldDrawSelectionRect) {
            canvas.drawRect(mSelectionRect, mKnobPaint);
        }

    }

    /**
     * Sets an absolute rotation in degrees through View.setRotation, re-centring the pivot first
     * in case the rectangle moved since setSelectionRect.
     */
    public void rotate(double rotationAngle) {
        if (null != mSelectionRect) {
            setPivotX(mSelectionRect.centerX());
            setPivotY(mSelectionRect.centerY());
        }
        this.setRotation((float)rotationAngle);
    }


    /**
     * Returns the circle's bounding box rounded outward to whole pixels, so the hit area is a
     * square rather than a circle. For example, centre (100,50) with radius 20 gives
     * (80,30,120,70).
     */
    private Region generateRegionForCircle(float x, float y, float radius) {
        Path p = new Path();
        p.addCircle(x, y, radius, Path.Direction.CW);
        RectF r = new RectF();
        p.computeBounds(r, true);
        Rect rect = new Rect();
        r.roundOut(rect);
        return new Region(rect);
    }

    private void generateKnobRegions() {
        // Hit areas are four times the drawn knob radius, so with a radius of 10 each knob is
        // touchable over an 80x80 square.
        int hitRadius = mKnobRadius * 4;
        // Without a selection rectangle no knob regions are generated.
        if (mSelectionRect == null) {
            return;
        }
        // Uses the same bit tests and positions as drawResizeKnobs, so every drawn knob gets a
        // matching hit region under the same key.
        if ((mKnobTypes & PlacingView.KnobTypes.eLeftTop.getNumVal()) == PlacingView.KnobTypes.eLeftTop.getNumVal()) {
            Region region = generateRegionForCircle(mSelectionRect.left, mSelectionRect.top, hitRadius);
            mKnobRegions.put(PlacingView.KnobTypes.eLeftTop, region);
        }
        if ((mKnobTypes & PlacingView.KnobTypes.eTopCenter.getNumVal()) == PlacingView.KnobTypes.eTopCenter.getNumVal()) {
            Region region = generateRegionForCircle(mSelectionRect.left  + (mSelectionRect.right - mSelectionRect.left)/2, mSelectionRect.top, hitRadius);
            mKnobRegions.put(PlacingView.KnobTypes.eTopCenter, region);
        }
        if ((mKnobTypes & PlacingView.KnobTypes.eTopRight.getNumVal()) == PlacingView.KnobTypes.eTopRight.getNumVal()) {
            Region region = generateRegionForCircle(mSelectionRect.right, mSelectionRect.top, hitRadius);
            mKnobRegions.put(PlacingView.KnobTypes.eTopRight, region);
        }
        if ((mKnobTypes & PlacingView.KnobTypes.eRightCenter.getNumVal()) == PlacingView.KnobTypes.eRightCenter.getNumVal()) {
            Region region = generateRegionForCircle(mSelectionRect.right, mSelectionRect.top  + (mSelectionRect.bottom - mSelectionRect.top) / 2, hitRadius);
            mKnobRegions.put(PlacingView.KnobTypes.eRightCenter, region);
        }
        if ((mKnobTypes & PlacingView.KnobTypes.eRightBottom.getNumVal()) == PlacingView.KnobTypes.eRightBottom.getNumVal()) {
            Region region = generateRegionForCircle(mSelectionRect.right, mSelectionRect.bottom, hitRadius);
            mKnobRegions.put(PlacingView.KnobTypes.eRightBottom, region);
        }

        if ((mKnobTypes & PlacingView.KnobTypes.eBottomCenter.getNumVal()) == PlacingView.KnobTypes.eBottomCenter.getNumVal()) {
            Region region = generateRegionForCircle(mSelectionRect.left  + (mSelectionRect.right - mSelectionRect.left)/2, mSelectionRect.bottom, hitRadius);
            mKnobRegions.put(PlacingView.KnobTypes.eBottomCenter, region);
        }
        if ((mKnobTypes & PlacingView.KnobTypes.eLeftBottom.getNumVal()) == PlacingView.KnobTypes.eLeftBottom.getNumVal()) {
            Region region = generateRegionForCircle(mSelectionRect.left, mSelectionRect.bottom, hitRadius);
            mKnobRegions.put(PlacingView.KnobTypes.eLeftBottom, region);
        }
        if ((mKnobTypes & PlacingView.KnobTypes.eLeftCenter.getNumVal()) == PlacingView.KnobTypes.eLeftCenter.getNumVal()) {
            Region region = generateRegionForCircle(mSelectionRect.left, mSelectionRect.top  + (mSelectionRect.bottom - mSelectionRect.top) / 2, hitRadius);
            mKnobRegions.put(PlacingView.KnobTypes.eLeftCenter, region);
        }
    }

    /**
     * Touch coordinates are truncated to int before the region test. On a small selection the
     * squares can overlap. The first match in HashMap iteration order then wins, and that order is
     * unspecified. A match also records the knob in mTouchedKnobIndex.
     */
    private boolean isTouchOnKnob(PointF touchPoint) {
        Iterator<Map.Entry<PlacingView.KnobTypes, Region>> it = mKnobRegions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<PlacingView.KnobTypes, Region> pair = it.next();
            Region region = pair.getValue();
            if (region.contains((int) touchPoint.x,(int) touchPoint.y)){
                mTouchedKnobIndex = pair.getKey();
                return true;
            }
        }
        return false;
    }

    private void drawKnobRegions(Canvas canvas) {
        Iterator<Map.Entry<PlacingView.KnobTypes, Region>> it = mKnobRegions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<PlacingView.KnobTypes, Region> pair = it.next();
            Region region = pair.getValue();
            Rect rect = region.getBounds();
            canvas.drawRect(rect, mKnobPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Clearing before the checks below means a hidden selection or an active drag leaves no
        // hit regions.
        if (mKnobRegions != null) {
            mKnobRegions.clear();
        }

        if (!mknobSelected) {
            if (mShouldShowSelectionKnobs) {
                drawResizeKnobs(canvas);
                generateKnobRegions();
            }
        }
    }

    private void drawSelectionBackground(Canvas canvas) {
        canvas.drawRect(mSelectionRect, mSelectionPaint);
    }
    public Rect getDirtyRect(){

        if(mSelectionRect == null){
            return new Rect();
        }
        // Float edges are truncated to int. The result is grown on every side by twice the knob
        // radius. For example, (10,20,110,120) with radius 5 becomes (0,10,120,130).
        mDirtyRect = new Rect((int)mSelectionRect.left, (int)mSelectionRect.top,
                (int)mSelectionRect.right, (int)mSelectionRect.bottom);
        mDirtyRect.inset(-2*mKnobRadius, -2*mKnobRadius);
        return mDirtyRect;
    }

    public void setViewEventHandler(ViewEventHandler viewEventHandler) {
        mViewEventHandler=viewEventHandler;
    }

    public void setShouldShowSelectionKnobs(boolean shouldShowSelectionKnobs) {
        if (mShouldShowSelectionKnobs != shouldShowSelectionKnobs) {
            mShouldShowSelectionKnobs = shouldShowSelectionKnobs;
            this.invalidate();
        }
    }

    /**
     * getRotation is the view's current rotation, so angles accumulate. For example, 30 followed
     * by rotateBy(15) gives 45 degrees.
     */
    public void rotateBy(float angle) {

        double newRotationAngle = getRotation() + angle;
        rotate(newRotationAngle);
    }

    @Override
    public void update(String notificationName, Bundle data) {
        // Only the pixelation notification is handled, and only when it carries a Bundle. A
        // missing "object_pixelated" key reads as false, which restores white.
        if (notificationName.equals("notification_update_object_pixelation")) {
            if (data != null) {
                boolean isObjectPixelated = data.getBoolean("object_pixelated");
                updateSelectionViewColor(isObjectPixelated);
            }
        }
    }

    /**
     * mKnobPaint draws both the knobs and the outline, so both change colour together.
     */
    private void updateSelectionViewColor(boolean isObjectPixelated) {
        // By default the color is white.
        if (isObjectPixelated) {
            mKnobPaint.setColor(getResources().getColor(R.color.object_pixelation_knob_color));
        } else {
            mKnobPaint.setColor(Color.WHITE); // make it white.
        }
        invalidate();
    }
}
