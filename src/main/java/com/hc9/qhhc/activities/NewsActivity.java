/*
 * Shows a paged list of news articles fetched from the server, with pull-down to reload the first
 * page and pull-up to load the next one. The first load starts half a second after creation. Every
 * request goes through execute, which allows only one request at a time. The response handler
 * parses the JSON with Gson and passes the article list to updateInvestRecordData, which feeds the
 * adapter. The spinner, the empty or error placeholder with its retry button, and the toasts are
 * all driven by four message codes sent to mHandler. pageNumber is shared by request building, the
 * adapter's replace-or-append choice and the rollback after a failed page.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.ArticleListBean;
import com.hc9.qhhc.entities.NewsData;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class NewsActivity extends BaseActivity {
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo, mActionBarTitle, mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;
    private QHHCApplication qhcApplication;
    private SwipeRefreshBothPull mRefreshLayout;
    private ListView mListView;
    private InvestRecordAdapter mAdapter;
    /**
     * 1-based page to request next; after a response it is the page the list reflects. A pull-up
     * raises it before the request and updateInvestRecordData lowers it again if that page fails,
     * so getRequestParams and the adapter both read the same value.
     */
    private int pageNumber = 1;
    private RequestHandle mRequestHandler;
    /**
     * Set once page 1 has loaded. Until then a pull-up reloads page 1 instead of asking for page
     * 2, so a failed first load is never skipped over.
     */
    private boolean hasFirstRequestSuccess;
    private View progress_layout, progress_loading;
    private Button btn_progress_layout_ok;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title, tv_progress_layout_empty_message;
    /**
     * Message codes handled by mHandler. Each one clears the loading state and, only when the
     * adapter is empty, fills the full-screen placeholder.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    private ToastUtil toastUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doing_center);
        initView();
        initData();
        initListener();
        // initView must run first because initData and initListener use the views it looks up;
        // lazyLoadOnce then schedules the first request.
        lazyLoadOnce();
    }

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
        mTitle.setText("新闻资讯");

        mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swipe_container);
        // Pulls stay off until the first response or message handler enables them, so the user
        // cannot pull during the initial load.
        mRefreshLayout.setEnabled(false);
        mListView = (ListView) findViewById(R.id.listview_investment);

        progress_layout = findViewById(R.id.progress_layout);
        progress_loading = findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
        // The footer is hidden and added before setAdapter in initData, because on older platform
        // versions ListView accepts footers only when they are added before its adapter is set.
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        mListView.addFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initData() {
        mAdapter = new InvestRecordAdapter(this, null);
        mListView.setAdapter(mAdapter);
        // Removing the footer right after setAdapter keeps the footer-capable wrapper around the
        // adapter while no footer shows for the initial empty list.
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NewsActivity.this.finish();
            }
        });
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the placeholder for the spinner before checking connectivity; with no
                // network the handler puts the placeholder back straight away. The retry reuses
                // the current pageNumber, which a failed later page has already rolled back.
                mRefreshLayout.setEnabled(false);
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(NewsActivity.this)) {
                    execute();
                }else{
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intentd = new Intent(NewsActivity.this, GeneralWebViewActicity_Two.class);
                    // Each extra is added only when its text is non-empty, so the web view sees a
                    // missing extra rather than an empty string.
                    if (mAdapter.getItem(position).getTitle() != null && mAdapter.getItem(position).getTitle().length() > 0) {
                        intentd.putExtra("Announcement_title", mAdapter.getItem(position).getTitle());
                    }
                    if (mAdapter.getItem(position).getContext() != null && mAdapter.getItem(position).getContext().length() > 0) {
                        intentd.putExtra("Announcement_context", mAdapter.getItem(position).getContext());
                    }
                    startActivity(intentd);
            }
        });
        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Scrolls to the last row so the footer stays in view while the 1.5 second delayed
                // load waits.
                mListView.setSelection(mListView.getCount() - 1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(NewsActivity.this)) {
                            // The busy check comes before pageNumber changes. Without it, a pull
                            // during an in-flight request would still raise the page while execute
                            // ignored the call. For example, page 2 would be skipped once the
                            // running request finished, because the next pull would ask for page
                            // 3.
                            if (mRequestHandler == null || mRequestHandler.isFinished()) {
                                if (!hasFirstRequestSuccess) {
                                    pageNumber = 1;
                                    execute();
                                } else {
                                    pageNumber++;
                                    execute();
                                }
                            }
                        }else{
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                },1500);
            }



            @Override
            public void onPullDownRefresh() {
                // Posted without delay. Resetting to page 1 makes the adapter replace its list
                // rather than append to it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(NetWorkUtils.isNetWorkConnect(NewsActivity.this)) {
                            if (mRequestHandler == null || mRequestHandler.isFinished()) {
                                // Like pull-up, the page is reset only when no request is running,
                                // so a busy pull changes nothing.
                                pageNumber = 1;
                                execute();
                            }
                        }else{
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                });
            }
        });
    }

    protected void lazyLoadOnce() {
        // Shows the spinner instead of the placeholder for the first load, which waits 500 ms and
        // then checks connectivity.
        progress_layout.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isNetWorkConnect(NewsActivity.this)) {
                    execute();
                }else{
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        }, 500);
    }

    private void execute() {
        // At most one request at a time: while mRequestHandler is unfinished, further calls do
        // nothing, and the page they would have asked for is not requested.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.example/app/getArticleList", getRequestParams(), getResponseHandler());
        }
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        // The credentials come from the application object, which the login-expiry path below
        // blanks before opening the login screen.
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 41);
        params.put("pageNum", pageNumber);
        // The page size is fixed at 10; pageNum carries whatever pageNumber holds when the request
        // is built.
        params.put("numPerPage", 10);
        return params;
    }

    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<NewsData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, NewsData response) {
                if (response != null) {
                    // Only a successful page 1 marks the first load done; a later page never sets
                    // the flag.
                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;
                    }
                    updateInvestRecordData(response.getData().getArticleList(), true);
                } else {
                    // parseResponse returns null for any body it rejects, so this path clears the
                    // spinner and rolls back the page; the reason has already been posted as a
                    // message.
                    updateInvestRecordData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, NewsData errorResponse) {
                // Timeouts and refused connections both show the timeout message. Other failures
                // end the refresh without a text of their own.
                if (throwable instanceof InterruptedIOException) {//超时异常
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }else if(throwable instanceof HttpHostConnectException){//连接异常
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }else{
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
                }
                // Runs after the message is queued, so a failed later page lowers pageNumber and
                // the next pull-up asks for the same page again.
                updateInvestRecordData(null, false);
            }

            @Override
            protected NewsData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                NewsData investRecord = null;
                // Only a non-failure body is logged and parsed; for a failure the server error
                // message is posted and null is returned.
                if (!isFailure) {
                    LogUtils.log("新闻资讯===" + rawJsonData);
                    Gson gson = new Gson();
                    investRecord = gson.fromJson(rawJsonData, NewsData.class);
                    if (investRecord != null) {
                        // A body that parsed but reports failure or carries no data becomes a null
                        // result, so onSuccess takes the rollback path. Login expiry is checked
                        // first because it leaves the screen instead of showing a message.
                        if (!investRecord.isReturnSuccess() || !investRecord.hasData()) {
                            if (investRecord.isLoginExpired()) {
                                // Clears the login flag and credentials, broadcasts the
                                // authentication status, opens the login screen and finishes this
                                // activity, in that order, inside one posted task.
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(NewsActivity.this,"请重新登录！");
                                        qhcApplication.setLoginFlag(false);
                                        qhcApplication.setUserid("");
                                        qhcApplication.setTokenid("");
                                        Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        i.putExtra("login_authentication_status", 2);
                                        sendBroadcast(i);
                                        Intent intent = new Intent(NewsActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        NewsActivity.this.finish();

                                    }
                                });
                                // Nulling the result keeps onSuccess from rendering data after the
                                // activity has been told to finish.
                                investRecord = null;
                            } else {
                                // Copied to a final local so the posted task can read the message
                                // after investRecord is set to null below.
                                final NewsData record = investRecord;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When the server sent no msg, an empty message is
                                        // posted, so the loading state is still cleared.
                                        if (record.getMsg() != null) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = record.getMsg();
                                            mHandler.sendMessage(message);
                                        } else {
                                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
                                        }

                                    }
                                });
                                investRecord = null;
                            }
                        }
                    } else {
                        // Gson returned null for the body, so a fixed load-error text is posted
                        // and the null result flows on to onSuccess.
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
                return investRecord;
            }
        };
    }

    /**
     * Hides the spinner, then either gives the list to the adapter under the current pageNumber
     * or, on failure, rolls back the page. Only the success path sends the Close message; failures
     * rely on the message their caller already posted to reset the refresh view.
     */
    public void updateInvestRecordData(List<ArticleListBean> mData, boolean isSuccess) {
        progress_loading.setVisibility(View.GONE);
        if (mData != null && isSuccess) {
            // Page 1 replaces the adapter's list; any later page is appended. Example: pages 1 and
            // 2 with 10 articles each leave 20 rows, and a pull-down then brings the list back to
            // 10.
            mAdapter.updateData(pageNumber, mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        } else if (pageNumber > 1) {
            pageNumber--;
        }
        // Both paths enable pulls and show the footer, whether or not data arrived.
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
        cancleRequest(mRequestHandler, true);
        // Drops the delayed first load, the 1.5 second pull-up task and any queued messages, so
        // none of them run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Each case enables pulls, hides the spinner and resets the refresh view. The full-screen
     * placeholder appears only when the adapter holds no rows; otherwise the existing list stays
     * visible and only the toast reports the problem.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_DISMISS_REFRESH_Network_Timeout://连接服务器超时返回；
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(NewsActivity.this,"连接服务器超时，请重试");
                    // With rows already shown, a timeout only toasts; the placeholder with its
                    // retry button is used only for an empty list.
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else {
                        if (mAdapter.getCount() == 0) {
                            progress_layout.setVisibility(View.VISIBLE);
                            Glide.with(NewsActivity.this).load(R.drawable.no_network)
                                    .placeholder(R.drawable.no_network)
                                    .dontAnimate()
                                    .into(image_progress_layout_type);
                            tv_progress_layout_title.setText("啊哦，加载数据失败~");
                            tv_progress_layout_empty_message.setText("");
                            tv_progress_layout_empty_message.setVisibility(View.GONE);
                            btn_progress_layout_ok.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network://网络不可用；
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(NewsActivity.this,"当前网络不可用，请检查您的网络设置");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else {
                        if (mAdapter.getCount() == 0) {
                            progress_layout.setVisibility(View.VISIBLE);
                            Glide.with(NewsActivity.this).load(R.drawable.no_network)
                                    .placeholder(R.drawable.no_network)
                                    .dontAnimate()
                                    .into(image_progress_layout_type);
                            tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
                            // Unlike the timeout case, this case shows a second hint line under
                            // the title.
                            tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                            tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
                            btn_progress_layout_ok.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Close://数据加载完成；
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else {
                        if (mAdapter.getCount() == 0) {
                            progress_layout.setVisibility(View.VISIBLE);
                            Glide.with(NewsActivity.this).load(R.drawable.no_data)
                                    .placeholder(R.drawable.no_data)
                                    .dontAnimate()
                                    .into(image_progress_layout_type);
                            tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                            tv_progress_layout_empty_message.setVisibility(View.GONE);
                            tv_progress_layout_empty_message.setText("");
                            // An empty but successful load hides the retry button, since there was
                            // nothing to retry.
                            btn_progress_layout_ok.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage://服务器返回提示信息；
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    // Null when the message was sent empty, as from onFailure or a server reply
                    // with no msg; TextUtils.isEmpty treats null as empty, so no toast shows.
                    final String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        toastUtil.showShortToast(NewsActivity.this,message);
                    }
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else {
                        if (mAdapter.getCount() == 0) {
                            progress_layout.setVisibility(View.VISIBLE);
                            Glide.with(NewsActivity.this).load(R.drawable.no_data)
                                    .placeholder(R.drawable.no_data)
                                    .dontAnimate()
                                    .into(image_progress_layout_type);
                            // Without a message the title keeps whatever text it last had, so the
                            // placeholder can show an older title.
                            if (!TextUtils.isEmpty(message)) {
                                tv_progress_layout_title.setText(message);
                            }
                            tv_progress_layout_empty_message.setVisibility(View.GONE);
                            tv_progress_layout_empty_message.setText("");
                            btn_progress_layout_ok.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };
    public void open_RefreshLayout() {
        // Posting to the refresh layout runs setRefreshing from the view's message queue rather
        // than directly in the caller.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Holds a row's three views so a recycled row does not look them up again; it is stored as the
     * row view's tag.
     */
    public static class ViewHolder {
        public TextView tv_news_name;
        public TextView tv_news_month;
        public ImageView imageview_news_icon;
    }

    /**
     * Holds the articles as one list that is replaced on page 1 and extended on later pages; it
     * stays null until the first update, and getCount then reports 0.
     */
    private static class InvestRecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ArticleListBean> mData;
        private Context mContext;

        /**
         * A null context leaves the inflater and context unset; this activity always passes
         * itself. A null list leaves mData null until updateData runs.
         */
        public InvestRecordAdapter(Context context, List<ArticleListBean> data) {
            if (context != null) {
                mContext = context;
                inflater = LayoutInflater.from(context);
            }
            if (data != null) {
                mData = data;
            }
        }

        /**
         * Ignores a null list. On page 1 the caller's list itself becomes the backing list, so
         * later pages are appended to that same object; the empty list made when mData is null is
         * used only if the first update is a later page.
         */
        public void updateData(int pageNumber, List<ArticleListBean> data) {
            if (data != null) {
                if (this.mData == null) {
                    this.mData = new ArrayList<ArticleListBean>();
                }
                if (pageNumber == 1) {
                    this.mData = data;
                } else {
                    this.mData.addAll(data);
                }
                notifyDataSetChanged();
            }

        }

        @Override
        public long getItemId(int position) {
            // Ids come from the item's hashCode, not its position, so they follow the item's own
            // hashing rules.
            return this.mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which the handler's placeholder checks rely on before
            // the first page arrives.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public ArticleListBean getItem(int position) {
            return mData != null ? mData.get(position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call, but it is replaced by the tagged one when a
            // row is recycled.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(R.layout.item_news, parent, false);
                holder.tv_news_name = (TextView) convertView.findViewById(R.id.tv_news_name);
                holder.tv_news_month = (TextView) convertView.findViewById(R.id.tv_news_month);
                holder.imageview_news_icon = (ImageView) convertView.findViewById(R.id.imageview_news_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ArticleListBean data = getItem(position);
            if (data != null) {
                // Empty or missing texts are written as an empty string rather than skipped, so a
                // recycled row never keeps the previous article's title or date.
                if (!TextUtils.isEmpty(data.getTitle())) {
                    holder.tv_news_name.setText(data.getTitle() + "");
                } else {
                    holder.tv_news_name.setText("");
                }
                if (!TextUtils.isEmpty(data.getCreateTime())) {
                    holder.tv_news_month.setText(data.getCreateTime() + "");
                } else {
                    holder.tv_news_month.setText("");
                }
                // Caches the image on disk and in memory; the news icon shows while loading and
                // also when the image fails to load.
                Glide.with(mContext).load(data.getTitleImage()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(R.drawable.news_icon).error(R.drawable.news_icon).into(holder.imageview_news_icon);
            }
            return convertView;
        }
    }

}
