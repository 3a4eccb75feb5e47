/*
 * A small stand-in for Google Play services' analytics Tracker (play-services-analytics), which
 * is not available here. Written from its callers: common.manager.GoogleAnalyticsManager sets a
 * screen name and sends a hit. Each hit sent is kept in memory together with the values set on
 * the tracker (the screen name under "&cd", the tracking id under "&tid"), as the library would
 * put them in the hit it dispatches.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final HashMap<String, String> mValues = new HashMap<String, String>();
    private final ArrayList<Map<String, String>> mSentHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        mValues.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    public String get(String key) {
        return mValues.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        HashMap<String, String> hit = new HashMap<String, String>(mValues);
        if (params != null) {
            hit.putAll(params);
        }
        synchronized (mSentHits) {
            mSentHits.add(hit);
        }
    }

    /**
     * The hits sent so far, oldest first (not part of the library: this stand-in keeps them in
     * place of dispatching them).
     */
    public List<Map<String, String>> getSentHits() {
        synchronized (mSentHits) {
            return new ArrayList<Map<String, String>>(mSentHits);
        }
    }
}
