package com.jalveren.fyplatform;

import android.os.Bundle;

import com.jalveren.platform.activity.FYActivity;
import com.jalveren.platform.sdk.FYQYKeFuManager;
import com.jalveren.platform.sdk.QiyuKefuStandIn;
import com.jalveren.platform.util.PermissionUtil;

/**
 * The game's launcher activity. Besides FYActivity's start it reads the location config, checks
 * the phone-state permission, registers the customer-service adapter and drops the launch image.
 */
public class AppActivity extends FYActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitConfig(this);
        PermissionUtil.checkPermission(this, permissions, PermissionUtil.REQUEST_PERMISSIONS);
        FYQYKeFuManager.setEntitySdk(new QiyuKefuStandIn());
        FYQYKeFuManager.initSDK(this);
        removeLaunchImage();
    }
}
