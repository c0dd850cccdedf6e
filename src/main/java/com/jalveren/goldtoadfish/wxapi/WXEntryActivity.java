/*
 * Handles WeChat login, share and mini-program results. onResp sorts each response by errCode. A
 * successful login passes the authorization code and app id to WxResp billing point 10001 and
 * reports a tracking event. Cancelled, denied or otherwise failed login responses go through
 * wxLoginFail, which notifies the JavaScript side through the bridge and reports a failure event.
 * Failures of any other type, and other successful types, just close the activity.
 */
package com.jalveren.goldtoadfish.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.fyplatform.jsb.JavascriptJavaBridge;
import com.jalveren.goldtoadfish.WxResp;
import com.jalveren.platform.applog.TrackingDevice;
import com.jalveren.platform.model.ResultBase;
import com.jalveren.platform.sdk.FYSDK;
import com.jalveren.platform.util.PUHWDeviceUtils;
import com.jalveren.platform.util.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;

	public String appId = "";
	Activity activity;
	// 回传类型,1：登录，2：分享
	private static final int RETURN_MSG_TYPE_LOGIN = 1;
	private static final int RETURN_MSG_TYPE_SHARE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "onCreate");

		appId= Utils.getMetaData(WXEntryActivity.this,"WX_APP_ID_KEY");

		api = WXAPIFactory.createWXAPI(this, appId, false);
		Log.w(TAG, "api1->" + api.toString());

		try {
			if (!api.handleIntent(getIntent(), this)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity = this;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		Log.w(TAG, "api2->" + api.toString());
	}

	@Override
	public void onReq(BaseReq req) {
		Log.w(TAG, "wx resp code -> " + req.openId);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.w(TAG, "wx resp code -> " + resp.errCode);
		String code = "";
		int returnMsgType = resp.getType();
		// Any failed response other than a login closes silently here, so the error cases in the
		// switch below are reached only for login responses.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK && returnMsgType != RETURN_MSG_TYPE_LOGIN) {
			finish();
			return;
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (returnMsgType == RETURN_MSG_TYPE_LOGIN) {
				code = ((SendAuth.Resp) resp).code;
				Log.i(TAG,"code:------>"+code);

				// The tracking callback also finishes the activity when it reports back. finish is
				// called again right after billing, so whichever runs first closes it.
				TrackingDevice.trackingDeviceAPI(this,"weixinLoginSuccess", "", "10001", new FYSDK.Callback() {
					@Override
					public void onResult(ResultBase resultData) {
						finish();
					}
				});
				//=========将微信的code传给计费点===========
				String wxAppId=PUHWDeviceUtils.getMetaData(WXEntryActivity.this,"WX_APP_ID_KEY");
				JSONObject argData = new JSONObject();
				argData.put("appId",wxAppId);
				argData.put("code",code);
				WxResp.getInstance().reqBilling("10001",argData.toJSONString());
				finish();
			} else if (returnMsgType == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				// 小程序回调
				finish();
			} else if (returnMsgType == RETURN_MSG_TYPE_SHARE) {
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			wxLoginFail();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			wxLoginFail();
			Log.w(TAG, "onResp  ERR_AUTH_DENIED,code ==" + resp.errCode);
			break;
		default:
			Log.w(TAG, "onResp  otherfailed,code ==" + resp.errCode);
			wxLoginFail();
			break;
		}
	}


	private void wxLoginFail(){
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("isThirdLogin","yes");
		jsonObject.put("errorCode",-100);
		// Every failure path sends the same errorCode -100 and the same cancel message, whatever
		// errCode WeChat returned. The message is Base64-encoded without line breaks, so it
		// crosses the bridge as one plain string.
		jsonObject.put("errorMsg", Base64.encodeToString("用户取消授权".getBytes(), Base64.NO_WRAP));
		JavascriptJavaBridge.callJs("login",
				JavascriptJavaBridge.buildResult(new ResultBase(1,jsonObject)));
		// The failure code is stored on TrackingDevice before the tracking call for the failure
		// event is made.
		TrackingDevice.weixinLoginFailCode=String.valueOf(-100);
		TrackingDevice.trackingDeviceAPI(this, TrackingDevice.weixinLoginFail, "", "10001", new WXEntryFinishCallback(this));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "->onDestroy");
		finish();
	}


}
