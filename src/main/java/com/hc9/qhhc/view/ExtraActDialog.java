/*
 * A plain Dialog, optionally themed, whose showDialog sets the given layout resource as content
 * and shows it at once.
 */
package com.hc9.qhhc.view;

import android.app.Dialog;
import android.content.Context;

public class ExtraActDialog extends Dialog {

    public ExtraActDialog(Context context) {
        super(context);
    }

    public ExtraActDialog(Context context, int theme) {
        super(context, theme);
    }

    public void showDialog(int resId) {
        setContentView(resId);
        show();
    }
}
