/*
 * Describes one font choice: Gson fills the id, name and thumbnail path from JSON, while the
 * preview bitmap is kept only in memory and attached later through setFontImage.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Font
{
    @SerializedName("id")
    private Integer mId;
    @SerializedName("name")
    private String  mName;
    @SerializedName("thumbnail_path")
    private String  mThumbnailPath;

    /**
     * transient keeps the bitmap out of Gson and Java serialization, so it is null on every parsed
     * or restored object until setFontImage is called.
     */
    private transient Bitmap mFontImage;

    /**
     * Takes a primitive int, but the getter returns the boxed field, which is null until a value
     * is parsed or set.
     */
    public void setId(int id)
    {
        this.mId = id;
    }

    public Integer getId()
    {
        return mId;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public String getName()
    {
        return mName;
    }

    public void setThumbnailPath(String path)
    {
        this.mThumbnailPath = path;
    }

    /**
     * This getter's name is spelled getThumnailPath, and callers must use that spelling; the
     * setter is spelled setThumbnailPath.
     */
    public String getThumnailPath()
    {
        return mThumbnailPath;
    }

    @Override
    public String toString() {
        String data =
                "id : "+mId+"\n"+
                        "name : "+mName+"\n"+
                        "thumnailPath : "+mThumbnailPath;
        return data;
    }

    public Bitmap getFontImage()
    {
        return mFontImage;
    }

    public void setFontImage(Bitmap fontImage)
    {
        this.mFontImage = fontImage;
    }
}
