/*
 * Shows the logged-in user's pending commission records as a paged list, fetched by POST from a
 * bonus-detail endpoint ten rows at a time. onCreate builds the views, adds a list header,
 * installs an empty adapter and listeners, then lazyLoadOnce starts the first request after 500
 * ms. Every request goes through execute, which drops calls while one is still running; the
 * response handler parses JSON, passes rows to the adapter by page and reports most outcomes as
 * messages to mHandler. mHandler resets the refresh layout and chooses between the list and a
 * status overlay with image, title and retry button. pageNumber and hasFirstRequestSuccess are
 * shared by the pull listeners, the retry button and the response handler.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.hc9.qhhc.entities.Commission_Receive;
import com.hc9.qhhc.entities.Commission_Receive_Data;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Description:待收佣金
 */
public class Commission_NotReceive_Activity extends BaseActivity {
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private ImageView mLogo;
    private FrameLayout mActionBarTitle;
    private TextView mTitle;
    private FrameLayout mActionBarExtra;
    private LinearLayout header;
    private SwipeRefreshBothPull mRefreshLayout;
    private ListView mListView;
    private InvestRecordAdapter mAdapter;
    /**
     * Handle of the latest request; execute and the pull-up check read it to avoid overlapping
     * loads, and onDestroy cancels it.
     */
    private RequestHandle mRequestHandler;
    /**
     * Set only by a page-1 response that parsed with data, and never cleared; until then pull-up
     * reloads page 1 instead of advancing.
     */
    private boolean hasFirstRequestSuccess;//是否第一次请求成功
    /**
     * 1-based page sent as pageNum: pull-up raises it, a failed later page lowers it again, and
     * pull-down or a first-load retry resets it to 1.
     */
    private int pageNumber = 1;
    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;

    /**
     * Views of the status overlay shown in place of rows when a load ends with an empty adapter;
     * progress_loading is the spinner shown while a load runs.
     */
    private View progress_layout;
    private View progress_loading;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;

    /**
     * The four message codes handled by mHandler; each one ends a load and picks what the overlay
     * shows.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the activity;
     * callbacks send messages here to change views. Each case re-enables the pull gesture, hides
     * the spinner and resets the refresh layout, then shows only the list when the adapter has
     * rows and the overlay when it has none.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // With no rows, a timeout shows the no-network image, a load-failure title and the
                // retry button, and hides the hint line.
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(Commission_NotReceive_Activity.this, "连接服务器超时，请重试");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Commission_NotReceive_Activity.this).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，加载数据失败~");
                        tv_progress_layout_empty_message.setText("");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;
                // Same as the timeout case, except that the overlay also shows a hint line asking
                // the user to check the connection.
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(Commission_NotReceive_Activity.this, "当前网络不可用，请检查您的网络设置");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Commission_NotReceive_Activity.this).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;
                // Also sent after a successful page, so an empty adapter here means there are no
                // records: the overlay shows the no-data image and hides the retry button.
                case MESSAGE_DISMISS_REFRESH_Close:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Commission_NotReceive_Activity.this).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                        btn_progress_layout_ok.setVisibility(View.GONE);
                    }
                    break;
                // msg.obj carries the server's message or a fallback text. When it is null or
                // empty, the toast is skipped and the overlay keeps its previous title text, but
                // the retry button is still shown.
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    String messge = (String) msg.obj;
                    if (!TextUtils.isEmpty(messge)) {
                        toastUtil.showShortToast(Commission_NotReceive_Activity.this, messge);
                    }
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Commission_NotReceive_Activity.this).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);
                        if (!TextUtils.isEmpty(messge)) {
                            tv_progress_layout_title.setText(messge);
                        }
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView must find mListView before the header is added, the header
        // is added before initData calls setAdapter, and loading starts only after the listeners
        // exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        initView();
        initHeaderView(LayoutInflater.from(this));
        initData();
        initListener();
        lazyLoadOnce();
    }

    private void initView() {
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(this);
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        // The back icon goes into the logo slot and becomes the exit button in initListener.
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText("待收佣金");

        mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swiperefreshlayout);
        // Pull gestures stay off until the first load finishes; mHandler and
        // updateInvestRecordData turn them back on.
        mRefreshLayout.setEnabled(false);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setVisibility(View.VISIBLE);

        progress_layout = findViewById(R.id.progress_layout);
        progress_loading = findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);

        // The refresh layout's footer is attached hidden here and detached again in initData once
        // the adapter is set.
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        mListView.addFooterView(mRefreshLayout.mListViewFooter);
    }

    /**
     * 初始化ListView头部
     */
    private void initHeaderView(LayoutInflater inflater) {
        // The list is passed as parent only for layout params (attach is false); addHeaderView
        // then adds the header as the list's first row.
        header = (LinearLayout) inflater.inflate(R.layout.header_not_commission, mListView, false);
        addHeaderView(mListView);
    }

