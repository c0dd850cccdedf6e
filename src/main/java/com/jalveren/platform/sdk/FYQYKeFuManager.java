/*
 * Forwards customer-service calls to an IQiyuKefuCtrl implementation kept in one static field set
 * by setEntitySdk. Each forwarding call does nothing while no implementation is registered.
 * setEntitySdk therefore has to run before initSDK, setUserInfo, logout or type 3 of initQiyu take
 * effect. Types 1 and 2 instead open FYH5QYActivity with a URL and title, which needs no
 * implementation.
 */
package com.jalveren.platform.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jalveren.platform.activity.FYActivity;
import com.jalveren.platform.activity.FYH5QYActivity;

public class FYQYKeFuManager {
    public final static String TAG = "pu_FYQYKeFuManager";

    /**
     * Replaced on every setEntitySdk call; null means forwarding is switched off.
     */
    private static IQiyuKefuCtrl instance;

    public static void setEntitySdk(IQiyuKefuCtrl adapter) {
        instance = adapter;
    }

    public static void initSDK(Activity activity) {
        if (instance != null) instance.initSDK(activity);
    }

    public static void initQiyu(int type, String url, String title) {
        switch (type) {
            // Types 1 and 2 take the same web-page path.
            case 1:
            case 2:
                // 打开网页咨询
                initWebQuestion(url, title);
                break;
            case 3:
                initQYService();
                break;
            // Any other type is only logged, so a call with type 0 does nothing.
            default:
                Log.e(TAG, "###=七鱼 参数有误");
                break;
        }
    }

    private static void initQYService() {
        if (instance != null)
            instance.initQYService(FYActivity.getThiz());
    }


    public static void setUserInfo(String userInfo) {
        if (instance != null)
            instance.setUserInfo(FYActivity.getThiz(), userInfo);
    }

    /**
     * @param url 地址
     * @param title 标题
     */
    private static void initWebQuestion(String url, String title) {
        // FYActivity.getThiz() must be non-null here.
        Intent intent = new Intent(FYActivity.getThiz(), FYH5QYActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        FYActivity.getThiz().startActivity(intent);
    }

    public static void logout() {
        if (instance != null) instance.logout();
    }

}
