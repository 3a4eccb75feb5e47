/*
 * A CanvasView with the standard three constructors, where the shorter ones delegate with null
 * attributes and a zero default style.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.util.AttributeSet;

public class WallCanvasView extends CanvasView {
    public WallCanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WallCanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallCanvasView(Context context) {
        this(context, null, 0);
    }
}
