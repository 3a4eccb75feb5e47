/*
 * Text placeable holding the string, colour, font id, rendered image path, result, path and shadow
 * settings, read from JSON by Gson names and passed between Android components as a Parcelable.
 * Its height is fixed at the default of 18, and getUpdatedWidth derives a width from the rendered
 * bitmap's aspect ratio once both bitmap dimensions are set.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Text extends Placeable implements Parcelable {
    @SerializedName("rgb")
    private String mTextColor;

    @SerializedName("text")
    private String mText;

    @SerializedName("font_id")
    private Integer mFontId;

    @SerializedName("text_image_path")
    private String mTextImagePath;

    @SerializedName("result")
    private String mResult;

    @SerializedName("text_path")
    private String mTextPath;

    @SerializedName("shadow")
    private Boolean mShadow;

    @SerializedName("shadow_color")
    private String mShadowColor;

    /**
     * Transient, so Gson skips them, and not written to the parcel either; both stay 0 until the
     * setters are called.
     */
    private transient float bitmapWidth;
    private transient float bitmapHeight;

    /**
     * Reads values in exactly the order writeToParcel writes them, so both must change together;
     * the shadow arrives as an int where any non-zero value means true.
     */
    public Text(Parcel source){
        this.setId(source.readInt());
        this.setTextColor(source.readString());
        this.setText(source.readString());
        this.setFontId(source.readInt());
        this.setTextImagePath(source.readString());
        this.setResult(source.readString());
        this.setTextPath(source.readString());
        this.setShadow(source.readInt()!=0);
        this.setShadowColor(source.readString());
    }

    public static final Creator<Text> CREATOR = new Creator<Text>() {
        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }

        @Override
        public Text createFromParcel(Parcel source) {
            return new Text(source);
        }
    };

    public Text(){

    }

    @Override
    public double getDefaultHeight() {
        return 18.0;
    }

    @Override
    public Integer getId() {
        return mId;
    }

    @Override
    public void setId(Integer id) {
        mId = id;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        this.mTextColor = textColor;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public Integer getFontId() {
        return mFontId;
    }

    public void setFontId(Integer fontId) {
        this.mFontId = fontId;
    }

    public String getTextImagePath() {
        return mTextImagePath;
    }

    public void setTextImagePath(String textImagePath) {
        mTextImagePath = textImagePath;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    /**
     * Scales the bitmap's aspect ratio to the default height and stores the result as the width: a
     * 200 by 50 bitmap gives 18 * (200 / 50) = 72. With bitmap height still 0 the float division
     * yields Infinity, or NaN when both are 0.
     */
    public float getUpdatedWidth(){
        float newWidth = (float) getDefaultHeight()*(bitmapWidth/bitmapHeight);
        setWidth(newWidth);
        return newWidth;
    }

    public void setBitmapWidth(int bitmapWidth){
        this.bitmapWidth = bitmapWidth;
    }
    public void setBitmapHeight(int bitmapHeight){

        this.bitmapHeight = bitmapHeight;
    }

    /**
     * Depends on the shared Project: text cannot rotate while the project is in cutout mode.
     */
    @Override
    public boolean isRotatable() {
        return !Project.getInstance().isCutout();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeInt unboxes the id and font id, so both must be non-null; the bitmap sizes are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeString(getTextColor());
        dest.writeString(getText());
        dest.writeInt(getFontId());
        dest.writeString(getTextImagePath());
        dest.writeString(getResult());
        dest.writeString(getTextPath());
        dest.writeInt(getShadow()?1:0);
        dest.writeString(getShadowColor());
    }

    public String getTextPath() {
        return mTextPath;
    }

    public void setTextPath(String textPath) {
        mTextPath = textPath;
    }

    /**
     * A null shadow, such as a missing shadow key in JSON, reads as false and is parcelled as 0.
     */
    public Boolean getShadow() {
        return mShadow!=null&&mShadow;
    }

    public void setShadow(Boolean isTextContrast) {
        this.mShadow = isTextContrast;
    }

    public String getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(String textConstrastColor) {
        mShadowColor = textConstrastColor;
    }

    /**
     * Always returns the default height, whatever height has been set.
     */
    @Override
    public Float getHeight() {
        return (float) getDefaultHeight();
    }

    /**
     * Fixed at 36 and not used by getUpdatedWidth, which derives the width from the bitmap.
     */
    public float getDefaulWidth() {
        return 36.0F;
    }
}
