/*
 * Represents one gallery entry, filled by Gson from server JSON with counts, a type string and
 * nested project details, plus a favourite flag set locally. It is Parcelable so items can travel
 * in intents or bundles, which requires writeToParcel and the Parcel constructor to keep the same
 * field order.
 */
package com.hp.wallartsolutions2.galleryscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;

public class GalleryItem implements Parcelable {

    @SerializedName("id")
    private long mId;
    @SerializedName("favourite_count")
    private long mFavouriteCount;
    @SerializedName("comments_count")
    private long mCommentsCount;
    @SerializedName("design_type")
    private String mDesignType;
    @SerializedName("design_info")
    private ProjectDetails mDesignDetails;
    /**
     * Has no SerializedName key; it is set locally, for example by Gallery from stored favourite
     * IDs, and parceled as one byte, 1 for true and 0 for false.
     */
    private boolean mMarkedFavorite;

    /**
     * The only declared constructor, so callers get instances from Gson or CREATOR; it reads
     * fields in exactly the order writeToParcel writes them.
     */
    protected GalleryItem(Parcel in) {
        mId = in.readLong();
        mFavouriteCount = in.readLong();
        mCommentsCount = in.readLong();
        mDesignType = in.readString();
        // Passing ProjectDetails' class loader lets the nested Parcelable class be found when
        // unparceling.
        mDesignDetails = in.readParcelable(ProjectDetails.class.getClassLoader());
        mMarkedFavorite = in.readByte() != 0;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getFavouriteCount() {
        return mFavouriteCount;
    }

    public void setFavouriteCount(long favouriteCount) {
        mFavouriteCount = favouriteCount;
    }

    public long getCommentsCount() {
        return mCommentsCount;
    }

    public void setCommentsCount(long commentsCount) {
        mCommentsCount = commentsCount;
    }

    public String getDesignType() {
        return mDesignType;
    }

    public void setDesignType(String designType) {
        mDesignType = designType;
    }

    public ProjectDetails getDesignDetails() {
        return mDesignDetails;
    }

    public void setDesignDetails(ProjectDetails designDetails) {
        mDesignDetails = designDetails;
    }

    public boolean isMarkedFavorite() {
        return mMarkedFavorite;
    }

    public void setMarkedFavorite(boolean markedFavorite) {
        this.mMarkedFavorite = markedFavorite;
    }

    /**
     * Any type other than "DesignPreview", compared ignoring case, counts as a design; a null type
     * throws NullPointerException.
     */
    public boolean isDesign(){
        return !mDesignType.equalsIgnoreCase("DesignPreview");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeLong(mFavouriteCount);
        dest.writeLong(mCommentsCount);
        dest.writeString(mDesignType);
        // The flags are passed on so the nested details are written under the same parceling
        // context.
        dest.writeParcelable(mDesignDetails, flags);
        dest.writeByte((byte) (mMarkedFavorite ? 1 : 0));
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
