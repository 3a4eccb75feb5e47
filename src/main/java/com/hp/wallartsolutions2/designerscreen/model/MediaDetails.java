/*
 * One photo entry inside an ImportInstagram request, written by setters only. Gson sends the id,
 * the image path under the key url, and the user photo type.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

public class MediaDetails {
    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String imagePath;
    @SerializedName("user_photo_type")
    private String userPhototType;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserPhototType(String userPhototType) {
        this.userPhototType = userPhototType;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
