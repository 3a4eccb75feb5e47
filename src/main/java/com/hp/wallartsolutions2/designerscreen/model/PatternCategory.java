/*
 * Gson target for one node of a category tree: an id, a short and a long title, a thumbnail, and
 * child categories under the same "categories" key. Because the child type is PatternCategory
 * itself, nesting can go to any depth the JSON provides.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatternCategory {

    @SerializedName("id")
    private int mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("longTitle")
    private String mLongTitle;
    @SerializedName("thumbnail")
    private String mThumbnail;
    /**
     * Starts as an empty list, so leaf categories and new objects give callers a list to iterate
     * instead of null, unless the setter stores null.
     */
    @SerializedName("categories")
    private ArrayList<PatternCategory> mPatternSubCategories = new ArrayList<>();

    public PatternCategory() {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getLongTitle() {
        return mLongTitle;
    }

    public void setLongTitle(String longTitle) {
        this.mLongTitle = longTitle;
    }

    /**
     * Returns the value mapped from the JSON "thumbnail" key; the getter name and the setter name
     * differ, but both act on the same field.
     */
    public String getThumbnailPath() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public ArrayList<PatternCategory> getPatternSubCategories() {
        return mPatternSubCategories;
    }

    public void setPatternSubCategories(ArrayList<PatternCategory> patternSubCategories) {
        this.mPatternSubCategories = patternSubCategories;
    }
}
