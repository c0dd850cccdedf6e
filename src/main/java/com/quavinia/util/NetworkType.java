/*
 * Names the active network for the event parameters, or returns null when no network is active.
 */
package com.quavinia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkType {
    public static String getNetworkType(Context context) {
        String netType = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            netType = networkInfo.getTypeName();
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    // For Wi-Fi the system type name is used, with "wifi" as the fallback if that
                    // name is null.
                    return netType == null ? "wifi" : netType;
                case ConnectivityManager.TYPE_MOBILE:
                    if (networkInfo.getExtraInfo() != null) {
                        // For mobile data the lower-cased extra info, when present, replaces the
                        // type name.
                        netType = networkInfo.getExtraInfo().toLowerCase();
                    }
                    return netType == null ? "mobile" : netType;
                default:
                    // Other types reach the final return with the lower-cased extra info if
                    // present, otherwise the type name, which may be null.
                    if (networkInfo.getExtraInfo() != null) {
                        netType =  networkInfo.getExtraInfo().toLowerCase();
                    }
                    break;
            }
        }
        return netType;
    }
}
