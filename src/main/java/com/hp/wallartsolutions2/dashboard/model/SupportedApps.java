/*
 * Keeps, in one shared instance, which product types the server reports as available, plus a
 * server-maintenance flag. initWithResponse parses a JSON array of type names and turns on the
 * matching flags. areAppsInstalled is true when at least one of the four type flags is set.
 */
package com.hp.wallartsolutions2.dashboard.model;

import com.google.gson.Gson;

public class SupportedApps {

    private static SupportedApps sSupportedApps = new SupportedApps();
    private boolean mWallCoverSupport;
    private boolean mPosterSupport;
    private boolean mCanvasSupport;
    private boolean mDecalSupport;
    private boolean mServerMaintainence;

    public static SupportedApps getInstance() {
        return sSupportedApps;
    }

    /**
     * Only ever sets flags to true, so flags from an earlier response stay set until clear runs.
     * Example: ["poster","canvas"] turns on the poster and canvas flags and leaves the others as
     * they were.
     */
    public void initWithResponse(String data) {
        Gson gson = new Gson();
        String[] typeArray = gson.fromJson(data, String[].class);
        for (String app : typeArray) {
            setAppSupported(app);
        }
    }

    private void setAppSupported(String app) {
        // Names are matched case-sensitively, and unknown names fall through the switch and are
        // ignored.
        switch (app) {
            case "wallpaper":
                setWallCoverSupport(true);
                break;
            case "poster":
                setPosterSupport(true);
                break;
            case "cutout":
                setDecalSupport(true);
                break;
            case "canvas":
                setCanvasSupport(true);
                break;
        }
    }

    public boolean isWallCoverSupport() {
        return mWallCoverSupport;
    }

    public void setWallCoverSupport(boolean wallCoverSupport) {
        this.mWallCoverSupport = wallCoverSupport;
    }

    public boolean isPosterSupport() {
        return mPosterSupport;
    }

    public void setPosterSupport(boolean posterSupport) {
        this.mPosterSupport = posterSupport;
    }

    public boolean isCanvasSupport() {
        return mCanvasSupport;
    }

    public void setCanvasSupport(boolean canvasSupport) {
        this.mCanvasSupport = canvasSupport;
    }

    public boolean isDecalSupport() {
        return mDecalSupport;
    }

    public void setDecalSupport(boolean decalSupport) {
        this.mDecalSupport = decalSupport;
    }

    /**
     * The maintenance flag plays no part in this result.
     */
    public boolean areAppsInstalled() {
        return mWallCoverSupport || mPosterSupport || mCanvasSupport || mDecalSupport;
    }

    public boolean isServerMaintainence() {
        return mServerMaintainence;
    }

    public void setServerMaintainence(boolean serverMaintainence) {
        this.mServerMaintainence = serverMaintainence;
    }

    /**
     * Resets all five flags, including maintenance, which initWithResponse never sets.
     */
    public void clear() {
        this.mWallCoverSupport = false;
        this.mPosterSupport = false;
        this.mCanvasSupport = false;
        this.mDecalSupport = false;
        this.mServerMaintainence = false;
    }
}
