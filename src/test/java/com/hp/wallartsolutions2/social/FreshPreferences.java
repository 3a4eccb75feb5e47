package com.hp.wallartsolutions2.social;

import com.hp.wallartsolutions2.common.io.PreferenceManager;

import java.lang.reflect.Field;

/**
 * PreferenceManager keeps its first SharedPreferences in a static; each test gets a new
 * application, so the cached one would carry the last test's values into the next.
 */
public final class FreshPreferences {
    private FreshPreferences() {
    }

    public static void reset() throws Exception {
        Field instance = PreferenceManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
