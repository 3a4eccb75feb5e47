/*
 * Gson-mapped record of a deploy status reply with a time stamp and three time strings under the
 * keys gmt, pdt and ist. The getters and setters copy the strings as given, and toString joins all
 * four for display.
 */
package com.hp.wallartsolutions2.designerscreen.model;

import com.google.gson.annotations.SerializedName;

public class DeployStatus {
    @SerializedName("time_stamp")
    private String mTimeStamp;
    @SerializedName("gmt")
    private String mGMT;
    @SerializedName("pdt")
    private String mPDT;
    @SerializedName("ist")
    private String mIST;

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public String getGMT() {
        return mGMT;
    }

    public void setGMT(String GMT) {
        this.mGMT = GMT;
    }

    public String getPDT() {
        return mPDT;
    }

    public void setPDT(String PDT) {
        this.mPDT = PDT;
    }

    public String getIST() {
        return mIST;
    }

    /**
     * Unlike the other three setters, this one keeps the m prefix in its name, so the ist value is
     * filled only through setmIST.
     */
    public void setmIST(String IST) {
        this.mIST = IST;
    }

    /**
     * Builds four "key : value" lines joined by newlines with no trailing newline; a field that
     * was never set prints as the text null.
     */
    @Override
    public String toString() {
        String data =
                "time_stamp : " + mTimeStamp + "\n" +
                        "gmt : " + mGMT + "\n" +
                        "pdt : " + mPDT + "\n" +
                        "ist : " + mIST;
        return data;
    }
}
