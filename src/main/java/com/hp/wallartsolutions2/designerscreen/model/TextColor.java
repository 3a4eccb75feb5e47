/*
 * Colour option with a numeric id and an rgb string, mapped from the JSON keys "id" and "rgb";
 * toString shows only the rgb value, prefixed with "mRgb : ".
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

public class TextColor {

    @SerializedName("id")
    private Integer mId;

    @SerializedName("rgb")
    private String mRGB;

    public void setId(Integer id) {
        this.mId = id;
    }

    public Integer getId() {
        return mId;
    }

    public void setRgb(String rgb) {
        this.mRGB = rgb;
    }

    public String getRgb() {
        return mRGB;
    }

    @Override
    public String toString() {
        String data = "mRgb : " + this.mRGB;
        return data;
    }
}
