package com.jalveren.platform.config;

import android.content.Context;

public class ConstantsChannelId {
    private static final String CHANNEL_ACCOUNT = "10000";
    private static final String CHANNEL_WECHAT = "10001";

    /**
     * Login mode 4 (WeChat) is channel "10001", as the WeChat login path sends; the account modes
     * (0 to 3 and any other) are channel "10000".
     */
    public static String getChannelIdFromLoginType(Context context, String loginMode) {
        return "4".equals(loginMode) ? CHANNEL_WECHAT : CHANNEL_ACCOUNT;
    }
}
