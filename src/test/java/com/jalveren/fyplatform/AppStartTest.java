package com.jalveren.fyplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalveren.platform.R;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsWelcomeAndReportsInitToJs() throws Exception {
        StandInServer.get();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        System.out.println(Cocos2dxJavascriptJavaBridge.scripts);
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains(
                "INTERNAL_DISPATCHER_callSDKInitSDK('{\"code\":0,\"data\":{\"msg\":\"init成功\"}}')"));
    }
}
