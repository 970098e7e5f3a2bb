/*
 * Shows a paged list of repayment announcements fetched by POST, ten per page, under a fixed
 * header row. Pull-down reloads page one and pull-up fetches the next page. Every request goes
 * through execute, which starts one only when no earlier request is running. The response handler
 * parses the JSON with Gson, passes lists to updateInvestRecordData and sends errors to mHandler.
 * mHandler runs on the main thread and uses the adapter's row count to choose between the list and
 * a full-screen status panel. pageNumber is shared by the request parameters, the adapter's
 * replace-or-append choice and the rollback after a failed page.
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
import android.widget.AdapterView;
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
import com.hc9.qhhc.entities.Repayment;
import com.hc9.qhhc.entities.Repayment_Data;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 还款公告
 */
public class RepaymentActivity extends BaseActivity {
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;
    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;
    private SwipeRefreshBothPull mRefreshLayout;// 上下拉效果
    /**
     * Set once page one has loaded. Until then a pull-up asks for page one again instead of page
     * two.
     */
    private boolean hasFirstRequestSuccess;
    /**
     * Status panel with image, title, hint and retry button, shown in place of the list when there
     * are no rows to show.
     */
    private View progress_layout;// 进度加载布局
    /**
     * Spinner shown during the first load and after the retry button is tapped; every handler case
     * hides it again.
     */
    private View progress_loading;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;

