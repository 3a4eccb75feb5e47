/*
 * Subclasses ExclusionZonePlacingView unchanged, adding only a constructor that takes a Context.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;

public class PowerOutletPlacingView extends ExclusionZonePlacingView {

    public PowerOutletPlacingView(Context context) {
        super(context);
    }
}
