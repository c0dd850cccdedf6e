/*
 * Robolectric tests for login, logout and real-name certification as JS reaches them through
 * JavascriptJavaBridge.invokeSDKMethod. The shared helpers call a method, wait for the
 * INTERNAL_DISPATCHER_callSDK script the app hands back to JS, parse its JSON argument and return
 * its data part. The server's recorded /platform/api and /platform/tracking requests show what was
 * posted. Other test classes in the package import these helpers. Several tests depend on state
 * the app keeps across calls in one process: the cached user, TrackingDevice's static tagArr and
 * the static JalverenSDKImpl.isExitRealAuth flag.
 */
package com.selletia.sdk.impl;

import static com.jalveren.testsupport.AppTestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.alibaba.fastjson.*;
import com.jalveren.fyplatform.AppActivity;
import com.jalveren.fyplatform.jsb.JavascriptJavaBridge;
import com.jalveren.platform.R;
import com.jalveren.platform.applog.TrackingDevice;
import com.jalveren.platform.certification.IdNOToAgeUtil;
import com.jalveren.platform.sdk.FYCacheUserManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.*;
import java.util.*;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /** Calls the method as JS does; the data of its answer to JS, whose code must be code. */
    public static JSONObject call(String method, String argData, int code) {
        // Scripts are cleared first so that result finds the answer to this call and not an
        // earlier answer from the same method.
        clearScripts();
        JavascriptJavaBridge.invokeSDKMethod(method, argData);
        return result(method, code);
    }

    public static JSONObject result(String method, int code) {
        // The method name's first letter is uppercased, so "login" gives the prefix
        // INTERNAL_DISPATCHER_callSDKLogin('. The JSON sits between that prefix and the closing
        // "')", which is why two characters are cut from the end.
        String prefix = "INTERNAL_DISPATCHER_callSDK" + Character.toUpperCase(method.charAt(0)) + method.substring(1) + "('";
        String s = awaitScript(prefix);
        assertNotNull("no " + method + " at JS", s);
        JSONObject r = JSON.parseObject(s.substring(prefix.length(), s.length() - 2));
        // The whole script is used as the assertion message, so a wrong code shows the full
        // answer.
        assertEquals(s, code, r.getIntValue("code"));
        return r.getJSONObject("data");
    }

    /**
     * Looks at every script handed to JS so far, so callers clear the scripts first when only a
     * later login should count.
     */
    public static boolean noLoginAtJs() {
        return Cocos2dxJavascriptJavaBridge.scripts.stream().noneMatch(s -> s.contains("callSDKLogin"));
    }

    /** Whether TrackingDevice sent tag in this process: each tag goes out once, in whichever test comes first. */
    public static boolean tracked(String tag) throws Exception {
        // tagArr is a private static list, read here through reflection.
        Field f = TrackingDevice.class.getDeclaredField("tagArr");
        f.setAccessible(true);
        return ((List<?>) f.get(null)).contains(tag);
    }

    /**
     * Waits up to ten seconds for a tracking request whose tag matches and whose key parameter
     * equals value.
     */
    public static boolean trackingSent(String tag, String key, String value) {
        return waitFor(() -> server().all("/platform/tracking").stream()
                .anyMatch(r -> tag.equals(r.params.get("tag")) && value.equals(r.params.get(key))));
    }

    /**
     * Reversing the recorded list makes findFirst return the latest post for the service. get
     * throws NoSuchElementException if the service was never posted.
     */
    static Map<String, String> sent(String service) {
        List<StandInServer.Request> all = server().all("/platform/api");
        Collections.reverse(all);
        return all.stream().filter(r -> service.equals(r.params.get("service"))).findFirst().get().params;
    }

    /**
     * argData is built by concatenation without escaping, so account and password must not contain
     * quotes or backslashes.
     */
    static String login(int mode, String account, String password) {
        return "{\"loginMode\":" + mode + ",\"account\":\"" + account + "\",\"password\":\"" + password + "\"}";
    }

    /**
     * Sets whether the server reports the name check as on, then fetches base config and waits for
     * success. onFailure does nothing, so a failed fetch shows up only as the waitFor assertion
     * failing after ten seconds.
     */
    static void fetchBaseConfig(AppActivity activity, boolean realAuth) {
        StandInServer.realAuthOn = realAuth;
        boolean[] done = {false};
        JavascriptJavaBridge.baseConfigAPI(activity, new TrackingDevice.IApiCallback() {
            public void onSuccess(JSONObject resp) { done[0] = true; }
            public void onFailure(Throwable error, String content) { }
        });
        assertTrue(waitFor(() -> done[0]));
    }

    @Test
    public void accountLoginPostsLoginNCachesUserAndReportsReplyToJs() throws Exception {
        AppActivity activity = startApp();
        // tracked is read before the login. If an earlier test in this process already sent
        // loginAfterSuccess, it is not sent again, so the tracking check at the end is skipped.
        boolean fresh = !tracked("loginAfterSuccess");
        String account = "acc" + System.nanoTime();
        // call checks the outer code 0 and returns the data. That data holds the server's reply
        // with its own code and data, which is why the user is read from reply's data.
        JSONObject reply = call("login", login(0, account, "pw0"), 0);

        Map<String, String> p = sent("loginN");
        assertEquals(new TreeSet<>(asList(("service,uid,account,password,sourceid,flag,ucid,ucusername,ucname,faceid,"
                + "nickname,appid,regtype,model,imei,locX,locY,province,city,nettype,plmnid,version,status,channelId,"
                + "appSign,jalverenAppId,dataInfo").split(","))), new TreeSet<>(p.keySet()));
        assertEquals(asList(account, "pw0", "1001", "10000", "fyapp01", "1.0.3"), asList(p.get("account"),
                p.get("password"), p.get("sourceid"), p.get("channelId"), p.get("jalverenAppId"), p.get("version")));

        assertEquals(0, reply.getIntValue("code"));
        JSONObject user = reply.getJSONObject("data"), cached = JSON.parseObject(FYCacheUserManager.getCacheUserInfo());
        assertEquals(asList(user.getString("uid"), account, "pw0", p.get("nickname")), asList(cached.getString("userid"),
                cached.getString("account"), cached.getString("password"), cached.getString("nickname")));
        assertEquals("10000", activity.getSharedPreferences("fy_share_data", 0).getString("channelId_loginType", null));
        assertTrue(ShadowLog.getLogsForTag("pu_JalverenSDKImpl").stream().noneMatch(l -> l.msg.contains("pw0")));
        if (fresh) assertTrue(trackingSent("loginAfterSuccess", "userId", user.getString("uid")));
    }

    @Test
    public void guestLoginSendsFreshPasswordAndAutoLoginSendsCachedUser() {
        startApp();
        JSONObject guest = call("login", "{\"loginMode\":1,\"password\":\"given\"}", 0).getJSONObject("data");
        Map<String, String> g = sent("loginN");
        assertNotEquals("given", g.get("password"));

        JSONObject auto = call("login", login(3, "other", "otherpw"), 0).getJSONObject("data");
        Map<String, String> p = sent("loginN");
        assertEquals(asList(guest.getString("account"), g.get("password"), g.get("nickname"), guest.getString("uid")),
                asList(p.get("account"), p.get("password"), p.get("nickname"), auto.getString("uid")));
    }

    @Test
    public void refusedLoginIsCode0AndTransportFailureIsCode1() {
        startApp();
        String before = FYCacheUserManager.getCacheUserInfo();
        assertEquals(1, call("login", "{\"loginMode\":0,\"account\":\"nopw\"}", 0).getIntValue("code"));
        assertEquals(before, FYCacheUserManager.getCacheUserInfo());

        // quiet 300 ms: all in flight answered, the failure hits the login (loginBefore was sent above)
        long[] seen = {-1, 0};
        // seen[0] starts at -1, so the first pass always records the current request count and
        // time. The wait ends once 300 ms pass with no new request.
        waitFor(() -> {
            int n = server().requests().size();
            if (n != seen[0]) { seen[0] = n; seen[1] = System.currentTimeMillis(); }
            return System.currentTimeMillis() - seen[1] > 300;
        });
        StandInServer.failNext = "/platform/api";
        assertEquals("HTTP 500", call("login", login(0, "acc", "pw"), 1).getString("errorMsg"));
    }

    @Test
    public void nameCheckDialogCertifiesBeforeLoginReachesJs() {
        AppActivity activity = startApp();
        try {
            fetchBaseConfig(activity, true);
            JalverenSDKImpl.isExitRealAuth = 1; // as a login with the check off leaves it
            clearScripts();
            String account = "real" + System.nanoTime();
            JavascriptJavaBridge.invokeSDKMethod("login", login(0, account, "pw"));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(noLoginAtJs());

            // Every run clicks certBtn again, so the dialog checks the fields as they stand at
            // that moment.
            Runnable submit = () -> dialog.findViewById(R.id.certBtn).performClick();
            submit.run();
            assertEquals(activity.getString(R.string.certification_name_notice), ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(R.id.nameEt)).setText("张三");
            submit.run();
            assertEquals(activity.getString(R.string.certification_idcard_notice), ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(R.id.sfzEt)).setText("1101");
            submit.run();
            // The two toasts above are read at once, but this one arrives later, so it is polled.
            assertTrue(waitFor(() -> "bad idcard".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(dialog.isShowing() && noLoginAtJs());
            ((EditText) dialog.findViewById(R.id.sfzEt)).setText("110105199001011234");
            submit.run();

            JSONObject user = result("login", 0).getJSONObject("data");
            assertFalse(dialog.isShowing());
            Map<String, String> c = sent("certification");
            assertEquals(asList(user.getString("uid"), "张三", "110105199001011234"),
                    asList(c.get("uid"), c.get("realname"), c.get("idcard")));
            assertEquals(account, JSON.parseObject(FYCacheUserManager.getCacheUserInfo()).getString("account"));
            // Age is counted in whole years from the birth date held in the eight digits after the
            // id's six-digit prefix up to today, as the app is expected to compute it.
            int age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
            assertEquals(age, call("certification", "", 0).getIntValue("age"));

            // certified now: login reaches JS at once, certification code 0
            assertEquals("张三", call("login", login(0, account, "pw"), 0).getJSONObject("data").getString("realname"));
            assertEquals(age, call("certification", "", 0).getIntValue("age"));
        } finally {
            // Runs even if an assertion fails, turning the check off again so later tests in this
            // process don't meet the dialog.
            fetchBaseConfig(activity, false);
        }
    }

    @Test
    public void ageFromIdNumberEdgeCases() {
        LocalDate today = LocalDate.now(), born = LocalDate.of(1985, 3, 4);
        int age = Period.between(born, today).getYears();
        assertEquals(age, IdNOToAgeUtil.IdNOToAge("110105850304123")); // 15 digits: yyMMdd of 19yy
        // An id dated exactly 20 years back gives 20.
        assertEquals(20, IdNOToAgeUtil.IdNOToAge(id18(today.minusYears(20))));
        assertEquals(19, IdNOToAgeUtil.IdNOToAge(id18(today.minusYears(20).plusDays(1)))); // birthday not yet
        // Month 13, a 16-digit string, a birth date of tomorrow and null each give 0.
        for (String bad : new String[]{"110105199013011234", "1101051990010112", id18(today.plusDays(1)), null}) {
            assertEquals(bad, 0, IdNOToAgeUtil.IdNOToAge(bad));
        }
    }

    /**
     * Builds an 18-digit id from six fixed prefix digits, the date as yyyyMMdd through
     * BASIC_ISO_DATE and four fixed trailing digits.
     */
    static String id18(LocalDate birth) {
        return "110105" + birth.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }

    @Test
    public void logoutClearsThirdPartyTokenAndCertificationReportsCheckOff() {
        AppActivity activity = startApp();
        SharedPreferences prefs = activity.getSharedPreferences("fy_share_pre", 0);
        // apply updates the in-memory preferences at once, so both keys exist when logout runs.
        prefs.edit().putString("key_thr_access_token", "tok").putString("key_thr_openid", "oid").apply();
        JavascriptJavaBridge.invokeSDKMethod("logout", "");
        assertFalse(prefs.contains("key_thr_access_token") || prefs.contains("key_thr_openid"));

        call("login", login(0, "off" + System.nanoTime(), "pw"), 0);
        JSONObject cert = call("certification", "", 1);
        assertTrue(cert.getBooleanValue("isRealName") && cert.containsKey("age"));
    }
}
