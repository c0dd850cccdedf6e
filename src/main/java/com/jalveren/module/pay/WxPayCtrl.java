/*
 * Both pay paths share two steps. orderParams builds the same form from the order JSON sent by JS,
 * and orderUrl derives the order endpoint from that JSON's notifyUrl. Each path then posts with
 * HttpUtil and reads a reply that has two levels: the HTTP code and the server's own "code" field.
 * payByChannel reports each outcome to its callback as ResultBase code 0 or 1. h5pay has no
 * callback: any failure is only logged, and only a fully successful reply opens the page. The
 * class holds no state, so the singleton can be shared.
 */
package com.jalveren.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.jalveren.platform.model.ResultBase;
import com.jalveren.platform.sdk.FYSDK;
import com.jalveren.platform.util.HttpUtil;
import com.selletia.sdk.impl.FYH5WXPayActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * WeChat pay: an app order (wxAppOrder) paid in WeChat through PayReq, or an H5 order
 * (wxH5Order) whose page opens in FYH5WXPayActivity. The order server is the one notifyUrl names.
 */
public class WxPayCtrl {

    private static final String TAG = "pu_WxPayCtrl";

    private static WxPayCtrl instance = null;

    private WxPayCtrl() {
    }

    public synchronized static WxPayCtrl getInstance() {
        if (instance == null) {
            instance = new WxPayCtrl();
        }
        return instance;
    }

