/*
 * Groups one Preferences object per product category, read by Gson from the JSON keys wallpaper,
 * poster, cutout and canvas. A key absent from the JSON leaves its getter returning null, so
 * callers must check before use. The setters replace a category's preferences by assigning the
 * reference as given.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

public class Settings {

    @SerializedName("wallpaper")
    private Preferences mWallpaperPreference;

    @SerializedName("poster")
    private Preferences mPosterPreference;

    @SerializedName("cutout")
    private Preferences mCutoutPreference;

    @SerializedName("canvas")
    private Preferences mCanvasPreference;

    public Preferences getWallpaperPreference() {
        return mWallpaperPreference;
    }

    public void setWallpaperPreference(Preferences wallpaperPreference) {
        this.mWallpaperPreference = wallpaperPreference;
    }

    public Preferences getPosterPreference() {
        return mPosterPreference;
    }

    public void setPosterPreference(Preferences posterPreference) {
        this.mPosterPreference = posterPreference;
    }

    public Preferences getCutoutPreference() {
        return mCutoutPreference;
    }

    public void setCutoutPreference(Preferences cutoutPreference) {
        this.mCutoutPreference = cutoutPreference;
    }

    public Preferences getCanvasPreference() {
        return mCanvasPreference;
    }

    public void setCanvasPreference(Preferences canvasPreference) {
        this.mCanvasPreference = canvasPreference;
    }

}
