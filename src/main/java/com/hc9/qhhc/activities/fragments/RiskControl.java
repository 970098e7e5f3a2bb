/*
 * Loads the risk-control entries for the bid chosen in the host activity and shows them as a list
 * of HTML text rows and image rows. Loading starts from lazyLoadOnce or from a tap on the retry
 * layout. execute posts the request, and the response handler turns the JSON into entries that
 * updateRiskControlData hands to the adapter. Every change to the loading spinner and the retry
 * layout goes through mHandler. Each of its cases hides the spinner and shows the retry layout
 * only when the adapter has no rows.
 */
package com.hc9.qhhc.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.activities.labelfragment.ScrollableHelper;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BidRiskControl;
import com.hc9.qhhc.entities.BidRiskControlData;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class RiskControl extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    private View mView;

    private RiskControlAdapter mAdapter;

    private ListView mListView;

    private QHHCApplication qhcApplication;

    private int lastVisibleItem;

    private ToastUtil toastUtil;

    private RequestHandle mRequestHandler;

    private View progress_loading;
    private View progress_layout;
    private TextView tv_progress_layout_empty_message;
    /**
     * Message codes for mHandler. The Network_Timeout case covers both read timeouts and refused
     * connections. The Mssage case expects a server message String in msg.obj.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment. It is also reused for delayed messages and is cleared in onDestroy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    // When rows are already shown, a failure only toasts and the old list stays
                    // visible. The retry prompt appears only on an empty list, since getCount is
                    // never negative.
                    if(mAdapter.getCount()>0){
                        progress_layout.setVisibility(View.GONE);
                    } else if(mAdapter.getCount()==0){
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请连接网络后点击重试");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "网络连接超时，请重试");
                    if(mAdapter.getCount()>0){
                        progress_layout.setVisibility(View.GONE);
                    } else if(mAdapter.getCount()==0){
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请点击屏幕重试");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    progress_loading.setVisibility(View.GONE);
                    if(mAdapter.getCount()>0){
                        progress_layout.setVisibility(View.GONE);
                    } else if(mAdapter.getCount()==0){
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请点击屏幕重试");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    progress_loading.setVisibility(View.GONE);
                    // Carries the server's msg text posted from parseResponse. It is shown both as
                    // the toast and, on an empty list, as the prompt prefix.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(getActivity(), messge);
                    if(mAdapter.getCount()>0){
                        progress_layout.setVisibility(View.GONE);
                    } else if(mAdapter.getCount()==0){
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText(messge+" 点击屏幕重新加载...");
                    }
                    break;
            }
        }
    };

    public static RiskControl newInstance() {
        RiskControl fragment = new RiskControl();
        return fragment;
    }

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
        return mView != null ? mView : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call. Later calls return the same
        // mView, so the adapter, its rows and the request handle survive the view being recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.bid_risk_control, container, false);
            qhcApplication = (QHHCApplication) getActivity().getApplication();
            toastUtil = new ToastUtil(getActivity());
            initView(mView);
            initData();
            initListener();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    private void initView(View mView) {
        mListView = (ListView) mView.findViewById(R.id.listview_riskcontrol);

        progress_layout = mView.findViewById(R.id.progress_layout);
        progress_loading = mView.findViewById(R.id.progress_loading);
        tv_progress_layout_empty_message = (TextView) mView.findViewById(R.id.tv_progress_layout_empty_message);
    }

    private void initData() {
        // Starts with a null list, so getCount returns 0 and every handler case treats the screen
        // as empty until the first successful load.
        mAdapter = new RiskControlAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        // A retry tap hides the prompt and shows the spinner before checking the network. With no
        // connection the no-network message puts the prompt back.
        progress_layout.setOnClickListener(new View.OnClickListener() {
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

    @Override
    protected void lazyLoadOnce() {
        // The spinner is shown first. With no network the message is delayed 1200 ms, so the
        // spinner is briefly visible before the prompt replaces it.
        progress_loading.setVisibility(View.VISIBLE);

        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            execute();
        }else{
            mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network,1200);
        }
    }

    @Override
    public void setTvTitleBackgroundColor(int currentPage) {
        // do nothing
    }

    /**
     * Renders type-1 entries as a title plus HTML text and type-2 entries as a title plus an
     * image. A ViewHolder is kept in each row's tag.
     */
    private class RiskControlAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private List<BidRiskControl> mData;

        /**
         * A null context leaves inflater null, and a null list leaves mData null. In that case
         * getCount reports 0 rows.
         */
        public RiskControlAdapter(Context mContext, List<BidRiskControl> mData) {
            if (mContext != null) {
                this.mContext = mContext;
                this.inflater = LayoutInflater.from(mContext);
            }

            if (mData != null) {
                this.mData = mData;
            }
        }

        /**
         * A null list is ignored, so the previous rows and their count stay in place.
         */
        public void resetData(List<BidRiskControl> mData) {
            if (mData != null) {
                this.mData = mData;
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public BidRiskControl getItem(int position) {
            return mData.get(position);
        }

        // view types 1 and 2 must both be below this count
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Slot 0 of the three view types is never returned. Any entry whose type is neither 1
            // nor 2 throws, which stops rendering of the whole list.
            int type = 0;
            switch (mData.get(position).getType()) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                default:
                    throw new IllegalArgumentException("BidRiskControl_item中的type类型出错");
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The new holder is used only when a row is inflated. A recycled convertView already
            // carries the holder matching its view type, because ListView recycles per
            // getItemViewType.
            ViewHolder vh = new ViewHolder();

            if (convertView == null) {
                // Only the fields for the chosen type are set. The text fields stay null on image
                // rows and the image fields stay null on text rows.
                int viewType = getItemViewType(position);
                switch (viewType) {
                    case 1:
                        convertView = inflater.inflate(R.layout.bid_risk_control_text_item, parent, false);
                        vh.tv_mTitle = (TextView) convertView.findViewById(R.id.tv_risk_text_title);
                        vh.tv_mContent = (TextView) convertView.findViewById(R.id.tv_risk_text_content);
                        break;
                    case 2:
                        convertView = inflater.inflate(R.layout.bid_risk_control_image_item, parent, false);
                        vh.im_mTitle = (TextView) convertView.findViewById(R.id.tv_risk_image_title);
                        vh.im_imageview = (ImageView) convertView.findViewById(R.id.iv_risk_image_content);
                        break;
                    default:
                        throw new IllegalArgumentException("类型出错,必须为-二者之一");
                }
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The type is looked up again so binding uses the same fields that were filled at
            // inflation for this view type.
            int type = getItemViewType(position);
            switch (type) {
                case 1:
                    vh.tv_mTitle.setText(mData.get(position).getTitle());
                    // Text contents are rendered as HTML; null contents show an empty text.
                    vh.tv_mContent.setText(mData.get(position).getContents() != null ? Html.fromHtml(mData.get(position).getContents().toString()) : "");
                    break;
                case 2:
                    vh.im_mTitle.setText(mData.get(position).getTitle());
                    // The image is fetched with Glide only when contents is non-null. Its contents
                    // value is passed to load as the image source, and dontAnimate skips the
                    // fade-in.
                    if(mData.get(position).getContents()!=null) {
                        Glide.with(getActivity()).load(mData.get(position).getContents()).dontAnimate().into(vh.im_imageview);
                    }
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }


    public static class ViewHolder {
        public TextView tv_mTitle, tv_mContent, im_mTitle;
        public ImageView im_imageview;
    }

    /**
     * Multipart encoding is forced. userId, type and tokenId are added only when the stored user
     * info decrypts with DECRYPT_OK; otherwise only loanId is sent.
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

        // The host must be a SubscriptionActivity, or this cast throws ClassCastException.
        params.put("loanId", ((SubscriptionActivity) getActivity()).getCurrentBid());

        return params;
    }

    private void execute() {
        // Only one request runs at a time. A new post starts only when none has been made or the
        // previous one has finished, so repeated retry taps during a load do not stack requests.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.example/app/windcontrol",
                    getRequestParams(), getResponseHandler());
        }
    }

    private ResponseHandlerInterface getResponseHandler() {
        // parseResponse returns null for a rejected, empty or unparsable body and posts its own UI
        // message. A null response in onSuccess then only hides the spinner through
        // updateRiskControlData.
        return new BaseJsonHttpResponseHandler<BidRiskControlData>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BidRiskControlData response) {
                if (response != null) {
                    // The parsed object's getData holds the nested payload. Its windcontrol list
                    // becomes the adapter's rows.
                    BidRiskControlData mData = (BidRiskControlData) response.getData();
                    updateRiskControlData(mData.getWindcontrol(),true);
                } else {
                    updateRiskControlData(null,false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BidRiskControlData errorResponse) {
                // Timeouts and refused connections both show the timeout message. Other failures
                // show the close message after the toast posted from parseResponse.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if(throwable instanceof HttpHostConnectException){
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                }
                // Called after the handler message has been sent. With null it only hides the
                // spinner and leaves the adapter's rows untouched.
                updateRiskControlData(null,false);
            }


            @Override
            protected BidRiskControlData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (!isFailure) {
                    // Gson returns null for an empty body, and that case takes the data-load-error
                    // branch below.
                    Gson gson = new Gson();
                    final BidRiskControlData riskControl = gson.fromJson(rawJsonData, BidRiskControlData.class);
                    if (riskControl != null) {
                        // A rejected or empty result returns null. The server message is forwarded
                        // only when it is non-null, otherwise the close message is sent.
                        if (!riskControl.isReturnSuccess() || !riskControl.hasData()) {
                            // The UI work is handed to postRunnable rather than done here. The
                            // Runnable reads riskControl, which is why the variable is final.
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (riskControl.getMsg() != null) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = riskControl.getMsg();
                                        mHandler.sendMessage(message);
                                    } else {
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                    }
                                }
                            });
                            return null;
                        }
                        return riskControl;
                    } else {
                        // For a body that parses to null, the generic load-error toast is followed
                        // by the close message. The close message then shows the retry prompt when
                        // the list is empty.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            }
                        });
                        return null;
                    }
                } else {
                    // On a failed response only the toast is posted here. The spinner and retry
                    // layout are handled by the message that onFailure sends.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(getActivity(), "服务器出错,请重试");
                        }
                    });
                    return null;
                }
            }
        };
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
        // Cancels any in-flight request and drops queued or delayed handler messages, so no
        // handler case touches the views after the fragment is destroyed.
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void updateRiskControlData(List<BidRiskControl> mData,boolean isSuccess) {
        // The spinner is hidden on every call, including failures where no rows arrive.
        progress_loading.setVisibility(View.GONE);

        if (mData != null && isSuccess) {
            mAdapter.resetData(mData);
            // The close message is sent after resetData. For example, a 3-entry list gives
            // getCount 3, so the retry layout is hidden. An empty list gives 0 and shows the
            // generic retry prompt.
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
    }

    public void open_RefreshLayout() {
        // do nothing
    }

    /**
     * Returns true only when the list has rows, the first row is the first visible position, and
     * that child's top is exactly 0. It returns false for a missing or empty list or a partly
     * scrolled first row.
     */
    public boolean isListViewReachTopEdge() {
        boolean result = false;
        if (mListView != null && mListView.getCount() > 0) {
            if (mListView.getFirstVisiblePosition() == 0) {
                View topChildView = mListView.getChildAt(0);
                if (topChildView.getTop() == 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void fragmentSelected(int position) {
        // On selection with rows present, a live network just hides the retry layout, while no
        // network toasts and keeps the rows. With an empty adapter and a live network nothing
        // happens here, because loading only starts in lazyLoadOnce or from a retry tap.
        if(mAdapter.getCount()>0){
            if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                progress_layout.setVisibility(View.GONE);
            } else {
                mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network,0);
            }
        }else if(mAdapter.getCount()==0){
            if (!NetWorkUtils.isNetWorkConnect(getActivity())) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network,0);
            }
        }
    }

    @Override
    public View getScrollableView() {
        // Exposes the list so ScrollableHelper can query the scrollable view of this page.
        return mListView;
    }

}
