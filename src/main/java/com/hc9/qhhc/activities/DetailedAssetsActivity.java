/*
 * Shows the user's asset breakdown, nine money figures, and reloads it when the screen opens and
 * on pull-down. onCreate binds the views, attaches the application cookie store to the HTTP
 * client, and wires the back button and refresh listener. requestData then starts the spinner and
 * fires the first request after 500 ms. Every request passes through execute, which checks
 * connectivity, and internalExecute, which allows one request in flight. parseResponse yields
 * AssetDetailsData or null, reporting server errors or an expired login itself. Each completed
 * request ends in updateAssetsDatailsData, which fills the fields only on success and sends
 * MESSAGE_DISMISS_REFRESH_Close so mHandler stops the spinner on the main thread.
 */
package com.hc9.qhhc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.AssetDetails;
import com.hc9.qhhc.entities.AssetDetailsData;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * @类    名：DetailedAssetsActivity
 * @功    能：资产明细
 */
public class DetailedAssetsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 标题栏
     */
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;

    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;
    /**
     * The pattern #,##0.00 groups thousands and keeps two decimals: 1234567.5 becomes 1,234,567.50
     * and 0 becomes 0.00.
     */
    private DecimalFormat decimalFormat;
    /**
     * Handle of the outstanding request; internalExecute and the refresh listener both check it,
     * so overlapping refreshes do not send a second request.
     */
    private RequestHandle mRequestHandler;

    private TextView tv_financial_assets;//理财资产总额
    private TextView tv_current_balance;//账户余额
    private TextView tv_total_assets;//资产总额
    private TextView tv_tobereceived;//待收金
    private TextView tv_received_money;//已收金
    private TextView tv_total_money;//累计金额
    private TextView tv_amount_available;//可用金额
    private TextView tv_amount_frozen;//汇出金额冻结
    private TextView tv_total_balance;//总冻结金额

    /**
     * Codes for mHandler's what field: every case stops the spinner, and 1, 2 and 4 also show a
     * toast.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;   //服务器连接超时
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;        //网络不可用
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;             //关闭下拉刷新
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;            //接口error提示信息

    private SwipeRefreshLayout mRefreshLayout;


    /**
     * Created as a field on the main thread, so background callbacks send codes here instead of
     * touching mRefreshLayout directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(DetailedAssetsActivity.this, "连接服务器超时，请重试");
                    break;

                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(DetailedAssetsActivity.this, "当前网络不可用，请检查您的网络设置");
                    break;

                case MESSAGE_DISMISS_REFRESH_Close:
                    mRefreshLayout.setRefreshing(false);
                    break;

                case MESSAGE_DISMISS_REFRESH_Mssage:
                    // The text comes from parseResponse, which sends only non-empty server
                    // messages.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(DetailedAssetsActivity.this, messge);
                    mRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_assets);
        qhcApplication = (QHHCApplication)getApplication();
        toastUtil = new ToastUtil(DetailedAssetsActivity.this);
        decimalFormat = new DecimalFormat("#,##0.00");
        // initView must run before initListener and requestData, which both use mRefreshLayout;
        // initData sets the cookie store before the first request is sent.
        initView();
        initData();
        initListener();
        requestData();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        //初始化标题栏
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);

        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);

        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(R.string.detailed_assets);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_detailedAssetsActivity);

        tv_financial_assets = (TextView) findViewById(R.id.tv_financial_assets);
        tv_current_balance = (TextView) findViewById(R.id.tv_current_balance);
        tv_total_assets = (TextView) findViewById(R.id.tv_total_assets);
        tv_tobereceived = (TextView) findViewById(R.id.tv_tobereceived);
        tv_received_money = (TextView) findViewById(R.id.tv_received_money);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_amount_available = (TextView) findViewById(R.id.tv_amount_available);
        tv_amount_frozen = (TextView) findViewById(R.id.tv_amount_frozen);
        tv_total_balance = (TextView) findViewById(R.id.tv_total_balance);

    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Attaches the application-wide cookie store to the client returned by getAsyncHttpClient,
        // so requests carry its stored cookies.
        getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication)this.getApplicationContext()));
    }


    /**
     * 初始化监听
     */
    private void initListener(){
        mActionBarLogo.setOnClickListener(this);

        // Four identical colors, so the spinner keeps one color while it cycles.
        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red,
                R.color.action_bar_red,
                R.color.action_bar_red,
                R.color.action_bar_red);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the check to the next main-loop pass. If a request is already
                // running, nothing new is sent and the spinner stays until that request's Close
                // message arrives.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mRequestHandler == null || mRequestHandler.isFinished()){
                            execute();
                        }
                    }
                });
            }
        });
    }

    /**
     * 初次加载页面调用刷新
     */
    private void requestData(){
        // The spinner is shown at once and the request follows 500 ms later through mHandler; its
        // Close or error message hides the spinner again.
        open_RefreshLayout();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, 500);
    }

    /**
     * 获得请求参数
     * @return 请求参数
     */
    private RequestParams getRequestParams(){
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId",qhcApplication.getTokenid());
        // Same userId, tokenId and type 1 fields as the platform-data request, read from the
        // application at call time.
        params.put("type",1);
        return params;
    }

    /**
     * 执行网络请求
     */
    private void execute() {
        // Without a connection no request is made; the NO_Network message hides the spinner and
        // asks the user to check settings.
        if (NetWorkUtils.isNetWorkConnect(this)) {
            internalExecute();
        }else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    /**
     * 内部执行函数
     */
    private void internalExecute() {
        // Second guard, so an execute call from requestData is also skipped while an earlier
        // request has not finished.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post(URL.getAssetDetaildURL(), getRequestParams(), getResponseHandler());
        }
    }

    /**
     * 获得回调结果
     * @return 回调接口结果
     */
    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<AssetDetailsData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AssetDetailsData response) {
                // Null means parseResponse already reported the cause; passing false still sends
                // the Close message.
                if(response != null ){
                    updateAssetsDatailsData(response.getData().getAssetDetails(),true);
                }else{
                    updateAssetsDatailsData(null,false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AssetDetailsData errorResponse) {
                // InterruptedIOException, which includes socket timeouts, and a refused connection
                // queue a timeout toast before the Close message sent by the call below. Both
                // messages stop the spinner, and any other failure only gets the Close.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                updateAssetsDatailsData(null,false);

            }

            @Override
            protected AssetDetailsData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Non-null only when the HTTP call succeeded, the JSON parsed to an object, and
                // that object reports success with data; every other path posts a notice and
                // returns null.
                AssetDetailsData mData = null;
                if (!isFailure) {
                    LogUtils.log("资产明细======="+rawJsonData);
                    Gson gson = new Gson();
                    mData = gson.fromJson(rawJsonData, AssetDetailsData.class);
                    if (mData != null) {
                        if (!mData.isReturnSuccess() || !mData.hasData()) {
                            // An expired login takes priority over the server message. The posted
                            // runnable clears the login flag, broadcasts status 2 to
                            // login-authentication receivers, opens LoginActivity and finishes
                            // this screen.
                            if(mData.isLoginExpired()){
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(DetailedAssetsActivity.this,"请重新登录！");
                                        qhcApplication.setLoginFlag(false);
                                        Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        i.putExtra("login_authentication_status", 2);
                                        sendBroadcast(i);
                                        Intent intent = new Intent(DetailedAssetsActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                mData = null;
                            }else{
                                // Final copy for the Runnable, since mData is set to null below. A
                                // null or empty msg sends no message, leaving onSuccess's Close as
                                // the only thing that stops the spinner.
                                final AssetDetailsData assetDatails = mData;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (assetDatails.getMsg() != null && assetDatails.getMsg().length() > 0) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = assetDatails.getMsg();
                                            mHandler.sendMessage(message);
                                        }
                                    }
                                });
                                mData = null;
                            }
                        }
                    } else {
                        // Reached when Gson yields no object for the body.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(DetailedAssetsActivity.this, "数据加载出错,请重试");
                            }
                        });
                        mData = null;
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(DetailedAssetsActivity.this, "服务器出错,请重试");
                        }
                    });
                    mData = null;
                }
                return mData;
            }

        };
    }


    /**
     * 请求刷新资产明细详情
     */
    public void updateAssetsDatailsData(AssetDetails mData , boolean isSuccess) {
        // Fields change only for a non-null object with the success flag. The Close message
        // follows either way, so the spinner is dismissed on success and failure alike.
        if (mData != null && isSuccess) {
            updateUI(mData);
        }
        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
    }


    /**
     * 更新UI界面
     * @param mData
     */
    private void updateUI(AssetDetails mData) {
        if(mData != null){
            // Each amount goes through decimalFormat and gets the ￥ prefix; for example, a balance
            // of 2500 shows ￥2,500.00.
            tv_financial_assets.setText("￥" + decimalFormat.format(mData.getFinalMoney()));
            tv_current_balance.setText("￥" + decimalFormat.format(mData.getBalance()));
            tv_total_assets.setText("￥" + decimalFormat.format(mData.getTotalMoney()));
            tv_tobereceived.setText("￥" + decimalFormat.format(mData.getExpectPrincipal()));
            tv_received_money.setText("￥" + decimalFormat.format(mData.getExpectReward()));
            tv_total_money.setText("￥" + decimalFormat.format(mData.getTotalFinalMoney()));
            tv_amount_available.setText("￥" + decimalFormat.format(mData.getCacheBalance()));
            tv_amount_frozen.setText("￥" + decimalFormat.format(mData.getFrozenBalance()));
            tv_total_balance.setText("￥" + decimalFormat.format(mData.getTotalBalance()));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
        // Cancels the outstanding request and clears mHandler, which also drops a pending delayed
        // first request or refresh runnable, so nothing runs after the activity is destroyed.
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * 外部调用open_RefreshLayout刷新
     */
    public void open_RefreshLayout() {
        // Posted to the view's queue rather than set directly, so setRefreshing runs after
        // onCreate returns and the layout is attached.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 收缩刷新控件
     */
    public void close_RefreshLayout() {
        // Stops the spinner 100 ms later through mHandler, outside the message codes handled
        // above.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 100);
    }
}
