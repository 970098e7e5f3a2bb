/*
 * Writes a boolean into the app's default shared preferences, resolved from the given context on
 * each call.
 */
package com.hc9.qhhc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认偏好设置读写（键见 PreferenceConstant）
 */
public class PreferenceUtils {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putBoolean(String key, boolean value, Context context) {
		// commit writes synchronously, so the value is on disk when this returns, at the cost of
		// blocking the caller.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
