/*
 * Callback for check-state changes on design and wall items, with list position.
 */
package com.hp.wallartsolutions2.galleryscreen.listeners;

public interface OnItemCheckChangeListener {
    void onDesignItemCheckChanged(boolean checked, int position);
    void onWallItemCheckChanged(boolean checked, int position);
}
