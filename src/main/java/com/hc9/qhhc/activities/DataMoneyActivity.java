/*
 * Shows platform-wide statistics (total invested, total income, registered-user count and a
 * cut-off time) fetched in one POST when the screen is created. onCreate wires the utilities,
 * views and back listener, then execute sends the user id and token with type 1. parseResponse
 * turns the JSON into DataMoney or null, and onSuccess fills the counters only for a non-null
 * result. Error notices never touch views directly: they are either deferred through postRunnable
 * or sent as codes to refreshHandler, which shows a toast on the main thread. onDestroy cancels
 * the request and clears that handler's queue.
 */
package com.hc9.qhhc.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.hc9.qhhc.entities.AboutUsData;
import com.hc9.qhhc.entities.DataMoney;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.custmodenumber.RunningTextView_Double;
import com.hc9.qhhc.view.custmodenumber.RunningTextView_Int;
import com.squareup.picasso.Picasso;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * @类    名：DataMoneyActivity
 * @功    能：平台数据详情Activity
 */
public class DataMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题栏
     */
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;

    private AboutUsData mData;
    private ToastUtil toastUtil;
    private QHHCApplication qhhcApplication;
    /**
     * Codes for refreshHandler's what field: 1, 2 and 4 produce toasts, while 3 matches a case
     * that does nothing in this screen.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;   //服务器连接超时
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;        //网络不可用
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;             //关闭下拉刷新
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;            //接口error提示信息

    /**
     * Handle of the outstanding request; execute checks it before sending, and onDestroy cancels
     * it.
     */
    private RequestHandle mRequestHandler;

    private ImageView imageview_data_money_back;
    private RunningTextView_Double tv_data_money_sum;
    private RunningTextView_Double tv_data_money_income;
    private RunningTextView_Int tv_data_people_number;
    private TextView textview_time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_money);
        // Order matters: initUtil must set qhhcApplication before execute builds parameters from
        // it, and initView must bind the counter views before execute starts the request whose
        // result fills them.
        initUtil();
        initView();
        initListener();
        execute();
    }

    /**
     * 初始化工具类
     */
    private void initUtil() {
        QHHCApplication.addActivity(this);
        qhhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(DataMoneyActivity.this);
    }

    /**
     * 执行网络请求
     */
    private void execute() {
        // Null means nothing has been sent yet and isFinished covers an earlier request that is
        // done, so a call while one is still running sends nothing.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.platform.example/app/InitPlatformData", getRequestParams(), getResponseHandler());
        }
    }

    /**
     * 获得请求参数
     *
     * @return 请求参数
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Forces a multipart body even though every value here is a plain field.
        params.setForceMultipartEntityContentType(true);
        // userId and tokenId are read from the application at call time, so each execute sends the
        // current login values.
        params.put("userId", qhhcApplication.getUserid());
        params.put("tokenId", qhhcApplication.getTokenid());
        params.put("type", 1);
        return params;
    }

    /**
     * 获得回调接口
     */
    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<DataMoney>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DataMoney response) {
                // A null result means parseResponse already reported the problem, so the views
                // keep their previous content.
                if (response != null) {
                    // The totals arrive as strings and are parsed to double before reaching the
                    // counter; for example "1500.25" is passed as 1500.25. The people count is
                    // passed as returned.
                    tv_data_money_sum.playNumber(Double.parseDouble(response.getData().getPlatformData().getTotalInvest()));
                    tv_data_money_income.playNumber(Double.parseDouble(response.getData().getPlatformData().getTotalIncome()));
                    tv_data_people_number.playNumber(response.getData().getPlatformData().getTotalRegisteredPeople());
                    // The deadline string is shown unformatted after the fixed prefix.
                    textview_time.setText("数据截止-"+response.getData().getPlatformData().getDeadLine());
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DataMoney errorResponse) {
                // InterruptedIOException, which includes socket timeouts, and a refused host
                // connection both map to the timeout toast; other failures show nothing beyond
                // what parseResponse already posted.
                if (throwable instanceof InterruptedIOException) {
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
            }

            @Override
            protected DataMoney parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returns the parsed object only when the HTTP call succeeded, Gson produced an
                // object, and that object reports success with data; every other path posts a
                // notice and returns null.
                DataMoney mData = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    mData = gson.fromJson(rawJsonData, DataMoney.class);
                    if (mData != null) {
                        if (!mData.isReturnSuccess() || !mData.hasData()) {
                            // Copied into a final local because the Runnable must capture it, and
                            // mData is set to null just below.
                            final DataMoney temp = mData;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // A null msg shows nothing; an empty string is still sent and
                                    // yields an empty toast.
                                    if (temp.getMsg() != null) {
                                        Message message = refreshHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = temp.getMsg();
                                        refreshHandler.sendMessage(message);
                                    }
                                }
                            });
                            mData = null;
                        }
                    } else {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(DataMoneyActivity.this, "数据加载出错,请重试");
                            }
                        });
                        mData = null;
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(DataMoneyActivity.this, "服务器出错,请重试");
                        }
                    });
                    mData = null;
                }
                return mData;
            }
        };
    }

    /**
     * 显示提示信息
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    toastUtil.showShortToast(DataMoneyActivity.this, "连接服务器超时，请重试");
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    toastUtil.showShortToast(DataMoneyActivity.this, "当前网络不可用，请检查您的网络设置");
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    // obj carries the server text that parseResponse attached.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(DataMoneyActivity.this, messge);
                    break;
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initView() {
        //初始化标题栏
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

        // Inflated with attachToRoot false so layout params come from the parent frame, then added
        // explicitly below.
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);

        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);

        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(R.string.platform_data_title_name);

        imageview_data_money_back = (ImageView) findViewById(R.id.imageview_data_money_back);

        // Picasso loads the local background drawable into the header image, with the same
        // drawable as placeholder until it is decoded.
        Picasso.with(DataMoneyActivity.this).load(R.drawable.platform_data_background)
                .placeholder(R.drawable.platform_data_background).into(imageview_data_money_back);

        tv_data_money_sum = (RunningTextView_Double) findViewById(R.id.tv_data_money_sum);
        tv_data_money_income = (RunningTextView_Double) findViewById(R.id.tv_data_money_income);
        tv_data_people_number = (RunningTextView_Int) findViewById(R.id.tv_data_people_number);
        textview_time = (TextView) findViewById(R.id.textview_time);

    }

    //初始化监听事件
    private void initListener() {

        // Only the logo frame gets a listener, and onClick finishes the screen for it.
        mActionBarLogo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                finish();
                break;
        }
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
        // Cancels the outstanding request and drops queued handler messages and runnables, so no
        // callback or toast runs against a destroyed activity.
        cancleRequest(mRequestHandler, true);
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
