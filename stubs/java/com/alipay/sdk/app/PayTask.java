// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask). No payment can happen here:
// payV2 answers unpaid (resultStatus 6001) unless a test has called setNextPaidForTest first.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTask";

    // set only by a test; consumed by the next payV2
    private static boolean nextPaid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next payV2 answers paid (resultStatus 9000). */
    public static synchronized void setNextPaidForTest() {
        nextPaid = true;
    }

    /**
     * Unlike Alipay's SDK, which runs its payment flow and blocks until the user finishes, this
     * stub returns at once and ignores showLoading.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = nextPaid;
            nextPaid = false;
        }
        Map<String, String> result = new HashMap<>();
        if (paid) {
            Map<String, String> order = parseOrder(orderInfo);
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("app_id", order.get("app_id"));
            response.put("out_trade_no", order.get("out_trade_no"));
            response.put("total_amount", order.get("total_amount"));
            JSONObject body = new JSONObject();
            body.put("alipay_trade_app_pay_response", response);
            // The sign is copied from the order, whereas Alipay signs the response itself.
            body.put("sign", order.get("sign"));
            result.put("resultStatus", "9000");
            result.put("result", body.toJSONString());
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "unpaid");
        }
        Log.i(TAG, "payV2: activity=" + activity + ", orderInfo=" + orderInfo + " -> " + result);
        return result;
    }

    private static Map<String, String> parseOrder(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        for (String part : orderInfo.split("&")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            try {
                order.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                order.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return order;
    }
}
