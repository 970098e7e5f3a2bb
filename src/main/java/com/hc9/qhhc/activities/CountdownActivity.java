/*
 * Shows a paged, pull-to-refresh list of items fetched by a multipart POST request, where each row
 * counts down to its own start time and disappears once that time passes. onCreate builds the
 * views and the adapter, then requestdata, execute and internalExecute send the request;
 * parseResponse screens the body, and onSuccess turns each item's start offset into an absolute
 * end time before updateBankListData merges the page into the adapter by pageNumber. All spinner,
 * toast and empty-layout changes go through mHandler_refresh, which treats an adapter count of 1
 * as empty because the footer is always counted. The adapter runs a 10 ms Timer that drives every
 * visible countdown; onResume and onPause start and stop it. pageNumber, hasMorePage, isLoading
 * and mRequestHandler are shared by the scroll listener, the refresh listener and the response
 * handler, and mRequestHandler keeps at most one request running.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.CircularProgress;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.NewMarkData;
import com.hc9.qhhc.entities.NewMarkItem;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.countdownview.CountdownView;
import com.hc9.qhhc.view.recyclerview.WrapContentLinearLayoutManager;

import it.gmariotti.recyclerview.adapter.SlideInRightAnimatorAdapter;
import it.gmariotti.recyclerview.itemanimator.SlideInOutRightItemAnimator;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Screen state lives in these fields and is changed from UI callbacks, from the response handler
 * and from delayed handler messages; the nested adapter reads mHandler_refresh directly to report
 * that its list has emptied.
 */
