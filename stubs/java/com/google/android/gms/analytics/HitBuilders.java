/*
 * A small stand-in for Google Play services' analytics HitBuilders (play-services-analytics),
 * which is not available here. Written from its caller, common.manager.GoogleAnalyticsManager,
 * which builds a screen-view hit with AppViewBuilder and hands it to Tracker.send.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * Builds the parameter map of a screen view: hit type "&t" = "screenview".
     */
    public static class AppViewBuilder {
        private final HashMap<String, String> mParams = new HashMap<String, String>();

        public AppViewBuilder() {
            mParams.put("&t", "screenview");
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }
}
