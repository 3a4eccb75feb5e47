package com.hp.wallartsolutions2.pushnotification;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;

import java.util.List;

/**
 * GcmIntentService <br>
 * 
 */
public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	public static final String TAG = GcmIntentService.class.getSimpleName();

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		// A message without extras skips all handling; the wake lock is still released below.
		if (!extras.isEmpty()) {
			// has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize. *
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				PreferenceManager.getInstance(this).storeStringPref(extras.getString(GCMConstants.prefKeyProjectToken), extras.getString(GCMConstants.prefKeyProjectToken));
				// The gallery flag is refreshed before the message activity starts, so it records
				// the screen the user was on rather than the new activity.
				if (!isApplicationSentToBackground()) {
					// update if gallery screen is isRunning
					GCMConstants.storeGalleryScreenOnTopFlag(this);
					showMessageActivity(getString(R.string.notification_msg)
							+ extras.getString(GCMConstants.prefKeyProjectId));
				} else {
					// Unlike the foreground path, the id is parsed here; a missing or non-numeric
					// project_id throws NumberFormatException and the rest of this method does not
					// run.
					sendNotification(getString(R.string.notification_msg),
							Integer.parseInt(extras
									.getString(GCMConstants.prefKeyProjectId)),
							extras.getString(GCMConstants.prefKeyProjectToken));
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);// releases CPU
	}

	/**
	 * This methods shows the message to the user when application is in the foreground.
	 */
	private void showMessageActivity(String message) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service, not
		// from an activity.
		Intent pushNotifyintent = new Intent(this, PushNotificationMessageActivity.class);
		pushNotifyintent.putExtra(GCMConstants.MESSAGE, message);
		pushNotifyintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(pushNotifyintent);

	}

	/**
	 * Post a notification to the notification bar The <code>msg</code> is being
	 * post to the notification bar
	 * 
	 * @param msg
	 *            The Message that's being post to the notification bar
	 * @param projectId 
	 */
	@SuppressWarnings("deprecation")
	private void sendNotification(String msg, int projectId, String project_token) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(TAG,
					getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		// create custom notification layout
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.push_notification_layout);
		// Text is the message with the numeric id appended, e.g. a message of "Project " and id 42
		// give "Project 42".
		contentView.setTextViewText(R.id.push_notify_msg, msg + projectId);
		Intent notificationIntent = new Intent(this, PushNotifyBroadcastReceiver.class);
		
		// Extras do not tell pending intents apart; the fresh request code from NotificationId
		// below keeps each notification's token and id from being overwritten by
		// FLAG_UPDATE_CURRENT.
		notificationIntent.putExtra(GCMConstants.prefKeyProjectToken, project_token);
		notificationIntent.putExtra(GCMConstants.prefKeyProjectId, projectId);
	
		/**
		 * pending intent will fire when user press on notification View in havigation bar
		 */
		PendingIntent contentIntent = PendingIntent.getBroadcast(this,NotificationId.getID(), notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, TAG)
		.setAutoCancel(true)
		.setSmallIcon(R.drawable.hp_icon)
		.setContent(contentView)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg + projectId))
		.setContentText(msg + projectId);
		mBuilder.setContentIntent(contentIntent);
		// The project id is the notification id, so a second push for the same project replaces
		// the earlier notification while different projects stack.
		mNotificationManager.notify(projectId, mBuilder.build());//builds from all the above specifications in the builder
	}
	/**
	 * Get is application running or not
	 * 
	 * @return true when application go to background else false
	 */
	private boolean isApplicationSentToBackground() {
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(processInfo);
		if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			return true;
		}
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		// Returns true when this process is not in the foreground or the top task belongs to
		// another package; an empty task list counts as foreground.
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(this.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
