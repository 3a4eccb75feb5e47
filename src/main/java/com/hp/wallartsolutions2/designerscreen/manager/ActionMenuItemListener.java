/*
 * Operations an action menu runs on a selected item: delete, flip, duplicate, edit, rotate,
 * resize, scale, move, restack, lock, and group, plus reading the item's Placing.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import com.hp.wallartsolutions2.designerscreen.model.Placing;

public interface ActionMenuItemListener {

    void deleteItem();

    void flipItem();

    void duplicateItem();

    void editItem();

    void rotateItem(float rotation);

    void setCurrentState();

    Placing getPlacing();

    void bringToFront();

    void sendToBack();

    /**
     * Height comes first, then width.
     */
    void setSize(float height, float widht);

    void scale(float scale);

    void setPosition(float x, float y);

    void toggleLockState();

    void scaleAll(float scale);

    void groupAll();

    void scaleToFill();
}
