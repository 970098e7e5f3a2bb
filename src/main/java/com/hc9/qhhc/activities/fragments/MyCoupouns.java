/*
 * Shows one kind of coupon, chosen by the TYPE_KEY argument (RED_PACKET, RAISE_INTEREST or
 * WITHDRAW_TICKET), in a paged list with pull-down reload and pull-up load-more. It runs in two
 * modes: a listing mode, and a selection mode (isExtraCoupons) that asks for the coupons usable
 * for a given amount and loan and hands a tapped coupon back to the calling activity. A delayed
 * first load, the retry button and both pull gestures all lead to execute, which allows one POST
 * at a time and picks its URL by kind and mode. The response handler parses the JSON with Gson and
 * gives good pages to the adapter, where page 1 replaces the list and later pages append to it; it
 * also reports the server's total count to the host activity. Results and errors become mHandler
 * messages that end the refresh state and show an empty or error panel when the list has no rows.
 * pageNumber is shared state: request building, the adapter merge and the rollback after a failed
 * page all read it.
 */
package com.hc9.qhhc.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.Update_MyCoupouns_number_count;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

//我的投资优惠券
public class MyCoupouns extends BaseFragment {

    /**
     * Root view, built once; onCreateView returns this cached view, so the setup steps run only
     * once per fragment instance.
     */
    private View mView;

    /**
     * Pull-to-refresh container around the list; its mListViewFooter is the load-more row at the
     * bottom of the list.
     */
    private SwipeRefreshBothPull mRefreshLayout;

    private ListView mListView;
    /**
     * Empty or error panel (icon, title, message, retry button), filled by mHandler when the
     * adapter has no rows; progress_loading is the spinner shown while a request runs.
     */
    private View progress_layout;
    private View progress_loading;

    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;

    /**
     * Handle of the latest POST; internalExecute and both pull callbacks check isFinished on it so
     * that only one request is in flight, and onDestroy cancels it.
     */
    private RequestHandle mRequestHandler;

    /**
     * Set once page 1 returns usable data; pull-up reads it to decide between retrying page 1 and
     * asking for the next page.
     */
    private boolean hasFirstRequestSuccess;

    private CoupounsAdapter mAdapter;
    private HeaderViewListAdapter headerAdapter;

    private QHHCApplication qhcApplication;

    /**
     * Coupon kind from the arguments; it stays INVALID_TYPE (-1) when the bundle lacks TYPE_KEY,
     * and the adapter then reports zero rows.
     */
    private int type = -1;

    /**
     * Selection mode: it switches to the available-coupon URLs and data classes, adds money and
     * loanId to the request, hides each row's result text and makes a tap return the coupon.
     */
    private boolean isExtraCoupons;
    /**
     * Amount sent as "money" in selection mode; -1 when the caller gave none.
     */
    private long money = -1;
    private int bid_id = 0;

    /**
     * One-based page index. Pull-up adds 1 before requesting, pull-down resets it to 1, and
     * updateData subtracts 1 when a later page fails, so after each request it names the last page
     * the list holds.
     */
    private int pageNumber = 1;

    private ToastUtil toastUtil;

    /**
     * Set up in onCreateView as "###,###": thousands grouping with no decimals, so 50000 becomes
     * "50,000".
     */
    private DecimalFormat decimalFormat;

    /**
     * Message codes for mHandler. Each one re-enables pulling, hides the spinner and resets the
     * refresh indicator; they differ only in the toast and in the empty panel shown.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

    /**
     * Host callback that receives the total coupon count of each kind after a successful load.
     */
    private Update_MyCoupouns_number_count update_myCoupouns_number_count;

    //红包
    public static final int RED_PACKET = 0;
    //加息券
    public static final int RAISE_INTEREST = 1;

    //提现券
    public static final int WITHDRAW_TICKET = 2;

    /**
     * Value of type when the argument bundle has no TYPE_KEY.
     */
    public static final int INVALID_TYPE = -1;

    /**
     * Argument keys read in onCreate; callers put the kind, the mode flag, the amount and the loan
     * id under these keys.
     */
    public static final String TYPE_KEY = "coupons_key";

    public static final String IS_EXTRA_COUPONS_KEY = "is_extra_coupons_key";

    public static final String MONEY_KEY = "specific_money_key";

    public static final String Bid_Id_KEY = "specific_bid_id_key";

    /**
     * The host activity must implement Update_MyCoupouns_number_count, or this cast throws
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        update_myCoupouns_number_count = (Update_MyCoupouns_number_count) getActivity();

    }

    /**
     * Reads the arguments once. Without a bundle every field keeps its default: type -1, listing
     * mode, money -1 and bid_id 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            type = getArguments().getInt(TYPE_KEY, INVALID_TYPE);

            isExtraCoupons = getArguments().getBoolean(IS_EXTRA_COUPONS_KEY, false);

            money = getArguments().getLong(MONEY_KEY, -1);

            bid_id = getArguments().getInt(Bid_Id_KEY, 0);

        }
    }

    /**
     * Returns null until onCreateView has inflated the root view.
     */
    @Override
    public View getContentView() {
        return (mView != null) ? mView : null;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Guard so that a re-created view hierarchy reuses the first inflated view and keeps its
        // adapter, listeners and loaded rows.
        if (mView == null) {

            mView = inflater.inflate(R.layout.my_coupons_base, container, false);

            qhcApplication = (QHHCApplication) getActivity().getApplication();

            toastUtil = new ToastUtil(getActivity());

            decimalFormat = new DecimalFormat("###,###");

            initView(mView);

            initData();

            initListener();

        }

        // The base class's onCreateView runs after local setup, and its return value is ignored in
        // favour of the cached view.
        super.onCreateView(inflater, container, savedInstanceState);

        return mView;

    }

