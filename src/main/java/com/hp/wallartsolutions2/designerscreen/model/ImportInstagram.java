/*
 * Outgoing request body for an Instagram import, built only through setters. It has no getters,
 * and Gson writes its fields under the keys image_source, store_id and media_details, with one
 * MediaDetails entry per chosen photo.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImportInstagram {

    @SerializedName("image_source")
    private String imageSource;
    @SerializedName("store_id")
    private Integer storeId;
    @SerializedName("media_details")
    private ArrayList<MediaDetails> mediaDetailsArrayList;

    public void setMediaDetailsArrayList(ArrayList<MediaDetails> mediaDetailsArrayList) {
        this.mediaDetailsArrayList = mediaDetailsArrayList;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
