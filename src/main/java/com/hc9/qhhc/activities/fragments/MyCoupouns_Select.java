/*
 * Shows one kind of coupon (red packet, raise-interest or withdraw ticket) in a single-choice list
 * and, in the extra-coupons mode, returns the chosen item to the calling activity. The type, mode,
 * amount and bid id come from the fragment arguments, and they pick the request URL, the Gson
 * target class and which of the adapter's three lists is read. lazyLoadOnce calls execute after a
 * delay, and pull-up and pull-down refresh call it again. execute fills the adapter and posts a
 * message code to mHandler, which stops the progress and refresh indicators and shows an
 * empty-list message when the adapter has no rows. The network path (internalExecute,
 * getResponseHandler, updateData) shares pageNumber, mRequestHandler and hasFirstRequestSuccess
 * with the refresh listeners, and exposition is the single selection read by both getView and the
 * OK button.
 */
package com.hc9.qhhc.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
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
import com.hc9.qhhc.entities.AvailableRaiseInterestData;
import com.hc9.qhhc.entities.BaseCouponsItem;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.entities.MyAvailableRedPacketData;
import com.hc9.qhhc.entities.MyAvailableWithdrawData;
import com.hc9.qhhc.entities.MyRedItem;
import com.hc9.qhhc.entities.MyRedPacketData;
import com.hc9.qhhc.entities.MyWithdrawItem;
import com.hc9.qhhc.entities.MyWithdrawTicketData;
import com.hc9.qhhc.entities.RaiseInterestData;
import com.hc9.qhhc.entities.RaiseInterestItem;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Holds the list and refresh views, the paging state and the one selection index. All list
 * contents live in the inner CoupounsAdapter, chosen by the type field.
 */
public class MyCoupouns_Select extends BaseFragment {

    private View mView;

    /**
     * These three values are the legal values of type. getItemViewType returns the same numbers
     * and getView switches on them, so they must stay 0, 1 and 2.
     */
    public static final int RED_PACKET = 0;             //红包
    public static final int RAISE_INTEREST = 1;         //加息券
    public static final int WITHDRAW_TICKET = 2;        //提现券

    /**
     * Set in onCreate from TYPE_KEY and defaults to RED_PACKET. A value outside 0..2 matches no
     * switch case, so the adapter reports zero rows and internalExecute gets no URL.
     */
    private int type = 0;                             //优惠券的不同类型       红包，加息券，提现券

    /**
     * Stays -1 when MONEY_KEY is absent. getRequestParams sends it only in extra-coupons mode.
     */
    private long money = -1;                            //本次投资的金额

    /**
     * Sent as loanId only when isExtraCoupons is true. It defaults to 0 when no argument is given.
     */
    private int bid_id = 0;                              //投资的标的ID

    /**
     * Callers must put their values under these keys in the fragment arguments. Only onCreate
     * reads them.
     */
    public static final String TYPE_KEY = "coupons_key";
    public static final String IS_EXTRA_COUPONS_KEY = "is_extra_coupons_key";
    public static final String MONEY_KEY = "specific_money_key";
    public static final String Bid_Id_KEY = "specific_bid_id_key";

    //使用isExtraCoupons的标志位来区分是普通的请求网络还是要添加参数选择提交

    private boolean isExtraCoupons;                   //是否为额外的优惠券列表



    private ListView mListView;
    private SwipeRefreshBothPull mRefreshLayout;

    // header view.
    private HeaderViewListAdapter headerAdapter;

    /********** Data Section.*********/
    // start from page number one for every type.
    private int pageNumber = 1;                                          //请求网络的时候的页码（第几页）
    /**
     * Created once in initData. Its constructor gets null data, so it starts with three empty
     * lists.
     */
    private CoupounsAdapter mAdapter;

    // request variable.
    private RequestHandle mRequestHandler;
    /**
     * Set only when a page-1 response reaches onSuccess as non-null. The pull-up listener reads it
     * to choose between retrying page 1 and moving on to the next page.
     */
    private boolean hasFirstRequestSuccess;                               //判断是否首次请求成功

