/*
 * Receives each request's outcome, keyed by the event type it was sent with.
 */
package com.quavinia.util;

public interface EventCallback {
    void onResult(String eventType, Object result);
    void onError(String eventType, int error);
}