    /**
     * One-based page sent as pageNum. A pull-up raises it before requesting, and
     * updateInvestRecordData lowers it again when that page fails, so a failed page 3 leaves it at
     * 2.
     */
    private int pageNumber = 1;
    // 网络请求结束Handler
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    /**
     * Created in onCreate, so it is bound to the main thread. Cases 1 to 3 in handleMessage are
     * matched by literal numbers equal to the constants above, so renumbering a constant means
     * changing its case label as well.
     */
    private Handler mHandler;// 定义handler
    private ListView mListView;
    /**
     * Handle of the latest request. A new request starts only when this is null or finished, and
     * onDestroy hands it to cancleRequest.
     */
    private RequestHandle mRequestHandler;// 请求句柄
    private InvestRecordAdapter mAdapter;// listview适配器
    private LinearLayout header;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        // Every case re-enables pulling, hides the spinner and resets the pull state, then
        // branches on row count. With rows, the list stays and at most a toast reports the
        // outcome. With none, the status panel replaces the list. Cases 1 and 2 show the
        // no-network picture with a retry button, case 3 the no-data picture without one, and case
        // 4 the no-data picture with a message and a retry button.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Timeout or refused connection. The toast appears even when rows are already
                    // shown.
                    case 1:
                        mRefreshLayout.setEnabled(true);
                        progress_loading.setVisibility(View.GONE);
                        mRefreshLayout.refreshReset();
                        toastUtil.showShortToast(RepaymentActivity.this, "连接服务器超时，请重试");
                        if (mAdapter.getCount() > 0) {
                            progress_layout.setVisibility(View.GONE);// 隐藏加载页面
                            mListView.setVisibility(View.VISIBLE);
                        } else if (mAdapter.getCount() == 0) {
                            progress_layout.setVisibility(View.VISIBLE);// 显示加载页面
                            Glide.with(RepaymentActivity.this)
                                    .load(R.drawable.no_network)// 载入图片
                                    .placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);// 显示图片
                            tv_progress_layout_title.setText("啊哦，加载数据失败~");// 更新文本信息
                            tv_progress_layout_empty_message.setText("");// 更新文本信息
                            tv_progress_layout_empty_message.setVisibility(View.GONE);// 隐藏提示文本
                            btn_progress_layout_ok.setVisibility(View.VISIBLE);// 显示按钮
                        }
                        break;
                    // No connectivity. This is sent before any request starts, and with no rows
                    // the panel asks the user to check the connection.
                    case 2:
                        mRefreshLayout.setEnabled(true);
                        progress_loading.setVisibility(View.GONE);
                        mRefreshLayout.refreshReset();
                        toastUtil.showShortToast(RepaymentActivity.this, "当前网络不可用，请检查您的网络设置");
                        if (mAdapter.getCount() > 0) {
                            progress_layout.setVisibility(View.GONE);// 隐藏加载页面
                            mListView.setVisibility(View.VISIBLE);
                        } else if (mAdapter.getCount() == 0) {
                            progress_layout.setVisibility(View.VISIBLE);// 显示加载页面
                            Glide.with(RepaymentActivity.this)
                                    .load(R.drawable.no_network)// 载入图片
                                    .placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);// 显示图片
                            tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");// 更新文本信息
                            tv_progress_layout_empty_message.setVisibility(View.VISIBLE);// 显示提示文本
                            tv_progress_layout_empty_message.setText("请检查您的手机是否连网");// 更新文本信息
                            btn_progress_layout_ok.setVisibility(View.VISIBLE);// 显示按钮
                        }
                        break;
                    // Plain close, sent after a page has been stored and when a pull-down is
                    // refused. With zero rows it means the server sent an empty list, so there is
                    // nothing to retry.
                    case 3:
                        mRefreshLayout.setEnabled(true);
                        progress_loading.setVisibility(View.GONE);
                        mRefreshLayout.refreshReset();
                        if (mAdapter.getCount() > 0) {
                            progress_layout.setVisibility(View.GONE);// 隐藏加载页面
                            mListView.setVisibility(View.VISIBLE);
                        } else if (mAdapter.getCount() == 0) {
                            progress_layout.setVisibility(View.VISIBLE);// 显示加载页面
                            Glide.with(RepaymentActivity.this)
                                    .load(R.drawable.no_data)// 载入图片
                                    .placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);// 显示图片
                            tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");// 更新文本信息
                            tv_progress_layout_empty_message.setVisibility(View.GONE);// 隐藏提示文本
                            tv_progress_layout_empty_message.setText("");// 更新文本信息
                            btn_progress_layout_ok.setVisibility(View.GONE);// 隐藏按钮
                        }
                        break;
                    // Error with optional text in msg.obj. Empty or absent text shows no toast and
                    // leaves the panel title as it was before.
                    case MESSAGE_DISMISS_REFRESH_Mssage:
                        mRefreshLayout.setEnabled(true);
                        progress_loading.setVisibility(View.GONE);
                        String messge = (String) msg.obj;
                        if (!TextUtils.isEmpty(messge)) {
                            toastUtil.showShortToast(RepaymentActivity.this, messge);
                        }
                        mRefreshLayout.refreshReset();
                        if (mAdapter.getCount() > 0) {
                            progress_layout.setVisibility(View.GONE);// 隐藏加载页面
                            mListView.setVisibility(View.VISIBLE);
                        } else if (mAdapter.getCount() == 0) {
                            progress_layout.setVisibility(View.VISIBLE);// 显示加载页面
                            Glide.with(RepaymentActivity.this)
                                    .load(R.drawable.no_data)// 载入图片
                                    .placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);// 显示图片
                            if (!TextUtils.isEmpty(messge)) {
                                tv_progress_layout_title.setText(messge);// 更新文本信息
                            }
                            tv_progress_layout_empty_message.setVisibility(View.GONE);// 隐藏提示文本
                            tv_progress_layout_empty_message.setText("");// 更新文本信息
                            btn_progress_layout_ok.setVisibility(View.VISIBLE);// 显示按钮
                        }
                        break;
                }
            }
        };
        // Order matters: initView finds the views and the footer the later steps use. The header
        // is added before initData sets the adapter, which older Android versions require.
        // lazyLoadOnce needs mHandler and the adapter to exist already.
        initView();
        initHeaderView(LayoutInflater.from(this));
        initData();
        initListener();
        lazyLoadOnce();

    }

    /**
     * Looks up the layout's views and puts a back icon and the title into the action bar. Pull
     * refresh stays disabled until a response or error re-enables it.
     */
    private void initView() {
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil=new ToastUtil(this);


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
        mTitle.setText("还款公告");

        mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swiperefreshlayout);
        mRefreshLayout.setEnabled(false);// 不准许刷新
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setVisibility(View.VISIBLE);
        progress_layout = findViewById(R.id.progress_layout);// 加载视图
        progress_loading = findViewById(R.id.progress_loading);// 加载视图
        image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);// 重新加载按钮
        // The refresh layout's footer is hidden and attached here, then removed again in initData
        // after the adapter is set. updateInvestRecordData only changes its visibility.
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        mListView.addFooterView(mRefreshLayout.mListViewFooter);// 初始化第一个Footer
    }
