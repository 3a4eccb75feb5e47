/*
 * Read-only Gson model of a pattern designer: display text, name, id, profile link and image, and
 * a nested country object. It has no setters, so its values come only from deserialization.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

public class PatternDesignerInfo {

    @SerializedName("display")
    String mDisplay;
    @SerializedName("name")
    private String mName;
    @SerializedName("id")
    private int mId;
    @SerializedName("profileUrl")
    String mProfileUrl;
    @SerializedName("profileImage")
    private String mProfileImageUrl;

    @SerializedName("country")
    private Country mCountry;

    /**
     * Its fields match the "name" and "id" keys inside the JSON "country" object.
     */
    private class Country{
        @SerializedName("name")
        String mCountryName;
        @SerializedName("id")
        String mLanguageId;
    }

    public String getProfileUrl() {
        return mProfileUrl;
    }

    public String getDisplay() {
        return mDisplay;
    }

    public String getName() {
        return mName;
    }

    public int getId() {
        return mId;
    }

    public String getProfileImageUrl() {
        return mProfileImageUrl;
    }

    /**
     * Returns "" when the country object is missing. When the country object exists but has no
     * name, the result is null.
     */
    public String getCountryName() {
        return mCountry != null ? mCountry.mCountryName : "";
    }

}
