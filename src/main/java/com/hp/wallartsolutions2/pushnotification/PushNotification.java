package com.hp.wallartsolutions2.pushnotification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.hp.wallartsolutions2.common.io.PreferenceManager;

import java.io.IOException;

/**
 * Registers the device for project push messages with GCM and keeps the registration id (the
 * project's device token) in the preferences, with the app version it was issued for: after an
 * app update the id counts as missing and is fetched again.
 */
public class PushNotification {

	public static final String TAG = PushNotification.class.getSimpleName();
	private static final String PROPERTY_REG_ID = "com.hp.wallartsolutions2.gcm_registration_id";
	private static final String PROPERTY_APP_VERSION = "com.hp.wallartsolutions2.gcm_app_version";

	private static PushNotification sInstance;
	private Context mContext;
	private boolean mIsRegistering;

	private PushNotification(Context context) {
		mContext = context.getApplicationContext();
	}

	public static PushNotification getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushNotification(context);
		}
		return sInstance;
	}

	/**
	 * Starts a registration in the background unless a valid id is stored or one is running.
	 */
	public void registerGCM() {
		if (getRegistrationId().isEmpty() && !mIsRegistering) {
			registerInBackground();
		}
	}

	/**
	 * The stored registration id, or "" when there is none or it was issued to another app
	 * version.
	 */
	public String getRegistrationId() {
		PreferenceManager pref = PreferenceManager.getInstance(mContext);
		String registrationId = pref.getStringPref(PROPERTY_REG_ID);
		if (registrationId.isEmpty()) {
			return "";
		}
		if (pref.getIntegerPref(PROPERTY_APP_VERSION) != getAppVersion()) {
			return "";
		}
		return registrationId;
	}

	private void registerInBackground() {
		mIsRegistering = true;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return GoogleCloudMessaging.getInstance(mContext).register(GCMConstants.SENDER_ID);
				} catch (IOException e) {
					// Not registered now; the next registerGCM tries again.
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String registrationId) {
				mIsRegistering = false;
				if (registrationId != null) {
					storeRegistrationId(registrationId);
				}
			}
		}.execute();
	}

	private void storeRegistrationId(String registrationId) {
		PreferenceManager pref = PreferenceManager.getInstance(mContext);
		pref.storeStringPref(PROPERTY_REG_ID, registrationId);
		pref.storeIntegerPref(PROPERTY_APP_VERSION, getAppVersion());
	}

	@SuppressWarnings("deprecation")
	private int getAppVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
