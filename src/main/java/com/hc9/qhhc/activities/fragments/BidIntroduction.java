/*
 * Shows a project's introduction as a list of sections, each a title and HTML content, fetched for
 * the bid currently selected in the hosting SubscriptionActivity. The first load comes from the
 * base class's lazyLoadOnce once the fragment is both created and visible, and it posts a form
 * request built from the application's user and token ids. parseResponse reports bad or empty
 * replies by posting runnables that send mHandler messages. Those messages hide the spinner and
 * show a tap-to-retry overlay only while the adapter holds no rows. onDestroy cancels the request
 * and clears pending messages.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.activities.labelfragment.ScrollableHelper;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BidIntroductionData;
import com.hc9.qhhc.entities.ProjectDetail;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.MySwipeRefreshLayout;

import java.io.InterruptedIOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class BidIntroduction extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    private View mView;
    private MySwipeRefreshLayout mRefreshLayout;
    private ListView mListView;

    private View progress_layout, progress_loading;
    private TextView tv_progress_layout_empty_message;

    private ProjectDetailAdapter mAdapter;

    /**
     * Message codes 1 to 4 for mHandler: connection timeout, no network, settle the overlay, and
     * show a server message carried in msg.obj.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = MESSAGE_DISMISS_REFRESH_Network_Timeout + 1;
    private final int MESSAGE_DISMISS_REFRESH_Close = MESSAGE_DISMISS_REFRESH_NO_Network + 1;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = MESSAGE_DISMISS_REFRESH_Close + 1;

    /**
     * Handle of the latest detail request; execute only replaces it when it is null or finished.
     */
    private RequestHandle mRequestHandler;
    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;

    public static BidIntroduction newInstance() {
        BidIntroduction fragment = new BidIntroduction();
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
        // The view is inflated and wired only once per instance, and later calls return the same
        // mView with its adapter and listeners intact.
        if (mView == null) {
            mView = inflater.inflate(R.layout.bid_introduction, container, false);

            qhcApplication = (QHHCApplication) getActivity().getApplication();
            toastUtil = new ToastUtil(getActivity());

            initView(mView);

            initData();

            initListener();

        }
        // The base call sets the created-view flag and may schedule lazyLoadOnce. It comes after
        // initView, so the views that method uses already exist.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    private void initView(final View mView) {

        mListView = (ListView) mView.findViewById(R.id.listview_bidintroduction);

        progress_layout = mView.findViewById(R.id.progress_layout);
        progress_loading = mView.findViewById(R.id.progress_loading);
        tv_progress_layout_empty_message = (TextView) mView.findViewById(R.id.tv_progress_layout_empty_message);
    }

    private void initData() {
        // The adapter starts with no list, so getCount is 0 and the retry overlay can show until a
        // load succeeds.
        mAdapter = new ProjectDetailAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);

    }

    private void initListener() {

        progress_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The overlay is swapped for the spinner before retrying; without a network, the
                // no-network message hides the spinner and puts the overlay back.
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
     * The result is true only when the list has items, the first item is on screen and its top
     * sits at 0. For example, a list scrolled 5 px down gives getTop() of -5 and false, and an
     * empty list gives false.
     */
    public boolean isListViewReachTopEdge() {
        boolean result = false;
        if (mListView.getCount() > 0 && mListView.getFirstVisiblePosition() == 0) {
            final View topChildView = mListView.getChildAt(0);
            if (topChildView.getTop() == 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;

    }


    @Override
    protected void lazyLoadOnce() {
        progress_loading.setVisibility(View.VISIBLE);
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            execute();
        } else {
            // The 1200 ms delay keeps the spinner visible briefly before the no-network toast and
            // overlay replace it.
            mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 1200);
        }
    }

    @Override
    public void setTvTitleBackgroundColor(int color) {

    }

    @Override
    public void onDestroy() {
        // Cancels a pending request, then removes every queued message and runnable on mHandler so
        // none of them runs after destruction.
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private RequestParams getRequestParams(){
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type",1);
        // The host must be a SubscriptionActivity; any other activity makes this cast throw
        // ClassCastException.
        params.put("loanId", ((SubscriptionActivity) getActivity()).getCurrentBid());
        return params;
    }
    private void execute() {

        // A call made while a request is still in flight is ignored, so repeated taps on the
        // overlay do not stack requests.
        if (mRequestHandler == null || mRequestHandler.isFinished())
            mRequestHandler = getAsyncHttpClient().post("https://mobile.lender.example/app/projectDetail", getRequestParams(), getResponseHandler());

    }

    private ResponseHandlerInterface getResponseHandler(){

        return new BaseJsonHttpResponseHandler<BidIntroductionData>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  BidIntroductionData response) {
                // A null result means parseResponse already queued its own toast or overlay
                // message. It is still passed on so the spinner gets hidden.
                if(response!=null)
                    updateProjectData(response.getData().getProjectDetail(),true);
                else  updateProjectData(null,false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  BidIntroductionData errorResponse) {
                // Timeouts and refused connections both show the timeout message. Other failures
                // hide the spinner and show the retry overlay when the list is empty.
                if(throwable instanceof InterruptedIOException){
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if(throwable instanceof HttpHostConnectException){
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                }
                // A null list leaves the adapter's rows untouched and only hides the spinner.
                updateProjectData(null,false);
            }

            @Override
            protected BidIntroductionData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BidIntroductionData projectDetail = null;
                // On HTTP success the body is parsed. A reply that reports failure or carries no
                // data is reported through the handler and then turned into null, so onSuccess
                // never hands it to the list.
                if (!isFailure) {
                    Gson gson = new Gson();
                    projectDetail = gson.fromJson(rawJsonData, BidIntroductionData.class);
                    if (projectDetail != null) {
                        if ((!projectDetail.isReturnSuccess()) || !projectDetail.hasData()) {
                            final BidIntroductionData finalProjectDetail1 = projectDetail;
                            // The final copy lets the runnable read the reply after the local
                            // variable is set to null below.
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // With a null server message, no toast is shown and the
                                    // close message updates the overlay instead.
                                    if (finalProjectDetail1.getMsg() != null) {
                                        final Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = finalProjectDetail1.getMsg();
                                        mHandler.sendMessage(message);

                                    } else {
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                    }
                                }
                            });
                            projectDetail = null;

                        }

                    } else {
                        // Gson returned null, which it does for an empty body. The error toast and
                        // the overlay update are queued together.
                        projectDetail = null;
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            }
                        });

                    }

                } else {
                    // On an HTTP failure the body is not parsed; only a toast is queued here, and
                    // onFailure sends the overlay message.
                    projectDetail = null;
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(getActivity(), "服务器出错,请重试");
                        }
                    });
                }
                return projectDetail;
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


    public void updateProjectData(List<ProjectDetail> mData,boolean isSuccess) {
        // Rows are replaced only for a non-null list from a successful reply, so a failed refresh
        // keeps whatever was already shown.
        if (mData != null&&isSuccess) {
            mAdapter.resetData(mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
        // The spinner is hidden on every outcome, success or not.
        progress_loading.setVisibility(View.GONE);
    }

    public void open_RefreshLayout() {

        mHandler.postDelayed(new Runnable() {

            public void run() {

            }
        }, 200);

    }

    /**
     * Each case hides the spinner and shows the retry overlay only while the adapter holds no
     * rows, with text chosen to match the cause. getCount is never negative, so the else-if
     * branches cover the empty list.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "网络连接超时，请重试");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请点击屏幕重试");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请连接网络后点击重试");
                    }
                    break;

                case MESSAGE_DISMISS_REFRESH_Close:
                    progress_loading.setVisibility(View.GONE);
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);

                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请点击屏幕重试");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    progress_loading.setVisibility(View.GONE);
                    // msg.obj holds the server's message string, set in parseResponse.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(getActivity(), messge);
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);

                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        // The server message is prefixed to the reload hint, so a message M shows
                        // as M followed by a space and the hint.
                        tv_progress_layout_empty_message.setText(messge + " " + "点击屏幕重新加载...");
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Static, so it keeps no reference to the fragment; it stores the list it is given as is.
     */
    private static class ProjectDetailAdapter extends BaseAdapter {

        private Context mContext;
        private List<ProjectDetail> mData;
        private LayoutInflater inflater;


        public ProjectDetailAdapter(Context context, List<ProjectDetail> list) {

            if (context != null) {
                mContext = context;
                inflater = LayoutInflater.from(mContext);
            }

            // A null list leaves mData null, which getCount reports as 0.
            if (list != null) {
                mData = list;
            }
        }

        public void resetData(List<ProjectDetail> list) {

            // A null list is ignored, keeping the current rows and skipping the refresh.
            if (list != null) {
                this.mData = list;
                notifyDataSetChanged();
            }

        }

        @Override
        public long getItemId(int position) {
            // The row id comes from the item's hashCode, not from its position.
            return this.mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public ProjectDetail getItem(int position) {
            return mData.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is built on every call, but a recycled row view replaces it with the
            // holder tagged on it earlier.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(R.layout.bid_introduction_project_detail_item, parent, false);

                holder.mTitle = (TextView) convertView.findViewById(R.id.tv_project_detail_title);
                holder.mContent = (TextView) convertView.findViewById(R.id.tv_project_detail_content);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTitle.setText(mData.get(position).getTitle());

            // The content is rendered through Html.fromHtml, so markup in the server text becomes
            // styled text rather than literal tags.
            holder.mContent.setText(Html.fromHtml(mData.get(position).getContents().toString()));

            return convertView;
        }
    }

    public static class ViewHolder {
        public TextView mTitle, mContent;
    }

    @Override
    public void fragmentSelected(int position) {
        // Selection never reloads. With rows loaded and a network, the overlay is hidden; offline,
        // the no-network message fires whether rows exist or not, and it shows the overlay only
        // when the list is empty.
        if (mAdapter.getCount() > 0) {
            if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                progress_layout.setVisibility(View.GONE);
            } else {
                mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 0);
            }

        } else if (mAdapter.getCount() == 0 && (!NetWorkUtils.isNetWorkConnect(getActivity()))) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 0);
        }

    }

    @Override
    public View getScrollableView() {
        // Handed to the scrollable-container helper as the view whose scrolling it tracks.
        return mListView;
    }
}
