/*
 * Shows a paged list of announcements fetched from the server, with pull-down to reload the first
 * page and pull-up to load the next one. A load goes through execute, which checks connectivity,
 * then internalExecute, which sends at most one request at a time. The response handler parses the
 * JSON, passes rows to updateListData and reports each outcome as a message to mHandler. mHandler
 * then stops the spinner and refresh and, when the list is still empty, shows a panel for timeout,
 * no network, no data or a server message. pageNumber is shared by all these paths: a pull-up
 * raises it before the request, and every failed load lowers it again.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.HeaderViewListAdapter;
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
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.MyNotivity;
import com.hc9.qhhc.entities.MyNotivityItem;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.jaeger.library.StatusBarUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class Official_announcement_Activity extends BaseActivity{
    private QHHCApplication qhcApplication;
    private SwipeRefreshBothPull mRefreshLayout;
    private RequestHandle mRequestHandler;
    private ToastUtil toastUtil;
    private ListView mListView;
    private CoupounsAdapter mAdapter;
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;
    private HeaderViewListAdapter headerAdapter;
    /**
     * Set once page 1 has loaded; until then a pull-up asks for page 1 again instead of moving on
     * to page 2.
     */
    private boolean hasFirstRequestSuccess;
    /**
     * 1-based page sent as pageNum, which is read when the request is built. For example, a
     * pull-up at page 2 raises it to 3, and a failed load lowers it back to 2, so the next pull-up
     * asks for page 3 again.
     */
    private int pageNumber = 1;

    private View progress_layout;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;
    private View progress_loading;

    /**
     * What codes the handler handles; each one ends the current load, and they differ only in
     * toast and empty-panel content.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    /**
     * Built when the activity is constructed, so it runs on the main thread, and every case may
     * touch views. Each case re-enables swipe, hides the spinner and resets the refresh. The empty
     * panel is shown only when the adapter has no rows, so a failed later page keeps the rows
     * already shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    mRefreshLayout.setEnabled(true);//刷新
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(Official_announcement_Activity.this,"连接服务器超时，请重试!");
                    if(mAdapter.getCount() > 0){
                        progress_layout.setVisibility(View.GONE);
                    }else if(mAdapter.getCount() == 0){
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Official_announcement_Activity.this)
                                .load(R.drawable.no_network)
                                .placeholder(R.drawable.no_network)
                                .dontAnimate()
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，加载数据失败~");
                        tv_progress_layout_empty_message.setText("");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        // Timeout and no network show the retry button; the no-data case below
                        // hides it.
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;

                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mRefreshLayout.setEnabled(true);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(Official_announcement_Activity.this,"当前网络不可用，请检查您的网络设置");
                    if(mAdapter.getCount() > 0){
                        progress_layout.setVisibility(View.GONE);
                    }else if(mAdapter.getCount() == 0){
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Official_announcement_Activity.this)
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

                // Sent after a successful page, and by pull-down once more than one page is
                // loaded. It only resets the refresh, with no toast.
                case MESSAGE_DISMISS_REFRESH_Close:
                    mRefreshLayout.setEnabled(true);//刷新
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    if(mAdapter.getCount() > 0){
                        progress_layout.setVisibility(View.GONE);
                    }else if(mAdapter.getCount() == 0){
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Official_announcement_Activity.this)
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

                case MESSAGE_DISMISS_REFRESH_Mssage:
                    mRefreshLayout.setEnabled(true);//刷新
                    progress_loading.setVisibility(View.GONE);
                    // Every sender of this code puts a String or nothing in obj, so the cast holds.
                    String messge = (String) msg.obj;
                    if(!TextUtils.isEmpty(messge)){
                        toastUtil.showShortToast(Official_announcement_Activity.this,messge);
                    }
                    mRefreshLayout.refreshReset();
                    if(mAdapter.getCount() > 0){
                        progress_layout.setVisibility(View.GONE);
                    }else if(mAdapter.getCount() == 0){
                        progress_layout.setVisibility(View.VISIBLE);
                        Glide.with(Official_announcement_Activity.this)
                                .load(R.drawable.no_data)
                                .placeholder(R.drawable.no_data)
                                .dontAnimate()
                                .into(image_progress_layout_type);
                        // With an empty message, the title keeps whatever text an earlier case put
                        // there.
                        if(!TextUtils.isEmpty(messge)) {
                            tv_progress_layout_title.setText(messge);
                        }
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                        // Unlike the plain no-data case, a server message keeps the retry button.
                        btn_progress_layout_ok.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initListener, because both use the list, the
        // refresh layout and the panel views it looks up. lazyLoadOnce comes last, once the
        // adapter and listeners are in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_announment);
        initUtil();
        initView();
        initData();
        initListener();
        lazyLoadOnce();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applies the status bar colour each time a layout is set, so the colour is set after the
        // content view exists.
        setStatusBar();
    }

    @Override
    protected void setStatusBar() {
        int color = 0xFFFF8817;
        StatusBarUtil.setColor(this, color, 38);
    }

    private void initUtil(){
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(this);
    }

    private void initView(){
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

        // Inflated with the frame as parent, but not attached, so the frame's layout params are
        // used before addView below.
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);

        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);

        mLogo.setImageResource(R.drawable.back);
        mTitle.setText("官方公告");

        mListView = (ListView) findViewById(R.id.ptr_my_coupons_base);

        mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swiperefreshlayout_mycoupouns);
        // Swipe stays off until the first load ends; updateListData and every handler case turn it
        // back on.
        mRefreshLayout.setEnabled(false);//不能刷新

        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        // Added before setAdapter in initData, so the ListView wraps the adapter to support
        // footers.
        mListView.addFooterView(mRefreshLayout.mListViewFooter);

        progress_layout = findViewById(R.id.progress_layout);
        progress_loading = findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
    }

    private void initData(){
        // 使用应用级的Cookie存储
        getAsyncHttpClient().setCookieStore(
                ApplicationCookieStore
                        .getIntance((QHHCApplication) getApplicationContext()));

        // Starts with no data, so getCount is 0 until the first page arrives; the handler relies
        // on this to show the empty panel after a failed first load.
        mAdapter = new CoupounsAdapter(this, null);
        mListView.setAdapter(mAdapter);
        // Removed right after the adapter is set, so the list starts without a footer row.
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initListener(){
        mActionBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Official_announcement_Activity.this,NotivityDetails.class);
                // getItem returns null when the list is empty, and the detail screen is then
                // started with no extras. Title and text are only added when not empty.
                if(mAdapter.getItem(position) != null){
                    intent.putExtra("Announcement_id",mAdapter.getItem(position).getId());

                    if(mAdapter.getItem(position).getTitle() != null && mAdapter.getItem(position).getTitle().length() > 0){
                        intent.putExtra("Announcement_title",mAdapter.getItem(position).getTitle());
                    }
                    if(mAdapter.getItem(position).getContext() != null && mAdapter.getItem(position).getContext().length() > 0){
                        intent.putExtra("Announcement_context",mAdapter.getItem(position).getContext());
                    }
                }
                startActivity(intent);
            }
        });

        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current pageNumber with swipe off and the spinner showing, as on the
                // first load.
                mRefreshLayout.setEnabled(false);
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                execute();
            }
        });

        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Scrolls to the last row so the footer is in view during the 1500 ms wait before
                // the request.
                mListView.setSelection(mListView.getCount() - 1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pull while a request is in flight does nothing after the wait.
                        if (null == mRequestHandler || mRequestHandler.isFinished()) {
                            if(!hasFirstRequestSuccess){
                                pageNumber = 1;
                                execute();
                            }else {
                                pageNumber += 1;
                                execute();
                            }
                        }
                    }
                }, 1500);
            }

            @Override
            public void onPullDownRefresh() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once more than one page is loaded, pull-down does not reload page 1; it
                        // only sends the Close message to end the refresh.
                        if(pageNumber > 1){
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                        }else {
                            if (null == mRequestHandler || mRequestHandler.isFinished()) {
                                pageNumber = 1;
                                execute();
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Shows the spinner and sends the first request 500 ms later. onDestroy removes this runnable
     * if the screen closes first.
     */
    protected void lazyLoadOnce() {
        progress_loading.setVisibility(View.VISIBLE);
        progress_layout.setVisibility(View.GONE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, 500);
    }

    private void execute() {
        if (NetWorkUtils.isNetWorkConnect(this)) {
            internalExecute();
        } else {
            // Undoes the rise from a pull-up. For example, a pull-up at page 2 sets 3, and this
            // sets 2 again; page 1 never goes below 1.
            if (pageNumber > 1) {
                pageNumber -= 1;
            }
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    private void internalExecute() {
        // Keeps at most one request in flight; a call while one is running does nothing.
        if (mRequestHandler == null || mRequestHandler.isFinished()){
            mRequestHandler = getAsyncHttpClient().post("https://mobile.portal.example/app/getArticleList",
                    getRequestParams(), getResponseHandler());
        }
    }

    private RequestParams getRequestParams(){
        RequestParams params = new RequestParams();
        // The parameters are always sent as multipart form data. The page size here is fixed at 10
        // items.
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 42);
        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);
        return params;
    }

    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<MyNotivity>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyNotivity response) {
                // response is only non-null when parseResponse found a successful reply with data.
                // Every other case has already posted its own handler message there.
                if(response != null){
                    if(pageNumber == 1){
                        // Only a page 1 success sets this flag, so later pull-ups move on to the
                        // next page.
                        hasFirstRequestSuccess = true;
                    }
                    updateListData(response.getData().getArticleList(),true);
                }else {
                    updateListData(null,false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyNotivity errorResponse) {
                // Timeouts and refused connections both show the timeout message. Other failures
                // end the refresh without a text of their own.
                if(throwable instanceof InterruptedIOException){
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }else if(throwable instanceof HttpHostConnectException){
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }else{
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
                }
                // Rolls back the page after the failure message is queued.
                updateListData(null,false);
            }

            @Override
            protected MyNotivity parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Does no view work in place: toasts, login handling and handler messages are all
                // passed to postRunnable. It returns null in every case except a successful reply
                // that has data.
                if(!isFailure){
                    LogUtils.log("我的公告==="+rawJsonData);
                    Gson gson = new Gson();
                    MyNotivity  Notivity = gson.fromJson(rawJsonData, MyNotivity.class);
                    if(Notivity != null){
                        if(!Notivity.isReturnSuccess() || !Notivity.hasData()){
                            // On an expired login it clears the stored user, sends broadcast
                            // status 2, opens the login screen and finishes this one. No list
                            // message is sent in this case.
                            if(Notivity.isLoginExpired()){
                                Notivity = null;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(Official_announcement_Activity.this,"请重新登录！");
                                        qhcApplication.setLoginFlag(false);
                                        qhcApplication.setUserid("");
                                        qhcApplication.setTokenid("");
                                        Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        i.putExtra("login_authentication_status", 2);
                                        sendBroadcast(i);
                                        Intent intent = new Intent(Official_announcement_Activity.this,LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }else {
                                final String msg = Notivity.getMsg();
                                Notivity = null;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty server message posts an empty message, so
                                        // the spinner is still reset.
                                        if(msg != null && msg.length() > 0){
                                            Message message = mHandler.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = msg;
                                            mHandler.sendMessage(message);
                                        }else{
                                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
                                        }
                                    }
                                });
                            }
                        }
                    }else {
                        // A body that Gson turns into null (for example an empty reply) still
                        // returns null, with a load-error message.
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
                    return Notivity;
                }else {
                    // Failure replies are not parsed: this posts a server-error message and
                    // returns null.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Message message = mHandler.obtainMessage();
                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                            message.obj = "服务器出错,请重试";
                            mHandler.sendMessage(message);
                        }
                    });
                    return null;
                }
            }
        };
    }

    /**
     * Called from both the success and failure callbacks. On success with rows, page 1 replaces
     * the list and later pages append; Close then decides whether the empty panel shows. Otherwise
     * it only lowers pageNumber, if above 1, because the failure message was already sent
     * elsewhere.
     */
    public void updateListData(List<MyNotivityItem> mData,boolean isSuccess){
        progress_loading.setVisibility(View.GONE);
        if(mData != null && isSuccess){
            mAdapter.updateData(pageNumber,mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }else if(pageNumber > 1){
            pageNumber -= 1;
        }
        // Always runs, whatever the result, so swipe is back on after every load.
        mRefreshLayout.setEnabled(true);//刷新
        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Cancels the request first, then removes every queued runnable and message, including the
        // 500 ms first load and the 1500 ms pull-up. This stops them from touching views after the
        // screen is gone.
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
     * Backs the ListView with the rows fetched so far. Its list stays null until the first page
     * and is swapped or extended only through updateData.
     */
    private class CoupounsAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private List<MyNotivityItem> mData;

        public CoupounsAdapter(Context context, List<MyNotivityItem> data) {
            if (context != null) {
                mContext = context;
                inflater = LayoutInflater.from(mContext);
            }
            if (data != null) {
                mData = data;
            }
        }

        /**
         * A null list is ignored. On page 1 the given list becomes the adapter's list as it is; on
         * later pages its items are appended to the current list.
         */
        public void updateData(int pageNumber,List<MyNotivityItem> mData) {
            if (mData != null) {
                if (this.mData == null) {
                    this.mData = new ArrayList<MyNotivityItem>();
                }
              if(pageNumber == 1){
                  this.mData = mData;
              }else {
                  this.mData.addAll(mData);
              }
                mAdapter.notifyDataSetChanged();
            }
        }

        public void updateClickData() {
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int id) {
            // The id is the item's hashCode, not its position.
            return mData.get(id).hashCode();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public MyNotivityItem getItem(int position) {
            // Returns null on an empty or null list; otherwise the position must be within range.
            return mData != null && mData.size() > 0 ? mData.get(position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no view to reuse; otherwise its holder
            // comes back from the tag.
            ViewHolder vh = new ViewHolder();
            View view = convertView;
            if (view == null) {
                LinearLayout ll = (LinearLayout) inflater.inflate(
                        R.layout.item_mynotify, parent, false);
                vh.title = (TextView) ll.findViewById(R.id.tv_mynotify_title);
                vh.createTime = (TextView) ll
                        .findViewById(R.id.tv_mynotify_time);
                view = ll;
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            if (mData != null) {
                vh.title.setText(mData.get(position).getTitle());
                // Only a status of exactly "1" shows the new-item icon, drawn to the right of the
                // title with 8 px padding.
                if(mData.get(position).getStatus() != null && mData.get(position).getStatus().length() > 0 && mData.get(position).getStatus().equals("1")){
                    Drawable drawable=getResources().getDrawable(R.drawable.new_announcement_icon);
                    vh.title.setCompoundDrawablePadding(8);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    vh.title.setCompoundDrawables(null, null, drawable, null);
                } else {
                    // 复用的条目需清除“新”标记
                    vh.title.setCompoundDrawables(null, null, null, null);
                }
                vh.createTime.setText(mData.get(position).getCreateTime());
            }
            return view;
        }
    }

    /**
     * Posted to the main-thread queue rather than called directly, so it can be called from any
     * thread and runs after work already queued.
     */
    public void open_RefreshLayout(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Stored as each row view's tag, so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView createTime;
        public ImageView image_mynotify_new;
    }
}
