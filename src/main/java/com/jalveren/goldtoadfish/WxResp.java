/*
 * Finishes a WeChat login that WxLoginCtrl.loginByChannel started. That call stores the activity
 * and callback, and reqBilling takes them back. It URL-encodes the whole argData JSON into one
 * form value, posts it to the platform api, and passes the reply to the stored callback. Because
 * takeCallback clears the stored callback, a second reply for the same login finds nothing and
 * stops early.
 */
package com.jalveren.goldtoadfish;

import android.app.Activity;
import android.util.Log;

import com.jalveren.module.wxlogin.WxLoginCtrl;
import com.jalveren.platform.config.UrlConfig;
import com.jalveren.platform.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Posts the WeChat auth code to the platform server (service wechatLogin) and hands the reply
 * to the callback of the WeChat login in progress.
 */
public class WxResp {

    private static final String TAG = "pu_WxResp";

    private static WxResp instance = null;

    private WxResp() {
    }

    /**
     * Synchronized, so two threads racing on the first call cannot create two instances.
     */
    public synchronized static WxResp getInstance() {
        if (instance == null) {
            instance = new WxResp();
        }
        return instance;
    }

    /**
     * @param channelId the login channel
     * @param argData   JSON {appId, code}
     */
    public void reqBilling(String channelId, String argData) {
        Log.w(TAG, "reqBilling: channelId->" + channelId + " argData->" + argData);

        WxLoginCtrl ctrl = WxLoginCtrl.getInstance();
        // Taking the callback clears it in WxLoginCtrl, so each login's callback fires at most
        // once. A call with no login pending returns here.
        final HttpUtil.Callback callback = ctrl.takeCallback();
        if (callback == null) {
            Log.w(TAG, "reqBilling: no WeChat login is waiting");
            return;
        }
        // Never null past the check above, because loginByChannel stores the activity and the
        // callback together.
        Activity activity = ctrl.getActivity();

        String dataInfo;
        try {
            dataInfo = URLEncoder.encode(argData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A failure is reported as code 1, the same code the not-installed case in WxLoginCtrl
            // uses.
            callback.onResult(1, e.toString());
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("service", "wechatLogin");
        params.put("channelId", channelId);
        params.put("dataInfo", dataInfo);

        HttpUtil.post(UrlConfig.getBaseConfigUrl(activity), params, new HttpUtil.Callback() {
            @Override
            public void onResult(int code, String msg) {
                Log.w(TAG, "reqBilling onResult: code->" + code + " msg->" + msg);
                // Both the transport code and the raw reply text are forwarded unchanged, so the
                // login callback must parse the reply itself.
                callback.onResult(code, msg);
            }
        });
    }
}
