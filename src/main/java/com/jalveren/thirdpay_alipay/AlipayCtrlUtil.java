/*
 * Runs an Alipay app payment and reports the outcome through a platform callback. payByAlipay
 * parses the JSON argument, derives a payId and an order-request URL from the notify URL, and
 * posts the order fields to the server. The server's order string is passed to the Alipay SDK on a
 * new thread. The SDK result returns as a Message to PayHandler, which maps the status to a
 * ResultBase. The handler reads the callback field when a result arrives, so it reports to
 * whichever callback the latest payByAlipay call stored.
 */
package com.jalveren.thirdpay_alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.alipay.sdk.app.PayTask;
import com.jalveren.platform.model.ResultBase;
import com.jalveren.platform.sdk.FYSDK;
import com.jalveren.platform.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <b>Descriptions:</b><p>
 * 	支付宝支付控制类，支持支付宝支付
 * <p>
 * <b>Others:</b><br>
 * 该类为单例形式
 *
 */
public class AlipayCtrlUtil {

	public static final String TAG = "thr_AlipayCtrlUtil";

    /**
     * sdk支付标志
     */
    private static final int SDK_PAY_FLAG = 1;

	/**
	 * 活动对象，支付时赋值
	 */
	private Activity act;
	
	FYSDK.Callback callback;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread must have a Looper; payment results are then handled on it.
     */
    @SuppressLint("HandlerLeak")
	Handler mHandler = new PayHandler(this);
    
    class PayHandler extends Handler
    {
    	/** 外部类引用 */   
    	final AlipayCtrlUtil owner;
    	
    	PayHandler( AlipayCtrlUtil owner )
    	{
    		this.owner = owner;
    	}
    	
