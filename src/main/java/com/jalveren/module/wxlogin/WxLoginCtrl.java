package com.jalveren.module.wxlogin;

import android.app.Activity;
import android.util.Log;

import com.jalveren.platform.util.HttpUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Starts WeChat's auth request. The activity and callback of the login in progress are kept
 * until WxResp posts the code that WXEntryActivity receives and hands the server's reply on.
 */
public class WxLoginCtrl {

    private static final String TAG = "pu_WxLoginCtrl";

    private static WxLoginCtrl instance = null;

    private Activity activity;
    private HttpUtil.Callback callback;

    private WxLoginCtrl() {
    }

    public synchronized static WxLoginCtrl getInstance() {
        if (instance == null) {
            instance = new WxLoginCtrl();
        }
        return instance;
    }

    public void loginByChannel(Activity activity, String appId, HttpUtil.Callback callback) {
        Log.w(TAG, "loginByChannel: appId->" + appId);

        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);

        if (!api.isWXAppInstalled()) {
            Log.e(TAG, "没有安装微信");
            callback.onResult(1, "WeChat is not installed");
            return;
        }

        this.activity = activity;
        this.callback = callback;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        boolean sent = api.sendReq(req);
        Log.w(TAG, "loginByChannel: sendReq->" + sent);
    }

    /**
     * The activity of the login in progress (null when none was started).
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Hands over the callback of the login in progress and clears it, so one reply reaches it
     * once. Null when no login is waiting.
     */
    public HttpUtil.Callback takeCallback() {
        HttpUtil.Callback pending = callback;
        callback = null;
        return pending;
    }
}
