/*
 * Gathers app, device and location details into one static map and returns it as JSON from
 * getNativeInfo. Most entries are computed once and kept in the map for the life of the process.
 * imei is refreshed on every call, and location is refreshed whenever ConfigUtils holds a
 * location. The other public getters read package metadata, build fields, system properties or the
 * connectivity service, and can also be called on their own.
 */
package com.jalveren.platform.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalveren.platform.activity.FYActivity;
import com.jalveren.platform.model.GlobalLocBean;
import com.jalveren.platform.util.ConfigUtils;
import com.jalveren.platform.util.DeviceUtil;
import com.jalveren.platform.util.PkgUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SdkManager {

    public final static String TAG = "pu_SdkManager";

    /**
     * Cache shared by all calls to getNativeInfo; entries stay until the process ends.
     */
    private static Map<String, Object> infoMap = new HashMap<>();

    public static String getNativeInfo() {
        if (infoMap == null)
            infoMap = new HashMap<>();
        // Entries are filled only when absent, so a getter that returned null, such as getAppName
        // after a failure, is tried again on the next call.
        if (infoMap.get("versionString") == null)
            infoMap.put("versionString", getVersionString());
        // versionCode is the version name up to its last dot, so "1.2.3" becomes "1.2". A name
        // with no dot makes lastIndexOf return -1, and substring throws.
        if (infoMap.get("versionCode") == null)
            infoMap.put("versionCode", getVersionString().substring(0, getVersionString().lastIndexOf('.')));
        if (infoMap.get("source") == null)
            infoMap.put("source", getSource());
        // Unlike the cached entries, the device id is read again on every call.
        infoMap.put("imei", getIMEI());
        // getLocation() never returns null. Once a location is stored it is re-read on every call,
        // so a location stored after the first call is reported.
        if (infoMap.get("location") == null || ConfigUtils.globalLocBean != null) {
            Log.w(TAG, "getNativeInfo: getLocation->" + getLocation());
            infoMap.put("location", getLocation());
        }
        if (infoMap.get("paySource") == null)
            infoMap.put("paySource", getPaySource());
        if (infoMap.get("ua") == null) {
            infoMap.put("ua", getUA());
        }
        if (infoMap.get("appName") == null) {
            infoMap.put("appName", getAppName(FYActivity.getThiz()));
        }
        if (infoMap.get("mobileMode") == null) {
            infoMap.put("mobileMode", getSystemModel());
        }
        if (infoMap.get("systemVersion") == null) {
            infoMap.put("systemVersion", getSystemVersion());
        }

        Log.w(TAG, "mobileMode=" + getSystemModel());
        Log.w(TAG, "systemVersion" + getSystemVersion());
        Log.w(TAG, infoMap.toString());

        return JSON.toJSONString(infoMap);
    }

    public static String getUA() {
        // The runtime supplies this property; when it is unset, the "ua" entry stays null and is
        // retried on the next call.
        String userAgent = System.getProperty("http.agent");
        Log.w(TAG, "ua= " + userAgent);
        return userAgent;
    }

    public synchronized static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // This is the label's resource id. An app whose label is not a resource has id 0, so
            // getString throws, and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getVersionString() {
        return PkgUtils.getAppVersionName(Cocos2dxHelper.getActivity());
    }

    public static String getPaySource() {
        // The integer meta-data value is returned as text, for example 5 becomes "5".
        return String.valueOf(PkgUtils.getAppMetaDataInt(Cocos2dxHelper.getActivity(),
                "JALVEREN_PAY_SRC_KEY"));
    }

    public static String getVersionCode() {
        return String.valueOf(PkgUtils.getAppVersionCode(Cocos2dxHelper.getActivity()));
    }

    public static String getSource() {
        return String.valueOf(PkgUtils.getAppChannel(Cocos2dxHelper.getActivity(),
                "JALVEREN_CHANNEL_SRC_KEY"));
    }

    public static String getIMEI() {
        return DeviceUtil.getDeviceId(Cocos2dxHelper.getActivity());
    }

    public static Map<String, Object> getLocation() {
        // The map always has the same four keys, with zeros and empty strings when no location is
        // stored.
        Map<String, Object> location = new HashMap<>();
        try {
            double latitude = 0;
            double longtitude = 0;
            String province = "";
            String city = "";

            GlobalLocBean globalLocBean = ConfigUtils.globalLocBean;
            if (globalLocBean != null) {
                Log.w(TAG, "getLocation: " + ConfigUtils.globalLocBean.toString());
                latitude = ConfigUtils.globalLocBean.getLatitude();
                longtitude = ConfigUtils.globalLocBean.getLongitude();
                province = ConfigUtils.globalLocBean.getProvince();
                city = ConfigUtils.globalLocBean.getCity();
            }
            location.put("latitude", latitude);
            location.put("longtitude", longtitude);
            location.put("province", province);
            location.put("city", city);
        } catch (Exception e) {
            // If reading the location bean throws, the returned map is empty, because the puts
            // come after the reads.
            e.printStackTrace();
            Log.w(TAG, "getLocation: err->" + e.toString());
        }
        return location;
    }

    /**
     * Used only by getNetworkType, so that it does not touch a missing or finishing activity.
     */
    private static boolean isActivityValid() {
        boolean isValid = (FYActivity.getThiz() != null && !FYActivity.getThiz().isFinishing());
        if (!isValid) {
            Log.e(TAG, "Cocos2dActivity is null");
        }
        return isValid;
    }

    /**
     * @return 0, 无网络; 1, WIFI; 2, 移动网络; 3, 其他网络
     */
    public static int getNetworkType() {
        // An unusable activity reports 0, the same code as no network.
        if (!isActivityValid()) {
            return 0;
        }

        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) FYActivity.getThiz().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return netType;
        }

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType;
        }

        // Mobile maps to 2 and Wi-Fi to 1. Any other connected type, for example Ethernet, maps to
        // 3.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            netType = 2;
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else {
            netType = 3;
        }
        return netType;
    }

    public static String getSystemModel() {
        // Device model name from the build properties.
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        // User-visible Android release string, for example "13".
        return Build.VERSION.RELEASE;
    }
}
