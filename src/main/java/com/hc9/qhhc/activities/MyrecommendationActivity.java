/*
 * Shows the signed-in user's recommendation list in a pull-to-refresh ListView, loading ten rows
 * per page, with a header that holds a registration count and a formatted commission total. A
 * pull-down, or the first load, requests page 1. A pull-up requests the next page, but only once
 * page 1 has loaded successfully. Each request goes out through execute(), which allows only one
 * request at a time. parseResponse turns the JSON into MyRecommendationData and hands errors to
 * mHandler. mHandler resets the refresh indicator and shows the empty-state overlay when the
 * adapter has no rows. The fields pageNumber, hasFirstRequestSuccess and mRequestHandler carry the
 * paging state between these callbacks.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.MyRecommendationData;
import com.hc9.qhhc.entities.Myrecommendation;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 产品推荐佣金
 */
public class MyrecommendationActivity extends BaseActivity{
	
    /**
     * Its footer view is also attached to the list as the list footer, so this layout and
     * mListView share that view.
     */
    private SwipeRefreshBothPull mRefreshLayout;
    private ListView mListView;
    private InvestRecordAdapter mAdapter;
    /**
     * Handle of the latest request. A null or finished handle means a new request may start, and
     * both execute and the pull callbacks test this so that only one request is in flight.
     */
    private RequestHandle mRequestHandler;
    /**
     * 1-based page number sent as pageNum. It is reset to 1 on pull-down, incremented on pull-up,
     * and stepped back by updateInvestRecordData when a later page fails.
     */
    private int pageNumber = 1;
    /**
     * Empty-state overlay. It is shown only when the adapter holds no rows.
     */
    private View progress_layout;
    private TextView tv_progress_layout_empty_message;
    
    private ToastUtil toastUtil;
    private RelativeLayout header;
    private TextView tv_header_number_people;
    private TextView tv_header_myrecommend_money;
    
    /*第一页请求成功之前，上拉刷新仍请求第一页；成功之后，上拉加载下一页*/
    private boolean hasFirstRequestSuccess;
    
    
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    
    private ImageView mLogo;
    private TextView mTitle;
    
