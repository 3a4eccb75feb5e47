/*
 * An ExclusionZonePlacingView subclass that only passes a context to its parent.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;

public class RightArchPlacingView extends ExclusionZonePlacingView {

    public RightArchPlacingView(Context context) {
        super(context);
    }

}
