/*
 * Lazily creates one shared controller under the class lock; init logs the given activity and then
 * asks GmCenter for its instance with it.
 */
package fensaza.platform;

import android.app.Activity;
import android.util.Log;

import com.quavinia.event.GmCenter;

public class ThirdPartyTrackController {

	public static final String LOG_TAG = "pu_track->TPCtrl";

	private static ThirdPartyTrackController instance;

	public static synchronized ThirdPartyTrackController getInstance(){
		if(instance == null){
			instance = new ThirdPartyTrackController();
		}
		return instance;
	}

	private ThirdPartyTrackController(){

	}

	/**
	 * Starts the HAITUIDATA analytics (GmCenter sends its active event on first creation).
	 */
	public void init(Activity context){
		Log.w(LOG_TAG,"init: context->" + context);
		// Only the GmCenter instance lookup is made here; the returned object is not kept.
		GmCenter.getInstance(context);
	}
}