public class CountdownActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager mLayoutManager;
    /**
     * Static so that the static MyViewHolder can format numbers with it; it is reassigned in
     * onCreate, and the pattern turns 12345.6 into "12,345.60".
     */
    private static DecimalFormat decimalFormat;
    private QHHCApplication qhcApplication;
    private LinearLayout header;
    private RequestHandle mRequestHandler;
    /**
     * Handed to the adapter at creation; onSuccess later points this field at each newly received
     * page, and on page 1 the adapter adopts that same list object.
     */
    private List<NewMarkItem> mDataList = new ArrayList<>();
    private MyAdapter mMyAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * One-based page number sent as pageNum. The scroll listener raises it before a load-more,
     * refresh resets it to 1, and updateBankListData lowers it again when a later page fails.
     */
    private int pageNumber = 1;
    /**
     * Set after each successful page: true when that page held at least 10 rows, the page size
     * sent in getRequestParams.
     */
    private boolean hasMorePage = true;
    /**
     * Adapter position of the last visible row, footer included, refreshed on every scroll.
     */
    private int lastVisibleItem;
    /**
     * Set only when a non-null response arrives for page 1; until then the scroll listener
     * requests page 1 again instead of paging onward.
     */
    private boolean hasFirstRequestSuccess;//判断第一次请求是否成功

    private ToastUtil toastUtil;
    private View progress_layout, progress_loading;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title, tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo, mActionBarTitle, mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;
    /**
     * True from the moment a load-more is scheduled until the delayed Update_Loadmoe message is
     * handled, so a second scroll to the bottom in that window only hides the footer.
     */
    private boolean isLoading;//是否正在加载中

    /**
     * Message codes for mHandler_refresh; the switch below relies on each value being distinct.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;//服务器连接超时
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;//网络连接不可用
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;//关闭下拉刷新
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;//对应的提示信息
    private final int MESSAGE_DISMISS_REFRESH_Update_Item = 5;//刷新列表
    private final int MESSAGE_DISMISS_REFRESH_Update_Loadmoe = 6;//定时加载更多
    /**
     * Built without a Looper argument, so it runs on the thread that constructs the activity, the
     * main thread. In every branch below, an item count above 1 means real rows exist and the
     * status layout is hidden, while a count of exactly 1 means only the footer remains, so the
     * status layout is shown with an image and text.
     */
    private Handler mHandler_refresh = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // obj is an optional String. When present it is toasted, and on an empty list it
                // also becomes the status title; when null, no toast appears and the title keeps
                // its previous text.
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    String messge = (String) msg.obj;
                    if (messge != null) {
                        toastUtil.showShortToast(CountdownActivity.this, messge);
                    }
                    mRefreshLayout.setRefreshing(false);
                    if (mMyAdapter.getItemCount() > 1) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mMyAdapter.getItemCount() == 1) {
                        progress_layout.setVisibility(View.VISIBLE);

                        Glide.with(CountdownActivity.this)
                                .load(R.drawable.no_data)// 加载图片
                                .placeholder(R.drawable.no_data)// 占位图
                                .dontAnimate()
                                .into(image_progress_layout_type);

                        if (!TextUtils.isEmpty(messge)) {
                            tv_progress_layout_title.setText(messge);
                        }
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(CountdownActivity.this, "连接服务器超时，请重试");
                    if (mMyAdapter.getItemCount() > 1) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mMyAdapter.getItemCount() == 1) {
                        progress_layout.setVisibility(View.VISIBLE);
                        // A Glide failure is printed and the title and message text below are
                        // still updated.
                        try {
                            Glide.with(CountdownActivity.this)
                                    .load(R.drawable.no_network)// 加载图片
                                    .placeholder(R.drawable.no_network)// 占位图
                                    .dontAnimate()
                                    .into(image_progress_layout_type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_progress_layout_title.setText("啊哦，加载数据失败~");
                        tv_progress_layout_empty_message.setText("");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(CountdownActivity.this, "当前网络不可用，请检查您的网络设置");
                    if (mMyAdapter.getItemCount() > 1) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mMyAdapter.getItemCount() == 1) {
                        progress_layout.setVisibility(View.VISIBLE);

                        try {
                            Glide.with(CountdownActivity.this)
                                    .load(R.drawable.no_network)// 加载图片
                                    .placeholder(R.drawable.no_network)// 占位图
                                    .dontAnimate()
                                    .into(image_progress_layout_type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Unlike the timeout branch, this one also shows the second line of text
                        // asking the user to check the connection.
                        tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
                    }
                    break;
                // Sent after a page has been merged successfully, so the empty layout here means
                // the server returned no rows.
                case MESSAGE_DISMISS_REFRESH_Close:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    if (mMyAdapter.getItemCount() > 1) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mMyAdapter.getItemCount() == 1) {
                        progress_layout.setVisibility(View.VISIBLE);

                        Glide.with(CountdownActivity.this)
                                .load(R.drawable.no_data)// 加载图片
                                .placeholder(R.drawable.no_data)// 占位图
                                .dontAnimate()
                                .into(image_progress_layout_type);

                        tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                    }
                    break;
                // Arrives 800 ms after the scroll listener has raised pageNumber. The footer
                // status is set to LOADING_MORE and the request is sent, but the footer is hidden
                // and isLoading cleared right away, before the response returns; the footer text
                // only changes when the footer is next bound.
                case MESSAGE_DISMISS_REFRESH_Update_Loadmoe:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mMyAdapter.changeMoreStatus(MyAdapter.LOADING_MORE, true);
                    execute();
                    mMyAdapter.load_footview(false);
                    mMyAdapter.notifyDataSetChanged();
                    isLoading = false;
                    break;
                // Sent by the countdown runnable one second after the last row has expired, so the
                // whole list is redrawn and the empty layout appears.
                case MESSAGE_DISMISS_REFRESH_Update_Item:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);

                    mRefreshLayout.setRefreshing(false);
                    mMyAdapter.notifyDataSetChanged();

                    if (mMyAdapter.getItemCount() > 1) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mMyAdapter.getItemCount() == 1) {
                        progress_layout.setVisibility(View.VISIBLE);

                        Glide.with(CountdownActivity.this)
                                .load(R.drawable.no_data)// 加载图片
                                .placeholder(R.drawable.no_data)// 占位图
                                .dontAnimate()
                                .into(image_progress_layout_type);

                        tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                    }
                    break;
            }
        }
    };

    /**
     * Order matters: initView must find the views before the adapter is attached, the adapter
     * constructor already starts the countdown timer, and requestdata comes last because it
     * touches the views found in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_listview);
        decimalFormat = new DecimalFormat("#,##0.00");

        initData();
        initView();
        mMyAdapter = new MyAdapter(this, mDataList);
        SlideInRightAnimatorAdapter slideInRightAnimatorAdapter = new SlideInRightAnimatorAdapter(mMyAdapter, recyclerView);
        recyclerView
                .setAdapter(slideInRightAnimatorAdapter);
        // The footer view does not exist until the RecyclerView creates it, so at this point
        // load_footview has no effect.
        mMyAdapter.load_footview(false);
        initListener();
        requestdata();
    }

    /**
     * With a connection, the UI change and the request are posted to mHandler_refresh so they run
     * in a later main-thread pass; without one, the no-network status layout is shown at once.
     */
    protected void requestdata() {
        if (NetWorkUtils.isNetWorkConnect(CountdownActivity.this)) {
            mHandler_refresh.post(new Runnable() {
                @Override
                public void run() {
                    progress_layout.setVisibility(View.GONE);
                    progress_loading.setVisibility(View.VISIBLE);
                    execute();
                }
            });
        } else {
            mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    private void initView() {
        qhcApplication = (QHHCApplication) getApplication();

        toastUtil = new ToastUtil(this);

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
        mTitle.setText("新标预告");

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_countdown);
        // Pull-to-refresh stays off until the first response or error message re-enables it, so no
        // refresh can be started during the initial load.
        mRefreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_countdown);
        mLayoutManager = new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        progress_layout = findViewById(R.id.progress_layout);
        progress_loading = findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
        // The same colour is passed four times, so the refresh spinner never changes colour.
        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red,
                R.color.action_bar_red, R.color.action_bar_red);
        recyclerView.setItemAnimator(new SlideInOutRightItemAnimator(recyclerView));
    }

    private void initData() {
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });

        // Retry button on the status layout: refresh is disabled and the loading view shown while
        // the current pageNumber is requested again; pageNumber is not reset here.
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshLayout.setEnabled(false);
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(CountdownActivity.this)) {
                    execute();
                } else {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mHandler_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(CountdownActivity.this)) {
                            // A pull only starts page 1 when no request is running; otherwise the
                            // gesture sends nothing new.
                            if (mRequestHandler == null || mRequestHandler.isFinished()) {
                                pageNumber = 1;
                                execute();
                            }
                        } else {
                            mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                });
            }
        });


        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Fires when scrolling stops with the footer on screen. Example: 11 rows
                        // give a count of 12; if lastVisibleItem is 11, then 11 + 1 == 12, so
                        // loading is considered.
                        if (mMyAdapter.getItemCount() > 1 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mMyAdapter.getItemCount()) {
                            if (NetWorkUtils.isNetWorkConnect(CountdownActivity.this)) {
                                if (mRequestHandler == null || mRequestHandler.isFinished()) {
                                    // The count includes the footer, so this holds when at most 9
                                    // rows are loaded. That is fewer than the page size of 10, so
                                    // there is no further page to fetch. The same holds once a page
                                    // has come back with fewer than 10 rows.
                                    if (mMyAdapter.getItemCount() <= 10 || !hasMorePage) {
                                        mMyAdapter.load_footview(false);//获取不到10条数据
                                    } else if (!hasFirstRequestSuccess) {//还没有请求成功一页数据
                                        pageNumber = 1;
                                        execute();
                                        mMyAdapter.load_footview(false);
                                    } else if (isLoading) {
                                        mMyAdapter.load_footview(false);
                                    } else { //加载更多
                                        // Example: with pages 1 and 2 loaded (20 rows), pageNumber
                                        // goes from 2 to 3, the footer is shown, and the request
                                        // goes out 800 ms later from the Update_Loadmoe branch.
                                        mMyAdapter.load_footview(true);
                                        isLoading = true;
                                        pageNumber++;
                                        mHandler_refresh.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_Update_Loadmoe, 800);
                                    }
                                }
                            } else {
                                mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The position counts the footer, which the onScrollStateChanged check
                        // relies on.
                        lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    }
                }
        );
    }

    /**
     * Called from several paths, so connectivity is checked again right before every request.
     */
    private void execute() {
        if (NetWorkUtils.isNetWorkConnect(CountdownActivity.this)) {
            internalExecute();
        } else {
            mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    private void internalExecute() {
        // Keeps at most one request running; a call made while one is in progress is ignored, and
        // nothing is queued.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = this.getAsyncHttpClient().post("https://mobile.lender.example/loansign/loansignAdvance", getRequestParams(),
                    getResponseHandler());
        }
    }

    /**
     * pageNum and numPerPage drive paging; the fixed size of 10 is the same threshold used by
     * hasMorePage and by the scroll listener's footer check. userId and tokenId come from the
     * application object that the login-expiry branch clears.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);
        params.put("type", 1);
        return params;
    }

    /**
     * A new handler object is built for each request. parseResponse returns null for every body it
     * rejects, and onSuccess treats a null response as a failed load.
     */
    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<NewMarkData>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, NewMarkData response) {
                // On a null response the user has already been told why by parseResponse; only the
                // page rollback in updateBankListData is left to do.
                if (response != null) {
                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;
                    }

                    // This field now points at the new page's list, not at the list the adapter
                    // was created with.
                    mDataList = response.getData().getPreLoansignList();
                    long curTime = System.currentTimeMillis();
                    for (NewMarkItem itemInfo : mDataList) {
                        LogUtils.loge("时间====" + itemInfo.getStartBidTime());
                        // The start time is read as a number of seconds from now. Example: "90"
                        // received at time T gives an end time of T + 90000 ms, which the
                        // countdown later compares with the clock. A non-numeric value makes
                        // parseLong throw.
                        itemInfo.setEndTime((curTime + Long.parseLong(itemInfo.getStartBidTime()) * 1000));
                    }
                    // Example: a page of 10 rows leaves paging on, while 7 rows turn it off.
                    hasMorePage = mDataList.size() >= 10;
                    updateBankListData(mDataList, true);
                } else {
                    updateBankListData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  NewMarkData errorResponse) {
                // Read timeouts (InterruptedIOException) and refused connections both show the
                // timeout message. Other failures without a response body show a general load error
                // message.
                if (throwable instanceof InterruptedIOException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (rawJsonData == null) {
                    mHandler_refresh.obtainMessage(MESSAGE_DISMISS_REFRESH_Mssage, "数据加载出错,请重试").sendToTarget();
                }
                // Runs for every failure, including those that post no message, so a failed
                // load-more always moves pageNumber back.
                updateBankListData(null, false);
            }

            @Override
            protected NewMarkData parseResponse(String rawJsonData,
                                                boolean isFailure) throws Throwable {
                // Runs only on a non-failure body. Outcomes: a successful body with data is
                // returned; an expired login clears the stored credentials, broadcasts status 2,
                // opens LoginActivity and finishes this screen; any other parsed body shows the
                // server's msg; a body that Gson turns into null shows a generic load error. A
                // failure body shows a server-error message. Every case except the first returns
                // null.
                NewMarkData bankListData = null;
                if (!isFailure) {
                    LogUtils.log("新标预告====" + rawJsonData);
                    Gson gson = new Gson();
                    bankListData = gson.fromJson(rawJsonData,
                            NewMarkData.class);
                    if (bankListData != null) {
                        if (bankListData.isReturnSuccess()
                                && bankListData.hasData()) {
                            // valid data is returned as is
                        } else if (bankListData.isLoginExpired()) {
                            bankListData = null;
                            // The UI work is wrapped in a Runnable and passed to postRunnable,
                            // because it starts activities and shows toasts.
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    toastUtil.showShortToast(CountdownActivity.this, "请重新登录！");
                                    qhcApplication.setLoginFlag(false);
                                    // Empty user id and token are stored before the broadcast, so
                                    // any request sent afterwards carries no credentials.
                                    qhcApplication.setUserid("");
                                    qhcApplication.setTokenid("");
                                    Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                    i.putExtra("login_authentication_status", 2);
                                    sendBroadcast(i);

                                    Intent intent = new Intent(CountdownActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                        } else {
                            // An anonymous class can only capture an effectively final local, and
                            // bankListData is set to null on the next line, so the parsed object
                            // is kept in bl for the Runnable.
                            final NewMarkData bl = bankListData;
                            bankListData = null;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = mHandler_refresh.obtainMessage();
                                    message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                    // A null or empty msg leaves obj null, so the handler shows no
                                    // toast and keeps the current status title.
                                    if (bl.getMsg() != null && bl.getMsg().length() > 0) {
                                        message.obj = bl.getMsg();
                                    }
                                    mHandler_refresh.sendMessage(message);
                                }
                            });

                        }
                    } else {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Message message = mHandler_refresh.obtainMessage();
                                message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                message.obj = "数据加载出错,请重试";
                                mHandler_refresh.sendMessage(message);
                            }
                        });
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Message message = mHandler_refresh.obtainMessage();
                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                            message.obj = "服务器出错,请重试";
                            mHandler_refresh.sendMessage(message);
                        }
                    });
                }
                return bankListData;
            }
        };
    }

    /**
     * On success the page is merged by pageNumber and the Close message hides the spinners and
     * chooses between the list and the empty layout. On failure only pageNumber is stepped back,
     * never below 1. Example: a load-more that raised it from 2 to 3 and then failed returns it to
     * 2, so the next scroll asks for page 3 again. Refresh is re-enabled in every case.
     */
    public void updateBankListData(List<NewMarkItem> mData, boolean isSuccess) {
        if (null != mData && isSuccess) {
            mMyAdapter.updateMore(pageNumber, mData);
            mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        } else if (pageNumber > 1) {
            pageNumber--;
        }
        mRefreshLayout.setEnabled(true);
    }

    /**
     * The adapter constructor has already started the timer and cleared isCancel, so the first
     * resume after onCreate starts nothing new; later resumes restart it after onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMyAdapter != null) {
            mMyAdapter.startRefreshTime();
        }
    }

    /**
     * Stops the timer and drops queued countdown updates while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMyAdapter != null) {
            mMyAdapter.cancelRefreshTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMyAdapter != null) {
            mMyAdapter.cancelRefreshTime();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds one row per list item plus one footer at the end, and keeps the holders of rows that
     * still have a positive start time in mCountdownVHList so the timer can update them.
     */
    public class MyAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private List<NewMarkItem> mDatas;
        /**
         * Keyed by the item id parsed as an int. Entries are added on bind, removed on recycle and
         * removed again when a countdown reaches its end; the bind code and the runnable lock on
         * this object.
         */
        private final SparseArray<MyViewHolder> mCountdownVHList;

        /**
         * 普通布局
         */
        private static final int TYPE_ITEM = 0;
        /**
         * 脚布局
         */
        private static final int TYPE_FOOTER = 1;

        private LayoutInflater mInflater;

        /**
         * Holds one of PULLUP_LOAD_MORE, LOADING_MORE or LOADING_Finish, set through
         * changeMoreStatus and read only when the footer is bound.
         */
        private int load_more_status = 0;

        private View view_foot;

        public static final int PULLUP_LOAD_MORE = 0;
        public static final int LOADING_MORE = 1;
        public static final int LOADING_Finish = 2;

        private boolean isloading = false;

        /**
         * Created on the thread that builds the adapter, the main thread, so the runnable posted
         * from the Timer thread touches views there.
         */
        private Handler mHandler = new Handler();
        private Timer mTimer;
        /**
         * True means no timer is running. It starts true so the constructor's call to
         * startRefreshTime schedules the first timer.
         */
        private boolean isCancel = true;
        /**
         * For each tracked holder: once the current time reaches the item's end time, the item's
         * start time is set to "0", the holder is dropped from tracking and removeitem takes the
         * row out; otherwise the holder shows the remaining time. When the last row goes, the
         * activity handler is asked to redraw in one second.
         */
        private Runnable mRefreshTimeRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCountdownVHList.size() == 0) {
                    return;
                }
                synchronized (mCountdownVHList) {
                    long currentTime = System.currentTimeMillis();
                    for (int i = 0; i < mCountdownVHList.size(); i++) {
                        int key = mCountdownVHList.keyAt(i);
                        final MyViewHolder curMyViewHolder = mCountdownVHList
                                .get(key);
                        if (currentTime >= curMyViewHolder.getBean()
                                .getEndTime()) {
                            // "0" is the marker that removeitem looks for, and also what stops
                            // onViewRecycled and refreshTime from treating the item as running.
                            curMyViewHolder.getBean().setStartBidTime(String.valueOf(0));
                            mCountdownVHList.remove(key);
                            removeitem();
                            if (mDatas.size() == 0) { //所有item消失后刷新列表，显示空布局
                                LogUtils.log("mDatas.size====" + mDatas.size());
                                mHandler_refresh.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_Update_Item, 1000);
                            }
                        } else {
                            curMyViewHolder.refreshTime(currentTime);
                        }
                    }
                }
            }
        };

        /**
         * The datas list object is held as given, not copied, and the timer starts here, before
         * any rows exist; until holders are tracked the runnable returns at once.
         */
        public MyAdapter(Context context, List<NewMarkItem> datas) {
            super();
            mContext = context;
            mDatas = datas;
            mCountdownVHList = new SparseArray<MyViewHolder>();
            startRefreshTime();
        }

        // 定时任务，刷新时间（每10毫秒调用一次）
        public void startRefreshTime() {
            // The guard stops repeated calls from stacking timers. A cancelled Timer cannot be
            // scheduled again, so a fresh one is created each time.
            if (isCancel) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                isCancel = false;
                mTimer = new Timer();
                // No initial delay and a 10 ms period; the Timer thread only posts the runnable,
                // so all view work stays on the handler's thread.
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        mHandler.post(mRefreshTimeRunnable);
                    }
                }, 0, 10);
            }
        }

        public void cancelRefreshTime() {
            isCancel = true;
            if (mTimer != null) {
                mTimer.cancel();
            }
            // Also drops posts the Timer already queued before it was cancelled, so no update runs
            // after a pause.
            mHandler.removeCallbacks(mRefreshTimeRunnable);
        }

        /**
         * Removes every row whose start time parses to 0 and notifies each removal at its position
         * so the item animator can slide it out.
         */
        public void removeitem() {
            if (mDatas != null && mDatas.size() > 0) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (Integer.parseInt(mDatas.get(i).getStartBidTime()) == 0) {
                        mDatas.remove(i);
                        notifyItemRemoved(i);
                        LogUtils.log("移除的位置===" + i);
                    }
                }
            }
        }

        /**
         * Page 1 replaces the list object, so the adapter then holds the list passed in; later
         * pages are appended to the current list. The full redraw rebinds visible holders, which
         * adds them to the countdown map again.
         */
        public void updateMore(int pageNumber, List<NewMarkItem> mData) {
            if (mData != null) {
                if (pageNumber == 1) {
                    mDatas = mData;
                } else {
                    mDatas.addAll(mData);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Empties the adapter's current list in place, which also empties whichever list object
         * the activity shares with it.
         */
        public void clearData() {
            if (mDatas != null) {
                mDatas.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer. Example: 3 rows give a count of 4, so
            // position 3 is TYPE_FOOTER.
            return position + 1 == this.getItemCount() ? TYPE_FOOTER
                    : TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                          int viewType) {
            mInflater = LayoutInflater.from(mContext);
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_ITEM) {
                View view = mInflater.inflate(R.layout.item_countdown_list,
                        viewGroup, false);
                holder = new MyViewHolder(view);
            } else if (viewType == TYPE_FOOTER) {
                // Only the most recently created footer view is kept; load_footview toggles that
                // one view, and it starts hidden.
                view_foot = mInflater.inflate(
                        R.layout.listview_footer_two, viewGroup, false);
                view_foot.setVisibility(View.GONE);
                FooterHodler footerHodler = new FooterHodler(view_foot);
                holder = footerHodler;
            }
            return holder;
        }

        /**
         * Does nothing until a footer view exists.
         */
        public void load_footview(boolean visable) {
            if (view_foot != null && visable == true) {
                view_foot.setVisibility(View.VISIBLE);
            }

            if (view_foot != null && visable == false) {
                view_foot.setVisibility(View.GONE);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // A recycled holder is removed from tracking so the timer stops writing into a view
            // that will show another row. Only items with a positive start time were added, so
            // only those are removed.
            if (holder instanceof MyViewHolder) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                NewMarkItem curAnnounceGoodsInfo = myViewHolder.getBean();
                if (curAnnounceGoodsInfo != null) {
                    if (Integer.parseInt(curAnnounceGoodsInfo.getStartBidTime()) > 0) {
                        mCountdownVHList.remove(Integer.parseInt(curAnnounceGoodsInfo
                                .getId()));
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh,
                                     int position) {
            if (vh instanceof MyViewHolder) {
                MyViewHolder myViewHolder = (MyViewHolder) vh;
                if (mDatas != null) {
                    NewMarkItem curItemInfo = mDatas.get(position);
                    myViewHolder.bindData(curItemInfo);
                    // Rows whose start time is 0 or below show zeros and are never tracked.
                    if (Integer.parseInt(curItemInfo.getStartBidTime()) > 0) {
                        synchronized (mCountdownVHList) {
                            mCountdownVHList.put(Integer.parseInt(curItemInfo.getId()),
                                    myViewHolder);
                        }
                    }
                }
            } else if (vh instanceof FooterHodler) {
                FooterHodler footerHodler = (FooterHodler) vh;
                // With isloading false none of the branches apply, and the footer text stays as it
                // was.
                if (load_more_status == PULLUP_LOAD_MORE
                        && isloading == true) {
                    footerHodler.footer_textView.setText("正在加载...");
                } else if (load_more_status == LOADING_MORE
                        && isloading == true) {
                    footerHodler.footer_textView.setText("正在加载...");
                } else if (load_more_status == LOADING_Finish
                        && isloading == true) {
                    footerHodler.footer_textView.setText("暂无更多数据...");
                }
            }
        }

        public void changeMoreStatus(int status, boolean loading) {
            isloading = loading;
            load_more_status = status;
        }

        @Override
        public int getItemCount() {
            // Never below 1 because of the footer; the activity reads a count of 1 as an empty
            // list.
            return mDatas != null ? mDatas.size() + 1 : 1;
        }

    }

    /**
     * Static, so it reaches the static decimalFormat but none of the activity's instance fields.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private NewMarkItem mItemInfo;
        private CountdownView mCvCountdownView;

        private TextView tv_project_name, tv_bid_rates, tv_bid_rates_plus, tv_bid_time, tv_bid_allmoney, tv_bid_timeType;
        private ImageView image_bid_new, image_bid_prizes;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mCvCountdownView = (CountdownView) itemView
                    .findViewById(R.id.countdownView);

            tv_project_name = (TextView) itemView.findViewById(R.id.tv_project_name);
            tv_bid_allmoney = (TextView) itemView.findViewById(R.id.tv_bid_allmoney);
            tv_bid_rates = (TextView) itemView.findViewById(R.id.tv_bid_rates);
            tv_bid_rates_plus = (TextView) itemView.findViewById(R.id.tv_bid_rates_plus);
            tv_bid_time = (TextView) itemView.findViewById(R.id.tv_bid_time);
            tv_bid_timeType = (TextView) itemView.findViewById(R.id.tv_bid_timeType);
            image_bid_new = (ImageView) itemView.findViewById(R.id.image_bid_new);
            image_bid_prizes = (ImageView) itemView.findViewById(R.id.image_bid_prizes);
        }

        /**
         * The item must be stored before refreshTime, which reads mItemInfo. Rates are multiplied
         * by 100 before formatting, so a rate of "0.085" is shown as "8.50"; an issue amount of
         * "1000000" is shown as "1,000,000.00". Type 1, 2 or 3 picks the unit shown after the term
         * count.
         */
        public void bindData(NewMarkItem itemInfo) {
            mItemInfo = itemInfo;
            if (Integer.parseInt(itemInfo.getStartBidTime()) > 0) {
                refreshTime(System.currentTimeMillis());
            } else {
                mCvCountdownView.allShowZero();
            }

            tv_project_name.setText("" + itemInfo.getName());
            // A prize marker is shown only when the activity status is exactly "1".
            if (itemInfo.getActivityStatus() != null && itemInfo.getActivityStatus().equals("1")) {
                image_bid_prizes.setVisibility(View.VISIBLE);
            } else {
                image_bid_prizes.setVisibility(View.GONE);
            }
            image_bid_new.setVisibility(View.GONE);

            int typee = Integer.parseInt(itemInfo.getType());
            String month = itemInfo.getRemonth();
            tv_bid_time.setText("" + month);
            switch (typee) {
                case 1:
                    tv_bid_timeType.setText("个季度");
                    break;
                case 2:
                    tv_bid_timeType.setText("个月");
                    break;
                case 3:
                    tv_bid_timeType.setText("天");
                    break;
            }

            double priorate = Double.parseDouble(itemInfo.getPrioRate());
            tv_bid_rates.setText("" + decimalFormat.format(priorate * 100));

            double PrioAwordRate = Double.parseDouble(itemInfo.getPrioAwordRate());

            tv_bid_rates_plus.setText("+" + decimalFormat.format(PrioAwordRate * 100));

            double money1 = Double.parseDouble(itemInfo.getIssueLoan());

            tv_bid_allmoney.setText("" + decimalFormat.format(money1));
        }

        public void refreshTime(long curTimeMillis) {
            /*有的时候，开标时间为0，倒计时不显示或者是在显示已经开标了*/
            if (mItemInfo != null && Integer.parseInt(mItemInfo.getStartBidTime()) > 0) {
                // Remaining time in milliseconds. Example: end time T + 90000 checked at T + 30000
                // passes 60000.
                mCvCountdownView
                        .updateShow(((mItemInfo.getEndTime() - curTimeMillis)));
            }
        }

        /**
         * Used by the countdown runnable to read and update the bound item's end and start times.
         */
        public NewMarkItem getBean() {
            return mItemInfo;
        }
    }

    /**
     * Holds the footer's status text, which onBindViewHolder sets, and its progress view.
     */
    class FooterHodler extends RecyclerView.ViewHolder {
        private TextView footer_textView;
        private CircularProgress circularProgress;

        public FooterHodler(View itemView) {
            super(itemView);
            footer_textView = (TextView) itemView.findViewById(R.id.text_more);
            circularProgress = (CircularProgress) itemView.findViewById(R.id.circularProgress);
        }
    }
}
