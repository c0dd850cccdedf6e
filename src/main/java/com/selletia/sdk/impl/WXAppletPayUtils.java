/*
 * Reads a JSON order, builds a query path for a WeChat mini program from it and launches that
 * program through the WeChat Open SDK. The WeChat app id comes from the manifest meta-data entry
 * WX_APP_ID_KEY, the item name arrives Base64-encoded, and the pay id is taken from the last path
 * segment of notifyUrl. An exception anywhere in the outer block is only printed, and then no
 * request is sent.
 */
package com.selletia.sdk.impl;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

public class WXAppletPayUtils {
	private final static String TAG = "pu_JalverenSDKImpl";
	public static void appletPay(Activity activity, String argData) {
		Log.d(TAG, "appletPay start "+"argData = "+argData);
		try {
			JSONObject jsonObject = JSON.parseObject(argData);
			// getFloat returns a boxed value; if itemPrice is absent, unboxing it to float throws
			// and the outer catch skips the whole launch.
			float itemPrice = jsonObject.getFloat("itemPrice");
			String orderNo = jsonObject.getString("orderNo");
			String notifyUrl = jsonObject.getString("notifyUrl");
			String encodedItemName = jsonObject.getString("itemName");
			String userId = jsonObject.getString("userId");
			String IAPPID = jsonObject.getString("IAPPID");
			// The value stored under IPUBLICKKEY is what ends up as req.userName below.
			String oriId = jsonObject.getString("IPUBLICKKEY");
			// The decoded bytes become a String using the platform default charset.
			String itemName = new String(Base64.decodeFast(encodedItemName));
			Log.d(TAG, "itemName = " + itemName);
			String payId = "";
			// Example: notifyUrl "host/pay/p7" gives payId "p7"; a trailing slash gives an empty
			// payId, and a URL with no slash leaves it empty.
			if (!TextUtils.isEmpty(notifyUrl) && notifyUrl.contains("/")) {
				payId = notifyUrl.substring(notifyUrl.lastIndexOf("/")+1);
			}

			String wxAppId="";
			// A missing meta-data bundle throws here and is only printed, so wxAppId keeps its
			// initial value.
			try {  
	            ApplicationInfo appInfo = activity.getPackageManager()  
	            		.getApplicationInfo(activity.getPackageName(),  
	                                PackageManager.GET_META_DATA);  
	            Log.w(TAG, "getMetaData: metaDataName->WX_APP_ID_KEY"+":value->"  
	                    + appInfo.metaData.getString("WX_APP_ID_KEY"));  
	            wxAppId = appInfo.metaData.getString("WX_APP_ID_KEY");
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
			 IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, false);
			 api.registerApp(wxAppId);
			 // A missing WeChat app only produces a log and a toast; the request is still built
			 // and sent below.
			 if (!api.isWXAppInstalled()) {
				 Log.e(TAG, "没有安装微信");  
				 Toast.makeText(activity, "没有安装微信", Toast.LENGTH_LONG).show();
			 }
			// String.valueOf on a float always has a decimal part, so a price of 6 is sent as
			// "6.0".
			String price = String.valueOf(itemPrice);
			String name = URLEncoder.encode(itemName, "UTF-8");
			String notify = URLEncoder.encode(notifyUrl, "UTF-8");
			// The encoded name fills both name and remark, and the encoded notifyUrl fills three
			// parameters; IAPPID and userId are appended without encoding.
			String mini_app_path = "?requestId="+ URLEncoder.encode(orderNo, "UTF-8") +"&orderAmount="
					+ URLEncoder.encode(price, "UTF-8") +"&name="+name+"&remark="
					+ name +"&AdviceUrl="+notify+"&notifyUrl="+notify+"&callbackUrl="+notify+"&payId="
					+URLEncoder.encode(payId, "UTF-8") +"&quantity=1&paymentModeCode=MINIAPPS-WEIXIN_PAY-P2P&appId="+IAPPID+"&orderCurrency=CNY&uid="+userId;
			Log.w(TAG, "微信小程序 path= " + mini_app_path);

			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = oriId; // 填小程序原始id
			req.path = mini_app_path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
			// The boolean returned by sendReq is ignored, so a rejected request goes unreported.
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
