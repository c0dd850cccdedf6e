/*
 * Robolectric tests for event tracking: each sends actions through TrackManager.trackEvent or
 * HtTrackController.trackByHT with the Activity built below, then checks what came out, either as
 * TrackingIO log messages read from ShadowLog or as events read back through GmCenterTest's
 * awaitEvent and events helpers. The GmCenter tests first clear StandInServer so events left by
 * earlier tests cannot satisfy their checks.
 */
package fensaza.manager;

import static com.quavinia.event.GmCenterTest.awaitEvent;
import static com.quavinia.event.GmCenterTest.events;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quavinia.event.GmCenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import fensaza.constant.TrackConfig.ActionCode;
import fensaza.constant.TrackConfig.PlatformCode;
import fensaza.model.TrackingInfo;
import fensaza.platform.HtTrackController;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {

    /**
     * Built per test, since JUnit makes a new instance for each test method; it is the context
     * passed to every tracking call.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The account id also forms the transactionId, so "acc" gives "t-acc"; every other field is
     * fixed so the tests can match it in logs and events.
     */
    private static TrackingInfo info(String account) {
        TrackingInfo info = new TrackingInfo();
        info.setAppKey("key");
        info.setChannelId("1001");
        info.setAccountId(account);
        info.setUserName("player");
        info.setTransactionId("t-" + account);
        info.setPaymentType("wxpay");
        info.setCurrencyType("CNY");
        info.setCurrencyAmount("9.99");
        info.setExtraOne("gems");
        info.setExtraTwo("s1");
        return info;
    }

    @Test
    public void reyunActionsGoToTrackingIO() {
        TrackingInfo info = info("acc");
        // The actions go in the same order as the expected list below, because the comparison is
        // by position.
        for (int action : new int[]{ActionCode.init, ActionCode.register, ActionCode.login, ActionCode.payment}) {
            TrackManager.getInstance().trackEvent(activity, info, action, PlatformCode.reyun);
        }
        // The list must equal every TrackingIO log message in sequence, so any extra or reordered
        // line under that tag fails the test.
        assertEquals(Arrays.asList(
                "initWithKeyAndChannelId: package=com.jalveren.goldtoadfish, appKey=key, channelId=1001",
                "setRegisterWithAccountID: accountId=acc",
                "setLoginSuccessBusiness: accountId=acc",
                "setPayment: transactionId=t-acc, paymentType=wxpay, currencyType=CNY, currencyAmount=9.99"),
                ShadowLog.getLogsForTag("TrackingIO").stream().map(l -> l.msg).collect(Collectors.toList()));
    }

    @Test
    public void thirdPartyStartsTheAnalytics() throws Exception {
        StandInServer.get().clear();
        GmCenterTest.restartGmCenter(activity.getApplicationContext(), true);
        // Info is null here, yet the test expects an event "1" carrying appid 3001.
        TrackManager.getInstance().trackEvent(activity, null, ActionCode.init, PlatformCode.thirdParty);
        assertEquals("3001", awaitEvent("1", null).params.get("appid"));
    }

    @Test
    public void htSendsLoginAndPaymentToGmCenterAndNothingWithoutInfo() {
        StandInServer.get().clear();
        // nanoTime makes the uid unique, so the events awaited by uid below come from this run.
        String uid = "ht" + System.nanoTime();
        HtTrackController ht = HtTrackController.getInstance();
        // A call with null info must send nothing; the final check that events("0", null) has size
        // 1 relies on that, counting only the login with info.
        ht.trackByHT(activity, null, ActionCode.login);
        ht.trackByHT(activity, info(uid), ActionCode.login);
        ht.trackByHT(activity, info(uid), ActionCode.payment);
        assertEquals("player", awaitEvent("0", uid).params.get("userName"));
        Map<String, String> pay = awaitEvent("3", uid).params;
        assertEquals("9.99", pay.get("amount"));
        assertEquals("t-" + uid, pay.get("cpOrderId"));
        assertEquals("gems", pay.get("productName"));
        assertEquals("s1", pay.get("serverId"));
        // charId is expected to carry the channelId "1001" set in info(), not an account field.
        assertEquals("1001", pay.get("charId"));
        assertEquals(1, events("0", null).size());
    }
}
