/*
 * Shows a paged list of messages fetched from a server, with pull-to-refresh, paging on pull-up,
 * tap-to-expand rows and read-status updates. The first page loads once through lazyLoadOnce; pull
 * gestures call execute and internalExecute, whose JSON replies are parsed in parseResponse and
 * handed to updateListData and the adapter. Every outcome ends in a message to mHandler, which
 * stops the refresh animation and shows or hides the empty-state layout depending on the adapter's
 * count. A broadcast and row clicks trigger read-status requests, and pageNumber and the static
 * exposition index are shared by the listeners, callbacks and adapter.
 */
package com.hc9.qhhc.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.hc9.qhhc.entities.MyUmMessage;
import com.hc9.qhhc.entities.MyUmMessageItem;
import com.hc9.qhhc.entities.UMmessageStatus;
import com.hc9.qhhc.entities.UmMessage_All_Status;
import com.hc9.qhhc.sqlite.UmMessage;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class UmMessageNotifiFragment_New extends BaseFragment {
    /**
     * Static, so it outlives one fragment instance; it holds the list query and, as shown below,
     * also the single-message read-status request, so only one of the two can be in flight.
     */
    private static RequestHandle mRequestHandler;
    private View mView;
    private SwipeRefreshBothPull mRefreshLayout;
    private ListView mListView;
    /**
     * Becomes true only once page 1 has loaded; until then pull-up retries page 1 instead of
     * asking for the next page.
     */
    private boolean hasFirstRequestSuccess;
    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;
    /**
     * What codes 1 to 5 do is decided in mHandler; every network failure in this fragment ends in
     * code 1, a missing connection in code 2, and any finished load in code 3.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    private final int MESSAGE_DISMISS_REFRESH_Mssage_update = 5;

    private InvestRecordAdapter mAdapter;
    private List<UmMessage> list = new ArrayList<>();
    private Um_Notifiaction_message um_Notifiaction_message;
    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

    private RequestHandle mRequestHandler_all_Status;
    private int listview_count = 0;
    /**
     * Index of the row whose content is expanded, or -1 when none is; static, so getView in the
     * static adapter can read it, and reset in onDestroy so a new instance starts collapsed.
     */
    private static int exposition = -1;
    private View progress_layout;
    private TextView tv_progress_layout_empty_message;

    /**
     * Any broadcast with the action registered in onCreate makes mHandler request that all
     * messages be marked read on the server.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage_update);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Um_Notifiaction_message, otherwise this cast throws
        // ClassCastException; the reference is used to ask the host to refresh after read-status
        // changes.
        um_Notifiaction_message = (Um_Notifiaction_message) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("messagehaverd");
        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // fragment's whole lifetime and not only while visible.
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);

    }

    @Override
    public View getContentView() {
        return mView != null ? mView : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 加载布局
        if (mView == null) {
            // The view is inflated and wired only once per instance; later calls skip the init
            // steps and return the same cached view.
            mView = inflater.inflate(R.layout.activity_ummessage, container, false);
            // 加载控件
            toastUtil = new ToastUtil(getActivity());
            qhcApplication = (QHHCApplication) getActivity().getApplication();
            initView(mView);
            initData();
            initListener();

        }
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;

    }


    private void initView(View view) {
        // 加载下拉刷新的自定义控件
        mRefreshLayout = (SwipeRefreshBothPull) view.findViewById(R.id.swipe_activity_ummessage);
        mListView = (ListView) view.findViewById(R.id.listview_activity_ummessage);
        progress_layout = view.findViewById(R.id.progress_layout);
        tv_progress_layout_empty_message = (TextView) view.findViewById(R.id.tv_progress_layout_empty_message);
        // 隐藏上拉加载的布局
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        // listView添加底部的布局
        mListView.addFooterView(mRefreshLayout.mListViewFooter);

    }

    private void initData() {
        // The adapter starts with no list, so getCount is 0 until the first successful page
        // arrives.
        mAdapter = new InvestRecordAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);

       // The footer added in initView is taken off again here, so later visibility changes to it
       // in updateListData do not add a row to the list.
       mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initListener() {
        // listview的条目点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //这里用常量或者 static静态变量记录上一次的position标记，
                // 再次点击的的时候，如果点击的是同一个条目，则收缩列表项
                if (exposition == position) {
                    exposition = -1;
                } else {
                    exposition = position;

                }
                // Redraws all rows so getView applies the new exposition, expanding one row and
                // collapsing the rest.
                mAdapter.updateClickData();
                if (mListView != null && mAdapter != null && mAdapter.getCount() > 0) {

                    MyUmMessageItem myUmMessageItem = mAdapter.getItem(position);
                    // Only unread rows (isread 0) send a request; getView has already set the
                    // expanded row to read locally, but mAdapter.getItem was fetched before that
                    // redraw finished, so the value checked is the one the list held at click
                    // time.
                    if (myUmMessageItem.getIsread() == 0) {
                        update_execute_status(myUmMessageItem.getId());//更新状态请求未读为已读
                    }
                }

            }

        });
        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Scrolls to the last row so the footer is in view before the next page loads.
                mListView.setSelection(mListView.getCount() - 1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 1.5 second delay runs first, and the request is skipped entirely if
                        // a call sharing mRequestHandler is still running.
                        if (mRequestHandler == null
                                || mRequestHandler.isFinished()) {
                            // Example: if page 1 has never loaded, pageNumber is reset to 1; after
                            // it has, pageNumber goes from 1 to 2, and execute or the callbacks
                            // step it back to 1 if that page fails.
                            if (!hasFirstRequestSuccess) {
                                pageNumber = 1;
                                execute();
                            } else {
                                pageNumber++;
                                execute();
                            }
                        }
                    }
                }, 1500); // 延时以保证加载更多的效果
            }

            @Override
            public void onPullDownRefresh() {

                // A pull-down only reloads while pageNumber is 1; after more pages have been
                // fetched, the gesture just stops the refresh animation.
                if (pageNumber > 1) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                } else {
                    if (mRequestHandler == null
                            || mRequestHandler.isFinished()) {
                        pageNumber = 1;
                        execute();
                        // Also asks the host activity to refresh, alongside reloading the first
                        // page.
                        um_Notifiaction_message.update_um_notification_message();

                        Log.i("TAGG", "pageNumber请求完成==" + pageNumber);
                    }

                }
            }
        });
    }

    @Override
    protected void lazyLoadOnce() {
        // The refreshing spinner is shown first and the request waits 500 ms so the animation is
        // visible.
        open_RefreshLayout();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute();// 延时让下拉刷新的动画显示出来
            }
        }, 500);

    }

    @Override
    public void setTvTitleBackgroundColor(int color) {

    }

    /**
     * Current page for the list query; raised by pull-up, reset to 1 by pull-down, and lowered
     * again by every failure path while above 1.
     */
    private int pageNumber = 1;


    private void execute() {

        // Checks connectivity before sending; without it no request is made and code 2 reports it.
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {

            internalExecute();
        } else {
            // Undoes the page step made by pull-up, so a later pull-up asks for the same page
            // again.
            if (pageNumber > 1) pageNumber--;
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);

        }


    }

    private void internalExecute() {
        // Only one request may be held by mRequestHandler at a time; a call made while it runs
        // does nothing.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://api.example/msgtips/queryMessageList",
                    getRequestParams(), getResponseHandler());
        }
    }


    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        // The list query sends type 1 and asks for 10 items per page, pageNum being the current
        // pageNumber.
        params.put("type", 1);
        params.put("pageNum", pageNumber);
        params.put("numPerPage", 10);
        return params;
    }


    private ResponseHandlerInterface getResponseHandler() {

        return new BaseJsonHttpResponseHandler<MyUmMessage>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyUmMessage response) {
                // A null response here means parseResponse rejected the reply; that path has
                // already posted a toast or a handler message.
                if (response != null) {//当前界面有数据，查询更多列表

                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;

                    }

                    // With pageNumber 1 the adapter replaces its list; for later pages it appends.
                    updateListData(response.getData().getList(), true);

                } else {
                    // A rejected page is rolled back so the next pull-up asks for it again.
                    if (pageNumber > 1) pageNumber--;
                    updateListData(null, false);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyUmMessage errorResponse) {
                // Every failure type, including timeouts and refused connections, shows the same
                // timeout message and empty-state text.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);

                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                // Rolls back the page step, then updateListData with null only shows the footer.
                if (pageNumber > 1) pageNumber--;
                updateListData(null, false);

            }

            @Override
            protected MyUmMessage parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                // Replies flagged as failures are not parsed; a server-error toast is posted and
                // null is returned.
                if (!isFailure) {
                    LogUtils.log("我的友盟消息列表===" + rawJsonData);
                    Gson gson = new Gson();
                    MyUmMessage response = gson.fromJson(rawJsonData, MyUmMessage.class);
                    if (response != null) {
                        // A reply that is not a success or carries no data is turned into null; if
                        // the server sent a non-empty msg, code 4 shows a no-data toast, otherwise
                        // code 3 just closes the refresh.
                        if (!response.isReturnSuccess() || !response.hasData()) {
                            final String msg = response.getMsg();
                            // The handler message is sent from inside postRunnable rather than
                            // directly from the parser.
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
                            response = null;
                        }
                    } else {
                        // Gson returned null, for example for an empty body, so a load-error toast
                        // is shown and the refresh closed.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            }
                        });
                    }

                    return response;
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(getActivity(), "服务器出错,请重试");
                        }
                    });
                }
                return null;
            }
        };
    }

    public void updateListData(List<MyUmMessageItem> mData, boolean isSuccess) {
        // Only a non-null list from a successful parse reaches the adapter; both other calls pass
        // null and false and only make the footer visible.
        if (mData != null && isSuccess) {
            LogUtils.log("response.getData().getList()===" + mData.toString());
            // Code 3 is sent after the adapter changes, so the empty-state check sees the new
            // count.
            mAdapter.updateData(pageNumber, mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);

        }

        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
    }

    /**
     * 打开刷新状态
     */
    public void open_RefreshLayout() {
        // Posted to the layout so setRefreshing runs after the view is laid out.
        mRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }


    private Handler mHandler = new Handler() {
        // Each case stops the refresh animation, then shows the empty-state layout with its text
        // only when the adapter has no rows and hides it otherwise; code 5 instead starts the
        // mark-all-read request.
        public void handleMessage(android.os.Message msg) {
            // 停止下拉刷新
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    mRefreshLayout.refreshReset();
                    toastUtil.showShortToast(getActivity(), "网络连接超时，请重试");
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);

                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("网络连接超时，请重试");

                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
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
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);

                    } else if (mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("客官，这里什么都没有");

                    }


                    // Count after the adapter update, kept only for logging.
                    listview_count = mAdapter.getCount();
                    LogUtils.log("更新adapter之后的item的个数" + listview_count);

                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    toastUtil.showShortToast(getActivity(), "暂无数据！");
                    mRefreshLayout.refreshReset();
                    // The server's msg is carried in msg.obj, but this case shows a fixed toast
                    // text; the empty layout also requires the ListView itself to have no rows,
                    // headers or footers included.
                    if (mListView != null && mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);

                    } else if (mListView != null && mListView.getCount() == 0 && mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("客官，这里什么都没有");

                    }
                    break;
                // Raised by MyBroadcastReceiver, so the mark-all-read request is started from the
                // handler.
                case MESSAGE_DISMISS_REFRESH_Mssage_update:

                    update_umall_status();
                    break;

            }
        }
    };

    @Override
    public View getScrollableView() {
        return null;
    }


    public static class ViewHolder {
        public TextView tv_ummessage_title;
        public TextView tv_ummessage_text;
        public TextView tv_ummessage_time;
        public TextView tv_ummessage_id;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        exposition = -1;
        // Drops the pending delayed runnables and queued messages so none touch views after
        // destruction; both requests are cancelled and the receiver from onCreate is unregistered.
        mHandler.removeCallbacksAndMessages(null);
        cancleRequest(mRequestHandler, true);
        cancleRequest(mRequestHandler_all_Status, true);
        getActivity().unregisterReceiver(myBroadcastReceiver);

    }

    /**
     * 请求服务器将消息的状态更改为已读
     */
    private void update_execute_status(int id) {

        // Without a connection no status request is sent, and code 2 shows the no-network toast
        // and empty-state text.
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {

            internalExecute_update_status(id);
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);

        }


    }

    private void internalExecute_update_status(int id) {
        // Uses the same handle as the list query, so this request is not sent while a list page is
        // loading, and a list load is not started while this runs.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://api.example/msgtips/updateMsgReadStatusById",
                    getRequestUpdate_StatusParams(id), getResponseUpdate_StatusHandler());
        }
    }


    private RequestParams getRequestUpdate_StatusParams(int id) {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        // Identifies one message by the id from the clicked item.
        params.put("msgId", id);
        return params;
    }

    /**
     * 请求服务器更新友盟通知的状态的接口回调
     */
    private ResponseHandlerInterface getResponseUpdate_StatusHandler() {

        return new BaseJsonHttpResponseHandler<UMmessageStatus>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, UMmessageStatus response) {
                // A non-null response means rcode was "0"; the host activity is then asked to
                // refresh, while the row's read colour was already set locally by getView.
                if (response != null) {
                    Log.e("TAGG", "更新状态请求成功了成功了===" + response.getMsg());
                    um_Notifiaction_message.update_um_notification_message();
                } else {
                    // A rejected status reply, like a failed one below, only makes the footer
                    // visible; no toast is shown.
                    updateListData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  UMmessageStatus errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                } else if (throwable instanceof HttpHostConnectException) {
                } else {
                }
                updateListData(null, false);
            }

            @Override
            protected UMmessageStatus parseResponse(String rawJsonData,
                                                    boolean isFailure) throws Throwable {
                if (!isFailure) {
                    LogUtils.log("请求服务器更新友盟消息的状态===" + rawJsonData);
                    Gson gson = new Gson();
                    UMmessageStatus response = gson.fromJson(rawJsonData,
                            UMmessageStatus.class);
                    if (response != null) {
                        // Success is the string rcode "0"; a missing or different rcode turns the
                        // reply into null so onSuccess takes its else branch.
                        if (response.getRcode() != null && response.getRcode().equals("0")) {
                        } else {
                            response = null;
                        }
                    }
                    return response;
                }
                return null;
            }
        };
    }


    /**
     * 将所有的友盟消息请求为已读状态
     */
    private void update_umall_status() {

        // Without a connection the mark-all request is not sent and code 2 reports it.
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {

            internal_umall_status();
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);

        }


    }

    private void internal_umall_status() {
        // Has its own handle, so it can run alongside a list or single-status request but not
        // twice at once.
        if (mRequestHandler_all_Status == null || mRequestHandler_all_Status.isFinished()) {
            mRequestHandler_all_Status = getAsyncHttpClient().post("https://api.example/msgtips/updateAllMsgReadStatus",
                    getRequest_umall_status_Params(), get_umall_status_ResponseHandler());
        }
    }


    private RequestParams getRequest_umall_status_Params() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        return params;
    }

    /**
     * 请求服务器更新所有的层面消息的状态为已读的接口回调
     */
    private ResponseHandlerInterface get_umall_status_ResponseHandler() {

        return new BaseJsonHttpResponseHandler<UmMessage_All_Status>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, UmMessage_All_Status response) {
                // On success the host is told to refresh and every loaded row is set to read
                // locally without reloading the list.
                if (response != null) {
                    um_Notifiaction_message.update_um_notification_message();
                    mAdapter.update_all_status();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  UmMessage_All_Status errorResponse) {
                // Every failure type shows the timeout toast through code 1; the local rows keep
                // their read state.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);

                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
            }

            @Override
            protected UmMessage_All_Status parseResponse(String rawJsonData,
                                                         boolean isFailure) throws Throwable {
                if (!isFailure) {
                    Gson gson = new Gson();
                    LogUtils.log("更新友盟消息全部为已读=====" + rawJsonData);

                    UmMessage_All_Status response = gson.fromJson(rawJsonData,
                            UmMessage_All_Status.class);
                    if (response != null) {
                        // Here rcode is compared as an int; 0 is success and any other value turns
                        // the reply into null, so onSuccess does nothing.
                        if (response.getRcode() == 0) {

                        } else {
                            response = null;
                        }
                    }
                    return response;
                }
                return null;
            }
        };
    }

    /**
     * Holds the loaded rows; getView reads the fragment's static exposition to decide which row
     * shows its content.
     */
    private static class InvestRecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private List<MyUmMessageItem> mData;

        public InvestRecordAdapter(Context context, List<MyUmMessageItem> mData) {
            if (context != null) {
                mContext = context;
                inflater = LayoutInflater.from(context);
            }
            // A null context leaves the inflater null, and a null list leaves mData null, so
            // getCount returns 0 until updateData supplies rows.
            if (mData != null) {
                this.mData = mData;
            }
        }

        public void updateData(int pageNumber, List<MyUmMessageItem> mDatalist) {
            if (mDatalist != null) {
                if (mData == null)
                    mData = new ArrayList<MyUmMessageItem>();
                // Page 1 replaces the rows with the given list itself, which later pages are
                // appended to; a null list leaves everything unchanged and sends no change notice.
                if (pageNumber == 1)
                    mData = mDatalist;
                else
                    mData.addAll(mDatalist);
                notifyDataSetChanged();
            }

        }

        public void updateClickData() {

            notifyDataSetChanged();
        }

        /**
         * 将所有的任务变为已读状态并且将其在列表中显示为已读状态
         */
        public void update_all_status() {

            if (mData != null && mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setIsread(1);
                }

            }
            notifyDataSetChanged();

        }

        @Override
        public long getItemId(int position) {
            // Ids come from each item's hashCode, so they follow the item's own hashCode and not
            // its position.
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public MyUmMessageItem getItem(int position) {
            return mData.get(position);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is created every call, but when a view is recycled it is replaced by
            // the one stored in the view's tag.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(R.layout.item_ummessage_record, parent, false);
                holder.tv_ummessage_title = (TextView) convertView.findViewById(R.id.tv_ummessage_title);
                holder.tv_ummessage_text = (TextView) convertView.findViewById(R.id.tv_ummessage_text);
                holder.tv_ummessage_time = (TextView) convertView.findViewById(R.id.tv_ummessage_time);

                holder.tv_ummessage_id = (TextView) convertView.findViewById(R.id.tv_ummessage_id);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text is set only for non-empty fields; otherwise the field is cleared.
            if (mData.get(position).getTitle() != null && mData.get(position).getTitle().length() > 0)
                holder.tv_ummessage_title.setText(mData.get(position).getTitle());
            else
                holder.tv_ummessage_title.setText("");
            if (mData.get(position).getCreateTime() != null && mData.get(position).getCreateTime().length() > 0)
                holder.tv_ummessage_time.setText(mData.get(position).getCreateTime());
            else
                holder.tv_ummessage_time.setText("");

            if (mData.get(position).getContent() != null && mData.get(position).getContent().length() > 0)
                holder.tv_ummessage_text.setText((mData.get(position).getContent()));
            else
                holder.tv_ummessage_text.setText("");

//判断position是否等于exposition(点击item,自定义的一个变量)
            if (exposition == position) {
                //如果让其不可见的话，则用Gone
                holder.tv_ummessage_text.setVisibility(View.VISIBLE);
                // Expanding a row marks it read in the local data, so its title turns to the read
                // colour in this same pass.
                mData.get(position).setIsread(1);


            } else {
                holder.tv_ummessage_text.setVisibility(View.GONE);
            }
            // Unread titles (0) use #444444 and read ones (1) #787878; any other isread value
            // keeps the colour the recycled view last had.
            if (mData.get(position).getIsread() == 0) {
                holder.tv_ummessage_title.setTextColor(Color.parseColor("#444444"));
            } else if (mData.get(position).getIsread() == 1) {
                holder.tv_ummessage_title.setTextColor(Color.parseColor("#787878"));
            }
            return convertView;
        }
    }
}