    /**
     * Looks up the list, the refresh container and the panel views; the panel widgets are searched
     * in mView, which is the same view as v here.
     */
    private void initView(View v) {

        mListView = (ListView) v.findViewById(R.id.ptr_my_coupons_base);

        mRefreshLayout = (SwipeRefreshBothPull) v.findViewById(R.id.swiperefreshlayout_mycoupouns);

        // Pulling stays off until the first request has an outcome; mHandler and updateData turn
        // it back on.
        mRefreshLayout.setEnabled(false);

        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);

        // The footer is added before setAdapter in initData because ListView, on older platform
        // versions, supports footers only when they exist at setAdapter time; initData removes it
        // again right after.
        mListView.addFooterView(mRefreshLayout.mListViewFooter);

        progress_layout = v.findViewById(R.id.progress_layout);

        progress_loading = v.findViewById(R.id.progress_loading);

        image_progress_layout_type = (ImageView) mView.findViewById(R.id.image_progress_layout_type);

        tv_progress_layout_title = (TextView) mView.findViewById(R.id.tv_progress_layout_title);

        tv_progress_layout_empty_message = (TextView) mView.findViewById(R.id.tv_progress_layout_empty_message);

        btn_progress_layout_ok = (Button) mView.findViewById(R.id.btn_progress_layout_ok);

    }

    private void initData() {

        // Sets the shared cookie store before any request is posted, so every POST from this
        // fragment carries the application's session cookies.
        getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication) getActivity()
                .getApplicationContext()));

        // Starts with no data, so getCount is 0 and the list is empty until the first page
        // arrives.
        mAdapter = new CoupounsAdapter(getActivity(), type, null);

        mListView.setAdapter(mAdapter);

        // Leaves the list without a footer row after setAdapter; the footer view itself stays
        // owned by mRefreshLayout.
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);

    }

    private void initListener() {

        // Retry after an error: hides the panel, shows the spinner and turns pulling off while the
        // request for the current pageNumber runs again.
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                mRefreshLayout.setEnabled(false);

                if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }

            }
        });

        // Taps do something only in selection mode. The coupon at the tapped position is returned
        // under "Use_Extra_Coupons_Key" with RESULT_OK, and the host activity closes; in listing
        // mode taps are ignored.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (isExtraCoupons) {

                    BaseCouponsItem resultData = mAdapter.getItem(position);

                    Intent result = new Intent();

                    result.putExtra("Use_Extra_Coupons_Key", resultData);

                    getActivity().setResult(Activity.RESULT_OK, result);

                    getActivity().finish();

                }

            }
        });

        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {

                // Shows the footer and scrolls to the last row so the loading row is visible
                // during the delay below.
                mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);

                mListView.setSelection(mListView.getCount() - 1);//滚动到底部

                // After 1500 ms, and only if no request is running: if page 1 never succeeded,
                // page 1 is retried instead of moving on. Example: with page 1 loaded, pageNumber
                // goes to 2; if that fails, updateData sets it back to 1.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mRequestHandler == null || mRequestHandler.isFinished()) {
                            if (!hasFirstRequestSuccess) {
                                pageNumber = 1;

                                execute();
                            } else {
                                pageNumber += 1;

                                execute();
                            }

                        }
                    }
                }, 1500);

            }

            @Override
            public void onPullDownRefresh() {
                // Reloads from page 1, and the adapter replaces its list when that page arrives;
                // the gesture does nothing while another request is running.
                if (mRequestHandler == null || mRequestHandler.isFinished()) {

                    pageNumber = 1;

                    execute();

                }

            }
        });

    }

    /**
     * First load, triggered once by the base class. The spinner shows and the panel hides, then
     * execute runs after 1000 ms; onDestroy removes that runnable if the fragment goes away first.
     */
    @Override
    protected void lazyLoadOnce() {

        progress_loading.setVisibility(View.VISIBLE);

        progress_layout.setVisibility(View.GONE);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, 1000);

    }

    @Override
    public void setTvTitleBackgroundColor(int color) {

    }

    /**
     * Resets the refresh indicator when the page holding this fragment is selected, so no
     * indicator left over from earlier stays on screen.
     */
    @Override
    public void fragmentSelected(int position) {

        mRefreshLayout.refreshReset();

    }

    /**
     * Every load goes through this network check. Without a connection, the NO_Network message
     * shows a retry panel, but only when the list is empty.
     */
    private void execute() {

        if (NetWorkUtils.isNetWorkConnect(getActivity())) {

            internalExecute();

        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    /**
     * Builds the multipart POST form from the application's userId and tokenId, a fixed type of 1,
     * and paging with 10 items per page, so page n covers items 10(n-1)+1 to 10n; page 3 covers
     * items 21 to 30.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);

        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);

        // Only selection mode sends the amount and the loan id, which the available-coupon URLs
        // use to filter the coupons.
        if (isExtraCoupons) {

            params.put("money", money);
            params.put("loanId", bid_id);

        }

        return params;
    }

    private void internalExecute() {

        // Returns without posting while the previous request is unfinished, so repeated triggers
        // never stack requests.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {

            String url = null;

            switch (type) {
                case RED_PACKET:

                    if (isExtraCoupons) {

                        url = URL.getAvailableRedPacketURL();

                    } else {
                        url = URL.getRedPacketURL();
                    }

                    break;

                case RAISE_INTEREST:

                    if (isExtraCoupons) {
                        url = URL.getAvailableRaiseInterestURL();
                    } else {
                        url = URL.getRaiseInterestURL();
                    }

                    break;

                case WITHDRAW_TICKET:

                    if (isExtraCoupons) {
                        url = "https://mobile.coupons.example/sdkuserinfo/queryLatestWithdrawCard";
                    } else {
                        url = "https://mobile.coupons.example/sdkuserinfo/myWithdrawCardList";
                    }

                    break;
            }

            // Stores the handle for the in-flight checks and for onDestroy; the response handler
            // is bound to the current kind.
            mRequestHandler = getAsyncHttpClient().post(url, getRequestParams(), getResponseHandler(type));

        }
    }

    /**
     * parseResponse turns the raw JSON into the BaseData that onSuccess receives. It returns null
     * for anything but a successful result with data, after posting the matching message itself.
     */
    private ResponseHandlerInterface getResponseHandler(final int type) {
        return new BaseJsonHttpResponseHandler<BaseData<?>>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final BaseData<?> response) {

                // A null response means parseResponse already posted a message; updateData(null,
                // false) then only rolls back a later page and re-enables pulling.
                if (response != null) {

                    // Only a successful page 1 sets the flag, so pull-up keeps retrying page 1
                    // until the list has a first page.
                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;
                    }

                    // Merges the page into the adapter and posts the Close message before the
                    // count is reported.
                    updateData(response, true);

                    // Sends the server's total count for this kind to the host. The instanceof
                    // checks skip the report when the data is of another class.
                    switch (type) {
                        case RED_PACKET:
                            if (response.getData() instanceof MyRedPacketData) {
                                MyRedPacketData myRedPacketData = (MyRedPacketData) response.getData();
                                int red_code = myRedPacketData.getMyRed().getTotalCount();

                                update_myCoupouns_number_count.update_numbe(RED_PACKET, red_code);
                            }
                            break;

                        case RAISE_INTEREST:

                            if (response.getData() instanceof RaiseInterestData) {
                                RaiseInterestData mRaiseInterestData = (RaiseInterestData) response.getData();

                                int code = mRaiseInterestData.getMyInterestCoupons().getTotalCount();

                                update_myCoupouns_number_count.update_numbe(RAISE_INTEREST, code);
                            }

                            break;

                        case WITHDRAW_TICKET:

                            MyWithdrawTicketData mMyWithdrawTicketData = (MyWithdrawTicketData) response.getData();

                            int code_with = mMyWithdrawTicketData.getMyWithdrawCardCoupons().getTotalCount();

                            update_myCoupouns_number_count.update_numbe(WITHDRAW_TICKET, code_with);

                            break;
                    }

                } else {
                    updateData(null, false);
                }

            }

            // Failures of the request itself land here. Whatever the cause, updateData(null,
            // false) below rolls back a later page and re-enables pulling.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {

                // Read timeouts and refused connections both get the timeout message. Any other
                // failure without a message of its own from parseResponse gets a load error.
                if (throwable instanceof InterruptedIOException) {

                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);

                } else if (throwable instanceof HttpHostConnectException) {

                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);

                } else if (rawJsonData == null || !(throwable instanceof HttpResponseException)) {
                    // Message sent with the load-error text in msg.obj, handled like a server
                    // message.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DISMISS_REFRESH_Mssage, "数据加载出错,请重试"));
                }

                // Example: a failed page 3 sets pageNumber back to 2, so the next pull-up asks for
                // page 3 again.
                updateData(null, false);

            }

            // With isFailure set, the body is not parsed: a Close message and a server-error toast
            // are posted and null is returned.
            @Override
            protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                Gson gson;
                BaseData<?> targetData = null;

                if (!isFailure) {

                    LogUtils.log("我的优惠===" + rawJsonData);

                    // Each response gets a new Gson, and the target class depends on both the kind
                    // and the mode, because listing and selection responses use different data
                    // classes.
                    gson = new Gson();

                    switch (type) {

                        case RED_PACKET:

                            if (isExtraCoupons) {

                                targetData = gson.fromJson(rawJsonData, MyAvailableRedPacketData.class);

                            } else {

                                targetData = gson.fromJson(rawJsonData, MyRedPacketData.class);
                            }

                            break;

                        case RAISE_INTEREST:

                            if (isExtraCoupons) {

                                targetData = gson.fromJson(rawJsonData, AvailableRaiseInterestData.class);

                            } else {

                                targetData = gson.fromJson(rawJsonData, RaiseInterestData.class);

                            }

                            break;

                        case WITHDRAW_TICKET:

                            if (isExtraCoupons) {

                                LogUtils.log("输入金额以后的提现券===" + rawJsonData);

                            } else {

                                targetData = gson.fromJson(rawJsonData, MyWithdrawTicketData.class);

                                LogUtils.log("提现券===" + rawJsonData);

                            }

                            break;
                    }

                    // Three outcomes: usable data is returned, an expired login sends the user to
                    // log in again, and any other refusal shows the server's message.
                    if (targetData != null) {

                        // Both the server's success flag and the presence of data are needed; a
                        // success with no data falls through to the message branch.
                        if (targetData.isReturnSuccess() && targetData.hasData()) {

                            return targetData;

                        } else if (targetData.isLoginExpired()) {

                            // Runs through postRunnable: it clears the application's login flag,
                            // userId and tokenId, broadcasts status 2 on the login-authentication
                            // action, opens LoginActivity and finishes the host activity.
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

                            // Returning null makes onSuccess roll back the page, while the posted
                            // runnable handles the rest.
                            return null;

                        } else {

                            // A blank server message closes the refresh state without a toast.
                            final String msg = targetData.getMsg();

                            // Server refusal: a message with text is shown as a toast and, on an
                            // empty list, in the panel title.
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {

                                    if (msg != null && msg.length() > 0) {

                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = msg;
                                        mHandler.sendMessage(message);

                                    } else {

                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);

                                    }

                                }
                            });

                            return null;

                        }
                    } else {

                        //出现错误，由于targetData为空
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {

                                // Reached when parsing gave no object, for instance when Gson
                                // reads an empty body, which gives null.
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");

                            }
                        });

                        return null;
                    }


                } else {

                    //请求出现异常
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            // The request failed with a body: the refresh state closes and a
                            // server-error toast is shown.
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            toastUtil.showShortToast(getActivity(), "服务器出错,请重试");

                        }
                    });

                    return null;
                }
            }
        };
    }

    /**
     * Holds three row lists but reads only the one that matches its type, which is fixed in the
     * constructor; the mode is read from the outer fragment's isExtraCoupons.
     */
    private class CoupounsAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;

        private int type;

        private List<MyRedItem> mRedPacketData;
        private List<RaiseInterestItem> mRaiseInterestData;
        private List<MyWithdrawItem> mMyWithdrawItemData;

        /**
         * initData passes null data, so all three lists stay null and getCount is 0. Non-null data
         * seeds the list for the type and mode.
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
                            mRedPacketData = ((MyAvailableRedPacketData) mData.getData()).getMyAvailableRed().getList();
                        } else {
                            mRedPacketData = ((MyRedPacketData) mData.getData()).getMyRed().getList();
                        }

                        break;
                    case RAISE_INTEREST:

                        if (isExtraCoupons) {

                            mRaiseInterestData = ((AvailableRaiseInterestData) mData.getData()).getMyAvailableHikeTicket().getList();

                        } else {

                            mRaiseInterestData = ((RaiseInterestData) mData.getData()).getMyInterestCoupons().getList();
                        }

                        break;

                    case WITHDRAW_TICKET:

                        if (isExtraCoupons) {

                            mMyWithdrawItemData = ((MyAvailableWithdrawData) mData.getData()).getMyAvailableWithdraw().getList();

                        } else {

                            mMyWithdrawItemData = ((MyWithdrawTicketData) mData.getData()).getMyWithdrawCardCoupons().getList();
                        }

                        break;
                }
            }

        }

        public void update1(List<MyRedItem> mRedPacketData) {
            if (this.mRedPacketData == null) {
                this.mRedPacketData = new ArrayList<MyRedItem>();
            }
            if (mRaiseInterestData == null) {
                mRaiseInterestData = new ArrayList<RaiseInterestItem>();
            }
            if (mMyWithdrawItemData == null) {

                mMyWithdrawItemData = new ArrayList<MyWithdrawItem>();
            }
            this.mRedPacketData = mRedPacketData;
            notifyDataSetChanged();
        }

        public void update2(List<RaiseInterestItem> redlist) {
            if (mRedPacketData == null) {
                mRedPacketData = new ArrayList<MyRedItem>();
            }
            if (mRaiseInterestData == null) {
                mRaiseInterestData = new ArrayList<RaiseInterestItem>();
            }
            if (mMyWithdrawItemData == null) {

                mMyWithdrawItemData = new ArrayList<MyWithdrawItem>();
            }
            this.mRaiseInterestData = redlist;
            notifyDataSetChanged();
        }

        public void update3(List<MyWithdrawItem> list) {
            if (mRedPacketData == null) {
                mRedPacketData = new ArrayList<MyRedItem>();
            }
            if (mRaiseInterestData == null) {
                mRaiseInterestData = new ArrayList<RaiseInterestItem>();
            }
            if (mMyWithdrawItemData == null) {

                mMyWithdrawItemData = new ArrayList<MyWithdrawItem>();
            }
            this.mMyWithdrawItemData = list;
            notifyDataSetChanged();
        }


        /**
         * Page 1 replaces the list with the server's list; later pages are added to it. Example:
         * 10 rows from page 1 and 4 from page 2 give getCount 14. The empty lists created first
         * let addAll work even when no page 1 list exists yet.
         */
        public void updateData(int pageNumber, BaseData<?> mData) {


            if (mData != null) {

                if (mRedPacketData == null) {
                    mRedPacketData = new ArrayList<MyRedItem>();
                }
                if (mRaiseInterestData == null) {
                    mRaiseInterestData = new ArrayList<RaiseInterestItem>();
                }
                if (mMyWithdrawItemData == null) {

                    mMyWithdrawItemData = new ArrayList<MyWithdrawItem>();
                }


                switch (type) {
                    case RED_PACKET:

                        // A pull-down reload arrives as page 1 and drops every row from earlier
                        // pages.
                        if (pageNumber == 1) {

                            if (isExtraCoupons) {

                                mRedPacketData = ((MyAvailableRedPacketData) mData.getData()).getMyAvailableRed().getList();

                            } else {

                                mRedPacketData = ((MyRedPacketData) mData.getData()).getMyRed().getList();
                            }

                        } else {

                            // Pull-up pages are added to the end of the list. The list may be the
                            // one that came from the server with page 1, so addAll changes that
                            // list in place.
                            if (isExtraCoupons) {

                                mRedPacketData.addAll(((MyAvailableRedPacketData) mData.getData()).getMyAvailableRed().getList());

                            } else {

                                mRedPacketData.addAll(((MyRedPacketData) mData.getData()).getMyRed().getList());

                            }
                        }


                        break;
                    case RAISE_INTEREST:


                        if (pageNumber == 1) {

                            if (isExtraCoupons) {

                                mRaiseInterestData = ((AvailableRaiseInterestData) mData.getData()).getMyAvailableHikeTicket().getList();

                            } else {

                                mRaiseInterestData = ((RaiseInterestData) mData.getData()).getMyInterestCoupons().getList();

                            }

                        } else {

                            if (isExtraCoupons) {

                                mRaiseInterestData.addAll(((AvailableRaiseInterestData) mData.getData()).getMyAvailableHikeTicket().getList());

                            } else {

                                mRaiseInterestData.addAll(((RaiseInterestData) mData.getData()).getMyInterestCoupons().getList());

                            }

                        }
                        break;

                    case WITHDRAW_TICKET:
                        if (pageNumber == 1) {

                            if (isExtraCoupons) {

                            } else {

                                mMyWithdrawItemData = ((MyWithdrawTicketData) mData.getData()).getMyWithdrawCardCoupons().getList();

                            }

                        } else {

                            if (isExtraCoupons) {

                            } else {

                                mMyWithdrawItemData.addAll(((MyWithdrawTicketData) mData.getData()).getMyWithdrawCardCoupons().getList());

                            }
                        }
                        break;
                }

                notifyDataSetChanged();

            }
        }

        /**
         * Declares four view types. getItemViewType returns only 0, 1 or 2, which stays below this
         * count as ListView requires.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * The view type depends only on the adapter's kind and not on the position, so every row
         * of one list uses the same layout: RED_PACKET gives 0, RAISE_INTEREST 1 and
         * WITHDRAW_TICKET 2.
         */
        @Override
        public int getItemViewType(int position) {

            int result = AVAILABLE;

            switch (type) {
                case RED_PACKET:

                    break;
                case RAISE_INTEREST:
                    result = DISABLED;
                    break;
                case WITHDRAW_TICKET:
                    result = ENABLED;
                    break;
            }

            return result;

        }

        /**
         * Gives the size of the kind's list, or 0 when that list is still null or the kind is not
         * one of the three constants.
         */
        @Override
        public int getCount() {

            int result = 0;

            switch (type) {
                case RED_PACKET:

                    if (mRedPacketData != null) {

                        result = mRedPacketData.size();
                    }

                    break;
                case RAISE_INTEREST:

                    if (mRaiseInterestData != null) {

                        result = mRaiseInterestData.size();
                    }

                    break;

                case WITHDRAW_TICKET:

                    if (mMyWithdrawItemData != null) {

                        result = mMyWithdrawItemData.size();
                    }

                    break;
            }

            return result;
        }

        /**
         * The position must lie within getCount, or List.get throws IndexOutOfBoundsException; for
         * an unknown kind the result is null.
         */
        @SuppressWarnings("unchecked")
        @Override
        public BaseCouponsItem getItem(int position) {

            BaseCouponsItem result = null;

            switch (type) {
                case RED_PACKET:

                    result = mRedPacketData.get(position);

                    break;
                case RAISE_INTEREST:

                    result = mRaiseInterestData.get(position);

                    break;

                case WITHDRAW_TICKET:

                    result = mMyWithdrawItemData.get(position);

                    break;
            }

            return result;
        }

        /**
         * Ids come from the item hash codes rather than from positions, the same rule for each
         * kind.
         */
        @Override
        public long getItemId(int position) {

            long result = 0;

            switch (type) {
                case RED_PACKET:

                    result = getItem(position).hashCode();

                    break;

                case RAISE_INTEREST:

                    result = getItem(position).hashCode();
                    break;

                case WITHDRAW_TICKET:

                    result = getItem(position).hashCode();

                    break;
            }

            return result;
        }

        /**
         * ViewHolder pattern: a new row is inflated and its views are looked up once and stored in
         * the tag; a recycled row reuses its holder. Every colour and text is then set again,
         * because a recycled row still shows its last item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh = new ViewHolder();

            if (convertView == null) {

                // This local type is the view type from getItemViewType and hides the adapter's
                // type field only inside this block.
                int type = getItemViewType(position);

                switch (type) {
                    case 0:

                        convertView = (LinearLayout) inflater.inflate(R.layout.item_available_my_coupouns, parent, false);

                        break;

                    case 1:

                        convertView = (LinearLayout) inflater.inflate(R.layout.item_disable_or_used_my_coupons, parent, false);

                        break;
                    case 2:

                        convertView = (LinearLayout) inflater.inflate(R.layout.item_withdraw_ticket, parent, false);

                        break;
                }

                vh.type = (TextView) convertView.findViewById(R.id.tv_coupons_type);
                vh.threshold = (TextView) convertView.findViewById(R.id.tv_coupons_threshold);
                vh.time = (TextView) convertView.findViewById(R.id.tv_coupons_time);
                vh.nomey = (TextView) convertView.findViewById(R.id.tv_coupons_money);
                vh.result = (TextView) convertView.findViewById(R.id.tv_coupons_result);

                vh.money_text_name = (TextView) convertView.findViewById(R.id.money_text_name);
                vh.imageview_top_backgd = (ImageView) convertView.findViewById(R.id.imageview_top_backgd);

                vh.source = (TextView) convertView.findViewById(R.id.tv_source);

                // In selection mode the use-state text is hidden; it is set once when the row is
                // built and is not set again on recycled rows.
                if (isExtraCoupons) {
                    vh.result.setVisibility(View.GONE);
                }

                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            BaseCouponsItem item = getItem(position);

            switch (type) {
                case RED_PACKET:

                    LogUtils.log("红包===" + ((MyRedItem) item).getMoney());
                    vh.money_text_name.setVisibility(View.GONE);
                    vh.type.setText("￥");

                    // Whole-number check: Math.round gives the nearest int, and a zero difference
                    // means no fraction. 50.0 is shown as "50", and 12.5 is shown as "12.5".
                    float redmoney = ((MyRedItem) item).getMoney();

                    if ((Math.round(redmoney) - redmoney) == 0) {

                        vh.threshold.setText("" + (int) redmoney);

                    } else {

                        vh.threshold.setText("" + redmoney);

                    }


                    // Source text, or an empty string so a recycled row does not keep the previous
                    // item's source.
                    if (!TextUtils.isEmpty(item.getSourceTypeMsg())) {

                        vh.source.setText("" + item.getSourceTypeMsg());

                    } else {

                        vh.source.setText("");

                    }

                    break;

                case RAISE_INTEREST:

                    LogUtils.log("加息券===" + ((RaiseInterestItem) item).getInterestRate());
                    // The money_text_name label is visible only for RAISE_INTEREST rows; the other
                    // two kinds hide it.
                    vh.money_text_name.setVisibility(View.VISIBLE);
                    vh.type.setText("+");
                    // The rate is multiplied by 100 for display, with no whole-number trimming: a
                    // rate of 0.5 shows as "50.0".
                    float raise_money = ((RaiseInterestItem) item).getInterestRate();
                    vh.threshold.setText(100 * raise_money + "");


                    if (!TextUtils.isEmpty(item.getSourceTypeMsg())) {

                        vh.source.setText("" + item.getSourceTypeMsg());

                    } else {

                        vh.source.setText("");

                    }

                    break;

                case WITHDRAW_TICKET:

                    LogUtils.log("提现券===" + ((MyWithdrawItem) item).getMoney());

                    vh.money_text_name.setVisibility(View.GONE);
                    vh.type.setText("￥");
                    // Same whole-number trimming as for RED_PACKET: 20.0 shows as "20".
                    float redmoney2 = ((MyWithdrawItem) item).getMoney();
                    if ((Math.round(redmoney2) - redmoney2) == 0) {

                        vh.threshold.setText("" + (int) redmoney2);

                    } else {

                        vh.threshold.setText("" + redmoney2);

                    }


                    if (!TextUtils.isEmpty(item.getSourceTypeMsg())) {

                        vh.source.setText("" + item.getSourceTypeMsg());

                    } else {

                        vh.source.setText("");

                    }

                    break;
            }

            vh.time.setText("有效期至: " + item.getEndTime());

            // useFlag values 1, 8 and 9 turn all seven texts grey and set the offer_not_available
            // background; 0 uses the kind's colours; any other flag changes neither the use-state
            // text nor the colours.
            if (item != null && item.getUseFlag() == 1) {

                vh.result.setText("" + item.getUseState());

                vh.type.setTextColor(Color.parseColor("#cccccc"));
                vh.threshold.setTextColor(Color.parseColor("#cccccc"));
                vh.money_text_name.setTextColor(Color.parseColor("#cccccc"));
                vh.source.setTextColor(Color.parseColor("#cccccc"));
                vh.nomey.setTextColor(Color.parseColor("#cccccc"));
                vh.result.setTextColor(Color.parseColor("#cccccc"));
                vh.time.setTextColor(Color.parseColor("#cccccc"));

                vh.imageview_top_backgd.setBackgroundResource(R.drawable.offer_not_available);


            } else if (item != null && item.getUseFlag() == 0) {

                // Available coupon: the main texts take the kind's colour, the threshold line is
                // dark grey and the expiry text a lighter grey, each with the kind's own
                // background.
                vh.result.setText("" + item.getUseState());

                switch (type) {
                    case RED_PACKET:

                        vh.type.setTextColor(Color.parseColor("#f54f3f"));
                        vh.threshold.setTextColor(Color.parseColor("#f54f3f"));
                        vh.money_text_name.setTextColor(Color.parseColor("#f54f3f"));
                        vh.source.setTextColor(Color.parseColor("#f54f3f"));
                        vh.nomey.setTextColor(Color.parseColor("#666666"));
                        vh.result.setTextColor(Color.parseColor("#f54f3f"));
                        vh.time.setTextColor(Color.parseColor("#999999"));

                        vh.imageview_top_backgd.setBackgroundResource(R.drawable.red_available);

                        break;

                    case RAISE_INTEREST:

                        vh.type.setTextColor(Color.parseColor("#3ccbaa"));
                        vh.threshold.setTextColor(Color.parseColor("#3ccbaa"));
                        vh.money_text_name.setTextColor(Color.parseColor("#3ccbaa"));
                        vh.source.setTextColor(Color.parseColor("#3ccbaa"));
                        vh.nomey.setTextColor(Color.parseColor("#666666"));
                        vh.result.setTextColor(Color.parseColor("#3ccbaa"));
                        vh.time.setTextColor(Color.parseColor("#999999"));

                        vh.imageview_top_backgd.setBackgroundResource(R.drawable.plus_coupons_available);

                        break;

                    case WITHDRAW_TICKET:

                        vh.type.setTextColor(Color.parseColor("#ff8817"));
                        vh.threshold.setTextColor(Color.parseColor("#ff8817"));
                        vh.money_text_name.setTextColor(Color.parseColor("#ff8817"));
                        vh.source.setTextColor(Color.parseColor("#ff8817"));
                        vh.nomey.setTextColor(Color.parseColor("#666666"));
                        vh.result.setTextColor(Color.parseColor("#ff8817"));
                        vh.time.setTextColor(Color.parseColor("#999999"));

                        vh.imageview_top_backgd.setBackgroundResource(R.drawable.withdraw_available);
                        break;
                }


            } else if (item != null && item.getUseFlag() == 8) {

                vh.result.setText("" + item.getUseState());

                vh.type.setTextColor(Color.parseColor("#cccccc"));
                vh.threshold.setTextColor(Color.parseColor("#cccccc"));
                vh.money_text_name.setTextColor(Color.parseColor("#cccccc"));
                vh.source.setTextColor(Color.parseColor("#cccccc"));
                vh.nomey.setTextColor(Color.parseColor("#cccccc"));
                vh.result.setTextColor(Color.parseColor("#cccccc"));
                vh.time.setTextColor(Color.parseColor("#cccccc"));

                vh.imageview_top_backgd.setBackgroundResource(R.drawable.offer_not_available);

            } else if (item != null && item.getUseFlag() == 9) {

                vh.result.setText("" + item.getUseState());

                vh.type.setTextColor(Color.parseColor("#cccccc"));
                vh.threshold.setTextColor(Color.parseColor("#cccccc"));
                vh.money_text_name.setTextColor(Color.parseColor("#cccccc"));
                vh.source.setTextColor(Color.parseColor("#cccccc"));
                vh.nomey.setTextColor(Color.parseColor("#cccccc"));
                vh.result.setTextColor(Color.parseColor("#cccccc"));
                vh.time.setTextColor(Color.parseColor("#cccccc"));

                vh.imageview_top_backgd.setBackgroundResource(R.drawable.offer_not_available);

            }


            // A second switch on the view type fills the threshold line. Kinds 0 and 1 show the
            // minimum investment, so 50000 becomes "投资满50,000元可使用(仅投资优先使用)"; kind 2 shows a single
            // space.
            int type = getItemViewType(position);

            switch (type) {
                case RaiseINTI:

                    vh.nomey.setVisibility(View.VISIBLE);
                    double LowestUseMoneytwo = item.getLowestUseMoney();

                    vh.nomey.setText("投资满" + decimalFormat.format(LowestUseMoneytwo) + "元可使用(仅投资优先使用)");

                    break;
                case HongBaoINTI:


                    vh.nomey.setVisibility(View.VISIBLE);
                    double LowestUseMoney = item.getLowestUseMoney();

                    vh.nomey.setText("投资满" + decimalFormat.format(LowestUseMoney) + "元可使用(仅投资优先使用)");

                    break;

                case TiXianINTI:

                    vh.nomey.setText(" ");

                    break;

                // Not reached with the values that getItemViewType returns.
                default:

                    LogUtils.log("处理结果必须是AVAILABLE或着DISABLED二者之一");

                    break;
            }

            return convertView;
        }

        /**
         * View types returned by getItemViewType and used to choose the row layout in getView.
         */
        private final int AVAILABLE = 0;
        private final int DISABLED = 1;
        private final int ENABLED = 2;

        /**
         * Case labels for the threshold switch in getView; they hold the same numbers as the view
         * types, so HongBaoINTI (0) matches RED_PACKET rows and RaiseINTI (1) matches
         * RAISE_INTEREST rows.
         */
        private final int RaiseINTI = 1;
        private final int HongBaoINTI = 0;
        private final int TiXianINTI = 2;

    }

    /**
     * Returns the text with every span from '<' through the next '>' removed: "a<b>c" gives "ac",
     * and "x<y" gives "x" because an unclosed '<' drops the rest. A null argument throws
     * NullPointerException at text.length().
     */
    public static String escapeHtml(CharSequence text) {
        StringBuilder out = new StringBuilder();
        withinStyle(out, text, 0, text.length());
        return out.toString();
    }

    // 去掉尖括号之间的标签内容，只保留标签外的文字
    private static void withinStyle(StringBuilder out, CharSequence text, int start, int end) {
        // A '>' outside a tag is dropped as well, so "a>b" gives "ab".
        boolean shouldAppend = true;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);

            if (c == '<') {
                shouldAppend = false;
            } else if (c == '>') {
                shouldAppend = true;
            } else if (shouldAppend) {
                out.append(c);
            }
        }
    }

    /**
     * Cached row views for getView. All three row layouts are searched for the same ids.
     */
    public static class ViewHolder {

        public TextView nomey;
        public TextView time;
        public TextView result;
        public TextView type;
        public TextView threshold;
        public TextView money_text_name;
        public ImageView imageview_top_backgd;

        public TextView source;

    }

    /**
     * Cancels the running request and removes every pending message and delayed runnable from
     * mHandler, so no callback touches the views after the fragment is gone.
     */
    @Override
    public void onDestroy() {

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
     * Created without a Looper, so it is bound to the thread that builds the fragment and handles
     * the view updates there. Every case re-enables pulling, hides the spinner and resets the
     * refresh indicator, and fills the panel only when the list is empty.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {           //获取消息
                case MESSAGE_DISMISS_REFRESH_Network_Timeout://请求出现异常

                    mRefreshLayout.setEnabled(true);

                    progress_loading.setVisibility(View.GONE);

                    mRefreshLayout.refreshReset();

                    toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试");

                    // The panel shows only with no rows; when rows exist the list stays on screen
                    // and only the toast appears.
                    if (mAdapter.getCount() > 0) {

                        progress_layout.setVisibility(View.GONE);

                    } else if (mAdapter.getCount() == 0) {

                        progress_layout.setVisibility(View.VISIBLE);

                        Glide.with(getActivity())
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

                // Sent after every successful merge and after empty results: there is no toast,
                // and an empty list shows the no-records panel without a retry button.
                case MESSAGE_DISMISS_REFRESH_Close://没有数据

                    mRefreshLayout.setEnabled(true);

                    progress_loading.setVisibility(View.GONE);

                    mRefreshLayout.refreshReset();

                    if (mAdapter.getCount() > 0) {

                        progress_layout.setVisibility(View.GONE);

                    } else if (mAdapter.getCount() == 0) {

                        progress_layout.setVisibility(View.VISIBLE);

                        Glide.with(getActivity())
                                .load(R.drawable.no_data)
                                .placeholder(R.drawable.no_data)
                                .dontAnimate()
                                .into(image_progress_layout_type);

                        tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");

                        tv_progress_layout_empty_message.setText("");

                        tv_progress_layout_empty_message.setVisibility(View.GONE);

                        btn_progress_layout_ok.setVisibility(View.GONE);

                    }

                    break;

                // msg.obj carries the text, which appears as a toast and, on an empty list, after
                // "啊哦，" in the panel title.
                case MESSAGE_DISMISS_REFRESH_Mssage://服务器返回的错误信息


                    mRefreshLayout.setEnabled(true);

                    progress_loading.setVisibility(View.GONE);

                    // msg.obj is a non-empty message: the server's, posted from parseResponse, or a load error.
                    String messge = (String) msg.obj;

                    toastUtil.showShortToast(getActivity(), messge);

                    mRefreshLayout.refreshReset();

                    if (mAdapter.getCount() > 0) {

                        progress_layout.setVisibility(View.GONE);

                    } else if (mAdapter.getCount() == 0) {

                        progress_layout.setVisibility(View.VISIBLE);

                        // The catch keeps an exception from Glide or the views, such as a load
                        // started after the activity is gone, from leaving the handler.
                        try {

                            Glide.with(getActivity())
                                    .load(R.drawable.no_data)
                                    .placeholder(R.drawable.no_data)
                                    .dontAnimate()
                                    .into(image_progress_layout_type);

                            tv_progress_layout_title.setText("啊哦，" + messge);

                            tv_progress_layout_empty_message.setText("");

                            tv_progress_layout_empty_message.setVisibility(View.GONE);

                            btn_progress_layout_ok.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;

                // Only this case and the timeout case show the retry button, and this one also
                // shows the hint to check the phone's connection.
                case MESSAGE_DISMISS_REFRESH_NO_Network://没有网络

                    mRefreshLayout.setEnabled(true);

                    progress_loading.setVisibility(View.GONE);

                    mRefreshLayout.refreshReset();

                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");

                    if (mAdapter.getCount() > 0) {

                        progress_layout.setVisibility(View.GONE);

                    } else if (mAdapter.getCount() == 0) {

                        progress_layout.setVisibility(View.VISIBLE);

                        Glide.with(getActivity())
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

            }

        }
    };

    /**
     * Called with data after a good page and with null after any failure. On success the page is
     * merged and Close is posted; on failure a page above 1 is rolled back, while page 1 stays at
     * 1.
     */
    public void updateData(BaseData<?> mData, boolean isSuccess) {
        if (mData != null && isSuccess) {

            mAdapter.updateData(pageNumber, mData);

            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);

        } else if (pageNumber > 1) {

            pageNumber -= 1;

        }

        // Pulling is turned back on after every outcome, so the user can retry or load more.
        mRefreshLayout.setEnabled(true);

        // Footer row shown again once the request is done.
        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);

    }

    /**
     * Posting to the layout's message queue runs setRefreshing on the UI thread after the current
     * work there has finished.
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
