/*
 * Receives WeChat SDK callbacks in a short-lived activity. onCreate and onNewIntent pass the
 * incoming intent to an IWXAPI built from the WX_APP_ID_KEY meta-data, and the SDK then calls
 * onResp on this activity. A successful login response carries a code, which is posted with the
 * app id to a login service. Payment and share results are only logged. Every onResp ends with
 * finish, so the activity stays open only for a single callback.
 */
package com.jalveren.goldtoadfish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.jalveren.platform.util.HttpReqListenerBase;
import com.jalveren.platform.util.HttpReqWrapper;
import com.jalveren.platform.util.PkgUtils;
import com.jalveren.platform.util.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "pu_WXPayEntryActivity";
	private IWXAPI api;
	//appid
	private String appId = "";
	private String channel = String.valueOf(PkgUtils.getAppMetaDataInt(getParent(),"JALVEREN_CHANNEL_SRC_KEY"));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "onCreate");
		// appId must be read before createWXAPI. onNewIntent reuses the api built here, so it
		// relies on onCreate having run first.
		appId = Utils.getMetaData(WXPayEntryActivity.this,"WX_APP_ID_KEY");
		api = WXAPIFactory.createWXAPI(this, appId, false);
		Log.w(TAG, "api1->"+api.toString());

		try {
			// When the SDK cannot process the intent, handleIntent returns false and the activity
			// closes at once rather than staying open with nothing to show.
			if(!api.handleIntent(getIntent(), this)){
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest callback delivered to this already
		// running instance.
		setIntent(intent);
		api.handleIntent(intent, this);
		Log.w(TAG, "api2->"+api.toString());
	}

	//调起第三方不做处理
	@Override
	public void onReq(BaseReq baseReq) {

	}
	@Override
	public void onResp(BaseResp baseResp) {
		Log.w(TAG, "wx resp code -> "+baseResp.errCode);
		//无论成功还是失败，最后都会finish关闭窗口
		if(baseResp.errCode==BaseResp.ErrCode.ERR_OK){
			Log.w(TAG, "wx resp type -> "+baseResp.getType());
			switch (baseResp.getType()) {
			case ConstantsAPI.COMMAND_PAY_BY_WX: //支付后回调
				Log.w(TAG, "微信支付成功回调");
				break;
			case ConstantsAPI.COMMAND_SENDAUTH: //登录后回调
				Log.w(TAG, "wxen -> " + "getAccessToken() ");
				// Only login responses are SendAuth.Resp, so the cast is safe only inside this
				// case. The code is the authorization code that is passed on to the server.
				String code =  ((SendAuth.Resp) baseResp).code;
				Log.w(TAG, "code ->"+code);
				getUserInfoFromServer(code);
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: //分享后回调
				Log.w(TAG, "微信分享成功回调");
				break;
			default:
				break;
			}
		}else{
			switch (baseResp.getType()) {
				case ConstantsAPI.COMMAND_PAY_BY_WX: //支付失败回调
					Log.w(TAG, "微信支付失败回调");
					break;
				case ConstantsAPI.COMMAND_SENDAUTH:  //登录失败回调
					// The failure log runs about 500 ms later on the main thread, after the finish
					// call below has already been made.
					new Handler(getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							Log.w(TAG, "登录失败回调");
						}
					}, 500L);
					break;
				case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: //分享失败回调
					Log.w(TAG, "微信分享失败回调");
					break;
				default:
					break;
			}
		}
		Log.w(TAG, "->finish");
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "->onDestroy");
		finish();
	}
	//将微信登录的code发给服务器校验
	private void getUserInfoFromServer(final String code){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code",code);
			jsonObject.put("appId",appId);
			Map<String,String> map = new HashMap<>();
			map.put("service","wechatLogin");
			// dataInfo holds the JSON {code, appId} URL-encoded as UTF-8. For example,
			// {"code":"a"} is sent as %7B%22code%22%3A%22a%22%7D.
			map.put("dataInfo", URLEncoder.encode(String.valueOf(jsonObject),"utf-8"));
			// The server's answer is only logged, and errors are ignored, so nothing in this
			// activity depends on the outcome of the check.
			HttpReqWrapper.getInstance().httpPostRequest(this,"https://login.example/userCheck", map, new HttpReqListenerBase() {

				@Override
				public void onTaskComplete(String response) {
					Log.d(TAG,"response\n\n"+response+"\n\n");
				}

				@Override
				public void onTaskError(String message) {

				}
			}, true);
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
