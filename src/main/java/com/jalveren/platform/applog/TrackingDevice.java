/*
 * Sends device-tracking events and crash reports to the tracking endpoint as form parameters
 * through HttpUtil.post, and reports the reply through a callback. Device events are deduplicated
 * by tag in a static in-memory list, so a tag already in the list is not sent again. The
 * IApiCallback overload adapts to the FYSDK.Callback overload and splits the result by its code.
 * Crash reporting reads the locally stored crash log, trims it and uploads it, touching the local
 * file only when the server answers with code 0.
 */
package com.jalveren.platform.applog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.platform.config.UrlConfig;
import com.jalveren.platform.model.ResultBase;
import com.jalveren.platform.sdk.FYSDK;
import com.jalveren.platform.util.DeviceUtil;
import com.jalveren.platform.util.HttpUtil;
import com.jalveren.platform.util.PUHWDeviceUtils;
import com.jalveren.platform.util.PkgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上报设备信息
 */
public class TrackingDevice {
    public final static String TAG = "pu_TrackingDevice";

    /**
     * Tags already reported in this process; entries are only ever added, so the list grows with
     * each distinct tag.
     */
    private static List<String> tagArr = new ArrayList<>();
    public final static String baseConfigBefore = "baseConfigBefore";
    public final static String baseConfigAfterSuccess = "baseConfigAfterSuccess";
    public final static String baseConfigAfterFail = "baseConfigAfterFail";
    public final static String loginBefore = "loginBefore";
    public final static String loginAfterSuccess = "loginAfterSuccess";
    public final static String weixinLoginSuccess = "weixinLoginSuccess";

    public static String weixinLoginFailCode = ""; // 微信登录错误code
    public static String loginAfterFailCode = "";///微信登录、qq登录回调返回的状态码

    /**
     * These are concatenated once when the class loads, so later assignments to the code fields do
     * not change these tag strings.
     */
    public static String weixinLoginFail = "weixinLoginFail" + weixinLoginFailCode; // 微信登录失败
    public static String qqLoginFail = "qqLoginFail" + weixinLoginFailCode; // QQ登录失败
    public static String loginAfterFail = "loginAfterFail" + loginAfterFailCode; //微信登录、qq登录回调

    public static String loginThirdInit = "loginThirdInit"; //渠道初始化
    public static String loginGuiSuccess = "loginGuiSuccess";// SDK登录
    public static String loginThirdAfterFail = "loginThirdAfter"; // 渠道初登录失败
    public static String loginThirdAfterCancle = "loginThirdAfterCancle"; // 渠道初登录取消
    public static String loginThirdAfterCrash = "loginThirdAfterCrash"; // 渠道初登录逻辑错误


    /**
     * Success and failure interface used by the first trackingDeviceAPI overload; onFailure always
     * receives a null throwable from that adapter.
     */
    public interface IApiCallback {
        void onSuccess(JSONObject resp);

        void onFailure(Throwable error, String content);
    }

    /**
     * The same tracking for callers that take the reply as success or failure.
     */
    public static void trackingDeviceAPI(Activity context, String tag, String gameUserId, String channelId, IApiCallback callback) {
        // Code 0 sends the parsed reply data to onSuccess, and any other code sends a null
        // throwable and the result's string form to onFailure.
        trackingDeviceAPI(context, tag, gameUserId, channelId, result -> {
            if (result.getCode() == 0) callback.onSuccess(result.getData());
            else callback.onFailure(null, result.toString());
        });
    }

    /***
     * 上报设备统计事件，同一tag只上报一次
     */
    public static void trackingDeviceAPI(Activity context, String tag, String gameUserId, String channelId, FYSDK.Callback callback) {
        String endpoint = UrlConfig.getTrackingUrl(context);
        // The tag is recorded before the upload starts, so a repeat call is skipped even if the
        // first upload fails or never answers.
        if (isRepeatStatistic(tag)) return;// 去不同、防重
        tagArr.add(tag);
        Log.w("pu_BaseWXEntryActivity", "trackingDeviceAPI  tag===" + tag);

        uploadTracking(context, tag, gameUserId, channelId, callback, endpoint);
    }

