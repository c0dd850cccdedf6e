/*
 * Static helpers that read telephony, Wi-Fi and settings identifiers for the event parameters.
 */
package com.quavinia.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	/**
	 * Created by whichever of getImei or getOperatorName runs first, then reused.
	 */
	static TelephonyManager telephonyManager;
	public static String deviceId, subscriberId;

	public static String getImei(Context context) {
		if (telephonyManager == null)
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
		// Each call also refreshes the public static subscriberId field as a side effect.
		subscriberId = telephonyManager.getSubscriberId();
		return deviceId;
	}

	public static String getOperatorName(Context context) {
		if (telephonyManager == null)
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimOperatorName();
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Returns null when there is no Wi-Fi service or no connection info.
		if (wifiMgr == null) {
			return null;
		}
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (wifiInfo == null) {
			return null;
		}
		return wifiInfo.getMacAddress();
	}

	public static String getAndroidId(Context context) {
		String androidId = Settings.System.getString(
				context.getContentResolver(), "android_id");
		if (androidId != null) {
			return androidId;
		} else {
			// A missing value is reported as the literal text "unknow", never null.
			return "unknow";
		}
	}

}
