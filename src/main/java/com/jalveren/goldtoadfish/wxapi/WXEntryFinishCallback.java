/*
 * Finishes the given WXEntryActivity once a FYSDK tracking call reports back, whatever result it
 * carries.
 */
package com.jalveren.goldtoadfish.wxapi;

import com.jalveren.platform.model.ResultBase;
import com.jalveren.platform.sdk.FYSDK;

class WXEntryFinishCallback implements FYSDK.Callback {
    final WXEntryActivity activity;

    WXEntryFinishCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultBase result) {
        activity.finish();
    }
}
