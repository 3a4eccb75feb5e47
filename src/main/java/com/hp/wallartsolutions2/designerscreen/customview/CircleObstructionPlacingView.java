/*
 * An exclusion-zone placing view subtype that only passes its context to the superclass.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;

public class CircleObstructionPlacingView extends ExclusionZonePlacingView {

    public CircleObstructionPlacingView(Context context) {
        super(context);
    }
}
