/*
 * Builds a route URI for each map app, with names passed through Uri.encode and coordinates
 * written as plain doubles, and starts it as an ACTION_VIEW intent.
 */
package com.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Starts a map app's driving route to (lat, lng, toName); an empty fromName starts from here. */
public class MapHelper {

    public static void openGaoDeMap(Context context, String appName, String fromName, double lat, double lng,
                                    String toName) {
        // Coordinates are concatenated as Java prints doubles: lat 39.9 and lng 116.01 give
        // dlat=39.9&dlon=116.01, but 0.0001 would appear as 1.0E-4.
        open(context, "amapuri://route/plan/?sourceApplication=" + Uri.encode(appName) + "&sname=" + Uri.encode(fromName)
                + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(toName) + "&dev=0&t=0");
    }

    public static void openBaiDuMap(Context context, String fromName, double lat, double lng, String toName) {
        // The destination is latlng:LAT,LNG with latitude first, then name; the "|" separator is
        // not encoded.
        open(context, "baidumap://map/direction?mode=driving&origin=" + Uri.encode(fromName)
                + "&destination=latlng:" + lat + "," + lng + "|name:" + Uri.encode(toName));
    }

    public static void openTenCentMap(Context context, String fromName, double lat, double lng, String toName) {
        // tocoord is also latitude first, e.g. tocoord=39.9,116.01.
        open(context, "qqmap://map/routeplan?type=drive&from=" + Uri.encode(fromName)
                + "&to=" + Uri.encode(toName) + "&tocoord=" + lat + "," + lng);
    }

    /** Without that map app the error is printed. */
    private static void open(Context context, String uri) {
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // scheme.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
