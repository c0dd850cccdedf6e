/*
 * Turns IAppPay result codes into ResultBase objects for the caller's FYSDK callback. Success
 * becomes status 0, and cancel or failure becomes 1, each with a short msg.
 */
package com.jalveren.module.iapppay;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.jalveren.platform.model.ResultBase;
import com.jalveren.platform.sdk.FYSDK;

class IpayPayResultCallback implements IPayResultCallback {
    final IpayCtrlUtil util;
    final FYSDK.Callback callback;

    IpayPayResultCallback(IpayCtrlUtil util,FYSDK.Callback callback) {
        this.util = util;
        this.callback=callback;
    }

    @Override
    public void onPayResult(int resultCode, String signValue, String resultInfo) {
        Log.w(IpayCtrlUtil.TAG, "resultCode:" + resultCode + ",signvalue:" + signValue + ",resultInfo:" + resultInfo);
        String msg = "";
        JSONObject result=new JSONObject();
        // Codes other than 0, 2 and 3 fall into the default case, so the caller receives no result
        // for them.
        switch (resultCode) {
            case 0: // 支付成功
                msg = "pay success";
                result.put("msg",msg);
                callback.onResult(new ResultBase(0,result));
                break;
            case 2: // 支付取消
                msg = "pay cancel";
                result.put("msg",msg);
                callback.onResult(new ResultBase(1,result));
                break;
            case 3: // 支付失败
                msg = "pay fail";
                result.put("msg",msg);
                callback.onResult(new ResultBase(1,result));
                break;
            default:
                break;
        }
    }
}
