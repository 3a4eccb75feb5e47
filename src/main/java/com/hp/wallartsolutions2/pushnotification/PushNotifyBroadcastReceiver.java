package com.hp.wallartsolutions2.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hp.wallartsolutions2.common.io.PreferenceManager;

/**
 * Fired when the user taps a project notification (see GcmIntentService.sendNotification). The
 * gallery lists are marked for reload and the app's task is brought to the front through its
 * launcher, as the landing and dashboard screens do; the dashboard there shows the project with
 * its notification mark. The project's token and id are passed on to the launcher.
 */
public class PushNotifyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String projectToken = intent.getStringExtra(GCMConstants.prefKeyProjectToken);
		int projectId = intent.getIntExtra(GCMConstants.prefKeyProjectId, -1);

		PreferenceManager.getInstance(context).storeBooleanPref(
				"com.hp.wallartsolutions2.refresh_gallery_content", true);

		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		if (launchIntent != null) {
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
			launchIntent.putExtra(GCMConstants.prefKeyProjectToken, projectToken);
			launchIntent.putExtra(GCMConstants.prefKeyProjectId, projectId);
			context.startActivity(launchIntent);
		}
	}
}
