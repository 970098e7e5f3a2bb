/*
 * Converts dp values to whole pixels using the screen density.
 */
package com.hc9.qhhc.utils;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class MyUtils {

	/**
	 * dp 转为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 is 5.0, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
