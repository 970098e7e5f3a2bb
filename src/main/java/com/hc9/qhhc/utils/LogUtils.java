/*
 * Writes debug and error log lines under one shared tag.
 */
package com.hc9.qhhc.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

	private static final String TAG = "QHHC";

	public static void log(String msg) {
		// String.valueOf makes a null message log as the text null instead of failing.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void loge(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
