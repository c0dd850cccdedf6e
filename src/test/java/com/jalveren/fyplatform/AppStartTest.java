/*
 * Robolectric tests of AppActivity start-up as seen from the JS bridge and the log.
 * Cocos2dxJavascriptJavaBridge.scripts records every script the app sends, which shows the init
 * result and the network-change reports. A shadowed ConnectivityManager supplies the active
 * network, and the pu_JalverenSDKImpl log tag shows which lifecycle hooks reached the SDK adapter.
 * A test that counts scripts sent during start must call clearScripts before startApp.
 */
package com.jalveren.fyplatform;

import static com.jalveren.testsupport.AppTestSupport.awaitScript;
import static com.jalveren.testsupport.AppTestSupport.clearScripts;
import static com.jalveren.testsupport.AppTestSupport.idle;
import static com.jalveren.testsupport.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Sets the network the app reads on its next check; null means no active network at all.
     */
    private static void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Counts exact NETWORK_CHANGE scripts for one type, so a repeated report shows as a count
     * above one.
     */
    private static long networkReports(String type) {
        return Cocos2dxJavascriptJavaBridge.scripts.stream()
                .filter(s -> s.equals("cc.sys.NETWORK_CHANGE({\"type\":\"" + type + "\"})")).count();
    }

    @Test
    public void startShowsWelcomeReportsInitAndRemovesTheOverlay() {
        clearScripts();
        AppActivity activity = startApp();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Right after start the content view holds two children: the GL surface and the welcome
        // overlay.
        assertEquals("GL view and welcome overlay", 2, content.getChildCount());
        assertEquals("INTERNAL_DISPATCHER_callSDKInitSDK('{\"code\":0,\"data\":{\"msg\":\"init成功\"}}')",
                awaitScript("INTERNAL_DISPATCHER_callSDKInitSDK"));
        // Advancing the main looper three seconds runs the delayed removal of the overlay, leaving
        // only the GL view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void offlineAtStartAndEachRealChangeReachJs() {
        // The network is cleared before start so the first report is type 0, offline.
        setNetwork(null);
        clearScripts();
        AppActivity activity = startApp();
        assertEquals(1, networkReports("0"));

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A second broadcast with the same wifi state must not add a second type 1 report.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("reported once per real change", 1, networkReports("1"));

        // A switch from wifi to mobile is a real change and is reported as type 2.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, networkReports("2"));
    }

    @Test
    public void lifecycleAndResultsReachTheAdapter() {
        // setup runs create, start and resume; idle lets posted start-up work finish before the
        // lifecycle round trip.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        controller.pause().stop().restart().start().resume();
        // Request code 5 is started and then answered with result code 7, which the adapter is
        // expected to log.
        controller.get().startActivityForResult(new Intent("x"), 5);
        shadowOf(controller.get()).receiveResult(new Intent("x"), 7, new Intent());
        controller.configurationChange();
        controller.pause().stop().destroy();
        // Adapter log lines are joined so that each hook can be found by substring, whatever order
        // they were logged in.
        String log = ShadowLog.getLogsForTag("pu_JalverenSDKImpl").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
        for (String hook : new String[]{"onApplicationCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertTrue(hook, log.contains("common JalverenSDKImpl " + hook));
        }
        assertTrue(log.contains("onCreate: argData->"));
        assertTrue(log.contains("common sdk onActivityResult resultCode= 7"));
    }
}
