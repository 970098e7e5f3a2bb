/*
 * Shows a paged list of commission records from a server, with a custom action bar, a list header,
 * a pull-to-refresh layout and a loading/empty/error panel. onCreate builds the views, and half a
 * second later lazyLoadOnce sends the first request if the network is up. execute() posts the
 * current pageNumber, and the response handler's parseResponse returns a record only when it
 * succeeded with data. Otherwise parseResponse queues an error message or a forced re-login.
 * onSuccess and onFailure pass the list to updateInvestRecordData, which replaces or appends
 * adapter rows or rolls pageNumber back, while mHandler messages reset the refresh indicator and
 * choose between the list and the panel. pageNumber, hasFirstRequestSuccess and mRequestHandler
 * are shared by the pull listeners, the request code and the callbacks.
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
import org.apache.http.conn.HttpHostConnectException;

public class Commission_Receive_Activity extends BaseActivity {
    private QHHCApplication qhcApplication;
    /**
     * Handle of the latest request, null until the first one. execute and both pull listeners
     * check isFinished on it, so at most one request runs at a time.
     */
    private RequestHandle mRequestHandler;
    private LinearLayout header;
    private ListView mListView;
    private SwipeRefreshBothPull mRefreshLayout;
    private ToastUtil toastUtil;
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;
    private View progress_layout;
    private View progress_loading;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;
    private InvestRecordAdapter mAdapter;
    /**
     * One-based page sent as pageNum. It is raised before a pull-up load and lowered again when
     * that load fails, so it stays on the last page that loaded.
     */
    private int pageNumber = 1;
    /**
     * Set once a page-1 response parses successfully. Until then a pull-up reloads page 1 instead
     * of moving to page 2.
     */
    private boolean hasFirstRequestSuccess;

    /**
     * Message codes handled by mHandler. Each one resets the refresh indicator and decides whether
     * the list or the status panel shows.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        // initView must come first, because the header inflates against mListView. The header and
        // footer are added before initData sets the adapter, an order ListView on older platform
        // versions requires for header views.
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
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText("已收佣金");
        mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swiperefreshlayout);
        // Pulling stays off until the first response arrives. updateInvestRecordData and every
        // mHandler case turn it back on, so no gesture can start a second request during the first
        // load.
        mRefreshLayout.setEnabled(false);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setVisibility(View.VISIBLE);
        progress_layout = findViewById(R.id.progress_layout);
        progress_loading = findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
        // The footer is hidden and attached here, and initData takes it off the list again after
        // setting the adapter.
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        mListView.addFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initHeaderView(LayoutInflater inflater) {
        header = (LinearLayout) inflater.inflate(R.layout.header_commission, mListView, false);
        mListView.addHeaderView(header);
    }

    private void initData() {
        // The adapter starts with no list, so getCount returns 0 until the first page arrives.
        mAdapter = new InvestRecordAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Retry button on the status panel. It hides the panel, shows the spinner and requests the
        // current pageNumber again, or goes straight to the no-network message.
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshLayout.setEnabled(false);
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(Commission_Receive_Activity.this)) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });
        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Shows the footer and scrolls to the last row. getCount includes the header and
                // footer rows.
                mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
                mListView.setSelection(mListView.getCount() - 1);
                // The request waits 1500 ms. Connectivity and the in-flight check are read when
                // the runnable fires, not at the moment of the gesture.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(Commission_Receive_Activity.this)) {
                            if (null == mRequestHandler || mRequestHandler.isFinished()) {
                                // Example: if the first page-1 load failed, a pull-up asks for
                                // page 1 again. After page 1 succeeded, pageNumber goes from 1 to
                                // 2 and page 2 is requested.
                                if (!hasFirstRequestSuccess) {
                                    pageNumber = 1;
                                    execute();
                                } else {
                                    ++pageNumber;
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
                        if (NetWorkUtils.isNetWorkConnect(Commission_Receive_Activity.this)) {
                            // A pull-down reloads only while still on page 1. Once later pages are
                            // loaded, it just closes the indicator so the appended rows are kept.
                            if (pageNumber > 1) {
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            } else {
                                if ((null == mRequestHandler || mRequestHandler.isFinished())) {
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
     * First load. It shows the spinner, hides the panel, and after 500 ms either sends the request
     * or posts the no-network message.
     */
    protected void lazyLoadOnce() {
        progress_layout.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isNetWorkConnect(Commission_Receive_Activity.this)) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        }, 500);
    }

    /**
     * Builds a multipart form. userId and tokenId are read from the application object at call
     * time, the page size is fixed at 10, and pageNum is whatever pageNumber holds now, so
     * pageNumber must be updated before execute is called.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        params.put("typeId ", 1);
        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);
        return params;
    }

    /**
     * A call made while a request is still running is dropped without any message. The result
     * reaches the activity only through the handler from getResponseHandler.
     */
    private void execute() {
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.lending.example/sdkuserinfo/queryBonusDetailListV2", getRequestParams(), getResponseHandler());
        }
    }

    private ResponseHandlerInterface getResponseHandler() {
        // The response is typed as Commission_Receive_Data. parseResponse returns null in every
        // case except a successful record with data.
        return new BaseJsonHttpResponseHandler<Commission_Receive_Data>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Commission_Receive_Data response) {
                // A null response is treated as a failure, so updateInvestRecordData can roll back
                // pageNumber.
                if (response != null) {
                    // Only a page-1 success sets the flag. Later pages never clear it.
                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;
                    }
                    updateInvestRecordData(response.getData().getBonusDetailList(), true);
                } else {
                    updateInvestRecordData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Commission_Receive_Data errorResponse) {
                // InterruptedIOException, which also covers socket timeouts, and
                // HttpHostConnectException both show the timeout message. Any other error sends
                // the generic code with no text, so no toast appears and the panel title is left
                // as it was.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
                }
                // Rolls pageNumber back so the failed page is requested again on the next pull-up.
                updateInvestRecordData(null, false);
            }

            @Override
            protected Commission_Receive_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (!isFailure) {
                    LogUtils.log("待收佣金=====" + rawJsonData);
                    Gson gson = new Gson();
                    final Commission_Receive_Data investRecord = gson.fromJson(rawJsonData, Commission_Receive_Data.class);
                    // Gson yields null for an empty body, which leads to the generic load-error
                    // message below.
                    if (investRecord != null) {
                        if (investRecord.isReturnSuccess() && investRecord.hasData()) {
                            return investRecord;
                        } else if (investRecord.isLoginExpired()) {
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    toastUtil.showShortToast(Commission_Receive_Activity.this, "请重新登录！");
                                    qhcApplication.setLoginFlag(false);
                                    qhcApplication.setUserid("");
                                    qhcApplication.setTokenid("");
                                    Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                    i.putExtra("login_authentication_status", 2);
                                    sendBroadcast(i);
                                    Intent intent = new Intent(Commission_Receive_Activity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            // The server's own msg text becomes both the toast and, when the list
                            // is empty, the panel title.
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = mHandler.obtainMessage();
                                    message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                    message.obj = investRecord.getMsg();
                                    mHandler.sendMessage(message);
                                }
                            });
                        }
                    } else {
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
                    // With isFailure true the body is not parsed, and only a server-error message
                    // is queued.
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
                return null;
            }
        };
    }

    /**
     * Worked example: page 1 with 10 rows replaces the adapter data, and page 2 with 4 rows
     * appends to make 14, each followed by the Close message. If loading page 3 returns no list,
     * pageNumber goes back to 2, so the next pull-up asks for page 3 again. A null list on page 1
     * leaves pageNumber at 1.
     */
    public void updateInvestRecordData(List<Commission_Receive> mData, final boolean isSuccess) {
        if (mData != null) {
            if (isSuccess) {
                mAdapter.updateData(pageNumber, mData);
                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
            }
        } else if (pageNumber > 1) {
            --pageNumber;
        }
        // Runs on every path, so pulling is enabled after any response.
        mRefreshLayout.setEnabled(true);
    }

    /**
     * Created as an instance field with the no-argument constructor, so it uses the looper of the
     * thread that builds the activity. Each case turns pulling back on, hides the spinner and
     * resets the refresh layout. If the adapter has rows the list shows; otherwise the status
     * panel shows with a case-specific image and title. The retry button shows in every case
     * except Close.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
                        Glide.with(Commission_Receive_Activity.this)
                                .load(R.drawable.no_data)
                                .placeholder(R.drawable.no_data)
                                .dontAnimate()
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                        btn_progress_layout_ok.setVisibility(View.GONE);
                    }
                    break;
                // When the list already has rows, only the toast is shown and the rows stay
                // visible.
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(Commission_Receive_Activity.this, "当前网络不可用，请检查您的网络设置");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Commission_Receive_Activity.this)
                                .load(R.drawable.no_network)
                                .placeholder(R.drawable.no_network)
                                .dontAnimate()
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(Commission_Receive_Activity.this, "连接服务器超时，请重试");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Commission_Receive_Activity.this)
                                .load(R.drawable.no_network)
                                .placeholder(R.drawable.no_network)
                                .dontAnimate()
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，加载数据失败~");
                        tv_progress_layout_empty_message.setText("");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    // obj is null when the message came from sendEmptyMessage in onFailure. Then
                    // there is no toast, and the panel keeps its previous title.
                    final String messge = (String) msg.obj;
                    if (!TextUtils.isEmpty(messge)) {
                        toastUtil.showShortToast(Commission_Receive_Activity.this, messge);
                    }
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Commission_Receive_Activity.this)
                                .load(R.drawable.no_data)
                                .placeholder(R.drawable.no_data)
                                .dontAnimate()
                                .into(image_progress_layout_type);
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

    /**
     * Static, so it keeps no hidden link to the activity. The only context it holds is the one
     * passed to its constructor.
     */
    private static class InvestRecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Commission_Receive> mData;
        private Context mContext;

        /**
         * A null list leaves mData null. getCount and getItem handle that, but getItemId needs
         * data.
         */
        public InvestRecordAdapter(Context mContext, List<Commission_Receive> listdata) {
            if (mContext != null) {
                this.mContext = mContext;
                inflater = LayoutInflater.from(mContext);
            }
            if (listdata != null) {
                this.mData = listdata;
            }
        }

        /**
         * Page 1 replaces the whole list with the given one; any other page appends to it. A null
         * list changes nothing and sends no change notification.
         */
        public void updateData(int pageNumber, List<Commission_Receive> listdata) {
            if (listdata != null) {
                if (mData == null) {
                    mData = new ArrayList<Commission_Receive>();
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
            // The id comes from the record's hashCode rather than from its position.
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Commission_Receive getItem(int position) {
            return mData != null ? mData.get(position) : null;
        }

        /**
         * A ViewHolder is made on every call. Only when a new row is inflated is it filled and
         * stored in the tag; a recycled row takes the holder from its tag instead.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(R.layout.item_commission, parent, false);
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
            // A null item leaves the recycled row showing its previous values.
            if (data != null) {
                // Name and time are cleared when empty.
                if (!TextUtils.isEmpty(data.getUserName())) {
                    holder.tv_commission_name.setText("" + data.getUserName());
                } else {
                    holder.tv_commission_name.setText("");
                }
                holder.tv_commission_investment.setText("" + decimalFormat.format(data.getTenderMoney()));
                // remonthType 1 is shown as quarters, 2 as months and 3 as days. Any other value
                // clears the text.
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
                holder.tv_commission_mymoney.setText("" + decimalFormat.format(data.getBonuses()));
                if (!TextUtils.isEmpty(data.getTenderTime())) {
                    holder.tv_commission_time.setText("" + data.getTenderTime());
                } else {
                    holder.tv_commission_time.setText("");
                }
                // Level "0" hides the tag. Any other non-empty level shows the V level in orange.
                // An empty level hides the tag.
                if (!TextUtils.isEmpty(data.getLevel()) && data.getLevel().equals("0")) {
                    holder.tv_level.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(data.getLevel()) && !data.getLevel().equals("0")) {
                    holder.tv_level.setVisibility(View.VISIBLE);
                    holder.tv_level.setText(Html.fromHtml("按<font color= '#FF8817'>V" + data.getLevel() + "</font>计算"));
                } else {
                    holder.tv_level.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the six TextViews of one row, so a recycled row does not need findViewById again.
     */
    public static class ViewHolder {
        public TextView tv_commission_name;
        public TextView tv_commission_investment;
        public TextView tv_commission_month;
        public TextView tv_commission_mymoney;
        public TextView tv_commission_time;
        public TextView tv_level;
    }

    /**
     * These lifecycle overrides only call through to BaseActivity.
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
     * Cancels the running request, then removes every pending callback and message (a null token
     * matches all). This stops the 500 ms and 1500 ms runnables and any queued status message from
     * touching views after destroy.
     */
    @Override
    protected void onDestroy() {
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Posted to the layout's queue rather than called directly, so setRefreshing runs later on the
     * main thread, after the current layout work.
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
