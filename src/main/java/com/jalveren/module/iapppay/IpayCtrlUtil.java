/*
 * Wraps the IAppPay SDK behind a lazily created singleton. IAppPayInit stores the app id and key
 * and initialises the SDK. payByIAppPay later parses a JSON order description, builds signed
 * transaction data and starts the payment; the outcome goes to an IpayPayResultCallback. Signing
 * uses the key stored by IAppPayInit, so initialisation must run before any payment.
 */
package com.jalveren.module.iapppay;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.jalveren.platform.sdk.FYSDK;

public class IpayCtrlUtil {

    public static final String TAG = "thr_IpayCtrl";

    private static IpayCtrlUtil instance = null;

    //appid
    private String appId = "";
    //appkey
    private String appKey = "";

    private IpayCtrlUtil(){
    }

    /**
     * synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized IpayCtrlUtil getInstance(){
        if(instance == null){
            instance = new IpayCtrlUtil();
        }
        return instance;
    }

    public void IAppPayInit( Activity act,
                             String appId,
                             String appKey) {

        this.appId = appId;
        this.appKey = appKey;
        Log.w(TAG,"appid==>初始化"+appId);
        Log.w(TAG,"appkey==>初始化");
        IAppPay.init( act, 0, appId);
        Log.w(TAG,"爱贝支付初始化成功");
    }



    /**
     * IAppPay 支付
     * @param transData { 	 char *userId; 		//商户用户ID
     *                      float  itemPrice; 	//购买金额，以元为单位
     *                      char *	orderNo; 		//订单号，由商户自己生成
     *                      char * notifyUrl; 		//购买通知URL
     *                      char * point; 		//购买请求参数
     *                      char * itemName;		//购买商品名称，该商品名称由提供爱贝计费平台提供
     *                      char * itemType;		//购买商品类型，该商品类型对应爱贝计费平台的waresid
     *                  char *	platorderCode; 	//爱贝计费平台订单号 }
     */
    public void payByIAppPay(Activity currentActivity,String appId,String appKey,String transData, FYSDK.Callback callback) {
        Log.w(TAG,"appid==>支付"+appId);
        Log.w(TAG,"appkey==>支付");

        // transData must be a JSON object. itemPrice and itemType are unboxed into primitives, so
        // a missing key throws a NullPointerException.
        JSONObject jsonObject = JSON.parseObject(transData);

        String userID   = jsonObject.getString("userId");
        float itemPrice = jsonObject.getFloat("itemPrice");
        String orderNo = jsonObject.getString("orderNo");
        String notifyUrl= jsonObject.getString("notifyUrl");
        String point     = jsonObject.getString("point");
        String itemName   = jsonObject.getString("itemName");

        int itemType = jsonObject.getInteger("itemType");
        //base64编码解码
        byte[] decode = Base64.decodeFast(itemName);
        itemName = new String(decode);


        Log.d(TAG, "itemName = " + itemName);
        Log.d(TAG, "argData = " + transData);



        String iAppPayParam = getTransdata(appId,userID, itemType , itemPrice, orderNo, notifyUrl);
        Log.w(TAG,"iAppPayParam==>"+iAppPayParam);
        IAppPay.startPay( currentActivity, iAppPayParam, new IpayPayResultCallback(this,callback));
    }


    private String getTransdata(String appId, String userUnicode,int waresid, float price, String cporderid, String notifyUri) {
        IAppPayOrderUtils orderUtils = new IAppPayOrderUtils();
        orderUtils.setAppid(appId);
        orderUtils.setWaresid(waresid);

        orderUtils.setCporderid(cporderid);
        orderUtils.setAppuserid(userUnicode);
        // Converting through String avoids float-widening noise: 6.1f becomes 6.1 instead of
        // 6.099999904632568.
        double p = Double.parseDouble(String.valueOf(price));
        orderUtils.setPrice(p);
        orderUtils.setNotifyurl(notifyUri);
        // getTransdata is called twice, once for the log and once for the return value. Both calls
        // sign with the appKey stored at initialisation.
        Log.w(TAG,"getTransdata==>"+orderUtils.getTransdata(appKey));
        return orderUtils.getTransdata(appKey);
    }
}
