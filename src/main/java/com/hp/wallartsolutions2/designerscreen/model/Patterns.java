/*
 * Read-only Gson response that lists patterns as UserPhoto objects, with an error code and a
 * result string. There are no setters, so deserialization is the only way these values are filled.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Patterns {

    @SerializedName("errorCode")
    private int mErrorCode;
    /**
     * Empty by default, so callers can iterate the list even when the JSON omits "patterns".
     */
    @SerializedName("patterns")
    private ArrayList<UserPhoto> mPatterns = new ArrayList<>();
    @SerializedName("result")
    private String mResult;

    public String getResult() {
        return mResult;
    }

    public ArrayList<UserPhoto> getPatternsList() {
        return mPatterns;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
