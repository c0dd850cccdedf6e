/*
 * Robolectric tests for GmCenter, which posts active, register, login, payment and custom events
 * to the api.php endpoint of StandInServer and logs each outcome under the tag quavinia. Sends and
 * log lines both arrive after the call returns, so the tests poll the server's recorded requests
 * and ShadowLog through AppTestSupport.waitFor. setUp turns on Config.debugEnabled and empties the
 * server before each test. Each test makes its uid from System.nanoTime, so events left by other
 * tests in the same process don't match its filters. The static helpers are public and also serve
 * other test classes.
 */
package com.quavinia.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalveren.testsupport.AppTestSupport;
import com.quavinia.sdk.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GmCenterTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        Config.debugEnabled = true;
        server = StandInServer.get();
        server.clear();
    }

    /** Events of a type at the stand-in endpoint (for a uid when uid is not null). */
    public static List<StandInServer.Request> events(String type, String uid) {
        // A null type would throw here, because type.equals is called on it. A null uid means any
        // uid matches.
        return StandInServer.get().all("api.php").stream()
                .filter(r -> type.equals(r.params.get("eventType")))
                .filter(r -> uid == null || uid.equals(r.params.get("uid")))
                .collect(Collectors.toList());
    }

    /**
     * Waits up to ten seconds for at least one matching event, and fails with the type and uid if
     * none came. When several match, it returns the earliest recorded one.
     */
    public static StandInServer.Request awaitEvent(String type, String uid) {
        AppTestSupport.waitFor(() -> !events(type, uid).isEmpty());
        List<StandInServer.Request> found = events(type, uid);
        assertFalse("no eventType " + type + " for " + uid, found.isEmpty());
        return found.get(0);
    }

    /**
     * The message must match exactly. Messages such as "active event error " end with a space, so
     * callers pass that space too.
     */
    static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("quavinia").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** A fresh GmCenter, as on the next start of the app. */
    public static void restartGmCenter(Context app, boolean active) throws Exception {
        // Clearing the private static instance field makes the next getInstance build a new
        // GmCenter.
        Field f = GmCenter.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // commit writes synchronously, so the flag is stored before the caller builds the next
        // instance.
        app.getSharedPreferences("quavinia_cache", Context.MODE_PRIVATE).edit()
                .putBoolean(Config.EVENT_ACTIVE, active).commit();
    }

    /**
     * A missing flag reads as true.
     */
    private boolean activePref() {
        return app.getSharedPreferences("quavinia_cache", Context.MODE_PRIVATE).getBoolean(Config.EVENT_ACTIVE, true);
    }

    @Test
    public void activeEventIsSentOnEachStartUntilA200Reply() throws Exception {
        restartGmCenter(app, true);
        // failNext is set to api.php before the instance is built, so the active event is the
        // request that meets the failure.
        StandInServer.failNext = "api.php";
        GmCenter.getInstance(app);
        awaitEvent(Config.EVENT_ACTIVE, null);
        assertTrue(AppTestSupport.waitFor(() -> logged("active event error ")));
        assertTrue(activePref());

        restartGmCenter(app, true);
        server.clear();
        GmCenter.getInstance(app);
        StandInServer.Request r = awaitEvent(Config.EVENT_ACTIVE, null);
        assertEquals("3001", r.params.get("appid"));
        assertEquals("official", r.params.get("cpChannelName"));
        assertEquals("1", r.params.get("platform"));
        assertTrue(AppTestSupport.waitFor(() -> logged("active event success ")));
        assertFalse(activePref());
    }

    @Test
    public void loginSendsRegisterOnlyWhenTheUserChanged() {
        String uid = "u" + System.nanoTime();
        GmCenter gm = GmCenter.getInstance(app);
        gm.login(uid, "player");
        gm.login(uid, "renamed");
        assertTrue(AppTestSupport.waitFor(() -> events(Config.EVENT_REGISTER, uid).size() == 2
                && events(Config.EVENT_LOGIN, uid).size() == 2));
        assertEquals(Arrays.asList("player", "renamed"), events(Config.EVENT_REGISTER, uid).stream()
                .map(r -> r.params.get("userName")).sorted().collect(Collectors.toList()));
        assertTrue(AppTestSupport.waitFor(() -> logged("register event success ") && logged("login event success ")));

        // With the server and log cleared, a login that repeats the last uid and name sends only a
        // login event and no register.
        server.clear();
        ShadowLog.clear();
        gm.login(uid, "renamed");
        awaitEvent(Config.EVENT_LOGIN, uid);
        assertTrue(AppTestSupport.waitFor(() -> logged("login event success ")));
        assertTrue(events(Config.EVENT_REGISTER, uid).isEmpty());
    }

    @Test
    public void registerPayAndCustomEventsCarryTheirParams() {
        String uid = "p" + System.nanoTime();
        GmCenter gm = GmCenter.getInstance(app);
        gm.register(uid, "reg");
        // pay is called with an amount of 0f, yet the event checked below carries amount "1.0".
        gm.pay(uid, "buyer", "order-1", 0f, "gems", "s1", "c1");
        Map<String, String> custom = new HashMap<>();
        custom.put("eventType", "101");
        custom.put("uid", uid);
        custom.put("level", "12");
        gm.customEvent(custom);

        assertEquals("reg", awaitEvent(Config.EVENT_REGISTER, uid).params.get("userName"));
        Map<String, String> pay = awaitEvent(Config.EVENT_PAYMENT, uid).params;
        assertEquals("1.0", pay.get("amount"));
        assertEquals("order-1", pay.get("cpOrderId"));
        assertEquals("gems", pay.get("productName"));
        assertEquals("s1", pay.get("serverId"));
        assertEquals("c1", pay.get("charId"));
        assertEquals("buyer", pay.get("userName"));
        // Keys of the custom map, such as level, are sent as given, and the common appid 3001 is
        // added alongside them.
        Map<String, String> ev = awaitEvent("101", uid).params;
        assertEquals("12", ev.get("level"));
        assertEquals("3001", ev.get("appid"));
        assertTrue(AppTestSupport.waitFor(() -> logged("payment event success ")
                && logged("eventType: { 101 } custom event success ")));
    }

    @Test
    public void badInputIsLoggedAndSendsNothing() {
        GmCenter gm = GmCenter.getInstance(app);
        for (String type : new String[]{"100", "abc", " "}) {
            Map<String, String> m = new HashMap<>();
            m.put("eventType", type);
            gm.customEvent(m);
        }
        gm.login(" ", "x");
        gm.register("", "x");
        gm.pay(null, "x", "o", 1f, "g", "s", "c");
        String uid = "ok" + System.nanoTime();
        Map<String, String> ok = new HashMap<>();
        ok.put("eventType", "102");
        ok.put("uid", uid);
        gm.customEvent(ok);
        assertNotNull(awaitEvent("102", uid));
        // The total is checked only after the valid event, which was made last, has arrived. A
        // count of one means no other request reached api.php before that point.
        assertEquals(1, server.all("api.php").size());
        assertTrue(logged("ERROR: key eventType: { 100 } must be more than 100"));
        assertTrue(logged("ERROR: key eventType: { abc } must be a number value"));
        assertTrue(logged("ERROR: key eventType: {   } can not be empty"));
        // Three calls log the same empty-uid message: the blank login uid, the empty register uid
        // and the null pay uid.
        assertEquals(3, ShadowLog.getLogsForTag("quavinia").stream()
                .filter(l -> l.msg.equals("ERROR: uid can not be empty")).count());
    }
}