    /**
     * Code 0 means the request was handed to WeChat, not that the payment went through.
     */
    public void payByChannel(final Activity activity, String argData, final String appId, final FYSDK.Callback callback) {
        Log.d(TAG, "payByChannel start argData = " + argData);
        try {
            JSONObject jsonObject = JSON.parseObject(argData);
            HashMap<String, String> params = orderParams(jsonObject);
            params.put("appId", appId);
            // Example: notifyUrl "a/pay/notify/77" gives payId "77" and posts to
            // "a/pay/wxAppOrder".
            String reqUrl = orderUrl(jsonObject.getString("notifyUrl"), "/wxAppOrder");

            Log.d(TAG, "payByChannel reqUrl = " + reqUrl);
            Log.d(TAG, "payByChannel params = " + params.toString());
            HttpUtil.post(reqUrl, params, new HttpUtil.Callback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.d(TAG, "wx pay order: code=" + code + ", msg=" + msg);
                    // A nonzero code here is HttpUtil's failure, and its message becomes errorMsg.
                    if (code != 0) {
                        fail(callback, msg);
                        return;
                    }
                    try {
                        JSONObject reply = JSON.parseObject(msg);
                        if (reply.getIntValue("code") != 0) {
                            // The server's own msg is used when it is non-empty; otherwise a fixed
                            // text is sent.
                            fail(callback, TextUtils.isEmpty(reply.getString("msg")) ? "wx pay order" : reply.getString("msg"));
                            return;
                        }
                        JSONObject data = reply.getJSONObject("data");

                        // The WeChat app is checked only after the order reply, so this path may
                        // report WeChat missing after the server has already answered the order.
                        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
                        api.registerApp(appId);
                        JSONObject result = new JSONObject();
                        if (!api.isWXAppInstalled()) {
                            Log.e(TAG, "没有安装微信");
                            result.put("msg", "WeChat is not installed");
                            // This failure puts its text under "msg", while fail() uses
                            // "errorMsg", so JS sees a different key for this case.
                            callback.onResult(new ResultBase(1, result));
                            return;
                        }

                        PayReq req = new PayReq();
                        // The fields come from the server's data object under WeChat's lowercase
                        // key names, and the server supplies the sign. A missing key leaves that
                        // field null.
                        req.appId = data.getString("appid");
                        req.partnerId = data.getString("partnerid");
                        req.prepayId = data.getString("prepayid");
                        req.packageValue = data.getString("package");
                        req.nonceStr = data.getString("noncestr");
                        req.timeStamp = data.getString("timestamp");
                        req.sign = data.getString("sign");
                        // The result of sendReq is only logged; the callback below reports 0
                        // either way.
                        boolean sent = api.sendReq(req);
                        Log.d(TAG, "wx pay sendReq = " + sent);

                        result.put("msg", "pay request sent");
                        callback.onResult(new ResultBase(0, result));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This catches a reply that is not JSON or has no data object.
                        fail(callback, "wx pay order reply");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // This catches parse errors in argData and failures inside orderParams or orderUrl,
            // such as a missing itemPrice.
            fail(callback, "wx pay Exception");
        }
    }

    /**
     * paramsInfo is an already-parsed order JSON. Unlike the app order, no appId is added and
     * nothing is reported back to the caller.
     */
    public void h5pay(final Activity activity, JSONObject paramsInfo) {
        Log.d(TAG, "h5pay start paramsInfo = " + paramsInfo);
        try {
            HashMap<String, String> params = orderParams(paramsInfo);
            String reqUrl = orderUrl(paramsInfo.getString("notifyUrl"), "/wxH5Order");

            Log.d(TAG, "h5pay reqUrl = " + reqUrl);
            Log.d(TAG, "h5pay params = " + params.toString());
            HttpUtil.post(reqUrl, params, new HttpUtil.Callback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.d(TAG, "wx h5 order: code=" + code + ", msg=" + msg);
                    // Failures on this path stop silently after the log line above.
                    if (code != 0) {
                        return;
                    }
                    try {
                        JSONObject reply = JSON.parseObject(msg);
                        if (reply.getIntValue("code") != 0) {
                            return;
                        }
                        final String mwebUrl = reply.getJSONObject("data").getString("mweb_url");
                        // The page is opened on the UI thread, whatever thread HttpUtil uses for
                        // the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, FYH5WXPayActivity.class);
                                intent.putExtra("url", mwebUrl);
                                activity.startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * payId (the last segment of notifyUrl), orderNo, money and the Base64-decoded subject.
     */
    private HashMap<String, String> orderParams(JSONObject jsonObject) {
        // Unboxing fails when itemPrice is absent; the callers' catch blocks handle that. The
        // money text is the float's form, so 6 becomes "6.0".
        float itemPrice = jsonObject.getFloat("itemPrice");
        String orderNo = jsonObject.getString("orderNo");
        String notifyUrl = jsonObject.getString("notifyUrl");
        // The decoded bytes become a String in the platform's default charset, which is UTF-8 on
        // Android.
        String itemName = new String(Base64.decodeFast(jsonObject.getString("itemName")));
        Log.d(TAG, "itemName = " + itemName);

        String payId = "";
        // Without a slash, payId stays empty and is still sent.
        if (!TextUtils.isEmpty(notifyUrl) && notifyUrl.contains("/")) {
            payId = notifyUrl.substring(notifyUrl.lastIndexOf("/") + 1);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("payId", payId);
        params.put("orderNo", orderNo);
        params.put("money", String.valueOf(itemPrice));
        params.put("subject", itemName);
        return params;
    }

    /**
     * notifyUrl without its last two path segments, plus the order path.
     */
    private String orderUrl(String notifyUrl, String path) {
        // Returns "" when notifyUrl is empty or has no slash. With exactly one slash, as in "a/b",
        // the second lastIndexOf is -1 and substring throws; the callers' catch blocks handle
        // that.
        String reqUrl = "";
        if (!TextUtils.isEmpty(notifyUrl) && notifyUrl.contains("/")) {
            reqUrl = notifyUrl.substring(0, notifyUrl.lastIndexOf("/"));
            String host = reqUrl.substring(0, reqUrl.lastIndexOf("/"));
            reqUrl = host + path;
        }
        return reqUrl;
    }

    /**
     * Each failure path uses code 1 and an "errorMsg" key, except the not-installed case above.
     */
    private void fail(FYSDK.Callback callback, String errorMsg) {
        JSONObject object = new JSONObject();
        object.put("errorMsg", errorMsg);
        callback.onResult(new ResultBase(1, object));
    }
}