    private static void uploadTracking(Activity context, String tag, String gameUserId, String channelId, FYSDK.Callback callback, String endpoint) {
        try {
            // An exception while gathering these values or starting the post is printed and
            // swallowed, and in that case the callback is not called.
            String gameSource = String.valueOf(PkgUtils.getAppMetaDataInt(context, "JALVEREN_CHANNEL_SRC_KEY"));
            String jalverenAppId = PUHWDeviceUtils.getMetaData(context, "JALVEREN_PHONEUAPPID_KEY");

            final Map<String, String> params = new HashMap<>();
            params.put("service", "tracking");
            params.put("categroy", "device");
            params.put("gameId", "1");
            params.put("sourceId", gameSource);
            params.put("channelId", channelId);
            params.put("jalverenAppId", jalverenAppId);
            params.put("tag", tag);
            params.put("userId", gameUserId);
            params.put("data", Build.BRAND + " " + Build.MODEL);
            params.put("imei", DeviceUtil.getDeviceId(context));
            params.put("mobileTime", String.valueOf(System.currentTimeMillis()));
            params.put("gameVersion", PUHWDeviceUtils.getVersionName(context.getApplicationContext()));
            HttpUtil.post(endpoint, params, new HttpUtil.Callback() {
                @Override
                public void onResult(int code, String data) {
                    // A reply with code 0 is parsed as JSON; for any other code the body is
                    // dropped and an empty object is passed with the same code.
                    callback.onResult(new ResultBase(code, code == 0 ? JSONObject.parseObject(data) : new JSONObject()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 监控-记录错误日志
     */
    public static void trackingCrashAPI(final Context context, final FYSDK.Callback callback) {

        Log.i(TAG, "trackingCrashAPI start");
        String endpoint = UrlConfig.getTrackingUrl(context);

        try {
            // As with device tracking, an exception in this block is printed and the callback is
            // not called.
            String gameSource = String.valueOf(PkgUtils.getAppMetaDataInt(context, "JALVEREN_CHANNEL_SRC_KEY"));
            String jalverenAppId = PUHWDeviceUtils.getMetaData(context, "JALVEREN_PHONEUAPPID_KEY");
            //获取app应用本地目录下的异常信息
            String crashInfo = AppFileManager.readFromInternalMemoryFile(context);
            // Only the first 4096 characters are sent, so a 10000-character log is cut to
            // characters 0 through 4095; a null log passes through unchanged.
            if (crashInfo != null && crashInfo.length() > 4096) {// 限制长度
                Log.d(TAG, "trackingCrashAPI carshInfo.length()= " + crashInfo.length());
                crashInfo = crashInfo.substring(0, 4096);
            }
            Map<String, String> params = new HashMap<>();
            params.put("service", "tracking");
            params.put("categroy", "crash");
            params.put("gameId", "1");
            params.put("sourceId", gameSource);
            params.put("channelId", "0");
            params.put("jalverenAppId", jalverenAppId);
            params.put("imei", DeviceUtil.getDeviceId(context));
            params.put("type", "crash");
            params.put("mobileBrand", Build.MANUFACTURER);
            params.put("mobileMode", Build.MODEL);
            params.put("systemVersion", Build.VERSION.RELEASE);
            params.put("apkVersion", PUHWDeviceUtils.getVersionName(context));
            params.put("sdkVersion", PUHWDeviceUtils.getVersionName(context));
            params.put("abis", PUHWDeviceUtils.getCPUAbis());
            params.put("carshInfo", crashInfo);
            Log.i(TAG, "trackingCrashAPI params= " + params.toString());
            HttpUtil.post(endpoint, params, new HttpUtil.Callback() {
                @Override
                public void onResult(int code, String data) {
                    Log.w(TAG, "trackingCrashAPI onResult: code->" + code + ",msg->" + data);
                    // On code 0 the AppFileManager call inside the next log message runs, so
                    // removing that Log line would also remove the call; the body is then parsed
                    // as JSON.
                    if (code == 0) {
                        //文件删除
                        Log.w(TAG, "本地日志删除---->" + AppFileManager.isFileDeletedInnerMemory(context));
                        JSONObject jsonObject = JSONObject.parseObject(data);
                        callback.onResult(new ResultBase(code, jsonObject));
                    } else {// code != 0
                        Log.w(TAG, "服务器获取数据失败---->" + data);
                        // Failures are always reported with code 1, whatever code the helper gave,
                        // with the raw reply under errorMsg and the local log file left in place.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorMsg", data);
                        callback.onResult(new ResultBase(1, jsonObject));
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan with equals, so the cost grows with the number of distinct tags already sent.
     */
    private static boolean isRepeatStatistic(String tag) {
        for (int i = 0; i < tagArr.size(); i++) {
            if (tagArr.get(i).equals(tag)) return true;
        }
        return false;
    }

}
