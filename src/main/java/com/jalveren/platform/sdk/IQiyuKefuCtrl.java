/*
 * Operations that FYQYKeFuManager forwards to a registered customer-service implementation; three
 * of the four take the activity to act on.
 */
package com.jalveren.platform.sdk;

import android.app.Activity;

public interface IQiyuKefuCtrl {
    void initSDK(Activity activity);
    void initQYService(Activity activity);
    void setUserInfo(Activity activity, String userInfo);
    void logout();
}
