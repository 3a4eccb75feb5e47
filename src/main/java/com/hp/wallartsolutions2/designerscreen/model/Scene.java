/*
 * Describes one scene image for the designer as Gson maps it from JSON: its size and path,
 * thumbnail, the element and text-colour IDs tied to it, and its printable size. As a
 * Project.Pixelable it reports its aspect ratio, its printable size, and the upscaled printable
 * size and factor. The three upscaled values are read from the map that
 * ImageUtility.upscaledDimension returns for the printable width and height. Boxed fields stay
 * null when their key is absent from the JSON.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.model.BaseContentModel;

import java.util.ArrayList;
import java.util.List;

public class Scene extends BaseContentModel implements Project.Pixelable {

    @SerializedName("flippable_x")
    private Boolean mFlippableX;

    @SerializedName("tile")
    private Boolean mTile;

    @SerializedName("image_width")
    private Integer mImageWidth;

    @SerializedName("image_height")
    private Integer mImageHeight;

    @SerializedName("image_path")
    private String mImagePath;

    @SerializedName("element_ids")
    private List<Integer> mElementId;

    @SerializedName("text_colors_ids")
    private List<Integer> mTextColorsId;

    @SerializedName("thumbnail_path")
    private String mThumbnailPath;

    @SerializedName("thumbnail_width")
    private Integer mThumbnailWidth;

    @SerializedName("thumbnail_height")
    private Integer mThumbnailHeight;

    @SerializedName("name")
    private String mName;

    @SerializedName("printable_asset_free_for_samples")
    private Boolean mPrintableAssetFreeForSamples;

    @SerializedName("printable_image_width")
    private float mPrintableImageWidth;

    @SerializedName("printable_image_height")
    private float mPrintableImageHeight;

    public void Scene() {
    }

    public void setImageWidth(Integer imageWidth) {
        mImageWidth = imageWidth;
    }

    public Integer getImageWidth() {
        return mImageWidth;
    }

    public void setImageHeight(Integer imageHeight) {
        mImageHeight = imageHeight;
    }

    public Integer getImageHeight() {
        return mImageHeight;
    }

    public void setFlippableX(Boolean flippableX) {
        this.mFlippableX = flippableX;
    }

    public Boolean isFlippableX() {
        return mFlippableX;
    }

    /**
     * Treats an absent tile value as false, so this never returns null. isFlippableX and
     * isPrintableAssetFreeForSamples return the raw Boolean instead, which is null when the key is
     * absent and throws when a caller unboxes it.
     */
    public Boolean isTile() {
        return mTile != null && mTile;
    }

    public void setTile(Boolean tile) {
        mTile = tile;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setElementId(ArrayList<Integer> elementId) {
        this.mElementId = elementId;
    }

    public List<Integer> getElementId() {
        return mElementId;
    }

    public void setTextColorsId(ArrayList<Integer> textColorsId) {
        mTextColorsId = textColorsId;
    }

    public List<Integer> getTextColorsId() {
        return mTextColorsId;
    }

    public void setThumbnailWidth(Integer thumbnailWidth) {
        mThumbnailWidth = thumbnailWidth;
    }

    public Integer getThumbnailWidth() {
        return mThumbnailWidth;
    }

    public void setThumbnailHeight(Integer thumbnailHeight) { mThumbnailHeight = thumbnailHeight; }

    public Integer getThumbnailHeight() { return mThumbnailHeight; }

    public void setPrintableAssetFreeForSamples(Boolean printableAssetFreeForSamples) {
        mPrintableAssetFreeForSamples = printableAssetFreeForSamples;
    }

    public Boolean isPrintableAssetFreeForSamples() {
        return mPrintableAssetFreeForSamples;
    }

    public void setThumbnailPath(String thumbnailPath) { mThumbnailPath = thumbnailPath; }

    public String getThumbnailPath() { return mThumbnailPath; }

    /**
     * The Integer argument is unboxed into the float field, so a null argument throws
     * NullPointerException.
     */
    public void setPrintableImageWidth(Integer printableImageWidth) {
        mPrintableImageWidth = printableImageWidth;
    }

    public void setPrintableImageHeight(Integer printableImageHeight) {
        mPrintableImageHeight = printableImageHeight;
    }

    /**
     * Lists the size, path and printable fields one per line; name, tile and the ID lists are left
     * out.
     */
    @Override
    public String toString() {
        String out = "mImageWidth :" + mImageWidth +
                "\nmImageHeight : " + mImageHeight +
                "\nmFlippableX :" + mFlippableX +
                "\nimage_path :" + mImagePath +
                "\nthumbnail_path :" + mThumbnailPath +
                "\nthumbnail_height :" + mThumbnailHeight +
                "\nthumbnail_width :" + mThumbnailWidth +
                "\nprintable_asset_free_for_samples :" + mPrintableAssetFreeForSamples +
                "\nprintable_image_width :" + mPrintableImageWidth +
                "\nprintable_image_height :" + mPrintableImageHeight;
        return out;
    }

    /**
     * Divides the longer side by the shorter, so the result is at least 1 whatever the
     * orientation: 2000 by 1000 and 1000 by 2000 both give 2.0. Missing dimensions throw on
     * unboxing. A zero height under a non-zero width gives Infinity, and zero for both gives NaN.
     */
    @Override
    public float getAspectRatio() {
        float width = getImageWidth();
        float height = getImageHeight();
        return width > height ? width / height : height / width;
    }

    /**
     * Unlike getAspectRatio, this keeps orientation: 1000 wide by 2000 high gives 0.5.
     */
    public float getWidthToHeightRatio() {
        return (float) getImageWidth() / (float) getImageHeight();
    }

    @Override
    public float getPrintableImageHeight() {
        return mPrintableImageHeight;
    }

    @Override
    public float getPrintableImageWidth() {
        return mPrintableImageWidth;
    }

    /**
     * Each of the three upscaled getters calls upscaledDimension afresh and keeps one entry of the
     * returned map, "height", "width" or "upscaleFactor", cast to float.
     */
    @Override
    public float upscaledPrintableImageHeight() {
        return (float) com.hp.wallartsolutions2.common.utility.ImageUtility.upscaledDimension(mPrintableImageWidth, mPrintableImageHeight).get("height");
    }

    @Override
    public float upscaledPrintableImageWidth() {
        return (float) com.hp.wallartsolutions2.common.utility.ImageUtility.upscaledDimension(mPrintableImageWidth, mPrintableImageHeight).get("width");
    }

    @Override
    public float upscaledFactor() {
        return (float) com.hp.wallartsolutions2.common.utility.ImageUtility.upscaledDimension(mPrintableImageWidth, mPrintableImageHeight).get("upscaleFactor");
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }
}