    /******* Refresh Section.*********/
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;   //网络连接超时
    /**
     * Codes handled by mHandler. execute and onPullDownRefresh send the literals 2 and 3 instead
     * of these names, so the numbers must not change.
     */
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;        //当前网络不可用，请检查您的网络设置
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;            //结束刷新
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;        //错误信息传回

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * fragment. Every case hides progress_loading and resets the refresh layout. The empty-state
     * panel is shown only when the adapter has no rows, with a message fitting the cause.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(getActivity(), "网络连接超时，请重试");

                    // getCount never goes below 0, so the else branch covers exactly the empty
                    // list.
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("网络连接超时，请重试");
                    }
                    break;

                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    progress_loading.setVisibility(View.GONE);           //进度条隐藏
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("当前网络不可用，请连接网络后重试");
                    }
                    break;

                case MESSAGE_DISMISS_REFRESH_Close:
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请重试");
                    }
                    break;

                //错误信息传回
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    progress_loading.setVisibility(View.GONE);   //隐藏加载进度框
                    // msg.obj must be a String. The only sender of this code is parseResponse,
                    // which puts the server's non-empty message there.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(getActivity(), messge);
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("客官，" + messge);
                    }
                    break;
            }
        }
    };

    private View progress_loading;                                  //进度条
    private View progress_layout;
    private TextView tv_progress_layout_empty_message;
    private ToastUtil toastUtil;
    private QHHCApplication qhcApplication;


    private Button btn_select_OK;                                  //选择优惠券确定按钮

    /**
     * Missing arguments leave the field defaults: red packet, normal mode, money -1 and bid id 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE_KEY, 0);
            isExtraCoupons = getArguments().getBoolean(IS_EXTRA_COUPONS_KEY, false);//是否为额外的优惠券列表
            money = getArguments().getLong(MONEY_KEY, -1);
            bid_id = getArguments().getInt(Bid_Id_KEY, 0);
            LogUtils.log("type===" + type);
        }
    }

    @Override
    public View getContentView() {
        // Returns null until onCreateView has inflated the layout.
        return mView != null ? mView : null;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * The inflated view is cached in mView. If the fragment's view is created again, the same tree
     * is returned and initView, initData and initListener are not run again. initView must run
     * before initData, because initData uses mListView and mRefreshLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_listview_load, container, false);

            qhcApplication = (QHHCApplication) getActivity().getApplication();

            toastUtil = new ToastUtil(getActivity());

            initView(mView);
            initData();

            initListener();
        }

        super.onCreateView(inflater, container, savedInstanceState);

        return mView;
    }

    private void initView(View v) {
        mListView = (ListView) v.findViewById(R.id.listview);
        mRefreshLayout = (SwipeRefreshBothPull) v.findViewById(R.id.swiperefreshlayout);
        // Refresh gestures stay off until the delayed first load in lazyLoadOnce turns them back
        // on.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        // The footer is attached before setAdapter, so ListView wraps the adapter in a
        // HeaderViewListAdapter. initData removes the footer again right after setAdapter, and
        // with no footer or header attached the list positions match the adapter positions.
        mListView.addFooterView(mRefreshLayout.mListViewFooter);

        progress_layout = v.findViewById(R.id.progress_layout);
        progress_loading = v.findViewById(R.id.progress_loading);
        tv_progress_layout_empty_message = (TextView) v.findViewById(R.id.tv_progress_layout_empty_message);

        btn_select_OK = (Button) v.findViewById(R.id.btn_select_OK);

    }

    private void initData() {
        // Shares the application-wide cookie store with this fragment's HTTP client, so requests
        // carry the app's session cookies.
        getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication) getActivity().getApplicationContext()));

        // With null data the adapter creates empty lists for all three types. getCount is then 0
        // and getItem is never reached before data arrives.
        mAdapter = new CoupounsAdapter(getActivity(), type, null);

        mListView.setAdapter(mAdapter);

        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    /**
     * -1 means no row is selected. Holding a single index keeps the list to one choice at a time.
     */
    private int exposition = -1;                //点击单个优惠券的item的position

    private void initListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping the selected row clears the choice, and tapping another row moves it.
                // For example, tapping 2 gives 2, tapping 2 again gives -1, and tapping 5 then
                // gives 5.
                if (exposition == position) {
                    exposition = -1;
                    LogUtils.log("exposition===未选中");
                } else {
                    exposition = position;
                    LogUtils.log("exposition===选中" + position);
                }
                // Redraws every visible row so getView can move the checkbox and the background to
                // the new selection.
                mAdapter.notifyDataSetChanged();
            }
        });

        //选择优惠券页面的确定按钮
        btn_select_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the extra-coupon list returns a result. The selected row is taken from
                // exposition.
                if (isExtraCoupons) {
                    BaseCouponsItem resultData = null;
                    // exposition can be stale after the list is replaced with fewer rows, for
                    // example 7 when the count is 5. In that case no extra is attached and the
                    // caller still gets RESULT_OK with no coupon.
                    if (exposition >= 0 && exposition < mAdapter.getCount()) {
                        resultData = mAdapter.getItem(exposition);
                    }

                    Intent result = new Intent();
                    if (resultData != null) {
                        result.putExtra("Use_Extra_Coupons_Key", resultData);
                    }
                    // The result goes to the hosting activity, which then closes. In normal mode
                    // the button does nothing.
                    getActivity().setResult(Activity.RESULT_OK, result);

                    getActivity().finish();
                }
            }
        });

        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {

                // Shows the loading footer and scrolls to the last row so the user sees it.
                mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);

                mListView.setSelection(mListView.getCount() - 1);
                // Loads after 1500 ms, but only when no request is in flight. If page 1 never
                // succeeded, pageNumber goes back to 1 rather than moving ahead: after a failed
                // first load it stays 1, and after a success it goes 1 to 2 to 3.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRequestHandler == null || mRequestHandler.isFinished()) {
                            if (!hasFirstRequestSuccess) {
                                pageNumber = 1;
                                execute();
                            } else {
                                pageNumber++;
                                execute();
                            }
                        }
                    }
                }, 1500);
            }

            @Override
            public void onPullDownRefresh() {
                // Once later pages have loaded (for example pageNumber 3), pull-down only ends the
                // spinner with code 3 and does not reload. From page 1 it reloads page 1 unless a
                // request is still running.
                if (pageNumber > 1) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    if (mRequestHandler == null || mRequestHandler.isFinished()) {
                        pageNumber = 1;
                        execute();
                    }
                }
            }
        });
    }

    @Override
    protected void lazyLoadOnce() {
        // Shows the spinner, then loads after 1000 ms. Refresh gestures are enabled only after
        // that first load has started.
        progress_loading.setVisibility(View.VISIBLE);       //进度条显示出来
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

    @Override
    public void fragmentSelected(int position) {
        // Resets the refresh indicator when this page becomes the selected one.
        mRefreshLayout.refreshReset();
    }

    /**
     * Without a connection it only posts code 2 (no network). Otherwise it builds ten items for
     * the current type, with useFlag set to 0..9 and fixed amount, condition, source and end-time
     * values. It hands them to the matching updateN and posts code 3 to stop the indicators.
     */
    private void execute() {
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            switch (type) {
                case RED_PACKET:
                    List<MyRedItem> mRedPacketData = new ArrayList<MyRedItem>();
                    for (int i = 0; i < 10; i++) {
                        MyRedItem myRedItem = new MyRedItem();
                        myRedItem.setMoney(10);
                        myRedItem.setUseFlag(i);
                        myRedItem.setLowestUseMoney(1000);
                        myRedItem.setSourceType(1);
                        myRedItem.setEndTime("2016-07-20");
                        mRedPacketData.add(myRedItem);
                    }
                    // update1 replaces the whole list, so repeated pull-ups keep showing ten rows
                    // instead of adding more.
                    this.mAdapter.update1(mRedPacketData);
                    mHandler.sendEmptyMessage(3);
                    break;

                case RAISE_INTEREST:
                    List<RaiseInterestItem> mRaiseInterestData = new ArrayList<RaiseInterestItem>();
                    for (int i = 0; i < 10; i++) {
                        RaiseInterestItem raiseInterestItem = new RaiseInterestItem();
                        raiseInterestItem.setInterestRate((float) 0.5);
                        raiseInterestItem.setUseFlag(i);
                        raiseInterestItem.setLowestUseMoney(1000);
                        raiseInterestItem.setSourceType(1);
                        raiseInterestItem.setEndTime("2016-07-20");
                        mRaiseInterestData.add(raiseInterestItem);
                    }
                    this.mAdapter.update2(mRaiseInterestData);
                    mHandler.sendEmptyMessage(3);
                    break;
                case WITHDRAW_TICKET:
                    List<MyWithdrawItem> mMyWithdrawItemData = new ArrayList<MyWithdrawItem>();
                    for (int i = 0; i < 10; i++) {
                        MyWithdrawItem myWithdrawItem = new MyWithdrawItem();
                        myWithdrawItem.setMoney(2);
                        myWithdrawItem.setUseFlag(i);
                        myWithdrawItem.setLowestUseMoney(1000);
                        myWithdrawItem.setSourceType(2);
                        myWithdrawItem.setEndTime("2016-07-20");
                        mMyWithdrawItemData.add(myWithdrawItem);
                    }
                    this.mAdapter.update3(mMyWithdrawItemData);
                    mHandler.sendEmptyMessage(3);
                    break;
            }
        } else {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Reads pageNumber at call time, so callers must set the page before building the request.
     * Requests ask for 10 items per page and send the literal 1 as "type" whatever the fragment's
     * type is.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Forces a multipart body even though every value here is a plain field.
        params.setForceMultipartEntityContentType(true);

        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1); //优惠券类型
        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);

        // Only the extra-coupons endpoints get the amount and the loan id, which narrow the list
        // to coupons usable for this investment.
        if (isExtraCoupons) {
            params.put("money", money);  //金额
            params.put("loanId", bid_id);  //标ID
        }

        return params;
    }

    /**
     * Does nothing while a request is still running. The returned handle is kept so the refresh
     * listeners can check it and onDestroy can cancel it.
     */
    private void internalExecute() {
        if (mRequestHandler == null || mRequestHandler.isFinished()) {


            //获取网络请求的url
            String url = null;
            // Each type has two endpoints: the available-coupons one for extra mode and the full
            // list otherwise. An unknown type leaves url null.
            switch (type) {
                case RED_PACKET:                        //红包
                    if (isExtraCoupons) {
                        url = URL.getAvailableRedPacketURL();
                    } else {
                        url = URL.getRedPacketURL();
                    }
                    break;
                case RAISE_INTEREST:                    //加息券
                    if (isExtraCoupons) {
                        url = URL.getAvailableRaiseInterestURL();
                    } else {
                        url = URL.getRaiseInterestURL();
                    }
                    break;
                case WITHDRAW_TICKET:                  //提现券
                    if (isExtraCoupons) {
                        url = "https://mobile.example/sdkuserinfo/queryLatestWithdrawCard";
                    } else {
                        url = "https://mobile.example/sdkuserinfo/myWithdrawCardList";
                    }
                    break;
            }


            mRequestHandler = getAsyncHttpClient().post(url, getRequestParams(), getResponseHandler(type));
        }
    }

    /**
     * Builds a JSON handler bound to one coupon type. parseResponse returns null for every error
     * case it detects, and onSuccess treats a null response as a failed load.
     */
    private ResponseHandlerInterface getResponseHandler(final int type) {
        return new BaseJsonHttpResponseHandler<BaseData<?>>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, BaseData<?> response) {
                // Only a non-null page-1 response sets hasFirstRequestSuccess. Later pages do not
                // change it.
                if (response != null) {
                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;
                    }

                    updateData(response, true);
                } else {
                    updateData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, BaseData<?> errorResponse) {

                // A timeout and a refused connection both show the timeout message. Other failures
                // only reach updateData.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }

                // With null data, updateData skips the adapter and only shows the footer.
                updateData(null, false);

            }

            @Override
            protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Raw BaseData so each type-specific Gson class can be assigned to the same
                // variable.
                BaseData data = null;
                if (!isFailure) {
                    LogUtils.log("我的优惠===" + rawJsonData);
                    Gson gson = new Gson();

                    // The Gson target class depends on both type and mode, because each endpoint
                    // wraps its list in a different container class. The adapter later casts
                    // getData() to the matching class.
                    switch (type) {
                        case RED_PACKET:
                            if (isExtraCoupons) { //可以使用的红包列表
                                data = gson.fromJson(rawJsonData, MyAvailableRedPacketData.class);
                            } else {
                                data = gson.fromJson(rawJsonData, MyRedPacketData.class);
                            }
                            break;

                        case RAISE_INTEREST: //加息券列表
                            if (isExtraCoupons) { //可以使用的加息券列表
                                data = gson.fromJson(rawJsonData, AvailableRaiseInterestData.class);
                            } else {
                                data = gson.fromJson(rawJsonData, RaiseInterestData.class);
                            }

                            break;

                        case WITHDRAW_TICKET:
                            //提现券列表
                            if (isExtraCoupons) {//金额输入之后的可使用的提现券
                                LogUtils.log("输入金额以后的提现券===" + rawJsonData);
                            } else {
                                data = gson.fromJson(rawJsonData, MyWithdrawTicketData.class);
                                LogUtils.log("提现券===" + rawJsonData);
                            }
                            break;
                    }

                    if (data != null) {
                        // server return error.
                        if (!data.isReturnSuccess() || !data.hasData()) {
                            if (data.isLoginExpired()) {
                                // login expired.
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(getActivity(), "请重新登录！");
                                        qhcApplication.setLoginFlag(false);
                                        qhcApplication.setUserid("");
                                        qhcApplication.setTokenid("");

                                        Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        i.putExtra("login_authentication_status", 2);
                                        getActivity().sendBroadcast(i);
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                });

                                data = null;
                            } else {
                                final String msg = data.getMsg();
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty or missing server message produces no toast and
                                        // no handler message.
                                        if (msg != null && msg.length() > 0) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = msg;
                                            mHandler.sendMessage(message);
                                        }
                                    }
                                });

                                data = null;
                            }
                        }
                    } else {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
                            }
                        });

                        data = null;
                    }
                } else {
                    // Reached when parseResponse is called with isFailure set. It shows a generic
                    // server-error toast.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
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
     * Only a successful call with data changes the adapter and posts code 3. The footer is made
     * visible in every case, including failures.
     */
    public void updateData(BaseData<?> mData, boolean isSuccess) {
        if (mData != null && isSuccess) {
            // Passes the current pageNumber, so page 1 replaces the list and higher pages append
            // to it.
            mAdapter.updateData(pageNumber, mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
        // set footer to visible.
        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Cancels the running request and drops every queued message and runnable, including the
        // delayed loads posted by lazyLoadOnce and pull-up. Without this they could run after the
        // views are gone.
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
     * Keeps one list per coupon type, but getCount, getItem and getView read only the list that
     * matches type. The other two lists are never shown.
     */
    private class CoupounsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int type;

        private List<MyRedItem> mRedPacketData;                 //红包的实体类
        private List<RaiseInterestItem> mRaiseInterestData;     //加息券的实体类
        private List<MyWithdrawItem> mMyWithdrawItemData;       //提现券的实体类

        private Context mContext;

        /**
         * With data, fills only the list for this type and mode, by casting getData() to the
         * container class used for that endpoint. Without data, all three lists start empty so
         * getCount can return 0 safely.
         */
        public CoupounsAdapter(Context mContext, int type, BaseData<?> mData) {
            this.type = type;
            if (mContext != null) {
                this.mContext = mContext;
                inflater = LayoutInflater.from(mContext);
            }
            if (mData != null) {
                switch (type) {
                    case RED_PACKET:
                        if (isExtraCoupons) {
                            mRedPacketData = ((MyAvailableRedPacketData) mData.getData())
                                    .getMyAvailableRed().getList();
                        } else {
                            mRedPacketData = ((MyRedPacketData) mData.getData())
                                    .getMyRed().getList();
                        }
                        break;
                    case RAISE_INTEREST:
                        if (isExtraCoupons) {
                            mRaiseInterestData = ((AvailableRaiseInterestData) mData.getData())
                                    .getMyAvailableHikeTicket().getList();
                        } else {
                            mRaiseInterestData = ((RaiseInterestData) mData.getData())
                                    .getMyInterestCoupons().getList();
                        }
                        break;
                    case WITHDRAW_TICKET:
                        if (isExtraCoupons) {
                            mMyWithdrawItemData = ((MyAvailableWithdrawData) mData.getData())
                                    .getMyAvailableWithdraw().getList();
                        } else {
                            mMyWithdrawItemData = ((MyWithdrawTicketData) mData.getData())
                                    .getMyWithdrawCardCoupons().getList();
                        }
                        break;
                }
            } else {
                if (mRedPacketData == null) {
                    mRedPacketData = new ArrayList<MyRedItem>();
                }
                if (mRaiseInterestData == null) {
                    mRaiseInterestData = new ArrayList<RaiseInterestItem>();
                }

                if (mMyWithdrawItemData == null) {
                    mMyWithdrawItemData = new ArrayList<MyWithdrawItem>();
                }

            }
        }

        /**
         * update1, update2 and update3 swap in the given list as a whole and redraw. They never
         * append.
         */
        public void update1(List<MyRedItem> RedPacketData) {
            this.mRedPacketData = RedPacketData;
            this.notifyDataSetChanged();
        }

        public void update2(List<RaiseInterestItem> listdata) {
            this.mRaiseInterestData = listdata;
            this.notifyDataSetChanged();
        }

        public void update3(List<MyWithdrawItem> list) {
            this.mMyWithdrawItemData = list;
            this.notifyDataSetChanged();
        }

        /**
         * Page 1 replaces the type's list, and any higher page appends to it. For example, 10 rows
         * plus a page 2 of 10 gives 20. Appending needs the list from page 1 to be non-null. Null
         * data is ignored and the view is not redrawn.
         */
        public void updateData(int pageNumber, BaseData<?> mData) {
            if (mData != null) {
                switch (type) {
                    case RED_PACKET:
                        if (pageNumber == 1) {
                            if (isExtraCoupons) {
                                mRedPacketData = ((MyAvailableRedPacketData) mData.getData())
                                        .getMyAvailableRed().getList();
                            } else {
                                mRedPacketData = ((MyRedPacketData) mData.getData())
                                        .getMyRed().getList();
                            }
                        } else {
                            if (isExtraCoupons) {
                                mRedPacketData.addAll(((MyAvailableRedPacketData) mData.getData())
                                        .getMyAvailableRed().getList());
                            } else {
                                mRedPacketData.addAll(((MyRedPacketData) mData.getData())
                                        .getMyRed().getList());
                            }
                        }
                        break;
                    case RAISE_INTEREST:
                        if (pageNumber == 1) { //首次加载数据
                            if (isExtraCoupons) {
                                mRaiseInterestData = ((AvailableRaiseInterestData) mData.getData())
                                        .getMyAvailableHikeTicket().getList();
                            } else {
                                mRaiseInterestData = ((RaiseInterestData) mData.getData())
                                        .getMyInterestCoupons().getList();
                            }
                        } else {//加载更多的数据
                            if (isExtraCoupons) {
                                mRaiseInterestData.addAll(((AvailableRaiseInterestData) mData.getData())
                                        .getMyAvailableHikeTicket().getList());
                            } else {
                                mRaiseInterestData.addAll(((RaiseInterestData) mData.getData())
                                        .getMyInterestCoupons().getList());
                            }
                        }
                        break;
                    case WITHDRAW_TICKET:
                        if (pageNumber == 1) {//首次加载数据
                            if (isExtraCoupons) {
                                //本次输入金额后的所有的提现券

                            } else {
                                mMyWithdrawItemData = ((MyWithdrawTicketData) mData.getData())
                                        .getMyWithdrawCardCoupons().getList();
                            }
                        } else {
                            if (isExtraCoupons) {
                                //本次输入金额后的所有的提现券

                            } else {
                                mMyWithdrawItemData.addAll(((MyWithdrawTicketData) mData.getData())
                                        .getMyWithdrawCardCoupons().getList());
                            }
                        }
                        break;
                }
                this.notifyDataSetChanged();
            }
        }

        /**
         * Returns the same numbers as RED_PACKET, RAISE_INTEREST and WITHDRAW_TICKET, so the
         * switch in getView can use those constants as case labels. Every row in one adapter has
         * the same type.
         */
        @Override
        public int getItemViewType(int position) {
            int ret = 0;
            switch (type) {
                case RED_PACKET:
                    break;
                case RAISE_INTEREST:
                    ret = 1;
                    break;
                case WITHDRAW_TICKET:
                    ret = 2;
                    break;
            }
            return ret;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            int ret = 0;
            switch (type) {
                case RED_PACKET:
                    ret = mRedPacketData != null ? mRedPacketData.size() : 0;
                    break;
                case RAISE_INTEREST:
                    ret = mRaiseInterestData != null ? mRaiseInterestData.size() : 0;
                    break;
                case WITHDRAW_TICKET:
                    ret = mMyWithdrawItemData != null ? mMyWithdrawItemData.size() : 0;
                    break;
            }
            return ret;
        }

        @Override
        public BaseCouponsItem getItem(int position) {
            BaseCouponsItem ret = null;
            switch (type) {
                case RED_PACKET:
                    ret = mRedPacketData.get(position);
                    break;
                case RAISE_INTEREST:
                    ret = mRaiseInterestData.get(position);
                    break;
                case WITHDRAW_TICKET:
                    ret = mMyWithdrawItemData.get(position);
                    break;
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            // The id is the item's hashCode, so it follows that class's hashCode and is not a
            // position.
            long ret = 0;
            switch (type) {
                case RED_PACKET:
                    ret = getItem(position).hashCode();
                    break;
                case RAISE_INTEREST:
                    ret = getItem(position).hashCode();
                    break;
                case WITHDRAW_TICKET:
                    ret = getItem(position).hashCode();
                    break;
            }
            return ret;
        }

        /**
         * Uses the view-holder pattern: a new row inflates the layout and stores its holder in the
         * tag, and a recycled row reads the holder back. The holder allocated first is thrown away
         * in the recycled case.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = new ViewHolder();
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(R.layout.item_select_coupon, parent, false);

                vh.ch_Select_Coupon_checkbox = (CheckBox) convertView
                        .findViewById(R.id.ch_Select_Coupon_checkbox);

                vh.tv_Select_Coupon_money = (TextView) convertView
                        .findViewById(R.id.tv_Select_Coupon_money);

                vh.tv_Select_Coupon_condition = (TextView) convertView
                        .findViewById(R.id.tv_Select_Coupon_condition);

                vh.tv_Select_Coupon_time = (TextView) convertView
                        .findViewById(R.id.tv_Select_Coupon_time);

                vh.linarlayout_select_coupon = (LinearLayout) convertView
                        .findViewById(R.id.linarlayout_select_coupon);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            BaseCouponsItem item = getItem(position);
            if (item != null) {
                // This local shadows the adapter's type field and always has the same value,
                // because getItemViewType depends only on that field.
                int type = getItemViewType(position);
                switch (type) {
                    case RED_PACKET://红包
                        // The float is joined as text, so an amount of 10 shows as "10.0元".
                        float redmoney = ((MyRedItem) item).getMoney();

                        vh.tv_Select_Coupon_money.setText(redmoney + "元");

                        vh.tv_Select_Coupon_time.setText("有效期至: " + item.getEndTime());

                        vh.tv_Select_Coupon_condition.setText("投资满" + item.getLowestUseMoney() + "元可使用"+"(仅投资优先使用)");

                        // exposition is the only record of which row is selected, and the OK
                        // button reads it. Each drawn row copies it into the item's checkbox flag.
                        if (exposition == position) {
                            vh.ch_Select_Coupon_checkbox.setChecked(true);
                            vh.linarlayout_select_coupon.setBackgroundColor(Color.parseColor("#fefdf6"));
                            getItem(position).setCheckboxflag(true);
                        } else {
                            vh.ch_Select_Coupon_checkbox.setChecked(false);
                            vh.linarlayout_select_coupon.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            getItem(position).setCheckboxflag(false);
                        }
                        break;

                    case RAISE_INTEREST://加息券
                        // The rate is shown as a percentage, for example 0.5 becomes "0.5%".
                        float raise_money = ((RaiseInterestItem) item).getInterestRate();

                        vh.tv_Select_Coupon_money.setText(raise_money + "%");

                        vh.tv_Select_Coupon_time.setText("有效期至: " + item.getEndTime());

                        vh.tv_Select_Coupon_condition.setText("投资满" + item.getLowestUseMoney() + "元可使用"+"(仅投资优先使用)");

                        // Same selection rule as the red-packet rows: only the row at exposition
                        // is checked and highlighted, and its item flag is kept in step.
                        if (exposition == position) {
                            vh.ch_Select_Coupon_checkbox.setChecked(true);
                            vh.linarlayout_select_coupon.setBackgroundColor(Color.parseColor("#fefdf6"));
                            getItem(position).setCheckboxflag(true);
                        } else {
                            vh.ch_Select_Coupon_checkbox.setChecked(false);
                            vh.linarlayout_select_coupon.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            getItem(position).setCheckboxflag(false);
                        }
                        break;

                    case WITHDRAW_TICKET://提现券

                        float coupnmoney = ((MyWithdrawItem) item).getMoney();

                        vh.tv_Select_Coupon_money.setText(coupnmoney + "元");

                        vh.tv_Select_Coupon_time.setText("有效期至: " + item.getEndTime());

                        // The condition text is fixed here. This item's lowest-use money is not
                        // read.
                        vh.tv_Select_Coupon_condition.setText("提现满1,000元可使用");

                        if (exposition == position) {
                            vh.ch_Select_Coupon_checkbox.setChecked(true);
                            vh.linarlayout_select_coupon.setBackgroundColor(Color.parseColor("#fefdf6"));
                            getItem(position).setCheckboxflag(true);
                        } else {
                            vh.ch_Select_Coupon_checkbox.setChecked(false);
                            vh.linarlayout_select_coupon.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            getItem(position).setCheckboxflag(false);
                        }
                        break;
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the views of one row layout so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        public CheckBox ch_Select_Coupon_checkbox;          //选择类型的复选框
        public TextView tv_Select_Coupon_money;             //金额
        public TextView tv_Select_Coupon_condition;         //使用条件
        public TextView tv_Select_Coupon_time;              //有效期
        public LinearLayout linarlayout_select_coupon;      //item的布局


    }

    /**
     * Despite its name, this removes everything from each '<' to the next '>', brackets included.
     * It does not escape characters. For example "a<b>c" becomes "ac". A null text throws when
     * length() is called.
     */
    public static String escapeHtml(CharSequence text) {
        StringBuilder out = new StringBuilder();
        withinStyle(out, text, 0, text.length());
        return out.toString();
    }

    // 去掉尖括号内的标签，只保留标签外的字符
    private static void withinStyle(StringBuilder out, CharSequence text,
                                    int start, int end) {
        // Starts true so text before the first '<' is kept. Every '>' turns output back on, even
        // one with no '<' before it.
        boolean needOut = true;

        for (int i = start; i < end; i++) {
            char c = text.charAt(i);

            // An unclosed '<' drops the rest of the text, so "x<y" gives "x". A lone '>' is
            // dropped and the text around it is kept.
            if (c == '<') {
                needOut = false;
            } else if (c == '>') {
                needOut = true;
            } else if (needOut) {
                out.append(c);
            }
        }
    }

    /**
     * Turns on the refresh spinner through a runnable posted to the layout's queue, so the call
     * runs later on the thread that owns that view.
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
