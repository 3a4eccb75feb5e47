/*
 * Holds the server's reply to sharing a wall: a result string, the share id, the project name and
 * id, and an image URL object. Gson fills the fields from the JSON keys named in the
 * SerializedName annotations. The object can also travel through a Parcel, and DashBoard copies
 * its id onto the matching wall entry.
 */
package com.hp.wallartsolutions2.dashboard.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.galleryscreen.model.ImageUrl;

public class WallShareResponse implements Parcelable {

    @SerializedName("result")
    private String mResult;
    /**
     * This is the value DashBoard.updateWallShareId stores as the wall's share id.
     */
    @SerializedName("id")
    private long mId;
    @SerializedName("name")
    private String mProjectName;
    @SerializedName("project_id")
    private long mProjectId;
    @SerializedName("image_url")
    private ImageUrl mImageUrl;

    /**
     * Reads fields in the same order writeToParcel writes them: result, id, name, project id,
     * image URL.
     */
    protected WallShareResponse(Parcel in) {
        mResult = in.readString();
        mId = in.readLong();
        mProjectName = in.readString();
        mProjectId = in.readLong();
        this.mImageUrl = (ImageUrl) in.readParcelable(ImageUrl.class.getClassLoader());
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        this.mResult = result;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getProjectName() {
        return mProjectName;
    }

    public void setProjectName(String projectName) {
        this.mProjectName = projectName;
    }

    public long getProjectId() {
        return mProjectId;
    }

    public void setProjectId(long projectId) {
        this.mProjectId = projectId;
    }

    public ImageUrl getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(ImageUrl imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public static final Creator<WallShareResponse> CREATOR = new Creator<WallShareResponse>() {
        @Override
        public WallShareResponse createFromParcel(Parcel in) {
            return new WallShareResponse(in);
        }

        @Override
        public WallShareResponse[] newArray(int size) {
            return new WallShareResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        dest.writeLong(mId);
        dest.writeString(mProjectName);
        dest.writeLong(mProjectId);
        // ImageUrl is written as a nested Parcelable, so the constructor reads it back with
        // ImageUrl's own class loader.
        dest.writeParcelable(mImageUrl, flags);
    }
}
