/*
 * Reads the app id and the channel name from the application's manifest meta-data, using keys
 * built from SDK_NAME plus a suffix.
 */
package com.quavinia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quavinia.sdk.Config;

public class AppInfo {
    public static String getAppId(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        return Utils.formatAppId(info.metaData.get(Config.SDK_NAME + Config.APPID_SUFFIX));

    }

    public static String getChannelName(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        // Concatenating with "" turns a missing entry into the text "null" rather than a null
        // reference.
        return info.metaData.get(Config.SDK_NAME + Config.CHANNEL_SUFFIX) + "";
    }

}
