/*
 * Gson model of a pattern's thumbnail variants; each variant carries a url, width and height. The
 * getters reach directly into the xlargeDiscreet and gallery entries.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

public class PatternThumbnailsInfo {

    @SerializedName("medium")
    PatternThumbnail mMedium;
    @SerializedName("xlargeDiscreet")
    PatternThumbnail mXlargeDiscreet;
    @SerializedName("gallery")
    PatternThumbnail mGalley;

    private class PatternThumbnail {
        String url;
        Float width;
        Float height;
    }


    /**
     * This getter and the two after it dereference mXlargeDiscreet without a check, so a response
     * lacking "xlargeDiscreet" throws NullPointerException here.
     */
    public String getXlargeDiscreetUrl() {
        return mXlargeDiscreet.url;
    }

    public Float getXlargeDiscreetWidth() {
        return mXlargeDiscreet.width;
    }

    public Float getXlargeDiscreetHeight() {
        return mXlargeDiscreet.height;
    }

    /**
     * Like the xlargeDiscreet getters, these three require the "gallery" entry to have been
     * present in the JSON.
     */
    public String getGalleryUrl() {
        return mGalley.url;
    }

    public Float getGalleryWidth() {
        return mGalley.width;
    }

    public Float getGalleryHeight() {
        return mGalley.height;
    }
}
