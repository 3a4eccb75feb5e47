/*
 * Summary record of a saved room for listing, passed between components as a Parcelable and sorted
 * newest first. writeToParcel and the Parcel constructor must keep the same field order. The
 * creation Time is written as its string form and read back into creationTime, not mCreatedOn, so
 * an unparcelled instance has a null mCreatedOn and sorts as undated; mShouldCheck is not
 * parcelled at all.
 */
package com.hp.wallartsolutions2.livepreviewscreen.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.utility.Constants;

public class RoomDetail implements Parcelable, Comparable<RoomDetail> {

	/**
	 * Gson reads and writes this field under the key "Version"; the other fields use Gson's
	 * default naming from their field names.
	 */
	@SerializedName("Version")
	private int mVersion;
	private String mRoomIdentifier;
	private String mRoomDataPath;
	private String mRoomTitle;
	private String mPreviewImage;
	private String mProjectToken;
	private boolean mIsExampleRoom;
	private boolean mShouldCheck;
	private String mCategory;
	private Time mCreatedOn;
	private String creationTime;

	public RoomDetail() {
		super();
	}

	@Override
	public String toString() {
		Constants.debugLog(
				RoomDetail.class.getSimpleName(),
				"Id : " + mRoomIdentifier + " \n Room data path : "
						+ mRoomDataPath + "\nVersion : " + mVersion
						+ "\nRoom title : " + mRoomTitle + "\nThumbnail path : "
						+ mPreviewImage + "\nProject token : " + mProjectToken
						+ "\nIs example room : " + mIsExampleRoom
						+ "\nshould check : " + mShouldCheck);
		return super.toString();
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later field.
	 */
	public RoomDetail(Parcel in) {

		setVersion(in.readInt());
		setmRoomIdentifier(in.readString());
		setmRoomDataPath(in.readString());
		setmRoomTitle(in.readString());
		setmPreviewImagePath(in.readString());
		setmProjectToken(in.readString());

		// The single boolean travels as a one-element array, so this array's length has to match
		// the one written.
		boolean[] signal = new boolean[1];
		in.readBooleanArray(signal);
		setmIsExampleRoom(signal[0]);

		setCategory(in.readString());
		setCreationTimeString(in.readString());
	}

	public String getmRoomIdentifier() {
		return mRoomIdentifier;
	}

	public void setmRoomIdentifier(String mRoomIdentifier) {
		this.mRoomIdentifier = mRoomIdentifier;
	}

	public String getmRoomDataPath() {
		return mRoomDataPath;
	}

	public void setmRoomDataPath(String mRoomDataPath) {
		this.mRoomDataPath = mRoomDataPath;
	}

	public String getmRoomTitle() {
		return mRoomTitle;
	}

	public void setmRoomTitle(String mRoomTitle) {
		this.mRoomTitle = mRoomTitle;
	}

	public String getmPreviewImagePath() {
		return mPreviewImage;
	}

	public void setmPreviewImagePath(String mThumbnailPath) {
		this.mPreviewImage = mThumbnailPath;
	}

	public String getmProjectToken() {
		return mProjectToken;
	}

	public void setmProjectToken(String mProjectToken) {
		this.mProjectToken = mProjectToken;
	}

	public boolean isExampleRoom() {
		return mIsExampleRoom;
	}

	public void setmIsExampleRoom(boolean mIsExampleRoom) {
		this.mIsExampleRoom = mIsExampleRoom;
	}

	public int getVersion() {
		return mVersion;
	}

	public void setVersion(int mVersion) {
		this.mVersion = mVersion;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	public boolean shouldCheck() {
		return mShouldCheck;
	}

	public void setmShouldCheck(boolean mShouldCheck) {
		this.mShouldCheck = mShouldCheck;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getVersion());
		dest.writeString(getmRoomIdentifier());
		dest.writeString(getmRoomDataPath());
		dest.writeString(getmRoomTitle());
		dest.writeString(getmPreviewImagePath());
		dest.writeString(getmProjectToken());
		boolean[] signal = { isExampleRoom() };
		dest.writeBooleanArray(signal);
		dest.writeString(getCategory());

		// An empty string stands in for a missing date, so the reader always finds a string at
		// this position.
		if (mCreatedOn == null)
			dest.writeString("");
		else
			dest.writeString(mCreatedOn.toString());
	}

	public static final Parcelable.Creator<RoomDetail> CREATOR = new Parcelable.Creator<RoomDetail>() {

		@Override
		public RoomDetail[] newArray(int size) {
			return new RoomDetail[size];
		}

		@Override
		public RoomDetail createFromParcel(Parcel source) {
			return new RoomDetail(source);
		}
	};

	public Time getCreationDate() {
		return mCreatedOn;
	}

	public void setCreationDate(Time mCreatedOn) {
		this.mCreatedOn = mCreatedOn;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTimeString(String creationTime) {
		this.creationTime = creationTime;
	}

	@Override
	public int compareTo(RoomDetail another) {
		int res = -1;
		if (this.mCreatedOn == null) {
			res = (another != null && another.mCreatedOn == null) ? 0 : 1;
		} else if (another == null || another.mCreatedOn == null) {
			res = -1;
		} else {
			res = -Time.compare(this.mCreatedOn, another.mCreatedOn);
		}
		return res;
	}

}
