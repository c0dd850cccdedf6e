/*
 * Constants shared by the event code: the parts of the manifest meta-data keys, the endpoint, and
 * the event type codes that travel as the eventType parameter and come back as the event argument
 * of the callbacks.
 */
package com.quavinia.sdk;

public class Config {
	
	public static final String SDK_NAME = "HAITUIDATA";
	public static final String APPID_SUFFIX = "_APPID";
	public static final String CHANNEL_SUFFIX = "_CPCHANNELNAME";
	
	public static final String SDK_VERSION = "2.2";
	public static final String API_URL = "https://sdk.analytics.example/api/api.php";

	public static final String PLATFORM_ANDROID = "1";
	public static final String EVENT_LOGIN = "0";
	public static final String EVENT_ACTIVE = "1";
	public static final String EVENT_REGISTER = "2";
	public static final String EVENT_PAYMENT = "3";

	public static final String LAST_LOGIN_UID_KEY = "LAST_LOGIN_UID";
	public static final String LAST_LOGIN_USERNAME_KEY = "LAST_LOGIN_USERNAME";

	public static boolean debugEnabled = false;

}
