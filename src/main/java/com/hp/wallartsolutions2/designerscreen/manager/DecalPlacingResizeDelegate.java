/*
 * A Resizer that takes a new bounds rect only when it lies within the usable frame; a null or
 * out-of-frame rect is dropped, so the placing keeps its current bounds.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import android.graphics.RectF;

import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;

/**
 * Resizer based on decal placing and its parent usable rect
 */
public class DecalPlacingResizeDelegate extends Resizer {

    public DecalPlacingResizeDelegate(PlacingView view, int moveHandleRadius) {
        super(view, moveHandleRadius);
    }

    @Override
    protected void updatePlacingBounds(RectF rect) {
        if (null != rect) {
            if (isPlacingRectWithinUsableRectFrame(rect)) {
                super.updatePlacingBounds(rect);
            }
        }
    }
}
