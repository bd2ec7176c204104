/*
 * A process-wide singleton that keeps the latest GPS longitude and latitude as strings. start
 * seeds them from the last known location and then registers the helper for updates, and every
 * callback overwrites both.
 */
package com.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/** The device's fix from the platform LocationManager, the last known first; "" before a fix. */
public class BaiDuLocationHelper implements LocationListener {

    private static final BaiDuLocationHelper INSTANCE = new BaiDuLocationHelper();
    private String longitude = "";
    private String latitude = "";

    public static BaiDuLocationHelper getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A null last-known location resets both values to "" rather than keeping older ones.
            onLocationChanged(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            // Updates come at most every 10000 ms and after at least 10 m of movement, delivered
            // on the calling thread's looper.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);
        } catch (SecurityException e) {
            // Without the permission only the stack trace is printed, and the values keep whatever
            // they held.
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // For example, longitude 116.0 becomes "116.0"; null gives "" for both values.
        longitude = location == null ? "" : "" + location.getLongitude();
        latitude = location == null ? "" : "" + location.getLatitude();
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        // Only longitude is checked, since both values are always set together; gives e.g.
        // "116.0,39.9".
        return longitude.isEmpty() ? "" : longitude + "," + latitude;
    }
}
