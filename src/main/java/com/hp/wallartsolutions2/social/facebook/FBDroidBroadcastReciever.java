/*
 * Facebook broadcast receiver whose success and failure app-call callbacks are both empty, so
 * received app-call results trigger no action here.
 */
package com.hp.wallartsolutions2.social.facebook;

import android.os.Bundle;

import com.facebook.FacebookBroadcastReceiver;

public class FBDroidBroadcastReciever extends FacebookBroadcastReceiver {

    public static final String TAG = FBDroidBroadcastReciever.class.getSimpleName();

    public FBDroidBroadcastReciever() {

    }

    @Override
    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
    }

    @Override
    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
    }
}
