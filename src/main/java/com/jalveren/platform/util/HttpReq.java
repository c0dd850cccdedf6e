package com.jalveren.platform.util;

/**
 * Callback of HttpReqWrapper.httpGetRequest: onStart before the request, then onSuccess or onFail,
 * then onFinish.
 */
public interface HttpReq {
    interface Callback {
        void onStart();

        void onFinish();

        void onSuccess(String result);

        void onFail(int code, String errorMsg);
    }
}