    /*往listview添加标题*/
    private void addHeaderView(ListView mListView) {
        mListView.addHeaderView(header);
    }

    private void initData() {
        // Starts with null data, so getCount is 0 and the overlay logic treats the list as empty
        // until a page arrives.
        mAdapter = new InvestRecordAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initListener() {
        // Tapping the back icon closes the screen.
        mActionBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Commission_NotReceive_Activity.this.finish();
            }
        });

        // Retry disables pulling, swaps the overlay for the spinner and requests the current
        // pageNumber again, or reports no network at once.
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshLayout.setEnabled(false);
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(Commission_NotReceive_Activity.this)) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });

        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Shows the footer and scrolls to the last list row (getCount includes the header)
                // before loading.
                mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
                mListView.setSelection(mListView.getCount() - 1);
                // Runs after 1500 ms. If a request is still running it returns quietly, and that
                // request's outcome resets the refresh state. Before any page-1 success it asks
                // for page 1 again; after one, it asks for the next page, e.g. 2 after 1.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(Commission_NotReceive_Activity.this)) {
                            if (null != mRequestHandler) {
                                if (!mRequestHandler.isFinished()) {
                                    return;
                                }
                            }
                            if (!hasFirstRequestSuccess) {
                                pageNumber = 1;
                                execute();
                            } else {
                                pageNumber++;
                                execute();
                            }
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                }, 1500);
            }

            @Override
            public void onPullDownRefresh() {
                // Pull-down reloads only while still on page 1: once pageNumber is above 1 it just
                // sends Close, which resets the refresh state without a request. A running request
                // makes it return without a reload.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(Commission_NotReceive_Activity.this)) {
                            if (pageNumber > 1) {
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            } else {
                                if (null != mRequestHandler) {
                                    if (!mRequestHandler.isFinished()) {
                                        return;
                                    }
                                }
                                pageNumber = 1;
                                execute();
                            }
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                });
            }
        });
    }

    /*初始化Item布局*/
    public static class ViewHolder {
        /**
         * Row views looked up once per inflated item and stored as that row's tag by getView.
         */
        public TextView tv_commission_name, tv_commission_investment, tv_commission_month,
                tv_commission_mymoney, tv_commission_time, tv_level;
    }

    /**
     * First load: hides the overlay, shows the spinner and checks the network only after 500 ms,
     * either sending the request or showing the no-network state.
     */
    protected void lazyLoadOnce() {
        progress_layout.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isNetWorkConnect(Commission_NotReceive_Activity.this)) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        }, 500);
    }

    /**
     * User and token come from the application object; pageNum is read from pageNumber when the
     * request is built, so pageNumber must be set before execute. The page size is fixed at 10,
     * and the body is always sent as multipart.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        params.put("typeId ", 0);
        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);
        return params;
    }

    private void execute() {
        // Sends a new POST only when no request exists or the last one has finished; any other
        // call is dropped.
        if (null == mRequestHandler || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.lender.example/sdkuserinfo/queryBonusDetailListV2",
                    getRequestParams(), getResponseHandler());
        }
    }

    private ResponseHandlerInterface getResponseHandler() {
        // Parses each response body into Commission_Receive_Data, whose bonus detail list becomes
        // the adapter's rows.
        return new BaseJsonHttpResponseHandler<Commission_Receive_Data>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Commission_Receive_Data response) {
                // response is what parseResponse returned, which is non-null only when the server
                // reported success with data.
                if (response != null) {
                    // Only a page-1 success marks the first load as done, so pull-up can start
                    // paging.
                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;
                    }
                    updateInvestRecordData(response.getData().getBonusDetailList(), true);
                } else {
                    // A body that parseResponse rejected has already sent its own message, so this
                    // only turns the pull gesture back on.
                    updateInvestRecordData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Commission_Receive_Data errorResponse) {
                // Timeouts and refused connections show the timeout message; any other failure
                // without a message of its own from parseResponse shows a load error.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (rawJsonData == null || !(throwable instanceof HttpResponseException)) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DISMISS_REFRESH_Mssage, "数据加载出错,请重试"));
                }
                // Rolls back the page that failed so the next pull-up asks for it again: a failed
                // page 3 leaves pageNumber 2, and the next pull-up requests 3. Page 1 stays at 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                // With null data this only turns the pull gesture back on; the messages above
                // update the views.
                updateInvestRecordData(null, false);
            }

            @Override
            protected Commission_Receive_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (!isFailure) {
                    LogUtils.log("待收佣金=====" + rawJsonData);
                    Gson gson = new Gson();
                    Commission_Receive_Data data = gson.fromJson(rawJsonData, Commission_Receive_Data.class);
                    if (null != data) {
                        // Only a successful response with data is returned; every other path
                        // returns null after posting its own feedback.
                        if (data.isReturnSuccess() && data.hasData()) {
                            return data;
                        }
                        // An expired login clears the stored login flag, user id and token,
                        // broadcasts status 2, opens LoginActivity and closes this screen; no
                        // handler message is sent.
                        if (data.isLoginExpired()) {
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    toastUtil.showShortToast(Commission_NotReceive_Activity.this, "请重新登录！");
                                    qhcApplication.setLoginFlag(false);
                                    qhcApplication.setUserid("");
                                    qhcApplication.setTokenid("");
                                    Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                    i.putExtra("login_authentication_status", 2);
                                    sendBroadcast(i);
                                    Intent intent = new Intent(Commission_NotReceive_Activity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            // Copied to a final local so the anonymous Runnable can read it.
                            final Commission_Receive_Data investRecord = data;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // When the server gives no message, the status message is sent
                                    // to the handler without text.
                                    Message message = mHandler.obtainMessage();
                                    message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                    message.obj = investRecord.getMsg();
                                    mHandler.sendMessage(message);
                                }
                            });
                        }
                    } else {
                        // When Gson yields no object, a generic load-error message is shown.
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
                    // For error responses the user sees a server-error message; onFailure still
                    // runs its own checks afterwards.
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
                // Every path that does not return parsed data returns null.
                return null;
            }
        };
    }

    /*设置listview数据和刷新*/
    public void updateInvestRecordData(List<Commission_Receive> mData, boolean isSuccess) {
        // Rows reach the adapter only for a non-null list with isSuccess true; both failure
        // callers pass null and false, so they only re-enable pulling.
        if (mData != null && isSuccess) {
            mAdapter.updateData(pageNumber, mData);
            // Close then hides the overlay, or shows the no-records state if the adapter is still
            // empty.
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
        mRefreshLayout.setEnabled(true);
    }

    /**
     * Holds the rows of all loaded pages; a null list counts as empty.
     */
    private static class InvestRecordAdapter extends BaseAdapter {
        private List<Commission_Receive> mData;
        private Context mContext;
        private LayoutInflater inflater;

        public InvestRecordAdapter(Context context, List<Commission_Receive> data) {
            // A null context leaves the inflater unset, so getView depends on a non-null context.
            if (null != context) {
                mContext = context;
                inflater = LayoutInflater.from(mContext);
            }
            if (null != data) {
                mData = data;
            }
        }

        /**
         * Page 1 replaces the list with the server's list object, and later pages are appended.
         * For example, 10 rows on page 1 and then 4 on page 2 give 14 rows; pulling down on page 1
         * brings the count back to that page's size. A null list leaves the rows unchanged and
         * does not notify.
         */
        public void updateData(int pageNumber, List<Commission_Receive> data) {
            if (null != data) {
                if (null == mData) {
                    mData = new ArrayList<Commission_Receive>();
                }
                if (1 == pageNumber) {
                    mData = data;
                } else {
                    mData.addAll(data);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * 获取adapter数据Id，用于刷新adapter数据的引用
         */
        @Override
        public long getItemId(int position) {
            // The row id is the record's hashCode, so ids follow the record objects, not their
            // positions.
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            // Rows counted here exclude the list's header and footer, which the mHandler checks
            // rely on.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Commission_Receive getItem(int position) {
            return mData != null ? mData.get(position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is created on every call, but when a row view is reused it is replaced
            // by the one cached in the tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(R.layout.item_not_commission, parent, false);
                holder.tv_commission_name = (TextView) convertView.findViewById(R.id.tv_commission_name);
                holder.tv_commission_investment = (TextView) convertView.findViewById(R.id.tv_commission_investment);
                holder.tv_commission_month = (TextView) convertView.findViewById(R.id.tv_commission_month);
                holder.tv_commission_mymoney = (TextView) convertView.findViewById(R.id.tv_commission_mymoney);
                holder.tv_commission_time = (TextView) convertView.findViewById(R.id.tv_commission_time);
                holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Commission_Receive data = getItem(position);
            if (data != null) {
                // Empty names and times are written as empty text.
                if (!TextUtils.isEmpty(data.getUserName())) {
                    holder.tv_commission_name.setText(data.getUserName() + "");
                } else {
                    holder.tv_commission_name.setText("");
                }

                // Invested amount and commission are both printed through decimalFormat.
                holder.tv_commission_investment.setText(decimalFormat.format(data.getTenderMoney()) + "");
                // Type 1 is quarters, 2 is months and 3 is days, so remonth 3 with type 2 reads
                // "3个月". Other types clear the text.
                switch (data.getRemonthType()) {
                    case 1:
                        holder.tv_commission_month.setText(data.getRemonth() + "个季度");
                        break;
                    case 2:
                        holder.tv_commission_month.setText(data.getRemonth() + "个月");
                        break;
                    case 3:
                        holder.tv_commission_month.setText(data.getRemonth() + "天");
                        break;
                    default:
                        holder.tv_commission_month.setText("");
                        break;
                }
                holder.tv_commission_mymoney.setText(decimalFormat.format(data.getBonuses()) + "");
                if (!TextUtils.isEmpty(data.getTenderTime())) {
                    holder.tv_commission_time.setText(data.getTenderTime() + "");
                } else {
                    holder.tv_commission_time.setText("");
                }

                // Level "0" hides the label. Any other non-empty level shows "按V<level>计算" with
                // the level in orange. An empty or null level hides the label.
                if (!TextUtils.isEmpty(data.getLevel()) && data.getLevel().equals("0")) {
                    holder.tv_level.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(data.getLevel()) && !data.getLevel().equals("0")) {
                    holder.tv_level.setVisibility(View.VISIBLE);
                    // Html.fromHtml shows the V-level in orange inside the surrounding text, e.g.
                    // level "2" reads 按V2计算 with "V2" in orange.
                    holder.tv_level.setText(Html.fromHtml("按<font color= '#FF8817'>V" + data.getLevel() + "</font>计算"));
                } else {
                    holder.tv_level.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * onStart, onResume, onPause and onStop only call through to the base class.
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
        // Cancels the running request and removes all queued messages and delayed runnables, so
        // the 500 ms and 1500 ms loads and pending status messages don't reach the views after the
        // screen is destroyed.
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void open_RefreshLayout() {
        // Posted to the refresh layout so setRefreshing(true) runs from the view's message queue
        // rather than at once.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }
}