//添加自定义头布局

    private void initHeaderView(LayoutInflater from) {
         header = (LinearLayout) from.inflate(
                R.layout.header_repayment,mListView,false);//inflate需要一个父视图
        addHeaderView(mListView);


    }



    /**
     * Reads the header field, so it must run after initHeaderView has inflated it.
     */
    private void addHeaderView(ListView mListView) {
        mListView.addHeaderView(header);
    }

    /**
     * Starts with an empty adapter, because a null list becomes a fresh ArrayList. getCount stays
     * 0 until the first page arrives, so an early failure shows the status panel.
     */
    private void initData() {
        mAdapter = new InvestRecordAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The action bar's logo area acts as the back button.
                finish();
            }
        });
        // 加载本页按钮监听
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the status panel. It disables pulling, swaps the panel for the
                // spinner and reloads with the current pageNumber. Without a connection it goes
                // straight to message 2.
                mRefreshLayout.setEnabled(false);
                progress_layout.setVisibility(View.GONE);// 隐藏加载页面
                progress_loading.setVisibility(View.VISIBLE);// 显示加载页面
                if (NetWorkUtils.isNetWorkConnect(RepaymentActivity.this)) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });
        // 上下拉效果监听
        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Scrolls to the last row, then waits one second before checking the connection
                // and the running request.
                mListView.setSelection(mListView.getCount() - 1);// 跳到底部
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(RepaymentActivity.this)) {
                            if (mRequestHandler == null || mRequestHandler.isFinished()) {// 当异步任务为空时或者已经完成时
                                // Until page one has succeeded, a pull-up asks for page one again
                                // instead of advancing.
                                if (!hasFirstRequestSuccess) {
                                    pageNumber = 1;
                                    execute();
                                } else {
                                    // Raised before the request. If that page fails,
                                    // updateInvestRecordData lowers it again, e.g. from 2 back to
                                    // 1.
                                    pageNumber++;
                                    execute();
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onPullDownRefresh() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(RepaymentActivity.this)) {
                            // Once a later page has been loaded, a pull-down does not reset the
                            // list. Message 3 just closes the pull after 500 ms. Only while
                            // pageNumber is 1 does it reload page one.
                            if (pageNumber > 1) {
                                mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_Close, 500);
                            } else {
                                if (mRequestHandler == null || mRequestHandler.isFinished()) {// 当异步任务为空时或者已经完成时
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

        /*******
         * listview点击事件
         ****************/
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes announcement id 0 together with whichever of title, time and text are
                // non-empty. Empty fields are left out of the intent.
                Intent intent = new Intent(RepaymentActivity.this, NotivityDetails.class);
                if (mAdapter.getCount() > 0) {
                    // Position 0 is the header added in initHeaderView, so list positions are one
                    // ahead of adapter indexes; position 3 reads adapter item 2. A click on the
                    // header opens nothing.
                    if (position>0&&mAdapter.getItem(position-1) != null) {
                        Repayment repayment = mAdapter.getItem(position-1);
                        intent.putExtra("Announcement_id",0);
                        if (repayment!=null&&!TextUtils.isEmpty(repayment.getTitle())) {
                            intent.putExtra("Announcement_title",repayment.getTitle());
                        }
                        if (repayment!=null&&!TextUtils.isEmpty(repayment.getCreateTime())) {
                            intent.putExtra("Announcement_createtime", repayment.getCreateTime());
                        }
                        if (repayment!=null&&!TextUtils.isEmpty(repayment.getContext())) {
                            intent.putExtra("Announcement_context",repayment.getContext());
                        }
                        startActivity(intent);
                    }

                }
            }});
    }

    /**
     * First load: shows the spinner over the hidden panel and waits 500 ms before checking the
     * connection and calling execute, with pageNumber still 1.
     */
    protected void lazyLoadOnce() {

        progress_loading.setVisibility(View.VISIBLE);// 显示加载页面
        progress_layout.setVisibility(View.GONE);// 隐藏加载页面
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isNetWorkConnect(RepaymentActivity.this)) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        }, 500);
    }

    /**
     * Builds the multipart form for one page: user id and token from the application, type 1,
     * pageNum from pageNumber and page size 10. Because pageNumber is read here, callers set the
     * page before calling execute.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        // 公共请求参数
        params.put("userId", qhcApplication.getUserid());// 用户id
        params.put("tokenId", qhcApplication.getTokenid());// 访问密钥
        params.put("type", 1);// 还款公告
        params.put("pageNum", pageNumber);// 当前页面数
        params.put("numPerPage", 10);// 每页的个数
        return params;
    }
    private void execute() {
        /**
         * 此方法为访问网络获取数据的方法
         */
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            // The returned handle is kept so the next call, and the pull listeners, can tell
            // whether this request is still running.
            mRequestHandler = getAsyncHttpClient().post("https://mobile.lender.example/repaymentRel/queryRepaymentListV2",
                    getRequestParams(), getResponseHandler());
        }
    }

    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<Repayment_Data>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Repayment_Data response) {
                // A null response leaves the rows as they are and lowers a raised pageNumber.
                if (response != null) {
                    // Only page one sets the flag, so a pull-up keeps asking for page one until it
                    // has succeeded.
                    if (pageNumber == 1) {
                        RepaymentActivity.this.hasFirstRequestSuccess = true;
                    }
                    updateInvestRecordData(response.getData().getRepayMentList(), true);// 更新
                } else {
                    updateInvestRecordData(null, false);// 更新
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Repayment_Data errorResponse) {
                // Only timeouts and refused connections get the timeout message here. Other
                // exceptions get the load-error message, which closes the refresh.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    mHandler.obtainMessage(MESSAGE_DISMISS_REFRESH_Mssage, "数据加载出错,请重试").sendToTarget();
                }
                // Lowers a page raised by pull-up. The rows already shown stay.
                updateInvestRecordData(null, false);// 更新
            }

            @Override
            protected Repayment_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Repayment_Data returnData;
                if (!isFailure) {
                    LogUtils.log("还款公告"+"====="+rawJsonData);
                    Gson gson = new Gson();
                    returnData = gson.fromJson(rawJsonData, Repayment_Data.class);
                    if (returnData != null) {
                        // A reply fails here if either check fails: it is not marked successful,
                        // or it carries no data.
                        if (!returnData.isReturnSuccess() || !returnData.hasData()) {
                            if (returnData.isLoginExpired()) {
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(RepaymentActivity.this, "请重新登录！");
                                        // The stored login flag, user id and token are cleared
                                        // before the broadcast, so receivers already see the
                                        // logged-out state.
                                        qhcApplication.setLoginFlag(false);
                                        qhcApplication.setUserid("");
                                        qhcApplication.setTokenid("");
                                        // 发送广播,通知更改登录状态
                                        Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        // Status 2 in the broadcast tells listeners the login has
                                        // been dropped.
                                        i.putExtra("login_authentication_status", 2);
                                        sendBroadcast(i);
                                        Intent intent = new Intent(RepaymentActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        // Closing this screen leaves the login screen in its
                                        // place.
                                        RepaymentActivity.this.finish();
                                    }
                                });
                                returnData = null;
                            } else {
                                // Copied to a final local so the posted runnable can still read
                                // the reply after returnData is set to null below.
                                final Repayment_Data failedData = returnData;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With no msg from the server the message is posted
                                        // without text.
                                        if (failedData.getMsg() != null) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = failedData.getMsg();
                                            mHandler.sendMessage(message);
                                        } else {
                                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
                                        }
                                    }
                                });
                                returnData = null;
                            }
                        }
                    } else {
                        // Gson returns null for an empty body, so this branch covers a blank
                        // successful response.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Message message = mHandler.obtainMessage();
                                message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                message.obj = "数据加载出错,请重试";
                                mHandler.sendMessage(message);
                            }
                        });
                    }
                } else {
                    // Failure bodies are not parsed. Only the server-error message is posted.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Message message = mHandler.obtainMessage();
                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                            message.obj = "服务器出错,请重试";
                            mHandler.sendMessage(message);
                        }
                    });
                    returnData = null;
                }
                return returnData;
            }

        };
    }
    /**
     * Stores a page and closes the refresh on success. On failure it lowers pageNumber when it is
     * above 1 and leaves closing to the error message already sent. Page 1 is never lowered, so
     * pageNumber stays at least 1. The footer is shown and pulling is enabled in both cases.
     */
    public void updateInvestRecordData(List<Repayment> mData, boolean isSuccess) {
        progress_layout.setVisibility(View.GONE);// 隐藏加载页面
        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);// 显示mListViewFooter
        if (mData != null && isSuccess) {
            // Page 1 replaces the rows and later pages append, keyed by the current pageNumber.
            // For example, after pages 1 and 2 of ten rows each, the adapter holds 20.
            mAdapter.updateData(pageNumber, mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);// 关闭刷新
        } else if (pageNumber > 1) {
            pageNumber--;
        }
        mRefreshLayout.setEnabled(true);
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
        // Passes the running request to cancleRequest, then removes every queued message and
        // delayed runnable, so no pending load or handler case touches the views after the screen
        // is gone.
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void open_RefreshLayout() {
        // Runs through the view's message queue rather than at once, so the spinner is set after
        // the layout has been posted to.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }
    /*************************************
     * 还款展示的是ListView 投资记录Adapter
     *************************************/
    private static class InvestRecordAdapter extends BaseAdapter {
        /**
         * Rows in server order. The list is replaced on page one and appended to on later pages.
         */
        private List<Repayment> mData;
        private LayoutInflater inflater;
        private Context mContext;

        /**
         * A null list becomes a new empty ArrayList, so getCount starts at 0 instead of failing.
         */
        public InvestRecordAdapter(Context mContext, List<Repayment> listdata) {
            if (mContext != null) {
                this.mContext = mContext;
                this.inflater = LayoutInflater.from(mContext);
            }
            if (listdata != null) {
                this.mData = listdata;
            } else {
                this.mData = new ArrayList<Repayment>();
            }
        }

        /**********************
         * 更新当前页面数据
         ***************/
        public void updateData(int pageNumber, List<Repayment> listdata) {
            // A null list changes nothing and sends no change notice to the list.
            if (listdata != null) {
                if (pageNumber == 1) {
                    // Keeps the server's list itself as the backing list, so later pages are
                    // appended to that same list.
                    this.mData = listdata;
                } else {
                    this.mData.addAll(listdata);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the row object's hashCode, not from its position.
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Repayment getItem(int position) {
            // position is an adapter index. The list's header shifts taps by one, which the click
            // listener corrects for.
            return mData.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given; otherwise the holder stored
            // in its tag is reused. An empty title or time clears the text the row already had.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                // Inflated with the list as parent only for layout parameters. The two text views
                // are found once and kept in the tag.
                convertView = (LinearLayout) inflater.inflate(R.layout.item_repayment, parent, false);
                holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                holder.tv_project_month = (TextView) convertView.findViewById(R.id.tv_project_month);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Repayment data = getItem(position);
            if (data != null) {
                if (!TextUtils.isEmpty(data.getTitle())) {
                    holder.tv_project_name.setText(data.getTitle()+"");
                } else {
                    holder.tv_project_name.setText("");
                }
                if (!TextUtils.isEmpty(data.getCreateTime())) {
                    holder.tv_project_month.setText(data.getCreateTime()+"");
                } else {
                    holder.tv_project_month.setText("");
                }
            }
            return convertView;
        }
    }

    /**
     * Stored in each row's tag so a recycled row skips findViewById and only rebinds its two
     * texts.
     */
    public static class ViewHolder {
        public TextView tv_project_name;
        public TextView tv_project_month;
    }
}
