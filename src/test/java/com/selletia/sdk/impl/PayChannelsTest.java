/*
 * Robolectric tests for the pay method across its payment routes. Each test builds the JSON
 * argument JS would pass and calls pay through JavascriptJavaBridge. It then checks the order
 * posted to the server's /pay/ servlets, the answer script or logged result, and any activity,
 * toast or WebView page that follows. IMID and IPAYTYPE choose the route. pay starts the app once
 * per test and clears server records, scripts, logs and toasts before every call, so each check
 * sees only the latest payment. The WeChat-related helpers come from WeChatLoginTest.
 */
package com.selletia.sdk.impl;

import static com.jalveren.goldtoadfish.WeChatLoginTest.fromWeChat;
import static com.jalveren.goldtoadfish.WeChatLoginTest.installWeChat;
import static com.jalveren.testsupport.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.iapppay.sdk.main.IAppPay;
import com.jalveren.fyplatform.AppActivity;
import com.jalveren.fyplatform.jsb.JavascriptJavaBridge;
import com.jalveren.platform.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    /**
     * Sent Base64-encoded in itemName and expected as plain text in the posted orders and logged
     * paths.
     */
    private static final String NAME = "金币礼包";
    /**
     * With IPAYTYPE 2, this IAPPID leads to a wxAppOrder post, while another id such as "wxother"
     * goes to wxH5Order. The wechatLogin post also carries this id.
     */
    private static final String WX_APP_ID = "wx5e1f0c2d3b4a6978";
    private static final String PAY = "INTERNAL_DISPATCHER_callSDKPay";
    private AppActivity app;

    /**
     * For example, IMID 2 with IPAYTYPE 1 posts alipayAppOrder, and IMID 6 with IPAYTYPE 8 posts
     * HuiChaoSSLPayGetOrder. The int price 6 is later sent as "6.0" on most routes and as "6" on
     * the yunzhong route.
     */
    private static String arg(int imid, int type, String appId, Object price, String orderNo) {
        JSONObject o = new JSONObject();
        o.put("IMID", imid);
        o.put("IPAYTYPE", type);
        o.put("IAPPID", appId);
        o.put("IPUBLICKKEY", "gh_mini01");
        o.put("userId", "u1001");
        o.put("itemPrice", price);
        o.put("orderNo", orderNo);
        // order() expects payId 77, which matches the number at the end of this URL.
        o.put("notifyUrl", "http://pay.gamesdk.example/pay/notify/77");
        o.put("point", "p1");
        o.put("itemName", Base64.getEncoder().encodeToString(NAME.getBytes(StandardCharsets.UTF_8)));
        o.put("itemType", 5);
        return o.toJSONString();
    }

    /** Starts the app, forgets earlier records and pays with these fields. */
    private void pay(String argData) {
        // The app starts only on the first pay of a test. The empty loop drains everything
        // startApp launched, so started() sees only the payment's activity.
        if (app == null) {
            app = startApp();
            while (shadowOf(app).getNextStartedActivity() != null) ;
        }
        server().clear();
        clearScripts();
        ShadowLog.clear();
        ShadowToast.reset();
        JavascriptJavaBridge.invokeSDKMethod("pay", argData);
    }

    private static StandInServer.Request order(String servlet) throws Exception {
        // Waits up to ten seconds for the request, then requires the full path /pay/<servlet> and
        // payId 77.
        StandInServer.Request r = server().await("/" + servlet, 10_000);
        assertNotNull(servlet + " not requested: " + server().requests(), r);
        assertEquals("/pay/" + servlet, r.path);
        assertEquals("77", r.params.get("payId"));
        return r;
    }

    /**
     * Returns the rest of the message from the last log entry under tag that begins with start.
     * Fails if no such entry comes within ten seconds.
     */
    private static String log(String tag, String start) {
        String[] found = new String[1];
        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(start)) found[0] = item.msg.substring(start.length());
            }
            return found[0] != null;
        });
        assertNotNull("no log " + tag + ": " + start, found[0]);
        return found[0];
    }

    /**
     * Polls until an activity is started and takes it off the queue.
     */
    private Intent started() {
        Intent[] next = new Intent[1];
        assertTrue("nothing started", waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0];
    }

    /**
     * Encodes with UTF-8, so expected URLs and paths can be built with their query values encoded.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    @Test
    public void iAppPayBuildsTransDataFromFieldsAndAnswersUnpaidUnlessTestSetsResult() throws Exception {
        pay(arg(1, 0, "", 6, "ia-1"));
        assertEquals(PAY + "('{\"code\":1,\"data\":{\"msg\":\"pay fail\"}}')", awaitScript(PAY));
        String trans = log("thr_IpayCtrl", "iAppPayParam==>");
        // The logged text has the form transdata=<url-encoded JSON>&sign=…; the part between the
        // prefix and &sign= is decoded and parsed.
        String json = URLDecoder.decode(trans.substring("transdata=".length(), trans.indexOf("&sign=")), "UTF-8");
        JSONObject o = JSON.parseObject(json);
        assertEquals("ipay3005123", o.getString("appid"));
        assertEquals(5, o.getIntValue("waresid"));
        assertEquals("ia-1", o.getString("cporderid"));
        assertEquals("u1001", o.getString("appuserid"));
        assertEquals(6.0, o.getDoubleValue("price"), 0);
        assertEquals("http://pay.gamesdk.example/pay/notify/77", o.getString("notifyurl"));

        // Sets the library's next result: 0 makes the answer "pay success" and 2 makes it "pay
        // cancel".
        IAppPay.setNextResultForTest(0);
        pay(arg(1, 0, "", 6, "ia-2"));
        assertEquals(PAY + "('{\"code\":0,\"data\":{\"msg\":\"pay success\"}}')", awaitScript(PAY));
        IAppPay.setNextResultForTest(2);
        pay(arg(1, 0, "", 6, "ia-3"));
        assertEquals(PAY + "('{\"code\":1,\"data\":{\"msg\":\"pay cancel\"}}')", awaitScript(PAY));
    }

    @Test
    public void alipayAppPayPostsOrderAndReportsPayTaskResult() throws Exception {
        pay(arg(2, 1, "", 6, "ali-1"));
        Map<String, String> p = order("alipayAppOrder").params;
        assertEquals(NAME, p.get("subject"));
        assertEquals("ali-1", p.get("orderId"));
        // The int price 6 arrives as money "6.0".
        assertEquals("6.0", p.get("money"));
        assertEquals("http://pay.gamesdk.example/pay/notify/77", p.get("notifyUrl"));
        assertEquals("{\"code\":1,\"data\":{\"msg\":\"pay fail\"}}", log("pu_JalverenSDKImpl", "alipay third_pay:\n"));

        PayTask.setNextPaidForTest();
        pay(arg(2, 1, "", 6, "ali-2"));
        order("alipayAppOrder");
        assertEquals("{\"code\":0,\"data\":{\"msg\":\"pay success\"}}", log("pu_JalverenSDKImpl", "alipay third_pay:\n"));

        StandInServer.failNext = "alipayAppOrder";
        pay(arg(2, 1, "", 6, "ali-3"));
        assertEquals("{\"code\":1,\"data\":{\"errorMsg\":\"alipay pay order\"}}", log("pu_JalverenSDKImpl", "alipay third_pay:\n"));
    }

    @Test
    public void wxAppPayPostsOrderAndFailsWithoutWeChat() throws Exception {
        pay(arg(2, 2, WX_APP_ID, 6, "wx-1"));
        Map<String, String> p = order("wxAppOrder").params;
        assertEquals(WX_APP_ID, p.get("appId"));
        assertEquals("wx-1", p.get("orderNo"));
        assertEquals("6.0", p.get("money"));
        assertEquals(NAME, p.get("subject"));
        log("pu_WxPayCtrl", "没有安装微信");
    }

    @Test
    public void wxH5PayOpensPayPageThatReturnsOnRefererUrl() throws Exception {
        pay(arg(2, 2, "wxother", 6, "h5-1"));
        Map<String, String> p = order("wxH5Order").params;
        assertEquals("h5-1", p.get("orderNo"));
        assertEquals("6.0", p.get("money"));
        Intent intent = started();
        assertEquals(FYH5WXPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://wx.pay.example/h5/h5-1", intent.getStringExtra("url"));

        Activity page = Robolectric.buildActivity(FYH5WXPayActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.view_web);
        assertEquals("https://wx.pay.example/h5/h5-1", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://www.pay-referer.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // the wallet link in intent form opens WeChat with the link's own data
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://wap/pay?prepayid=wx1#Intent;scheme=weixin;end");
        assertEquals("weixin://wap/pay?prepayid=wx1", shadowOf(page).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.pay-referer.example/back?o=h5-1");
        assertReturned(page);
    }

    /**
     * A returning page must be finishing, with result code 20101 and a payCallback extra of
     * {"result":0}.
     */
    private static void assertReturned(Activity page) {
        assertTrue(page.isFinishing());
        assertEquals(20101, shadowOf(page).getResultCode());
        assertEquals("{\"result\":0}", shadowOf(page).getResultIntent().getStringExtra("payCallback"));
    }

    @Test
    public void alipayFamiliesPostOrdersAndOpenAlipay() throws Exception {
        // HuiChao scan pay
        pay(arg(4, 1, "", 6, "hc-1"));
        Map<String, String> p = order("HuiChaoScanPayGetOrderServlet").params;
        assertEquals("hc-1", p.get("BillNo"));
        assertEquals("6.0", p.get("Amount"));
        assertEquals("AliScanPay", p.get("PayType"));
        assertEquals("http://pay.gamesdk.example/pay/notify/77", p.get("AdviceUrl"));
        // The Alipay launch URI carries the QR URL from the order reply, URL-encoded as the qrcode
        // parameter.
        assertEquals("alipays://platformapi/startapp?saId=10000007&qrcode="
                + enc("https://qr.pay.example/hc-1?amount=6.0"), started().getDataString());

        // HuiChao new Alipay: the order goes to the notifyUrl's server, not the internal test address
        pay(arg(6, 4, "", 6, "hc-2"));
        p = order("HuiChaoAliPayGetReqDomain").params;
        assertEquals("hc-2", p.get("MerchantOrderNo"));
        assertEquals("6.0", p.get("Amount"));
        assertEquals(NAME, p.get("Subject"));
        assertEquals("alipays://platformapi/startapp?appId=10000011&url="
                + enc("https://pay.example/ali/hc-2?requestDomain=https://pay.example"), started().getDataString());

        // YunZhong Alipay: integer money
        pay(arg(6, 6, "", 6, "yz-1"));
        p = order("yunzhongNotifyOrderServlet").params;
        assertEquals("yz-1", p.get("merorderno"));
        assertEquals("6", p.get("money"));
        assertEquals("4", p.get("paystyle"));
        assertEquals("u1001", p.get("meruserid"));
        assertEquals(NAME, p.get("goodsName"));
        // The launch URI embeds the order reply's URL, URL-encoded after url=.
        assertEquals("alipays://platformapi/startapp?appId=10000011&url="
                + enc("https://yz.pay.example/yz-1?money=6"), started().getDataString());
    }

    @Test
    public void internetBankOpensReplyPageThatReturnsOnBaiduUrl() throws Exception {
        pay(arg(6, 8, "", 6, "bank-1"));
        Map<String, String> p = order("HuiChaoSSLPayGetOrder").params;
        assertEquals("bank-1", p.get("BillNo"));
        assertEquals("6.0", p.get("Amount"));
        assertEquals(NAME, p.get("products"));
        Intent intent = started();
        assertEquals(HuiChaoH5PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://bank.pay.example/ssl/bank-1?amount=6.0", intent.getStringExtra("url"));

        Activity page = Robolectric.buildActivity(HuiChaoH5PayActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.view_hc_web);
        assertEquals("https://bank.pay.example/ssl/bank-1?amount=6.0", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.baidu.com/?o=bank-1");
        assertReturned(page);

        // a failed order opens no page
        StandInServer.failNext = "HuiChaoSSLPayGetOrder";
        pay(arg(6, 8, "", 6, "bank-2"));
        order("HuiChaoSSLPayGetOrder");
        // idle runs pending main-looper work, so any activity the failure started would already be
        // recorded before assertNull.
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatFamiliesWithoutWeChatLogMiniProgramPathsAndToast() throws Exception {
        String notify = "http://pay.gamesdk.example/pay/notify/77";
        // HuiChao mini program
        pay(arg(4, 2, "gh_hc01", 6, "mp-1"));
        String path = log("pu_JalverenSDKImpl", "微信小程序 path=");
        // RandomStr varies from run to run, so only the start and end of the path are compared.
        assertTrue(path, path.startsWith(" ?MerchantOrderNo=mp-1&Amount=6.0&Subject=" + enc(NAME) + "&Desc=" + enc(NAME) + "&RandomStr="));
        assertTrue(path, path.endsWith("&AdviceUrl=" + enc(notify) + "&PayPlatFrom=WeChat&payId=77&PayType=WxJsapi_OnLine"));
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        // WeChat applet pay
        pay(arg(6, 7, "app01", 6, "mp-2"));
        assertEquals(" ?requestId=mp-2&orderAmount=6.0&name=" + enc(NAME) + "&remark=" + enc(NAME)
                + "&AdviceUrl=" + enc(notify) + "&notifyUrl=" + enc(notify) + "&callbackUrl=" + enc(notify)
                + "&payId=77&quantity=1&paymentModeCode=MINIAPPS-WEIXIN_PAY-P2P&appId=app01&orderCurrency=CNY&uid=u1001",
                log("pu_JalverenSDKImpl", "微信小程序 path="));
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        // HuiChao WeChat H5 needs WeChat: toast, no order
        pay(arg(6, 5, "", 6, "mp-3"));
        idle();
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        // The 500 ms wait returns null when no such order was posted in that time.
        assertNull(server().await("/HuiChaoWXH5GetReqDomain", 500));
        assertNull(shadowOf(app).getNextStartedActivity());

        // with WeChat: a failed order shows the failure, no page
        installWeChat(app);
        StandInServer.failNext = "HuiChaoWXH5GetReqDomain";
        pay(arg(6, 5, "", 6, "mp-4"));
        order("HuiChaoWXH5GetReqDomain");
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** WeChat sends its result to <package>.wxapi.WXPayEntryActivity; start what that name resolves to. */
    private static Activity asWeChatSends(BaseResp resp) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent sent = fromWeChat(context.getPackageName() + ".wxapi.WXPayEntryActivity", resp);
        // An activity-alias carries targetActivity, which names the class to build; otherwise name
        // is the activity class itself.
        ActivityInfo target = context.getPackageManager().resolveActivity(sent, 0).activityInfo;
        Class<?> entry = Class.forName(target.targetActivity != null ? target.targetActivity : target.name);
        return Robolectric.buildActivity(entry.asSubclass(Activity.class), sent).setup().get();
    }

    @Test
    public void wxPayEntryTakesWeChatPayResultAndPostsAuthCode() throws Exception {
        PayResp unpaid = new PayResp();
        unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity entry = asWeChatSends(unpaid);
        log("pu_WXPayEntryActivity", "微信支付失败回调");
        assertTrue(entry.isFinishing());

        // Cleared so that await finds this post and not an earlier request.
        server().clear();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wxcode-9";
        entry = asWeChatSends(auth);
        assertTrue(entry.isFinishing());
        Map<String, String> p = server().await("/userCheck", 10_000).params;
        assertEquals("wechatLogin", p.get("service"));
        JSONObject info = JSON.parseObject(URLDecoder.decode(p.get("dataInfo"), "UTF-8"));
        assertEquals("wxcode-9", info.getString("code"));
        assertEquals(WX_APP_ID, info.getString("appId"));
    }
}
