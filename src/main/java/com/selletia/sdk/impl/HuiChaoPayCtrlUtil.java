/*
 * Starts payments through WeChat, Alipay or online banking from a JSON order string that each
 * public method parses itself. The methods share no state. Most of them take the last path segment
 * of notifyUrl as payId. The rest of that URL, minus one more segment, becomes the base of a
 * server endpoint whose name depends on the method. Each method posts its order fields through
 * HttpUtil.post, then hands the URL or code from the reply to the Alipay app or to
 * HuiChaoH5PayActivity on the UI thread. payByWeixin is the exception: it makes no request and
 * opens a WeChat mini program directly. Each method catches and logs its own exceptions, so
 * callers get no error signal.
 */
package com.selletia.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.jalveren.platform.config.UrlConfig;
import com.jalveren.platform.util.HttpUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no per-payment fields, so one shared instance can serve every call; all order data travels
 * in the argData JSON passed to each method.
 */
public class HuiChaoPayCtrlUtil {

    private static final String TAG = "pu_JalverenSDKImpl";


    /**
     * Created lazily by getInstance and never reset.
     */
    private static HuiChaoPayCtrlUtil instance = null;

    private HuiChaoPayCtrlUtil() {

    }

    /**
     * Synchronized so that two threads calling at once cannot each see null and build separate
     * instances.
     */
    public synchronized static HuiChaoPayCtrlUtil getInstance() {
        if (instance == null) {
            instance = new HuiChaoPayCtrlUtil();
        }
        return instance;
    }

