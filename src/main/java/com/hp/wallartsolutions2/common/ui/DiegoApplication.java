package com.hp.wallartsolutions2.common.ui;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;

import java.util.HashMap;

/**
 * The application. At start it sets up the singletons that cannot take a Context later
 * (RequestHandler) and the preferences, and it keeps the analytics trackers used by
 * GoogleAnalyticsManager.
 */
public class DiegoApplication extends Application {

    /**
     * The trackers the app logs to.
     */
    public enum TrackerName {
        APP_TRACKER
    }

    // Placeholder tracking id: the analytics hits are only kept on the device.
    private static final String PROPERTY_ID = "YOUR_TRACKING_ID";

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        RequestHandler.init(this);
        PreferenceManager.getInstance(this);
    }

    /**
     * One tracker per name, created on first use.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        Tracker tracker = mTrackers.get(trackerId);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, tracker);
        }
        return tracker;
    }
}
