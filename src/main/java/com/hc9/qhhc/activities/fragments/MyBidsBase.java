/*
 * Shows one user's fund-flow records as a paged list, filtered by the type passed in the fragment
 * arguments, with pull-down, pull-up and retry reloading. A load starts in lazyLoadOnce, the retry
 * button or a pull gesture, then runs through execute and internalExecute, which post the current
 * page and type to the server. The response handler parses the JSON, either hands the rows to
 * updateMyBidsData or posts a UI message, and mHandler then switches between the list, a spinner
 * and an empty or error layout. pageNumber, hasFirstRequestSuccess and mRequestHandler are shared
 * by all these paths, so one request runs at a time and a failed page is rolled back.
 */
package com.hc9.qhhc.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.MyBidsData;
import com.hc9.qhhc.entities.MyBidsItem;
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
 * ALL, Income and Expenditure are the three type values that the row adapter's switch renders; the
 * same value is sent to the server unchanged.
 */
public class MyBidsBase extends BaseFragment {

    public static final String TYPE_KEY ="type";
    /**
     * Defaults to Income when the fragment has no arguments; if arguments exist but lack TYPE_KEY,
     * Bundle.getInt returns 0, so the list becomes ALL.
     */
    private int type = 1;
    public static final int ALL = 0;
    public static final int Income = 1;
    public static final int Expenditure = 2;
    private MyBidsBaseAdapter mAdapter;
    private ListView mListView;
    private LinearLayout header;
    private SwipeRefreshBothPull mRefreshLayout;
    private View mView;
    private View progress_layout;
    private View progress_loading;
    private ToastUtil toastUtil;
    private QHHCApplication qhcApplication;
    private RequestHandle mRequestHandler;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;

