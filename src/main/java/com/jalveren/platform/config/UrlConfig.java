package com.jalveren.platform.config;

import android.content.Context;

import com.jalveren.platform.util.PUHWDeviceUtils;

/**
 * Platform server addresses.
 */
public class UrlConfig {
    private static final String BASE_CONFIG_URL = "http://api.gamesdk.example/platform/api";
    private static final String TRACKING_URL = "http://log.gamesdk.example/platform/tracking";

    /**
     * The platform api (baseConfig, loginN, ...), chosen by the form param "service".
     */
    public static String getBaseConfigUrl(Context context) {
        return BASE_CONFIG_URL;
    }

    public static String getTrackingUrl(Context context) {
        return TRACKING_URL;
    }

    /**
     * Meta-data JALVEREN_NET_TYPE as text ("0" = the internal test net; "null" when absent).
     */
    public static String getNetType(Context context) {
        return String.valueOf(PUHWDeviceUtils.getMetaData(context, "JALVEREN_NET_TYPE"));
    }
}
