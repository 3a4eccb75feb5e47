/*
 * Turns a drag on one of eight resize knobs of a PlacingView into new placing bounds. resizeView
 * converts the pixel deltas to inches with the view's Scaler and hands them to the helper for the
 * chosen knob. The helper works out the new width, height and top-left offset, and the resulting
 * rectangle is written into the view's Placing. A null rectangle from a helper leaves the placing
 * untouched. Each helper rejects sizes at or below a minimum derived from the knob radius, may
 * recompute one side through the aspect ratio, and for corner knobs asks getSign which edges stay
 * fixed.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;

public class Resizer {
    private static final String TAG = Resizer.class.getSimpleName();
    /**
     * Knob radius in screen pixels; resizeView multiplies it by four and converts it to inches to
     * get the smallest width or height a resize may produce.
     */
    private final int mKnobRadius;
    /**
     * Every calculation reads this view's Placing, Scaler, rotation and translation at call time,
     * so results always follow the view's current state.
     */
    private final PlacingView mPlacingView;

    public Resizer(PlacingView placingView, int knobRadius) {
        mKnobRadius = knobRadius;
        mPlacingView = placingView;
    }

    /**
     * The view decides, per knob, whether a helper recomputes one side from the other through the
     * placing's aspect ratio; each helper asks only after its minimum-size check passes.
     */
    private boolean shouldSupportAspectResize(PlacingView.KnobTypes typesVal) {
        return mPlacingView.shouldSupportAspectResize(typesVal);
    }

    /**
     * Rotates the view's translation vector by the view's rotation and returns -1 when the rotated
     * x is negative, otherwise 1, including exactly zero. For example, translation (10, 0) at
     * rotation 180 maps to about (-10, 0) and gives -1, while at rotation 0 it gives 1.
     */
    private int getSign() {
        float translationX = mPlacingView.getTranslationX();
        float translationY = mPlacingView.getTranslationY();
        float[] point = {translationX, translationY};
        Matrix rotMat = new Matrix();
        rotMat.setRotate(mPlacingView.getRotation());
        rotMat.mapPoints(point);
        if (point[0] < 0) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * A null rectangle comes from a rejected size or an unhandled knob type, and it means no
     * change at all.
     */
    protected void updatePlacingBounds(RectF newPlacingBounds) {
        if (null != newPlacingBounds) {
            Placing placing = mPlacingView.getPlacing();
            placing.setPlacingDimensions(newPlacingBounds);
        }
    }

    /**
     * dx, dy are the delta width and height values (new values - old values)
     * and this method calculates the new width and height of the resized view.
     */
    public void resizeView(float dx, float dy, PlacingView.KnobTypes selectedCornerIndex) {
        Placing placing = mPlacingView.getPlacing();
        Scaler scaler = mPlacingView.getScaler();
        // Deltas arrive in pixels while every placing value is in inches, so both are converted
        // before any helper runs.
        float dxInInches = scaler.pixelsToInch(dx);
        float dyInInches = scaler.pixelsToInch(dy);
        // Four radii is two knob diameters; for a 10 px radius the minimum is whatever 40 px
        // converts to in inches.
        float knobDiameterInInches = scaler.pixelsToInch(mKnobRadius * 4);

        RectF placingBoundsRect = null;
        switch (selectedCornerIndex) {
            case eTopCenter:
                placingBoundsRect = getPlacingRectForTopCenterKnobResize(placing,
                        dxInInches, dyInInches, knobDiameterInInches, selectedCornerIndex);
                break;

            case eTopRight:
                placingBoundsRect = getPlacingRectForTopRightKnobResize(placing,
                        dxInInches, dyInInches, knobDiameterInInches, selectedCornerIndex);
                break;

            case eRightCenter:
                placingBoundsRect = getPlacingRectForRightCenterKnobResize(placing,
                        dxInInches, dyInInches, knobDiameterInInches, selectedCornerIndex);
                break;

            case eRightBottom:
                placingBoundsRect = getPlacingRectForRightBottomKnobResize(placing,
                        dxInInches, dyInInches, knobDiameterInInches, selectedCornerIndex);
                break;

            case eBottomCenter:
                placingBoundsRect = getPlacingRectForBottomCenterKnobResize(placing,
                        dxInInches, dyInInches, knobDiameterInInches, selectedCornerIndex);
                break;

            case eLeftBottom:
                placingBoundsRect = getPlacingRectForLeftBottomKnobResize(placing,
                        dxInInches, dyInInches, knobDiameterInInches, selectedCornerIndex);
                break;

            case eLeftCenter:
                placingBoundsRect = getPlacingRectForLeftCenterKnobResize(placing,
                        dxInInches, dyInInches, knobDiameterInInches, selectedCornerIndex);
                break;

            case eLeftTop:
                placingBoundsRect = getPlacingRectForLeftTopKnobResize(placing,
                        dxInInches, dyInInches, knobDiameterInInches, selectedCornerIndex);
                break;

            // Any other knob type leaves placingBoundsRect null, which updatePlacingBounds
            // ignores.
            default:
                break;
        }
        updatePlacingBounds(placingBoundsRect);
    }

    /**
     * The placing rectangle is taken as inches relative to the usable frame's origin, so it is
     * shifted by the frame's left and top in inches before the containment test. For example, a
     * frame starting at (1, 2) and a placing (0, 0, 3, 3) give (1, 2, 4, 5). Shared edges still
     * count as inside.
     */
    protected boolean isPlacingRectWithinUsableRectFrame(RectF placingBoundsRect) {
        Scaler scalerObj = mPlacingView.getScaler();

        RectF usableRectFrame = scalerObj.getUsableRectUsingRootReference();
        RectF usableRectFrameInInches = scalerObj.getRectInInches(usableRectFrame);
        RectF placingRectWithRootRef = new RectF(placingBoundsRect.left + usableRectFrameInInches.left, placingBoundsRect.top + usableRectFrameInInches.top,
                placingBoundsRect.right + usableRectFrameInInches.left, placingBoundsRect.bottom + usableRectFrameInInches.top);

        return usableRectFrameInInches.contains(placingRectWithRootRef);
    }

    /**
     * Left-top knob: both deltas are subtracted, so dragging left or up grows the placing. When
     * getSign is positive, the left and top offsets move back by the growth and the right and
     * bottom edges stay put. For example, x offset 2, width 10 and dx -2 give width 12 and left 0,
     * and the right edge stays at 12.
     */
    private RectF getPlacingRectForLeftTopKnobResize(Placing placing, float dxInInches,
                                                     float dyInInches, float knobDiameterInInches,
                                                     PlacingView.KnobTypes typesVal) {
        float oldWidth = placing.getWidth();
        float oldHeight = placing.getHeight();
        float newWidth = oldWidth - dxInInches;
        float newHeight = oldHeight - dyInInches;

        RectF newPlacingRect = null;
        // This is tested before any aspect adjustment, so null here means the drag itself would
        // bring a side to the minimum or below.
        if (newWidth <= knobDiameterInInches || newHeight <= knobDiameterInInches) {
            return newPlacingRect;
        }

        if (shouldSupportAspectResize(typesVal)) {
            float aspectRatio = placing.getAspectRatio();

            // The side that changes follows the old shape: if the placing was wider than tall,
            // width = height × ratio, otherwise height = width × ratio. With old 10×5, new height
            // 6 and ratio 2, width becomes 12.
            if (oldWidth > oldHeight)
                newWidth = newHeight * aspectRatio;
            else
                newHeight = newWidth * aspectRatio;
        }

        float newLeft = placing.getXOffset();
        float newTop = placing.getYOffset();
        if(getSign() > 0) {
            newLeft = placing.getXOffset() - (newWidth - oldWidth);
            newTop = placing.getYOffset() - (newHeight - oldHeight);
        }
        float newRight = newLeft + newWidth;
        float newBottom = newTop + newHeight;

        newPlacingRect = new RectF();
        newPlacingRect.set(newLeft, newTop, newRight, newBottom);

        return newPlacingRect;
    }

    /**
     * Top-center knob: only height changes, and dragging up makes it taller. The top offset always
     * absorbs the change so the bottom edge stays fixed. For example, y offset 4, height 6 and dy
     * -1 give height 7, top 3, and bottom still 10.
     */
    private RectF getPlacingRectForTopCenterKnobResize(Placing placing, float dxInInches,
                                                       float dyInInches, float knobDiameterInInches,
                                                       PlacingView.KnobTypes typesVal) {
        float oldWidth = placing.getWidth();
        float oldHeight = placing.getHeight();
        float newWidth = oldWidth;
        float newHeight = oldHeight - dyInInches;

        RectF newPlacingRect = null;
        if (newWidth <= knobDiameterInInches || newHeight <= knobDiameterInInches) {
            return newPlacingRect;
        }

        if (shouldSupportAspectResize(typesVal)) {
            float aspectRatio = placing.getAspectRatio();

            if (oldWidth > oldHeight)
                newWidth = newHeight * aspectRatio;
            else
                newHeight = newWidth * aspectRatio;
        }

        float newLeft = placing.getXOffset();
        float newTop = placing.getYOffset() - (newHeight - oldHeight);
        float newRight = newLeft + newWidth;
        float newBottom = newTop + newHeight;

        newPlacingRect = new RectF();
        newPlacingRect.set(newLeft, newTop, newRight, newBottom);

        return newPlacingRect;
    }

    /**
     * Top-right knob: width grows with positive dx and height grows with negative dy. Only one
     * offset moves: at sign -1 the left offset shifts by the width change, otherwise the top
     * offset shifts by the height change so the bottom stays fixed.
     */
    private RectF getPlacingRectForTopRightKnobResize(Placing placing, float dxInInches,
                                                      float dyInInches, float knobDiameterInInches,
                                                      PlacingView.KnobTypes typesVal) {
        float oldWidth = placing.getWidth();
        float oldHeight = placing.getHeight();
        float newWidth = oldWidth + dxInInches;
        float newHeight = oldHeight - dyInInches;

        RectF newPlacingRect = null;
        if (newWidth <= knobDiameterInInches || newHeight <= knobDiameterInInches) {
            return newPlacingRect;
        }

        if (shouldSupportAspectResize(typesVal)) {
            float aspectRatio = placing.getAspectRatio();

            if (oldWidth > oldHeight)
                newWidth = newHeight * aspectRatio;
            else
                newHeight = newWidth * aspectRatio;
        }

        float newLeft = placing.getXOffset();
        float newTop = placing.getYOffset();
        // This is true only for -1, since getSign returns nothing but -1 or 1.
        if(1 > getSign()) {
            newLeft = placing.getXOffset() - (newWidth - oldWidth);
        } else {
            newTop = placing.getYOffset() - (newHeight - oldHeight);
        }
        float newRight = newLeft + newWidth;
        float newBottom = newTop + newHeight;

        newPlacingRect = new RectF();
        newPlacingRect.set(newLeft, newTop, newRight, newBottom);

        return newPlacingRect;
    }

    /**
     * Left-center knob: width grows when dragging left and height stays unless the aspect rule
     * recomputes it. The left offset always absorbs the width change, keeping the right edge in
     * place.
     */
    private RectF getPlacingRectForLeftCenterKnobResize(Placing placing, float dxInInches,
                                                        float dyInInches, float knobDiameterInInches,
                                                        PlacingView.KnobTypes typesVal) {
        float oldWidth = placing.getWidth();
        float oldHeight = placing.getHeight();
        float newWidth = oldWidth - dxInInches;
        float newHeight = oldHeight;

        RectF newPlacingRect = null;
        if (newWidth <= knobDiameterInInches || newHeight <= knobDiameterInInches) {
            return newPlacingRect;
        }

        if (shouldSupportAspectResize(typesVal)) {
            float aspectRatio = placing.getAspectRatio();

            if (oldWidth > oldHeight)
                newWidth = newHeight * aspectRatio;
            else
                newHeight = newWidth * aspectRatio;
        }

        // For example, x offset 3, width 8 and dx -2 give width 10 and left 1, so the right edge
        // stays at 11.
        float newLeft = placing.getXOffset() - (newWidth - oldWidth);
        float newTop = placing.getYOffset();
        float newRight = newLeft + newWidth;
        float newBottom = newTop + newHeight;

        newPlacingRect = new RectF();
        newPlacingRect.set(newLeft, newTop, newRight, newBottom);

        return newPlacingRect;
    }

    /**
     * Left-bottom knob: width grows with negative dx and height with positive dy. At sign -1 only
     * the top shifts, pinning the bottom edge; otherwise only the left shifts, pinning the right
     * edge.
     */
    private RectF getPlacingRectForLeftBottomKnobResize(Placing placing, float dxInInches,
                                                        float dyInInches, float knobDiameterInInches,
                                                        PlacingView.KnobTypes typesVal) {
        float oldWidth = placing.getWidth();
        float oldHeight = placing.getHeight();
        float newWidth = oldWidth - dxInInches;
        float newHeight = oldHeight + dyInInches;

        RectF newPlacingRect = null;
        if (newWidth <= knobDiameterInInches || newHeight <= knobDiameterInInches) {
            return newPlacingRect;
        }

        if (shouldSupportAspectResize(typesVal)) {
            float aspectRatio = placing.getAspectRatio();

            if (oldWidth > oldHeight)
                newWidth = newHeight * aspectRatio;
            else
                newHeight = newWidth * aspectRatio;
        }

        float newLeft = placing.getXOffset();
        float newTop = placing.getYOffset();
        if(getSign() < 0) {
            newTop = placing.getYOffset() - (newHeight - oldHeight);
        } else {
            newLeft = placing.getXOffset() - (newWidth - oldWidth);
        }
        float newRight = newLeft + newWidth;
        float newBottom = newTop + newHeight;

        newPlacingRect = new RectF();
        newPlacingRect.set(newLeft, newTop, newRight, newBottom);

        return newPlacingRect;
    }

    /**
     * Bottom-center knob: height grows with positive dy and both offsets stay, so the top-left
     * corner is fixed.
     */
    private RectF getPlacingRectForBottomCenterKnobResize(Placing placing, float dxInInches,
                                                          float dyInInches, float knobDiameterInInches,
                                                          PlacingView.KnobTypes typesVal) {
        float oldWidth = placing.getWidth();
        float oldHeight = placing.getHeight();
        float newWidth = oldWidth;
        float newHeight = oldHeight + dyInInches;

        RectF newPlacingRect = null;
        if (newWidth <= knobDiameterInInches || newHeight <= knobDiameterInInches) {
            return newPlacingRect;
        }

        if (shouldSupportAspectResize(typesVal)) {
            float aspectRatio = placing.getAspectRatio();

            if (oldWidth > oldHeight)
                newWidth = newHeight * aspectRatio;
            else
                newHeight = newWidth * aspectRatio;
        }

        float newLeft = placing.getXOffset();
        float newTop = placing.getYOffset();
        float newRight = newLeft + newWidth;
        float newBottom = newTop + newHeight;

        newPlacingRect = new RectF();
        newPlacingRect.set(newLeft, newTop, newRight, newBottom);

        return newPlacingRect;
    }

    /**
     * Right-bottom knob: both sides grow with positive deltas. At sign 1 the top-left corner stays
     * fixed; at -1 both offsets shift back by the growth, pinning the bottom-right corner instead.
     */
    private RectF getPlacingRectForRightBottomKnobResize(Placing placing, float dxInInches,
                                                         float dyInInches, float knobDiameterInInches,
                                                         PlacingView.KnobTypes typesVal) {
        float oldWidth = placing.getWidth();
        float oldHeight = placing.getHeight();
        float newWidth = oldWidth + dxInInches;
        float newHeight = oldHeight + dyInInches;

        RectF newPlacingRect = null;
        if (newWidth <= knobDiameterInInches || newHeight <= knobDiameterInInches) {
            return newPlacingRect;
        }

        if (shouldSupportAspectResize(typesVal)) {
            float aspectRatio = placing.getAspectRatio();

            if (oldWidth > oldHeight)
                newWidth = newHeight * aspectRatio;
            else
                newHeight = newWidth * aspectRatio;
        }

        float newLeft = placing.getXOffset();
        float newTop = placing.getYOffset();

        if(getSign() < 0) {
            newLeft = placing.getXOffset() - (newWidth - oldWidth);
            newTop = placing.getYOffset() - (newHeight - oldHeight);
        }

        float newRight = newLeft + newWidth;
        float newBottom = newTop + newHeight;

        newPlacingRect = new RectF();
        newPlacingRect.set(newLeft, newTop, newRight, newBottom);

        return newPlacingRect;
    }

    /**
     * Right-center knob: width grows with positive dx and the top-left corner never moves.
     */
    private RectF getPlacingRectForRightCenterKnobResize(Placing placing, float dxInInches,
                                                         float dyInInches, float knobDiameterInInches,
                                                         PlacingView.KnobTypes typesVal) {
        float oldWidth = placing.getWidth();
        float oldHeight = placing.getHeight();
        float newWidth = oldWidth + dxInInches;
        float newHeight = oldHeight;

        RectF newPlacingRect = null;
        if (newWidth <= knobDiameterInInches || newHeight <= knobDiameterInInches) {
            return newPlacingRect;
        }

        if (shouldSupportAspectResize(typesVal)) {
            float aspectRatio = placing.getAspectRatio();

            if (oldWidth > oldHeight)
                newWidth = newHeight * aspectRatio;
            else
                newHeight = newWidth * aspectRatio;
        }

        float newLeft = placing.getXOffset();
        float newTop = placing.getYOffset();
        float newRight = newLeft + newWidth;
        float newBottom = newTop + newHeight;

        newPlacingRect = new RectF();
        newPlacingRect.set(newLeft, newTop, newRight, newBottom);

        return newPlacingRect;
    }
}
