/*
 * Holds the string keys that push-message handling uses for message extras, preferences and
 * notification intents. It also has a helper that records in the app's preferences whether a
 * gallery screen is the top activity of one of this app's running tasks.
 */
package com.hp.wallartsolutions2.pushnotification;

import android.app.ActivityManager;
import android.content.Context;

import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryScreenActivity;

import java.util.List;

public class GCMConstants {
	// use your own project ID here
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String MESSAGE = "message";
	public static final String prefKeyProjectId = "project_id";
	public static final String prefKeyProjectToken = "project_token";
	
	
	public static final String isGalleryScreenActivity = "gallery_screen_activity";
	/**
	 * Stores in the preferences whether the gallery screen is the top activity
	 * of this application's task.
	 * 
	 * @param context as param.
	 */
	public static void storeGalleryScreenOnTopFlag(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running task the system is willing to report, so the
		// loop can look past the first task.
		List<ActivityManager.RunningTaskInfo> taskinfoList = am.getRunningTasks(Integer.MAX_VALUE);
		// With no tasks reported, nothing is written and the stored flag keeps its previous value.
		if (taskinfoList.isEmpty()) {
			return;
		}
		int size = taskinfoList.size();
		for (int i = 0; i < size; i++) {
			ActivityManager.RunningTaskInfo runningTaskInfo = taskinfoList.get(i);
			if(runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
				if (runningTaskInfo.topActivity.getClassName().contains(GalleryScreenActivity.TAG)) {
					PreferenceManager.getInstance(context).storeBooleanPref(isGalleryScreenActivity, true);
					break;
				}
			} else {
				// false is written only when the last task's top activity belongs to another
				// package; if the last task belongs to this package but its top is not the
				// gallery, the earlier stored value is left unchanged.
				if (i == size - 1) {
					PreferenceManager.getInstance(context).storeBooleanPref(isGalleryScreenActivity, false);
				}
			}
		}
	}
	
}
