/*
 * Starts an Alipay payment for a JSON order. notifyUrl is split into a pay id and a host, and the
 * order fields are POSTed through HttpUtil to that host's yunzhongNotifyOrderServlet. A reply with
 * code 0 carries a payurl, which is opened inside Alipay through the alipays scheme on the UI
 * thread. If no app handles that scheme, a dialog offers a download page instead. The singleton
 * holds no state, and getStringDate is a standalone timestamp helper.
 */
package com.selletia.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.jalveren.platform.util.HttpUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class YunZhongPayCtrlUtil {
	private final static String TAG = "YunZhongPayCtrlUtil";
	private static YunZhongPayCtrlUtil instance = null;

	private YunZhongPayCtrlUtil() {
	}

	/**
	 * Synchronized so that two concurrent first calls cannot each create an instance.
	 */
	public static synchronized YunZhongPayCtrlUtil getInstance() {

		if (instance == null) {
			instance = new YunZhongPayCtrlUtil();
		}
		return instance;
	}


	public  void payByAlipay(final Activity activity,String argData) { //支付宝支付
		Log.d(TAG , "payByAlipayNew start "+"argData = "+argData);
		try {
			JSONObject jsonObject = JSON.parseObject(argData);
			// Unboxing through getInteger means an absent itemPrice throws into the outer catch,
			// and no request is sent.
			int itemPrice = jsonObject.getInteger("itemPrice");
			String orderNo = jsonObject.getString("orderNo");
			String notifyUrl = jsonObject.getString("notifyUrl");
			String encodedItemName = jsonObject.getString("itemName");
			String userId = jsonObject.getString("userId");
			String itemName = new String(Base64.decodeFast(encodedItemName));
			Log.d(TAG, "itemName = " + itemName);
			String payId="";
			String reqUrl="";
			// Example: "host/api/pay/p7" gives payId "p7", parentUrl "host/api/pay" and reqUrl
			// "host/api/yunzhongNotifyOrderServlet". "a/p7" leaves parentUrl with no slash, so
			// substring(0, -1) throws into the outer catch. With no slash at all, reqUrl stays
			// empty and is still posted.
			if (!TextUtils.isEmpty(notifyUrl) && notifyUrl.contains("/")) {
				payId = notifyUrl.substring(notifyUrl.lastIndexOf("/")+1);
				String parentUrl=notifyUrl.substring(0, notifyUrl.lastIndexOf("/"));
				String host = parentUrl.substring(0, parentUrl.lastIndexOf("/"));
				reqUrl = host+"/yunzhongNotifyOrderServlet";
			}

			final String price = String.valueOf(itemPrice);

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("payId", payId);
			paramsMap.put("merorderno", orderNo);
			paramsMap.put("paystyle", "4");//4，选择支付宝支付
			paramsMap.put("money", price);
			paramsMap.put("goodsName", itemName);
			paramsMap.put("meruserid", userId);
			paramsMap.put("notifyurl", notifyUrl);

			Log.d(TAG, "startPayYunZhongZhifubaoAPI reqUrl = " + reqUrl);
			Log.d(TAG, "startPayYunZhongZhifubaoAPI paramXmlMap = " + paramsMap.toString());

			// The callback does no view work itself; starting the activity or showing the dialog
			// is posted through runOnUiThread.
			HttpUtil.post(reqUrl, paramsMap, new HttpUtil.Callback(){

				@Override
				public void onResult(int code, final String msg) {
					Log.d(TAG, "startPayYunZhongZhifubaoAPI onResult" + " pay order: code=" + code + ", msg=" + msg);
					// Only code 0 goes on to parse the body; any other code is just logged.
					if(code == 0){
						try{
							JSONObject jsonObject = JSON.parseObject(msg);
							// payurl: 跳转支付连接
							String payUrl = jsonObject.getString("payurl");
							// This is the server's own status inside the body. A missing "code"
							// unboxes null and falls into the catch that logs a parse error.
							int respCode = jsonObject.getInteger("code");
							if(respCode == 0){
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Log.e(TAG, "respUrl ==" + payUrl);

										Intent intent = new Intent(Intent.ACTION_VIEW);
										try {
											// payUrl is encoded because it sits inside the url
											// parameter, where its own ? and & would otherwise
											// split the outer query.
											Uri uri = Uri.parse(
													"alipays://platformapi/startapp?appId=10000011&url="+
															URLEncoder.encode(payUrl, "UTF-8")
											);
											// Needed whenever the context is not an activity in a
											// task; here it also opens Alipay in its own task.
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setData(uri);
											activity.startActivity(intent);
										} catch (ActivityNotFoundException anfe) {
											anfe.printStackTrace();
											new AlertDialog.Builder(activity)
													.setMessage("未检测到支付宝客户端，请安装后重试。")
													.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															Uri uri = Uri.parse("https://d.alipay.com");
															activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
														}
													})

													.setNegativeButton("取消", null).show();
										} catch (Exception e) {
											e.printStackTrace();
											Log.d(TAG, "startPayYunZhongZhifubaoAPI fail"+e.getMessage());
										}
									}
								});
							}
							else{
								Log.d(TAG, "startPayYunZhongZhifubaoAPI fail");
							}
						}catch (Exception e){
							Log.d(TAG, "startPayYunZhongZhifubaoAPI fail"+":解析错误。");
						}
					}else{
						Log.d(TAG, "startPayYunZhongZhifubaoAPI fail");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getStringDate() {
		Date currentTime = new Date();
		// A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
		// The output is 14 digits, year first, with no separators.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(currentTime);
	}
}
