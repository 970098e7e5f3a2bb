/*
 * Collects free-text feedback and posts it together with the user's id and token. A text watcher
 * counts trimmed characters, shows the count, and enables the send button only above six
 * characters. The click handler checks connectivity and a 200-character limit before execute()
 * starts the request, and it skips a new request while a previous one is still running. The
 * response handler parses the JSON with Gson, reports errors as toasts through postRunnable or
 * mHandler, and on success shows the server message and closes the screen. onDestroy cancels the
 * request and clears mHandler's pending messages.
 */
package com.hc9.qhhc.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.FeedBackData;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class FeedBackPersonalActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name;
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private ImageView mLogo;
    private TextView mTitle;
    private FrameLayout mActionBarExtra;



    private FeedBackData mData;
    private RequestHandle mRequestHandler;
    private EditText et_feedback;
    private Button btn_feedback;
    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;
    /**
     * Message codes for mHandler; each what value selects the toast text shown in handleMessage.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so its toasts run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    toastUtil.showShortToast(FeedBackPersonalActivity.this, "连接服务器超时，请重试");
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    toastUtil.showShortToast(FeedBackPersonalActivity.this, "当前网络不可用，请检查您的网络设置");
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    // obj holds the server message that parseResponse attaches when the server
                    // reports a business failure.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(FeedBackPersonalActivity.this, messge);
                    break;


            }
        }
    };
    /**
     * True only when the trimmed text is longer than six characters; ControlBtn uses it to enable
     * or disable the send button.
     */
    private boolean flag_edit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackpersonal);
        // toastUtil must exist before any handler callback, and initView must run before
        // initListener, which uses the views it finds.
        initUtil();
        initView();
        initListener();
    }

    private void initUtil() {
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(FeedBackPersonalActivity.this);

    }

    private void execute() {
        ProgressDialog.showDialog(this, "加载中...");
        // A new post is issued only if no request exists or the previous one has finished, so
        // repeated taps during a request do not send duplicates.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post(
                    "https://mobile.lending.example/sdkuserinfo/feedBack",
                    getRequestParams(), getResponseHandler());
        }

    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        // Trimmed the same way as in the character count, so the length checked on click matches
        // what is sent.
        params.put("suggestionMsg", et_feedback.getText().toString().trim());
        return params;

    }

    private ResponseHandlerInterface getResponseHandler() {
        ResponseHandlerInterface handler = new BaseJsonHttpResponseHandler<FeedBackData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FeedBackData response) {
                // Only a non-empty server message triggers the toast and finish(). A null
                // response, which parseResponse returns on every failure path, leaves the screen
                // open and only dismisses the dialog.
                if (response != null) {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        toastUtil.showShortToast(FeedBackPersonalActivity.this, response.getMsg());
                        finish();
                    }

                }
                ProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FeedBackData errorResponse) {

                // Timeouts and refused connections both map to the timeout toast; any other
                // throwable only dismisses the dialog.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            protected FeedBackData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // isFailure is true when the body belongs to a failed response; that case falls to
                // the server-error toast below.
                if (!isFailure) {

                    Gson gson = new Gson();
                    final FeedBackData data = gson.fromJson(rawJsonData,FeedBackData.class);
                    if (data != null) {
                        // On a successful result the inner data is kept in mData, and data is
                        // returned so onSuccess receives it.
                        if (data.isReturnSuccess()) {
                            mData = data.getData();
                        } else {
                            // When the server rejects the request, its message is sent to mHandler
                            // as a toast and null is returned, so onSuccess neither toasts nor
                            // finishes.
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (data.getMsg() != null) {
                                        final Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = data.getMsg();
                                        mHandler.sendMessage(message);

                                    }
                                }
                            });

                            return null;
                        }
                    } else {
                        // Gson yields null for an empty body; in that case a generic load-error
                        // toast is posted.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(FeedBackPersonalActivity.this, "数据加载出错,请重试");
                            }
                        });
                    }
                    // Reached for a successful parse, or with null after the load-error branch.
                    return data;
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(FeedBackPersonalActivity.this, "服务器出错,请重试");
                        }
                    });


                }
                return null;
            }
        };
        return handler;
    }

    private void initView() {
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        mLogo = (ImageView) getLayoutInflater().inflate(
                R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(
                R.layout.title_action_bar, mActionBarTitle, false);

        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(R.string.feedback_title_text);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        // The button text is forced to white regardless of the style defined in the layout.
        btn_feedback.setTextColor(Color.parseColor("#FFFFFF"));
        tv_name = (TextView)findViewById(R.id.tv_name);
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
        btn_feedback.setOnClickListener(this);
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                int length =  et_feedback.getText().toString().trim().length();
                // The counter is updated only for a non-empty field, so clearing the text leaves
                // the last shown count, for example "1/200".
                if(length>0){
                    tv_name.setText(length+"/200");
                }
                // For example, 7 trimmed characters enable the button and 6 disable it, so sending
                // needs at least 7 characters.
                if(length>6){
                    flag_edit = true;
                }else {
                    flag_edit =false;
                }
                ControlBtn();
            }
        });


    }

    /**
     * Mirrors flag_edit onto the button's enabled state after every edit.
     */
    private void ControlBtn(){
        if(flag_edit){
            btn_feedback.setEnabled(true);
        }else {
            btn_feedback.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fl_action_bar_logo:
                finish();
                break;
            case R.id.btn_feedback:
                // Connectivity is checked first; when offline, the NO_Network code shows its toast
                // and no request is made.
                if(NetWorkUtils.isNetWorkConnect(FeedBackPersonalActivity.this)){
                    int length = et_feedback.getText().toString().trim().length();
                    // 200 is allowed and 201 shows the limit toast. Together with the button rule,
                    // sent text is 7 to 200 trimmed characters long.
                    if(length<=200){
                        execute();
                    }else if(length>200){
                        toastUtil.showShortToast(FeedBackPersonalActivity.this,"亲，要求200字以内哦！");
                    }
                }else{
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
                break;
        }
    }


    /**
     * These lifecycle overrides only delegate to super.
     */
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


    /**
     * Cancels any in-flight request and removes every pending message and callback on mHandler (a
     * null token matches all), so none of its toasts fire after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
