/*
 * Tests that the activation post and the ad message, sent for certain channel ids, are retried on
 * later initSDK or login calls until one succeeds, and then stop. channel writes the id into the
 * JALVEREN_CHANNEL_SRC_KEY meta-data. sent checks an exact request count by waiting for it and
 * then pausing 300 ms for late extras.
 */
package com.selletia.sdk.impl;

import static com.jalveren.testsupport.AppTestSupport.*;
import static com.selletia.sdk.impl.AccountLoginTest.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.jalveren.fyplatform.jsb.JavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    /**
     * Changes the package info in place, so later reads of the app's meta-data see the new id.
     */
    private static void channel(int id) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("JALVEREN_CHANNEL_SRC_KEY", id);
    }

    /** Waits for count requests to the path, then checks that no more come. */
    private static void sent(String path, int count) throws InterruptedException {
        waitFor(() -> server().all(path).size() >= count);
        // The pause and idle give any extra request time to arrive, so a count that is too high
        // fails too.
        Thread.sleep(300);
        idle();
        assertEquals(path, count, server().all(path).size());
    }

    /** Activation (10038 to 10042) and the 360 ad message (10009 to 10013) repeat until one succeeds. */
    @Test
    public void channelPostsRepeatUntilOneSucceeds() throws Exception {
        String active = "/ttCollect/activeAndLoginOcpcNew";
        channel(10040);
        StandInServer.failNext = active;
        startApp();
        // The first post fails through failNext, so the next initSDK repeats it and that repeat
        // succeeds. After that, a third initSDK sends nothing and the count stays at 2.
        sent(active, 1);
        assertEquals("110001", server().last(active).params.get("appid"));
        JavascriptJavaBridge.invokeSDKMethod("initSDK", "");
        sent(active, 2);
        JavascriptJavaBridge.invokeSDKMethod("initSDK", "");
        sent(active, 2);

        String ad = "/ttCollect/login360";
        channel(10010);
        JavascriptJavaBridge.invokeSDKMethod("initSDK", "");
        StandInServer.failNext = ad;
        JavascriptJavaBridge.invokeSDKMethod("login", login(0, "ad", "pw"));
        sent(ad, 1);
        // The ad message is sent as a GET whose adid is the channel id set above.
        assertEquals("GET", server().last(ad).method);
        assertEquals("10010", server().last(ad).params.get("adid"));
        JavascriptJavaBridge.invokeSDKMethod("login", login(0, "ad", "pw"));
        sent(ad, 2);
        JavascriptJavaBridge.invokeSDKMethod("login", login(0, "ad", "pw"));
        sent(ad, 2);
    }
}
