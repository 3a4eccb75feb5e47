/*
 * Holds the server's reply to a posted comment, filled by Gson from the JSON keys result, id and
 * comments_count. It is Parcelable so it can be passed between Android components.
 */
package com.hp.wallartsolutions2.galleryscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DesignCommentResponse implements Parcelable {

    @SerializedName("result")
    private String mResult;
    @SerializedName("id")
    private long mId;
    @SerializedName("comments_count")
    private long mCommentsCount;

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

    public long getCommentsCount() {
        return mCommentsCount;
    }

    public void setCommentsCount(long commentsCount) {
        mCommentsCount = commentsCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so no content flags are reported.
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes: result string, id, then count; changing one
     * order without the other corrupts the rebuilt object.
     */
    protected DesignCommentResponse(Parcel in) {
        mResult = in.readString();
        mId = in.readLong();
        mCommentsCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        dest.writeLong(mId);
        dest.writeLong(mCommentsCount);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<DesignCommentResponse> CREATOR = new Creator<DesignCommentResponse>() {
        @Override
        public DesignCommentResponse createFromParcel(Parcel in) {
            return new DesignCommentResponse(in);
        }

        @Override
        public DesignCommentResponse[] newArray(int size) {
            return new DesignCommentResponse[size];
        }
    };
}
