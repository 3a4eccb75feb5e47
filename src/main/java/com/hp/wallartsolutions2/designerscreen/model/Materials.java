/*
 * Describes one material option with its price per square foot and flags, filled from JSON by
 * Gson. Instances can be copied with the copy constructor or passed through an Android Parcel.
 * writeToParcel and the Parcel constructor must stay in the same field order.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Materials implements Parcelable {

    @SerializedName("created_at")
    private String mCreatedAt;

    /**
     * The JSON key is the Java keyword default, so the field uses a prefixed name and the setter
     * parameter is spelled mdefault.
     */
    @SerializedName("default")
    private boolean mDefault;

    @SerializedName("deleted")
    private boolean mDeleted;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("price_per_sqft")
    private float mPricePerSquareFeet;

    @SerializedName("product_setting_id")
    private int mProductSettingId;

    @SerializedName("updated_at")
    private String mUpdatedAt;

    public Materials(){}

    /**
     * Copies all nine fields from the given material; a null argument throws a
     * NullPointerException on the first getter call.
     */
    public Materials(Materials material) {
        this.mCreatedAt = material.getCreatedAt();
        this.mDefault = material.isDefault();
        this.mDescription = material.getDescription();
        this.mId = material.getId();
        this.mName = material.getName();
        this.mProductSettingId = material.getProductSettingId();
        this.mUpdatedAt = material.getUpdatedAt();
        this.mPricePerSquareFeet = material.getPricePerSquareFeet();
        this.mDeleted = material.isDeleted();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field on
     * one side only would shift every later value.
     */
    protected Materials(Parcel in) {
        mCreatedAt = in.readString();
        // Booleans travel as one byte each, written as 1 or 0; any non-zero byte reads back as
        // true.
        mDefault = in.readByte() != 0;
        mDeleted = in.readByte() != 0;
        mDescription = in.readString();
        mId = in.readInt();
        mName = in.readString();
        mPricePerSquareFeet = in.readFloat();
        mProductSettingId = in.readInt();
        mUpdatedAt = in.readString();
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.mCreatedAt = createdAt;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public void setDefault(boolean mdefault) {
        this.mDefault = mdefault;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public float getPricePerSquareFeet() {
        return mPricePerSquareFeet;
    }

    public void setPricePerSquareFeet(float pricePerSquareFeet) {
        this.mPricePerSquareFeet = pricePerSquareFeet;
    }

    public int getProductSettingId() {
        return mProductSettingId;
    }

    public void setProductSettingId(int productSettingId) {
        this.mProductSettingId = productSettingId;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        this.mDeleted = deleted;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields are file descriptors needing special parcel
        // handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCreatedAt);
        dest.writeByte((byte) (mDefault ? 1 : 0));
        dest.writeByte((byte) (mDeleted ? 1 : 0));
        dest.writeString(mDescription);
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeFloat(mPricePerSquareFeet);
        dest.writeInt(mProductSettingId);
        dest.writeString(mUpdatedAt);
    }

    /**
     * Android uses this CREATOR to rebuild Materials from a Parcel and to size typed arrays; its
     * createFromParcel delegates to the Parcel constructor above.
     */
    public static final Creator<Materials> CREATOR = new Creator<Materials>() {
        @Override
        public Materials createFromParcel(Parcel in) {
            return new Materials(in);
        }

        @Override
        public Materials[] newArray(int size) {
            return new Materials[size];
        }
    };


}
