/*
 * Robolectric tests of the static entry points that JS calls on SdkManager, ClipDataManager,
 * FYCacheUserManager, FYPhotoManager and FYQYKeFuManager once startApp has run. Results come back
 * as INTERNAL_DISPATCHER_callSDK scripts recorded by Cocos2dxJavascriptJavaBridge and are read
 * with awaitScript or sentToJs. Other effects are read from Robolectric shadows of the clipboard,
 * toasts, started activities, location and connectivity. Photo capture and customer service act on
 * the running app activity, so each test starts the app first. Process-wide values such as
 * SdkManager's info map are reset wherever a test needs a fresh start.
 */
package com.jalveren.platform.sdk;

import static com.jalveren.testsupport.AppTestSupport.awaitScript;
import static com.jalveren.testsupport.AppTestSupport.clearScripts;
import static com.jalveren.testsupport.AppTestSupport.idle;
import static com.jalveren.testsupport.AppTestSupport.startApp;
import static com.jalveren.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.fyplatform.AppActivity;
import com.jalveren.platform.R;
import com.jalveren.platform.activity.FYH5QYActivity;
import com.jalveren.platform.model.GlobalLocBean;
import com.jalveren.platform.util.ConfigUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.stream.Collectors;

/** The static calls that JS makes: native info, clipboard, cached user, photo, customer service. */
@RunWith(RobolectricTestRunner.class)
public class JsStaticCallsTest {

    /**
     * Idles the main looper first so that posted sends are recorded, then searches under the
     * list's lock because other threads may add to it.
     */
    private static boolean sentToJs(String prefix) {
        idle();
        synchronized (Cocos2dxJavascriptJavaBridge.scripts) {
            return Cocos2dxJavascriptJavaBridge.scripts.stream().anyMatch(s -> s.startsWith(prefix));
        }
    }

    /** The result object of a script INTERNAL_DISPATCHER_callSDKX('{...}'). */
    private static JSONObject result(String script) {
        assertNotNull(script);
        // Parses the text between the opening (' and the closing '); for X('{"code":0}') that
        // gives {"code":0}.
        return JSON.parseObject(script.substring(script.indexOf("('") + 2, script.length() - 2));
    }

