/*
 * Shows the details of one financial holding that arrives as a serialized MyMoney extra, and loads
 * its figures from the server. onCreate reads the extra, binds views and listeners, then
 * lazyLoadOnce starts the first load; a pull-to-refresh repeats it through execute. The request
 * sends the user id, token and loan id. parseResponse turns the JSON into a FinanceDetail_Data
 * with Gson and handles expired logins and server error messages. onSuccess and onFailure then
 * pass the result to updateInvestRecordData, which fills the text views. Every end of a load posts
 * a message to mHandler, which stops the refresh spinner and may show a toast; tapping a row opens
 * a follow-up screen with the same MyMoney.
 */
package com.hc9.qhhc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.hc9.qhhc.entities.FinanceDetail;
import com.hc9.qhhc.entities.FinanceDetail_Data;
import com.hc9.qhhc.entities.MyMoney;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class MyMoneydetailedActivity extends BaseActivity {

    private ToastUtil toastUtil;
    private QHHCApplication qhcApplication;
    /**
     * Handle of the last request started; execute checks it so a second request is not started
     * while one is still running, and onDestroy cancels it.
     */
    private RequestHandle mRequestHandler;

    // ActionBar
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private ImageView mLogo;
    private TextView mTitle;
    private FrameLayout mActionBarExtra;

    private LinearLayout linearLayout_repayment_schedule;
    private TextView tv_total_investment;
    private TextView tv_total_revenue;

    private TextView tv_repayment_schedule;
    private TextView tv_repayment_time;
    private TextView tv_repayment_money;

    private TextView tv_investment_name;
    private TextView tv_investment_time;

    private LinearLayout linearlayout_investment_priority;
    private LinearLayout linearLayout_investment_mezzanine;
    private LinearLayout linearLayout_investment_afterbad;
    private TextView tv_investment_priority;
    private TextView tv_investment_mezzanine;
    private TextView tv_investment_afterbad;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Message codes handled by mHandler: each one stops the refresh spinner, and all but the close
     * code also show a toast.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 0X01;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 0X02;
    private final int MESSAGE_DISMISS_REFRESH_Close = 0X03;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 0X04;

    /**
     * A Handler built without a Looper argument binds to the thread that creates the activity, the
     * main thread here, so every branch below may safely touch views even when the message was
     * sent from a network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    swipeRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(MyMoneydetailedActivity.this,
                            "当前网络不可用，请检查您的网络设置");
                    break;
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    swipeRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(MyMoneydetailedActivity.this,
                            "连接服务器超时，请重试");
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    swipeRefreshLayout.setRefreshing(false);
                    // obj holds the server's error text, set where parseResponse handles a failed
                    // result that carries a message.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(MyMoneydetailedActivity.this,
                            messge);
                    break;
            }
        }
    };


    private TextView tv_repayment_time_title;
    private TextView tv_repayment_money_title;
    /**
     * Stays null when the activity was started without a "myMoney" extra; every use below checks
     * for null first.
     */
    private MyMoney myMoney;
    private LinearLayout linearlyaout_investment;
    private LinearLayout linearlyaout_repayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money_detailed);
        if (getIntent() != null) {

            // Cast of the serializable extra; getSerializableExtra returns null when no extra is
            // stored under this key.
            myMoney = (MyMoney) getIntent().getSerializableExtra("myMoney");
        }
        // Built before anything can format a number; the pattern groups thousands and always shows
        // two decimals, e.g. 1234567.5 becomes "1,234,567.50" and 0 becomes "0.00".
        decimalFormat = new DecimalFormat("#,##0.00");
        // Order matters: initUtil sets toastUtil and qhcApplication, which the handler and the
        // request parameters use; initView binds the views that initListener and lazyLoadOnce then
        // use.
        initUtil();
        initView();
        initData();
        initListener();
        lazyLoadOnce();
    }


    private void initUtil() {
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(this);
    }

    private void initView() {
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);

        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

        // Inflated with attachToRoot false and added by hand on the next lines, so the container's
        // layout params apply without returning the container itself.
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);

        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);

        mLogo.setImageResource(R.drawable.back);
        mTitle.setText("理财详情");

        linearlyaout_investment = (LinearLayout) findViewById(R.id.linearlyaout_investment);
        linearlyaout_repayment = (LinearLayout) findViewById(R.id.linearlyaout_repayment);
        // The repayment block is shown only when the status string equals "6", "7" or "8"; a null,
        // empty or other status hides it, and with no myMoney the layout's own visibility is kept.
        if (myMoney != null) {
            if (myMoney.getLoansign_status() != null && myMoney.getLoansign_status().length() > 0 && (myMoney.getLoansign_status().equals
                    ("6") || myMoney.getLoansign_status()
                    .equals("7") || myMoney.getLoansign_status().equals("8"))
                    ) {
                linearlyaout_repayment.setVisibility(View.VISIBLE);
            } else {
                linearlyaout_repayment.setVisibility(View.GONE);
            }
        }

        tv_total_investment = (TextView) findViewById(R.id.tv_total_investment);
        tv_total_revenue = (TextView) findViewById(R.id.tv_total_revenue);

        linearLayout_repayment_schedule = (LinearLayout) findViewById(R.id.linearLayout_repayment_schedule);
        tv_repayment_schedule = (TextView) findViewById(R.id.tv_repayment_schedule);
        tv_repayment_time = (TextView) findViewById(R.id.tv_repayment_time);
        tv_repayment_money = (TextView) findViewById(R.id.tv_repayment_money);


        tv_investment_name = (TextView) findViewById(R.id.tv_investment_name);
        tv_investment_time = (TextView) findViewById(R.id.tv_investment_time);
        linearlayout_investment_priority = (LinearLayout) findViewById(R.id.linearlayout_investment_priority);
        linearLayout_investment_mezzanine = (LinearLayout) findViewById(R.id.linearLayout_investment_mezzanine);
        linearLayout_investment_afterbad = (LinearLayout) findViewById(R.id.linearLayout_investment_afterbad);

        tv_investment_priority = (TextView) findViewById(R.id.tv_investment_priority);
        tv_investment_mezzanine = (TextView) findViewById(R.id.tv_investment_mezzanine);
        tv_investment_afterbad = (TextView) findViewById(R.id.tv_investment_afterbad);


        tv_repayment_time_title = (TextView) findViewById(R.id.tv_repayment_time_title);
        tv_repayment_money_title = (TextView) findViewById(R.id.tv_repayment_money_title);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.action_bar_red,
                R.color.action_bar_red, R.color.action_bar_red,
                R.color.action_bar_red);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh work is posted to the handler rather than run inside the listener;
                // when offline, the no-network message stops the spinner and shows a toast.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils
                                .isNetWorkConnect(MyMoneydetailedActivity.this)) {
                            // execute does nothing while an earlier request is still running, so
                            // the spinner then stops only when that earlier request ends.
                            execute();
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }

                });


            }
        });


        if (myMoney != null) {
            // Status "8" switches the titles to completion time and total repayment; any other or
            // empty status uses next repayment time and amount.
            if (!TextUtils.isEmpty(myMoney.getLoansign_status())&&myMoney.getLoansign_status().equals("8")) {
                tv_repayment_time_title.setText("完成时间");
                tv_repayment_money_title.setText("回款总额");

            }else{
                tv_repayment_time_title.setText("下期回款时间");
                tv_repayment_money_title.setText("下期回款金额");
            }
        }


    }

    private void initData() {

    }

    private void initListener() {

        // The three investment rows open the same screen and differ only in title_type, 1, 2 or 3;
        // when myMoney is null the screen gets no "myMoney" extra.
        linearlayout_investment_priority.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyMoneydetailedActivity.this, MyMoney_Investment_Activity
                        .class);
                if (myMoney != null) {
                    intent.putExtra("myMoney", myMoney);
                }
                intent.putExtra("title_type", 1);
                startActivity(intent);
            }
        });

        linearLayout_investment_mezzanine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyMoneydetailedActivity.this, MyMoney_Investment_Activity
                        .class);
                intent.putExtra("title_type", 2);
                if (myMoney != null) {
                    intent.putExtra("myMoney", myMoney);
                }
                startActivity(intent);
            }
        });

        linearLayout_investment_afterbad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyMoneydetailedActivity.this, MyMoney_Investment_Activity
                        .class);
                intent.putExtra("title_type", 3);
                if (myMoney != null) {
                    intent.putExtra("myMoney", myMoney);
                }
                startActivity(intent);
            }
        });

        // The repayment schedule row opens the repayment screen with the same holding.
        linearLayout_repayment_schedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyMoneydetailedActivity.this, MyMoney_Repayment_Activity
                        .class);
                if (myMoney != null) {
                    intent.putExtra("myMoney", myMoney);
                }
                startActivity(intent);
            }
        });
        // The back logo simply finishes this screen.
        mActionBarLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    /**
     * Runs 200 ms after onCreate; the spinner is turned on by hand here because this load is not
     * started by a swipe gesture.
     */
    protected void lazyLoadOnce() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isNetWorkConnect(MyMoneydetailedActivity.this)) {
                    swipeRefreshLayout.setRefreshing(true);
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        }, 200);
    }


    private void execute() {
        // A new request starts only when none was started yet or the last one has finished; a
        // refresh during a running request is ignored.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.finance.example/app/myFinanceDetail", getRequestParams(), getResponseHandler());
        }
    }

    /**
     * 获取请求参数
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Forces the multipart content type on this body.
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        // type is always sent as 1 from this screen.
        params.put("type", 1);
        if (myMoney != null) {
            // The loan id is sent only when a holding was passed in; without it the request
            // carries only user, token and type.
            params.put("loansign_Id", myMoney.getLoansign_Id());
            LogUtils.log("myMoney.loansign_Id()=="+myMoney.getLoansign_Id());
        }


        return params;

    }
    private ResponseHandlerInterface getResponseHandler() {
        // parseResponse returns a non-null object only for a successful result that has data, so
        // both callbacks below treat null as "nothing to show".
        return new BaseJsonHttpResponseHandler<FinanceDetail_Data>() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers,
                                  final String rawJsonResponse,
                                  final FinanceDetail_Data response) {
                // A null response leads to updateInvestRecordData(null, false), which changes no
                // text and only stops the spinner.
                if (response != null) {
                    updateInvestRecordData(response.getData().getFinanceDetail(), true);
                } else {
                    updateInvestRecordData(null, false);
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers,
                                  final Throwable throwable,
                                  final String rawJsonData,
                                  final FinanceDetail_Data errorResponse) {
                // Timeouts and refused connections both show the timeout toast; other failures
                // show none here. In every case the following call still sends the close message,
                // so the spinner stops.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);

                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);

                }
                updateInvestRecordData(null, false);
            }

            @Override
            protected FinanceDetail_Data parseResponse(final String rawJsonData,
                                                     final boolean isFailure)
                    throws Throwable {
                FinanceDetail_Data investRecord = null;
                // isFailure true means the server answered with an error status; a generic server
                // error toast is shown and null is returned.
                if (!isFailure) {
                    LogUtils.log("理财详细===" + rawJsonData);
                    Gson gson = new Gson();
                    investRecord = gson.fromJson(
                            rawJsonData, FinanceDetail_Data.class);
                    if (investRecord != null) {
                        // Successful results with data fall through this empty branch and are
                        // returned unchanged.
                        if (investRecord.isReturnSuccess()
                                && investRecord.hasData()) {

                        } else {
                            // Expired login: the toast, clearing of the stored login, broadcast
                            // and switch to the login screen are handed to postRunnable rather
                            // than done during parsing.
                            if (investRecord.isLoginExpired()) {
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(
                                                MyMoneydetailedActivity.this,
                                                "请重新登录！");
                                        // Clearing the user and token leaves getRequestParams with
                                        // empty credentials until the user logs in again.
                                        qhcApplication.setLoginFlag(false);
                                        qhcApplication.setUserid("");
                                        qhcApplication.setTokenid("");
                                        //通知登录失效
                                        Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        // Status 2 in this broadcast marks the login as no longer
                                        // valid for any registered receiver.
                                        i.putExtra("login_authentication_status", 2);
                                        sendBroadcast(i);
                                        Intent intent = new Intent(MyMoneydetailedActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        // This screen is finished so that returning from login
                                        // does not show stale details.
                                        MyMoneydetailedActivity.this.finish();
                                    }
                                });
                                investRecord = null;
                            } else {
                                //服务端返回的错误信息
                                final FinanceDetail_Data errorRecord = investRecord;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When the server gives no message, this branch sends
                                        // nothing.
                                        if (errorRecord.getMsg() != null) {

                                            Message message = mHandler.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = errorRecord.getMsg();
                                            mHandler.sendMessage(message);
                                        }
                                    }
                                });
                                investRecord = null;
                            }
                        }

                    } else {
                        // Gson returns null for an empty body, which ends here with a load-error
                        // toast.
                        postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                toastUtil.showShortToast(MyMoneydetailedActivity.this,
                                        "数据加载出错,请重试");
                            }
                        });
                        investRecord = null;
                    }
                } else {

                    postRunnable(new Runnable() {

                        @Override
                        public void run() {
                            toastUtil.showShortToast(MyMoneydetailedActivity.this, "服务器出错,请重试");
                        }
                    });
                    investRecord = null;
                }
                return investRecord;
            }
        };
    }

    private DecimalFormat decimalFormat = null;

    /**
     * Fills the views only when data is present and the load succeeded; on failure every text
     * keeps its previous value. The close message at the end is sent in both cases, so the spinner
     * always stops.
     */
    public void updateInvestRecordData(FinanceDetail mData, boolean isSuccess) {


        if (mData != null && isSuccess) {

            tv_total_investment.setText(""+decimalFormat.format(mData.getSum_Tender()));
            // An expected income of exactly 0.0 shows "--" instead of "0.00".
            if (mData.getExcept_Income() == 0.0) {
                tv_total_revenue.setText("--");
            } else {
                tv_total_revenue.setText(""+decimalFormat.format(mData.getExcept_Income()));
            }


            tv_investment_name.setText(""+mData.getLoansign_Name());
            // The unit depends on the loan type: "1" gives quarters, "2" months, "3" days; e.g.
            // re_Month 6 with type "2" shows "6个月". Any other type leaves the previous text.
            if (mData.getLoansign_Type() != null && mData.getLoansign_Type().equals("1")) {
                tv_investment_time.setText(mData.getRe_Month() + "个季度");
            } else if (mData.getLoansign_Type() != null && mData.getLoansign_Type().equals("2")) {
                tv_investment_time.setText(mData.getRe_Month() + "个月");
            } else if (mData.getLoansign_Type() != null && mData.getLoansign_Type().equals("3")) {
                tv_investment_time.setText(mData.getRe_Month() + "天");
            }

            // Each tier shows amount and count, e.g. 10000 and 3 give "￥10,000.00(3笔)".
            tv_investment_priority.setText("￥"+ decimalFormat.format(mData.getPrio_Money()) + "(" + mData.getPrio_Count() + "笔)");
            tv_investment_mezzanine.setText("￥"+decimalFormat.format( 	mData.getMiddle_Money()) + "(" + mData.getMiddle_Count() + "笔)");
            tv_investment_afterbad.setText("￥"+decimalFormat.format (mData.getAfter_Money() )+ "(" + mData.getAfter_Count() + "笔)");


            // Prefixing "" turns whatever type the getter returns into text.
            tv_repayment_schedule.setText(""+mData.getRepaySchedule());
            tv_repayment_time.setText(""+mData.getPreRepayDate());
            // The amount is written only when positive; zero or less keeps the text already shown.
            if (mData.getPreRepayMoney()>0.0) {
                tv_repayment_money.setText(""+decimalFormat.format(mData.getPreRepayMoney()));
            }

        }
        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);


    }

    /**
     * onStart, onResume, onPause and onStop only call through to the superclass.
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

    @Override
    protected void onDestroy() {
        // The running request is cancelled so its callbacks do not update a destroyed screen.
        cancleRequest(mRequestHandler, true);
        // A null token removes every pending callback and message, including the delayed first
        // load and queued toasts.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
