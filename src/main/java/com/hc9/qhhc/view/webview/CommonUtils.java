package com.hc9.qhhc.view.webview;

/**
 * 网页页面用到的工具方法
 */
public class CommonUtils {

	/**
	 * @return 字符串为 null 或空时为 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
