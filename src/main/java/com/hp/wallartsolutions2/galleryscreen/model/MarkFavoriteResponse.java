/*
 * Holds the server's reply to a favourite request: a result string and the updated favourite count
 * read by Gson, plus an id set separately. It is Parcelable, writing id, result, then count.
 */
package com.hp.wallartsolutions2.galleryscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MarkFavoriteResponse implements Parcelable {

    /**
     * Without a SerializedName, Gson fills this only from a JSON key named exactly mId, so callers
     * normally set it through setId.
     */
    private long mId;
    @SerializedName("result")
    private String mResult;
    @SerializedName("favourite_count")
    private long mFavouritesCount;

    /**
     * Must read id, result, then count to mirror writeToParcel.
     */
    protected MarkFavoriteResponse(Parcel in) {
        mId = in.readLong();
        mResult = in.readString();
        mFavouritesCount = in.readLong();
    }


    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public long getFavouritesCount() {
        return mFavouritesCount;
    }

    public void setFavouritesCount(long favouritesCount) {
        mFavouritesCount = favouritesCount;
    }

    /**
     * Public no-argument constructor for creating an empty instance, unlike the protected Parcel
     * constructor.
     */
    public MarkFavoriteResponse(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mResult);
        dest.writeLong(mFavouritesCount);
    }

    public static final Creator<MarkFavoriteResponse> CREATOR = new Creator<MarkFavoriteResponse>() {
        @Override
        public MarkFavoriteResponse createFromParcel(Parcel in) {
            return new MarkFavoriteResponse(in);
        }

        @Override
        public MarkFavoriteResponse[] newArray(int size) {
            return new MarkFavoriteResponse[size];
        }
    };
}
