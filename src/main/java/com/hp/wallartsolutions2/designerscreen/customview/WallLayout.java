/*
 * A FrameLayout whose onDraw override only calls the parent's drawing, so it renders exactly as a
 * FrameLayout does.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

public class WallLayout extends FrameLayout {
    public WallLayout(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
