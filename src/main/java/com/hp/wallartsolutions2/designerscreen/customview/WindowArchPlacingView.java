/*
 * An ExclusionZonePlacingView subtype that adds only a constructor passing the context to its
 * parent.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;

public class WindowArchPlacingView extends ExclusionZonePlacingView {

    public WindowArchPlacingView(Context context) {
        super(context);

    }
}
