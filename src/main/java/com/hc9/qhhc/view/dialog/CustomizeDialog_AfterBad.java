/*
 * Shows a modal dialog with a title, a message, OK and cancel buttons and a close area, and
 * forwards each press to a callback supplied by the caller. The constructor only stores the texts
 * and makes the dialog stay open on back presses and outside touches. The views are inflated and
 * wired in init, which onCreate runs. Each clickable view gets its own clickListener, which picks
 * the callback method by view id. The visibility setters use fields that init assigns, so they
 * work only after onCreate.
 */
package com.hc9.qhhc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hc9.qhhc.R;

/**
 * 功能:自定义DialogUtils
 *
 */
public class CustomizeDialog_AfterBad extends Dialog {
    private Context context;
    private TextView tv_mDialog_title;
    private TextView tv_mDialog_message;
    private Button btn_mDialog_ok;
    private Button btn_mDialog_cancle;
    private String title;
    private String message;
    private RelativeLayout imageview_close;

    /**
     * Cancelable false ignores the back key, and canceled-on-touch-outside false ignores taps
     * outside the dialog.
     */
    public CustomizeDialog_AfterBad(Context context, String mtitle, String mmessage) {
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

    /**
     * Runs inside onCreate; the view fields stay null until this method has run.
     */
    public void init()
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_afterbad, null);
        this.setContentView(view);
        /**标题提示*/
        tv_mDialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        /**信息提示*/
        tv_mDialog_message = (TextView) view.findViewById(R.id.tv_dialog_message);
        /**确定按钮*/
        btn_mDialog_ok = (Button) view.findViewById(R.id.btn_ok);
        /**取消按钮*/
        btn_mDialog_cancle = (Button) view.findViewById(R.id.btn_cancle);
        /**关闭按钮*/
        imageview_close = (RelativeLayout) view.findViewById(R.id.realativelayout_close);

        tv_mDialog_title.setText(title);
        tv_mDialog_message.setText(message);

        btn_mDialog_ok.setOnClickListener(new clickListener());
        btn_mDialog_cancle.setOnClickListener(new clickListener());
        imageview_close.setOnClickListener(new clickListener());
    }
    /**
     * true sets GONE, so the button takes no layout space; false makes it visible again.
     */
    public  void  setvisable_cancle_bttuon(boolean flag){
        if (flag){
            btn_mDialog_cancle.setVisibility(View.GONE);
        }else{
            btn_mDialog_cancle.setVisibility(View.VISIBLE);
        }
    }
    public  void  setvisable_ok_bttuon(boolean flag){
        if (flag){
            btn_mDialog_ok.setVisibility(View.GONE);
        }else{
            btn_mDialog_ok.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 功能:自定义点击回调接口
     */
    public interface ClickListenerInterface{
        public void doConfirm();

        public void doCancel();

        void doClose();
    }

    /**
     * 功能:重写点击事件
     */
    private ClickListenerInterface clickListenerInterface;
    /**
     * Must be set before any press, because onClick calls the stored callback without checking it.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface ) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Ids not listed are ignored; the close area calls doClose, not doCancel.
            switch (id) {
                case R.id.btn_ok:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.realativelayout_close:
                    clickListenerInterface.doClose();
                    break;
                case R.id.btn_cancle:
                    clickListenerInterface.doCancel();
                    break;
            }
        }
    }

}
