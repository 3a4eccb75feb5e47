/*
 * Builds the request body for posting a comment on a design.
 */
package com.hp.wallartsolutions2.galleryscreen.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DesignComment {

    @SerializedName("body")
    private String mBody;
    @SerializedName("full_name")
    private String mName;

    /**
     * Yields a form-style body such as request={"body":"Nice","full_name":"A"}; Gson skips null
     * fields by default, so an unset name or comment is left out.
     */
    public String toJson(){
        Gson gson = new Gson();
        StringBuilder sb = new StringBuilder();
        sb.append("request=");
        sb.append(gson.toJson(this));
        return sb.toString();
    }

    public void setName(String name) {
        mName = name;
    }

    public void setComment(String comment) {
        mBody = comment;
    }
}
