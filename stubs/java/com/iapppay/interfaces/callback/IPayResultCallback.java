// Stand-in for the IAppPay SDK's pay result callback (com.iapppay.interfaces.callback.IPayResultCallback).
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
    // resultCode: 0 paid, 2 cancelled, 3 failed
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
