/*
 * Routes a tracking call to a platform controller chosen by platformCode, using one shared manager
 * created on first request.
 */
package fensaza.manager;

import android.app.Activity;

import fensaza.constant.TrackConfig;
import fensaza.model.TrackingInfo;
import fensaza.platform.RyTrackController;
import fensaza.platform.ThirdPartyTrackController;

public class TrackManager {
	
	public static final String LOG_TAG = "pu_TrackManager";
	
	private static TrackManager instance = null;
	
	private TrackManager(){
		
	}
	
	public synchronized static TrackManager getInstance(){
		if(instance == null){
			instance = new TrackManager();
		}
		return instance;
	}
	
	/**
	 * For thirdParty, only that controller's init runs with the activity, and trackingInfo and
	 * actionCode are ignored; reyun forwards all three arguments; any other platform code does
	 * nothing.
	 */
	public void trackEvent(Activity mainActivity, TrackingInfo trackingInfo, int actionCode, int platformCode){
		
		switch(platformCode){
		case TrackConfig.PlatformCode.thirdParty:
			ThirdPartyTrackController.getInstance().init(mainActivity);
			break;
		case TrackConfig.PlatformCode.reyun:
			RyTrackController.getInstance().trackByRY(mainActivity, trackingInfo, actionCode);
			break;
		}
	}
}
