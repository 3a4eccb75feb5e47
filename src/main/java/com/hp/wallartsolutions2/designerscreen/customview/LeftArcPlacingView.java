/*
 * Exclusion zone view with no behaviour of its own beyond ExclusionZonePlacingView.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;

public class LeftArcPlacingView extends ExclusionZonePlacingView {
    public LeftArcPlacingView(Context context) {
        super(context);
    }
}
