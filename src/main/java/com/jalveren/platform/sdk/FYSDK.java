package com.jalveren.platform.sdk;

import com.jalveren.platform.model.ResultBase;

/**
 * Callback type through which the channel adapter answers each SDK call.
 */
public interface FYSDK {
    interface Callback {
        void onResult(ResultBase result);
    }
}
