package com.hp.wallartsolutions2.common;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric's asset listing returns the files of every sub-folder too ("rooms/a/b.png" under
 * "rooms"); Android lists only the folder's own entries ("a"). This gives the listing Android
 * gives, so RoomManager's copy of the example wall's folders runs as on a device.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ExampleAssetListing extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        if (all == null) {
            return null;
        }
        Set<String> own = new LinkedHashSet<>();
        for (String name : all) {
            int slash = name.indexOf('/');
            own.add(slash < 0 ? name : name.substring(0, slash));
        }
        return own.toArray(new String[0]);
    }
}
