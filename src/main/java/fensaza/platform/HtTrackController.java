/*
 * Maps action codes to GmCenter calls through one shared controller. Init only obtains the
 * GmCenter instance for the activity, register and login send the account id and user name, and
 * payment sends the order details. paymentStart and exit send nothing.
 */
package fensaza.platform;

import android.app.Activity;
import android.util.Log;

import com.quavinia.event.GmCenter;

import fensaza.constant.TrackConfig;
import fensaza.model.TrackingInfo;

public class HtTrackController {

	public static final String LOG_TAG = "pu_track->HTCtrl";

	private static HtTrackController instance;
	private String lastAccountId = "";
	private String lastTransactionId = "";
	
	public static synchronized HtTrackController getInstance(){
        if(instance == null){
            instance = new HtTrackController();
        }
        return instance;
    }
	
	private HtTrackController(){
		
	}
	
	public void trackByHT(Activity context, TrackingInfo trackingInfo, int flag){

		Log.w(LOG_TAG,"trackByHT: trackingInfo->" + trackingInfo);
		Log.w(LOG_TAG,"trackByHT: flag->" + flag);
		
		// Unlike trackByRY, a null trackingInfo is logged and ignored before any GmCenter call.
		// The log line above still works because string concatenation prints null.
		if(trackingInfo == null){
			Log.w(LOG_TAG,"trackByHT: trackingInfo->null");
			return;
		}
		
		switch(flag){
		case TrackConfig.ActionCode.init:
			GmCenter.getInstance(context);
			break;
		case TrackConfig.ActionCode.register:
			GmCenter.getInstance(context).register(trackingInfo.getAccountId(),trackingInfo.getUserName());
			break;
		case TrackConfig.ActionCode.login:
			 GmCenter.getInstance(context).login(trackingInfo.getAccountId(),trackingInfo.getUserName());
			break;
		case TrackConfig.ActionCode.paymentStart:
			break;
		case TrackConfig.ActionCode.payment:
			 // The amount text is parsed before pay is called, so "12.5" is sent as 12.5f, while a
			 // null or non-numeric amount throws before pay is reached.
			 GmCenter.getInstance(context).pay(
						trackingInfo.getAccountId(), 
						trackingInfo.getUserName(), 
						trackingInfo.getTransactionId(), 
						Float.parseFloat(trackingInfo.getCurrencyAmount()), 
						trackingInfo.getExtraOne(), 
						trackingInfo.getExtraTwo(), 
						trackingInfo.getChannelId()
				); 
			break;
		case TrackConfig.ActionCode.exit:
			break;
		}
	}
	
}
