/*
 * Builds the parameter map for each kind of event and sends all of them through one shared path.
 * Each public method puts its eventType and event fields into a map. dispatchEvent then adds the
 * app id, locale, operator, channel names, device identifiers, network type and OS details, and
 * starts a RequestTask that later calls back the given EventCallback. Meta-data lookups can throw
 * NameNotFoundException, which callers must handle.
 */
package com.quavinia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quavinia.sdk.Config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EventSender {

	public static void sendActiveEvent(Context context, EventCallback callback)
			throws PackageManager.NameNotFoundException {
		Map params = new HashMap();
		params.put("eventType", Config.EVENT_ACTIVE);
		dispatchEvent(context, callback, params);
	}

	public static void sendLoginEvent(Context context, EventCallback callback,
			String uid, String userName) throws PackageManager.NameNotFoundException {
		Map params = new HashMap();
		params.put("eventType", Config.EVENT_LOGIN);
		params.put("uid", uid);
		params.put("userName", userName);

		dispatchEvent(context, callback, params);
	}

	public static void sendPaymentEvent(Context context,
			EventCallback callback, String uid, String userName, String orderId,
			float amount, String gname, String serverId, String characterId)
			throws PackageManager.NameNotFoundException {
		Map params = new HashMap();
		params.put("eventType", Config.EVENT_PAYMENT);
		params.put("cpOrderId", orderId);
		// The amount travels as text because RequestTask casts every non-empty value to String.
		params.put("amount", String.valueOf(amount));
		params.put("productName", gname);
		params.put("serverId", serverId);
		params.put("charId", characterId);
		params.put("uid", uid);
		params.put("userName", userName);
		dispatchEvent(context, callback, params);
	}

	/**
	 * The caller's map is sent as given and has the common fields added to it in place; it must
	 * already hold an eventType.
	 */
	public static void sendEvent(Context context, EventCallback callback,
			Map parameters) throws PackageManager.NameNotFoundException {
		dispatchEvent(context, callback, parameters);
	}

	public static void sendRegisterEvent(Context context,
			EventCallback callback, String uid, String userName)
			throws PackageManager.NameNotFoundException {
		Map params = new HashMap();
		params.put("eventType", Config.EVENT_REGISTER);
		params.put("uid", uid);
		params.put("userName", userName);
		dispatchEvent(context, callback, params);
	}

	private static void dispatchEvent(Context context, EventCallback callback,
			Map params) throws PackageManager.NameNotFoundException {
		// These puts overwrite any same-named keys the caller supplied, so a custom map cannot
		// replace these fields.
		params.put("appid", AppInfo.getAppId(context));
		params.put("country", Locale.getDefault().getCountry());
		params.put("lang", Locale.getDefault().getDisplayLanguage());
		params.put("operator", DeviceInfo.getOperatorName(context));
		params.put("platform", Config.PLATFORM_ANDROID);
		params.put("cpChannelName", AppInfo.getChannelName(context));
		params.put("dynamicChannelName", com.sdk.channel.helper.ChannelHelper.getChannel(context
				.getApplicationContext()));
		params.put("mac", DeviceInfo.getMacAddress(context));
		params.put("androidId", DeviceInfo.getAndroidId(context));
		params.put("imei", DeviceInfo.getImei(context));
		// Null when no network is active; RequestTask then sends an empty value for it.
		params.put("network", NetworkType.getNetworkType(context));
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("deviceType", Build.MODEL);
		params.put("langCode", Locale.getDefault().getLanguage());

		RequestTask rt;
		// Every branch builds the same kind of task. The event type goes in to the RequestTask
		// and comes back as the event argument of the callbacks.
		switch ((String) params.get("eventType")) {
		case Config.EVENT_ACTIVE:
			rt = new RequestTask(context, Config.EVENT_ACTIVE, callback, params);
			break;
		case Config.EVENT_LOGIN:
			rt = new RequestTask(context, Config.EVENT_LOGIN, callback, params);
			break;
		case Config.EVENT_REGISTER:
			rt = new RequestTask(context, Config.EVENT_REGISTER, callback,
					params);
			break;
		case Config.EVENT_PAYMENT:
			rt = new RequestTask(context, Config.EVENT_PAYMENT, callback,
					params);
			break;
		default:
			rt = new RequestTask(context, (String) params.get("eventType"),
					callback, params);
			break;
		}

		// execute runs doInBackground on a worker thread and returns at once; the outcome arrives
		// later through the callback.
		rt.execute(new Void[0]);

	}
}
