/*
 * Shows a paged list of invited people loaded from a server, ten rows per request, with pull-up to
 * fetch the next page, pull-down to reload page one, and a retry button on an empty or error
 * panel. onCreate builds the views and schedules a delayed first load. execute posts the request
 * for the current pageNumber, parseResponse turns the JSON into data or queues an error message,
 * and onSuccess or onFailure passes the outcome to updateInvestRecordData. mHandler hides the
 * spinner, resets the refresh layout and chooses between the list and the status panel by adapter
 * row count. pageNumber and mRequestHandler are shared by every request path.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.Invited_People;
import com.hc9.qhhc.entities.Invited_PeopleData;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Screen state is driven by pageNumber, hasFirstRequestSuccess and the in-flight request handle;
 * views are only touched on the main thread through mHandler or the listeners.
 */
public class Invited_People_Activity extends BaseActivity {

    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;

    private ImageView mLogo;
    private TextView mTitle;

    // 成员变量
    private SwipeRefreshBothPull mRefreshLayout;
    private ListView mListView;
    private LinearLayout header;
    private InvestRecordAdapter mAdapter;

    private View progress_layout;
    private View progress_loading;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;

    /**
     * Static so the static adapter below can format amounts without an activity reference; it is
     * null until initView runs. With the pattern "#,##0.00", 1234.5 becomes "1,234.50" and 0
     * becomes "0.00".
     */
    public static DecimalFormat decimalFormat = null;

