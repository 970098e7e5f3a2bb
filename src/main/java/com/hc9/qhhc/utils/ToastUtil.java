/*
 * Keeps one Toast per instance, so repeated messages replace the shown text instead of queueing
 * new toasts.
 */
package com.hc9.qhhc.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 自定义Toast：同一个页面只保留一个 Toast，新的提示替换旧的文字
 */
public class ToastUtil {

	private Toast mToast;

	public ToastUtil(Context context) {
	}

	public void showShortToast(Context context, String text) {
		if (mToast == null) {
			// Built with the application context so the Toast holds no reference to the calling
			// Activity.
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
}
