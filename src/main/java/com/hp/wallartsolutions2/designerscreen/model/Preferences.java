/*
 * Holds the designer's settings as parsed by Gson, with each field mapped to a JSON key through
 * SerializedName: feature switches, a default wall color, viewing distance and price per square
 * foot, and the lists of materials and canvas sizes, plus canvas tile and frame settings. A key
 * missing from the JSON leaves its field at the Java default, so booleans read false, floats 0 and
 * strings null, while both lists start empty. Each getter and setter reads or replaces one field
 * and nothing else, with no validation or derived values.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Preferences {
    /**
     * Both lists start empty, so a missing key yields an empty list rather than null.
     */
    @SerializedName("materials")
    private List<Materials> mMaterialsList = new ArrayList<>();
    @SerializedName("canvas_size")
    private List<CanvasSize> mCanvasSizes = new ArrayList<>();
    /**
     * Like every switch below, reads false when the key is absent.
     */
    @SerializedName("hide_help")
    private boolean mHideHelp;
    @SerializedName("supports_sample")
    private boolean mSupportsSample;
    @SerializedName("supports_share")
    private boolean mSupportsShare;
    @SerializedName("supports_room_size")
    private boolean mSupportsRoomSize;
    @SerializedName("supports_preview")
    private boolean mSupportsPreview;
    @SerializedName("supports_room_layout")
    private boolean mSupportsRoomLayout;
    @SerializedName("supports_designer_settings")
    private boolean mSupportsDesignerSettings;
    @SerializedName("hide_wall_color_setting")
    private boolean mHideWallColorSetting;
    @SerializedName("supports_user_photo_upload")
    private boolean mSupportsUserPhotoUpload;
    /**
     * The odd casing of this field carries over to its getter and setter names.
     */
    @SerializedName("supports_fotolia")
    private boolean mSupportsfotolia;
    @SerializedName("warn_on_background_scale")
    private boolean mWarnOnBackgroundScale;
    /**
     * Kept as the raw string from the JSON and never parsed here.
     */
    @SerializedName("default_wall_color")
    private String mDefaultWallColor;
    /**
     * A float that reads 0 when the key is missing.
     */
    @SerializedName("default_viewing_distance")
    private float mDefaultViewingDistance;
    /**
     * Also 0 when the key is missing.
     */
    @SerializedName("default_price_per_sqft")
    private float mDefaultPricePerSquareFeet;
    @SerializedName("supports_dropbox")
    private boolean mSupportsDropbox;
    @SerializedName("supports_instagram")
    private boolean mSupportsInstagram;
    @SerializedName("supports_pattern_design")
    private boolean mSupportsPatternDesign;
    /**
     * The tile settings come as a type string plus a width and height, each read separately.
     */
    @SerializedName("canvas_tile_type")
    private String mCanvasTileType;
    @SerializedName("canvas_tile_width")
    private float mCanvasTileWidth;
    @SerializedName("canvas_tile_height")
    private float mCanvasTileHeight;
    /**
     * The frame settings come as a type, a width and a color string.
     */
    @SerializedName("canvas_frame_type")
    private String mCanvasFrameType;
    @SerializedName("canvas_frame_width")
    private float mCanvasFrameWidth;
    @SerializedName("canvas_frame_color")
    private String mCanvasFrameColor;

    public String getDefaultWallColor() {
        return mDefaultWallColor;
    }

    public void setDefaultWallColor(String defaultWallColor) {
        this.mDefaultWallColor = defaultWallColor;
    }

    /**
     * Boolean getters here use a get prefix instead of is.
     */
    public boolean getWarnOnBackgroundScale() {
        return mWarnOnBackgroundScale;
    }

    public void setWarnOnBackgroundScale(boolean warnOnBackgroundSize) {
        this.mWarnOnBackgroundScale = warnOnBackgroundSize;
    }

    public float getDefaultViewingDistance() {
        return mDefaultViewingDistance;
    }

    public void setDefaultViewingDistance(float defaultViewingDistance) {
        this.mDefaultViewingDistance = defaultViewingDistance;
    }

    public boolean getSupportsSample() {
        return mSupportsSample;
    }

    public void setSupportsSample(boolean supportsSample) {
        this.mSupportsSample = supportsSample;
    }

    public boolean getSupportsRoomSize() {
        return mSupportsRoomSize;
    }

    public void setSupportsRoomSize(boolean supportsRoomSize) {
        this.mSupportsRoomSize = supportsRoomSize;
    }

    public boolean getSupportsPreview() {
        return mSupportsPreview;
    }

    public void setSupportsPreview(boolean supportsPreview) {
        this.mSupportsPreview = supportsPreview;
    }

    public boolean getSupportsRoomLayout() {
        return mSupportsRoomLayout;
    }

    public void setSupportsRoomLayout(boolean supportsRoomLayout) {
        this.mSupportsRoomLayout = supportsRoomLayout;
    }

    public boolean getSupportsShare() {
        return mSupportsShare;
    }

    public void setSupportsShare(boolean supportsShare) {
        this.mSupportsShare = supportsShare;
    }

    public boolean getSupportsDesignerSettings() {
        return mSupportsDesignerSettings;
    }

    public void setSupportsDesignerSettings(boolean supportsDesignerSettings) {
        this.mSupportsDesignerSettings = supportsDesignerSettings;
    }

    public boolean getHideWallColorSetting() {
        return mHideWallColorSetting;
    }

    public void setHideWallColorSetting(boolean hideWallColorSetting) {
        this.mHideWallColorSetting = hideWallColorSetting;
    }

    public float getDefaultPricePerSquareFeet() {
        return mDefaultPricePerSquareFeet;
    }

    public void setDefaultPricePerSquareFeet(float defaultPricePerSquareFeet) {
        this.mDefaultPricePerSquareFeet = defaultPricePerSquareFeet;
    }

    /**
     * Returns the stored list itself, so changes made by a caller also change these preferences.
     */
    public List<Materials> getMaterialsList() {
        return mMaterialsList;
    }

    /**
     * Replaces the list reference outright, so a null passed in is stored as null.
     */
    public void setMaterialsList(List<Materials> materialsList) {
        this.mMaterialsList = materialsList;
    }

    public boolean getHideHelp() {
        return mHideHelp;
    }

    public void setHideHelp(boolean hideHelp) {
        this.mHideHelp = hideHelp;
    }

    public boolean getSupportsUserPhotoUpload() {
        return mSupportsUserPhotoUpload;
    }

    public void setSupportsUserPhotoUpload(boolean supportsUserPhotoUpload) {
        this.mSupportsUserPhotoUpload = supportsUserPhotoUpload;
    }

    public boolean getSupportsfotolia() {
        return mSupportsfotolia;
    }

    public void setSupportsfotolia(boolean supportsfotolia) {
        this.mSupportsfotolia = supportsfotolia;
    }

    public boolean getSupportsDropbox() {
        return mSupportsDropbox;
    }

    public void setSupportsDropbox(boolean supportsDropbox) {
        this.mSupportsDropbox = supportsDropbox;
    }

    public boolean getSupportsInstagram() {
        return mSupportsInstagram;
    }

    public void setSupportsInstagram(boolean supportsInstagram) {
        this.mSupportsInstagram = supportsInstagram;
    }

    public boolean getSupportsPatternDesign() {
        return mSupportsPatternDesign;
    }

    public void setSupportsPatternDesign(boolean supportsPatternDesign) {
        this.mSupportsPatternDesign = supportsPatternDesign;
    }

    /**
     * Returns the stored list itself, like getMaterialsList.
     */
    public List<CanvasSize> getCanvasSizes() {
        return mCanvasSizes;
    }

    /**
     * Replaces the list reference without copying it.
     */
    public void setCanvasSizes(List<CanvasSize> canvasSizes) {
        mCanvasSizes = canvasSizes;
    }

    public String getCanvasTileType() {
        return mCanvasTileType;
    }

    public void setCanvasTileType(String mCanvasTileType) {
        this.mCanvasTileType = mCanvasTileType;
    }

    public float getCanvasTileWidth() {
        return mCanvasTileWidth;
    }

    public void setCanvasTileWidth(float mCanvasTileWidth) {
        this.mCanvasTileWidth = mCanvasTileWidth;
    }

    public float getCanvasTileHeight() {
        return mCanvasTileHeight;
    }

    public void setCanvasTileHeight(float mCanvasTileHeight) {
        this.mCanvasTileHeight = mCanvasTileHeight;
    }

    public String getCanvasFrameType() {
        return mCanvasFrameType;
    }

    public void setCanvasFrameType(String mCanvasFrameType) {
        this.mCanvasFrameType = mCanvasFrameType;
    }

    public float getCanvasFrameWidth() {
        return mCanvasFrameWidth;
    }

    public void setCanvasFrameWidth(float mCanvasFrameWidth) {
        this.mCanvasFrameWidth = mCanvasFrameWidth;
    }

    public String getCanvasFrameColor() {
        return mCanvasFrameColor;
    }

    public void setCanvasFrameColor(String mCanvasFrameColor) {
        this.mCanvasFrameColor = mCanvasFrameColor;
    }
}
