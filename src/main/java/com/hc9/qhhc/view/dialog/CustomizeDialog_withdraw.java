/*
 * Shows a modal dialog with a title, a message and only the OK button visible, and forwards
 * presses to a callback supplied by the caller. The constructor stores the texts and blocks
 * closing by the back key or outside taps. onCreate runs init, which inflates the
 * recharge/withdrawals layout, hides the cancel button, fills both texts and attaches a
 * clickListener to both buttons. The listener picks the callback method by view id.
 */
package com.hc9.qhhc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hc9.qhhc.R;

/**
 * 功能:自定义DialogUtils
 *
 */
public class CustomizeDialog_withdraw extends Dialog {
    private Context context;
    private TextView tv_mDialog_title;
    private TextView tv_mDialog_message;
    private Button btn_mDialog_ok;
    private Button btn_mDialog_cancle;
    private String title;
    private String message;

    /**
     * Only stores the texts; inflation and wiring happen in init during onCreate.
     */
    public CustomizeDialog_withdraw(Context context, String mtitle, String mmessage) {
        super(context, R.style.AlertDialogStyle);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.context = context;
        this.title = mtitle;
        this.message=mmessage;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init()
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_recharge_withdrawals, null);
        this.setContentView(view);
        /**标题提示*/
        tv_mDialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        /**信息提示*/
        tv_mDialog_message = (TextView) view.findViewById(R.id.tv_dialog_message);
        /**确定按钮*/
        btn_mDialog_ok = (Button) view.findViewById(R.id.btn_ok);
        /**取消按钮*/
        btn_mDialog_cancle = (Button) view.findViewById(R.id.btn_cancle);
        // Cancel is hidden with GONE, so OK is the only button the user sees.
        btn_mDialog_cancle.setVisibility(View.GONE);
        tv_mDialog_title.setText(title);
        tv_mDialog_message.setText(message);
        btn_mDialog_ok.setOnClickListener(new clickListener());
        btn_mDialog_cancle.setOnClickListener(new clickListener());
    }

    /**
     * 功能:自定义点击回调接口
     */
    public interface ClickListenerInterface{
        public void doConfirm();
        public void doCancel();
    }

    /**
     * 功能:重写点击事件
     */
    private ClickListenerInterface clickListenerInterface;
    /**
     * onClick calls this callback directly, so it must be set before the OK button is pressed.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface ) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // btn_ok maps to doConfirm and btn_cancle maps to doCancel; other ids are ignored.
            int id = v.getId();
            switch (id) {
                case R.id.btn_ok:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.btn_cancle:
                    clickListenerInterface.doCancel();
                    break;
            }
        }
    }

}
