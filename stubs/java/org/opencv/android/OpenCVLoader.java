/*
 * A small stand-in for the OpenCV Android loader org.opencv.android.OpenCVLoader, written for this
 * app's need to load the OpenCV natives before the first Mat. It hands on to the loader of the
 * desktop OpenCV build on the class path (org.openpnp:opencv, nu.pattern.OpenCV).
 */
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {

    private static final String TAG = "OpenCVLoader";

    private static boolean sLoaded;

    private OpenCVLoader() {
    }

    /**
     * Loads the OpenCV native library into this process, once.
     *
     * @return true if the library is loaded
     */
    public static synchronized boolean initDebug() {
        if (!sLoaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                sLoaded = true;
            } catch (LinkageError e) {
                Log.e(TAG, "OpenCV native library could not be loaded", e);
            } catch (RuntimeException e) {
                Log.e(TAG, "OpenCV native library could not be loaded", e);
            }
        }
        return sLoaded;
    }
}
