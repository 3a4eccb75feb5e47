/*
 * Describes a partner account that Gson fills from JSON keys and that Android can pass between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order: ten values and then the account-info map. Two getters choose their source
 * from mAccountId. When it is set, they read the "name" or "token" entry of mAccountInfo; when it
 * is null, they fall back to the partner's own company name or token.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hp.wallartsolutions2.common.model.BaseModel;

import java.util.HashMap;

public class Partner extends BaseModel implements Parcelable {

    @SerializedName("name")
    private String mName;
    @SerializedName("internal_name")
    private String mInternalName;
    @SerializedName("e_commerce_site_internal_name")
    private String mEcommercesiteinternalname;
    @SerializedName("company_name")
    private String mCompanyName;
    @SerializedName("company_support_email")
    private String mCompanySupportEmail;
    @SerializedName("address")
    private String mAddress;
    @SerializedName("ciry")
    private String mCity;
    @SerializedName("zip")
    private String mZip;
    /**
     * Stored as an Integer, so a JSON number maps directly to it; the field is null when the key
     * is absent.
     */
    @SerializedName("teliphone")
    private Integer mTelephone;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("partner_email")
    private String mPartnerEmail;
    @SerializedName("partner_name")
    private String mPartnerName;
    @SerializedName("external_link")
    private Boolean mExternalLink;
    @SerializedName("website")
    private String mWebsite;
    @SerializedName("license_type")
    private String mLicenseType;
    @SerializedName("token")
    private String mToken;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public Partner(){}

    /**
     * Reads values in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field. Address, city, zip, telephone, website, licence
     * type, external link and e-commerce name are not carried, so they stay null in the rebuilt
     * object.
     */
    public Partner(Parcel in) {
        setName(in.readString());
        setPartnerEmail(in.readString());
        setId(in.readInt());
        setCompanyName(in.readString());
        setInternalName(in.readString());
        setToken(in.readString());
        setCompanySupportEmail(in.readString());
        setAccountId(in.readString());
        setPartnerName(in.readString());
        setIcon(in.readString());

        // The map travels as one Serializable and is cast back to HashMap; a null map written on
        // the other side comes back as null.
        setAccountInfo((HashMap<String, String>) in.readSerializable());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(getPartnerEmail());
        dest.writeInt(getId());
        dest.writeString(getCompanyName());
        dest.writeString(getInternalName());
        dest.writeString(getToken());
        dest.writeString(getCompanySupportEmail());
        dest.writeString(getAccountId());
        dest.writeString(getPartnerName());
        dest.writeString(getIcon());
        // Written last, matching the final read in the Parcel constructor.
        dest.writeSerializable(getAccountInfo());
    }

    /**
     * Android looks up this static CREATOR to rebuild Partner objects and arrays from a Parcel.
     */
    public static final Creator<Partner> CREATOR = new Creator<Partner>() {
        @Override
        public Partner[] newArray(int size) {
            return new Partner[size];
        }

        @Override
        public Partner createFromParcel(Parcel source) {
            return new Partner(source);
        }
    };

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setInternalName(String companyName) {
        this.mInternalName = companyName;
    }

    public String getInternalName() {
        return mInternalName;
    }

    public void setEcommercesiteinternalname(String ecommercesiteinternalname) {
        this.mEcommercesiteinternalname = ecommercesiteinternalname;
    }

    public String getEcommercesiteinternalname() {
        return mEcommercesiteinternalname;
    }

    public void setCompanyName(String companyname) {
        this.mCompanyName = companyname;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    /**
     * Example: with account id "a1" and account info {name=Shop A}, this returns "Shop A". With a
     * null account id it returns mCompanyName. A non-null account id makes the map the source, so
     * the map is expected to be set alongside it.
     */
    public String getAppropriatePartnerName(){
        return mAccountId != null ? mAccountInfo.get("name") : mCompanyName;
    }

    public void setCompanySupportEmail(String companysupportemail) {
        this.mCompanySupportEmail = companysupportemail;
    }

    public String getCompanySupportEmail() {
        return mCompanySupportEmail;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getCity() {
        return mCity;
    }

    public void setZip(String zip) {
        this.mZip = zip;
    }

    public String getZip() {
        return mZip;
    }

    public void setTelephone(Integer telephone) {
        this.mTelephone = telephone;
    }

    public Integer getTelephone() {
        return mTelephone;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setPartnerName(String partnername) {
        this.mPartnerName = partnername;
    }

    public String getPartnerName() {
        return mPartnerName;
    }

    public void setPartnerEmail(String partneremail) {
        this.mPartnerEmail = partneremail;
    }

    public String getPartnerEmail() {
        return mPartnerEmail;
    }

    public void setExternalLink(Boolean externallink) {
        this.mExternalLink = externallink;
    }

    public Boolean getExternalLink() {
        return mExternalLink;
    }

    public void setWebsite(String website) {
        this.mWebsite = website;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setLicenseType(String licensetype) {
        this.mLicenseType = licensetype;
    }

    public String getLicenseType() {
        return mLicenseType;
    }

    /**
     * Whether this is null decides which source getAppropriatePartnerName and getCurrentPspToken
     * use.
     */
    @SerializedName("account_id")
    private String mAccountId;

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    @SerializedName("account_info")
    private HashMap<String, String> mAccountInfo;

     public HashMap<String, String> getAccountInfo() {
        return mAccountInfo;
    }

    public void setAccountInfo(HashMap<String, String> accountInfo) {
        this.mAccountInfo = accountInfo;
    }

    /**
     * Follows the same rule as getAppropriatePartnerName but uses the "token" key. With an account
     * id, the map entry wins over mToken even when mToken is set.
     */
    public String getCurrentPspToken() {
        return mAccountId != null ? mAccountInfo.get("token") : mToken;
    }

}
