/*
 * Plain mutable holder for one action menu entry: three int values for title, tag and icon plus a
 * boolean button state. Each value is read and written only through its own getter and setter,
 * with no validation, and unset values stay at Java's defaults of zero and false.
 */
package com.hp.wallartsolutions2.designerscreen.model;

/**
 * Action menu item holding its title, tag and icon resources and its button state
 * Contains all the setter and getter functions
 */

public class ActionMenu  {
    private int mActionMenuItemTitle;
    private int  mActionMenuItemTag;
    private int  mActionMenuItemIcon;
    private boolean mButtonState;

    public int getActionMenuItemTitle() {
        return mActionMenuItemTitle;
    }

    public void setActionMenuItemTitle(int actionMenuItemTitle) {
        this.mActionMenuItemTitle = actionMenuItemTitle;
    }

    public int getActionMenuItemTag() {
        return mActionMenuItemTag;
    }

    public void setActionMenuItemTag(int actionMenuItemTag) {
        this.mActionMenuItemTag = actionMenuItemTag;
    }

    public int getActionMenuItemIcon() {
        return mActionMenuItemIcon;
    }

    public void setActionMenuItemIcon(int actionMenuItemIcon) {
        this.mActionMenuItemIcon = actionMenuItemIcon;
    }

    public boolean isButtonState() {
        return mButtonState;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is what makes the
     * assignment reach the field rather than the parameter itself.
     */
    public void setButtonState(boolean mButtonState) {
        this.mButtonState = mButtonState;
    }





}
