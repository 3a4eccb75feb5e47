package com.hp.wallartsolutions2.common.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.hp.wallartsolutions2.common.io.PreferenceManager;

/**
 * Runtime permission helpers. A request made through a Fragment delivers its result to that
 * fragment's onRequestPermissionsResult; one made through an Activity, to the activity.
 */
public class PermissionUtility {
    private static final String REQUESTED_KEY = "com.hp.wallartsolutions2.permission_requested.";

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True while the app may still ask: never requested yet, or denied without "don't ask again".
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return !PreferenceManager.getInstance(activity).getBooleanPref(REQUESTED_KEY + permission)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        rememberRequested(activity, permissions);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        rememberRequested(fragment.getActivity(), permissions);
        fragment.requestPermissions(permissions, requestCode);
    }

    private static void rememberRequested(Context context, String[] permissions) {
        for (String permission : permissions) {
            PreferenceManager.getInstance(context).storeBooleanPref(REQUESTED_KEY + permission, true);
        }
    }

    /**
     * Opens the system settings page of this app, where the user can grant permissions.
     */
    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