    /**
     * Static so that the static InvestRecordAdapter can read the current user id. It is assigned
     * in onCreate before any row is drawn.
     */
    private static QHHCApplication qhcApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrecommendation);
        
        qhcApplication = (QHHCApplication)getApplication();
        toastUtil = new ToastUtil(this);
        // Order matters here. initView must find mListView before initHeaderView inflates the
        // header against it, and the header is added before initData sets the adapter.
        initView();
        initHeaderView(LayoutInflater.from(this));
        initData();
        initListener();
        // Runs last because it needs mRefreshLayout and mHandler, which are ready by this point.
        lazyLoadOnce();
    }

    private void initView() {
    	mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
    	mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
    	mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
    	mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
    	mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
    	// Inflating with the frame as parent but without attaching gives the views their layout
    	// params; they are added to the frames explicitly below.
    	mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
    	mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
    	mActionBarLogo.addView(mLogo);
    	mActionBarTitle.addView(mTitle);    	
    	mLogo.setImageResource(R.drawable.back);
    	mTitle.setText("我的推荐");
    	
    	
        mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swipe_myrecommendation);
        mListView = (ListView)findViewById(R.id.listview_myrecommendation);
        progress_layout =  findViewById(R.id.progress_layout);
        tv_progress_layout_empty_message = (TextView)findViewById(R.id.tv_progress_layout_empty_message);
        
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        // The footer is added here and removed again in initData right after setAdapter, so the
        // list starts without a footer. updateInvestRecordData later only changes its visibility.
        mListView.addFooterView(mRefreshLayout.mListViewFooter);
    }
    
    private void initHeaderView(LayoutInflater inflater){
        header = (RelativeLayout)inflater.inflate(R.layout.header_myrecommendation, mListView, false);
        tv_header_number_people = (TextView)header.findViewById(R.id.tv_header_number_people_one);
        tv_header_myrecommend_money = (TextView)header.findViewById(R.id.tv_header_myrecommend_money_one);
    	
    	// The header becomes list position 0, which shifts every adapter position by one in the
    	// item click handler.
    	addHeaderView(mListView);
    }
    
    private void addHeaderView(ListView mListView){
    	mListView.addHeaderView(header);
    }
    
    private void initData() {
        // The adapter starts with null data, so getCount returns 0 until the first page arrives.
        mAdapter = new InvestRecordAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }
    
    private void initListener() {
    	mActionBarLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        /**
         * Listview下拉、上拉刷新监听
         */
        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Scrolls to the last row so the loading footer stays in view while the next page
                // loads.
                mListView.setSelection(mListView.getCount() - 1);
                // The network check and the request run 1500 ms after the gesture, on the
                // main-thread handler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(MyrecommendationActivity.this)) {
                            // If a request is still running, this pull does nothing further here;
                            // that request's own callbacks reset the indicator.
                            if (mRequestHandler == null || mRequestHandler.isFinished()) {
                                // Until page 1 has succeeded, a pull-up reloads page 1 instead of
                                // jumping to page 2. For example, after a failed first load
                                // pageNumber stays 1.
                                if (!hasFirstRequestSuccess) {
                                    pageNumber = 1;
                                    execute();
                                }
                                else {
                                    // Example: with pages 1 and 2 loaded, pageNumber goes from 2
                                    // to 3. If that request fails, updateInvestRecordData brings
                                    // it back to 2.
                                    pageNumber++;
                                    execute();
                                }
                            }
                        }
                        else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                }, 1500);
            }

            @Override
            public void onPullDownRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(MyrecommendationActivity.this)) {
                            if (mRequestHandler == null || mRequestHandler.isFinished()) {
                                // A pull-down always restarts at page 1, and the adapter then
                                // replaces all its rows instead of appending.
                                pageNumber = 1;
                                execute();
                            }
                        }
                        else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                }, 1500);
            }
        });
        
        /**
         * Listview条目点击事件监听处理
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
            	//第0项是头部视图，点击条目位置大于0时才处理
            	if(position > 0){
                    Myrecommendation myrecommendation = (Myrecommendation) mAdapter.getItem(position-1);
                	Intent intent = new Intent(MyrecommendationActivity.this, CommissionDetailActivity.class);
        			Bundle bundle = new Bundle();
                    bundle.putSerializable("my_recommendation", myrecommendation);
                    intent.putExtras(bundle);
        			startActivity(intent);
            	}

            }
        });
    }

    /**
     * Shows the spinner at once and requests after 500 ms. Unlike the pull handlers it does not
     * test mRequestHandler itself, but execute does.
     */
    protected void lazyLoadOnce() {
        open_RefreshLayout();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isNetWorkConnect(MyrecommendationActivity.this)) {
                    execute();
                }
                else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        }, 500);
    }
       
    /**
     * Builds multipart form parameters: the user id and token stored in the application, a fixed
     * type of 1, the current page and a page size of 10.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);

        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);
        
        Log.i("TAGG", "qhcApplication.getUserid()=="+qhcApplication.getUserid());
        return params;
    }
    
    /**
     * Starts a request only when none is running. The returned handle is kept for later checks and
     * for cancellation in onDestroy.
     */
    private void execute() {
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.platform.example/sdkuserinfo/queryRecommendList", getRequestParams(),
                    getResponseHandler());
        }
    }
    
    private ResponseHandlerInterface getResponseHandler() {
        // The object parseResponse returns is what onSuccess receives as response. Every error
        // path in parseResponse returns null, so onSuccess then takes its null branch.
        return new BaseJsonHttpResponseHandler<MyRecommendationData>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyRecommendationData response) {
                if (response != null) {
                    // Only a successful page 1 sets this flag, which turns later pull-ups into
                    // next-page loads.
                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;
                    }
                    updateInvestRecordData(((MyRecommendationData)response.getData()).getRecommendList(), true);
                    tv_header_number_people.setText(""+response.getData().getRegistNum());
                    // The header total uses grouping, so 1234.5 becomes "1,234.50".
                    DecimalFormat decimalFormat=new DecimalFormat("#,##0.00");//格式化设置
                    tv_header_myrecommend_money.setText(""+decimalFormat.format(response.getData().getCommission()));
                }
                else {
                    // A null response rolls pageNumber back when it is above 1. The user-visible
                    // message was already posted from parseResponse.
                    updateInvestRecordData(null, false);
                }
            }

            @Override
            protected MyRecommendationData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // On an HTTP failure it shows a toast and returns null. onFailure then resets the
                // indicator and the page.
                if (isFailure) {/*服务器故障*/
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                        	toastUtil.showShortToast(MyrecommendationActivity.this,"服务器出错,请重试");
                        }
                    });
                    return null;
                }
                Gson gson = new Gson();
                MyRecommendationData investRecord = gson.fromJson(rawJsonData, MyRecommendationData.class);
                if (investRecord != null) {
                    // Only a response that reports success and carries data is returned. Every
                    // other path ends by returning null.
                    if (investRecord.isReturnSuccess() && investRecord.hasData()) {
                        return investRecord;
                    }
                    // An expired login clears the stored login state, broadcasts status 2, opens
                    // LoginActivity and finishes this screen.
                    if (investRecord.isLoginExpired()) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                            	toastUtil.showShortToast(MyrecommendationActivity.this,"请重新登录！");
                            	qhcApplication.setLoginFlag(false);
                				qhcApplication.setUserid("");
                				qhcApplication.setTokenid("");
                				Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                				i.putExtra("login_authentication_status", 2);
                				sendBroadcast(i);

                				Intent intent = new Intent(MyrecommendationActivity.this, LoginActivity.class);
                				startActivity(intent);
                				finish();
                            }
                        });
                    }
                    else {
                        // Other server errors are forwarded to mHandler, with the server message
                        // when one exists.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // With a null message only the refresh indicator is reset.
                                if (investRecord.getMsg() != null) {
                                    Message message = mHandler.obtainMessage();
                                    message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                    message.obj = investRecord.getMsg();
                                    mHandler.sendMessage(message);
                                }
                                else {
                                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                }
                            }
                        });
                    }
                }
                else {
                    // Gson yields null for input such as an empty body. This shows an error toast
                    // and resets the indicator.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                        	toastUtil.showShortToast(MyrecommendationActivity.this,"数据加载出错,请重试");
                        	mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                        }
                    });
                }
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                    MyRecommendationData errorResponse) {
                // All three branches send the same message; they differ only in the cause they
                // label.
                if (throwable instanceof InterruptedIOException) {/*请求超时,最弱网络*/
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                else if (throwable instanceof HttpHostConnectException) {/*网络连接超时*/
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                else {/*未知错误*/
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                // Runs after the message is queued and rolls back pageNumber for a failed later
                // page. The handler then decides on the overlay from the adapter count.
                updateInvestRecordData(null, false);
            }
        };
    }
    
    /**
     * On success with a list, it passes the page to the adapter and closes the indicator. On
     * failure it only steps back pageNumber when above 1. A null list with isSuccess true changes
     * neither. The footer is made visible in every case.
     */
    public void updateInvestRecordData(List<Myrecommendation> mData, boolean isSuccess) {
        if (mData != null && isSuccess) {
            mAdapter.updateData(pageNumber, mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
        else if (!isSuccess && pageNumber > 1) {
            pageNumber--;
        }
        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
    }
    
    /**
     * Message codes for mHandler. Each resets the refresh indicator and shows the empty-state
     * overlay only when the adapter has no rows.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity.
     * Delayed runnables and messages therefore touch views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                mRefreshLayout.refreshReset();
                toastUtil.showShortToast(MyrecommendationActivity.this,"网络连接超时，请重试");
                // When rows already exist, the user sees only the toast, and earlier data stays on
                // screen.
                if (mAdapter.getCount() > 0) {
                    progress_layout.setVisibility(View.GONE);
                }
                else if(mAdapter.getCount() == 0){
                    progress_layout.setVisibility(View.VISIBLE);
                    tv_progress_layout_empty_message.setText("网络连接超时，请重试");
                }
                break;

            case MESSAGE_DISMISS_REFRESH_NO_Network:
                mRefreshLayout.refreshReset();
                toastUtil.showShortToast(MyrecommendationActivity.this,"当前网络不可用，请检查您的网络设置");
                if (mAdapter.getCount() > 0) {
                    progress_layout.setVisibility(View.GONE);
                }
                else if(mAdapter.getCount() == 0){
                    progress_layout.setVisibility(View.VISIBLE);
                    tv_progress_layout_empty_message.setText("当前网络不可用，请连接网络后重试");
                }
                break;

            case MESSAGE_DISMISS_REFRESH_Close:
                mRefreshLayout.refreshReset();
                if (mAdapter.getCount() > 0) {
                    progress_layout.setVisibility(View.GONE);
                }
                else if(mAdapter.getCount() == 0){
                    progress_layout.setVisibility(View.VISIBLE);
                    tv_progress_layout_empty_message.setText("加载失败，请刷新重试");
                }
                break;

            // msg.obj carries the server's message string. It is used both in the toast and, with
            // a prefix, in the empty-state text.
            case MESSAGE_DISMISS_REFRESH_Mssage:
                String messge = (String) msg.obj;
                toastUtil.showShortToast(MyrecommendationActivity.this,messge);
                mRefreshLayout.refreshReset();
                if (mAdapter.getCount() > 0) {
                    progress_layout.setVisibility(View.GONE);
                }
                else if(mAdapter.getCount() == 0){
                    progress_layout.setVisibility(View.VISIBLE);
                    tv_progress_layout_empty_message.setText("客官，" + messge);
                }
                break;
            }
        }
    };
    
    /**
     * Holds the loaded rows. A page of 1 replaces the list and any later page is appended, so rows
     * accumulate across pull-ups until the next pull-down.
     */
    private static class InvestRecordAdapter extends BaseAdapter {
		private List<Myrecommendation> mData;
        private Context mContext;
        private LayoutInflater inflater;
        

        public InvestRecordAdapter(Context mContext, List<Myrecommendation> mData) {
            if (mContext != null) {
                this.mContext = mContext;
                inflater = LayoutInflater.from(mContext);
            }
            if (mData != null) {
                this.mData = mData;
            }
        }

        /**
         * Example: page 1 with 10 items makes those 10 the whole list, then page 2 with 4 items
         * gives 14 rows. Page 1 keeps the caller's list object itself, and later addAll calls grow
         * that same list.
         */
        public void updateData(int pageNumber, List<Myrecommendation> mData) {
            if (mData != null) {
                if (this.mData == null) {
                    this.mData = new ArrayList<Myrecommendation>();
                }
                if (pageNumber == 1) {/*第一页（如下拉刷新）时替换全部数据*/
                    this.mData = mData;
                }
                else {/*正常情况，onPullUpRefresh*/
                    this.mData.addAll(mData);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            // The id is the element's hashCode rather than its position.
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            // Null-safe, so the count is 0 before the first successful load. The handler's
            // empty-state checks rely on that.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Myrecommendation getItem(int position) {
            return mData.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. The ViewHolder tag avoids
            // repeated findViewById on reuse.
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(R.layout.item_my_recommendation, parent, false);
                holder = new ViewHolder();

                holder.tv_myrecommendation_name = (TextView) convertView
                        .findViewById(R.id.tv_myrecommendation_name);
                holder.tv_myrecommendation_money = (TextView) convertView
                        .findViewById(R.id.tv_myrecommendation_money);
                holder.tv_myrecommendation_time = (TextView) convertView
                        .findViewById(R.id.tv_myrecommendation_time);
                holder.tv_myrecommendation_details = (TextView) convertView
                        .findViewById(R.id.tv_myrecommendation_details);
                
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            Myrecommendation data = getItem(position);
            if (data != null) {
            	holder.tv_myrecommendation_name.setText(data.getName());
            	// Compares user ids as strings, so the current user's own row gets a different
            	// name colour. The else branch resets the colour on recycled views.
            	if(String.valueOf(data.getUserId()).equals(qhcApplication.getUserid())){
            		holder.tv_myrecommendation_name.setTextColor(Color.parseColor("#f12324"));
            	}else {
            		holder.tv_myrecommendation_name.setTextColor(Color.parseColor("#444444"));
				}
                // Row amounts have no grouping, unlike the header: 1234.5 becomes "1234.50".
                DecimalFormat decimalFormat=new DecimalFormat("##0.00");//格式化设置
                holder.tv_myrecommendation_money.setText(""+decimalFormat.format(data.getBonusMoney()));
                holder.tv_myrecommendation_time.setText(data.getRegisterTime());
            }
            return convertView;
        }

    }

    /**
     * Keeps the text views found once per inflated row. The adapter stores it as the row view's
     * tag.
     */
    public static class ViewHolder {
        public TextView tv_myrecommendation_name;
        public TextView tv_myrecommendation_money;
        public TextView tv_myrecommendation_time;
        public TextView tv_myrecommendation_details;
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
        super.onDestroy();
        // Cancels any in-flight request and drops pending delayed runnables and messages, so no
        // callback touches this screen's views after it is destroyed.
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
		finish();
    }
    
    //开启刷新
    public void open_RefreshLayout(){
    	// Posting to the view makes setRefreshing run from its message queue rather than directly
    	// inside onCreate.
    	mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
    }
}
