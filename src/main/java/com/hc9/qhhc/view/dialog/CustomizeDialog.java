package com.hc9.qhhc.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 功能:自定义Dialog,布局由调用者在显示时给出
 *
 */
public class CustomizeDialog extends Dialog {

    /**
     * Outside taps do not close it; the layout's own buttons (or the back key) do.
     */
    public CustomizeDialog(Context context, int theme) {
        super(context, theme);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * 以给定布局显示。The views exist once this returns, so callers look them up in their
     * OnShowListener.
     */
    public void showDialog(int layoutResID) {
        setContentView(layoutResID);
        show();
    }
}
