// Stand-in for the Qiyu customer-service SDK behind IQiyuKefuCtrl: the chat service is not available
// here, so it keeps the user info and logs init, open and logout.
package com.jalveren.platform.sdk;

import android.app.Activity;
import android.util.Log;

public class QiyuKefuStandIn implements IQiyuKefuCtrl {

    private static final String TAG = "QiyuKefu";

    private boolean inited;
    private String userInfo;

    @Override
    public void initSDK(Activity activity) {
        inited = true;
        Log.i(TAG, "initSDK: " + activity.getPackageName());
    }

    @Override
    public void initQYService(Activity activity) {
        Log.i(TAG, "open service: inited=" + inited + ", userInfo=" + userInfo);
    }

    @Override
    public void setUserInfo(Activity activity, String userInfo) {
        this.userInfo = userInfo;
        Log.i(TAG, "setUserInfo: " + userInfo);
    }

    @Override
    public void logout() {
        Log.i(TAG, "logout: userInfo=" + userInfo);
        userInfo = null;
    }
}
