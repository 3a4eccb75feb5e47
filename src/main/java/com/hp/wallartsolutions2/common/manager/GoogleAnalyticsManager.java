package com.hp.wallartsolutions2.common.manager;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hp.wallartsolutions2.common.ui.DiegoApplication;

/**
 * Class to log application screen visits using Google Analytics.
 */
public class GoogleAnalyticsManager {
  /**
   * Log the screen name.
   *
   * @param context Activity context.
   * @param screenName The screen name.
   */
  public static void logScreenName(Context context, String screenName) {
    // Get tracker.
    Tracker t = ((DiegoApplication) context.getApplicationContext()).getTracker(
        DiegoApplication.TrackerName.APP_TRACKER);

    // Set screen name.
    t.setScreenName(screenName);

    // Send a screen view.
    t.send(new HitBuilders.AppViewBuilder().build());
  }
}
