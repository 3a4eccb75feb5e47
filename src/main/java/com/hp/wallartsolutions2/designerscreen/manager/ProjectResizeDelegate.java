/*
 * Resizes a placing on the wall by knob drags, checking limits in inches before the pixel delta
 * reaches the Resizer superclass. resizeView turns the drag into a proposed width and height in
 * inches. applyPosterSizeRestrictions then trims or zeroes the deltas and reports limit flags to
 * the size label overlay. applyWallSizeRestrictionsToFrame accepts or rejects the result against
 * the wall's usable rect. The project scaler, wall scaler, placing and overlay setters must all be
 * called before the first resizeView, since each of these is dereferenced on that path. The fields
 * carry the deltas and the proposed size between these steps within one call.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import android.graphics.RectF;

import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.SizeLimitListener;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;

public class ProjectResizeDelegate extends Resizer {

    private Scaler mProjectScaler;
    private Scaler mWallScaler;
    private Placing mPlacing;
    private float mNewProjectWidthInInch;
    private float mNewProjectHeightInInch;
    /**
     * The drag in project-scaler pixels. It starts as the raw delta, may be trimmed or zeroed by
     * the poster restrictions, and is what finally goes to the superclass.
     */
    private float mDx;
    private float mDy;
    private SizeLimitListener mSizeLabelOverlay;
    private PlacingView.KnobTypes mSelectedKnob;

    public ProjectResizeDelegate(PlacingView resizableView, int knobRadius) {
        super(resizableView, knobRadius);
    }

    @Override
    public void resizeView(float dx, float dy, PlacingView.KnobTypes selectedCornerIndex) {
        mDx = dx;
        mDy = dy;
        mSelectedKnob = selectedCornerIndex;
        // Reset so that a knob outside the switch leaves both sizes at 0, which makes the poster
        // checks skip everything but the flag report.
        mNewProjectWidthInInch = 0;
        mNewProjectHeightInInch = 0;
        float widthSize = mProjectScaler.pixelsToInch(mDx);
        float heightSize = mProjectScaler.pixelsToInch(mDy);

        // Left and top knobs subtract because dragging left or up grows that side. For example,
        // width 20 in and an eLeftTop drag of -10 px at 10 px/in gives -1 in and a new width of 21
        // in.
        switch (selectedCornerIndex) {
            case eLeftTop:
                mNewProjectWidthInInch = mPlacing.getWidth() - widthSize;
                mNewProjectHeightInInch = mPlacing.getHeight() - heightSize;
                break;
            case eTopCenter:
                mNewProjectWidthInInch = mPlacing.getWidth();
                mNewProjectHeightInInch = mPlacing.getHeight() - heightSize;
                break;
            case eTopRight:
                mNewProjectWidthInInch = mPlacing.getWidth() + widthSize;
                mNewProjectHeightInInch = mPlacing.getHeight() - heightSize;
                break;
            case eRightCenter:
                mNewProjectWidthInInch = mPlacing.getWidth() + widthSize;
                mNewProjectHeightInInch = mPlacing.getHeight();
                break;
            case eRightBottom:
                mNewProjectWidthInInch = mPlacing.getWidth() + widthSize;
                mNewProjectHeightInInch = mPlacing.getHeight() + heightSize;
                break;
            case eBottomCenter:
                mNewProjectWidthInInch = mPlacing.getWidth();
                mNewProjectHeightInInch = mPlacing.getHeight() + heightSize;
                break;
            case eLeftBottom:
                mNewProjectWidthInInch = mPlacing.getWidth() - widthSize;
                mNewProjectHeightInInch = mPlacing.getHeight() + heightSize;
                break;
            case eLeftCenter:
                mNewProjectWidthInInch = mPlacing.getWidth() - widthSize;
                mNewProjectHeightInInch = mPlacing.getHeight();
                break;
            default:
                break;
        }

        applyPosterSizeRestrictions();
        // The poster step must run first, because the wall check reads the possibly trimmed mDx
        // and mDy.
        boolean standardResize = applyWallSizeRestrictionsToFrame();
        /* mDx and mDy may have been adjusted by the poster size restrictions */
        if (standardResize && (mDx != 0.0f || mDy != 0.0f)) {

            // Forwarded only if the frame fits the wall and some movement is left. A constrained
            // canvas that zeroed both deltas therefore changes nothing.
            super.resizeView(mDx, mDy, selectedCornerIndex);
        }
    }

    public void setProjectScaler(Scaler placingScaler) {

        mProjectScaler = placingScaler;
    }

    public void setWallScaler(Scaler wallScaler) {

        mWallScaler = wallScaler;
    }

    public void setPlacing(Placing placing) {

        mPlacing = placing;
    }

    /**
     * Caps and floors the proposed size by trimming the deltas. A flag is set when a side hits or
     * sits exactly at a canvas limit, so the overlay can show the limit even when nothing was
     * trimmed. The non-canvas 5 in floor trims without setting any flag.
     */
    private void applyPosterSizeRestrictions() {
        boolean currentPixelWidthAdjusted = false;
        boolean currentPixelHeightAdjusted = false;
        float pixelsPerInch = mProjectScaler.pixelsPerInch();
        Project project = Project.getInstance();
        // The ratio is height over width, and a value below 1 means width dominates. It is
        // computed before the positivity check below.
        float maintainIntegerAspectRatio = mNewProjectHeightInInch / mNewProjectWidthInInch;
        if (mNewProjectWidthInInch > 0 && mNewProjectHeightInInch > 0) {
            // Per-tile limits divide height by the canvas row count and width by the column count.
            // Poster-like projects count as a single tile.
            long numberOfTileInRow = 1;
            long numberOfTileInColumn = 1;
            if (!project.isPosterLikeProject()) {
                numberOfTileInRow = project.getCanvasRowsCount();
                numberOfTileInColumn = project.getCanvasColumnsCount();
            }

            // A square proposal (ratio exactly 1) skips the 125 in cap entirely.
            if ((project.isPosterLikeProject() || project.isCanvas()) && maintainIntegerAspectRatio != 1.0f) {

                if (maintainIntegerAspectRatio < 1f) {
                    //width will be dominant
                    float tempWidth = mNewProjectWidthInInch / numberOfTileInColumn;
                    if (tempWidth > 125.0f) {
                        float tempHeight = mNewProjectHeightInInch / numberOfTileInRow;
                        if (tempHeight > 125.0f) {
                            tempHeight = 125L * numberOfTileInRow;
                            float diff = (mNewProjectHeightInInch - tempHeight);
                            // Trims the delta by the excess in pixels. For example, an old height
                            // of 126 in and a bottom drag of 40 px at 10 px/in gives 130 in, a
                            // difference of 5 in, and a new delta of 40 - 50 = -10 px, which is -1
                            // in and lands at 125 in.
                            mDy -= (Math.signum(mDy) * diff * pixelsPerInch);
                            currentPixelHeightAdjusted = true;
                        } else if (mNewProjectHeightInInch == 125.0f) {
                            currentPixelHeightAdjusted = true;
                        }
                    }
                } else {
                    //height will be dominant
                    float tempHeight = mNewProjectHeightInInch / numberOfTileInRow;
                    if (tempHeight > 125.0f) {
                        float tempWidth = mNewProjectWidthInInch / numberOfTileInColumn;
                        if (tempWidth > 125.0f) {
                            tempWidth = 125L * numberOfTileInColumn;
                            float diff = (mNewProjectWidthInInch - tempWidth);
                            mDx -= (Math.signum(mDx) * diff * pixelsPerInch);
                            currentPixelWidthAdjusted = true;
                        } else if (tempWidth == 125.0f) {
                            currentPixelWidthAdjusted = true;
                        }
                    }
                }
            }

            if (project.isCanvas()) {
                float minProjectWidth = project.getMinimumProjectWidthForCanvas();
                float minProjectHeight = project.getMinimumProjectHeightForCanvas();

                // Canvas minimum. For example, a minimum of 6 in, an old width of 7 in and a right
                // drag of -20 px at 10 px/in gives 5 in, a difference of -1 in, and a delta of -20
                // + 10 = -10 px, which gives 6 in.
                if (mNewProjectWidthInInch < minProjectWidth) {
                    float diff = (mNewProjectWidthInInch - minProjectWidth);
                    mDx += Math.signum(mDx) * diff * pixelsPerInch;
                    currentPixelWidthAdjusted = true;
                } else if (mNewProjectWidthInInch == minProjectWidth) {
                    currentPixelWidthAdjusted = true;
                }
                if (mNewProjectHeightInInch < minProjectHeight) {
                    float diff = (mNewProjectHeightInInch - minProjectHeight);
                    mDy += Math.signum(mDy) * diff * pixelsPerInch;
                    currentPixelHeightAdjusted = true;
                } else if (mNewProjectHeightInInch == minProjectHeight) {
                    currentPixelHeightAdjusted = true;
                }
            } else {
                // Projects that are not canvases use a fixed 5 in floor, trimmed the same way as
                // the canvas minimum.
                if (mNewProjectWidthInInch < 5.0f) {
                    float diff = (mNewProjectWidthInInch - 5.0f);
                    mDx += Math.signum(mDx) * diff * pixelsPerInch;
                }
                if (mNewProjectHeightInInch < 5.0f) {
                    float diff = (mNewProjectHeightInInch - 5.0f);
                    mDy += Math.signum(mDy) * diff * pixelsPerInch;
                }
            }

            // For a constrained canvas, any width other than the valid width freezes the
            // horizontal drag completely. The same applies to height below.
            if ((mNewProjectWidthInInch != project.getValidProjectWidthForCanvas()) && project.isCanvas() && project.getCanvasTileType().equals("constrained")) {
                mDx = 0;
                currentPixelWidthAdjusted = true;
            }

            if ((mNewProjectHeightInInch != project.getValidProjectHeightForCanvas()) && project.isCanvas() && project.getCanvasTileType().equals("constrained")) {
                mDy = 0;
                currentPixelHeightAdjusted = true;
            }
        }
        // Both flags are reported on every call; when the size checks were skipped they are false.
        mSizeLabelOverlay.onWidthLimitReached(currentPixelWidthAdjusted);
        mSizeLabelOverlay.onHeightLimitReached(currentPixelHeightAdjusted);
    }

    /**
     * Works in wall-scaler pixels, with offsets measured from the usable rect's origin. Example:
     * 10 px/in, x offset 2 in and width 10 in with a 0.5 in right drag give 20 + 105 = 125, which must not
     * exceed the wall width. It never adjusts the deltas; it only accepts or rejects.
     */
    private boolean applyWallSizeRestrictionsToFrame() {

        // returns false when the resized frame would not fit inside the usable wall area
        boolean valid = true;

        float pixelsPerInch = mWallScaler.pixelsPerInch();

        // The deltas are in project-scaler pixels, so they are converted through inches.
        float dxInInch = mProjectScaler.pixelsToInch(mDx);
        float dyInInch = mProjectScaler.pixelsToInch(mDy);
        // Each center knob falls into one group, and each corner knob into two.
        boolean leftKnob = mSelectedKnob == PlacingView.KnobTypes.eLeftTop || mSelectedKnob == PlacingView.KnobTypes.eLeftCenter || mSelectedKnob == PlacingView.KnobTypes.eLeftBottom;
        boolean rightKnob = mSelectedKnob == PlacingView.KnobTypes.eTopRight || mSelectedKnob == PlacingView.KnobTypes.eRightCenter || mSelectedKnob == PlacingView.KnobTypes.eRightBottom;
        boolean topKnob = mSelectedKnob == PlacingView.KnobTypes.eLeftTop || mSelectedKnob == PlacingView.KnobTypes.eTopCenter || mSelectedKnob == PlacingView.KnobTypes.eTopRight;
        boolean bottomKnob = mSelectedKnob == PlacingView.KnobTypes.eLeftBottom || mSelectedKnob == PlacingView.KnobTypes.eBottomCenter || mSelectedKnob == PlacingView.KnobTypes.eRightBottom;

        // Only left and top knobs move the origin; right and bottom knobs change only the size.
        float frameX = (mPlacing.getXOffset() + (leftKnob ? dxInInch : 0.0f)) * pixelsPerInch;
        float frameY = (mPlacing.getYOffset() + (topKnob ? dyInInch : 0.0f)) * pixelsPerInch;

        float placingWidth = (mPlacing.getWidth() + (leftKnob ? -dxInInch : (rightKnob ? dxInInch : 0.0f))) * pixelsPerInch;
        float placingHeight = (mPlacing.getHeight() + (topKnob ? -dyInInch : (bottomKnob ? dyInInch : 0.0f))) * pixelsPerInch;

        RectF wallRect = mWallScaler.getUsableRect();

        if (frameX < 0.0f) {
            valid = false;
        }
        if (frameY < 0.0f) {
            valid = false;
        }
        // All four edges are tested, and any single overflow rejects the whole resize.
        if (frameX + placingWidth > wallRect.width()) {
            valid = false;
        }
        if (frameY + placingHeight > wallRect.height()) {
            valid = false;
        }

        return valid;
    }

    /**
     * Receives the limit flags on every resizeView call, so it must be set before the first one.
     */
    public void setSizeLabelOverlay(SizeLimitListener sizeLabelOverlay) {
        mSizeLabelOverlay = sizeLabelOverlay;
    }
}