    /**
     * Handle of the latest request; a new request is started only when this is null or finished,
     * so at most one request runs at a time.
     */
    private RequestHandle mRequestHandler;
    /**
     * One-based page sent as pageNum. Pull-up raises it before a request and
     * updateInvestRecordData lowers it again when that request fails, so it always names the last
     * page asked for.
     */
    private int pageNumber = 1;
    /**
     * Set once page 1 returns a non-null reply; until then pull-up reloads page 1 instead of
     * advancing.
     */
    private boolean hasFirstRequestSuccess;
    private ToastUtil toastUtil;
    private QHHCApplication qhcApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        // Order matters: initView finds mListView and mRefreshLayout, which the header and adapter
        // setup use, and the header and footer are added before setAdapter is called.
        initView();
        initHeaderView(LayoutInflater.from(this));
        initData();
        initListener();
        lazyLoadOnce();
    }

    private void initView() {
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(Invited_People_Activity.this);
        decimalFormat = new DecimalFormat("#,##0.00");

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
        mTitle.setText("已邀人数");

        mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swiperefreshlayout);
        // Refresh stays disabled while the first load runs; every handler case and
        // updateInvestRecordData turn it back on.
        mRefreshLayout.setEnabled(false);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setVisibility(View.VISIBLE);

        progress_layout = findViewById(R.id.progress_layout);
        progress_loading = findViewById(R.id.progress_loading);

        image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
        // The footer is hidden before it is added to the list; initData removes it again once the
        // adapter is set.
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        mListView.addFooterView(mRefreshLayout.mListViewFooter);

    }

    private void initHeaderView(LayoutInflater inflater) {
        // Inflated against mListView for layout parameters but not attached, because the list adds
        // it itself as a header row.
        header = (LinearLayout) inflater.inflate(R.layout.header_invited_people, mListView, false);
        addHeaderView(mListView);
    }

    private void addHeaderView(ListView mListView) {
        mListView.addHeaderView(header);
    }

    private void initData() {
        // Starts with no data, so getCount returns 0 and the handler will show the status panel if
        // the first load brings nothing.
        mAdapter = new InvestRecordAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Retry keeps the current pageNumber, hides the panel and shows the spinner; without a
        // connection it goes straight to the no-network message, which hides the spinner again.
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshLayout.setEnabled(false);
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);

                if (NetWorkUtils.isNetWorkConnect(Invited_People_Activity.this)) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });

        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Scrolls to the last row so the footer is in view during the 1500 ms wait before
                // the request is sent.
                mListView.setSelection(mListView.getCount() - 1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(Invited_People_Activity.this)) {
                            // A pull-up while a request is still running does nothing, and
                            // pageNumber is left alone.
                            if (mRequestHandler == null
                                    || mRequestHandler.isFinished()) {
                                // Before page 1 has ever succeeded the pull-up retries page 1;
                                // afterwards it asks for the next page, e.g. with pages 1 and 2
                                // loaded pageNumber goes from 2 to 3.
                                if (!hasFirstRequestSuccess) {
                                    pageNumber = 1;
                                    execute();
                                } else {
                                    pageNumber++;
                                    execute();
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                }, 1500);
            }

            @Override
            public void onPullDownRefresh() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
                        if (NetWorkUtils.isNetWorkConnect(Invited_People_Activity.this)) {
                            // Once more than one page is loaded, pull-down only closes the
                            // refresh; the list is reloaded only while pageNumber is 1, and then
                            // page 1 replaces the rows.
                            if (pageNumber > 1) {
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            } else {
                                if (mRequestHandler == null
                                        || mRequestHandler.isFinished()) {
                                    pageNumber = 1;
                                    execute();
                                }
                            }

                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                });

            }
        });

    }

    /**
     * Shows the spinner at once, then waits 500 ms before checking the network and sending the
     * first request.
     */
    protected void lazyLoadOnce() {
        progress_layout.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isNetWorkConnect(Invited_People_Activity.this)) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        }, 500);
    }

    /**
     * Reads pageNumber when called, so callers must set the page before calling execute. The user
     * and token come from the application object. Page size is fixed at 10.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);
        return params;
    }

    /**
     * Silently skips the call while a previous request is unfinished, so overlapping triggers from
     * retry, pull-up and pull-down collapse into one request.
     */
    private void execute() {
        if (mRequestHandler == null
                || mRequestHandler.isFinished()) {

            mRequestHandler = getAsyncHttpClient().
                    post("https://mobile.service.example/sdkuserinfo/queryPeopleListV2", getRequestParams(),
                            getResponseHandler());
        }
    }

    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<Invited_PeopleData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Invited_PeopleData response) {
                // 请求成功
                if (response != null) {
                    // Only a reply for page 1 marks the first success; later pages do not touch
                    // the flag.
                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;
                    }
                    // Page and list go to the adapter together, so page 1 replaces the rows and
                    // later pages append.
                    updateInvestRecordData(response.getData().getPeopleList(), true);
                } else {
                    // A null reply is treated as a failure; parseResponse has already queued the
                    // message that explains it.
                    updateInvestRecordData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  Invited_PeopleData errorResponse) {

                // A timeout and a refused connection both show the timeout message; any other
                // failure posts a general error message, unless parseResponse has already posted
                // one for an error status with a body.
                if (throwable instanceof InterruptedIOException) {
                    // 网络超时
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    // 网络连接不可用
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (rawJsonData == null || !(throwable instanceof HttpResponseException)) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DISMISS_REFRESH_Mssage, "数据加载出错,请重试"));
                }

                // Every failure goes through the rollback path, so a failed next-page request
                // lowers pageNumber again.
                updateInvestRecordData(null, false);
            }

            @Override
            protected Invited_PeopleData parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {

                // Stays null for every error case, so the handler's success path only ever sees a
                // reply that passed the checks below.
                Invited_PeopleData data = null;

                if (!isFailure) {
                    // The raw reply is logged before parsing, so a reply that fails to parse still
                    // shows up in the log.
                    LogUtils.log("已邀人数===" + rawJsonData);

                    Gson gson = new Gson();
                    // Gson returns null for an empty body, which the next branch turns into a
                    // general error message.
                    data = gson.fromJson(rawJsonData, Invited_PeopleData.class);

                    if (data == null) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Message message = mHandler.obtainMessage();
                                message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                message.obj = "数据加载出错,请重试";
                                mHandler.sendMessage(message);
                            }
                        });
                    } else if (!data.isReturnSuccess() || !data.hasData()) {
                        // An expired login clears the stored login flag, user id and token,
                        // broadcasts status 2 to the login receiver, opens LoginActivity and
                        // closes this screen.
                        if (data.isLoginExpired()) {
                            // 服务器返回登录信息过期的情况
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    toastUtil.showShortToast(Invited_People_Activity.this,
                                            "请重新登录！");
                                    qhcApplication.setLoginFlag(false);
                                    qhcApplication.setUserid("");
                                    qhcApplication.setTokenid("");

                                    Intent intent1 = new Intent(
                                            "com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                    intent1.putExtra("login_authentication_status", 2);
                                    sendBroadcast(intent1);

                                    Intent intent3 = new Intent(Invited_People_Activity.this, LoginActivity.class);
                                    startActivity(intent3);
                                    finish();
                                }
                            });
                            // Cleared so onSuccess takes its null branch and no rows are changed
                            // before the screen closes.
                            data = null;
                        } else {
                            // 服务器返回错误信息
                            final Invited_PeopleData investRecord = data;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (investRecord.getMsg() != null) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = investRecord.getMsg();
                                        mHandler.sendMessage(message);
                                    } else {
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
                                    }
                                }
                            });
                            // Cleared so onSuccess does not treat an error reply as data; the
                            // server text is shown through the handler. If the reply has no
                            // message, an empty handler message is sent.
                            data = null;
                        }
                    }
                } else {
                    // Http标准和异常
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Message message = mHandler.obtainMessage();
                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                            message.obj = "服务器出错,请重试";
                            mHandler.sendMessage(message);
                        }
                    });
                }

                return data;
            }
        };
    }

    public void updateInvestRecordData(List<Invited_People> mData, boolean isSuccess) {
        // On success, page 1 replaces the list and later pages are appended. On failure the list
        // is unchanged, a later page number is stepped back and the refresh layout is re-enabled;
        // the failure message has already been queued.
        if (mData != null && isSuccess) {
            mAdapter.updateData(pageNumber, mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        } else if (pageNumber > 1) {
            // For example, a pull-up moves the page from 2 to 3 and the request fails; the page
            // goes back to 2, so the next pull-up asks for page 3 again.
            pageNumber--;
        }

        // Runs on success and on failure alike, so the list can be pulled again whatever the
        // outcome.
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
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
        // Cancels the pending request and drops any queued messages and delayed runnables, so the
        // first-load and pull-up callbacks cannot run after the screen is gone.
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 内部类Handler
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    /**
     * Message codes for mHandler; each picks which toast to show and which status panel to use
     * when the list is empty.
     */
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    /**
     * Created on the main thread with the no-argument constructor, so it uses that thread's
     * looper. Every case re-enables refresh, hides the spinner and resets the pull state. If the
     * adapter has rows they stay visible; only an empty list brings up the status panel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(Invited_People_Activity.this,"连接服务器超时，请重试");

                    // With rows already loaded a timeout only shows a toast and keeps the list;
                    // the failure panel with its retry button appears only when nothing has
                    // loaded.
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);

                        Glide.with(Invited_People_Activity.this)
                                .load(R.drawable.no_network).placeholder(R.drawable.no_network)
                                .dontAnimate()
                                .into(image_progress_layout_type);

                        tv_progress_layout_title.setText("啊哦，加载数据失败~");
                        tv_progress_layout_empty_message.setText("");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;

                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(Invited_People_Activity.this,"当前网络不可用，请检查您的网络设置");

                    // Same layout as the timeout case, but with a hint line asking the user to
                    // check the connection.
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);

                        progress_layout.setVisibility(View.VISIBLE);

                        Glide.with(Invited_People_Activity.this)
                                .load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate()
                                .into(image_progress_layout_type);

                        tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");

                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;

                case MESSAGE_DISMISS_REFRESH_Close:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();

                    // A successful load with no rows shows the no-data panel without a retry
                    // button, since there is nothing to retry.
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);

                        progress_layout.setVisibility(View.VISIBLE);

                        Glide.with(Invited_People_Activity.this)
                                .load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate()
                                .into(image_progress_layout_type);

                        tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");

                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                        btn_progress_layout_ok.setVisibility(View.GONE);
                    }
                    break;

                case MESSAGE_DISMISS_REFRESH_Mssage:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    // obj is null when the message was sent empty; then no toast is shown and the
                    // panel title keeps its previous text.
                    String messge = (String) msg.obj;
                    if (!TextUtils.isEmpty(messge))
                        toastUtil.showShortToast(Invited_People_Activity.this,messge);

                    mRefreshLayout.refreshReset();

                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);

                        progress_layout.setVisibility(View.VISIBLE);

                        Glide.with(Invited_People_Activity.this)
                                .load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate()
                                .into(image_progress_layout_type);

                        if (!TextUtils.isEmpty(messge))
                            tv_progress_layout_title.setText(messge);

                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                        // Unlike the empty-result case, a server or parse error leaves the retry
                        // button visible.
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Cached row views, stored in each row's tag so recycled rows skip the findViewById calls.
     */
    public static class ViewHolder {
        public TextView tv_commission_name;
        public TextView tv_commission_investment;
        public TextView tv_commission_mymoney;
        public TextView tv_commission_time;
    }

    /**
     * Static nested class, so it keeps no hidden reference to the activity; it gets its Context
     * through the constructor.
     */
    private static class InvestRecordAdapter extends BaseAdapter {

        private Context mContext;
        private List<Invited_People> mData;
        private LayoutInflater inflater;

        public InvestRecordAdapter(Context mContext, List<Invited_People> listdata) {
            if (mContext != null) {
                this.mContext = mContext;
                inflater = LayoutInflater.from(mContext);
            }

            if (listdata != null) {
                this.mData = listdata;
            }
        }

        /**
         * A null list is ignored. Page 1 replaces mData with the given list itself, not a copy;
         * later pages are added to the end, e.g. 10 rows plus a 10-row page 2 gives 20. If mData
         * is null for a later page, a new list is created first.
         */
        public void updateData(int pageNumber, List<Invited_People> listdata) {
            if (listdata != null) {
                if (mData == null) {
                    mData = new ArrayList<Invited_People>();
                }
                if (pageNumber == 1) {
                    mData = listdata;
                } else {
                    mData.addAll(listdata);
                }

                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            // The row id is the item's hash code, so rows only get stable ids if the entity's
            // hashCode is stable.
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            // Null-safe, so the list can ask for the count before any data arrives; getItem and
            // getItemId are only called for positions below this count.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Invited_People getItem(int position) {
            return mData.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call, but for a recycled row it is replaced by the
            // one stored in the row's tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(
                        R.layout.item_invited_people, parent, false);
                holder.tv_commission_name = (TextView) convertView
                        .findViewById(R.id.tv_commission_name);
                holder.tv_commission_investment = (TextView) convertView
                        .findViewById(R.id.tv_commission_investment);
                holder.tv_commission_mymoney = (TextView) convertView
                        .findViewById(R.id.tv_commission_mymoney);
                holder.tv_commission_time = (TextView) convertView
                        .findViewById(R.id.tv_commission_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Invited_People data = getItem(position);
            if (data != null) {
                // An empty name clears the row's name.
                if (!TextUtils.isEmpty(data.getName())) {
                    holder.tv_commission_name.setText("" + data.getName());
                } else {
                    holder.tv_commission_name.setText("");
                }
                // Uses the activity's static formatter, e.g. an amount of 50000 is shown as
                // "50,000.00".
                holder.tv_commission_investment

                        .setText("" + decimalFormat.format(data.getSumTenderMonney()));

                holder.tv_commission_mymoney
                        .setText("" + decimalFormat.format(data.getSumBounes()));
            }
            return convertView;
        }
    }

    /**
     * The call is posted to the layout, so the refreshing state is set on a later main-thread pass
     * rather than inside the caller's call.
     */
    public void open_RefreshLayout() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }
}
