package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.model.BaseModel;

/**
 * One wall layout item from the wall_layouts feed: a fixture (door, window, switch... placed on
 * the wall as an exclusion zone) or a piece of furniture. Id, width and height (inches) come from
 * BaseModel under the keys "id", "width" and "height".
 */
public class FixturesFurnitures extends BaseModel {

    @SerializedName("name")
    private String mName;

    /**
     * "fixture" marks an exclusion zone; any other value is furniture. The value also serves as
     * the placeable type of the items made from it.
     */
    @SerializedName("layout_type")
    private String mLayoutType;

    /**
     * URL of the item's image. The same image is used as icon, thumbnail and placing source.
     */
    @SerializedName("image_path")
    private String mImagePath;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getLayoutType() {
        return mLayoutType;
    }

    public void setLayoutType(String layoutType) {
        this.mLayoutType = layoutType;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    @Override
    public String toString() {
        return "FixturesFurnitures id : " + getId() + " name : " + mName + " layout_type : " + mLayoutType;
    }
}
