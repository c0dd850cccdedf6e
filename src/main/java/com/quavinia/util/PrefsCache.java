/*
 * Stores and reads single values in one private preferences file, choosing the SharedPreferences
 * method from the runtime class name of the value or the default.
 */
package com.quavinia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed wrapper over the "quavinia_cache" SharedPreferences file.
 */
public class PrefsCache {
	
	public static void putPref(Context context, String key, Object value) {
		SharedPreferences pref;
		SharedPreferences.Editor editor;
		
		// Only String, Integer, Boolean, Float and Long are written; any other type, such as
		// Double, is skipped but commit still runs. A null value throws here.
		String type = value.getClass().getSimpleName();
		pref = context.getSharedPreferences("quavinia_cache", 
				Context.MODE_PRIVATE);
		editor = pref.edit();
		if("String".equals(type)) {
			editor.putString(key, ((String)value));
		} else if ("Integer".equals(type)) {
			editor.putInt(key, ((Integer)value).intValue());
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, ((Boolean)value).booleanValue());
		} else if ("Float".equals(type)) {
			editor.putFloat(key, ((Float)value).floatValue());
		} else if ("Long".equals(type)) {
			editor.putLong(key, ((Long)value).longValue());
		}
		// commit writes synchronously, so the caller blocks until the file is saved.
		editor.commit();
	}
	
	public static Object getPref(Context context, String key, Object defaultObject) {
		
		SharedPreferences pref;
		// The type of the default chooses the getter, so it must match the stored type; GmCenter,
		// for example, reads EVENT_ACTIVE with the default true to get a Boolean back. Unsupported
		// types return null.
		String type = defaultObject.getClass().getSimpleName();
		pref = context.getSharedPreferences("quavinia_cache", 
				Context.MODE_PRIVATE);
		if("String".equals(type)) {
			return pref.getString(key, (String)defaultObject);
		} else if ("Integer".equals(type)) {
			return pref.getInt(key, (Integer)defaultObject);
		} else if ("Boolean".equals(type)) {
			return pref.getBoolean(key, (Boolean)defaultObject);
		} else if ("Float".equals(type)) {
			return pref.getFloat(key, (Float)defaultObject);
		} else if ("Long".equals(type)) {
			return pref.getLong(key, (Long)defaultObject);
		}
		return null;
	}
	
	
}
