package com.hp.wallartsolutions2.landingscreen.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * User details sent to update_user_location: the name and email from the settings, the last
 * location fix as decimal strings, and from the dashboard the number of print service providers
 * and projects. Fields that were never set stay null and are left out of the JSON.
 */
public class ServiceProviderDetails {

    @SerializedName("name")
    private String mName;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("psp_count")
    private Integer mPspCount;
    @SerializedName("projects_count")
    private Integer mProjectsCount;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public Integer getPspCount() {
        return mPspCount;
    }

    public void setPspCount(int pspCount) {
        mPspCount = pspCount;
    }

    public Integer getProjectsCount() {
        return mProjectsCount;
    }

    public void setProjectsCount(int projectsCount) {
        mProjectsCount = projectsCount;
    }

    /**
     * Gson leaves null fields out, so {"name":"Ann","email":"a@x"} is sent when neither a location
     * nor the counts are known.
     */
    public static String toJsonString(ServiceProviderDetails details) {
        return new Gson().toJson(details);
    }
}
