/*
 * Robolectric tests of device tracking and crash reporting, checked against the requests the
 * server records on /platform/tracking. The device test posts through TrackingDevice and checks
 * the params, the callback result and that a repeated tag is dropped. The crash test drives
 * AppExceptionHandler to write crash_log.txt and then runs UploadCrashService. The service keeps
 * the file when the upload fails and deletes it after a successful one. The test also checks that
 * the next app start schedules an upload only while a log exists.
 */
package com.jalveren.platform.applog;

import static com.jalveren.testsupport.AppTestSupport.server;
import static com.jalveren.testsupport.AppTestSupport.startApp;
import static com.jalveren.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.jalveren.fyplatform.AppActivity;
import com.jalveren.platform.application.AppExceptionHandler;
import com.jalveren.platform.model.ResultBase;
import com.jalveren.platform.sdk.FYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingAndCrashTest {

    /**
     * Returns the params of every tracking request whose given key equals value, in the order the
     * requests were sent.
     */
    private static List<Map<String, String>> tracked(String key, String value) {
        return server().all("/platform/tracking").stream().map(r -> r.params)
                .filter(p -> value.equals(p.get(key))).collect(Collectors.toList());
    }

    @Test
    public void deviceTrackingPostsItsParamsOncePerTag() {
        AppActivity activity = startApp();
        // no telephony id here: ANDROID_ID is the fallback
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
        // The tag is made unique per run, since a tag already sent in this process would be
        // dropped as a repeat.
        String tag = "tag" + System.nanoTime();
        List<ResultBase> results = new ArrayList<>();
        FYSDK.Callback cb = results::add;
        TrackingDevice.trackingDeviceAPI(activity, tag, "u9", "7", cb);
        // The post completes off the test thread, so waitFor polls until the callback has fired.
        assertTrue(waitFor(() -> results.size() == 1));
        assertEquals(0, results.get(0).getCode());
        assertEquals("tracked " + tag, results.get(0).getData().getString("msg"));
        Map<String, String> p = tracked("tag", tag).get(0);
        assertEquals("tracking", p.get("service"));
        assertEquals("device", p.get("categroy"));
        assertEquals("1001", p.get("sourceId"));
        assertEquals("fyapp01", p.get("jalverenAppId"));
        assertEquals("u9", p.get("userId"));
        assertEquals("7", p.get("channelId"));
        assertEquals("1.0.3", p.get("gameVersion"));
        assertEquals("a1d2", p.get("imei"));

        // the repeat is dropped: no post, no callback; a fresh tag after it still goes out
        TrackingDevice.trackingDeviceAPI(activity, tag, "u9", "7", cb);
        // A fresh tag after the dropped repeat must still post, which proves that dropping is per
        // tag and does not stop tracking.
        TrackingDevice.trackingDeviceAPI(activity, tag + "b", "u9", "7", cb);
        assertTrue(waitFor(() -> results.size() == 2));
        assertEquals("tracked " + tag + "b", results.get(1).getData().getString("msg"));
        // Only one request was recorded for the original tag, so the repeat made no request.
        assertEquals(1, tracked("tag", tag).size());
    }

    @Test
    public void crashIsSavedAndUploadedAtNextStartThenDeletedOnlyOnSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        // installed by the Application; re-run over a recording handler, the platform's in a real process
        assertSame(AppExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        List<Throwable> passedOn = new ArrayList<>();
        // With a recording handler installed first, init wraps it, so a crash is both saved to
        // file and passed on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        AppExceptionHandler.getInstance().init();
        // The message runs past 5000 characters so that the 4096-character cut in the upload is
        // exercised.
        RuntimeException boom = new RuntimeException("boom" + "x".repeat(5000));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertEquals(List.of(boom), passedOn);
        File log = new File(app.getFilesDir(), "crash_log.txt");
        assertTrue(log.exists());

        // the server fails: the log stays for a later try
        StandInServer.failNext = "/platform/tracking";
        // The service is built and started by hand, because the shadow only records a start and
        // does not run the service.
        ServiceController<UploadCrashService> failing =
                Robolectric.buildService(UploadCrashService.class).create().startCommand(0, 1);
        // The service stops itself after the failed attempt.
        assertTrue(waitFor(() -> shadowOf(failing.get()).isStoppedBySelf()));
        // failNext is cleared once it has been used, which shows the request reached the server
        // and was failed.
        assertNull(StandInServer.failNext);
        assertTrue(log.exists());

        server().clear();
        startApp();
        // The upload is not started during start-up itself; it starts only once the main looper
        // has advanced three seconds.
        assertNull(uploadStarted(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent upload = uploadStarted(app);
        assertNotNull(upload);
        // The recorded intent is replayed to run the upload that start-up scheduled.
        Robolectric.buildService(UploadCrashService.class, upload).create().startCommand(0, 1);
        assertTrue(waitFor(() -> !log.exists()));
        Map<String, String> p = tracked("categroy", "crash").get(0);
        assertEquals("crash", p.get("type"));
        // The crash text is cut to 4096 characters and starts with the fybuyuAppCrashLog= header,
        // then the exception line.
        assertEquals(4096, p.get("carshInfo").length());
        assertTrue(p.get("carshInfo").startsWith("fybuyuAppCrashLog=\njava.lang.RuntimeException: boomxxx"));

        // no log, no upload at the next start
        startApp();
        // With the log deleted, the delayed check at start schedules no upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(uploadStarted(app));
    }

    /**
     * Drains every started-service intent and keeps the last UploadCrashService one, or returns
     * null when none has been started since the last drain.
     */
    private static Intent uploadStarted(Application app) {
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(UploadCrashService.class.getName())) found = i;
        }
        return found;
    }
}
