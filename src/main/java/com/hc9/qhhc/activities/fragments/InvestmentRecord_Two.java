/*
 * Shows a paged list of investment records for the bid that the host SubscriptionActivity reports,
 * along with a loading spinner and an empty or error panel. A load starts from lazyLoadOnce, from
 * a pull-up on the list or from the panel's retry button, and each of these goes through execute,
 * which posts one request at a time with the current pageNumber. parseResponse turns the JSON into
 * BidInvestRecordData or posts a message to mHandler, then onSuccess or onFailure hands the list
 * to updateInvestRecordData. On success the adapter is updated and a Close message follows, and
 * mHandler's cases pick between the list and the panel by the adapter's row count. pageNumber,
 * hasFirstRequestSuccess and mRequestHandler are shared by these paths and together decide which
 * page is asked for next.
 */
package com.hc9.qhhc.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BidInvestRecordData;
import com.hc9.qhhc.entities.InvestRecord;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.mylistview.LvPullUpListener;
import com.hc9.qhhc.view.mylistview.MyPullUpListView;
import com.squareup.picasso.Picasso;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

/***
 * use pullListView show Investment Record info, hand touch refresh
 ***/
public class InvestmentRecord_Two extends BaseFragment {

    /**
     * Root view, inflated once in onCreateView and returned again on later calls, so the list,
     * adapter and handlers survive view re-creation.
     */
    private View mView;
    private MyPullUpListView mListView;
    private InvestRecordAdapter mAdapter;
    private QHHCApplication qhcApplication;
    private RequestHandle mRequestHandler;
    /**
     * Static so the static InvestRecordAdapter can format amounts. It is assigned in onCreateView
     * before any row is drawn. With "#,##0.00", 12345.5 becomes "12,345.50".
     */
    private static DecimalFormat decimalFormat;
    private ToastUtil toastUtil;
    private LinearLayout header;
    /**
     * Page sent as pageNum by getRequestParams. A pull-up after a first success increments it, and
     * a failed or empty reply steps it back, but never below 1.
     */
    private int pageNumber = 1; // default pageNumber:1; pageNumber++;
    /**
     * Becomes true only when page 1 returns a parsed reply. Until then, every pull-up asks for
     * page 1 again instead of the next page.
     */
    private boolean hasFirstRequestSuccess;

