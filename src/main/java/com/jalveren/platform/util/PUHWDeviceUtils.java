package com.jalveren.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

/**
 * Device, network and manifest helpers.
 */
public class PUHWDeviceUtils {

    /**
     * The meta-data value under key as text (an int value gives its decimal text), null when
     * absent or unreadable.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null || metaData.get(key) == null) return null;
            return String.valueOf(metaData.get(key));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        return PkgUtils.getAppVersionName(context);
    }

    /**
     * The supported ABIs, most preferred first, joined by ",".
     */
    public static String getCPUAbis() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode.
     */
    public static void hideSystemBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * @return 0, 无网络; 1, WIFI; 2, 移动网络; 3, 其他网络
     */
    public static int getNetworktype(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) return 0;
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) return 0;
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) return 1;
        if (type == ConnectivityManager.TYPE_MOBILE) return 2;
        return 3;
    }

    /**
     * The SIM operator (MCC+MNC), "" when there is none.
     */
    public static String getOperator2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}
