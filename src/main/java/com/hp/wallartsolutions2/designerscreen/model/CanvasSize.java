/*
 * Holds one canvas size entry. Gson fills the name, height and width from the JSON keys given in
 * their SerializedName annotations. The projected width, projected height and menu type carry no
 * annotation and are set through their setters. All dimensions are boxed Float, so a missing key
 * or an unset value reads back as null and must be checked before unboxing.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CanvasSize {
    @SerializedName("name")
    private String mName;
    @SerializedName("height")
    private Float mHeight;
    @SerializedName("width")
    private Float mWidth;
    private Float mProjWidth;
    private Float mProjHeight;
    private String mMenuType;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public Float getmWidth() {
        return mWidth;
    }

    public void setmWidth(Float mWidth) {
        this.mWidth = mWidth;
    }

    public Float getmHeight() {
        return mHeight;
    }

    public void setmHeight(Float mHeight) {
        this.mHeight = mHeight;
    }

    public Float getmProjWidth() {
        return mProjWidth;
    }

    public void setmProjWidth(Float mProjWidth) {
        this.mProjWidth = mProjWidth;
    }

    public Float getmProjHeight() {
        return mProjHeight;
    }

    public void setmProjHeight(Float mProjHeight) {
        this.mProjHeight = mProjHeight;
    }

    public String getmMenuType() {
        return mMenuType;
    }

    public void setmMenuType(String mMenuType) {
        this.mMenuType = mMenuType;
    }
}
