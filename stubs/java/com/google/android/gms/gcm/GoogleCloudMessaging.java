/*
 * A small stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm), which is
 * not served here. Written from its callers, pushnotification.GcmIntentService,
 * GcmBroadcastReceiver and PushNotification: it classifies received GCM intents as the library
 * does and registers the app with the sender ids, as the GCM service would answer.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    public static final String ERROR_MAIN_THREAD = "MAIN_THREAD";
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    public static final String ERROR_INVALID_SENDER = "INVALID_SENDER";

    /** The action GCM messages are delivered with. */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static GoogleCloudMessaging sInstance;
    /** Registration ids already issued, by package and sender list. */
    private static final HashMap<String, String> sRegistrations = new HashMap<String, String>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static final char[] ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    private Context mContext;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        sInstance.mContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        return sInstance;
    }

    /**
     * The type of a received GCM intent: its "message_type" extra, or MESSAGE_TYPE_MESSAGE when
     * absent; null for an intent that is not a GCM message.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /**
     * Registers this app for messages from the given senders (Google project ids) and returns
     * its registration id; the same app and senders get the same id again. Blocks, so it must
     * not run on the main thread.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException(ERROR_MAIN_THREAD);
        }
        if (mContext == null) {
            throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
        }
        StringBuilder senders = new StringBuilder();
        for (String senderId : senderIds) {
            if (senderId == null || senderId.trim().isEmpty()) {
                throw new IOException(ERROR_INVALID_SENDER);
            }
            if (senders.length() > 0) {
                senders.append(',');
            }
            senders.append(senderId);
        }
        String key = mContext.getPackageName() + "|" + senders;
        synchronized (sRegistrations) {
            String registrationId = sRegistrations.get(key);
            if (registrationId == null) {
                StringBuilder id = new StringBuilder("APA91b");
                for (int i = 0; i < 134; i++) {
                    id.append(ID_CHARS[sRandom.nextInt(ID_CHARS.length)]);
                }
                registrationId = id.toString();
                sRegistrations.put(key, registrationId);
            }
            return registrationId;
        }
    }
}
