/*
 * Holds one wall-art project's details, filled by Gson from the JSON keys named on each field and
 * carried between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * walk the same fields in the same order, so the two must be changed together. Transient fields
 * hold screen-only state that neither Gson nor the parcel keeps. getToken picks between the edit
 * token and the view token by the view-only flag. defaultProjectDetails builds a sample project
 * that isDefaultProject recognises through that token.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.model.BaseModel;
import com.hp.wallartsolutions2.galleryscreen.model.ImageUrl;

public class ProjectDetails extends BaseModel implements Parcelable, Comparable<ProjectDetails> {

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances.
     * createFromParcel defers to the Parcel constructor, and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<ProjectDetails> CREATOR = new Creator<ProjectDetails>() {
        @Override
        public ProjectDetails createFromParcel(Parcel in) {
            return new ProjectDetails(in);
        }

        @Override
        public ProjectDetails[] newArray(int size) {
            return new ProjectDetails[size];
        }
    };

    @SerializedName("token")
    private String mToken;

    @SerializedName("view_token")
    private String mViewToken;

    @SerializedName("order_number")
    private int mOrderNumber;

    @SerializedName("category")
    private String mCategory;

    @SerializedName("customer_name")
    private String mCustomerName;

    @SerializedName("customer_email")
    private String mCustomerEmail;

    @SerializedName("name")
    private String mName;

    @SerializedName("preview_image_url")
    private String mPreviewImageUrl;

    @SerializedName("state")
    private String mState;

    @SerializedName("unit_system")
    private String mUnitSystem;

    @SerializedName("store_id")
    private String mStoreId;

    @SerializedName("e_commerce_site_internal_name")
    private String mECommerceSiteInternalName;

    /**
     * This field carries no SerializedName, so Gson maps it under whatever key its field-naming
     * policy gives it. It is still written to and read from the parcel.
     */
    private boolean mProjectCanvasImageFromDesigner;

    @SerializedName("company_name")
    private String mCompanyName;

    @SerializedName("allow_order_print")
    private boolean mAllowOrderPrint;

    @SerializedName("view_only_preview_mode")
    private boolean mViewOnlyPreviewMode;

    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("material_info")
    private Materials mMaterial;

    @SerializedName("image_url")
    private ImageUrl mImageUrl;


    /**
     * Transient fields are skipped by Gson's default exclusion and are not written by
     * writeToParcel. After JSON parsing or a parcel round trip they are therefore false or null.
     */
    private transient boolean mIsFavourite;

    private transient boolean mShouldCheck;

    private transient String mPreviewImagePath;

    /**
     * Reads must match writeToParcel field for field and type for type. Reading one value out of
     * order shifts every later read and corrupts the rest of the object. The offset, wall and
     * partner fields are declared further down, which Java allows.
     */
    protected ProjectDetails(Parcel in) {
        mToken = in.readString();
        mViewToken = in.readString();
        mOrderNumber = in.readInt();
        mCategory = in.readString();
        mCustomerName = in.readString();
        mCustomerEmail = in.readString();
        mName = in.readString();
        mPreviewImageUrl = in.readString();
        mState = in.readString();
        mUnitSystem = in.readString();
        mStoreId = in.readString();
        mXOffset = in.readFloat();
        mYOffset = in.readFloat();
        mWallWidth = in.readFloat();
        mWallHeight = in.readFloat();
        mProjectId = in.readString();
        mECommerceSiteInternalName = in.readString();
        mProjectCanvasImageFromDesigner = in.readByte() != 0;
        mCompanyName = in.readString();
        mAllowOrderPrint = in.readByte() != 0;
        mPartnerName = in.readString();
        mPartnerEmail = in.readString();
        mCompanySupportEmail = in.readString();
        mViewOnlyPreviewMode = in.readByte() != 0;
        mIsNotified = in.readByte() != 0;
        mAccountId = in.readString();
        mTags = in.readString();
        mCreatedAt = in.readString();
        // Each nested Parcelable needs its own class's loader so the parcel can find the concrete
        // type while unmarshalling.
        mMaterial = in.readParcelable(Materials.class.getClassLoader());
        mImageUrl = in.readParcelable(ImageUrl.class.getClassLoader());
    }

    @SerializedName("notified")
    private boolean mIsNotified;

    @SerializedName("account_id")
    private String mAccountId;

    @SerializedName("tags")
    private String mTags;

    @SerializedName("x_offset")
    private float mXOffset;

    @SerializedName("y_offset")
    private float mYOffset;

    @SerializedName("wall_width")
    private float mWallWidth;

    @SerializedName("wall_height")
    private float mWallHeight;

    @SerializedName("project_id")
    private String mProjectId;

    @SerializedName("partner_name")
    private String mPartnerName;

    @SerializedName("partner_email")
    private String mPartnerEmail;

    @SerializedName("company_support_email")
    private String mCompanySupportEmail;

    public String getTags() {
        return mTags;
    }

    public ProjectDetails() {
    }

    /**
     * Copies only name, state, token, category, preview URL, preview path, wall width and height,
     * e-commerce site name and company name; every other field stays at its default. The token is
     * read through getToken, so a source in view-only mode hands over its view token. That value
     * lands in the copy's edit token, while the copy's view-only flag stays false.
     */
    public ProjectDetails(com.hp.wallartsolutions2.designerscreen.model.ProjectDetails projectDetails) {
        setName(projectDetails.getName());
        setState(projectDetails.getState());
        setToken(projectDetails.getToken());
        setCategory(projectDetails.getCategory());
        setPreviewImageUrl(projectDetails.getPreviewImageUrl());
        setPreviewImagePath(projectDetails.getPreviewImagePath());
        setWallWidth(projectDetails.getWallWidth());
        setWallHeight(projectDetails.getWallHeight());
        setEcommerceSiteInternalname(projectDetails.getEcommerceSiteInternalname());
        setCompanyName(projectDetails.getCompanyName());
    }

    /**
     * Fills a blank instance directly, then returns a copy built by the copy constructor. The
     * source's view-only flag is false, so getToken gives "default_project" and the copy keeps
     * that as its token, which is what isDefaultProject compares against. The wall is 144 by 96,
     * and the preview URL is a relative asset path rather than a full URL.
     */
    public static com.hp.wallartsolutions2.designerscreen.model.ProjectDetails defaultProjectDetails() {
        com.hp.wallartsolutions2.designerscreen.model.ProjectDetails projectDetails = new com.hp.wallartsolutions2.designerscreen.model.ProjectDetails();
        projectDetails.mName = "Example Design";
        projectDetails.mState = "editing";
        projectDetails.mToken = "default_project";
        projectDetails.mCategory = "wallpaper";
        projectDetails.mWallWidth = 144f;
        projectDetails.mWallHeight = 96f;
        projectDetails.mECommerceSiteInternalName = "defaultstore";
        projectDetails.mCompanyName = "PARTNER_COMPANY_NAME";
        projectDetails.setPreviewImageUrl("ExampleDesign/DefaultProjectPreview.png");
        return new com.hp.wallartsolutions2.designerscreen.model.ProjectDetails(projectDetails);
    }

    /**
     * Goes through getToken, so in view-only mode the view token is compared. A null token throws
     * NullPointerException rather than returning false.
     */
    public boolean isDefaultProject() {
        return this.getToken().equals("default_project");
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    /**
     * In view-only mode the view token is returned. setToken writes only the edit token, so it has
     * no effect on what this returns until the flag is cleared.
     */
    public String getToken() {
        if (mViewOnlyPreviewMode)
            return mViewToken;
        else
            return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public float getWallWidth() {
        return mWallWidth;
    }

    public void setWallWidth(float wallWidth) {
        mWallWidth = wallWidth;
    }

    public void setWallHeight(float wallHeight) {
        mWallHeight = wallHeight;
    }

    public float getWallHeight() {
        return mWallHeight;
    }

    public String getEcommerceSiteInternalname() {
        return mECommerceSiteInternalName;
    }

    public void setEcommerceSiteInternalname(String eCommerceSiteInternalName) {
        this.mECommerceSiteInternalName = eCommerceSiteInternalName;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        this.mCompanyName = companyName;
    }

    public boolean shouldCheck() {
        return mShouldCheck;
    }

    public void setmShouldCheck(boolean mShouldCheck) {
        this.mShouldCheck = mShouldCheck;
    }

    public boolean shouldAllowOrderPrint() {
        return mAllowOrderPrint;
    }

    public void setmAllowOrderPrint(boolean mAllowOrderPrint) {
        this.mAllowOrderPrint = mAllowOrderPrint;
    }

    public boolean shouldViewOnlyPreviewMode() {
        return mViewOnlyPreviewMode;
    }

    public void setmViewOnlyPreviewMode(boolean mViewOnlyPreviewMode) {
        this.mViewOnlyPreviewMode = mViewOnlyPreviewMode;
    }

    public void setFavorite(boolean value) {
        mIsFavourite = value;
    }

    public boolean isFavorite() {
        return mIsFavourite;
    }

    public String getCustomerName() {
        return mCustomerName;
    }

    public String getCustomerEmail() {
        return mCustomerEmail;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getPreviewImageUrl() {
        return mPreviewImageUrl;
    }

    public void setPreviewImageUrl(String url) {
        this.mPreviewImageUrl = url;
    }

    public String getPartnerEmail() {
        return mPartnerEmail;
    }

    public void setPartnerEmail(String partnerEmail) {
        mPartnerEmail = partnerEmail;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public void setStoreId(String storeId) {
        this.mStoreId = storeId;
    }


    public String getProjectId() {
        return mProjectId;
    }

    public void setProjectId(String projectId) {
        mProjectId = projectId;
    }

    public String getPreviewImagePath() {
        return mPreviewImagePath;
    }

    public void setPreviewImagePath(String previewImagePath) {
        this.mPreviewImagePath = previewImagePath;
    }

    public String getmCompanySupportEmail() {
        return mCompanySupportEmail;
    }

    public void setmCompanySupportEmail(String mCompanySupportEmail) {
        this.mCompanySupportEmail = mCompanySupportEmail;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setTags(String tags) {
        mTags = tags;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public Materials getMaterial() {
        return mMaterial;
    }

    public void setMaterial(Materials material) {
        mMaterial = material;
    }

    public ImageUrl getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(ImageUrl imageUrl) {
        mImageUrl = imageUrl;
    }

    public int getOrderNumber() {
        return mOrderNumber;
    }

    /**
     * Sorts by order number in descending order. With this at 5 and the other at 3, 5 < 3 is false
     * and the values differ, so -1 puts 5 first. Comparing rather than subtracting avoids int
     * overflow for far-apart values. Equal order numbers compare as 0 even when other fields
     * differ.
     */
    @Override
    public int compareTo(ProjectDetails projectDetails) {
        return this.mOrderNumber < projectDetails.mOrderNumber ? 1 : (this.mOrderNumber == projectDetails.mOrderNumber
                ? 0 : -1);
    }

    public String getUnitSystem() {
        return mUnitSystem;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads; transient fields are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mToken);
        dest.writeString(mViewToken);
        dest.writeInt(mOrderNumber);
        dest.writeString(mCategory);
        dest.writeString(mCustomerName);
        dest.writeString(mCustomerEmail);
        dest.writeString(mName);
        dest.writeString(mPreviewImageUrl);
        dest.writeString(mState);
        dest.writeString(mUnitSystem);
        dest.writeString(mStoreId);
        dest.writeFloat(mXOffset);
        dest.writeFloat(mYOffset);
        dest.writeFloat(mWallWidth);
        dest.writeFloat(mWallHeight);
        dest.writeString(mProjectId);
        dest.writeString(mECommerceSiteInternalName);
        // Booleans go out as a single byte, 1 or 0, because the constructor reads them back with
        // readByte() != 0.
        dest.writeByte((byte) (mProjectCanvasImageFromDesigner ? 1 : 0));
        dest.writeString(mCompanyName);
        dest.writeByte((byte) (mAllowOrderPrint ? 1 : 0));
        dest.writeString(mPartnerName);
        dest.writeString(mPartnerEmail);
        dest.writeString(mCompanySupportEmail);
        dest.writeByte((byte) (mViewOnlyPreviewMode ? 1 : 0));
        dest.writeByte((byte) (mIsNotified ? 1 : 0));
        dest.writeString(mAccountId);
        dest.writeString(mTags);
        dest.writeString(mCreatedAt);
        // The flags are passed on so the nested objects can honour the same write options.
        dest.writeParcelable(mMaterial, flags);
        dest.writeParcelable(mImageUrl, flags);
    }

}