    /**
     * progress_layout is the empty or error panel (image, title, message and retry button), and
     * progress_loading is the spinner. mHandler switches between them and the list.
     */
    private View progress_layout;
    private View progress_loading;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getContentView() {
        // Returns null until onCreateView has inflated the view.
        return mView != null ? mView : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call, so listeners and the adapter are never attached
        // twice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.bid_investment_record, container, false);
            qhcApplication = (QHHCApplication) getActivity().getApplication();
            toastUtil = new ToastUtil(getActivity());
            decimalFormat = new DecimalFormat("#,##0.00");
            initView(mView);
            initData();
            initListener();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void setTvTitleBackgroundColor(int srcColor) {
    }

    /**
     * The list starts hidden, and a handler case makes it visible once the adapter holds rows.
     */
    private void initView(View mView) {
        mListView = (MyPullUpListView) mView.findViewById(R.id.listview_investment_record);
        mListView.setVisibility(View.GONE);

        progress_layout = mView.findViewById(R.id.progress_layout);
        progress_loading = mView.findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView) mView.findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) mView.findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) mView.findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) mView.findViewById(R.id.btn_progress_layout_ok);
    }

    private void initData() {
        // The adapter starts with no data, so getCount is 0 and the handler cases show the panel
        // until a page arrives.
        mAdapter = new InvestRecordAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        mListView.setOnPullRefreshListener(new LvPullUpListener() {
            @Override
            public void PullUpRefresh() {

                //auto scroll to the bottom
                mListView.setSelection(mListView.getCount() - 1);

                // The load starts 1500 ms after the pull-up. If a request is still running,
                // nothing new is sent, and the running request's own message later resets the
                // refresh state. Without a network, the no-network case resets it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                            if (mRequestHandler == null || mRequestHandler.isFinished()) {
                                // For example, if the first load failed, pageNumber is still 1 and
                                // page 1 is retried. After page 1 succeeds, a pull-up moves 1 to
                                // 2.
                                if (!hasFirstRequestSuccess) {
                                    pageNumber = 1;
                                    execute();
                                } else {
                                    pageNumber++;
                                    execute();
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }

                    }
                }, 1500);
            }
        });

        // Retry hides the panel and shows the spinner, then requests the current pageNumber.
        // Failures have already stepped it back, so the same page is asked for again.
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });
    }

    /**
     * First load: the spinner shows at once. Without a network, the no-network state is posted
     * after 1200 ms, so the spinner stays visible until then.
     */
    @Override
    protected void lazyLoadOnce() {
        progress_loading.setVisibility(View.VISIBLE);
        progress_layout.setVisibility(View.GONE);
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            execute();
        } else {
            mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 1200);
        }
    }

    /**
     * Message codes handled by mHandler. Each case stops the pull-up refresh and hides the
     * spinner. If the adapter has rows, only a toast is shown. With no rows, the list is hidden
     * and the panel is filled in.
     */
    final private int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    final private int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    final private int MESSAGE_DISMISS_REFRESH_Close = 3;
    final private int MESSAGE_DISMISS_REFRESH_Mssage = 4;

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment.
     * All view changes for request results are routed through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Timeout or refused connection: with no rows, the panel shows the no-network
                // image and a load-failed title, and the sub-message is hidden.
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试");
                    mListView.stoprefreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.VISIBLE);

                        Picasso.with(getActivity())
                                .load(R.drawable.no_network)
                                .placeholder(R.drawable.no_network)
                                .into(image_progress_layout_type);

                        tv_progress_layout_title.setText("啊哦，加载数据失败~");
                        tv_progress_layout_empty_message.setText("");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                    }
                    break;

                // No network, sent by the pull-up, retry and first-load paths before any request
                // is made.
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mListView.stoprefreshReset();
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity())
                                .load(R.drawable.no_network)
                                .placeholder(R.drawable.no_network)
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
                    }
                    break;

                // Sent by updateInvestRecordData after a successful update. If page 1 replaced the
                // data with an empty list, the count is 0 and the no-data panel appears.
                case MESSAGE_DISMISS_REFRESH_Close:
                    mListView.stoprefreshReset();
                    progress_loading.setVisibility(View.GONE);
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity())
                                .load(R.drawable.no_data)
                                .placeholder(R.drawable.no_data)
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("");
                    }
                    break;

                // obj carries a server or fixed message. When it is null or empty, no toast is
                // shown and the panel title keeps whatever text it had before.
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    progress_loading.setVisibility(View.GONE);
                    String messge = (String) msg.obj;
                    if (!TextUtils.isEmpty(messge)) {
                        toastUtil.showShortToast(getActivity(), messge);
                    }
                    mListView.stoprefreshReset();
                    if (mAdapter.getCount() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);

                        Picasso.with(getActivity())
                                .load(R.drawable.no_data)
                                .placeholder(R.drawable.no_data)
                                .into(image_progress_layout_type);
                        if (!TextUtils.isEmpty(messge)) {
                            tv_progress_layout_title.setText(messge);
                        }
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * User id, type and token are added only when the stored user info decrypts. Otherwise the
     * request carries just the loan id and paging. Page size is fixed at 10, so pageNumber 3 is
     * sent as pageNum=3 with numPerPage=10.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        Configuration.UserInfo userInfo = new Configuration.UserInfo();
        if (Configuration.getUserInfo(getActivity(), userInfo) == Configuration.UserInfo.DECRYPT_OK) {
            params.put("userId", userInfo.userInfo.getUserId());
            params.put("type", 1);
            params.put("tokenId", userInfo.userInfo.getTokenId());
        }
        // The host activity must be a SubscriptionActivity, or this cast throws.
        params.put("loanId", ((SubscriptionActivity) getActivity()).getCurrentBid());
        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);
        return params;
    }

    /**
     * Only one request runs at a time, and a call made while one is running is dropped without
     * notice. Params are built here, so the pageNumber at send time is the one used.
     */
    private void execute() {
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post(
                    "https://mobile.p2p-lender.example/app/investmentRecord", getRequestParams(),
                    getResponseHandler());
        }
    }

    /**
     * parseResponse runs first and decides what onSuccess or onFailure receives. It returns null
     * whenever it has already posted a message to explain the outcome.
     */
    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<BidInvestRecordData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  BidInvestRecordData response) {
                // A null response means parseResponse has already posted a message, so passing
                // false here only steps pageNumber back.
                List<InvestRecord> mData = null;
                if (response != null) {
                    // Only a parsed page 1 sets the flag, so later pull-ups move on to page 2 and
                    // beyond.
                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;
                    }
                    // success return data
                    mData = response.getData().getList();
                    // The list is merged according to pageNumber: page 1 replaces the rows and
                    // later pages append.
                    updateInvestRecordData(mData, true);
                } else {
                    updateInvestRecordData(mData, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, BidInvestRecordData errorResponse) {
                List<InvestRecord> mData = null;
                // Timeouts and refused connections both show the timeout state. Other failures
                // rely on the message posted from parseResponse, or show a load error without one.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (rawJsonData == null || !(throwable instanceof HttpResponseException)) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DISMISS_REFRESH_Mssage, "数据加载出错,请重试"));
                }
                // Every failure path ends here, which hides the spinner and steps pageNumber back
                // so the page can be retried.
                updateInvestRecordData(mData, false);
            }

            @Override
            protected BidInvestRecordData parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                BidInvestRecordData mInvestRecordData = null;

                // On an HTTP failure the body is not parsed. A server-error message is posted and
                // null is returned, so onFailure receives no errorResponse.
                if (isFailure) {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Message sendHandleMmessage = mHandler.obtainMessage();
                            sendHandleMmessage.what = MESSAGE_DISMISS_REFRESH_Mssage;
                            sendHandleMmessage.obj = "服务器出错,请重试";
                            mHandler.sendMessage(sendHandleMmessage);
                        }
                    });
                    return null;
                }
                // Malformed JSON makes Gson throw, and that exception leaves parseResponse through
                // its throws clause.
                Gson gson = new Gson();
                mInvestRecordData = gson.fromJson(rawJsonData, BidInvestRecordData.class);

                if (mInvestRecordData != null) {
                    // A reply needs both a success flag and data to reach the list. Anything else
                    // is shown as its server message, and a null message still resets the list
                    // state.
                    if (mInvestRecordData.isReturnSuccess() && mInvestRecordData.hasData()) {
                        return mInvestRecordData;
                    } else {
                        // Copied into a final local so the anonymous Runnable can capture it.
                        final BidInvestRecordData investRecord = mInvestRecordData;
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Message sendHandleMmessage = mHandler.obtainMessage();
                                sendHandleMmessage.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                sendHandleMmessage.obj = investRecord.getMsg();
                                mHandler.sendMessage(sendHandleMmessage);
                            }
                        });
                        return null;
                    }
                } else {
                    // When Gson yields no object, a fixed load-failed message is shown instead of
                    // a server message.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Message sendHandleMmessage = mHandler.obtainMessage();
                            sendHandleMmessage.what = MESSAGE_DISMISS_REFRESH_Mssage;
                            sendHandleMmessage.obj = "数据加载失败,请重试";
                            mHandler.sendMessage(sendHandleMmessage);
                        }
                    });
                    return null;
                }
            }
        };
    }

    /**
     * Bid selection changes are ignored here, and the loan id is read from the activity on each
     * request.
     */
    @Override
    public void fragmentSelected(int bidIndex) {


    }

    /**
     * Exposes the list as this fragment's scrollable view.
     */
    @Override
    public View getScrollableView() {

        return mListView;
    }

    /**
     * Holds the row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        private TextView investmenter;
        private TextView investmentMoney;
        private TextView investmentTime;
        private TextView investmentType;
        private LinearLayout linarlayout_record;
    }

    /**
     * Static nested class, so it keeps no reference to the fragment. It reaches the amount format
     * only through the static decimalFormat.
     */
    private static class InvestRecordAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private List<InvestRecord> mData;

        /**
         * A null context leaves inflater null, and a null list leaves mData null, which getCount
         * reports as 0.
         */
        public InvestRecordAdapter(Context context, List<InvestRecord> mData) {
            if (context != null) {
                this.mContext = context;
                this.inflater = LayoutInflater.from(context);
            }
            if (mData != null) {
                this.mData = mData;
            }
        }

        /**
         * A null list is ignored. Page 1 replaces mData with the passed list object itself, and
         * later pages addAll into it. For example, a 10-row page 1 followed by a 4-row page 2
         * gives 14 rows.
         */
        public void updateData(int mPageNumber, List<InvestRecord> mListData) {
            if (mListData == null) {
                return;
            }
            if (mData == null) {
                mData = new ArrayList<InvestRecord>();
            }
            if (mPageNumber == 1) {
                mData = mListData;
            } else {
                mData.addAll(mListData);
            }
            notifyDataSetChanged();
        }

        /**
         * Ids come from each record's hashCode, so two records may share an id.
         */
        @Override
        public long getItemId(int position) {
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            // A null list counts as 0 rows, which lets the handler cases show the empty panel
            // before any data arrives.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public InvestRecord getItem(int position) {
            return mData.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A new row is inflated and its views are looked up once. Recycled rows get them back
            // from the tag.
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(R.layout.item_investment_record,
                        parent, false);
                holder.investmenter = (TextView) convertView.findViewById(R.id.tv_investmenter);
                holder.investmentType = (TextView) convertView
                        .findViewById(R.id.tv_investment_type);
                holder.investmentMoney = (TextView) convertView
                        .findViewById(R.id.tv_investment_money);
                holder.investmentTime = (TextView) convertView.findViewById(R.id.tv_investment_time);
                holder.linarlayout_record = (LinearLayout) convertView.findViewById(R.id.linarlayout_record);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InvestRecord mData = getItem(position);
            // Rows alternate colours by position: even rows are white and odd rows are a pale
            // tint.
            if (position % 2 == 0) {
                holder.linarlayout_record.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.linarlayout_record.setBackgroundColor(Color.parseColor("#fef9f0"));
            }
            if (mData != null) {
                holder.investmenter.setText(mData.getName());
                holder.investmentType.setText(mData.getLoanTypeString(mData.getLoanType()));
                double tendermoney = mData.getTenderMoney();
                // A fullwidth yen or yuan sign is prefixed to the formatted amount, so 1500.0
                // shows as "￥1,500.00".
                holder.investmentMoney.setText("\uffe5" + decimalFormat.format(tendermoney));
                // Concatenating with "" turns the tender time into text whatever its type.
                holder.investmentTime.setText("" + mData.getTenderTime());
            }
            return convertView;
        }
    }

    public void updateInvestRecordData(List<InvestRecord> mData, boolean isSuccess) {
        progress_loading.setVisibility(View.GONE);
        // A null list or a failed call hides the spinner and steps pageNumber back so the same
        // page is asked for again. The timeout, no-network and message cases handle what is shown
        // instead.
        if (mData == null || !isSuccess) {
            if (pageNumber > 1) {
                pageNumber--;
            }
            return;
        }
        // Only a non-null list from a successful call reaches the adapter. The Close message then
        // stops the refresh and chooses between the list and the panel.
        mAdapter.updateData(pageNumber, mData);
        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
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
    public void onDestroy() {
        // Cancels any running request and drops pending messages and delayed runnables, including
        // a queued pull-up load, so no handler case touches views after destroy.
        this.cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // true when the list is scrolled to its very top
    public boolean isListViewReachTopEdge() {
        boolean result = false;
        // An empty list reports false. Otherwise the first row must be the first visible one and
        // its top must be exactly 0, so a first row with its top at -5 reports false.
        if (mListView != null && mListView.getCount() > 0) {
            if (mListView.getFirstVisiblePosition() == 0) {
                final View topChildView = mListView.getChildAt( 0);
                result = topChildView.getTop() == 0;
            }
        }
        return result;
    }

}
