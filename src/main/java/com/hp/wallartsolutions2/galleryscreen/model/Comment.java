package com.hp.wallartsolutions2.galleryscreen.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a gallery item, as listed by the gallery_items/{id}/comments feed. The body and
 * full_name keys are the ones DesignComment posts; created_at is the server's UTC time stamp in
 * the form yyyy-MM-dd'T'HH:mm:ss'Z'.
 */
public class Comment {

    @SerializedName("id")
    private long mId;

    @SerializedName("body")
    private String mBody;

    @SerializedName("full_name")
    private String mName;

    @SerializedName("created_at")
    private String mCreatedAt;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }
}
