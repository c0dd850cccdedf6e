/*
 * HttpReqWrapper calls exactly one of these per POST, chosen by reply code 0.
 */
package com.jalveren.platform.util;

/**
 * Listener of HttpReqWrapper.httpPostRequest.
 */
public interface HttpReqListenerBase {
    void onTaskComplete(String response);

    void onTaskError(String message);
}
