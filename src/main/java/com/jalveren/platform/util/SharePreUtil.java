package com.jalveren.platform.util;

import android.content.Context;

/**
 * Strings in the "fy_share_pre" SharedPreferences file.
 */
public class SharePreUtil {
    private static final String FILE_NAME = "fy_share_pre";

    /**
     * A null value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