        @Override
        public void handleMessage( Message msg )
        {
        	Log.d(TAG ,"handleMessage msg.what = " + msg.what);
        	Log.d(TAG ,"handleMessage msg.obj = " + msg.obj);
        	
        	JSONObject object = new JSONObject();
            switch (msg.what)
            {
                // Only SDK_PAY_FLAG is handled; any other what value is ignored and no callback
                // fires.
                case SDK_PAY_FLAG:
                {
                    // msg.obj is the Map that payV2 returned on the worker thread.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    Log.i(TAG ,"handleMessage resultInfo= " + resultInfo);
                    
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	Log.e(TAG ,"handleMessage 支付成功");
                    	object.put("msg", "pay success");
    					// Code 0 is sent only for status 9000; every other status is sent as code
    					// 1.
    					owner.callback.onResult(new ResultBase(0, object));
                    } else {
                    	// Status 8000 (result being confirmed) also yields code 1, told apart from
                    	// failure only by the msg text "paying".
                    	if (TextUtils.equals(resultStatus, "8000")) {
                    		Log.e(TAG ,"handleMessage 支付结果确认中");
	                    	object.put("msg", "paying");
	    					owner.callback.onResult(new ResultBase(1, object));
                        } else {
                        	Log.e(TAG ,"handleMessage 支付失败");
                        	object.put("msg", "pay fail");
        					owner.callback.onResult(new ResultBase(1, object));
                        }
                    }
                    break;
                }
            }
        };
    };
    
	/**
	 * 声明为 private 禁止外部程序创建
	 */
	private AlipayCtrlUtil(){
	}

	//采用同步锁
	public synchronized static AlipayCtrlUtil getInstance(){
		// Because the method is synchronized, concurrent first calls still create just one
		// instance.
		if(instance == null){
			instance = new AlipayCtrlUtil();
		}
		return instance;
	}
	
	/**
	 * 支付宝支付 
	 * @param act
	 */
	public void payByAlipay(Activity act, final String argData, FYSDK.Callback callback){
		Log.d(TAG ,"payByAlipay start" + " argData = " + argData);
		
		this.act = act;
		this.callback = callback;
		
		// Any parse or lookup exception in this block ends in the outer catch, which reports code
		// 1 with msg "pay fail".
		try {
			//解析参数
			final JSONObject object = JSON.parseObject(argData);
			final float itemPrice = object.getFloat("itemPrice");
			final String orderNo = object.getString("orderNo");
			final String notifyUrl = object.getString("notifyUrl");
			
			final String encodedItemName = object.getString("itemName");
			// itemName arrives Base64-encoded; the decoded bytes become a String in the platform
			// default charset.
			byte decode[]=Base64.decodeFast(encodedItemName);
			String itemName = new String(decode);
			Log.d(TAG ,"itemName = " + itemName);
			
			//url中的最后一个/后面的字符串为payId
			String payId = "";
			String reqUrl = "";
			// With an empty notifyUrl or one without a slash, payId and reqUrl stay empty and the
			// post still goes ahead with an empty URL.
			if( !TextUtils.isEmpty(notifyUrl) && notifyUrl.contains("/")){
				payId = notifyUrl.substring(notifyUrl.lastIndexOf("/")+1);
				
				//去掉最后两级路径，拼接下单地址 alipayAppOrder
				String parentUrl = notifyUrl.substring(0, notifyUrl.lastIndexOf("/"));
				// Example: notifyUrl "/a/b/notify/42" gives payId "42", parentUrl "/a/b/notify" and
				// reqUrl "/a/b/alipayAppOrder". If the URL has only one slash, lastIndexOf returns
				// -1 here, substring throws, and the outer catch reports pay fail.
				reqUrl = parentUrl.substring(0, parentUrl.lastIndexOf("/")) + "/alipayAppOrder";
			}

			//参数
			HashMap paramObj = new HashMap();
			paramObj.put("payId", payId);
			paramObj.put("subject", itemName);
			paramObj.put("orderId", orderNo);
			// The float becomes text via String.valueOf, so 10 is sent as "10.0" and 1.5 as "1.5".
			paramObj.put("money", String.valueOf(itemPrice));
			paramObj.put("notifyUrl", notifyUrl);
			
			Log.d(TAG ,"reqUrl = " + reqUrl);
			Log.d(TAG ,"paramObj = " + paramObj.toString());
			
			HttpUtil.post(reqUrl, paramObj, new HttpUtil.Callback() {
				
				@Override
				public void onResult(int code, String msg) {
					Log.d(TAG ,"alipay pay order: code=" + code + ", msg=" + msg);
					
					// A nonzero HTTP code is reported as code 1 under the key errorMsg, unlike the
					// outer catch, which uses msg.
					if(0!=code){
						JSONObject object = new JSONObject();
						object.put("errorMsg", "alipay pay order" );
						callback.onResult(new ResultBase(1, object));
						return;
					}
					
					try {
						Log.d(TAG ,"msg = " + msg);
						
						// Removes every double quote from the response, so a quoted body "a=1&b=2"
						// reaches the SDK as a=1&b=2.
						final String payInfo = msg.replaceAll("\"", "");
						
						// payV2 blocks until the payment UI finishes, so it runs on a new thread
						// and hands its result back through mHandler.
						Runnable payRunnable = new Runnable() {

			                @Override
			                public void run() {
			                    PayTask alipay = new PayTask(act);
			                    Log.d(TAG ,"payInfo = " + payInfo);
			                    Map<String, String> result = alipay.payV2(payInfo, true);
			                    Message msg = new Message();
			                    msg.what = SDK_PAY_FLAG;
			                    msg.obj = result;
			                    mHandler.sendMessage(msg);
			                }
			            };

			            // 在子线程中调起支付
			            Thread payThread = new Thread(payRunnable);
			            payThread.start();
			            
					} catch (Exception e) {
						e.printStackTrace();
						JSONObject object = new JSONObject();
						object.put("errorMsg", "alipay pay Exception" );
						callback.onResult(new ResultBase(1, object));
						return;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject object = new JSONObject();
			object.put("msg", "pay fail" );
			callback.onResult(new ResultBase(1, object));
			return;
		}
	}

	/** 声明 private */
	private static AlipayCtrlUtil instance = null;
}
