/*
 * Lets a user recovering a forgotten password enter a new one and submit it for the phone number
 * handed over by the previous screen. onCreate reads the "userphone" extra, builds the action bar
 * and binds listeners. A text watcher enables the reset button only while the trimmed input is
 * non-empty. A click validates the input, checks connectivity and posts the encrypted password.
 * The response handler parses JSON into BaseData, turns a server-reported failure into a null
 * result plus a queued toast, and opens the finish screen on a non-null result; queued toasts and
 * the request are cleared in onDestroy.
 */
package com.hc9.qhhc.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.rsa.ClientEncryptor;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 找回密码新的修改密码页面
 */
public class ForgetPasswordTwoActicity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;

    private ImageView mLogo;
    private TextView mTitle;
    private Button btnResetPassword;
    private EditText etNewPassword;
    private QHHCApplication qhcApplication;

    /**
     * Handle of the reset request; resetPWD checks it so repeated taps while one is running send
     * nothing new, and onDestroy cancels it.
     */
    private RequestHandle mRequestResetPWD;

    private ToastUtil toastUtil;
    /**
     * True while the trimmed password field is non-empty; ControlBtn reads it to enable or disable
     * the reset button.
     */
    private boolean flag_pwd = false;

    /**
     * The three "what" codes mHandler_refresh handles: a timeout toast, a no-network toast, and a
     * toast whose text arrives as a String in msg.obj.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 3;
    /**
     * Created with the looper of the thread that builds the activity, the main thread, so toasts
     * requested from response callbacks and posted runnables are shown on the UI thread.
     */
    private Handler mHandler_refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    //网络连接超时
                    toastUtil.showShortToast(ForgetPasswordTwoActicity.this,"网络连接超时，请重试");
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    //当前网络连接不可用
                    toastUtil.showShortToast(ForgetPasswordTwoActicity.this,"当前网络不可用，请检查您的网络设置");
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(ForgetPasswordTwoActicity.this,messge);
                    break;
            }
        }
    };
    private ImageView image_password_display;
    private LinearLayout linearlayout_password_display;
    /**
     * Whether the field currently masks its text; starts true and flips on every tap of the eye
     * toggle.
     */
    private boolean isHidden = true;
    /**
     * Overwritten from the "userphone" extra; getStringExtra returns null when that extra is
     * absent, so this can end up null rather than the empty default.
     */
    private String phonenumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_two);
        if (getIntent()!=null){
            phonenumber = getIntent().getStringExtra("userphone");
        }
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(this);
        initView();
        initListener();
    }
    private void initView(){
        mActionBar	= (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBarLogo	= (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

        // With attachToRoot false, inflate returns the inflated view itself rather than the
        // parent, so the cast holds and the view is added explicitly below.
        mLogo 	= (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo,false);
        mTitle 	= (TextView)  getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);

        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);

        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(R.string.forget_password);


        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        btnResetPassword = (Button) findViewById(R.id.btn_reset_password);
        btnResetPassword.setTextColor(Color.parseColor("#FFFFFF"));
        image_password_display = (ImageView) findViewById(R.id.image_password_display);
        linearlayout_password_display = (LinearLayout) findViewById(R.id.linearlayout_password_display);

    }
    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
        btnResetPassword.setOnClickListener(this);
        linearlayout_password_display.setOnClickListener(this);
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a field holding only spaces count as empty: "  " gives length 0,
                // flag_pwd false, and the button disabled.
                int length = etNewPassword.getText().toString().trim().length();
                if(length>0){
                    flag_pwd = true;
                }else{
                    flag_pwd = false;
                }
                ControlBtn();
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_action_bar_logo:
                finish();
                break;
            case R.id.btn_reset_password:
                // info stays null only when both checks pass; any non-null value is shown as a
                // toast and no request is sent.
                String info = null;
                // isEmpty does not trim, so "   " passes here and is left to
                // Configuration.checkPassword.
                if (TextUtils.isEmpty(etNewPassword.getText())){
                    info = "密码不能为空！";
                }else if(!Configuration.checkPassword(etNewPassword.getText())){
                    info = "请输入6-18位数字、英文或字符";
                }
                if (info==null){
                    if(NetWorkUtils.isNetWorkConnect(this)){
                        resetPWD();
                    }else{
                        mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                    }
                }else {
                    toastUtil.showShortToast(this,info);
                }
                break;
            case R.id.linearlayout_password_display:
                // Each tap swaps between HideReturnsTransformationMethod (plain text) and
                // PasswordTransformationMethod (masked) and switches the eye icon to match.
                if (isHidden) {
                    // 显示密码
                    etNewPassword
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    image_password_display
                            .setBackgroundResource(R.drawable.password_eyes_gray);
                } else {
                    // 隐藏密码
                    etNewPassword
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    image_password_display
                            .setBackgroundResource(R.drawable.password_eyes_gray_gone);
                }
                isHidden = !isHidden;
                etNewPassword.postInvalidate();
                // Puts the caret after the last character once the display mode changes, so
                // further typing appends to the existing text.
                CharSequence charSequence = etNewPassword.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;

        }
    }

    /**
     * The button's enabled state simply mirrors flag_pwd as last set by the text watcher.
     */
    private void ControlBtn(){
        if (flag_pwd){
            btnResetPassword.setEnabled(true);
        }else {
            btnResetPassword.setEnabled(false);
        }
    }

    /**
     * 设置修改密码请求参数
     *
     * @return RequestParams
     */
    private RequestParams getResetPWDRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("phone",phonenumber);
        try {
            // Trimmed again here, so leading or trailing spaces are never encrypted or sent. If
            // encryption throws, the exception is only printed and the params go out with "phone"
            // but no "pwd".
            String userpwd = etNewPassword.getText().toString().trim();
            if (userpwd != null && userpwd.length() > 0) {
                String keyuserpwd = ClientEncryptor
                        .encryptClientStr(userpwd);
                params.put("pwd", keyuserpwd); // 新密码
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private void resetPWD() {
        // A new request starts only when none exists or the previous one has finished; otherwise
        // the tap is ignored.
        if (mRequestResetPWD == null || mRequestResetPWD.isFinished()) {
            ProgressDialog.showDialog(this,"重置密码...");
            // Posts phone and encrypted pwd; the handler from getResetPWDResponseHandler receives
            // the outcome.
            mRequestResetPWD = getAsyncHttpClient().post(
                    "https://mobile.loanapp.example/sdkuserinfo/findPasswordV2",
                    getResetPWDRequestParams(),
                    getResetPWDResponseHandler());
        }
    }

    private ResponseHandlerInterface getResetPWDResponseHandler() {
        return new BaseJsonHttpResponseHandler<BaseData<?>>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
                // response is null when parseResponse rejected the body (server reported failure,
                // or the JSON parsed to null); then only the toast queued there appears and this
                // screen stays open. The progress dialog is dismissed in both cases.
                if (response != null) {
                    toastUtil.showShortToast(ForgetPasswordTwoActicity.this,"恭喜你,密码重置成功!");
                    Intent intent=new Intent(ForgetPasswordTwoActicity.this,ForgetPasswordFinishActicity.class);
                    startActivity(intent);
                    finish();
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {
                // Only timeouts (InterruptedIOException) and refused connections
                // (HttpHostConnectException) raise a toast here, both with the timeout text; other
                // throwables get no message from this method.
                if (throwable instanceof InterruptedIOException) {
                    //网络连接超时
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }else if(throwable instanceof HttpHostConnectException){
                    //无法连接服务器
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseData data = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    LogUtils.log("忘记密码rawJsonData==="+rawJsonData);
                    data = gson.fromJson(rawJsonData, BaseData.class);
                    if (data != null) {
                        if (!data.isReturnSuccess()) {
                            // data is reassigned, so the anonymous Runnable cannot capture it;
                            // this final copy keeps the server's message reachable after data is
                            // set to null and returned.
                            final BaseData resetData_error = data;
                            data = null;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed result without a message shows nothing.
                                    if (resetData_error.getMsg() != null) {
                                        Message message = mHandler_refresh.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj =  resetData_error.getMsg();
                                        mHandler_refresh.sendMessage(message);
                                    }
                                }
                            });
                        }
                    } else {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(ForgetPasswordTwoActicity.this,"重置密码出错,请重试");
                            }
                        });
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(ForgetPasswordTwoActicity.this,"服务器出错,请重试");
                        }
                    });
                }
                return data;
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Cancels any running reset request and drops queued handler messages so no callback tries
        // to toast from a destroyed activity.
        cancleRequest(mRequestResetPWD, true);
        mHandler_refresh.removeCallbacksAndMessages(null);
        finish();
        super.onDestroy();
    }
}
