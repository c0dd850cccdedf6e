/*
 * Robolectric tests of WeChat login and share responses as they reach JS through WXEntryActivity.
 * fromWeChat builds the intent the entry activity receives, auth builds login responses, and
 * installWeChat makes WeChat look installed. The helpers call, result, noLoginAtJs, server,
 * tracked and trackingSent then read what reached JS, the platform server and tracking. Login is
 * first requested through the JS bridge, and the entry activity's response completes it.
 */
package com.jalveren.goldtoadfish;

import static com.jalveren.testsupport.AppTestSupport.*;
import static com.selletia.sdk.impl.AccountLoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.*;
import com.jalveren.fyplatform.jsb.JavascriptJavaBridge;
import com.jalveren.goldtoadfish.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /** A response as WeChat's SDK delivers it to the entry activity: the response plus what handleIntent checks. */
    public static Intent fromWeChat(String entry, BaseResp resp) {
        // The response is written into a Bundle so the entry activity can rebuild it from the
        // intent extras.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    /**
     * Builds a login response: errCode 0 with a code is a success, negative codes are failures,
     * and code may be null.
     */
    static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    /** WeChat installed, signed with the certificate WeChat's SDK checks for. */
    public static void installWeChat(Context context) throws Exception {
        // The signature string is read by reflection from the SDK's private field, so the fake
        // package carries exactly what the SDK compares against.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) sig.get(null))};
        // Registering the package with the shadow package manager makes the SDK's installed check
        // pass.
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    @Test
    public void withoutWeChatInstalledLoginFailsAtJs() {
        startApp();
        // Login mode 4 is the WeChat path; with no WeChat package it fails with this message.
        assertEquals("WeChat is not installed", call("login", "{\"loginMode\":4}", 1).getString("errorMsg"));
    }

    @Test
    public void weChatAuthCodeGoesToPlatformAndLoginReachesJs() throws Exception {
        installWeChat(startApp());

        clearScripts();
        // Requesting login only opens WeChat; nothing reaches JS until the auth response comes
        // back.
        JavascriptJavaBridge.invokeSDKMethod("login", "{\"loginMode\":4}");
        idle();
        assertTrue(noLoginAtJs());

        // The entry activity is launched as WeChat would launch it, with success and code wxcode1,
        // which triggers the platform login request.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class.getName(), auth(0, "wxcode1"))).setup();
        JSONObject reply = result("login", 0);
        // The last /platform/api request carries the service name, the channel and a URL-encoded
        // JSON dataInfo holding the WeChat code and app id.
        Map<String, String> p = server().last("/platform/api").params;
        assertEquals("wechatLogin", p.get("service"));
        assertEquals("10001", p.get("channelId"));
        JSONObject info = JSON.parseObject(URLDecoder.decode(p.get("dataInfo"), "UTF-8"));
        assertEquals("wxcode1", info.getString("code"));
        assertEquals("wx5e1f0c2d3b4a6978", info.getString("appId"));
        assertNotNull(reply.getJSONObject("data").getString("openid"));
    }

    @Test
    public void cancelAndDenialReportLoginFailureAndTrackIt() throws Exception {
        startApp();
        // An earlier test in the same process may already have tracked the failure event, so the
        // tracking check runs only when it was not seen before.
        boolean fresh = !tracked("weixinLoginFail");
        for (int err : new int[]{-2, -4}) { // ERR_USER_CANCEL, ERR_AUTH_DENIED
            clearScripts();
            Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                    fromWeChat(WXEntryActivity.class.getName(), auth(err, null))).setup().get();
            // Cancel and denial give the same result: code -100 and a Base64 UTF-8 message.
            JSONObject data = result("login", 1);
            assertEquals(-100, data.getIntValue("errorCode"));
            assertEquals("用户取消授权", new String(Base64.decode(data.getString("errorMsg"), Base64.NO_WRAP), "UTF-8"));
            // The entry activity finishes itself after handling each response.
            assertTrue(entry.isFinishing());
        }
        if (fresh) assertTrue(trackingSent("weixinLoginFail", "channelId", "10001"));
    }

    @Test
    public void shareResultsFinishWithoutReportingLogin() {
        startApp();
        for (int err : new int[]{0, -2}) { // ERR_OK, ERR_USER_CANCEL
            SendMessageToWX.Resp share = new SendMessageToWX.Resp();
            share.errCode = err;
            clearScripts();
            Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                    fromWeChat(WXEntryActivity.class.getName(), share)).setup().get();
            idle();
            // Share responses, whether success or cancel, only close the entry activity; no login
            // result is sent to JS.
            assertTrue(entry.isFinishing());
            assertTrue(noLoginAtJs());
        }
    }
}
