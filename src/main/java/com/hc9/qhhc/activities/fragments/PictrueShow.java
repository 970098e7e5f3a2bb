/*
 * Shows a vertical list of titled picture groups for the current loan, each row holding a
 * horizontal strip of images loaded with Glide. On the first lazy load, or a tap on the
 * placeholder, execute posts the loan and user parameters. The response handler then either feeds
 * the list into PicShowAdapter through updatePictrueData or sends a code to mHandler, which hides
 * the spinner and sets the placeholder by whether the adapter is empty. Tapping an image records
 * its row and column and opens PicShowActivity with the image list and the view's screen bounds.
 * PhotoViewReceiver later uses those two indices to scroll the matching strip and, once the target
 * image is on screen, broadcasts its new bounds.
 */
package com.hc9.qhhc.activities.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.PicShowActivity;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.activities.labelfragment.ScrollableHelper;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BidPicShow;
import com.hc9.qhhc.entities.BidPicShowData;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 展示图片的fragment
 */
public class PictrueShow extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Intent extra keys: the first three go out when PicShowActivity is launched, NEW_LOCATION and
     * POSITION go out with the reply broadcast, and TO_POSITION is read from the incoming
     * broadcast.
     */
    public static final String LOCATION = "location";
    public static final String IMAGE_LIST = "imageList";
    public static final String POSITION = "position";
    public static final String NEW_LOCATION = "newLocation";
    public static final String TO_POSITION = "toPosition";
    /**
     * Inflated once and kept, so later onCreateView calls return the same tree with its adapter
     * and listeners already set up.
     */
    private View mView;
    // 图片展示的最外层容器
    private RecyclerView mPicShowContainerRecyclerView;
    // 图片展示最外层容器的布局管理器
    private LinearLayoutManager mPicShowContainerLayoutManager;
    // 图片展示的adapter
    private PicShowAdapter mAdapter;
    private Location mLocation;
    private RequestHandle mRequestHandler;
    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;

    /**
     * Registered in onCreate and unregistered in onDestroy, both through the host activity.
     */
    private PhotoViewReceiver receiver;
    /**
     * Column of the last opened picture inside its strip, and the row of that strip in the outer
     * list. Both stay -1 until onPictrueClick or the setters run; with a -1 row the receiver finds
     * no row view and returns.
     */
    private int mCurrentPostion = -1;
    private int mCurrentRecycler = -1;


    /**
     * Builds the fragment with no arguments bundle; the loan id is read from the host activity at
     * request time instead.
     */
    public static PictrueShow newInstance() {
        PictrueShow fragment = new PictrueShow();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setCurrentPostion(int position) {
        this.mCurrentPostion = position;
    }

    /**
     * Sets the row index that PhotoViewReceiver passes to scrollRecyclerItem.
     */
    public void setCurrentRecycler(int position) {
        this.mCurrentRecycler = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver lives from creation to destruction, not just while the fragment is visible,
        // so viewer broadcasts are handled even while the fragment is paused.
        IntentFilter filter = new IntentFilter("com.hc9.qhhc.PHOTO_VIEW_TO_RECYCLER");
        receiver = new PhotoViewReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View getContentView() {
        // Returns the cached root, which is null before the first onCreateView.
        return mView != null ? mView : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The null check makes inflation and setup run only once: the application, toast helper,
        // views, adapter and click listener are created here and survive view recreation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.bid_pic_show, container, false);
            qhcApplication = ((QHHCApplication) getActivity().getApplication());
            toastUtil = new ToastUtil(getActivity());
            initView(mView);
            initData();
            initListener();
        }
        // super is called after setup and its return value is ignored; the cached root is what
        // gets returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    private void initView(View v) {
        // Looks the views up through mView rather than the parameter; from onCreateView both are
        // the same root.
        mPicShowContainerRecyclerView = (RecyclerView) mView.findViewById(R.id.prt_bid_pic_show_recycler_view);
        progress_layout = mView.findViewById(R.id.progress_layout);//请求之前的背景view布局
        progress_loading = mView.findViewById(R.id.progress_loading);//请求时候的progress加载布局
        tv_progress_layout_empty_message = ((TextView) mView.findViewById(R.id.tv_progress_layout_empty_message));//隐藏占位view的TextView
    }

    private void initData() {
        // The outer list scrolls vertically. The adapter starts with no data, so the list stays
        // empty until updatePictrueData supplies rows.
        mPicShowContainerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mPicShowContainerRecyclerView.setHasFixedSize(true);
        mPicShowContainerRecyclerView.setLayoutManager(mPicShowContainerLayoutManager);
        mAdapter = (PicShowAdapter) createPicShowAdapter(this);
        mPicShowContainerRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Shared helper for the horizontal strips. The orientation argument goes straight to
     * LinearLayoutManager, so it takes LinearLayoutManager.HORIZONTAL or VERTICAL.
     */
    public static void setupRecyclerView(Context context, RecyclerView recyclerView, int horizontal, RecyclerView.Adapter adapter) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, horizontal, false));
        recyclerView.setAdapter(adapter);
    }

    private View progress_layout;
    private TextView tv_progress_layout_empty_message;
    private View progress_loading;


    private void initListener() {
        // The placeholder doubles as a retry button. A tap hides it, shows the spinner, and either
        // starts the request or, when offline, sends the no-network message at once, which shows
        // the placeholder again if the list is empty.
        progress_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                    execute();
                } else
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
            }
        });
    }


    /**
     * Looks up the picture at mCurrentPostion in the given strip. If its view is laid out, it
     * broadcasts the view's screen position and size along with the index; if the view is not
     * attached, nothing is sent.
     */
    private void sendNewEndPosition(RecyclerView mCurrentView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mCurrentView.getLayoutManager();
        // The cast holds because each strip item's root is the ImageView inflated in
        // PicShowDetailAdapter.
        ImageView v = (ImageView) layoutManager.findViewByPosition(mCurrentPostion);
        if (v != null) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            Location mLocation = new Location();
            mLocation.mLocationX = location[0];
            mLocation.mLocationY = location[1];
            mLocation.mWidth = v.getWidth();
            mLocation.mHeight = v.getHeight();
            Intent i = new Intent("com.hc9.qhhc.RECYCLER_VIEW_TO_PHOTO");
            i.putExtra(NEW_LOCATION, mLocation);
            i.putExtra(POSITION, mCurrentPostion);
            getActivity().sendBroadcast(i);
        }
    }

    /**
     * Handles a request from the viewer to show column pos of row which. The column is stored
     * first so that a later sendNewEndPosition reports it; the strip is then found only if its row
     * is currently laid out.
     */
    private void scrollRecyclerItem(int which, int pos) {
        mCurrentPostion = pos;
        View row = (mPicShowContainerLayoutManager).findViewByPosition(which);
        // The outer row is off screen or not laid out, so nothing is scrolled and no reply is
        // sent.
        if (row == null) {
            return;
        }
        RecyclerView view = (RecyclerView) row.findViewById(R.id.rcv_pic_show_container);
        LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
        checkAndScroll(view, manager, pos);
    }

    /**
     * A partly visible item counts as visible. Example: with columns 2 through 5 visible, pos 4
     * replies at once with its bounds, while pos 7 only starts a smooth scroll and no reply is
     * sent from here.
     */
    private void checkAndScroll(RecyclerView rView, LinearLayoutManager manager, int pos) {
        int start = manager.findFirstVisibleItemPosition();
        int end = manager.findLastVisibleItemPosition();
        if (start <= pos && pos <= end) {
            sendNewEndPosition(rView);
        } else {
            rView.smoothScrollToPosition(pos);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request, drops the receiver and clears every queued handler message,
        // including the delayed ones from lazyLoadOnce and fragmentSelected, so none of them reach
        // the views after destruction.
        cancleRequest(mRequestHandler, true);
        getActivity().unregisterReceiver(receiver);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void lazyLoadOnce() {
        // When offline, the no-network message is delayed by 1200 ms, so the spinner shows briefly
        // before the placeholder appears.
        progress_loading.setVisibility(View.VISIBLE);
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            execute();
        } else {
            mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 1200);
        }
    }

    @Override
    public void setTvTitleBackgroundColor(int color) {

    }
    /**
     * Handler codes. Every case hides the spinner, and cases 1, 2 and 4 also show a toast. The
     * placeholder with retry text is shown only when the adapter has no rows.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;//网络连接超时
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;//网络不可用

    private final int MESSAGE_DISMISS_REFRESH_Close = 3;

    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    //使用handler定时消失
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "网络连接超时，请重试");
                    // Rows that are already shown stay visible after a failure; only an empty list
                    // gets the clickable placeholder.
                    if (mAdapter.getItemCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getItemCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请点击屏幕重试");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    if (mAdapter.getItemCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getItemCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请连接网络后点击重试");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    progress_loading.setVisibility(View.GONE);
                    if (mAdapter.getItemCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getItemCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("加载失败，请点击屏幕重试");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    progress_loading.setVisibility(View.GONE);
                    // obj carries the server's message text set in parseResponse. It is toasted,
                    // and for an empty list it is also shown with a reload hint.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(getActivity(), messge);
                    if (mAdapter.getItemCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getItemCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText(messge+" 点击屏幕重新加载...");
                    }
                    break;
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 任务描述：
     * -----------------------------------------------------------------------------------------------------
     * 创建PicShowAdapter
     */
    protected RecyclerView.Adapter<PicShowViewHolder> createPicShowAdapter(PictrueShow fra) {
        // Starts with null data, so getItemCount is 0 until resetData runs; the override only
        // delegates to the superclass.
        return new PicShowAdapter(getActivity(), fra, null) {
            @Override
            public PicShowViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
                final PicShowViewHolder holder = super.onCreateViewHolder(parent, viewType);
                return holder;
            }
        };
    }

    // 点击图片后打开大图浏览，并带上点击图片的位置
    public void onPictrueClick(ViewGroup parent, View v, int parentPosition, int vPosition, ArrayList<String> images) {
        // Remembering the row and column here is what lets PhotoViewReceiver and
        // sendNewEndPosition later address the same picture.
        mCurrentRecycler = parentPosition;
        mCurrentPostion = vPosition;
        Intent intent = new Intent(getActivity(), PicShowActivity.class);
        intent.putStringArrayListExtra(IMAGE_LIST, images);
        int[] location = new int[2];
        // The tapped image's screen coordinates and size go into a serializable Location, so the
        // viewer receives the picture's starting bounds.
        v.getLocationOnScreen(location);
        Location mLocation = new Location();
        mLocation.mLocationX = location[0];
        mLocation.mLocationY = location[1];
        mLocation.mWidth = v.getWidth();
        mLocation.mHeight = v.getHeight();
        intent.putExtra(LOCATION, mLocation);
        intent.putExtra(POSITION, mCurrentPostion);
        getActivity().startActivity(intent);
        // Zero enter and exit animations remove the system transition between the two activities.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * 任务描述：
     * -----------------------------------------------------------------------------------------------------
     * 设置图片展示列表请求参数
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The body is sent as multipart form data even though it holds no files.
        params.setForceMultipartEntityContentType(true);
        Configuration.UserInfo info = new Configuration.UserInfo();
        // userId, type and tokenId are added only when the stored user info decrypts successfully;
        // otherwise the request carries just loanId.
        if (Configuration.getUserInfo(getActivity(),info) == Configuration.UserInfo.DECRYPT_OK) {
            params.put("userId", info.userInfo.getUserId());
            params.put("type", 1);
            params.put("tokenId", info.userInfo.getTokenId());
        }
        // Requires the host activity to be a SubscriptionActivity; any other host throws
        // ClassCastException here.
        params.put("loanId",((SubscriptionActivity)getActivity()).getCurrentBid());

        return params;
    }

    /**
     * 任务描述：
     * -----------------------------------------------------------------------------------------------------
     * 请求图片展示列表
     */
    private void execute() {
        // A new POST starts only when none exists or the previous one has finished, so repeated
        // retry taps during loading do not stack up requests.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post(
                    "https://mobile.app.example/app/picturesDisclosure",
                    getRequestParams(),
                    getResponseHandler());
        }
    }

    /**
     * 任务描述：
     * -----------------------------------------------------------------------------------------------------
     * 请求的响应接口
     */
    private ResponseHandlerInterface getResponseHandler() {
        // On success, a non-null parsed body has its picture groups pushed to the adapter. A null
        // body, which parseResponse returns in every rejected case, only hides the spinner,
        // because parseResponse has already queued the feedback.
        return new BaseJsonHttpResponseHandler<BidPicShowData>() {
            @Override
            public void onSuccess(final int statusCode, Header[] headers,
                                  String rawJsonResponse, final BidPicShowData response) {
                if (response != null) {
                    // getData is cast back to BidPicShowData, whose getPicturesDisclosure supplies
                    // the rows.
                    updatePictrueData(((BidPicShowData) response.getData())
                            .getPicturesDisclosure(), true);
                } else {
                    updatePictrueData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  final BidPicShowData errorResponse) {
                // Only timeouts and refused connections show the timeout message. Other failures
                // hide the spinner and show the placeholder again when there is no data.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                }
                // Hides the spinner; the data branch does nothing because the list is null.
                updatePictrueData(null, false);
            }

            // Converts the raw JSON into BidPicShowData with Gson and returns null for any body
            // that must not reach the list. In each of those cases it queues the matching feedback
            // through postRunnable.
            @Override
            protected BidPicShowData parseResponse(String rawJsonData,
                                                   boolean isFailure) throws Throwable {
                BidPicShowData data = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData,
                            BidPicShowData.class);
                    // Gson returns null for empty input, which leads to a generic error toast plus
                    // the close message; the close message shows the placeholder if nothing has
                    // been loaded yet.
                    if (data == null) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            }
                        });
                        data = null;
                    } else if (!data.isReturnSuccess() || data.hasData() == false) {
                        final BidPicShowData picShow = data;
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // With no server message, the close message is sent instead,
                                // so no text is shown but the placeholder is still updated.
                                if (picShow.getMsg() != null) {
                                    Message message = mHandler.obtainMessage();
                                    message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                    message.obj = picShow.getMsg();
                                    mHandler.sendMessage(message);
                                } else {
                                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                }
                            }
                        });
                        data = null;
                    }
                } else {
                    // Reached when an error body is parsed; only a server-error toast is queued
                    // here.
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
     * 任务描述：
     * -----------------------------------------------------------------------------------------------------
     * 更新数据
     */
    public void updatePictrueData(List<BidPicShow> mData, boolean isSuccess) {
        // Always hides the spinner. The rows are replaced only for a successful non-null list; the
        // close message then hides the placeholder when the new list has rows, or shows it again
        // when the list is empty.
        progress_loading.setVisibility(View.GONE);
        if (mData != null && isSuccess) {
            mAdapter.resetData(mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
    }

    public void open_RefreshLayout() {

    }

    /**
     * 任务描述：
     * -----------------------------------------------------------------------------------------------------
     * fragment被选中时，根据网络状态和已有数据更新占位布局
     */
    @Override
    public void fragmentSelected(int position) {
        // With rows and a network, the placeholder is hidden; with rows but offline, the
        // no-network toast appears and the rows stay. With no rows, only the offline case acts,
        // setting the placeholder's retry text. A delay of 0 just queues the message.
        if (mAdapter.getItemCount() > 0) {
            if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                progress_layout.setVisibility(View.GONE);
            } else
                mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 0);
        } else if (mAdapter.getItemCount() == 0) {
            if (!NetWorkUtils.isNetWorkConnect(getActivity()))
                mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 0);
        }
    }

    @Override
    public View getScrollableView() {
        // The outer vertical list is the view returned to ScrollableHelper as the scrollable
        // container.
        return mPicShowContainerRecyclerView;
    }

    /**
     * 图片展示的最外层容器的holder
     */
    public static class PicShowViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        // 图片标题
        public TextView mTitle;
        // 图片展示
        public RecyclerView mRecyclerView;

        public PicShowViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                mView = itemView;
                mTitle = (TextView) itemView.findViewById(R.id.tv_pic_show_title);
                mRecyclerView = (RecyclerView) itemView
                        .findViewById(R.id.rcv_pic_show_container);
            }
        }
    }

    /**
     * 图片展示的最外层容器的adapter;
     * 图片展示中间的每项布局（内部包括跟图片展示标题对应的textview和图片内容的recyclerview）
     */
    private static class PicShowAdapter extends
            RecyclerView.Adapter<PicShowViewHolder> {
        /**
         * Context and inflater stay null when a null context is given, so a non-null context is
         * needed before any holder is created. mData stays null until a non-null list arrives.
         */
        private Context mContext;
        private LayoutInflater inflater;
        private List<BidPicShow> mData;
        private PictrueShow fra;

        public PicShowAdapter(Context mContext, PictrueShow fra, List<BidPicShow> mData) {
            if (mContext != null) {
                this.mContext = mContext;
                inflater = LayoutInflater.from(mContext);
            }
            if (mData != null) {
                this.mData = mData;
            }
            if (fra == null)
                throw new IllegalArgumentException("fra参数不能为空");
            this.fra = fra;
        }

        /**
         * Null lists are ignored, so the adapter never goes from rows back to null. The list is
         * kept by reference and redrawn with notifyDataSetChanged.
         */
        public void resetData(List<BidPicShow> mData) {
            if (mData != null) {
                this.mData = mData;
                notifyDataSetChanged();
            }
        }

        @Override
        public PicShowViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Because getItemViewType returns the position, viewType is the row index. Each row
            // gets its own holder whose inner adapter is built once for that row's images; for
            // example, row 2 has view type 2 and is wired to mData.get(2).getContents().
            final View mContainer = inflater.inflate(
                    R.layout.bid_pictrue_show_item, parent, false);
            PicShowViewHolder holder = new PicShowViewHolder(mContainer);
            // getContents must be an ArrayList at runtime for this cast, and that same list is
            // later passed to PicShowActivity.
            setupRecyclerView(mContext, holder.mRecyclerView, LinearLayoutManager.HORIZONTAL, createPicShowDetailAdapter(mContext, fra, viewType, (ArrayList<String>) mData.get(viewType).getContents()));
            return holder;
        }

        /**
         * Builds a strip adapter that knows its row index, so each click reports both the row and
         * the column to onPictrueClick.
         */
        public RecyclerView.Adapter<PicShowDetailViewHolder> createPicShowDetailAdapter(Context context, PictrueShow fra, final int recyclerViewPosition, final ArrayList<String> mData) {
            return new PicShowDetailAdapter(context, fra, mData) {
                @Override
                public PicShowDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    final PicShowDetailViewHolder holder = super.onCreateViewHolder(parent, viewType);
                    holder.mPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read at click time rather than at bind time so the index matches the
                            // current data. NO_POSITION, returned when the holder has no adapter
                            // position, is ignored.
                            int pos = holder.getAdapterPosition();

                            Log.i("TAGG","Recycleview position=="+pos);
                            if (pos != RecyclerView.NO_POSITION) {
                                fra.onPictrueClick(parent, v, recyclerViewPosition, pos, mData);
                            }
                        }
                    });
                    return holder;
                }
            };
        }

        @Override
        public void onBindViewHolder(PicShowViewHolder holder, final int position) {
            // Only the title is bound here; the images were wired once in onCreateViewHolder for
            // this row's view type.
            holder.mTitle.setText(mData.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With one view type per position, holders are reused only for the same row index,
            // which keeps each strip tied to its own image list. With no data, the default type 0
            // is returned.
            return mData == null ? super.getItemViewType(position) : position;
        }
    }


    /**
     * 图片展示中间的每项布局里面recyclerview的adapter
     */
    private static class PicShowDetailAdapter extends RecyclerView.Adapter<PicShowDetailViewHolder> {
        private Context mContext;
        private LayoutInflater inflater;
        private List<String> mData;
        private PictrueShow fra;

        /**
         * Same null rules as PicShowAdapter: a null context leaves the inflater unset, null data
         * leaves the list empty, and a null fragment throws.
         */
        public PicShowDetailAdapter(Context mContext, PictrueShow fra, List<String> mData) {
            if (mContext != null) {
                this.mContext = mContext;
                inflater = LayoutInflater.from(mContext);
            }
            if (mData != null) {
                this.mData = mData;
            }
            if (fra == null)
                throw new IllegalArgumentException("fra参数不能为空");
            this.fra = fra;
        }

        public void resetData(List<String> mData) {
            if (mData != null) {
                this.mData = mData;
                notifyDataSetChanged();
            }
        }

        @Override
        public PicShowDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout's root is the ImageView itself, which PicShowDetailViewHolder relies
            // on when it casts itemView.
            final ImageView mPic = (ImageView) inflater.inflate(R.layout.item_pic_show, parent, false);
            PicShowDetailViewHolder holder = new PicShowDetailViewHolder(mPic);

            return holder;
        }

        @Override
        public void onBindViewHolder(PicShowDetailViewHolder holder, final int position) {
            if (mData != null) {
                // Each URL is loaded with the full disk cache and no memory cache. The same
                // background drawable is shown while loading and when loading fails.
                Glide.with(mContext).load(
                        mData.get(position))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.bg_pic_show)
                        .error(R.drawable.bg_pic_show)
                        .into(holder.mPic);
            }
        }

        @Override
        public int getItemCount() {
            return mData != null ? mData.size() : 0;
        }
    }

    public static class PicShowDetailViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ImageView mPic;

        public PicShowDetailViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                mView = itemView;
                // The item view serves both as the row root and as the picture view.
                mPic = (ImageView) itemView;

            }
        }
    }

    /**
     * 动画用的
     */
    public static class Location implements Serializable {
        /**
         * A fixed serial id keeps the serialized form stable for Intent extras. The fields hold
         * the view's screen x and y and its width and height in pixels.
         */
        private static final long serialVersionUID = 1870212024988058661L;
        public int mLocationX;
        public int mLocationY;
        public int mWidth;
        public int mHeight;

        @Override
        public String toString() {
            return "Location [mLocationX=" + mLocationX + ", mLocationY="
                    + mLocationY + ", mWidth=" + mWidth + ", mHeight=" + mHeight
                    + "]";
        }
    }

    /**
     * Non-static inner class, so it can read mCurrentRecycler from the fragment. The broadcast's
     * TO_POSITION, which defaults to 0 when absent, becomes the column to scroll to in the row of
     * the last opened picture.
     */
    public class PhotoViewReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PictrueShow.this.scrollRecyclerItem(mCurrentRecycler, intent.getIntExtra(TO_POSITION, 0));
        }
    }
}
