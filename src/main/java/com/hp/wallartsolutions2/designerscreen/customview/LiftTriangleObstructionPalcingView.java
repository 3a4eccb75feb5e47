/*
 * Exclusion zone view that relies entirely on the behaviour inherited from
 * ExclusionZonePlacingView.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;

public class LiftTriangleObstructionPalcingView extends ExclusionZonePlacingView {
    public LiftTriangleObstructionPalcingView(Context context) {
        super(context);
    }
}
