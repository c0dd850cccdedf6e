/*
 * Supplies the device identifier that the base-config request sends as imei.
 */
package com.jalveren.platform.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class DeviceUtil {
    private static final String TAG = "pu_DeviceUtil";

    /**
     * The telephony device id when it can be read, else ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this throws SecurityException, which is only logged,
            // and the code falls through to ANDROID_ID.
            if (tm != null) deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            Log.w(TAG, "getDeviceId: " + e.getMessage());
        }
        // Both null and an empty id count as unreadable.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Can still be null when the ANDROID_ID setting is absent.
        return deviceId;
    }
}
