/*
 * Gson-mapped message that pairs a SampleWindow with a store id, a text message and a recipient.
 * Each @SerializedName gives the JSON key the field is read from and written to.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

public class OrderSample {

    /**
     * Starts as a new SampleWindow, so a freshly built object returns a non-null window;
     * setSampleWindow can still replace it with null.
     */
    @SerializedName("sample_window")
    private SampleWindow mSampleWindow = new SampleWindow();

    public SampleWindow getSampleWindow() {
        return mSampleWindow;
    }

    public void setSampleWindow(SampleWindow mSampleWindow) {
        this.mSampleWindow = mSampleWindow;
    }

    @SerializedName("store_id")
    private String mStoreId;
    @SerializedName("message")
    private String mMessage;
    public String getStoreId() {
        return mStoreId;
    }

    public void setStoreId(String storeId) {
        this.mStoreId = storeId;
    }
    @SerializedName("recipient")
    private String mRecipient;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getRecipient() {
        return mRecipient;
    }

    public void setRecipient(String recipient) {
        this.mRecipient = recipient;
    }
}
