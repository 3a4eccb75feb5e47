/*
 * Plain holder for one menu entry: a type string, a tag string, an int kept under an icon-path
 * name, and a float width and height. Nothing here validates or links the values; whoever builds
 * the menu sets each one through its setter and reads it back.
 */
package com.hp.wallartsolutions2.designerscreen.model;

public class SwitchMenu {

    private String mMenuType;
    private int mProjectIconPath;
    private String mMenuTag;
    private float mHeight;
    private float mWidth;

    public String getMenuType() {
        return mMenuType;
    }

    public void setMenuType(String mMenuType) {
        this.mMenuType = mMenuType;
    }

    public int getProjectIconPath() {
        return mProjectIconPath;
    }

    public void setProjectIconPath(int mProjectIconPath) {
        this.mProjectIconPath = mProjectIconPath;
    }

    public String getMenuTag() {
        return mMenuTag;
    }

    public void setMenuTag(String mMenuTag) {
        this.mMenuTag = mMenuTag;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        this.mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        this.mWidth = width;
    }
}
