/*
 * Keeps at most one progress dialog in a static field. showDialog builds one with a message unless
 * a dialog is already held. dismissDialog hides it and clears the field, so the next showDialog
 * creates a fresh one. The constructor itself inflates the layout, styles the window, sets the
 * text and shows the dialog.
 */
package com.hc9.qhhc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hc9.qhhc.R;

public class ProgressDialog extends Dialog {
	private static ProgressDialog progress;

	private ProgressDialog(Context context, int res, String info) {
		super(context, res);

		setContentView(R.layout.pop_progress_deal);

		// 添加提示窗
		initWindow();
		((TextView) findViewById(R.id.mlpb_info)).setText(info);
		show();
	}

	public static void showDialog(Context context, String info) {
		// While a dialog is held, further calls do nothing, and the earlier message stays. The
		// static field keeps the dialog, and so its context, referenced until dismissDialog.
		if (progress == null) {
			progress = new ProgressDialog(context,  R.style.Dialog_Progress_Theme, info);
			progress.setCancelable(false);
		}
	}

	public static void dismissDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;

		}
	}

	private void initWindow() {
		Window window = getWindow(); // 得到对话框窗口
		WindowManager.LayoutParams wl = window.getAttributes();
		// An alpha of 0.93 makes the whole window slightly translucent, and it is centered on
		// screen.
		wl.alpha = 0.93f;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}
}
