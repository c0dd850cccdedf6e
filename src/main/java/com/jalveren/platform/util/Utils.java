package com.jalveren.platform.util;

import android.content.Context;

public class Utils {

    /**
     * The meta-data value under key as text, null when absent.
     */
    public static String getMetaData(Context context, String key) {
        return PUHWDeviceUtils.getMetaData(context, key);
    }
}
