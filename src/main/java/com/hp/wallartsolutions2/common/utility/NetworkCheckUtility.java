/*
 * Reports whether the device has a connected network by asking the connectivity service for its
 * active network; a missing context, service or active network gives false.
 */
package com.hp.wallartsolutions2.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkCheckUtility {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network that is active but not yet connected still counts as unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
