/*
 * Describes a watermark placed on a design, read from JSON and passed between Android components
 * as a Parcelable. It always reports a fixed 3 by 3 size. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WatermarkElement extends Placeable implements Parcelable {

    @SerializedName("url")
    private String mUrl;

    @SerializedName("rgb")
    private String mColor;

    @SerializedName("validity")
    private String mValidity;

    @SerializedName("result")
    private String mResult;

    public WatermarkElement() {

    }

    /**
     * Reads the id, URL, color and validity in the order writeToParcel writes them; mResult is not
     * parceled and comes back null.
     */
    public WatermarkElement(Parcel in) {
        this.setId(in.readInt());
        this.setUrl(in.readString());
        this.setColor(in.readString());
        this.setValidity(in.readString());
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<WatermarkElement> CREATOR = new Creator<WatermarkElement>() {

        @Override
        public WatermarkElement[] newArray(int size) {
            return new WatermarkElement[size];
        }

        @Override
        public WatermarkElement createFromParcel(Parcel source) {
            return new WatermarkElement(source);
        }

    };

    @Override
    public Float getWidth() {
        return 3.0f;
    }

    @Override
    public Float getHeight() {
        return 3.0f;
    }

    public String getValidity() {
        return mValidity;
    }

    public void setValidity(String mValidity) {
        this.mValidity = mValidity;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String mResult) {
        this.mResult = mResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Any field added here must be read at the same position in the Parcel constructor, or
        // every later value shifts.
        dest.writeInt(this.getId());
        dest.writeString(this.getUrl());
        dest.writeString(this.getColor());
        dest.writeString(this.getValidity());

    }
}
