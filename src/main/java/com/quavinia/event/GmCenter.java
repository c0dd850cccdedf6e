/*
 * Front end for event reporting: a lazily built singleton checks caller input, hands login,
 * register, payment and custom events to EventSender, and receives each outcome through the
 * EventCallback methods. Apart from activation, those methods only log. Building the instance
 * sends an activation event unless the stored EVENT_ACTIVE flag is false, and onResult clears that
 * flag after a 200 status, so activation is retried in later runs until one succeeds. The
 * application context sits in a static field used by every sending method.
 */
package com.quavinia.event;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.quavinia.sdk.Config;
import com.quavinia.util.EventCallback;
import com.quavinia.util.EventSender;
import com.quavinia.util.PrefsCache;
import com.quavinia.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GmCenter implements EventCallback {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile GmCenter instance = null;
	public static int initCount = 0;
	private Activity activity;
	private static Context appContext;

	private GmCenter() {
	}

	private GmCenter(Context context) {
		Utils.log("GMcenter");
		// Keeping the application context rather than the caller's means a passed Activity is not
		// held for the life of the singleton.
		appContext = context.getApplicationContext();
		try {
			// With nothing stored the default true applies, so the first run sends activation.
			boolean isActive = (Boolean) PrefsCache.getPref(appContext,
					Config.EVENT_ACTIVE, true);
			if (isActive) {
				EventSender.sendActiveEvent(appContext, this);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first call uses c; later calls return the existing instance and ignore it.
	 */
	public static GmCenter getInstance(Context c) {
		Utils.log("getInstance");
		if (instance == null) {
			synchronized (GmCenter.class) {
				if (instance == null) {
					instance = new GmCenter(c);
				}
			}
		}
		return instance;
	}

	@Override
	public void onResult(String event, Object result) {
		JSONObject json = (JSONObject) result;
		try {
			// Any status other than 200, or a missing status or msg field, ends here with only a
			// log line.
			if (json.getInt("status") != 200) {
				Utils.log("server result msg:" + json.getString("msg"));
				Utils.log("oh my god!!! pls contact sdkvendor,ASAP!!! ");
				return;
			}
		} catch (JSONException e) {
			Utils.log("oh my god!!! pls contact sdkvendor,ASAP!!!");
			e.printStackTrace();
			return;
		}
		String info = null;
		// event is the event type that EventSender gave the RequestTask, so it matches the Config
		// constants.
		switch (event) {
		case Config.EVENT_LOGIN:
			info = "login event success ";
			break;
		case Config.EVENT_REGISTER:
			info = "register event success ";
			break;
		case Config.EVENT_PAYMENT:
			info = "payment event success ";
			break;
		case Config.EVENT_ACTIVE:
			info = "active event success ";
			// Clearing the flag stops later runs from sending activation again.
			PrefsCache.putPref(appContext, Config.EVENT_ACTIVE, false);
			break;
		default:
			info = "eventType: { " + event + " } custom event success ";
			break;
		}
		Utils.log(info);
	}

	@Override
	public void onError(String event, int error) {
		String info = null;
		switch (event) {
		case Config.EVENT_ACTIVE:
			info = "active event error ";
			break;
		case Config.EVENT_LOGIN:
			info = "login event error ";
			break;
		case Config.EVENT_REGISTER:
			info = "register event error ";
			break;
		case Config.EVENT_PAYMENT:
			info = "payment event error ";
			break;
		default:
			info = "eventType: { " + event + " } custom event error: " + error;
			break;
		}
		Utils.log(info);
	}

	public void pay(String uuid, String name, String orderId, float amount,
			String gname, String serverId, String characterId) {
		try {
			if (uuid == null || uuid.equals("") || uuid.trim().length() == 0) {
				Utils.log("ERROR: uid can not be empty");
				return;
			}
			// A zero amount is sent as 1; negative amounts pass through unchanged.
			if (amount == 0) {
				amount = 1;
			}
			EventSender.sendPaymentEvent(appContext, this, uuid, name, orderId,
					amount, gname, serverId, characterId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void customEvent(Map parameters) {
		try {
			String eventType = (String) parameters.get("eventType");
			if (eventType == null || eventType.equals("")
					|| eventType.trim().length() == 0) {
				Utils.log("ERROR: key eventType: { " + eventType
						+ " } can not be empty");
				return;
			} else {
				try {
					// Custom event types must parse as integers above 100, leaving 0 to 3 to the
					// built-in events. For example, "101" passes, while "100" or "abc" is rejected
					// and nothing is sent.
					int eventTypeCode = Integer.valueOf(eventType);
					if (eventTypeCode <= 100) {
						Utils.log("ERROR: key eventType: { " + eventType
								+ " } must be more than 100");
						return;
					}
				} catch (NumberFormatException e) {
					Utils.log("ERROR: key eventType: { " + eventType
							+ " } must be a number value");
					return;
				}
			}

			EventSender.sendEvent(appContext, this, parameters);
		} catch (PackageManager.NameNotFoundException e) {
			Utils.log(e.toString());
			e.printStackTrace();
		}
	}

	public void register(String uuid, String name) {
		try {
			if (uuid == null || uuid.equals("") || uuid.trim().length() == 0) {
				Utils.log("ERROR: uid can not be empty");
				return;
			}
			EventSender.sendRegisterEvent(appContext, this, uuid, name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void login(String uuid, String name) {
		try {
			if (uuid == null || uuid.equals("") || uuid.trim().length() == 0) {
				Utils.log("ERROR: uid can not be empty");
				return;
			}
			if (uuid == null || uuid.equals("")) {
				uuid = "";
			}
			if (name == null || name.equals("")) {
				name = "";
			}
			// The key name doubles as the default, so with nothing stored the comparison fails and
			// a first login also sends a register event, unless uuid happens to equal that key
			// text.
			String last_uuid = (String) PrefsCache.getPref(appContext,
					Config.LAST_LOGIN_UID_KEY, Config.LAST_LOGIN_UID_KEY);
			String last_name = (String) PrefsCache.getPref(appContext,
					Config.LAST_LOGIN_USERNAME_KEY,
					Config.LAST_LOGIN_USERNAME_KEY);
			// A register event goes out and the pair is stored whenever the uid or name differs
			// from the last login; the login event is sent in every case.
			if (!last_uuid.equals(uuid) || !last_name.equals(name)) {
				PrefsCache.putPref(appContext, Config.LAST_LOGIN_UID_KEY, uuid);
				PrefsCache.putPref(appContext, Config.LAST_LOGIN_USERNAME_KEY,
						name);
				EventSender.sendRegisterEvent(appContext, this, uuid, name);
			}
			EventSender.sendLoginEvent(appContext, this, uuid, name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
