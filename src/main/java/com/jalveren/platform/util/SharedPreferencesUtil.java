package com.jalveren.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the "fy_share_data" SharedPreferences file.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "fy_share_data";

    /**
     * Stores String, Integer, Boolean, Float and Long by their type; any other value as its text.
     */
    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
