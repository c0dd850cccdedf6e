/*
 * Implements the calls a JavaScript layer makes into Java: initialization, login in several modes,
 * logout, payment dispatch, real-name status reporting, and lifecycle hooks that forward to the
 * superclass and log. Most results go back asynchronously through JavascriptJavaBridge.callJs
 * under the names "login" and "certification". The supplied callback is invoked directly only by
 * initSDK and is passed on only in pay mode 1. initSDK must run first, because it loads the static
 * channelId that login uses to pick the ad report. Login stores the user's age and real-name state
 * in static fields that certification later reports, and two static flags stop the activation and
 * ad reports once one succeeds.
 */
package com.selletia.sdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.fyplatform.jsb.JavascriptJavaBridge;
import com.jalveren.module.iapppay.IpayCtrlUtil;
import com.jalveren.module.pay.WxPayCtrl;
import com.jalveren.module.wxlogin.WxLoginCtrl;
import com.jalveren.platform.JalverenSDK;
import com.jalveren.platform.applog.TrackingDevice;
import com.jalveren.platform.cache.LruJsonCache;
import com.jalveren.platform.certification.CertificationManager;
import com.jalveren.platform.certification.IdNOToAgeUtil;
import com.jalveren.platform.config.ConstantsChannelId;
import com.jalveren.platform.config.UrlConfig;
import com.jalveren.platform.model.ResultBase;
import com.jalveren.platform.sdk.FYCacheUserManager;
import com.jalveren.platform.sdk.FYSDK;
import com.jalveren.platform.util.ApkSignUtils;
import com.jalveren.platform.util.DeviceUtil;
import com.jalveren.platform.util.HttpReq;
import com.jalveren.platform.util.HttpReqWrapper;
import com.jalveren.platform.util.HttpUtil;
import com.jalveren.platform.util.PUHWDeviceUtils;
import com.jalveren.platform.util.PkgInstaller;
import com.jalveren.platform.util.PkgUtils;
import com.jalveren.platform.util.RandomUtil;
import com.jalveren.platform.util.SharePreUtil;
import com.jalveren.platform.util.SharedPreferencesUtil;
import com.jalveren.platform.util.Utils;
import com.jalveren.thirdpay_alipay.AlipayCtrlUtil;
import com.phonue_native_sdk.InstallCtrl;

import java.util.HashMap;

/**
 * JavaScript调用相关的Java接口类
 */
public class JalverenSDKImpl extends JalverenSDK{

    private static final String TAG = "pu_JalverenSDKImpl";

    /**
     * Endpoint for the GET request in send360AdMsg; nothing else in this class uses it.
     */
    private static final String adQihooUrl = "http://auth.gamesdk.example/ttCollect/login360";

    /**
     * Static, so it is shared by all instances and lasts for the process; only send360AdMsg's
     * success callback sets it, so each qualifying login retries the report until one send
     * succeeds.
     */
    static boolean isSendAdMsg = false; // 360广告统计消息是否已发送成功
    /**
     * Only becomes true when the activation post in initSDK returns code 0; until then every
     * initSDK call on a qualifying channel posts again.
     */
    static boolean isRegisterLogin = false; // 激活登录上报是否已成功

    /**
     * Loaded from manifest meta-data in initSDK and stays 0 until then; login uses it to decide
     * whether to send the ad report. Inside loginAPIByType a local String with the same name hides
     * this field.
     */
    private static int channelId = 0;

    // 实名认证得到的年龄与实名状态
    static int mAge = 0;
    /**
     * Written by both login flows and sent by certification as its result code; it starts at 1, so
     * certification reports 1 with age 0 if it is called before any login.
     */
    static int isExitRealAuth = 1;

