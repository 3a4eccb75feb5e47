/*
 * Draws a single highlighted knob, a white ring, at one corner or edge midpoint of a selection
 * rectangle, as a separate view placed over that rectangle. The owner calls setSelectionRect to
 * size and translate this view so that it surrounds the rectangle with a margin of two knob radii
 * on each side. The owner calls setSelectedKnob to choose which of the eight positions onDraw
 * marks. setSelectedKnob does not invalidate the view, so a new choice shows on the next draw.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;

/**
 * This class handles drawing of selected knob on PlacingView
 */
public class SelectedKnobDrawingView extends View {

    /**
     * Null, or any value that drawResizeKnobs doesn't match, draws nothing.
     */
    private PlacingView.KnobTypes mSelectedKnob;
    // Paint for the round knobs.
    private Paint mKnobPaint;
    //Knob dimensions
    private int mKnobRadius;
    //Stroke width of knob
    private int mStrokeWidth;
    //Rect for selected knob
    private RectF mSelectionRect;

    public SelectedKnobDrawingView(Context context) {
        super(context);
        init(context);
    }

    public SelectedKnobDrawingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectedKnobDrawingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setSelectedKnob(PlacingView.KnobTypes selectedKnob) {
        mSelectedKnob = selectedKnob;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawResizeKnobs(canvas);

    }

    /**
     * Draw the knob at the new selected corner.
     *
     * @param canvas
     */
    private void drawResizeKnobs(final Canvas canvas) {
        // Nothing is drawn until setSelectionRect has been called.
        if (mSelectionRect != null) {
            if (mSelectedKnob == PlacingView.KnobTypes.eLeftTop) {
                // Coordinates are local to this view; mSelectionRect already sits inside the
                // margin set up in setSelectionRect.
                canvas.drawCircle(mSelectionRect.left,
                        mSelectionRect.top, mKnobRadius, mKnobPaint);
            } else if (mSelectedKnob == PlacingView.KnobTypes.eTopCenter) {
                canvas.drawCircle(mSelectionRect.left + mSelectionRect.width() / 2,
                        mSelectionRect.top, mKnobRadius, mKnobPaint);
            } else if (mSelectedKnob == PlacingView.KnobTypes.eTopRight) {
                canvas.drawCircle(mSelectionRect.left + mSelectionRect.width(),
                        mSelectionRect.top, mKnobRadius, mKnobPaint);
            } else if (mSelectedKnob == PlacingView.KnobTypes.eRightCenter) {
                canvas.drawCircle(mSelectionRect.left + mSelectionRect.width(),
                        mSelectionRect.top + mSelectionRect.height() / 2, mKnobRadius, mKnobPaint);
            } else if (mSelectedKnob == PlacingView.KnobTypes.eRightBottom) {
                canvas.drawCircle(mSelectionRect.left + mSelectionRect.width(),
                        mSelectionRect.top + mSelectionRect.height(), mKnobRadius, mKnobPaint);
            } else if (mSelectedKnob == PlacingView.KnobTypes.eBottomCenter) {
                canvas.drawCircle(mSelectionRect.left + mSelectionRect.width() / 2,
                        mSelectionRect.top + mSelectionRect.height(), mKnobRadius, mKnobPaint);
            } else if (mSelectedKnob == PlacingView.KnobTypes.eLeftBottom) {
                canvas.drawCircle(mSelectionRect.left,
                        mSelectionRect.top + mSelectionRect.height(), mKnobRadius, mKnobPaint);
            } else if (mSelectedKnob == PlacingView.KnobTypes.eLeftCenter) {
                canvas.drawCircle(mSelectionRect.left,
                        mSelectionRect.top + mSelectionRect.height() / 2, mKnobRadius, mKnobPaint);
            }
        }
    }

    /**
     * Creates a region covering the bounds of a circle.
     *
     * @param x
     * @param y
     * @param radius
     * @return
     */
    private Region generateRegionForCircle(final float x, final float y, final float radius) {

        // The region is the integer bounding square of the circle, not the circle itself; for
        // centre (10.5, 10) and radius 5 the bounds (5.5, 5, 15.5, 15) round out to (5, 5, 16,
        // 15).
        Region region = null;
        Path path = new Path();
        path.addCircle(x, y, radius, Path.Direction.CW);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Rect regionBounds = new Rect();
        bounds.roundOut(regionBounds);
        region = new Region(regionBounds);

        return region;
    }

    private void init(final Context context) {
        mKnobRadius = context.getResources().getDimensionPixelSize(R.dimen.placing_view_knob_radius);
        mStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.placing_view_boundary_line_stroke_width);
        mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke style draws a ring rather than a filled disc, with the same width as the boundary
        // lines.
        mKnobPaint.setStyle(Paint.Style.STROKE);
        mKnobPaint.setColor(Color.WHITE);
        mKnobPaint.setStrokeWidth(mStrokeWidth);
    }

    /**
     * Set selected selection rect
     *
     * @param rect
     */
    public void setSelectionRect(final RectF rect) {
        // A new RectF is made on each call, and the caller's rect is only read.
        mSelectionRect = new RectF();
        // Add padding to draw knobs when image moved to bottom right corner on canvas.
        mSelectionRect.set(mKnobRadius,
                mKnobRadius,
                (rect.width() + mKnobRadius),
                (rect.height() + mKnobRadius));
        // Example: radius 10 and rect (100, 50, 300, 150) give a translation of (80, 30) and a
        // first local rect of (10, 10, 210, 110).
        setTranslationX((rect.left - (mKnobRadius * 2)));
        setTranslationY((rect.top - (mKnobRadius * 2)));
        // After the offset the rect starts at two radii, (20, 20, 220, 120) in the example, which
        // cancels the translation and puts it over the caller's rect in parent coordinates.
        mSelectionRect.offset(mKnobRadius, mKnobRadius);

        // Adding four radii per axis leaves two radii of margin on each side, so knobs centred on
        // the right and bottom edges still fit in the view; the example gives 240 × 140.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(rect.width()) + (mKnobRadius * 4),
                Math.round(rect.height()) + (mKnobRadius * 4));

        setLayoutParams(layoutParams);

    }

}
