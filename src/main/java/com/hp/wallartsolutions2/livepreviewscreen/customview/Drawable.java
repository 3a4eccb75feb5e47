/*
 * Something that paints itself onto a canvas the caller provides, such as each item RoomView
 * draws.
 */
package com.hp.wallartsolutions2.livepreviewscreen.customview;

import android.graphics.Canvas;

public interface Drawable {
	void draw(Canvas canvas);
}