    // 1.游戏初始化接口
    @Override
    public void initSDK(Activity activity, String argData, FYSDK.Callback callback) {
        Log.w(TAG, "initSDK: argData->" + argData);

        PkgInstaller.setEntity(InstallCtrl.a());

        PackageManager packageManager = activity.getPackageManager();
        if (packageManager != null) {
            ApplicationInfo applicationInfo;
            try {
                // Reads this app's own manifest meta-data; getInt yields 0 when the key is absent,
                // so channelId stays 0 and neither channel range below matches.
                applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                channelId = metaData.getInt("JALVEREN_CHANNEL_SRC_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure is only printed, and channelId keeps its earlier value.
                e.printStackTrace();
            }
        }

        // 初始化爱贝支付
        IpayCtrlUtil.getInstance().IAppPayInit(activity, Utils.getMetaData(activity, "Ipay_APP_ID_KEY"), Utils.getMetaData(activity, "Ipay_APPV_KEY"));

        // The caller gets success right away, before the activation post below, and never sees
        // that post's outcome.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msg","init成功");
        callback.onResult(new ResultBase(0,jsonObject));

        if (!isRegisterLogin) {
            // The bounds are exclusive, so channels 10038 through 10042 qualify, while 10037 and
            // 10043 do not.
            if(channelId>10037&&channelId<10043){
                HashMap<String, String> map = new HashMap<>();
                // The activation payload is the device identifier plus fixed appid and adid
                // values.
                map.put("imei", DeviceUtil.getDeviceId(activity));
                map.put("appid", "110001");
                map.put("adid", "110001");
                HttpUtil.post("http://auth.gamesdk.example/ttCollect/activeAndLoginOcpcNew", map, new HttpUtil.Callback() {
                    @Override
                    public void onResult(int code, String msg) {
                        Log.e(TAG, "code ==" + code + "msg ==" + msg);
                        if(code==0){
                            isRegisterLogin = true;
                        }
                    }
                });
            }

        }
    }

    // 2.登录接口
    @Override
    public void login(Activity activity, String argData, FYSDK.Callback callback) {
        // Group 1 keeps the key, colon and opening quote, and the value up to the next quote is
        // replaced, so {"password":"abc"} is logged as {"password":"***"}; all other fields are
        // logged as given.
        Log.w(TAG, "login: argData->" + argData.replaceAll("(\"password\"\\s*:\\s*\")[^\"]*", "$1***"));

        JSONObject paramsInfo = JSON.parseObject(argData);
        // getIntValue reads a missing loginMode as 0, which takes the default account-login
        // branch.
        String loginMode = String.valueOf(paramsInfo.getIntValue("loginMode"));

        Log.d(TAG, "loginMode = " + loginMode);

        // Mode 4 goes to loginWx with the manifest app ID; every other mode goes to account login,
        // and each channel branch passes the service loginN.
        if (loginMode.equals("4")) {
            String wx_appId = Utils.getMetaData(activity, "WX_APP_ID_KEY");
            Log.d(TAG, "wx_appId = " + wx_appId);
            loginWx(activity, wx_appId);
        } else {
            if(channelId == 90002){
                loginAPIByType(activity, argData, callback, "loginN");
            }else if(channelId == 320){
                loginAPIByType(activity, argData, callback, "loginN");
            } else {
                loginAPIByType(activity, argData, callback);
            }
        }

        // The ad report goes out only on channels 10009 through 10013 and only until one send
        // succeeds; it is sent as soon as the login request starts, not after it completes.
        if (!isSendAdMsg) {
            if (channelId > 10008 && channelId < 10014) {
                send360AdMsg(activity);
            }
        }
    }

    /**
     * 微信登录
     *
     * @param activity
     * @param wx_appId
     */
    private void loginWx(Activity activity, String wx_appId) {
        // A non-zero code here means the channel request itself failed; with code 0, msg holds the
        // server JSON, and that JSON's own code field decides success.
        WxLoginCtrl.getInstance().loginByChannel(activity, wx_appId, new HttpUtil.Callback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0) {
                    JSONObject jsonObject = JSON.parseObject(msg);

                    Log.w(TAG, "login onResult: jsonObject->" + jsonObject.toJSONString());

                    if (jsonObject.getIntValue("code") == 0) {
                        // 请求成功之后的逻辑
                        JSONObject dataInfo = jsonObject.getJSONObject("data");
                        // uid is read before the real-name check so both the deferred and the
                        // immediate tracking calls can report it; tracking in this flow always
                        // uses channel 10001.
                        String uid = dataInfo.getString("uid");

                        // If the name check is on and either realname or idcard is empty, the
                        // certification dialog takes over. Login is reported to JS and tracked
                        // only from its success callback.
                        if (isOpenRealAuth()) {
                            // 判断是否已实名制
                            String realname = dataInfo.getString("realname");
                            String idcard = dataInfo.getString("idcard");
                            if (realname.isEmpty() || idcard.isEmpty()) {
                                // 弹出实名制弹框
                                CertificationManager.certification(activity, msg, new CertificationManager.CertificationListener() {
                                    @Override
                                    public void certificationSuccess(int age) {
                                        // The certification dialog supplies the age, and
                                        // isExitRealAuth 0 marks the user as verified for later
                                        // certification calls.
                                        mAge = age;
                                        isExitRealAuth = 0;
                                        TrackingDevice.trackingDeviceAPI(activity,"loginAfterSuccess",uid,"10001", new FYSDK.Callback() {
                                            @Override
                                            public void onResult(ResultBase resultBase) {

                                            }
                                        });
                                        // The original login response is sent unchanged.
                                        JavascriptJavaBridge.callJs("login", JavascriptJavaBridge.buildResult(new ResultBase(0, jsonObject)));
                                    }
                                });

                                // Returning here keeps the tracking call and JS call below from
                                // running a second time for this login.
                                return;
                            } else { // 已实名制
                                // The age is derived from the ID number on file, and the user
                                // counts as verified without showing the dialog.
                                mAge = IdNOToAgeUtil.IdNOToAge(idcard);
                                isExitRealAuth = 0;
                            }
                        } else { // 不需要实名制
                            // With the check off, certification reports 1 along with whatever age
                            // an earlier login left in mAge.
                            isExitRealAuth = 1;
                        }

                        TrackingDevice.trackingDeviceAPI(activity,"loginAfterSuccess",uid,"10001", new FYSDK.Callback() {
                            @Override
                            public void onResult(ResultBase resultBase) {

                            }
                        });
                    } else {
                        // The server's failure code is stored as a string in TrackingDevice's
                        // shared static field, and then the failure event is tracked with an empty
                        // uid.
                        TrackingDevice.loginAfterFailCode = String.valueOf(jsonObject.getIntValue("code"));
                        TrackingDevice.trackingDeviceAPI(activity,TrackingDevice.loginAfterFail,"","10001", new FYSDK.Callback() {
                            @Override
                            public void onResult(ResultBase resultBase) {

                            }
                        });
                    }

                    // The bridge gets result 0 whether the server code was 0 or not, so JS must
                    // read the inner code field to tell success from failure.
                    JavascriptJavaBridge.callJs("login", JavascriptJavaBridge.buildResult(new ResultBase(0, jsonObject)));
                } else {
                    // On transport failure, JS gets result 1 with the raw message, and tracking
                    // records failure code 1.
                    Log.w(TAG, "服务器获取数据失败---->" + msg);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errorMsg", msg);
                    JavascriptJavaBridge.callJs("login", JavascriptJavaBridge.buildResult(new ResultBase(1, jsonObject)));

                    TrackingDevice.loginAfterFailCode = "1";
                    TrackingDevice.trackingDeviceAPI(activity,TrackingDevice.loginAfterFail,"","10001", new FYSDK.Callback() {
                        @Override
                        public void onResult(ResultBase resultBase) {

                        }
                    });
                }
            }
        });
    }

    // 是否开启实名制
    final boolean isOpenRealAuth() {

        // 读取缓存数据
        LruJsonCache lruJsonCache = LruJsonCache.getInstance();
        // This relies on a baseConfig entry already being in the memory cache; this method never
        // loads it.
        String cacheValue = lruJsonCache.getJsonFromMemCache("baseConfig");

        // The config is nested as JSON strings: data holds a string that parses to an object
        // holding params, and params parses to the object holding the flag, so
        // data→params→isOpenRealAuth true returns true.
        try {

            JSONObject cacheJsonObject = JSONObject.parseObject(cacheValue);
            String data = cacheJsonObject.getString("data");

            JSONObject jsonObject_data = JSONObject.parseObject(data);
            String params = jsonObject_data.getString("params");

            JSONObject jsonObject_params = JSONObject.parseObject(params);
            // A missing cache entry, a missing level or an absent flag throws (the last by
            // unboxing a null Boolean), and the catch turns that into false, so real-name checking
            // is off unless the config enables it.
            return jsonObject_params.getBoolean("isOpenRealAuth");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    // loginN
    private void loginAPIByType(Activity activity, String argData, FYSDK.Callback callback) {
        // Delegates with loginN, the same service the null-or-empty default would choose.
        loginAPIByType(activity, argData, callback, "loginN");
    }

    // 按指定service类型登录，为空时使用loginN
    private void loginAPIByType(Activity activity, String argData, FYSDK.Callback callback, String type) {
        // This try covers only the synchronous work up to the post; the response callback runs
        // later, and its exceptions never reach this catch.
        try {
            JSONObject jsonObject = JSON.parseObject(argData);
            String loginMode = String.valueOf(jsonObject.getIntValue("loginMode"));
            String account = jsonObject.getString("account");
            String password = jsonObject.getString("password");

            // This String is derived from the login mode and hides the static int field for the
            // rest of the method, callbacks included; it is the value that is sent, tracked and
            // saved.
            String channelId = ConstantsChannelId.getChannelIdFromLoginType(activity, loginMode);

            // The random nickname is used for non-cached logins; mode 3 replaces it with the
            // cached one.
            String nickName = RandomUtil.getNickName();

            // The before-login event is tracked ahead of any branching, with no uid yet.
            TrackingDevice.trackingDeviceAPI(activity, "loginBefore","",channelId,new FYSDK.Callback() {
                @Override
                public void onResult(ResultBase resultBase) {

                }
            });

            // Mode 3 replays the cached account, password and nickname; if the cache yields no
            // JSON object, the dereference throws and the outer catch sends an error result to JS.
            if (loginMode.equals("3")) { // 自动登录前置
                Log.e(TAG, "loginAPI 账号自动登录");
                String cacheUserInfo = FYCacheUserManager.getCacheUserInfo();
                JSONObject cacheJsonObject = JSON.parseObject(cacheUserInfo);

                password = cacheJsonObject.getString("password");
                nickName = cacheJsonObject.getString("nickname");
                account = cacheJsonObject.getString("account");
            } else {
                // Mode 1 keeps the account from argData but sends a freshly generated password;
                // other modes send argData's password as given.
                if (loginMode.equals("1")) {
                    password = RandomUtil.getPassword();
                }
            }

            Log.i(TAG, "loginAPI account= " + account);
            Log.i(TAG, "loginAPI password= ***");

            // The login request goes to the base config URL resolved for this activity.
            String url = UrlConfig.getBaseConfigUrl(activity);
            Log.i(TAG, "login url= " + url);

            // The source ID is read from meta-data here instead of from the static field, so it
            // does not depend on initSDK having run.
            String channelSrc = String.valueOf(PkgUtils.getAppMetaDataInt(activity, "JALVEREN_CHANNEL_SRC_KEY"));

            String jalverenAppId = PUHWDeviceUtils.getMetaData(activity, "JALVEREN_PHONEUAPPID_KEY");

            HashMap<String, String> params = new HashMap<>();
            // A null or empty type falls back to loginN.
            params.put("service", (null==type||TextUtils.isEmpty(type))?"loginN":type);
            params.put("uid", "0");
            params.put("account", account);
            params.put("password", password);
            params.put("sourceid", channelSrc);
            params.put("flag", "0");
            params.put("ucid", "0");
            params.put("ucusername", "");
            params.put("ucname", "");
            params.put("faceid", "");
            // nickname 应赋值成用户的昵称
            params.put("nickname", nickName);
            params.put("appid", "0");
            params.put("regtype", "0");
            // Sent as the manufacturer and model joined by a comma.
            params.put("model", android.os.Build.MANUFACTURER + "," + android.os.Build.MODEL);
            params.put("imei", DeviceUtil.getDeviceId(activity));
            params.put("locX", "");
            params.put("locY", "");
            params.put("province", "");
            params.put("city", "");
            params.put("nettype", String.valueOf(PUHWDeviceUtils.getNetworktype(activity)));
            params.put("plmnid", String.valueOf(PUHWDeviceUtils.getOperator2(activity)));
            params.put("version", PUHWDeviceUtils.getVersionName(activity.getApplicationContext()));
            params.put("status", "1");
            params.put("channelId", channelId);
            params.put("appSign", ApkSignUtils.getSignature(activity));
            params.put("jalverenAppId", jalverenAppId);
            params.put("dataInfo","");

            // Only a copy is masked for logging, so the request itself still carries the real
            // password.
            HashMap<String, String> logParams = new HashMap<>(params);
            logParams.put("password", "***");
            Log.i(TAG, "login params= " + logParams.toString());

            HttpUtil.post(url, params, new HttpUtil.Callback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.w(TAG, "login onResult: code->" + code);
                    if (code == 0) {
                        JSONObject jsonObject = JSON.parseObject(msg);

                        if (jsonObject.getIntValue("code") == 0) {
                            // 请求成功之后的逻辑
                            JSONObject dataInfo = jsonObject.getJSONObject("data");
                            String uid = dataInfo.getString("uid");
                            // This password hides the outer local of the same name; the
                            // credentials cached below come from the server reply, and mode 3
                            // replays them later.
                            String password = dataInfo.getString("password");
                            String userNickname = dataInfo.getString("nickname");
                            String userAccount = dataInfo.getString("account");

                            // When certification is needed, caching the user, saving the login
                            // channel, tracking and the JS result all wait for
                            // certificationSuccess; if it never fires, none of them happen for
                            // this login.
                            if (isOpenRealAuth()) {
                                // 判断是否已实名制
                                String realname = dataInfo.getString("realname");
                                String idcard = dataInfo.getString("idcard");
                                if (realname.isEmpty() || idcard.isEmpty()) {
                                    // 弹出实名制弹框
                                    CertificationManager.certification(activity, msg, new CertificationManager.CertificationListener() {
                                        @Override
                                        public void certificationSuccess(int age) {
                                            mAge = age;
                                            isExitRealAuth = 0;
                                            JSONObject userInfoData = new JSONObject();
                                            // parseInt expects a numeric uid, because the cached
                                            // userid is stored as an int.
                                            userInfoData.put("userid", Integer.parseInt(uid));
                                            userInfoData.put("password", password);
                                            userInfoData.put("nickname", userNickname);
                                            userInfoData.put("account", userAccount);
                                            // Cached as a JSON string holding userid, password,
                                            // nickname and account; mode 3 reads password,
                                            // nickname and account back from it.
                                            FYCacheUserManager.setCacheUserInfo(userInfoData.toJSONString());
                                            // Saves the login-type channel string under the key
                                            // channelId_loginType.
                                            SharedPreferencesUtil.saveData(activity, "channelId_loginType", channelId);
                                            TrackingDevice.trackingDeviceAPI(activity,"loginAfterSuccess",uid,channelId, new FYSDK.Callback() {
                                                @Override
                                                public void onResult(ResultBase resultBase) {

                                                }
                                            });
                                            JavascriptJavaBridge.callJs("login", JavascriptJavaBridge.buildResult(new ResultBase(0, jsonObject)));
                                        }
                                    });

                                    // The early return keeps the cache write, tracking call and JS
                                    // call below from running a second time.
                                    return;
                                } else { // 已实名制
                                    // The age comes from the stored ID number, and no dialog is
                                    // needed.
                                    mAge = IdNOToAgeUtil.IdNOToAge(idcard);
                                    isExitRealAuth = 0;
                                }
                            } else { // 不需要实名制
                                isExitRealAuth = 1;
                            }

                            // This point is reached only for server code 0, when real-name data
                            // was present or the check was off.
                            JSONObject userInfoData = new JSONObject();
                            userInfoData.put("userid", Integer.parseInt(uid));
                            userInfoData.put("password", password);
                            userInfoData.put("nickname", userNickname);
                            userInfoData.put("account", userAccount);

                            FYCacheUserManager.setCacheUserInfo(userInfoData.toJSONString());
                            SharedPreferencesUtil.saveData(activity, "channelId_loginType", channelId);
                            TrackingDevice.trackingDeviceAPI(activity,"loginAfterSuccess",uid,channelId, new FYSDK.Callback() {
                                @Override
                                public void onResult(ResultBase resultBase) {

                                }
                            });
                        } else {
                            // On server failure nothing is cached, and the server code becomes
                            // TrackingDevice's failure code.
                            TrackingDevice.loginAfterFailCode = String.valueOf(jsonObject.getIntValue("code"));
                            TrackingDevice.trackingDeviceAPI(activity,TrackingDevice.loginAfterFail,"",channelId, new FYSDK.Callback() {
                                @Override
                                public void onResult(ResultBase resultBase) {

                                }
                            });
                        }

                        // As in loginWx, any server reply that arrived gives result 0, and the
                        // inner code field carries the real outcome.
                        JavascriptJavaBridge.callJs("login", JavascriptJavaBridge.buildResult(new ResultBase(0, jsonObject)));
                    } else {
                        Log.w(TAG, "服务器获取数据失败---->" + msg);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorMsg", msg);
                        JavascriptJavaBridge.callJs("login", JavascriptJavaBridge.buildResult(new ResultBase(1, jsonObject)));

                        TrackingDevice.loginAfterFailCode = "1";
                        TrackingDevice.trackingDeviceAPI(activity,TrackingDevice.loginAfterFail,"",channelId, new FYSDK.Callback() {
                            @Override
                            public void onResult(ResultBase resultBase) {

                            }
                        });
                    }
                }
            });

        } catch (Exception ex) {
            // Any synchronous failure, such as bad argData or an empty auto-login cache, becomes
            // result 1 carrying the exception text.
            ex.printStackTrace();
            JSONObject errorJson = new JSONObject();
            errorJson.put("errorMsg", ex.toString());
            JavascriptJavaBridge.callJs("login", JavascriptJavaBridge.buildResult(new ResultBase(1, errorJson)));
        }
    }

    // 3.退出登录接口
    @Override
    public void logout(Activity activity, String argData, FYSDK.Callback callback) {
        // Only the two stored third-party keys are cleared, by writing null; the cached account
        // used by auto-login stays in place, and the callback is not invoked.
        Context context = activity.getApplicationContext();
        SharePreUtil.putString(context, "key_thr_access_token", null);
        SharePreUtil.putString(context, "key_thr_openid", null);
        Log.w(TAG, "清空本地信息");
    }

    // 4.子账号接口
    @Override
    public void sublogin(Activity activity, String argData, FYSDK.Callback callback) {

    }

    // 5.支付接口
    @Override
    public void pay(Activity activity, String argData, FYSDK.Callback callback) {
        Log.w(TAG, "pay: argData->" + argData);
        // IMID selects the provider family, IPAYTYPE the method within it, and IAPPID is the app
        // ID the order expects; a missing number reads as 0 and matches no branch.
        JSONObject jsonObject = JSON.parseObject(argData);
        int payType = jsonObject.getIntValue("IPAYTYPE");
        int payMode = jsonObject.getIntValue("IMID");
        String wx_appId = jsonObject.getString("IAPPID");

        // Only mode 1 forwards the callback; the other modes return no result to it from here.
        if (payMode == 1) {
            IpayCtrlUtil.getInstance().payByIAppPay(activity, Utils.getMetaData(activity, "Ipay_APP_ID_KEY"), Utils.getMetaData(activity, "Ipay_APPV_KEY"), argData, callback);
        } else if (payMode == 2) {
            if (payType == 1) {
                // The Alipay result is only logged.
                AlipayCtrlUtil.getInstance().payByAlipay(activity, argData, new FYSDK.Callback() {
                    @Override
                    public void onResult(ResultBase resultBase) {
                        Log.w(TAG, "alipay third_pay:\n" + resultBase.toString());
                    }
                });
            } else if (payType == 2) {
                Log.i(TAG, "pay: start 微信支付");
                String appId = Utils.getMetaData(activity, "WX_APP_ID_KEY");
                // App payment is used only when the manifest app ID is set and equals the order's
                // IAPPID; otherwise the order goes to H5 payment.
                if (!TextUtils.isEmpty(appId)
                        && appId.equals(wx_appId)) { // 符合APP微信直接发起支付条件
                    WxPayCtrl.getInstance().payByChannel(activity, argData, appId, new FYSDK.Callback() {
                        @Override
                        public void onResult(ResultBase resultBase) {
                            return;
                        }
                    });
                } else { // H5支付
                    JSONObject paramsInfo = JSON.parseObject(argData);
                    WxPayCtrl.getInstance().h5pay(activity, paramsInfo);
                }
            }
        } else if (payMode == 4) {
            // Mode 4 handles only types 1 and 2; any other type does nothing.
            if (1 == payType) {
                HuiChaoPayCtrlUtil.getInstance().payByAlipay(activity, argData);
            } else if (2 == payType) {
                HuiChaoPayCtrlUtil.getInstance().payByWeixin(activity, argData);
            }
        } else if (payMode == 6) {
            // Mode 6 checks single codes first and then ranges: payType 150 matches none of 1 to
            // 8, falls into 100 to 199 and goes to WxPayCtrl.payByChannel with IAPPID, while 450
            // matches nothing.
            if (1 == payType) {
                HuiChaoPayCtrlUtil.getInstance().payByAlipay(activity, argData);
            } else if (2 == payType) {
                String appId = Utils.getMetaData(activity, "WX_APP_ID_KEY");
                if (!TextUtils.isEmpty(appId)
                        && appId.equals(wx_appId)) { // 符合APP微信直接发起支付条件
                    WxPayCtrl.getInstance().payByChannel(activity, argData, appId, new FYSDK.Callback() {
                        @Override
                        public void onResult(ResultBase resultBase) {
                            return;
                        }
                    });
                } else { // H5支付
                    JSONObject paramsInfo = JSON.parseObject(argData);
                    WxPayCtrl.getInstance().h5pay(activity, paramsInfo);
                }
            } else if (3 == payType) {
                // Type 3 skips the manifest app ID comparison and passes IAPPID directly.
                WxPayCtrl.getInstance().payByChannel(activity, argData, wx_appId, new FYSDK.Callback() {
                    @Override
                    public void onResult(ResultBase result) {
                    }
                });
            } else if (4 == payType) {
                HuiChaoPayCtrlUtil.getInstance().payByAlipayNew(activity, argData);
            } else if (5 == payType) {
                HuiChaoPayCtrlUtil.getInstance().payByWeixinNew(activity, argData);
            } else if (6 == payType) {
                YunZhongPayCtrlUtil.getInstance().payByAlipay(activity, argData);
            } else if (7 == payType) {
                WXAppletPayUtils.appletPay(activity, argData);
            } else if (8 == payType) {
                HuiChaoPayCtrlUtil.getInstance().payByInternetBank(activity, argData);
            } else if (100 <= payType && payType < 200) {
                WxPayCtrl.getInstance().payByChannel(activity, argData, wx_appId, new FYSDK.Callback() {
                    @Override
                    public void onResult(ResultBase result) {
                    }
                });
            } else if (200 <= payType && payType < 300) {
                // Types 200 to 299 route the same way as type 4, and 300 to 399 the same way as
                // type 8.
                HuiChaoPayCtrlUtil.getInstance().payByAlipayNew(activity, argData);
            } else if (300 <= payType && payType < 400) {
                HuiChaoPayCtrlUtil.getInstance().payByInternetBank(activity, argData);
            }
        }
    }

    // 6.退出接口
    @Override
    public void exit(Activity activity, String argData, FYSDK.Callback callback) {

    }

    // 实名制
    @Override
    public void certification(Activity activity, String argData, FYSDK.Callback callback) {

        // Reports the state left by the last login, with age mAge; the other fields are constants.
        JSONObject resultJson = new JSONObject(); // 实名制结果
        resultJson.put("result", 0);
        resultJson.put("age", mAge);
        resultJson.put("isCanVerify", false);
        resultJson.put("isCanNotice", false);
        resultJson.put("isRealName", true);

        // The result code is isExitRealAuth, so 0 means a verified user and 1 means the check was
        // off or no login has run.
        JavascriptJavaBridge.callJs("certification", JavascriptJavaBridge.buildResult(new ResultBase(isExitRealAuth, resultJson)));
    }

    @Override
    public void certificationintent(Activity activity, String argData, FYSDK.Callback callback) {

    }

    // 生命周期管理
    // Activity周期事件
    @Override
    public void onCreate(Activity activity, String argData) {
        // Each lifecycle hook calls super first and then only logs.
        super.onCreate(activity, argData);
        Log.w(TAG, "onCreate: argData->" + argData);
    }

    @Override
    public void onActivityResult(Activity activity, String argData, Intent data) {
        super.onActivityResult(activity, argData, data);
        Log.d(TAG, "common onActivityResult: has param activity");

        try {
            // requestCode and resultCode come from argData, not from the Intent; they are only
            // logged, and parse failures are printed.
            JSONObject jsonObject = JSON.parseObject(argData);
            int requestCode = jsonObject.getIntValue("requestCode");
            int resultCode = jsonObject.getIntValue("resultCode");

            Log.i(TAG, "common sdk onActivityResult requestCode= " + requestCode);
            Log.i(TAG, "common sdk onActivityResult resultCode= " + resultCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity, String argData) {
        super.onResume(activity, argData);
        Log.i(TAG, "common JalverenSDKImpl onResume");


    }

    @Override
    public void onPause(Activity activity, String argData) {
        super.onPause(activity, argData);
        Log.i(TAG, "common JalverenSDKImpl onPause");
    }

    @Override
    public void onDestroy(Activity activity, String argData) {
        super.onDestroy(activity, argData);
        Log.i(TAG, "common JalverenSDKImpl onDestroy");
    }

    @Override
    public void onStart(Activity activity, String argData) {
        super.onStart(activity, argData);
        Log.i(TAG, "common JalverenSDKImpl onStart");
    }

    @Override
    public void onRestart(Activity activity, String argData) {
        super.onRestart(activity, argData);
        Log.i(TAG, "common JalverenSDKImpl onRestart");
    }

    @Override
    public void onStop(Activity activity, String argData) {
        super.onStop(activity, argData);
        Log.i(TAG, "common JalverenSDKImpl onStop");
    }

    @Override
    public void onNewIntent(Activity activity, String argData, Intent intent) {
        super.onNewIntent(activity, argData, intent);
        Log.i(TAG, "common JalverenSDKImpl onNewIntent");
    }

    @Override
    public void onAttachedToWindow(Activity activity, String argData) {
        super.onAttachedToWindow(activity, argData);
        Log.i(TAG, "common JalverenSDKImpl onAttachedToWindow");
    }

    // Application周期事件
    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        Log.i(TAG, "common JalverenSDKImpl onApplicationCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "common JalverenSDKImpl onSaveInstanceState");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "common JalverenSDKImpl onRestoreInstanceState");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        Log.i(TAG, "common JalverenSDKImpl onActivityRequestPermissionsResult");
    }

    /**
     * 发送360广告统计消息
     */
    private void send360AdMsg(Context context) {
        // Uses the same device identifier as the activation post, with fixed service, adid and
        // appid values.
        HashMap<String, String> params = new HashMap<>();
        params.put("service", "loginN");
        params.put("imei", DeviceUtil.getDeviceId(context));
        params.put("adid", "10010");
        params.put("appid", "10010");
        // GET request in which only onSuccess does anything.
        HttpReqWrapper.getInstance().httpGetRequest(context, adQihooUrl, params, new HttpReq.Callback(){

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String result) {

                // Marking success stops further sends for the rest of the process; a failure
                // leaves the flag false, so the next qualifying login retries.
                isSendAdMsg = true;
            }

            @Override
            public void onFail(int code, String errorMsg) {

            }
        },false);
    }
}
