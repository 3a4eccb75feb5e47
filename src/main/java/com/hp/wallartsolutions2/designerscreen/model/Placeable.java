/*
 * Describes a placeable item as a mutable model extending BaseContentModel. Gson fills the
 * annotated fields from JSON; the rest, such as drawer image path, theme, media id and selection
 * state, are set in code. Several boolean flags use wrapper getters or nullable storage, so
 * null-handling differs from flag to flag.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.model.BaseContentModel;

public class Placeable extends BaseContentModel {

    @SerializedName("image_path")
    private String imagePath;

    private String drawerImagePath;
    @SerializedName("type")
    private String type;
    @SerializedName("flippable_x")
    private boolean flippableX;
    /**
     * Defaults to true. Gson runs field initialisers when it uses a no-argument constructor, so
     * the item stays scalable unless the JSON sends false.
     */
    @SerializedName("scalable")
    private boolean mScalable = true;
    /**
     * Nullable, so it can tell "absent" from "false"; isTile folds absent into false.
     */
    @SerializedName("tile")
    private Boolean mTile;
    @SerializedName("has_cutline")
    private boolean hasCutline;
    @SerializedName("printable_asset_free_for_samples")
    private boolean printableAssetFreeForSamples;
    @SerializedName("thumbnail_path")
    private String thumbnailPath;
    /**
     * Protected so subclasses can read or set the flag directly without the accessors.
     */
    @SerializedName("rotatable")
    protected boolean rotatable;
    private String name;
    private Theme mTheme;
    private double defaultHeight;
    /**
     * Wrapper type, so the setter can store null even though it starts false.
     */
    private Boolean isThemeAuthenticationNeeded = false;
    private String mMediaId;

    private boolean isSelected = false;

    public String getmMediaId() {
        return mMediaId;
    }

    public void setmMediaId(String mMediaId) {
        this.mMediaId = mMediaId;
    }

    public boolean getState() {
        return isSelected;
    }


    public void setState(boolean state) {
        isSelected = state;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDrawerImagePath() {
        return drawerImagePath;
    }

    public void setDrawerImagePath(String drawerImagePath) {
        this.drawerImagePath = drawerImagePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Boxes the primitive field, so it never returns null. The matching setter unboxes its
     * argument, so passing null throws NullPointerException.
     */
    public Boolean getFlippableX() {
        return flippableX;
    }

    public boolean isScalable() {
        return mScalable;
    }

    public void setFlippableX(Boolean flippableX) {
        this.flippableX = flippableX;
    }

    /**
     * Example: mTile null gives false, Boolean.TRUE gives true and Boolean.FALSE gives false.
     */
    public Boolean isTile() {
        return mTile != null && mTile;
    }

    public void setTile(Boolean tile) {
        mTile = tile;
    }

    public Boolean getHasCutline() {
        return hasCutline;
    }

    /**
     * The argument is unboxed into a primitive field, so null throws NullPointerException;
     * setPrintableAssetFreeForSamples below avoids this by taking a primitive.
     */
    public void setHasCutline(Boolean hasCutline) {
        this.hasCutline = hasCutline;
    }

    public Boolean getPrintableAssetFreeForSamples() {
        return printableAssetFreeForSamples;
    }

    public void setPrintableAssetFreeForSamples(boolean printableAssetFreeForSamples) {
        this.printableAssetFreeForSamples = printableAssetFreeForSamples;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public Theme getTheme() {
        return mTheme;
    }

    public void setTheme(Theme mTheme) {
        this.mTheme = mTheme;
    }

    public double getDefaultHeight() {
        return 36.0;
    }

    public void setDefaultHeight(double defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored wrapper as it is. The default is false, but it may be null after
     * setThemeAuthenticationNeeded(null), so unboxing the result then would throw.
     */
    public Boolean isThemeAuthenticationNeeded() {
        return isThemeAuthenticationNeeded;
    }

    public void setThemeAuthenticationNeeded(Boolean themeAuthenticationNeeded) {
        isThemeAuthenticationNeeded = themeAuthenticationNeeded;
    }
}
