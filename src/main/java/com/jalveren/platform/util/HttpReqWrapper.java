package com.jalveren.platform.util;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Adapts HttpUtil's client to the HttpReq.Callback and HttpReqListenerBase listeners.
 * The last argument of each request, showLog, logs the url and the answer.
 */
public class HttpReqWrapper {
    private static final String TAG = "pu_HttpReqWrapper";
    private static final HttpReqWrapper instance = new HttpReqWrapper();

    private HttpReqWrapper() {
    }

    public static HttpReqWrapper getInstance() {
        return instance;
    }

    /**
     * GET with params as the query string.
     */
    public void httpGetRequest(Context context, final String url, Map<String, String> params, final HttpReq.Callback callback, final boolean showLog) {
        callback.onStart();
        HttpUtil.request("GET", url, params, (code, msg) -> {
            if (showLog) Log.i(TAG, "GET " + url + " -> code=" + code + ", msg=" + msg);
            if (code == 0) {
                callback.onSuccess(msg);
            } else {
                callback.onFail(code, msg);
            }
            callback.onFinish();
        });
    }

    /**
     * Form POST.
     */
    public void httpPostRequest(Context context, final String url, Map<String, String> params, final HttpReqListenerBase listener, final boolean showLog) {
        HttpUtil.request("POST", url, params, (code, msg) -> {
            if (showLog) Log.i(TAG, "POST " + url + " -> code=" + code + ", msg=" + msg);
            if (code == 0) {
                listener.onTaskComplete(msg);
            } else {
                listener.onTaskError(msg);
            }
        });
    }
}
