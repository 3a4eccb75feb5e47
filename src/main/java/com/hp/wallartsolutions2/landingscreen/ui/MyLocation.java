package com.hp.wallartsolutions2.landingscreen.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets one location fix for the caller. Updates are asked from every enabled provider (GPS and
 * network) and the first fix that arrives is handed over. When none arrives within
 * LOCATION_TIMEOUT, the newest last known location is handed over instead, which may be null.
 * The result is always delivered once, on the main thread. Callers must hold the location
 * permission before asking.
 */
public class MyLocation {

    private static final long LOCATION_TIMEOUT = 20000;
    /** A stored fix younger than this is used at once instead of waiting for a new one. */
    private static final long MAX_LAST_KNOWN_AGE = 2 * 60 * 1000;

    private LocationManager mLocationManager;
    private LocationResult mLocationResult;
    private boolean mGpsEnabled;
    private boolean mNetworkEnabled;
    private boolean mIsWaiting;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts looking for the location. Returns false, and never calls back, when location is
     * switched off (no enabled provider); returns true when the result will come through
     * locationResult. A request still running is replaced by the new one.
     */
    public boolean getLocation(Context context, LocationResult locationResult) {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        if (mLocationManager == null) {
            return false;
        }
        mGpsEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER);
        mNetworkEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!mGpsEnabled && !mNetworkEnabled) {
            return false;
        }

        stopUpdates();
        mLocationResult = locationResult;
        mIsWaiting = true;

        Location lastKnown = getLastKnownLocation();
        if (lastKnown != null && System.currentTimeMillis() - lastKnown.getTime() < MAX_LAST_KNOWN_AGE) {
            // A recent fix is good enough; it is still delivered later on the main thread, as a
            // new fix would be.
            final Location recent = lastKnown;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(recent);
                }
            });
            return true;
        }

        boolean isRequested = false;
        if (mGpsEnabled) {
            isRequested |= requestUpdates(LocationManager.GPS_PROVIDER, mGpsListener);
        }
        if (mNetworkEnabled) {
            isRequested |= requestUpdates(LocationManager.NETWORK_PROVIDER, mNetworkListener);
        }
        // Without any running request the stored location is handed over right away.
        mHandler.postDelayed(mTimeoutRunnable, isRequested ? LOCATION_TIMEOUT : 0);
        return true;
    }

    /**
     * Drops a running request; no result is delivered for it.
     */
    public void cancel() {
        stopUpdates();
        mIsWaiting = false;
        mLocationResult = null;
    }

    private boolean isProviderEnabled(String provider) {
        try {
            return mLocationManager.isProviderEnabled(provider);
        } catch (Exception e) {
            // An unknown provider counts as switched off.
            return false;
        }
    }

    private boolean requestUpdates(String provider, LocationListener listener) {
        try {
            mLocationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            return true;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The newer of the GPS and network fixes the system already has, or null.
     */
    private Location getLastKnownLocation() {
        Location gpsLocation = null;
        Location networkLocation = null;
        try {
            if (mGpsEnabled) {
                gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (mNetworkEnabled) {
                networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (gpsLocation != null && networkLocation != null) {
            return gpsLocation.getTime() >= networkLocation.getTime() ? gpsLocation : networkLocation;
        }
        return gpsLocation != null ? gpsLocation : networkLocation;
    }

    private void stopUpdates() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mGpsListener);
            mLocationManager.removeUpdates(mNetworkListener);
        }
    }

    private void deliver(Location location) {
        if (!mIsWaiting) {
            return;
        }
        mIsWaiting = false;
        stopUpdates();
        LocationResult locationResult = mLocationResult;
        mLocationResult = null;
        if (locationResult != null) {
            locationResult.gotLocation(location);
        }
    }

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            deliver(getLastKnownLocation());
        }
    };

    private final LocationListener mGpsListener = new SingleFixListener();
    private final LocationListener mNetworkListener = new SingleFixListener();

    private class SingleFixListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Receives the location once per getLocation call that returned true. The location is null
     * when no fix was found in time and none was stored.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
