/*
 * Element is a placeable item whose printable image size comes from JSON. It also has optional x
 * and y offsets that are set after parsing. Its size answers to Project.Pixelable through three
 * upscaled getters, and each one passes the raw printable width and height to
 * ImageUtility.upscaledDimension and reads a single entry from the returned map. Whether it can
 * rotate depends both on the inherited rotatable flag and on the category of the shared Project.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.utility.ImageUtility;

@SuppressWarnings("unused")
public class Element extends Placeable implements Project.Pixelable {


    /**
     * Boxed offsets stay null until the x_offset or y_offset key or a setter supplies a value.
     */
    @SerializedName("x_offset")
    private Float mXOffset;

    @SerializedName("y_offset")
    private Float mYOffset;

    @SerializedName("printable_image_height")
    private float mPrintableImageHeight;

    @SerializedName("printable_image_width")
    private float mPrintableImageWidth;

    @Override
    public float getPrintableImageHeight() {
        return mPrintableImageHeight;
    }

    @Override
    public float getPrintableImageWidth() {
        return mPrintableImageWidth;
    }

    @Override
    public boolean isRotatable() {
        // Returns true only when the inherited rotatable flag is true and the project category is
        // not "cutout". For example, rotatable true with category "cutout" gives false, and
        // rotatable false gives false for any category. TextUtils.equals also accepts a null
        // category, which does not match "cutout".
        return rotatable && !TextUtils.equals(Project.getInstance().getCategory(), "cutout") ? rotatable : false;
    }


    @Override
    public float upscaledPrintableImageHeight() {
        // Each of the three upscaled getters computes upscaledDimension again with width first and
        // height second, so reading all three does the work three times. The chosen map entry is
        // cast to Float and unboxed into the float result.
        return (Float) ImageUtility.upscaledDimension(mPrintableImageWidth, mPrintableImageHeight).get("height");
    }

    @Override
    public float upscaledPrintableImageWidth() {
        return (Float) ImageUtility.upscaledDimension(mPrintableImageWidth, mPrintableImageHeight).get("width");
    }

    @Override
    public float upscaledFactor() {
        return (Float) ImageUtility.upscaledDimension(mPrintableImageWidth, mPrintableImageHeight).get("upscaleFactor");
    }

    @Override
    public String toString() {
        // Calls isRotatable, so the printed rotatable value reflects the current project category
        // rather than the raw inherited flag.
        String data =
                "id : " + getId() + "\n" +
                        "type : " + getType() + "\n" +
                        "defaultHeight : " + getDefaultHeight() + "\n" +
                        "width : " + getWidth() + "\n" +
                        "height : " + getHeight() + "\n" +
                        "flippableX : " + getFlippableX() + "\n" +
                        "hasCutline : " + getHasCutline() + "\n" +
                        "imagePath : " + getImagePath() + "\n" +
                        "thumbnailPath : " + getThumbnailPath() + "\n" +
                        "rotatable : " + isRotatable() + "\n" +
                        "printableAssetFreeForSamples : " + getPrintableAssetFreeForSamples();
        return data;
    }

    public Float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(Float mYOffset) {
        this.mYOffset = mYOffset;
    }

    public void setXOffset(Float mXOffSet) {
        this.mXOffset = mXOffSet;
    }

    public Float getXOffset() {
        return mXOffset;
    }


}
