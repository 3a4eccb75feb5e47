/*
 * Plain data holder for a print service provider: a code, a display name and a flag marking
 * whether it is the currently selected provider. A new instance starts with the flag false and
 * with code and name null until their setters are called.
 */
package com.hp.wallartsolutions2.landingscreen.model;

/**
 * Model for holding psp data
 */
public class PrintServiceProvider {

    private String mProviderCode;
    private String mProviderName;

    public String getProviderName() {
        return mProviderName;
    }

    private boolean isCurrentPSP;
    public void setProviderName(String providerName) {
        this.mProviderName = providerName;
    }

    public PrintServiceProvider() {
        isCurrentPSP = false;
    }

    public boolean isCurrentPSP() {
        return isCurrentPSP;
    }

    public void setCurrentPSP(boolean currentPSP) {
        isCurrentPSP = currentPSP;
    }

    public String getProviderCode() {
        return mProviderCode;
    }

    public void setProviderCode(String providerCode) {
        this.mProviderCode = providerCode;
    }
}
