package com.jalveren.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the package's version and manifest meta-data.
 */
public class PkgUtils {

    /**
     * The int meta-data under key, 0 when it is absent or cannot be read (e.g. a null context).
     */
    public static int getAppMetaDataInt(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? 0 : metaData.getInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * versionName, null when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * versionCode, 0 when the package cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The channel declared in the manifest meta-data under key, as text (null when absent).
     */
    public static String getAppChannel(Context context, String key) {
        return PUHWDeviceUtils.getMetaData(context, key);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
