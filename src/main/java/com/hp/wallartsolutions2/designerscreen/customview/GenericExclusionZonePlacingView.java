/*
 * Exclusion zone view that adds nothing to ExclusionZonePlacingView and inherits its background,
 * knobs and deletion.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;

public class GenericExclusionZonePlacingView extends ExclusionZonePlacingView {
    public GenericExclusionZonePlacingView(Context context) {
        super(context);
    }
}
