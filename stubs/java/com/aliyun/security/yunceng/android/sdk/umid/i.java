// Stand-in for the YunCeng SDK's network info (umid.i), as SessionPrefix reads it:
// a() active network type name, b() network operator name, c() Wi-Fi SSID ("" when not on Wi-Fi).
package com.aliyun.security.yunceng.android.sdk.umid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class i {

    private String type = "";
    private String operator = "";
    private String ssid = "";

    public i(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
            if (net != null && net.getTypeName() != null) {
                type = net.getTypeName();
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getNetworkOperatorName() != null) {
                operator = tm.getNetworkOperatorName();
            }
            if (net != null && net.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
                String s = wifi == null ? null : wifi.getSSID();
                if (s != null && !s.equals(WifiManager.UNKNOWN_SSID)) {
                    ssid = s.replace("\"", "");
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public String a() {
        return type;
    }

    public String b() {
        return operator;
    }

    public String c() {
        return ssid;
    }
}
