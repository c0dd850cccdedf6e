package com.quavinia.util;

import android.util.Log;

import com.quavinia.sdk.Config;

public class Utils {

	private static final String TAG = "quavinia";

	/**
	 * Logs only when Config.debugEnabled is set.
	 */
	public static void log(String msg) {
		if (Config.debugEnabled) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * The app id meta-data value as text. The manifest may hand it over as an Integer or, when
	 * written with a decimal point, as a Float; a number is written without its decimal part
	 * (3001.0 gives "3001"). Text is kept as it is, and a missing value gives "".
	 */
	public static String formatAppId(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof Number) {
			return String.valueOf(((Number) o).longValue());
		}
		return o.toString();
	}
}
