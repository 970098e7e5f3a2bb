/*
 * A Dialog that shows a given layout pinned to the bottom of the screen, at full display width and
 * slightly translucent. The themed and cancel-listener constructors make it cancelable by back
 * press and by touching outside. The plain constructor leaves Dialog's defaults.
 */
package com.hc9.qhhc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class SelectBankCardDialog extends Dialog{
    public SelectBankCardDialog(Context context) {
        super(context);
    }

    public SelectBankCardDialog(Context context, int theme) {
        super(context, theme);
        outsideenable();
    }
    public SelectBankCardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        outsideenable();
    }


    public void outsideenable(){
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    public void showDialog(int resId) {
        setContentView(resId);
        // Runs on every showDialog, so the width is reread from the current display metrics, for
        // example after rotation.
        initWindow();
        show();
    }
    public void initWindow() {
        Window window = this.getWindow(); // 得到对话框窗口
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.95f;
        wl.gravity = Gravity.BOTTOM;
        // The width is set to the display width in pixels, for example 1080, so the window spans
        // the screen horizontally.
        wl.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wl);
    }
}
