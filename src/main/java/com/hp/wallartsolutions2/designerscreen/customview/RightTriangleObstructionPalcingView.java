/*
 * An ExclusionZonePlacingView subclass with no behaviour beyond passing a context to its parent.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;

public class RightTriangleObstructionPalcingView extends ExclusionZonePlacingView {

    public RightTriangleObstructionPalcingView(Context context) {
        super(context);
    }
}
