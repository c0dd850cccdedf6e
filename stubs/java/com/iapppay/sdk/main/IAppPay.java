// Stand-in for the IAppPay billing SDK (com.iapppay.sdk.main.IAppPay). No payment can happen here:
// startPay answers unpaid (result 3) unless a test has called setNextResultForTest first.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iapppay.interfaces.callback.IPayResultCallback;

import java.net.URLDecoder;

public class IAppPay {

    private static final String TAG = "IAppPay";

    private static String appId;
    // set only by a test; consumed by the next startPay
    private static Integer nextResult;

    public static void init(Activity activity, int screenType, String appId) {
        IAppPay.appId = appId;
        Log.i(TAG, "init: appId=" + appId + ", screenType=" + screenType);
    }

    /** Test hook: the next startPay answers with this result code (0 = paid). */
    public static synchronized void setNextResultForTest(int resultCode) {
        nextResult = resultCode;
    }

    /**
     * Unlike the IAppPay SDK, which shows its payment screen, this stub opens nothing, ignores
     * activity and posts the result to the main looper right away.
     */
    public static void startPay(Activity activity, String transData, final IPayResultCallback callback) {
        int code;
        String sign = null;
        String info;
        synchronized (IAppPay.class) {
            code = nextResult != null ? nextResult : 3;
            nextResult = null;
        }
        if (appId == null) {
            code = 3;
            info = "not initialized";
        } else if (code == 0) {
            JSONObject order = parseOrder(transData);
            JSONObject paid = new JSONObject();
            paid.put("appid", order.getString("appid"));
            paid.put("cporderid", order.getString("cporderid"));
            paid.put("money", order.getDoubleValue("price"));
            paid.put("result", 0);
            sign = paid.toJSONString();
            info = "paid";
        } else {
            info = "unpaid";
        }
        Log.i(TAG, "startPay: transData=" + transData + " -> " + code + " " + info);
        final int resultCode = code;
        final String signValue = sign;
        final String resultInfo = info;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(resultCode, signValue, resultInfo);
            }
        });
    }

    // transData is "transdata=<urlencoded json>&sign=...&signtype=MD5"
    private static JSONObject parseOrder(String transData) {
        try {
            for (String part : transData.split("&")) {
                if (part.startsWith("transdata=")) {
                    return JSON.parseObject(URLDecoder.decode(part.substring(10), "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
