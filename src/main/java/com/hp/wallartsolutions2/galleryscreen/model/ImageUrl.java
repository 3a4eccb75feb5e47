package com.hp.wallartsolutions2.galleryscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "image_url" object of a project or a shared wall preview, for example
 * {"original_url":"https://host/o.png"}. Only the original size is read by the screens.
 */
public class ImageUrl implements Parcelable {

    @SerializedName("original_url")
    private String mOriginalUrl;

    /**
     * The no-argument constructor lets Gson and callers create an empty instance.
     */
    public ImageUrl() {
    }

    protected ImageUrl(Parcel in) {
        mOriginalUrl = in.readString();
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOriginalUrl);
    }

    public static final Creator<ImageUrl> CREATOR = new Creator<ImageUrl>() {
        @Override
        public ImageUrl createFromParcel(Parcel in) {
            return new ImageUrl(in);
        }

        @Override
        public ImageUrl[] newArray(int size) {
            return new ImageUrl[size];
        }
    };
}