    /**
     * One-based page index sent as pageNum: reset to 1 on pull-down, raised on pull-up, and
     * stepped back by one when a later page fails so the next pull-up asks for the same page
     * again.
     */
    private int pageNumber = 1;
    private List<Integer> list_earlyRepayIds = new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
            type = getArguments().getInt(TYPE_KEY);
    }

    @Override
    public View getContentView() {
        // Null until onCreateView has inflated the layout.
        return mView !=null ? mView : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is created again the same tree
        // is returned and setup does not run twice. The order matters: initView finds mListView
        // before the header, footer and adapter are attached to it.
        if(mView==null){
            mView = inflater.inflate(R.layout.fragment_my_bids_parent, container, false);
            qhcApplication = (QHHCApplication) getActivity().getApplication();
            initView(mView);
            initHeaderView(LayoutInflater.from(getActivity()));
            initData();
            initListener();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public View getScrollableView() {
        return null;
    }




    private void initView(View v) {
        mListView = (ListView) v.findViewById(R.id.ptr_my_bids);
        mListView.setVisibility(View.VISIBLE);
        progress_layout = v.findViewById(R.id.progress_layout_my_bids);
        progress_loading = v.findViewById(R.id.progress_loading_my_bids);
        image_progress_layout_type = (ImageView) mView.findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) mView.findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) mView.findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) mView.findViewById(R.id.btn_progress_layout_ok);
        toastUtil = new ToastUtil(getActivity());
        mRefreshLayout = (SwipeRefreshBothPull) v.findViewById(R.id.SwipeRefreshLayout_MyBidsBase);
        // Refresh gestures stay off until the first load ends; updateMyBidsData and every mHandler
        // case turn them back on.
        mRefreshLayout.setEnabled(false);

    }
    private void initHeaderView(LayoutInflater inflater) {
        header = (LinearLayout) inflater.inflate(R.layout.header_transaction_record, mListView,
                false);
        mListView.addHeaderView(header);
    }

    private void initData() {
        // Points the shared HTTP client at the application-wide cookie store, so these requests
        // use the same cookies as the rest of the app.
        getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance(((QHHCApplication)getActivity().getApplicationContext())));
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        // Adding the footer before setAdapter makes the ListView wrap the adapter for header and
        // footer support, so the footer can be shown later; it is removed again right after the
        // adapter is set.
        mListView.addFooterView(mRefreshLayout.mListViewFooter);
        // Starts with no data, so getCount is 0 until the first page arrives.
        mAdapter = new MyBidsBaseAdapter(getActivity(),null);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The retry button hides the empty or error layout, shows the spinner and checks the
        // network again after 500 ms; pageNumber is left as it is, so the retry asks for the page
        // that failed.
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshLayout.setEnabled(false);
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                            execute();
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                }, 500);
            }
        });
        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Shows the loading footer and scrolls to the last row so the user can see it
                // while the next page loads.
                mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
                mListView.setSelection(mListView.getCount() - 1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pull-up is ignored while a request is still running; the delayed check
                        // is made 1500 ms after the gesture.
                        if (mRequestHandler == null || mRequestHandler.isFinished()) {
                            // If page 1 has never loaded, the pull-up fetches page 1 again rather
                            // than page 2. Example: the first load times out, pageNumber stays 1,
                            // and the pull-up asks for page 1.
                            if (!hasFirstRequestSuccess) {
                                pageNumber = 1;
                                execute();
                            } else {
                                // Example: pageNumber 2 becomes 3; if page 3 fails,
                                // updateMyBidsData or execute moves it back to 2.
                                pageNumber++;
                                execute();
                            }
                        }
                    }
                }, 1500);
            }

            @Override
            public void onPullDownRefresh() {
                // Pull-down always reloads page 1, and the adapter then replaces its rows instead
                // of appending.
                if (mRequestHandler == null || mRequestHandler.isFinished()) {
                    pageNumber = 1;
                    execute();
                }
            }
        });
    }
    @Override
    protected void lazyLoadOnce() {
        // The first visible load shows the spinner and starts the request after 1000 ms; the
        // network check happens inside execute.
        progress_layout.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, 1000);
    }

    @Override
    public void setTvTitleBackgroundColor(int colorResid) {

    }

    /**
     * These four codes are the message types mHandler handles; each one settles the spinner, the
     * refresh control and the empty or error layout.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

    /**
     * When offline, the page is stepped back to undo a pull-up increment. Example: pageNumber 3
     * becomes 2 and the no-network layout or toast is shown. Page 1 is never lowered.
     */
    private void execute() {
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            internalExecute();
        } else {
            if (pageNumber > 1) {
                pageNumber--;
            }
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    /**
     * The body is forced to multipart. It carries the session user and token from the application
     * object, the list type, the current page and a fixed page size of 10.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", type);
        LogUtils.log("交易记录type====="+type);
        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);
        return params;
    }

    private void internalExecute() {
        // Guard against overlapping requests: a call made while one is in flight is dropped
        // without a message, and the running request keeps the page it was started with.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.lender.example/app/fundFlowHuiFu", getRequestParams(),
                    getResponseHandler());
        }
    }
    /**
     * A new handler is created for each request; its callbacks read pageNumber when they run, not
     * when the request was sent.
     */
    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<MyBidsData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  MyBidsData response) {
                // parseResponse returns null for every invalid or failed reply and has already
                // posted its own UI message, so the null branch here only rolls the page back.
                if (response != null) {
                    if (pageNumber == 1) {
                        // Set only when page 1 loads, which is what makes a pull-up fetch page 2
                        // rather than page 1.
                        hasFirstRequestSuccess = true;
                    }
                    updateMyBidsData(response.getData().getFundFlow(), true);
                } else {
                    updateMyBidsData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, MyBidsData errorResponse) {
                // Read timeouts (SocketTimeoutException is an InterruptedIOException) and refused
                // connections both show the timeout layout.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (rawJsonData == null || !(throwable instanceof HttpResponseException)) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DISMISS_REFRESH_Mssage, "数据加载出错,请重试"));
                }
                // Runs for every failure so the page is rolled back and refresh is turned on
                // again.
                updateMyBidsData(null, false);
            }

            // Returns the parsed data only when the JSON parses, reports success and has data.
            // Every other case posts its UI work with postRunnable and returns null, which sends
            // onSuccess into its null branch.
            @Override
            protected MyBidsData parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                MyBidsData data = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    LogUtils.log("交易记录===="+rawJsonData);
                    data = gson.fromJson(rawJsonData, MyBidsData.class);
                    if (data == null) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
                            }
                        });
                    } else if (!data.isReturnSuccess() || !data.hasData()) {
                        // An expired login clears the login flag, broadcasts authentication status
                        // 2, opens LoginActivity and finishes the host activity. The broadcast and
                        // the start come before finish because both go through getActivity.
                        if (data.isLoginExpired()) {
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    toastUtil.showShortToast(getActivity(), "请重新登录！");

                                    qhcApplication.setLoginFlag(false);
                                    Intent i = new Intent(
                                            "com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                    i.putExtra("login_authentication_status", 2);
                                    getActivity().sendBroadcast(i);// 发送全局广播

                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                        } else {
                            // Final copy so the posted Runnable can read the reply.
                            final MyBidsData myBidsData = data;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a non-empty server message is forwarded. A failed or
                                    // empty reply without text posts the Close message instead.
                                    if (myBidsData.getMsg() != null
                                            && myBidsData.getMsg().length() > 0) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = myBidsData.getMsg();
                                        mHandler.sendMessage(message);
                                    } else {
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                    }
                                }
                            });
                        }
                        // Discards the parsed reply, so a reply that is unsuccessful or empty
                        // never reaches the list.
                        data = null;
                    }
                } else {
                    // A failed response shows a server-error toast and settles the layout through
                    // the Close message.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            toastUtil.showShortToast(getActivity(), "服务器出错,请重试");
                        }
                    });
                    data = null;
                }
                return data;
            }
        };

    }


    /**
     * On success the adapter gets the rows for the current page (page 1 replaces, later pages
     * append), and Close then picks the list or the empty layout. On failure only the page is
     * rolled back, because the error message has already been sent by onFailure or parseResponse.
     * Example: page 1 fails and stays 1; page 4 fails and becomes 3.
     */
    public void updateMyBidsData(List<MyBidsItem> mData, boolean isSuccess) {
        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
        progress_loading.setVisibility(View.GONE);
        if (mData != null && isSuccess) {
            mAdapter.updateData(pageNumber, mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        } else if (pageNumber > 1) {
            pageNumber--;
        }
        // Refresh is turned back on whatever the outcome, so the user can always pull again.
        mRefreshLayout.setEnabled(true);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment, and
     * all view changes from responses go through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case hides the spinner, turns refresh on and resets the refresh control. If
            // rows already exist the list stays and any error is shown only as a toast; with no
            // rows the empty layout is filled for that case.
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Close:
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setEnabled(true);
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(getActivity())
                                .load(R.drawable.no_data)
                                .placeholder(R.drawable.no_data)
                                .dontAnimate()
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                        // No retry button for an empty result; the user can pull down instead.
                        btn_progress_layout_ok.setVisibility(View.GONE);
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setEnabled(true);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(getActivity())
                                .load(R.drawable.no_network)
                                .placeholder(R.drawable.no_network)
                                .dontAnimate()
                                .into(image_progress_layout_type);
                        // A no-network state with no rows shows a hint line and the retry button.
                        tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setEnabled(true);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(getActivity())
                                .load(R.drawable.no_network)
                                .placeholder(R.drawable.no_network)
                                .dontAnimate()
                                .into(image_progress_layout_type);
                        // A timeout with no rows shows the retry button but no hint line.
                        tv_progress_layout_title.setText("啊哦，加载数据失败了哦~");
                        tv_progress_layout_empty_message.setText("");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    progress_loading.setVisibility(View.GONE);
                    // Every sender of this message puts a non-empty String in obj.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(getActivity(), messge);
                    mRefreshLayout.setEnabled(true);
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(getActivity())
                                .load(R.drawable.no_data)
                                .placeholder(R.drawable.no_data)
                                .dontAnimate()
                                .into(image_progress_layout_type);
                        // The server or error text becomes the empty-state title, after a fixed
                        // prefix.
                        tv_progress_layout_title.setText("啊哦，"+messge);
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                        btn_progress_layout_ok.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Once true it is never reset, so later pull-ups always move to the next page.
     */
    private boolean hasFirstRequestSuccess;

    @Override
    public void onDestroy() {
        // Cancels the running request and drops pending delayed loads and messages, so none of
        // them touch the views after the fragment is destroyed.
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Holds the rows for the current type. Its data list is replaced on page 1 and extended on
     * later pages.
     */
    private class MyBidsBaseAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        List<MyBidsItem> mData;

        /**
         * A null list leaves mData null, and getCount then reports 0.
         */
        public MyBidsBaseAdapter(Context context, List<MyBidsItem> mData) {
            if(context !=null){
                this.mContext = context;
                inflater = LayoutInflater.from(context);}
            if(mData !=null){
                this.mData = mData;}
        }

        /**
         * 更新新数据
         *
         * @param pageNumber
         * @param newData
         */
        public void updateData(int pageNumber, List<MyBidsItem> newData) {
            // A null page is ignored, so the rows shown and the count stay as they were.
            if (newData != null) {
                if (this.mData == null) {
                    // Ensures addAll has a list to extend if a later page arrives before any page
                    // 1.
                    this.mData = new ArrayList<MyBidsItem>();
                }
                if (pageNumber == 1) {
                    // The page-1 list object is kept as is, and later pages are appended into that
                    // same list.
                    this.mData = newData;
                } else {
                    this.mData.addAll(newData);
                }
                // Goes through the fragment's mAdapter field, which holds this same adapter once
                // initData has run.
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public MyBidsItem getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mData.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is built on every call, but when a row is recycled it is replaced by the
            // one stored in the view's tag.
            ViewHolder vh = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_transaction_record, parent, false);
                vh.tv_transaction_name = (TextView) convertView.findViewById(R.id.tv_transaction_name);
                vh.tv_transaction_money = (TextView) convertView.findViewById(R.id.tv_transaction_money);
                vh.tv_transaction_balance = (TextView) convertView.findViewById(R.id.tv_transaction_balance);
                vh.tv_transaction_time = (TextView) convertView.findViewById(R.id.tv_transaction_time);
                vh.tv_transaction_status = (TextView) convertView.findViewById(R.id.tv_transaction_status);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final MyBidsItem item = getItem(position);
            // The fragment's type picks the branch. All three fill the same fields and hide the
            // status view; they differ only in the order of the statements.
            switch (type){
                case ALL:
                    vh.tv_transaction_name.setText(item.getFundType()+"");
                    vh.tv_transaction_money.setText(item.getFundTotal()+"");

                    // An amount containing "-" gets one text color and one containing "+" another;
                    // "-" is tested first, so "-5" takes the first color. An amount with neither
                    // sign keeps the color the view already had.
                    if (!TextUtils.isEmpty(item.getFundTotal())&&item.getFundTotal().contains("-")){
                        vh.tv_transaction_money.setTextColor(Color.parseColor("#30cf38"));
                    }else if (!TextUtils.isEmpty(item.getFundTotal())&&item.getFundTotal().contains("+")){
                        vh.tv_transaction_money.setTextColor(Color.parseColor("#ff8817"));
                    }

                    vh.tv_transaction_balance.setText(item.getBalanceFund()+"");
                    vh.tv_transaction_time.setText(item.getCreateTime()+"");
                    vh.tv_transaction_status.setVisibility(View.GONE);
                    break;

                case Income:
                    vh.tv_transaction_name.setText(item.getFundType()+"");
                    vh.tv_transaction_money.setText(item.getFundTotal()+"");
                    vh.tv_transaction_balance.setText(item.getBalanceFund()+"");
                    vh.tv_transaction_time.setText(item.getCreateTime()+"");
                    vh.tv_transaction_status.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(item.getFundTotal())&&item.getFundTotal().contains("-")){
                        vh.tv_transaction_money.setTextColor(Color.parseColor("#30cf38"));
                    }else if (!TextUtils.isEmpty(item.getFundTotal())&&item.getFundTotal().contains("+")){
                        vh.tv_transaction_money.setTextColor(Color.parseColor("#ff8817"));
                    }
                    break;

                case Expenditure:
                    vh.tv_transaction_name.setText(item.getFundType()+"");
                    vh.tv_transaction_money.setText(item.getFundTotal()+"");
                    vh.tv_transaction_balance.setText(item.getBalanceFund()+"");
                    vh.tv_transaction_time.setText(item.getCreateTime()+"");
                    vh.tv_transaction_status.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(item.getFundTotal())&&item.getFundTotal().contains("-")){
                        vh.tv_transaction_money.setTextColor(Color.parseColor("#30cf38"));
                    }else if (!TextUtils.isEmpty(item.getFundTotal())&&item.getFundTotal().contains("+")){
                        vh.tv_transaction_money.setTextColor(Color.parseColor("#ff8817"));
                    }
                    break;
            }

            return convertView;
        }
    }
    /**
     * Holds a row's text views and is stored as the row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView tv_transaction_name;
        public TextView tv_transaction_money;
        public TextView tv_transaction_balance;
        public TextView tv_transaction_time;
        public TextView tv_transaction_status;
    }

    /**
     * Fragment被选中时调用
     */
    @Override
    public void fragmentSelected(int position) {
        // Stops any refresh indicator when this page is selected and logs the selected position.
        mRefreshLayout.setRefreshing(false);
        Log.i("TAGG", "我的投资第"+position+"个fragment里同的方法=="+position);
    }
}
