/*
 * Shows a modal dialog built from the personal-centre layout with a title, a message and OK and
 * cancel buttons, and forwards presses to a callback supplied by the caller. The constructor
 * stores the texts and stops the back key and outside taps from closing the dialog. onCreate runs
 * init, which inflates the layout, writes whichever texts are not null and wires both buttons. A
 * clickListener then maps each button id to doConfirm or doCancel.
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
public class CustomizeDialog_Recharge_Withdraw extends Dialog {
    private Context context;
    private TextView tv_mDialog_title;
    private TextView tv_mDialog_message;
    private Button btn_mDialog_ok;
    private Button btn_mDialog_cancle;
    private String title;
    private String message;

    /**
     * Either text may be null; init then keeps the text the layout already has.
     */
    public CustomizeDialog_Recharge_Withdraw(Context context, String mtitle, String mmessage) {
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
                R.layout.view_personalcenter_alertdialog, null);
        this.setContentView(view);
        /**标题提示*/
        tv_mDialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        /**信息提示*/
        tv_mDialog_message = (TextView) view.findViewById(R.id.tv_dialog_message);
        /**确定按钮*/
        btn_mDialog_ok = (Button) view.findViewById(R.id.btn_ok);
        /**取消按钮*/
        btn_mDialog_cancle = (Button) view.findViewById(R.id.btn_cancle);

        // A null title or message leaves the TextView's existing text in place instead of
        // overwriting it.
        if (title!=null){tv_mDialog_title.setText(title);}
        if (message!=null){tv_mDialog_message.setText(message);}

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
     * onClick uses this callback without a check, so it must be set before a press.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface ) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The view id picks the callback method; other ids are ignored.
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
