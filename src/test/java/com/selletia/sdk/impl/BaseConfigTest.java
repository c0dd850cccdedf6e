/*
 * One Robolectric test of the baseConfig fetch. startApp posts it and keeps the reply in
 * LruJsonCache under baseConfig, and JalverenSDKImpl.isOpenRealAuth follows the kept reply. Later
 * fetches go through the static callback, which records "ok" plus the reply code or "fail" plus
 * the content; the test polls for that value. The finally block resets the static StandInServer
 * flags so other tests start with the check off and no pending failure.
 */
package com.selletia.sdk.impl;

import static com.jalveren.testsupport.AppTestSupport.server;
import static com.jalveren.testsupport.AppTestSupport.startApp;
import static com.jalveren.testsupport.AppTestSupport.waitFor;
import static com.selletia.sdk.impl.AccountLoginTest.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.fyplatform.AppActivity;
import com.jalveren.fyplatform.jsb.JavascriptJavaBridge;
import com.jalveren.platform.applog.TrackingDevice;
import com.jalveren.platform.cache.LruJsonCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BaseConfigTest {

    /**
     * The field is static so the static anonymous callback can write it. It is set to null before
     * each fetch so that waitFor sees only that fetch's outcome.
     */
    private static String outcome;

    private static final TrackingDevice.IApiCallback cb = new TrackingDevice.IApiCallback() {
        @Override
        public void onSuccess(JSONObject resp) {
            outcome = "ok " + resp.getIntValue("code");
        }

        @Override
        public void onFailure(Throwable error, String content) {
            outcome = "fail " + content;
        }
    };

    @Test
    public void startKeepsBaseConfigForTheNameCheckAndAFailureKeepsTheLastOne() throws Exception {
        LruJsonCache cache = LruJsonCache.getInstance();
        try {
            StandInServer.realAuthOn = true;
            // Seeding the cache with {} lets the wait below tell when startApp's fetch has
            // replaced it.
            cache.putJsonToMemCache("baseConfig", "{}");
            AppActivity activity = startApp();
            assertTrue(waitFor(() -> !"{}".equals(cache.getJsonFromMemCache("baseConfig"))));
            assertTrue(new JalverenSDKImpl().isOpenRealAuth());
            Map<String, String> p = server().last("/platform/api").params;
            assertEquals("baseConfig", p.get("service"));
            assertEquals("1001", p.get("sourceId"));
            assertEquals("fyapp01", p.get("jalverenAppId"));
            assertEquals("1.0.3", p.get("version"));
            // tagArr is process-wide, so this holds once any fetch in the process has succeeded.
            assertTrue(tracked(TrackingDevice.baseConfigAfterSuccess));

            StandInServer.realAuthOn = false;
            outcome = null;
            JavascriptJavaBridge.baseConfigAPI(activity, cb);
            assertTrue(waitFor(() -> outcome != null));
            assertEquals("ok 0", outcome);
            assertFalse(new JalverenSDKImpl().isOpenRealAuth());

            // HTTP 500: HttpUtil's code 1 reaches the caller, the kept config stays
            StandInServer.realAuthOn = true;
            StandInServer.failNext = "/platform/api";
            outcome = null;
            JavascriptJavaBridge.baseConfigAPI(activity, cb);
            assertTrue(waitFor(() -> outcome != null));
            assertEquals("fail HTTP 500", outcome);
            // isOpenRealAuth stays false although realAuthOn was true for this fetch, so the
            // failed reply did not replace the kept config.
            assertFalse(new JalverenSDKImpl().isOpenRealAuth());
            assertTrue(tracked(TrackingDevice.baseConfigAfterFail));
        } finally {
            StandInServer.realAuthOn = false;
            StandInServer.failNext = null;
        }
    }
}
