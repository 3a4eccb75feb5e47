package com.hp.wallartsolutions2.dashboard.model;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply to sharing a design or wall preview to the gallery, or removing it again, for
 * example {"result":"SUCCESS","id":901}. The id is the gallery item id kept for the favourite.
 */
public class MarkFavoriteDashboard {

    @SerializedName("result")
    private String mResult;
    @SerializedName("id")
    private long mId;

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }
}
