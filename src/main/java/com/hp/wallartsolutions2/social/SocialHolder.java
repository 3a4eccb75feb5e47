/*
 * Carries the data for one social share: message, link, image URL or local path, name,
 * description, caption, photo bytes and a SocialSharing reference, all set through plain getters
 * and setters. SocialSharing reads these fields when it builds its share intents. Only the share
 * message crosses a Parcel: writeToParcel writes mShareMsg and readFromParcel reads it back, so
 * every other field is null or empty in a holder rebuilt from a Parcel.
 */
package com.hp.wallartsolutions2.social;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialHolder implements Parcelable{
	/**
	 * Defaults to "test" until setShareMsg replaces it; a holder built from a Parcel gets the
	 * written value instead.
	 */
	String mShareMsg = "test";
	String mShareLink;
	String mImageUrl;
	String mName;
	String mDesc;
	String mCaption;
	byte[] mSDPhoto;
	String mImagePath;
	SocialSharing mSocialSharing;
	public SocialHolder() {
		
	}
	public SocialHolder(Parcel in) {
		super();
		readFromParcel(in);
	}
	public String getShareMsg() {
		return mShareMsg;
	}
	public void setShareMsg(String msg) {
		this.mShareMsg = msg;
	}
	public String getShareLink() {
		return mShareLink;
	}
	public void setShareLink(String msg) {
		this.mShareLink = msg;
	}
	public void setSocialSharing(SocialSharing socialSharing) {
		this.mSocialSharing = socialSharing;
	}
	public SocialSharing getSocialSharing() {
		return this.mSocialSharing;
	}
	public void setCaption(String caption) {
		mCaption = caption;
	}
	public void setDesc(String desc) {
		mDesc = desc;
	}
	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getCaption() {
		return mCaption;
	}
	public String getDesc() {
		return mDesc;
	}
	public String getImageUrl() {
		return mImageUrl;
	}
	public String getImagePath() {
		return mImagePath;
	}
	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}
	public String getName() {
		return mName;
	}
	public byte[] getSDPhoto() {
		return mSDPhoto;
	}
	public void setSDPhoto(byte[] bytes) {
		mSDPhoto = bytes;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mShareMsg);
	}

	/**
	 * Must read exactly what writeToParcel writes, in the same order; a field added to one method
	 * has to be added to the other.
	 */
	public void readFromParcel(Parcel in) {
		mShareMsg = in.readString();
	}
	/**
	 * Raw Creator type, so newArray is declared to return Object[], though the array it creates is
	 * a SocialHolder[].
	 */
	public static final Parcelable.Creator CREATOR
	= new Parcelable.Creator() {
		public SocialHolder createFromParcel(Parcel in) {
			return new SocialHolder(in);
		}

		public Object[] newArray(int size) {
			return new SocialHolder[size];
		}
	};
}
