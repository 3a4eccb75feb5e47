/*
 * Measures the screen from the display metrics: getDeviceInches turns pixel counts and per-axis
 * density into a rounded diagonal, and convertDpToPx scales density-independent pixels to pixels.
 */
package com.hp.wallartsolutions2.common.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen measurements.
 */
public class DeviceUtitlity {

    /**
     * The screen diagonal in inches, rounded to one decimal (a 10.1 inch tablet gives 10.1).
     * Above 7 is treated as a tablet.
     */
    public static double getDeviceInches(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A missing per-axis density falls back to the overall densityDpi; if that is zero too, 0
        // is returned instead of dividing by zero.
        float xdpi = metrics.xdpi > 0 ? metrics.xdpi : metrics.densityDpi;
        float ydpi = metrics.ydpi > 0 ? metrics.ydpi : metrics.densityDpi;
        if (xdpi <= 0 || ydpi <= 0) {
            return 0;
        }
        double widthInches = metrics.widthPixels / (double) xdpi;
        double heightInches = metrics.heightPixels / (double) ydpi;
        double diagonal = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        // For example, 10.06 becomes 100.6, rounds to 101, and gives 10.1.
        return Math.round(diagonal * 10.0) / 10.0;
    }

    public static int convertDpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
