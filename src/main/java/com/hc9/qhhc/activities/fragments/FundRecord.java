/*
 * Shows a paged list of fund transactions, filtered by a type passed in the fragment arguments,
 * with pull-up paging and pull-down refresh. lazyLoadOnce starts the first load after a delay.
 * execute checks connectivity and then internalExecute posts a request carrying user id, token,
 * page number, page size and type. parseResponse turns the JSON into FundRecordData and handles
 * login expiry and server messages itself, and then onSuccess or onFailure call updateData, which
 * feeds RecordAdapter. pageNumber and mRequestHandler are shared across these paths: pageNumber is
 * stepped forward on pull-up and back on failure, and mRequestHandler keeps a second request from
 * starting while one is still running. Every UI outcome goes through mHandler, which resets the
 * refresh layout and shows or hides the empty layer.
 */
package com.hc9.qhhc.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.FundRecordData;
import com.hc9.qhhc.entities.FundRecordItem;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 交易流水
 */
public class FundRecord extends BaseFragment {
    /**
     * Argument key that onCreate reads into type.
     */
    public static final String TYPE_KEY = "fund_record_type_key";

    /**
     * ALL to OTHER are sent as the request's type parameter and are also matched against each
     * item's account type when a row is drawn.
     */
    public static final int INVALID_TYPE = -1;
    public static final int ALL = 0;
    public static final int CHARGE = 1;
    public static final int PURCHASE = 2;
    public static final int WITHDRAW = 3;
    public static final int PAYMENT = 4;
    public static final int OTHER = 5;

    /**
     * Stays -1 when the fragment has no arguments, and is then sent unchanged as the type
     * parameter.
     */
    private int type = -1;
    /**
     * One-based index of the page last requested. Pull-up raises it, and failures lower it again
     * but never below 1.
     */
    private int pageNumber = 1;

    private QHHCApplication qhcApplication;
    /** 当前请求 */
    private RequestHandle mRequestHandler;
    /**
     * Set only when a page-1 response parses with data. Until then a pull-up reloads page 1
     * instead of asking for page 2.
     */
    private boolean hasFirstRequestSuccess;
    /**
     * Cached so that inflation and init run once; later onCreateView calls return this same view.
     */
    private View mView;
    private ListView mListView;
    private RecordAdapter mAdapter;
    /**
     * progress_layout is the empty or error layer with its message text; progress_loading is the
     * loading indicator.
     */
    private View progress_layout, progress_loading;
    private TextView tv_progress_layout_empty_message;
    private ToastUtil toastUtil;
    /**
     * 网络超时---1
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    /**
     * 网络异常 ----2
     */
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;

    /**
     * Sent after a page has been shown, or when loading ends with nothing new to display.
     */
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    /**
     * 服务器返回数据
     */
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    private SwipeRefreshBothPull mRefreshLayout;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates the
     * fragment. Each case hides the loading indicator and resets the refresh layout. The empty
     * layer only appears when the adapter has no rows, so an error after pages have loaded leaves
     * the list on screen and only shows a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                /**
                 * 网络超时
                 */
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    // 关闭进度条
                    mRefreshLayout.refreshReset();
                    // 提示加载失败,网络连接超时
                    toastUtil.showShortToast(getActivity(), "网络连接超时，请重试");
                    // For example, a timeout on the very first load (0 rows) puts the timeout text
                    // on the empty layer, while a timeout on page 3 only shows the toast.
                    if(mAdapter.getCount() > 0){
                        progress_layout.setVisibility(View.GONE);
                    } else if(mAdapter.getCount() == 0){
                        // 显示无数据层
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("网络连接超时，请重试");
                    }
                    break;
                /**
                 * 网络异常
                 */
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    progress_loading.setVisibility(View.GONE);
                    // 关闭进度条
                    mRefreshLayout.refreshReset();
                    // 提示网络不可用
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    if(mAdapter.getCount() > 0){
                        progress_layout.setVisibility(View.GONE);
                    } else if(mAdapter.getCount() == 0){
                        // 显示无数据层
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("当前网络不可用，请连接网络后重试");
                    }
                    break;
                /**
                 * 加载成功后关闭刷新
                 */
                case MESSAGE_DISMISS_REFRESH_Close:
                    progress_loading.setVisibility(View.GONE);
                    // 关闭刷新
                    mRefreshLayout.refreshReset();
                    // A load that leaves zero rows shows the load-failed text even though the
                    // request itself succeeded.
                    if(!(mAdapter.getCount() > 0)){
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请重试");
                    } else {
                        // 隐藏无数据层
                        progress_layout.setVisibility(View.GONE);
                    }
                    break;
                /**
                 * 显示服务器返回Meassge
                 */
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    // 隐藏Loading
                    progress_loading.setVisibility(View.GONE);
                    // Set by the runnable posted from parseResponse, which only sends this case
                    // with a non-empty string.
                    String messge = (String)msg.obj;
                    toastUtil.showShortToast(getActivity(), messge);
                    // 关闭刷新
                    mRefreshLayout.refreshReset();
                    if(!(mAdapter.getCount() > 0)){
                        progress_layout.setVisibility(View.VISIBLE);
                        // The server message is shown with a prefix on the empty layer, and
                        // without it in the toast.
                        tv_progress_layout_empty_message.setText("客官，" + messge);
                    } else {
                        // 隐藏无数据层
                        progress_layout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the default of -1 remains.
        if(getArguments() != null){
            type = getArguments().getInt(TYPE_KEY);
        }

    }

