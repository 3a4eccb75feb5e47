/*
 * A small stand-in for the Pinterest Pin It SDK (com.pinterest.pinit), written from this app's
 * calls to it. Only the members the app uses are here. The Pinterest service is not reachable
 * from this build: doPinIt() hands the pin (page url, image, description) to whichever app takes
 * an ACTION_SEND, as the SDK hands it to the Pinterest app, and falls back to the web pin page.
 */
package com.pinterest.pinit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class PinIt {

    private static final String TAG = "PinIt";

    private static final String EXTRA_PARTNER_ID = "com.pinterest.EXTRA_PARTNER_ID";
    private static final String EXTRA_URL = "com.pinterest.EXTRA_URL";
    private static final String EXTRA_IMAGE = "com.pinterest.EXTRA_IMAGE";
    private static final String EXTRA_DESCRIPTION = "com.pinterest.EXTRA_DESCRIPTION";

    /** The web page that makes a pin when no app takes the send. */
    private static final String PIN_CREATE_URL = "https://www.pinterest.com/pin/create/button/";

    private static String sPartnerId;

    private String mImageUrl;
    private Uri mImageUri;
    private String mUrl;
    private String mDescription;

    public PinIt() {
    }

    public static void setPartnerId(String partnerId) {
        sPartnerId = partnerId;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setImageUri(Uri imageUri) {
        mImageUri = imageUri;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Sends the pin. The image goes as a string extra; a content:// image also goes as the
     * shared stream (a file:// Uri may not leave the app on newer Android versions).
     */
    public void doPinIt(Context context) {
        if (TextUtils.isEmpty(sPartnerId)) {
            Log.w(TAG, "No partner id set");
        }
        String image = mImageUri != null ? mImageUri.toString() : mImageUrl;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(EXTRA_PARTNER_ID, sPartnerId);
        sendIntent.putExtra(EXTRA_URL, mUrl);
        sendIntent.putExtra(EXTRA_IMAGE, image);
        sendIntent.putExtra(EXTRA_DESCRIPTION, mDescription);
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildText());
        if (mImageUri != null && "content".equals(mImageUri.getScheme())) {
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            sendIntent.setType("text/plain");
        }
        if (startActivity(context, sendIntent)) {
            return;
        }

        Uri.Builder webPin = Uri.parse(PIN_CREATE_URL).buildUpon();
        if (mUrl != null) {
            webPin.appendQueryParameter("url", mUrl);
        }
        if (mImageUrl != null) {
            webPin.appendQueryParameter("media", mImageUrl);
        }
        if (mDescription != null) {
            webPin.appendQueryParameter("description", mDescription);
        }
        if (!startActivity(context, new Intent(Intent.ACTION_VIEW, webPin.build()))) {
            Log.e(TAG, "No app can take the pin");
        }
    }

    private String buildText() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(mDescription)) {
            text.append(mDescription);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(mUrl);
        }
        return text.toString();
    }

    private static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
