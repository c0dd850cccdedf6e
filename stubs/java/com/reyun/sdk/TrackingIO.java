// Stand-in for the Reyun attribution SDK (com.reyun.sdk.TrackingIO): the attribution service is not
// available here, so each call the app makes is logged with its arguments.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class TrackingIO {

    private static final String TAG = "TrackingIO";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId: package=" + context.getPackageName()
                + ", appKey=" + appKey + ", channelId=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID: accountId=" + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness: accountId=" + accountId);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.i(TAG, "setPaymentStart: transactionId=" + transactionId + ", paymentType=" + paymentType
                + ", currencyType=" + currencyType + ", currencyAmount=" + currencyAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.i(TAG, "setPayment: transactionId=" + transactionId + ", paymentType=" + paymentType
                + ", currencyType=" + currencyType + ", currencyAmount=" + currencyAmount);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }
}
