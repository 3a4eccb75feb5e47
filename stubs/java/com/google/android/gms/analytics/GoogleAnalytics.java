/*
 * A small stand-in for Google Play services' analytics library (play-services-analytics), which is
 * not available here. Written from its callers, common.ui.DiegoApplication and
 * common.manager.GoogleAnalyticsManager: it hands out trackers, one per tracking id, that keep
 * the hits sent to them in memory instead of sending them anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final HashMap<String, Tracker> mTrackers = new HashMap<String, Tracker>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
