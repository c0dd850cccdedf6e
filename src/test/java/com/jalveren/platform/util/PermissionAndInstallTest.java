/*
 * Robolectric tests that start AppActivity with AppTestSupport.startApp and check three start-up
 * paths. The first is the READ_PHONE_STATE request and what happens when it is denied. The second
 * is PkgInstaller.installApk, which either opens the package installer or first sends the user to
 * the unknown-sources settings page. The third is the start of CheckBackgroundService in the
 * foreground. Each test feeds permission results and activity results to the activity by hand
 * through ShadowActivity, then reads what was started from the shadow's queues. Each getNext call
 * removes one entry, so the order of those calls matters.
 */
package com.jalveren.platform.util;

import static com.jalveren.testsupport.AppTestSupport.idle;
import static com.jalveren.testsupport.AppTestSupport.startApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.jalveren.fyplatform.AppActivity;
import com.jalveren.platform.service.CheckBackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionAndInstallTest {

    /**
     * The permission request is made during startApp, so it is already recorded when the test
     * reads it. A granted result must show no dialog. A denied result shows a dialog whose
     * positive button opens the app's details settings page for result, under the same request
     * code 20008.
     */
    @Test
    public void deniedPhoneStateOffersTheSettingsPageAndIsCheckedAgainOnReturn() {
        AppActivity activity = startApp();
        ShadowActivity sa = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = sa.getLastRequestedPermission();
        assertEquals(20008, first.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, first.requestedPermissions);

        activity.onRequestPermissionsResult(20008, first.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onRequestPermissionsResult(20008, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs whatever the button click posted to the main looper, before the started
        // activity is read.
        idle();
        ShadowActivity.IntentForResult settings = sa.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.jalveren.goldtoadfish", settings.intent.getDataString());
        assertEquals(20008, settings.requestCode);

        // Coming back from settings with RESULT_CANCELED still makes the activity ask again.
        // assertNotSame proves that a new PermissionsRequest was recorded and that the first one
        // was not simply read back.
        sa.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest again = sa.getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(20008, again.requestCode);
    }

    @Test
    public void installApkInstallsOrFirstAsksForTheInstallPermission() {
        AppActivity activity = startApp();
        ShadowActivity sa = shadowOf(activity);
        // This drops what startApp launched, so the next getNextStartedActivity returns only the
        // installer intent.
        sa.clearNextStartedActivities();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.setCanRequestPackageInstalls(true);
        PkgInstaller.installApk("/data/a.apk");
        assertInstaller(sa.getNextStartedActivity(), "/data/a.apk");

        pm.setCanRequestPackageInstalls(false);
        PkgInstaller.installApk("/data/b.apk");
        // Without the permission, installApk keeps the path in PkgInstaller.data and opens the
        // unknown-sources page for result with request code 60000. The kept path is what gets
        // installed once that page returns with the permission granted.
        assertEquals("/data/b.apk", PkgInstaller.data);
        ShadowActivity.IntentForResult ask = sa.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        assertEquals("package:com.jalveren.goldtoadfish", ask.intent.getDataString());
        assertEquals(60000, ask.requestCode);
        // The start for result also appears in the plain started-activities queue. Taking it off
        // here lets the later assertNull see only what the result handler starts.
        sa.getNextStartedActivity();

        // back without the permission: a toast, nothing installed
        sa.receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("安装包打开失败，无安装权限", ShadowToast.getTextOfLatestToast());
        assertNull(sa.getNextStartedActivity());

        // This second attempt turns the permission on before the result arrives, so RESULT_OK lets
        // the kept path b.apk reach the installer.
        PkgInstaller.installApk("/data/b.apk");
        ask = sa.getNextStartedActivityForResult();
        sa.getNextStartedActivity();
        pm.setCanRequestPackageInstalls(true);
        sa.receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertInstaller(sa.getNextStartedActivity(), "/data/b.apk");
    }

    /**
     * Checks an installer intent by its ACTION_VIEW action and the APK MIME type. It compares only
     * the path part of the data URI, so the scheme and authority are not checked.
     */
    private static void assertInstaller(Intent intent, String path) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(path, intent.getData().getPath());
    }

    /**
     * startApp starts CheckBackgroundService through the application context. The test rebuilds
     * the service from that recorded intent and runs onStartCommand. After that the service must
     * have posted a foreground notification with id 20001.
     */
    @Test
    public void startRunsCheckBackgroundServiceInTheForeground() {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckBackgroundService.class.getName(), started.getComponent().getClassName());
        CheckBackgroundService service = Robolectric.buildService(CheckBackgroundService.class, started)
                .create().startCommand(0, 1).get();
        ShadowService ss = shadowOf(service);
        assertNotNull(ss.getLastForegroundNotification());
        assertEquals(20001, ss.getLastForegroundNotificationId());
    }
}
