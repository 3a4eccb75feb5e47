package com.hp.wallartsolutions2.dashboard.model;

import android.graphics.Bitmap;

/**
 * A bitmap read from local storage or the assets, together with the path it was read from, so
 * that a caller can tell whether the result still belongs to the view that asked for it.
 */
public class LocalImage {

    private String mUrl;
    private Bitmap mLocalBitmap;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Bitmap getLocalBitmap() {
        return mLocalBitmap;
    }

    public void setLocalBitmap(Bitmap localBitmap) {
        mLocalBitmap = localBitmap;
    }
}
