/*
 * On its broadcast, finds the first saved room marked as the example room and clears the
 * example-wall flag when that room's version is below 3. Clearing the flag leaves the example wall
 * to be treated as missing by code that reads it.
 */
package com.hp.wallartsolutions2.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import java.util.ArrayList;

public class AppUpgradeReceiver extends BroadcastReceiver {

    private static final String TAG = AppUpgradeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        upgradeExampleRoom(context);
    }

    /**
     * Invalidates example room if existing example version is less than required
     *
     * @param context
     */
    private void upgradeExampleRoom(Context context) {
        RoomDetail roomDetail = getExampleWallFromSDCard(context);
        // When no example room is found, nothing changes; versions 3 and above keep the flag as it
        // is.
        if (null != roomDetail && 3 > roomDetail.getVersion()) {
            PreferenceManager.getInstance(context).setExampleWallExist(false);
        }
    }

    /**
     * Gets the example wall details from local directory
     *
     * @param context
     * @return
     */
    private RoomDetail getExampleWallFromSDCard(final Context context) {
        // Reads every RoomDetail stored in the room details folder; the first match in list order
        // wins.
        ArrayList<RoomDetail> roomDetailList = FileUtility.<RoomDetail>getArrayListFromFolder(context, "/room_details", RoomDetail.class);
        RoomDetail roomDetail = null;
        for (RoomDetail roomDetail1 : roomDetailList) {
            if (roomDetail1.isExampleRoom()) {
                roomDetail = roomDetail1;
                break;
            }
        }
        return roomDetail;
    }
}