    /**
     * Opens a WeChat mini program directly, with no server call: the order fields are URL-encoded
     * into a query string that becomes the mini program page path, and the JSON field IAPPID names
     * the program to open.
     */
    public void payByWeixin(Activity activity, String argData) {
        Log.d(TAG, "payByWeixin start argData = " + argData);
        try {
            JSONObject jsonObject = JSON.parseObject(argData);
            // getFloat returns a boxed Float, so a missing itemPrice unboxes null and throws a
            // NullPointerException. The outer catch swallows it and nothing is launched.
            float itemPrice = jsonObject.getFloat("itemPrice");
            String orderNo = jsonObject.getString("orderNo");
            String notifyUrl = jsonObject.getString("notifyUrl");
            String encodedItemName = jsonObject.getString("itemName");
            String IAPPID = jsonObject.getString("IAPPID");

            // itemName arrives Base64-encoded. The decoded bytes are turned back into text with
            // the platform default charset.
            String itemName = new String(Base64.decodeFast(encodedItemName));
            Log.d(TAG, "itemName = " + itemName);
            String payId = "";
            if (!TextUtils.isEmpty(notifyUrl)) {
                if (notifyUrl.contains("/")) {
                    payId = notifyUrl.substring(notifyUrl.lastIndexOf("/") + 1);
                }
            }

            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            String wxAppId = "";
            // Reads WX_APP_ID_KEY from the application meta-data. If the meta-data bundle is null,
            // the log line throws before the assignment, and wxAppId stays "".
            try {
                ApplicationInfo appInfo = activity.getPackageManager()
                        .getApplicationInfo(activity.getPackageName(),
                                PackageManager.GET_META_DATA);
                Log.w(TAG, "getMetaData: metaDataName->" + "WX_APP_ID_KEY" + ":value->"
                        + appInfo.metaData.getString("WX_APP_ID_KEY"));
                wxAppId = appInfo.metaData.getString("WX_APP_ID_KEY");

            } catch (Exception e) {
                e.printStackTrace();
            }

            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, wxAppId, false);

            // 将该app注册到微信
            msgApi.registerApp(wxAppId);

            // Only shows a toast; execution still goes on to build and send the request below.
            if (!msgApi.isWXAppInstalled()) {
                Log.e(TAG, "没有安装微信");
                Toast.makeText(activity, "没有安装微信", Toast.LENGTH_LONG).show();
            }

            // String.valueOf on the float gives forms like "6.0" for 6 or "0.1" for 0.1f, and that
            // text is what the server receives as Amount.
            String amount = String.valueOf(itemPrice);
            String randomStr = UUID.randomUUID().toString();

            StringBuilder uiUrl = new StringBuilder();

            // The path is only a query string starting with "?". Every value except the fixed
            // PayPlatFrom is form-URL-encoded, so spaces become "+" and "/" becomes "%2F".
            uiUrl.append("?MerchantOrderNo=").append(URLEncoder.encode(orderNo, "UTF-8"));
            uiUrl.append("&Amount=").append(URLEncoder.encode(amount, "UTF-8"));
            uiUrl.append("&Subject=").append(URLEncoder.encode(itemName, "UTF-8"));
            uiUrl.append("&Desc=").append(URLEncoder.encode(itemName, "UTF-8"));
            uiUrl.append("&RandomStr=").append(URLEncoder.encode(randomStr, "UTF-8"));
            // URLEncoder.encode throws on a null notifyUrl, so a missing notifyUrl aborts the
            // launch through the outer catch.
            uiUrl.append("&AdviceUrl=").append(URLEncoder.encode(notifyUrl, "UTF-8"));
            uiUrl.append("&PayPlatFrom=").append("WeChat");
            uiUrl.append("&payId=").append(URLEncoder.encode(payId, "UTF-8"));
            uiUrl.append("&PayType=").append(URLEncoder.encode("WxJsapi_OnLine", "UTF-8"));

            String path = uiUrl.toString();
            Log.w(TAG, "微信小程序 path= " + path);

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = IAPPID; // 小程序原始id

            req.path = path;                  //拉起小程序页面的可带参路径
            // Always opens the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            msgApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant that first checks that WeChat is installed, then posts the order to a server
     * endpoint derived from notifyUrl. On respCode "0000" it opens HuiChaoH5PayActivity with the
     * returned qrCode as its URL.
     */
    public void payByWeixinNew(Activity activity, String argData) {
        Log.d(TAG, "payByWeixin start argData = " + argData);
        try {

            String wxAppId = "";
            try {
                ApplicationInfo appInfo = activity.getPackageManager()
                        .getApplicationInfo(activity.getPackageName(),
                                PackageManager.GET_META_DATA);
                Log.w(TAG, "getMetaData: metaDataName->" + "WX_APP_ID_KEY" + ":value->"
                        + appInfo.metaData.getString("WX_APP_ID_KEY"));
                wxAppId = appInfo.metaData.getString("WX_APP_ID_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, wxAppId, false);
            // 将该app注册到微信
            msgApi.registerApp(wxAppId);

            if (!msgApi.isWXAppInstalled()) {
                Log.e(TAG, "没有安装微信");
                Toast.makeText(activity, "没有安装微信", Toast.LENGTH_LONG).show();
                // Returning here means argData is never parsed when WeChat is missing, so a
                // malformed order produces no error in that case.
                return;
            }
            JSONObject jsonObject = JSON.parseObject(argData);
            float itemPrice = jsonObject.getFloat("itemPrice");
            String orderNo = jsonObject.getString("orderNo");
            String notifyUrl = jsonObject.getString("notifyUrl");
            String encodedItemName = jsonObject.getString("itemName");
            String IAPPID = jsonObject.getString("IAPPID");

            String itemName = new String(Base64.decodeFast(encodedItemName));
            Log.d(TAG, "itemName = " + itemName);
            String payId = "";
            String reqUrl = "";
            if (!TextUtils.isEmpty(notifyUrl)) {
                if (notifyUrl.contains("/")) {
                    payId = notifyUrl.substring(notifyUrl.lastIndexOf("/") + 1);
                    reqUrl = notifyUrl.substring(0, notifyUrl.lastIndexOf("/"));
                    // If reqUrl has no "/" left, as with notifyUrl "a/b", lastIndexOf returns -1
                    // and substring throws. The outer catch ends the payment silently.
                    String host = reqUrl.substring(0, reqUrl.lastIndexOf("/"));
                    reqUrl = host + "/HuiChaoWXH5GetReqDomain";
                }
            }

            String amount = String.valueOf(itemPrice);
            String randomStr = UUID.randomUUID().toString();

            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("payId", payId);
            paramsMap.put("BillNo", orderNo);
            paramsMap.put("Amount", amount);
            // OrderTime is taken at the moment of the request, as a 14-digit local timestamp from
            // getStringDate.
            paramsMap.put("OrderTime", getStringDate());
            paramsMap.put("ReturnUrl", "");
            paramsMap.put("AdviceUrl", notifyUrl);
            paramsMap.put("RandomStr", randomStr);

            Log.d(TAG, "startPayHuichaoWXAPI reqUrl = " + reqUrl);
            Log.d(TAG, "startPayHuichaoWXAPI paramXmlMap = " + paramsMap.toString());
            // The result is handled in the callback; UI work is routed through runOnUiThread so
            // the toast and the activity start happen on the main thread.
            HttpUtil.post(reqUrl, paramsMap, new HttpUtil.Callback() {
                @Override
                public void onResult(int code, final String msg) {
                    Log.e(TAG, "startPayHuichaoWXAPI onResult pay order: code=" + code + ", msg=" + msg);
                    // The body is parsed only when code is 0. Otherwise jsonObject and respCode
                    // stay null, and the null-safe "0000".equals check falls into the failure
                    // toast.
                    JSONObject jsonObject = code == 0 ? JSON.parseObject(msg) : null;
                    String respCode = jsonObject == null ? null : jsonObject.getString("respCode");
                    String qrCode;
                    Log.d(TAG, " pay respCode = " + respCode);
                    if (!"0000".equals(respCode)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // The qrCode value is passed on as the "url" extra that
                        // HuiChaoH5PayActivity is started with.
                        qrCode = jsonObject.getString("qrCode");
                        Log.d(TAG, " pay qrCode = " + qrCode);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, HuiChaoH5PayActivity.class);
                                intent.putExtra("url", qrCode);
                                activity.startActivity(intent);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alipay scan flow: posts the order with PayType AliScanPay to the
     * HuiChaoScanPayGetOrderServlet endpoint. A respCode of "0000" hands the returned qrCode to
     * the Alipay app through its URI scheme.
     */
    public void payByAlipay(Activity activity, String argData) {
        Log.d(TAG, "payByAlipay start argData = " + argData);
        try {
            JSONObject jsonObject = JSON.parseObject(argData);
            float itemPrice = jsonObject.getFloat("itemPrice");
            String orderNo = jsonObject.getString("orderNo");
            String notifyUrl = jsonObject.getString("notifyUrl");
            String encodedItemName = jsonObject.getString("itemName");


            String itemName = new String(Base64.decodeFast(encodedItemName));
            Log.d(TAG, "itemName = " + itemName);
            String payId = "";
            String reqUrl = "";

            if (!TextUtils.isEmpty(notifyUrl)) {
                if (notifyUrl.contains("/")) {
                    payId = notifyUrl.substring(notifyUrl.lastIndexOf("/") + 1);
                    reqUrl = notifyUrl.substring(0, notifyUrl.lastIndexOf("/"));
                    String host = reqUrl.substring(0, reqUrl.lastIndexOf("/"));
                    // Same derivation as the other methods: the last two segments of notifyUrl are
                    // dropped, and the endpoint name is appended to what remains.
                    reqUrl = host + "/HuiChaoScanPayGetOrderServlet";
                }
            }
            String amount = String.valueOf(itemPrice);
            String randomStr = UUID.randomUUID().toString();

            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("BillNo", orderNo);
            paramsMap.put("PayType", "AliScanPay");
            paramsMap.put("Amount", amount);
            paramsMap.put("OrderTime", getStringDate());
            paramsMap.put("ReturnUrl", "");
            paramsMap.put("AdviceUrl", notifyUrl);
            paramsMap.put("RandomStr", randomStr);
            paramsMap.put("payId", payId);

            // HashMap keeps one value per key, so this JSON page pair replaces the empty ReturnUrl
            // put above.
            paramsMap.put("ReturnUrl", "{\"sucPage\":\"http://baidu.com/success.html\",\"failPage\":\"http://baidu.com/fail.html\"}");

            Log.d(TAG, "startPayHuichaoZhifubaoAPI reqUrl = " + reqUrl);
            Log.d(TAG, "startPayHuichaoZhifubaoAPI paramXmlMap = " + paramsMap.toString());
            HttpUtil.post(reqUrl, paramsMap, new HttpUtil.Callback() {
                @Override
                public void onResult(int code, final String msg) {
                    Log.d(TAG, "startPayHuichaoZhifubaoAPI onResult pay order: code=" + code + ", msg=" + msg);
                    // A body of "FAIL" or a code of 1 ends the callback with no message to the
                    // user.
                    if ("FAIL".equals(msg) || code == 1) {
                        // failed request: nothing is shown
                    } else {
                        JSONObject jsonObject = JSON.parseObject(msg);
                        String respCode = jsonObject.getString("respCode");
                        String qrCode;
                        Log.d(TAG, " pay respCode = " + respCode);
                        // respCode is read without a null check here, unlike payByWeixinNew, so a
                        // reply without respCode throws inside the callback.
                        if (!respCode.equals("0000")) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            qrCode = jsonObject.getString("qrCode");
                            Log.d(TAG, " pay qrCode = " + qrCode);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    try {
                                        Uri uri = Uri.parse("alipays://platformapi/startapp?"
                                                + "saId" + "=" + "10000007" + "&" + "qrcode" + "="
                                                + URLEncoder.encode(qrCode,
                                                "UTF-8"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(uri);
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new AlertDialog.Builder(activity).setMessage("未检测到支付宝客户端，请安装后重试。")
                                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                                    }
                                                }).setNegativeButton("取消", null).show();

                                    }
                                }
                            });
                        }

                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Alipay JSAPI flow: the server reply supplies PayUrl and requestDomain. These are joined into
     * one page URL, which is opened in the Alipay app through its URI scheme, with the same
     * install dialog as a fallback.
     */
    public void payByAlipayNew(Activity activity, String argData) {
        Log.d(TAG, "payByAlipayNew start argData = " + argData);
        try {
            JSONObject jsonObject = JSON.parseObject(argData);
            float itemPrice = jsonObject.getFloat("itemPrice");
            String orderNo = jsonObject.getString("orderNo");
            String notifyUrl = jsonObject.getString("notifyUrl");
            String encodedItemName = jsonObject.getString("itemName");


            String itemName = new String(Base64.decodeFast(encodedItemName));
            Log.d(TAG, "itemName = " + itemName);
            String payId = "";
            String reqUrl = "";

            if (!TextUtils.isEmpty(notifyUrl)) {
                if (notifyUrl.contains("/")) {
                    payId = notifyUrl.substring(notifyUrl.lastIndexOf("/") + 1);

                    reqUrl = notifyUrl.substring(0, notifyUrl.lastIndexOf("/"));
                    String host = reqUrl.substring(0, reqUrl.lastIndexOf("/"));
                    reqUrl = host + "/HuiChaoAliPayGetReqDomain";
                }
            }
            String amount = String.valueOf(itemPrice);
            String randomStr = UUID.randomUUID().toString();

            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("payId", payId);
            paramsMap.put("MerchantOrderNo", orderNo);
            paramsMap.put("PayType", "AliJsapiPay_OffLine");
            paramsMap.put("Amount", amount);
            paramsMap.put("Subject", itemName);
            paramsMap.put("Desc", itemName);
            paramsMap.put("RandomStr", randomStr);
            paramsMap.put("AdviceUrl", notifyUrl);
            paramsMap.put("OrderTime", getStringDate());
            // SubMerchantType and PayType are fixed values sent with every order from this method.
            paramsMap.put("SubMerchantType", "7297");

            Log.d(TAG, "startPayHuichaoZhifubaoAPI reqUrl = " + reqUrl);
            Log.d(TAG, "startPayHuichaoZhifubaoAPI paramXmlMap = " + paramsMap.toString());

            String url;
            // When UrlConfig reports net type "0", a fixed local-network endpoint replaces the URL
            // derived from notifyUrl; any other value uses the derived reqUrl.
            if (UrlConfig.getNetType(activity).equals("0")) {
                url = "http://192.168.191.92:8083/HuiChaoAliPayGetReqDomain";
            } else {
                url = reqUrl;
            }

            HttpUtil.post(url, paramsMap, new HttpUtil.Callback() {
                @Override
                public void onResult(int code, final String msg) {

                    // Only the success path does anything: "FAIL", code 1, or any reply handled
                    // here without a launch shows nothing to the user.
                    if (!"FAIL".equals(msg) && code != 1) {
                        Log.d(TAG, "startPayHuichaoZhifubaoAPI onResult pay order: code=" + code + ", msg=" + msg);

                        JSONObject jsonObject = JSON.parseObject(msg);
                        final String requestDomain = jsonObject.getString("requestDomain");
                        final String payUrl = jsonObject.getString("PayUrl");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String respUrl = payUrl + "?requestDomain=" + requestDomain;
                                Log.e(TAG, "respUrl ==" + respUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                try {
                                    Uri uri = Uri.parse("alipays://platformapi/startapp?"
                                            + "appId" + "=" + "10000011" + "&" + "url" + "="
                                            + URLEncoder.encode(respUrl,
                                            "UTF-8"));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new AlertDialog.Builder(activity).setMessage("未检测到支付宝客户端，请安装后重试。")
                                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                                }
                                            }).setNegativeButton("取消", null).show();

                                }
                            }
                        });

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Online bank payment: posts the order to the HuiChaoSSLPayGetOrder endpoint and treats the
     * raw reply body as the page URL for HuiChaoH5PayActivity. Unlike the other server flows, it
     * sends no RandomStr.
     */
    public void payByInternetBank(Activity activity, String argData) {
        Log.d(TAG, "payByInternetBank start argData = " + argData);
        try {
            JSONObject jsonObject = JSON.parseObject(argData);
            float itemPrice = jsonObject.getFloat("itemPrice");
            String orderNo = jsonObject.getString("orderNo");
            String notifyUrl = jsonObject.getString("notifyUrl");
            String encodedItemName = jsonObject.getString("itemName");

            String itemName = new String(Base64.decodeFast(encodedItemName));
            Log.d(TAG, "itemName = " + itemName);
            String payId = "";
            String reqUrl = "";
            if (!TextUtils.isEmpty(notifyUrl)) {
                if (notifyUrl.contains("/")) {
                    payId = notifyUrl.substring(notifyUrl.lastIndexOf("/") + 1);
                    reqUrl = notifyUrl.substring(0, notifyUrl.lastIndexOf("/"));
                    String host = reqUrl.substring(0, reqUrl.lastIndexOf("/"));
                    reqUrl = host + "/HuiChaoSSLPayGetOrder";
                }
            }
            String amount = String.valueOf(itemPrice);

            Map<String, String> params = new HashMap<String, String>();
            params.put("payId", payId);
            params.put("BillNo", orderNo);
            params.put("Amount", amount);
            params.put("products", itemName);
            params.put("Remark", itemName);
            params.put("AdviceUrl", notifyUrl);
            params.put("OrderTime", getStringDate());
            // ReturnUrl is a fixed page, not derived from the order.
            params.put("ReturnUrl", "http://www.baidu.com");

            Log.d(TAG, "startPayInternetBankAPI reqUrl = " + reqUrl);
            Log.d(TAG, "startPayInternetBankAPI paramXmlMap = " + params.toString());
            HttpUtil.post(reqUrl, params, new HttpUtil.Callback() {
                @Override
                public void onResult(int code, final String msg) {
                    // This try covers only the callback body, because exceptions thrown there are
                    // outside the method's outer try.
                    try {
                        Log.d(TAG, "startPayInternetBankAPI onResult pay order: code=" + code + ", msg=" + msg);
                        // Any non-zero code ends the payment with no message to the user.
                        if (code != 0) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, HuiChaoH5PayActivity.class);
                                // msg is used as-is as the page URL, with no JSON parsing or check
                                // of its content.
                                intent.putExtra("url", msg);
                                activity.startActivity(intent);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "PayInternetBankException" + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "PayInternetBankException" + e.toString());
        }
    }

    /**
     * Returns the current local time as 14 digits: year, month, day, hour (24-hour clock), minute
     * and second, with no separators.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared between threads that call this at once.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(currentTime);
    }
}
