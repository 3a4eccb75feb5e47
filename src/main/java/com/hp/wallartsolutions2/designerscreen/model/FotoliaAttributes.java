/*
 * Parses one Fotolia media reply that carries either thumbnail data (id, size and secure thumbnail
 * URL) or an error text and code. containsError lets callers tell the two kinds of reply apart
 * before they read the thumbnail fields.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FotoliaAttributes {
    /**
     * Primitive int, so it is 0 when the id key is absent, and the Integer getter never returns
     * null.
     */
    @SerializedName("id")
    private int mMediaId;

    @SerializedName("thumbnail_width")
    private Integer mThumbnailWidth;

    @SerializedName("thumbnail_height")
    private Integer mThumbnailHeight;

    @SerializedName("error")
    private String mErrorString;

    @SerializedName("code")
    private Integer mErroeCode;

    @SerializedName("thumbnail_url_secure")
    private String  mThumbnailPath;


    /**
     * transient keeps this tag out of JSON. Every new object starts with "fotolia" until
     * setImageSource changes it.
     */
    private transient String mImageSource = "fotolia";

    public Integer getMediaId() {
        return mMediaId;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public Integer getThumbnailWidth() {
        return mThumbnailWidth;
    }

    public void setThumbnailWidth(Integer width) {
        this.mThumbnailWidth = width;
    }

    public Integer getThumbnailHeight() {
        return mThumbnailHeight;
    }

    public void setThumbnailHeight(Integer height) {
        this.mThumbnailHeight = height;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.mThumbnailPath = thumbnailPath;
    }

    public String getImageSource() {
        return mImageSource;
    }

    public void setImageSource(String imageSource) {
        this.mImageSource = imageSource;
    }

    public String getErrorString() {
        return mErrorString;
    }

    public Integer getErrorCode() {
        return mErroeCode;
    }

    /**
     * Counts any non-empty error text or any present code as an error. For example, {"code":0}
     * gives true because a code of 0 is still non-null, while {"error":""} with no code gives
     * false.
     */
    public boolean containsError() {
        return !TextUtils.isEmpty(mErrorString) || mErroeCode != null;
    }

}
