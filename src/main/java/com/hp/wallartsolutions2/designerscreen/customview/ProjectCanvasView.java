/*
 * A CanvasView subclass that adds no behaviour of its own; the two shorter constructors pass a
 * null attribute set and a zero default style to the three-argument one.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.util.AttributeSet;

public class ProjectCanvasView extends CanvasView {

    private static final String TAG = ProjectCanvasView.class.getSimpleName();

    public ProjectCanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProjectCanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProjectCanvasView(Context context) {
        this(context, null, 0);
    }

}
