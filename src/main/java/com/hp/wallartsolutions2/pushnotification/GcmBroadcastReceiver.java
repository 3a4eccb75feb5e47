package com.hp.wallartsolutions2.pushnotification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.hp.wallartsolutions2.common.manager.NotificationManager;

/**
 * Receives GCM messages and hands each to GcmIntentService, keeping the device awake until the
 * service calls completeWakefulIntent. A project message also tells the dashboard to reload when
 * it next comes to the front, so the new notification mark shows.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(
				GoogleCloudMessaging.getInstance(context).getMessageType(intent))) {
			NotificationManager.getInstance().notifyObservers("refresh_dashboard_notification", null);
		}
		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmIntentService.class.getName());
		startWakefulService(context, (intent.setComponent(comp)));
		// GCM delivers as an ordered broadcast; report it handled.
		if (isOrderedBroadcast()) {
			setResultCode(Activity.RESULT_OK);
		}
	}
}
