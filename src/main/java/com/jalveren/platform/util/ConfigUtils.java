/*
 * Gathers the device's location and publishes it in the static globalLocBean for other code to
 * read. It only reads cached fixes from the LocationManager, GPS first and network second, and
 * never requests fresh updates. It then reverse-geocodes that point for province and city. A call
 * that finds no fix leaves any earlier globalLocBean in place; a successful call replaces it
 * whole.
 */
package com.jalveren.platform.util;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.jalveren.platform.model.GlobalLocBean;

import java.util.List;
import java.util.Locale;

public class ConfigUtils {
    private static final String TAG = "pu_ConfigUtils";

    /**
     * The device's last known location, null until initGameConfig finds one.
     */
    public static GlobalLocBean globalLocBean;

    /**
     * Stores the last known location (GPS, else network) in globalLocBean, with the province and
     * city when the Geocoder answers.
     */
    public static void initGameConfig(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return;
        Location location = null;
        // Without location permission getLastKnownLocation throws SecurityException. A throw on
        // the GPS query also skips the network query, and the method then ends at the null check
        // below instead of crashing.
        try {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "initGameConfig: no location permission");
        }
        if (location == null) {
            Log.w(TAG, "initGameConfig: no known location");
            return;
        }
        GlobalLocBean bean = new GlobalLocBean();
        bean.setLatitude(location.getLatitude());
        bean.setLongitude(location.getLongitude());
        // Without a geocoding backend isPresent is false, and province and city stay "".
        if (Geocoder.isPresent()) {
            try {
                // getFromLocation runs synchronously on the caller's thread; asking for at most
                // one result keeps only the first address.
                List<Address> addresses = new Geocoder(activity, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    if (address.getAdminArea() != null) bean.setProvince(address.getAdminArea());
                    if (address.getLocality() != null) bean.setCity(address.getLocality());
                }
            } catch (Exception e) {
                Log.w(TAG, "initGameConfig: geocoder failed " + e);
            }
        }
        // Assigned only once the bean is fully built, replacing any earlier value.
        globalLocBean = bean;
        Log.i(TAG, "initGameConfig: " + bean);
    }
}
