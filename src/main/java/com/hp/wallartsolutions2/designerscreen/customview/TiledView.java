/*
 * A plain View with the standard three constructors, where the shorter ones delegate with null
 * attributes and a zero default style.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TiledView extends View {
    public TiledView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TiledView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TiledView(Context context) {
        this(context, null, 0);
    }
}