    @Test
    public void nativeInfoReportsAppDeviceAndTheLocationFoundAtStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granting fine location and setting a last-known GPS fix lets start-up find a location
        // and store it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(30.25);
        loc.setLongitude(120.5);
        loc.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
        // What Android itself provides: the secure id and the runtime's user agent.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The current agent is saved so that finally can restore it, or clear it if it was unset,
        // for later tests.
        String agent = System.getProperty("http.agent");
        // getNativeInfo is expected to report this property back as ua.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; robolectric)");
        try {
            startApp();
            // The values are kept for the life of the process; start from none as a fresh process does.
            Field map = SdkManager.class.getDeclaredField("infoMap");
            map.setAccessible(true);
            // Nulling infoMap by reflection makes getNativeInfo build its values again rather than
            // reuse ones cached by an earlier test.
            map.set(null, null);
            // asked before the location is stored, then after
            GlobalLocBean found = ConfigUtils.globalLocBean;
            // With no stored location the latitude reads 0; the bean found at start is put back
            // for the next call.
            ConfigUtils.globalLocBean = null;
            assertEquals(0, JSON.parseObject(SdkManager.getNativeInfo()).getJSONObject("location").getDoubleValue("latitude"), 0);
            ConfigUtils.globalLocBean = found;

            JSONObject info = JSON.parseObject(SdkManager.getNativeInfo());
            assertEquals("1.0.3", info.getString("versionString"));
            assertEquals("1.0", info.getString("versionCode"));
            assertEquals("1001", info.getString("source"));
            assertEquals("2001", info.getString("paySource"));
            // imei is expected to equal the ANDROID_ID set above.
            assertEquals("a1b2c3d4e5f60718", info.getString("imei"));
            assertEquals("Dalvik/2.1.0 (Linux; U; Android 15; robolectric)", info.getString("ua"));
            assertEquals(app.getString(R.string.app_name), info.getString("appName"));
            assertEquals(android.os.Build.MODEL, info.getString("mobileMode"));
            assertEquals("15", info.getString("systemVersion"));
            JSONObject location = info.getJSONObject("location");
            assertEquals(30.25, location.getDoubleValue("latitude"), 1e-9);
            assertEquals(120.5, location.getDoubleValue("longtitude"), 1e-9);
            // Province and city come back as empty strings rather than being missing.
            assertEquals("", location.getString("province"));
            assertEquals("", location.getString("city"));
        } finally {
            if (agent == null) System.clearProperty("http.agent");
            else System.setProperty("http.agent", agent);
        }
    }

    @Test
    public void networkTypeFollowsActiveNetworkAndVersionCodeIsNumeric() {
        AppActivity activity = startApp();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row gives the network type, whether it is connected (1 yes), and the expected
        // result: connected wifi 1, mobile 2, ethernet 3, disconnected wifi 0.
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 1, 1}, {ConnectivityManager.TYPE_MOBILE, 1, 2},
                {ConnectivityManager.TYPE_ETHERNET, 1, 3}, {ConnectivityManager.TYPE_WIFI, 0, 0}};
        for (int[] c : cases) {
            // The detailed state and the plain state are both set from the connected flag so the
            // two always agree.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    c[1] == 1 ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    c[0], 0, true, c[1] == 1 ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            assertEquals("type " + c[0] + " connected " + c[1], c[2], SdkManager.getNetworkType());
        }
        // No active network at all also gives 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, SdkManager.getNetworkType());
        // getVersionCode returns the text "3", unlike the "1.0" that the native info reports as
        // versionCode.
        assertEquals("3", SdkManager.getVersionCode());
    }

    @Test
    public void copyPutsTextOnClipboardAndPasteSendsItToJs() {
        AppActivity activity = startApp();
        clearScripts();
        // doCopy takes JSON, puts only its content on the clipboard and echoes the whole object
        // back to JS as data.
        ClipDataManager.doCopy(activity, "{\"content\":\"邀请码 X7Q2\",\"from\":\"share\"}");
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 X7Q2", cmb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(JSON.parseObject("{\"code\":0,\"data\":{\"content\":\"邀请码 X7Q2\",\"from\":\"share\"}}"),
                result(awaitScript("INTERNAL_DISPATCHER_callSDKCopy")));

        // Paste reads whatever is on the clipboard now, not the text that was last copied.
        cmb.setPrimaryClip(ClipData.newPlainText(null, "room 42"));
        ClipDataManager.doPaste(activity);
        assertEquals(JSON.parseObject("{\"code\":0,\"data\":{\"content\":\"room 42\"}}"),
                result(awaitScript("INTERNAL_DISPATCHER_callSDKPaste")));
    }

    @Test
    public void clipboardFailuresShowToastAndSendNothing() {
        AppActivity activity = startApp();
        clearScripts();
        // Text that isn't JSON fails with a toast and sends no script to JS.
        ClipDataManager.doCopy(activity, "not json");
        assertEquals("拷贝失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sentToJs("INTERNAL_DISPATCHER_callSDKCopy"));

        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        // An empty clipboard makes paste fail in the same way.
        ClipDataManager.doPaste(activity);
        assertEquals("粘贴失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sentToJs("INTERNAL_DISPATCHER_callSDKPaste"));
    }

    @Test
    public void cachedUserRoundTripsAndMergesThroughUsertokenDb() throws Exception {
        startApp();
        // The nickname is stored URL-encoded; getCacheUserInfo returns it decoded, while
        // setCacheUserInfo echoes its input unchanged.
        String nick = URLEncoder.encode("金蟾捕鱼高手", "UTF-8");
        String in = "{\"userid\":\"52001\",\"password\":\"e10adc39\",\"nickname\":\"" + nick + "\",\"account\":\"fy_52001\"}";
        assertEquals(JSON.parseObject(in), JSON.parseObject(FYCacheUserManager.setCacheUserInfo(in)));
        JSONObject got = JSON.parseObject(FYCacheUserManager.getCacheUserInfo());
        assertEquals("52001", got.getString("userid"));
        assertEquals("e10adc39", got.getString("password"));
        assertEquals("金蟾捕鱼高手", got.getString("nickname"));
        assertEquals("fy_52001", got.getString("account"));

        // A partial update merges: only nickname changes and the other keys keep their stored
        // values.
        FYCacheUserManager.setCacheUserInfo("{\"nickname\":\"Bob\"}");
        got = JSON.parseObject(FYCacheUserManager.getCacheUserInfo());
        assertEquals("Bob", got.getString("nickname"));
        assertEquals("52001", got.getString("userid"));
        assertEquals("fy_52001", got.getString("account"));
    }

    @Test
    public void userIdZeroClearsAndNothingCachedGivesEmptyStrings() {
        startApp();
        FYCacheUserManager.setCacheUserInfo("{\"userid\":\"777\",\"account\":\"a777\"}");
        // userid 0 clears the whole record, so every key asked for below reads as an empty string,
        // not as null.
        FYCacheUserManager.setCacheUserInfo("{\"userid\":\"0\"}");
        JSONObject got = JSON.parseObject(FYCacheUserManager.getCacheUserInfo());
        for (String key : new String[]{"userid", "password", "nickname", "account"}) {
            assertEquals(key, "", got.getString(key));
        }
    }

    @Test
    public void albumPickGoesThroughCropScreenAndPathReachesJs() throws Exception {
        AppActivity activity = startApp();
        clearScripts();
        // Mode 1 picks from the album, while mode 0 in the camera test captures a photo.
        FYPhotoManager.capture("", "{\"mode\":1}");
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9162, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A real JPEG is written to disk so that the crop screen has an image it can decode.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the picked file makes the activity start the crop screen on that Uri, with the
        // crop file as its output.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output goes to a fixed file name, so each crop replaces the one before it.
        assertEquals("egamecity_cap_crop.jpg", output.getLastPathSegment());

        // The crop screen as Android opens it; Done (ignored until its crop box is up on a
        // background job) saves the crop and returns its output.
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertNotNull(screen.findViewById(com.soundcloud.android.crop.R.id.crop_image));
        // The click is retried on each poll until the screen finishes, so the test does not depend
        // on when the background job completes.
        assertTrue(waitFor(() -> {
            if (!screen.isFinishing()) screen.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return screen.isFinishing();
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A non-empty output file shows that the crop was really saved.
        assertTrue(new File(output.getPath()).length() > 0);

        // Feeding the crop result back to the app activity makes it send the cropped file's path
        // to JS.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("INTERNAL_DISPATCHER_callSDKReloadImage('{\"imagePath\":\"" + output.getPath() + "\"}')",
                awaitScript("INTERNAL_DISPATCHER_callSDKReloadImage"));
    }

    @Test
    public void cameraCapturesIntoTempFileThenCropsIt() {
        AppActivity activity = startApp();
        FYPhotoManager.capture("", "{\"mode\":0}");
        IntentForResult cam = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, cam.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Uri temp = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("egamecity_cap_temp.jpg", temp.getLastPathSegment());

        // The camera writes to the file given as EXTRA_OUTPUT, so the result intent is null and
        // the crop starts from that same temp Uri.
        shadowOf(activity).receiveResult(cam.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        assertEquals(temp, crop.intent.getData());
    }

    @Test
    public void webServiceOpensPageWithTitleAndCloseFinishesIt() {
        AppActivity activity = startApp();
        // Type 1 opens the URL in FYH5QYActivity under the given title.
        FYQYKeFuManager.initQiyu(1, "https://kefu.example/chat?g=7", "在线客服");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FYH5QYActivity.class.getName(), started.getComponent().getClassName());

        FYH5QYActivity page = Robolectric.buildActivity(FYH5QYActivity.class, started).setup().get();
        assertEquals("在线客服", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://kefu.example/chat?g=7",
                shadowOf((WebView) page.findViewById(R.id.view_web)).getLastLoadedUrl());
        page.findViewById(R.id.closeBtn).performClick();
        assertTrue(page.isFinishing());

        // Old starts are cleared first so that the null check sees only what type 9 started, which
        // is nothing.
        shadowOf(activity).clearNextStartedActivities();
        FYQYKeFuManager.initQiyu(9, "https://kefu.example/x", "x");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chatServiceUserInfoAndLogoutGoThroughRegisteredAdapter() {
        startApp();
        FYQYKeFuManager.setUserInfo("{\"uid\":52001}");
        FYQYKeFuManager.initQiyu(3, "", "");
        FYQYKeFuManager.logout();
        // The registered chat adapter logs each call under QiyuKefu. The joined log shows the
        // order of calls: init with the package name, then the user info, then type 3 opening the
        // service, then logout, with both of the last two seeing the stored user info.
        assertEquals("initSDK: com.jalveren.goldtoadfish\n"
                        + "setUserInfo: {\"uid\":52001}\n"
                        + "open service: inited=true, userInfo={\"uid\":52001}\n"
                        + "logout: userInfo={\"uid\":52001}",
                ShadowLog.getLogsForTag("QiyuKefu").stream().map(l -> l.msg).collect(Collectors.joining("\n")));
    }
}
