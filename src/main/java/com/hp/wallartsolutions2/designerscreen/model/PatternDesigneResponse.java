/*
 * Top-level Gson response carrying a result string and the root list of PatternCategory nodes,
 * each of which may hold further sub-categories.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatternDesigneResponse {

    @SerializedName("result")
    private String mResponse;
    /**
     * Defaults to an empty list, so getPatternCategories is non-null on a new object or when the
     * key is absent, unless the setter stores null.
     */
    @SerializedName("categories")
    private ArrayList<PatternCategory> mCategories  = new ArrayList<>();

    public PatternDesigneResponse() {
    }

    public String getResponse() {
        return mResponse;
    }

    public void setResponse(String response) {
        this.mResponse = response;
    }

    public ArrayList<PatternCategory> getPatternCategories() {
        return mCategories;
    }

    public void setPatternCategories(ArrayList<PatternCategory> patternCategories) {
        this.mCategories = patternCategories;

    }

}
