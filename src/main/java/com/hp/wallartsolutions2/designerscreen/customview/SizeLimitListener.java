/*
 * Callbacks reporting whether width or height has reached its size limit.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

public interface SizeLimitListener {
    void onWidthLimitReached(boolean isReachedInWidthLimit);
    void onHeightLimitReached(boolean isReachedInHeightLimit);
}
