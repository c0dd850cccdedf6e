package com.jalveren.fyplatform.jsb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalveren.platform.JalverenSDK;
import com.jalveren.platform.activity.FYActivity;
import com.jalveren.platform.applog.TrackingDevice;
import com.jalveren.platform.cache.LruJsonCache;
import com.jalveren.platform.config.UrlConfig;
import com.jalveren.platform.model.ResultBase;
import com.jalveren.platform.sdk.FYSDK;
import com.jalveren.platform.util.DeviceUtil;
import com.jalveren.platform.util.HttpUtil;
import com.jalveren.platform.util.PUHWDeviceUtils;
import com.jalveren.platform.util.PkgUtils;
import com.selletia.sdk.impl.JalverenSDKImpl;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point between JS and the channel adapter. JS calls the SDK methods by name, the activity
 * forwards its lifecycle hooks, and each result goes back to JS through callJs.
 */
public class JavascriptJavaBridge {
    private static final String TAG = "pu_JavascriptJavaBridge";

    private static final JalverenSDK sdk = new JalverenSDKImpl();

    public static void onApplicationCreate(Application application) {
        sdk.onApplicationCreate(application);
    }

    /**
     * Calls the adapter's method of that name with the running activity. Its result is handed to JS
     * under the same name.
     */
    public static void invokeSDKMethod(final String methodName, String argData) {
        Log.i(TAG, "invokeSDKMethod: " + methodName);
        invoke(methodName, new Class<?>[]{Activity.class, String.class, FYSDK.Callback.class},
                FYActivity.getThiz(), argData, (FYSDK.Callback) result -> callJs(methodName, buildResult(result)));
    }

    public static void invokeSDKLifeMethod(String methodName, String argData) {
        if ("onConfigurationChanged".equals(methodName)) {
            sdk.onConfigurationChanged(FYActivity.getThiz().getResources().getConfiguration());
        } else {
            invoke(methodName, new Class<?>[]{Activity.class, String.class}, FYActivity.getThiz(), argData);
        }
    }

    public static void invokeSDKLifeMethod(String methodName, String argData, Intent intent) {
        invoke(methodName, new Class<?>[]{Activity.class, String.class, Intent.class}, FYActivity.getThiz(), argData, intent);
    }

    public static void invokeSDKLifeMethod(String methodName, int requestCode, String[] permissions, int[] grantResults) {
        invoke(methodName, new Class<?>[]{Activity.class, int.class, String[].class, int[].class},
                FYActivity.getThiz(), requestCode, permissions, grantResults);
    }

    /**
     * Calls the adapter's method with these parameter types; a failure is only logged.
     */
    private static void invoke(String methodName, Class<?>[] types, Object... args) {
        try {
            JalverenSDK.class.getMethod(methodName, types).invoke(sdk, args);
        } catch (Exception e) {
            Log.w(TAG, methodName + " failed", e);
        }
    }

    /**
     * Fetches the platform's base config, keeps its reply text under "baseConfig" for the name check,
     * and tracks the outcome.
     */
    public static void baseConfigAPI(final Activity activity, final TrackingDevice.IApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("service", "baseConfig");
        params.put("sourceId", String.valueOf(PkgUtils.getAppMetaDataInt(activity, "JALVEREN_CHANNEL_SRC_KEY")));
        params.put("jalverenAppId", PUHWDeviceUtils.getMetaData(activity, "JALVEREN_PHONEUAPPID_KEY"));
        params.put("version", PUHWDeviceUtils.getVersionName(activity.getApplicationContext()));
        params.put("imei", DeviceUtil.getDeviceId(activity));
        HttpUtil.post(UrlConfig.getBaseConfigUrl(activity), params, new HttpUtil.Callback() {
            @Override
            public void onResult(int code, String msg) {
                Log.i(TAG, "baseConfigAPI onResult: code->" + code);
                if (code == 0) {
                    LruJsonCache.getInstance().putJsonToMemCache("baseConfig", msg);
                    TrackingDevice.trackingDeviceAPI(activity, TrackingDevice.baseConfigAfterSuccess, "", "", result -> { });
                    callback.onSuccess(JSON.parseObject(msg));
                } else {
                    TrackingDevice.trackingDeviceAPI(activity, TrackingDevice.baseConfigAfterFail, "", "", result -> { });
                    callback.onFailure(null, msg);
                }
            }
        });
    }

    /**
     * Evaluates INTERNAL_DISPATCHER_callSDK&lt;Method&gt;('result') on the GL thread, the form
     * FYActivity uses for the cropped image.
     */
    public static void callJs(String methodName, String result) {
        final String script = "INTERNAL_DISPATCHER_callSDK" + Character.toUpperCase(methodName.charAt(0))
                + methodName.substring(1) + "('" + result + "')";
        FYActivity.getThiz().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static String buildResult(ResultBase result) {
        return result.toString();
    }
}
