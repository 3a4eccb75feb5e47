/*
 * Names a rectangle by its x and y offset and its width and height, read by Gson from the JSON key
 * on each field. The getters and setters only store and return the values, with no checks or
 * conversion.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

public class SampleWindow {

    @SerializedName("name")
    private String mName;

    @SerializedName("x_offset")
    private float mXOffset;

    @SerializedName("y_offset")
    private float mYOffset;

    @SerializedName("width")
    private float mWidth;

    @SerializedName("height")
    private float mHeight;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }
}
