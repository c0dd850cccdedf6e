/*
 * Maps action codes to static TrackingIO calls for the reyun platform through one shared instance.
 * Init passes the app key and channel id, later actions pass account or payment fields, and exit
 * calls exitSdk.
 */
package fensaza.platform;

import android.app.Activity;
import android.util.Log;

import com.reyun.sdk.TrackingIO;

import fensaza.constant.TrackConfig;
import fensaza.model.TrackingInfo;

public class RyTrackController {

	public static final String LOG_TAG = "pu_track->RYCtrl";

	private static RyTrackController instance;
	private String lastAccountId = "";
	private String lastTransactionId = "";
	
	public static synchronized RyTrackController getInstance(){
        if(instance == null){
            instance = new RyTrackController();
        }
        return instance;
    }
	
	private RyTrackController(){
		
	}
	
	public void trackByRY(Activity context, TrackingInfo trackingInfo, int flag){

		// trackingInfo must not be null, because toString is called on it here before any check
		// and null throws NullPointerException.
		Log.w(LOG_TAG,"trackByRY: trackingInfo->" + trackingInfo.toString());
		Log.w(LOG_TAG,"trackByRY: flag->" + flag);
		
		// Codes outside ActionCode match no case, so they are only logged.
		switch(flag){
		case TrackConfig.ActionCode.init:
			TrackingIO.initWithKeyAndChannelId(context,trackingInfo.getAppKey(),trackingInfo.getChannelId());
			break;
		case TrackConfig.ActionCode.register:
			TrackingIO.setRegisterWithAccountID(trackingInfo.getAccountId());
			break;
		case TrackConfig.ActionCode.login:
			TrackingIO.setLoginSuccessBusiness(trackingInfo.getAccountId());
			break;
		case TrackConfig.ActionCode.paymentStart:
			// Both payment actions send the same four fields. The amount text goes through
			// Float.parseFloat, so "30" becomes 30.0f, and null or non-numeric text throws.
			TrackingIO.setPaymentStart(trackingInfo.getTransactionId(),trackingInfo.getPaymentType(),
				trackingInfo.getCurrencyType(),Float.parseFloat(trackingInfo.getCurrencyAmount()));
			break;
		case TrackConfig.ActionCode.payment:
			TrackingIO.setPayment(trackingInfo.getTransactionId(),trackingInfo.getPaymentType(),
					trackingInfo.getCurrencyType(),Float.parseFloat(trackingInfo.getCurrencyAmount()));
			break;
		case TrackConfig.ActionCode.exit:
			TrackingIO.exitSdk();
			break;
		}
	}
	
}