    @Override
    public View getContentView() {
        // Returns null until onCreateView has inflated the view.
        return mView != null ? mView : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mView == null){
            mView = inflater.inflate(R.layout.bid_fund_record, container, false);
            // The host application must be QHHCApplication; it supplies the user id and token that
            // getRequestParams sends.
            qhcApplication = (QHHCApplication)getActivity().getApplication();
            toastUtil = new ToastUtil(getActivity());
            // Order matters: initData and initListener use mListView and mRefreshLayout, which
            // only initView assigns.
            initView(mView);
            initData();
            initListener();
        }

        // The super call comes after inflation, and its return value is ignored in favor of the
        // cached view.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    private void initView(View v){
        mListView = (ListView)v.findViewById(R.id.ptr_fund_record);
        /** 视图无数据的访问 */
        progress_layout = v.findViewById(R.id.progress_layout);
        progress_loading = v.findViewById(R.id.progress_loading);
        tv_progress_layout_empty_message = (TextView)v.findViewById(R.id.tv_progress_layout_empty_message);
        mRefreshLayout = (SwipeRefreshBothPull)v.findViewById(R.id.swiperefreshlayout_ptr_fund_record);
        // Pull gestures stay off until the delayed first request in lazyLoadOnce has been issued.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        // The footer is added here, before initData calls setAdapter, and removed right after it,
        // so the list starts with no footer shown.
        mListView.addFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initData(){
        // Requests from this client use the cookie store obtained from the application, and it is
        // set before any request is sent.
        getAsyncHttpClient().setCookieStore(
                ApplicationCookieStore.getIntance((QHHCApplication)getActivity().getApplicationContext()));

        // Starts with no data, so getCount returns 0 and the empty-layer checks in mHandler treat
        // the list as empty.
        mAdapter = new RecordAdapter(getActivity(), type, null);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initListener(){
        // Row clicks do nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Scrolls to the last row so the paging footer is in view, and the request follows
                // 1500 ms later.
                mListView.setSelection(mListView.getCount() - 1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If a request is still running the pull is ignored and pageNumber is left
                        // as it is.
                        if(mRequestHandler == null || mRequestHandler.isFinished()){
                            // Example: when page 1 failed, pageNumber stays 1 and page 1 is
                            // retried. After a page-1 success, the next pull-up sets pageNumber to
                            // 2 and that page is appended.
                            if(hasFirstRequestSuccess == false){
                                pageNumber = 1;
                                execute();
                            } else {
                                pageNumber++;
                                execute();
                                Log.i("TAGG", "pageNumber请求完成==" + pageNumber);
                            }
                        }
                    }
                }, 1500);
            }

            @Override
            public void onPullDownRefresh() {
                // Once more than one page has been loaded, pull-down only closes the indicator
                // without reloading. The list is refreshed from page 1 only while pageNumber is 1.
                if(pageNumber > 1){
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                } else {
                    if(mRequestHandler == null || mRequestHandler.isFinished()){
                        pageNumber = 1;
                        execute();
                    }
                }
            }
        });
    }

    @Override
    protected void lazyLoadOnce() {
        // The indicator shows at once, and 1000 ms later the first request goes out and pull
        // gestures are enabled.
        progress_loading.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute();
                mRefreshLayout.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void setTvTitleBackgroundColor(int color) {

    }

    private void execute(){
        if(NetWorkUtils.isNetWorkConnect(getActivity())){
            internalExecute();
        } else {
            // Rolls back the page a pull-up just advanced, so the same page is asked for again
            // next time. Example: offline at page 3, pageNumber goes back to 2.
            if(pageNumber > 1){
                pageNumber--;
            }
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    private RequestParams getRequestParams(){
        RequestParams params = new RequestParams();

        // Forces a multipart body for this form.
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("pageNum", pageNumber);
        // The page size is fixed at 10 rows per request.
        params.put("numPerPage", 10);
        params.put("type", type);

        return params;
    }

    private void internalExecute(){
        // This is the only place mRequestHandler is assigned; a call made while the previous
        // request is unfinished sends nothing.
        if(mRequestHandler == null || mRequestHandler.isFinished()){
            mRequestHandler = getAsyncHttpClient().post(URL.getFundRecordURL(), getRequestParams(), getResponseHandler(type));
        }
    }

    private ResponseHandlerInterface getResponseHandler(int type){
        return new BaseJsonHttpResponseHandler<FundRecordData>(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FundRecordData response){
                // parseResponse returns non-null only for a successful response that has data.
                // pageNumber is read here at completion time, not when the request was sent.
                if(response != null){
                    if(pageNumber == 1){//设置第一次请求
                        hasFirstRequestSuccess = true;
                    }
                    // Walks data, then fundsflow, then list to reach the rows for the current
                    // page.
                    updateData(response.getData().getFundsflow().getList(), true);
                } else {
                    // For a null response parseResponse has already posted the matching UI
                    // message, so updateData here only changes the footer and rolls back the page.
                    updateData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FundRecordData errorResponse){
                // Timeouts and connect failures post the timeout message, any other failure
                // posts the close message; updateData(null, false) runs for every failure.
                if(throwable instanceof InterruptedIOException){
                    // 网络连接超时
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if(throwable instanceof HttpHostConnectException){
                    // 未连接到网络
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                }
                updateData(null, false);
            }

            @Override
            protected FundRecordData parseResponse(String rawJsonData, boolean isFailure) throws Throwable{
                // Runs before onSuccess or onFailure, and every path that is not a success with
                // data returns null. UI work on these paths is wrapped in postRunnable instead of
                // being done inline.
                FundRecordData memu = null;
                if(!isFailure){
                    Gson gson = new Gson();
                    memu = gson.fromJson(rawJsonData, FundRecordData.class);

                    if(memu != null){
                        // Login expiry is only checked when the response reports failure or has no
                        // data.
                        if(!memu.isReturnSuccess() || !memu.hasData()){
                            if(memu.isLoginExpired()){
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(getActivity(), "请重新登录！");
                                        // Clears the stored login state, broadcasts status 2,
                                        // opens LoginActivity and finishes the host activity. The
                                        // broadcast and startActivity must come before finish, as
                                        // both use getActivity.
                                        qhcApplication.setLoginFlag(false);
                                        qhcApplication.setUserid("");
                                        qhcApplication.setTokenid("");
                                        Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        i.putExtra("login_authentication_status", 2);
                                        getActivity().sendBroadcast(i);
                                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent1);
                                        getActivity().finish();
                                    }
                                });
                                // Returning null makes onSuccess call updateData(null, false); no
                                // mHandler message is sent on this path.
                                memu = null;
                            } else {
                                final String msg = memu.getMsg();
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With an empty server message the close message is
                                        // sent instead, so the refresh indicator and empty layer
                                        // are still reset without a toast.
                                        if(msg != null && msg.length() > 0){
                                            Message message = mHandler.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = msg;
                                            mHandler.sendMessage(message);
                                        } else {
                                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                        }
                                    }
                                });

                                memu = null;
                            }
                        }
                    } else {
                        // Gson returned null here, for example for an empty body, so a generic
                        // error toast is shown followed by the close message.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            }
                        });
                        memu = null;
                    }

                } else {
                    // On the failure path only a toast is posted; onFailure sends the mHandler
                    // message.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(getActivity(), "服务器出错,请重试");

                        }
                    });
                    memu = null;
                }
                return memu;
            }
        };
    }
    /**
     * Null data or a failed request only changes footer and loading visibility and steps a page
     * beyond the first back so it is requested again. The adapter is left untouched and no Close
     * message is sent.
     */
    public void updateData(List<FundRecordItem> mData,boolean isSuccess){
        // The footer becomes visible on every call, including failures.
        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
        progress_loading.setVisibility(View.GONE);
        if(mData != null && isSuccess){
            // Page 1 replaces the adapter's rows and later pages append to them; the close message
            // then updates the empty layer.
            mAdapter.updateData(pageNumber, mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        } else if(pageNumber > 1){
            pageNumber--;
        }
    }


    @Override
    public void onDestroy(){
        // Cancels the running request and drops pending delayed runnables and messages, so the
        // 1000 ms and 1500 ms posts don't reach the views after destroy.
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.i("TAGG", "资金流水onResume（）");

    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public View getScrollableView(){
        return null;
    }

    public void open_RefreshLayout(){
        // Posted so the refreshing state is set on the layout's own message queue instead of
        // immediately.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * resultColor keeps the result text's layout color so a recycled row can be reset to it before
     * branches that set no color.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView nomey;
        public TextView result;
        public TextView time;
        public ImageView iv_image_fund;
        public ColorStateList resultColor;
    }

    @Override
    public void fragmentSelected(int position){
        // Stops any running refresh indicator whenever this page is reported as selected.
        mRefreshLayout.setRefreshing(false);
        Log.i("TAGG", "资金流水---" + "第" + position + "个fragment里同的方法==" + position);
    }

    private static class RecordAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<FundRecordItem> mData;
        private Context mContext;

        /**
         * PENDING shares -1 with INVALID_TYPE; getView compares item status against PENDING,
         * SUCCESS and FAILED.
         */
        public static final int INVALID_TYPE = -1;
        public static final int PENDING = -1;
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;

        private int resultType = INVALID_TYPE;
        private int fragmentType;

        /**
         * A null context leaves the inflater unset, and null data leaves mData null so getCount is
         * 0.
         */
        public RecordAdapter(Context mContext,int type, List<FundRecordItem> data) {
            fragmentType = type;
            if(mContext != null){
                this.mContext = mContext;
                inflater = LayoutInflater.from(mContext);
            }
            if(data != null){
                this.mData = data;
            }
        }

        /**
         * Page 1 adopts the passed list itself, and any other page addAll's onto the current one.
         * Example: 10 rows on page 1 plus 4 on page 2 gives 14. Null data changes nothing and
         * sends no notify.
         */
        public void updateData(int pageNumber, List<FundRecordItem> data){
            if(data != null){
                if(mData == null){
                    mData = new ArrayList<FundRecordItem>();
                }
                if(pageNumber == 1){
                    mData = data;
                } else {
                    mData.addAll(data);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Zero until the first non-null list arrives.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public FundRecordItem getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id comes from the item's hashCode.
            return mData.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on each call and is replaced by the row's tag when the view
            // is recycled.
            ViewHolder vh = new ViewHolder();
            if (convertView == null) {
                convertView = (LinearLayout)inflater.inflate(R.layout.item_fund_record_success, parent, false);
                vh.iv_image_fund = (ImageView)convertView.findViewById(R.id.iv_image_fund_icon);
                vh.name = (TextView)convertView.findViewById(R.id.tv_type_name);
                vh.time = (TextView)convertView.findViewById(R.id.tv_time);
                vh.nomey = (TextView)convertView.findViewById(R.id.tv_money);
                vh.result = (TextView)convertView.findViewById(R.id.tv_result);
                // The layout's original color is captured once, when the row is first inflated.
                vh.resultColor = vh.result.getTextColors();
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder)convertView.getTag();
            }
            FundRecordItem item = getItem(position);
            int resultType = item.getStatus();
            int itemType = item.getAccountType();
            // Status picks the outer case and account type the inner one, using the fragment's ALL
            // to OTHER constants. Statuses 2 and 5 have no named constant. Combinations without a
            // case set nothing. Text color is set only in some branches. Result text, color, icon
            // and title are cleared first, so a recycled row keeps nothing from its previous item.
            vh.result.setText("");
            vh.result.setTextColor(vh.resultColor);
            vh.iv_image_fund.setImageDrawable(null);
            vh.name.setText("");
            switch(resultType){
                // Status -1: a withdrawal shows the withdrawal-failure text and icon, and every
                // other account type shows the pending text with the generic icon.
                case PENDING:
                    switch(itemType){
                        case WITHDRAW:
                            vh.result.setText("提现失败");
                            vh.result.setTextColor(Color.parseColor("#f12324"));
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_withdraw_fail);
                            break;
                        case OTHER:
                        default:
                            vh.result.setText("待确认");
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_other);
                            break;
                    }
                    break;
                case SUCCESS:
                    switch(itemType){
                        case ALL:
                            break;
                        case CHARGE:
                            vh.result.setText("充值成功");
                            vh.result.setTextColor(Color.parseColor("#2ac77f"));
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_recharge_success);
                            break;
                        case PURCHASE:
                            vh.result.setText("认购成功");
                            vh.result.setTextColor(Color.parseColor("#2ac77f"));
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_subscribe_success);
                            break;
                        // Under status 0, a withdrawal shows the pending text with the
                        // withdrawal-failure icon.
                        case WITHDRAW:
                            vh.result.setText("待确认");
                            vh.result.setTextColor(Color.parseColor("#f12324"));
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_withdraw_fail);
                            break;
                        case PAYMENT:
                            vh.result.setText("还款成功");
                            vh.result.setTextColor(Color.parseColor("#2ac77f"));
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_back_section);
                            break;
                        case OTHER:
                            vh.result.setText("成功");
                            vh.result.setTextColor(Color.parseColor("#2ac77f"));
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_other);
                            break;
                    }

                    break;
                case FAILED:
                    switch (itemType) {
                        case ALL:
                            break;
                        case CHARGE:
                            vh.result.setText("充值失败");
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_recharge_fail);
                            vh.result.setTextColor(Color.parseColor("#f12324"));
                            break;
                        case PURCHASE:
                            vh.result.setText("认购失败");
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_subscribe_fail);
                            vh.result.setTextColor(Color.parseColor("#f12324"));
                            break;
                        // Under status 1, a withdrawal shows the withdrawal-success text and icon
                        // and keeps the layout color.
                        case WITHDRAW:
                            vh.result.setText("提现成功");
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_withdraw_success);
                            break;
                        case PAYMENT:
                            vh.result.setText("还款失败");
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_back_section);
                            vh.result.setTextColor(Color.parseColor("#f12324"));
                            break;
                        case OTHER:
                            vh.result.setText("失败");
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_other);
                            vh.result.setTextColor(Color.parseColor("#f12324"));
                            break;
                    }
                    break;
                // Status 2 only labels withdrawals; other types keep the cleared text and no icon.
                case 2:
                    switch (itemType) {
                        case WITHDRAW:
                            vh.result.setText("宝付已受理");
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_withdraw_success);
                            break;
                        default:
                            break;
                    }
                    break;
                /**
                 * 转帐处理中
                 */
                case 5:
                    // Status 5 only labels withdrawals, reusing the withdrawal-success icon.
                    switch (itemType) {
                        case ALL:
                            break;
                        case CHARGE:

                            break;
                        case PURCHASE:

                            break;
                        case WITHDRAW:
                            vh.result.setText("转帐处理中");
                            vh.iv_image_fund.setImageResource(R.drawable.fnd_withdraw_success);

                            break;
                        case PAYMENT:

                            break;
                        case OTHER:
                            break;
                    }
                    break;

                default:
                    break;
            }
            // The title depends only on account type. Purchases and payments append the loansign
            // name in parentheses, OTHER shows the name alone, and ALL or unknown types keep the
            // cleared empty title.
            switch(itemType){
                case ALL:
                    break;
                case CHARGE:
                    vh.name.setText("充值");
                    break;
                case PURCHASE:
                    vh.name.setText("认购" + "(" + item.getLoansignName() + ")");
                    break;
                case WITHDRAW:
                    vh.name.setText("提现");
                    break;
                case PAYMENT:
                    vh.name.setText("回款" + "(" + item.getLoansignName() + ")");
                    break;
                case OTHER:
                    vh.name.setText(item.getLoansignName());
                    break;
                default:
                    break;
            }
            // Time and amount are shown exactly as the item holds them, without formatting.
            vh.time.setText(item.getTime());
            vh.nomey.setText(item.getMoney());
            return convertView;
        }
    }
}
