/*
 * Drives the app's home screen. It posts a home-data request, parses the JSON reply with Gson into
 * HomeData, and fills a featured-bid card, a banner carousel, a rotating announcement line and
 * several shortcut entries. onCreateView builds everything once into the cached mView: it finds
 * the views, sets up the banner and announcement switcher, starts the 4-second announcement loop,
 * wires the listeners and then fires the first load. Request outcomes reach mHandler as message
 * codes, and whether a failure shows the full-screen error layout or only a toast depends on
 * whether homeData already holds an earlier successful reply. A successful reply goes through
 * updateData, which replaces brief, homeData, banners and announcements and then posts the code
 * that reveals the content. A broadcast receiver registered in onCreate can trigger a fresh load
 * while the fragment lives, and onDestroy unregisters it, cancels both requests and clears the
 * handler queue.
 */
package com.hc9.qhhc.activities.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.DataMoneyActivity;
import com.hc9.qhhc.activities.DoingCenterActivity;
import com.hc9.qhhc.activities.GeneralWebViewActicity;
import com.hc9.qhhc.activities.NotivityDetails;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.Banner;
import com.hc9.qhhc.entities.Bid;
import com.hc9.qhhc.entities.Brief;
import com.hc9.qhhc.entities.HomeData;
import com.hc9.qhhc.entities.Home_Announcement_Item;
import com.hc9.qhhc.entities.SpecificBidInfo;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.MySwipeRefreshLayout;
import com.hc9.qhhc.view.convenientbanner.ConvenientBanner;
import com.hc9.qhhc.view.convenientbanner.holder.CBViewHolderCreator;
import com.hc9.qhhc.view.convenientbanner.listener.OnItemClickListener;
import com.hc9.qhhc.view.countdownview.CountdownView;
import com.hc9.qhhc.view.numberseekbar.NumberSeekBar;
import com.hc9.qhhc.view.pulltorefresh.PullToRefreshBase;
import com.hc9.qhhc.view.pulltorefresh.PullToRefreshScrollView;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Holds the home screen's views and state. mView is inflated only once and then reused, so every
 * field assigned in initView and initFindView keeps pointing at the same widgets across later
 * onCreateView calls.
 */
public class HomePage extends BaseFragment {

    /**
     * Swipe-to-refresh wrapper around the page content. It is hidden in initView until data
     * arrives, and mHandler swaps its visibility with progress_layout depending on whether
     * homeData is set.
     */
    private MySwipeRefreshLayout mRefreshLayout;

    /**
     * Configured to pull from the end only, so pulling up at the bottom of the page hands the user
     * over to another fragment instead of loading more items here.
     */
    private PullToRefreshScrollView pullToRefreshScrollView;

    /**
     * Static, so it is shared by every instance and is assigned when a view is first inflated. The
     * request parameters and the web-link click handlers read the user id and token from it.
     */
    private static QHHCApplication qhcApplication;

    /**
     * Cached root view; being non-null after the first onCreateView is what skips the one-time
     * setup on later calls.
     */
    private View mView;

    // 加载进度
    private View progress_loading;
    // 连接服务器出错进度
    private View progress_layout;

    // 连接图片
    private ImageView image_progress_layout_type;
    // 连接错误信息
    private TextView tv_progress_layout_title;
    // 连接错误详细信息
    private TextView tv_progress_layout_empty_message;
    // 加载按钮
    private Button btn_progress_layout_ok;

    private TextView tv_homepage_bid_name;
    private ImageView image_homepage_prize, image_homepage_Newbie;
    private TextView tv_homepage_bid_rates;
    // 加息利率
    private TextView tv_homepage_bid_rates_plus;
    private TextView tv_homepage_bid_time;
    private TextView tv_homepage_bid_money;
    /**
     * Disabled in initFindView so it ignores touches; updateData feeds it the investment progress
     * through playNumber.
     */
    private NumberSeekBar numberSeekBar;

    // 更多-理财规划师
    private LinearLayout linearlayout_financial_planner;

    // 更多-安全保障
    private LinearLayout linearlayout_safety;

    // 首页-去整点
    private LinearLayout linearlayout_doing;

    // 首页-数据中心
    private LinearLayout linearlayout_data;

    // 首页-当前标的进入界面
    private LinearLayout linarlayout_home_bid;

    /**
     * Banner carousel bound to the networkImages list object in initData; because that same list
     * is what it reads, updateImageUrlData refills it in place instead of assigning a new list.
     */
    private ConvenientBanner vp_home_pager;
    /**
     * Shows one announcement title at a time; its two child TextViews come from the factory set in
     * initheader_announcement.
     */
    private TextSwitcher textSwitcher;

    // 判断秒杀是否开始
    private boolean countdown_time_flag = false;

    /**
     * The action-button area on the bid card; its enabled state and its background drawable are
     * changed together throughout updateData and the countdown listener.
     */
    private LinearLayout linear_homepage_time;
    private TextView tv_homepage_immediately, tv_homepage_upcoming;
    private CountdownView countdownView;

    // 时间类型（天、月、季度）
    private TextView tv_Time_Type;

    /**
     * Reassigned by the switcher's view factory each time it builds a child, so after setup it
     * refers to the last TextView created.
     */
    private TextView tv;

    /**
     * Taken from the latest successful reply; while it is null the financial-planner and safety
     * entries do nothing when tapped.
     */
    private Brief brief;

    /**
     * 加上千位分隔符，千位用逗号分隔，不保留小数
     */
    private DecimalFormat decimalFormat_two;
    // 千分符，两位小数点的
    private DecimalFormat decimalFormat;

    // =====================================================横幅处理
    private List<Banner> banners = new ArrayList<Banner>();
    /**
     * Banner image URLs in banner order with duplicates removed; rebuilt by updateImageUrlData and
     * displayed by vp_home_pager.
     */
    private List<String> networkImages = new ArrayList<String>();

    /**
     * Tick counter of the announcement loop; the title shown is mLoopCount modulo the list size,
     * and updateData resets it to 0 when a new list arrives.
     */
    private int mLoopCount = 0;

    /**
     * Last successful reply, null until the first one. The mHandler error cases keep the old
     * content visible when it is set and show the error layout when it is not.
     */
    private HomeData homeData;

    private SharedPreferencesUtils sharedPreferencesUtils;

    // ===========================标的列表更新===============================

    private ToastUtil toastUtil;

    /**
     * Handle of the home-data request; execute starts a new request only when this is null or
     * finished, so rapid refreshes share one request. Cancelled in onDestroy.
     */
    private RequestHandle mRequestHandler;
    /**
     * Same single-request guard as mRequestHandler, for the single-bid lookup.
     */
    private RequestHandle mUpdateBidRequestHandler;

    // ==========================公告============================
    private ArrayList<Home_Announcement_Item> listannouncement = new ArrayList<Home_Announcement_Item>();
    /**
     * Index of the announcement whose title is showing; the switcher's click handler uses it to
     * pick which announcement to open.
     */
    private int text_announcement_Count = 0;

    // 待后台拉取数据后需要更新的标的id
    private int mPendingUpdateBidId = -1;

    // 是否需要重新拉取数据
    private boolean isPendingReloadData = false;

    private BroadcastReceiver receiver;

    /**
     * Message codes for mHandler. The first four hide the loading spinner, stop the swipe
     * indicator and choose between content and error layout; code 5 only redraws the banner.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    private final int MESSAGE_DISMISS_REFRESH_BANNER = 5;

    /**
     * Host activity, cast in onAttach; if the activity is not of this type the cast throws
     * ClassCastException when the fragment attaches. Used to switch the host to another fragment
     * on pull-up.
     */
    private Um_Notifiaction_message um_Notifiaction_message;

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the fragment.
     * Besides these result codes it also carries the 4-second announcement runnable, the refresh
     * runnable and the delayed broadcast, all of which onDestroy removes.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // In the four result cases a non-null homeData means old content stays on screen and
            // the user only sees a toast; with homeData null the content is hidden and the error
            // layout shown. Example: a timeout before any success shows the no_network image and
            // the load-failed title, while the same timeout after a success only toasts.
            switch (msg.what) {
                // 连接服务器，超时
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    toastUtil
                            .showShortToast(getActivity(), "连接服务器超时，请重试");
                    if (homeData != null) {
                        progress_layout.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (homeData == null) {
                            mRefreshLayout.setVisibility(View.GONE);
                            progress_layout.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .load(R.drawable.no_network)
                                    .placeholder(R.drawable.no_network)
                                    .dontAnimate()
                                    .into(image_progress_layout_type);

                            tv_progress_layout_title.setText("啊哦，加载数据失败~");
                            tv_progress_layout_empty_message.setText("");
                            tv_progress_layout_empty_message
                                    .setVisibility(View.GONE);
                        }
                    }
                    break;
                // 没有连网
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    // No-network case: unlike the timeout case, the detail line below the title is
                    // made visible and filled with a hint to check the phone's connection.
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(getActivity(),
                            "当前网络不可用，请检查您的网络设置");
                    if (homeData != null) {
                        progress_layout.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (homeData == null) {
                            mRefreshLayout.setVisibility(View.GONE);
                            progress_layout.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .load(R.drawable.no_network)
                                    .placeholder(R.drawable.no_network)
                                    .dontAnimate()
                                    .into(image_progress_layout_type);

                            tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
                            tv_progress_layout_empty_message
                                    .setVisibility(View.VISIBLE);
                            tv_progress_layout_empty_message
                                    .setText("请检查您的手机是否连网");

                        }
                    }
                    break;
                // Sent after a successful updateData as well as for replies without usable data.
                // It shows no toast; with homeData set it simply reveals the content, otherwise it
                // shows the no_data image and an empty-records title.
                case MESSAGE_DISMISS_REFRESH_Close:
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);

                    if (homeData != null) {
                        progress_layout.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (homeData == null) {
                            mRefreshLayout.setVisibility(View.GONE);
                            progress_layout.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .load(R.drawable.no_data)
                                    .placeholder(R.drawable.no_data)
                                    .dontAnimate()
                                    .into(image_progress_layout_type);

                            tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                            tv_progress_layout_empty_message.setVisibility(View.GONE);
                            tv_progress_layout_empty_message.setText("");

                        }
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    // The obj carries a String from the response parser, either the server's own
                    // message or a fixed error text; it is used both as the toast and, when there
                    // is no data yet, as the error-layout title.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(getActivity(), messge);
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    if (homeData != null) {
                        progress_layout.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (homeData == null) {
                            mRefreshLayout.setVisibility(View.GONE);
                            progress_layout.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .load(R.drawable.no_data)
                                    .placeholder(R.drawable.no_data)
                                    .dontAnimate()
                                    .into(image_progress_layout_type);

                            tv_progress_layout_title.setText("" + messge);
                            tv_progress_layout_empty_message
                                    .setVisibility(View.GONE);
                            tv_progress_layout_empty_message.setText("");

                        }
                    }
                    break;
                // BnnerUrl处理
                case MESSAGE_DISMISS_REFRESH_BANNER:
                    // networkImages has already been rebuilt by updateImageUrlData; this tells the
                    // carousel to redraw from the new list.
                    vp_home_pager.notifyDataSetChanged();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here means the host is checked as soon as the fragment attaches, before any
        // pull-up gesture needs it.
        um_Notifiaction_message = (Um_Notifiaction_message) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so reload broadcasts are
        // handled for the whole fragment lifetime, including while its view is not shown.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hc9.qhhc.BID_DETAILS_INFO_RELOAD");
        receiver = new HomePageReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View getContentView() {
        // Returns null before the first inflation and the cached root afterwards.
        return mView != null ? mView : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // One-time setup: a later onCreateView skips all of this and returns the same cached view
        // with its state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_page, container,
                    false);
            // Assigns the static application reference used by getRequestParams and the link
            // handlers.
            qhcApplication = (QHHCApplication) getActivity().getApplication();
            toastUtil = new ToastUtil(getActivity());

            // "#,##0.00" groups thousands and keeps two decimals, so 8.5 becomes "8.50" and 1234.5
            // becomes "1,234.50"; "###,###" drops the fraction, so 1500000 becomes "1,500,000".
            decimalFormat = new DecimalFormat("#,##0.00");
            decimalFormat_two = new DecimalFormat("###,###");

            sharedPreferencesUtils = new SharedPreferencesUtils(getActivity());

            fragmentSelected(-1);

            // The order matters: views are looked up before initData, the announcement setup and
            // initListener use them, and lazyLoadOnce runs last because its failure path
            // immediately touches progress_loading and the error views.
            initView(mView);

            initFindView(mView);

            initData();

            initheader_announcement();

            number_seekbar_start();

            initListener();

            lazyLoadOnce();

        }

        // The superclass call happens after setup, and its return value is ignored in favour of
        // mView.
        super.onCreateView(inflater, container, savedInstanceState);

        return mView;
    }

    // 公告
    private void initheader_announcement() {
        // getDimension returns pixels, so setTextSize is given unit 0 (pixels) to avoid scaling
        // the size a second time; each title is single-line and ellipsized at the end.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                tv = new TextView(getActivity());

                tv.setTextSize(0, (getResources().getDimension(R.dimen.register_small_text_size)));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tv.setSingleLine();
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(lp);
                return tv;
            }
        });
        // The incoming title slides in from the bottom while the outgoing one slides out to the
        // top.
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_from_bottom));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_to_top));

        // 点击跳转公告详情界面通知
        textSwitcher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Bounds check, since the list can be replaced by a shorter or empty one between
                // rotations; with an empty list nothing opens.
                if (text_announcement_Count < listannouncement.size()) {
                    Intent intent = new Intent(getActivity(),
                            NotivityDetails.class);
                    // The announcement id is always passed; the title and content extras are added
                    // only when non-null and non-empty.
                    intent.putExtra("Announcement_id", listannouncement
                            .get(text_announcement_Count).getId());

                    if (listannouncement.get(text_announcement_Count)
                            .getTitle() != null
                            && listannouncement.get(text_announcement_Count)
                            .getTitle().length() > 0) {
                        intent.putExtra(
                                "Announcement_title",
                                listannouncement.get(text_announcement_Count)
                                        .getTitle());
                    }

                    if (listannouncement.get(text_announcement_Count)
                            .getContext() != null
                            && listannouncement.get(text_announcement_Count)
                            .getContext().length() > 0) {
                        intent.putExtra(
                                "Announcement_context",
                                listannouncement.get(text_announcement_Count)
                                        .getContext());
                    }

                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void fragmentSelected(int position) {
        super.fragmentSelected(position);
    }

    /**
     * Starts the home-data POST only when no earlier request is still running; parameters are
     * rebuilt each time so the current user id and token are sent.
     */
    private void execute() {
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.lender.example/app/initIndexV2",
                    getRequestParams(), getResponseHandler());
        }
    }

    private RequestParams getRequestParams() {
        // Forces a multipart body carrying the user id, token and a fixed type of 1.
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        return params;
    }

    private ResponseHandlerInterface getResponseHandler() {
        // parseResponse turns the body into HomeData or null, and onSuccess or onFailure then act
        // on that result.
        return new BaseJsonHttpResponseHandler<HomeData>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, HomeData response) {
                // response is whatever parseResponse returned; it is null when the server reported
                // failure or no data, and then updateData(null, false) changes nothing because
                // parseResponse has already queued the matching message.
                if (response != null) {
                    updateData(response, true);
                } else {
                    updateData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  HomeData errorResponse) {
                // Timeouts and refused connections both map to the timeout message; whatever the
                // cause, the closing updateData(null, false) leaves the screen's data untouched.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (rawJsonData == null || !(throwable instanceof HttpResponseException)) {
                    // An error status with a body has already posted its message in parseResponse.
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                }
                updateData(null, false);
            }

            @Override
            protected HomeData parseResponse(String rawJsonData,
                                             boolean isFailure) throws Throwable {
                // isFailure is true for error responses. On the normal path Gson parses the body;
                // a reply flagged unsuccessful or empty becomes null after queuing its message,
                // and a body Gson maps to null, such as an empty string, triggers the load-error
                // message.
                if (!isFailure) {
                    Gson gson = new Gson();
                    LogUtils.log("主页面==============" + rawJsonData);
                    HomeData data = gson.fromJson(rawJsonData, HomeData.class);
                    if (data != null) {
                        if (!data.isReturnSuccess() || !data.hasData()) {
                            // A final copy for the runnable, because data itself is set to null
                            // just below and so cannot be captured.
                            final HomeData homeData = data;
                            postRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    if (homeData.getMsg() != null) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = homeData.getMsg();
                                        mHandler.sendMessage(message);
                                    } else {
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                    }
                                }
                            });
                            // Returning null keeps onSuccess from rendering a reply the server
                            // marked unsuccessful or empty.
                            data = null;
                        }
                    } else {
                        postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(),
                                        "数据加载出错,请重试");
                                Message message = mHandler.obtainMessage();
                                message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                message.obj = "数据加载出错,请重试";
                                mHandler.sendMessage(message);
                            }
                        });
                    }
                    return data;
                } else {
                    // Error response: the UI work is queued through postRunnable and mHandler with
                    // a fixed server-error text rather than done inline.
                    postRunnable(new Runnable() {

                        @Override
                        public void run() {
                            toastUtil.showShortToast(getActivity(),
                                    "服务器出错,请重试");
                            Message message = mHandler.obtainMessage();
                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                            message.obj = "服务器出错,请重试";
                            mHandler.sendMessage(message);
                        }
                    });
                }
                return null;
            }
        };
    }

    @Override
    protected void lazyLoadOnce() {
        // Shows the spinner first; the mHandler result cases hide it again once the request or the
        // network check settles.
        progress_loading.setVisibility(View.VISIBLE);

        // Without a connection no request is made and the no-network message is queued at once.
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            execute();
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public void setTvTitleBackgroundColor(int color) {

    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate registered, cancels both requests and removes every pending handler
        // message and runnable, which is what stops the self-reposting announcement loop.
        getActivity().unregisterReceiver(receiver);
        cancleRequest(mRequestHandler, true);
        cancleRequest(mUpdateBidRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        toastUtil = null;
        super.onDestroy();
    }

    private void initView(View v) {

        mRefreshLayout = (MySwipeRefreshLayout) v.findViewById(R.id.swipe_homepage);
        // Content stays hidden until the first success or a mHandler case reveals it.
        mRefreshLayout.setVisibility(View.GONE);

        pullToRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullrefreshscrollview);
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        progress_layout = v.findViewById(R.id.progress_layout_homepage);
        progress_loading = v.findViewById(R.id.progress_loading_homepage);
        // These lookups use the mView field rather than the v parameter; they are the same view
        // because onCreateView passes mView.
        image_progress_layout_type = (ImageView) mView
                .findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) mView
                .findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) mView
                .findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) mView
                .findViewById(R.id.btn_progress_layout_ok);
        tv_homepage_bid_name = (TextView) mView.findViewById(R.id.tv_homepage_bid_name);

        image_homepage_prize = (ImageView) mView.findViewById(R.id.image_homepage_prize);
        image_homepage_Newbie = (ImageView) mView.findViewById(R.id.image_homepage_Newbie);
        tv_homepage_bid_rates = (TextView) mView.findViewById(R.id.tv_homepage_bid_rates);
        tv_homepage_bid_rates_plus = (TextView) mView.findViewById(R.id.tv_homepage_bid_rates_plus);
        tv_homepage_bid_time = (TextView) mView.findViewById(R.id.tv_homepage_bid_time);
        tv_homepage_bid_money = (TextView) mView.findViewById(R.id.tv_homepage_bid_money);

        tv_Time_Type = (TextView) mView.findViewById(R.id.tv_Time_Type);

    }

    private void initFindView(View mView) {
        linearlayout_doing = (LinearLayout) mView.findViewById(R.id.linearlayout_doing);
        linearlayout_financial_planner = (LinearLayout) mView.findViewById(R.id.linearlayout_financial_planner);
        linearlayout_safety = (LinearLayout) mView.findViewById(R.id.linearlayout_safety);
        linearlayout_data = (LinearLayout) mView.findViewById(R.id.linearlayout_data);
        linarlayout_home_bid = (LinearLayout) mView.findViewById(R.id.linarlayout_home_bid);

        vp_home_pager = (ConvenientBanner) mView.findViewById(R.id.vp_home_pager);
        textSwitcher = (TextSwitcher) mView.findViewById(R.id.textswitcher);

        numberSeekBar = (NumberSeekBar) mView.findViewById(R.id.seekbar_homepage_header);
        // Used only as a display: disabled, white text, and all padding zeroed.
        numberSeekBar.setEnabled(false);
        numberSeekBar.setTextColor(Color.WHITE);
        numberSeekBar.setMyPadding(0, 0, 0, 0);
        numberSeekBar.setImagePadding(0, 0);
        numberSeekBar.setTextPadding(0, 0);

        countdownView = (CountdownView) mView.findViewById(R.id.countdownView_home);

        linear_homepage_time = (LinearLayout) mView.findViewById(R.id.linear_homepage_time);
        // The action button starts disabled with the grey-style background until updateData
        // decides its state.
        linear_homepage_time.setEnabled(false);
        linear_homepage_time.setBackgroundResource(R.drawable.shape_homepage_btn_enable);
        tv_homepage_immediately = (TextView) mView.findViewById(R.id.tv_homepage_immediately);
        tv_homepage_upcoming = (TextView) mView.findViewById(R.id.tv_homepage_upcoming);
    }

    // 公告轮播，每4秒切换一条
    private void number_seekbar_start() {

        // The runnable reposts itself every 4000 ms until onDestroy clears the handler. With three
        // titles, successive ticks show indexes 0, 1, 2, 0 and so on; because updateData shows
        // title 0 and resets mLoopCount to 0, the next tick shows index 0 again, so the first
        // title stays for one extra period.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listannouncement != null && listannouncement.size() > 0) {
                    final int i = mLoopCount % listannouncement.size();
                    textSwitcher.setText(""
                            + listannouncement.get(i).getTitle());
                    text_announcement_Count = i;
                }
                // Advances even while the list is empty, so the loop keeps running until data
                // arrives.
                ++mLoopCount;
                mHandler.postDelayed(this, 4000);
            }
        });
    }

    private void initListener() {

        // 理财规划师
        linearlayout_financial_planner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link is the server-supplied URL with "&userId=…&tokenId=…" appended, so it
                // is only well-formed when that URL already has a query part.
                if (brief != null) {
                    Intent i = new Intent(getActivity(),
                            GeneralWebViewActicity.class);
                    i.putExtra("com.hc9.qhhc.WEB_URL",
                            brief.getFinancia_url() + "&userId="
                                    + qhcApplication.getUserid() + "&tokenId="
                                    + qhcApplication.getTokenid());
                    startActivity(i);
                }
            }
        });

        // 安全保障
        linearlayout_safety.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (brief != null) {

                    Intent i = new Intent(getActivity(),
                            GeneralWebViewActicity.class);
                    i.putExtra("com.hc9.qhhc.WEB_URL",
                            brief.getSafeSecurity_url() + "&userId="
                                    + qhcApplication.getUserid() + "&tokenId="
                                    + qhcApplication.getTokenid());
                    startActivity(i);
                }

            }
        });

        // 首页-去整点
        linearlayout_doing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),
                        DoingCenterActivity.class);
                startActivity(i);
            }
        });

        // 首页-数据中心
        linearlayout_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),
                        DataMoneyActivity.class);
                startActivity(i);
            }
        });

        // 首页-当前标的进入界面
        linarlayout_home_bid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With preheat status 0 the tap opens the recommended bid; with status 1 it opens
                // the preheat bid only once countdown_time_flag is true; in other cases it does
                // nothing. Ids go through Integer.parseInt, which throws on non-numeric text.
                if (homeData != null && homeData.getData().getIndexLoanSign().getPreheatStatus() == 0) {
                    if (homeData.getData().getIndexLoanSign().getRecommand() != null) {
                        Intent i = new Intent(getActivity(),
                                SubscriptionActivity.class);
                        // 将标的信息传递过去
                        if (homeData.getData().getIndexLoanSign().getRecommand() != null) {
                            i.putExtra("com.hc9.qhhc.BID_INTENT", Integer
                                    .parseInt(homeData.getData().getIndexLoanSign().getRecommand().getId()));

                            i.putExtra("title_name", homeData.getData().getIndexLoanSign().getRecommand().getName());
                        }
                        startActivity(i);
                    }
                } else if (homeData != null && homeData.getData().getIndexLoanSign().getPreheatStatus() == 1
                        && homeData.getData().getIndexLoanSign().getPreheat() != null) {
                    // 判断秒杀是否开始
                    if (countdown_time_flag) {
                        Intent i = new Intent(getActivity(),
                                SubscriptionActivity.class);
                        // 将标的信息传递过去
                        if (homeData.getData().getIndexLoanSign().getPreheat() != null) {
                            i.putExtra("com.hc9.qhhc.BID_INTENT", Integer
                                    .parseInt(homeData.getData().getIndexLoanSign().getPreheat().getId()));

                            i.putExtra("title_name", homeData.getData().getIndexLoanSign().getPreheat().getName());
                        }
                        startActivity(i);
                    }
                }

            }
        });

        // All four refresh-indicator colours are the same red.
        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red,
                R.color.action_bar_red, R.color.action_bar_red,
                R.color.action_bar_red);
        mRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The refresh work is posted to mHandler; if a request is already running,
                        // execute does nothing and the indicator stays until that request's result
                        // message stops it.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (NetWorkUtils
                                        .isNetWorkConnect(getActivity())) {
                                    execute();
                                } else {
                                    // 无网络连接
                                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                                }
                            }
                        });
                    }
                });

        // Swipe-to-refresh is enabled only while the scroll view sits at scrollY 0, so a downward
        // drag further down the page scrolls the content instead of refreshing.
        if (pullToRefreshScrollView.getScrollView() != null) {
            pullToRefreshScrollView.getScrollView()
                    .getViewTreeObserver()
                    .addOnScrollChangedListener(
                            new ViewTreeObserver.OnScrollChangedListener() {

                                @Override
                                public void onScrollChanged() {
                                    if (mRefreshLayout != null) {
                                        mRefreshLayout.setEnabled(pullToRefreshScrollView.getScrollView()
                                                .getScrollY() == 0);
                                    }
                                }
                            });
        }
        pullToRefreshScrollView
                .setOnRefreshListener2(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // The pull-up is completed at once and never loads anything here; it asks
                        // the host to select fragment 1 and, 50 ms later, sends the
                        // "Update_fragment_Animation" broadcast.
                        pullToRefreshScrollView.onRefreshComplete();
                        // 标的项目跳转

                        um_Notifiaction_message.select_fragment(1);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("Update_fragment_Animation");

                                getActivity().sendBroadcast(intent);
                            }
                        }, 50);
                    }
                });

        // Retry button on the error layout: hides it, shows the spinner and takes the same path as
        // lazyLoadOnce.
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

        // Acts only for the tag set in updateData's preheat branch: it enables and recolours the
        // button, swaps the upcoming label for the action label, hides the countdown and sets
        // countdown_time_flag so a tap on the bid card opens the preheat bid.
        countdownView
                .setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        Object tag = cv.getTag();
                        if (tag != null) {
                            if (tag.equals("home_page_countdownView")) {
                                // 秒杀开始
                                linear_homepage_time.setEnabled(true);
                                linear_homepage_time.setBackgroundResource(R.drawable.btn_orange_shape);
                                tv_homepage_immediately.setVisibility(View.VISIBLE);
                                tv_homepage_upcoming.setVisibility(View.GONE);

                                countdownView.setVisibility(View.GONE);

                                countdown_time_flag = true;
                            }
                        }
                    }
                });
    }

    private void initData() {

        // 网络图片加载
        vp_home_pager
                .setPages(
                        new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, networkImages)
                .setPageIndicator(
                        new int[]{R.drawable.shape_banner_item2,
                                R.drawable.shape_banner_item})
                .setPageIndicatorAlign(
                        ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        vp_home_pager.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                Intent intentviwepager = new Intent(getActivity(),
                        GeneralWebViewActicity.class);

                // A banner opens only when its URL is non-empty after trimming; the page gets the
                // URL with user id and token appended, activity_code 1 and a "banner" marker
                // extra.
                if (banners != null && banners.get(position).getUrl() != null
                        && banners.get(position).getUrl().trim().length() > 0) {
                    intentviwepager.putExtra(
                            "com.hc9.qhhc.WEB_URL",
                            banners.get(position).getUrl() + "&userId="
                                    + qhcApplication.getUserid()
                                    + "&tokenId="
                                    + qhcApplication.getTokenid());
                    intentviwepager.putExtra("activity_code", 1);
                    intentviwepager.putExtra("banner", "banner");
                    startActivity(intentviwepager);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开始自动翻页
        vp_home_pager.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止自动翻页
        vp_home_pager.stopTurning();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void updateData(HomeData mData, boolean isSuccess) {
        // Acts only on a non-null reply with isSuccess true, so failure calls with null are
        // no-ops. It stores brief, homeData, banners and announcements, fills the bid card by
        // preheat status, and finally queues the Close message that reveals the content.
        if (mData != null && isSuccess) {
            if (mData.getData().getBriefList() != null) {
                brief = mData.getData().getBriefList();

                // The URLs are saved to preferences only when non-empty, so a blank value in a
                // reply leaves the earlier saved one in place.
                if (mData.getData().getBriefList().getFinancia_url() != null && mData.getData().getBriefList().getFinancia_url().length() > 0) {
                    sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.financial_planner_Url, mData.getData().getBriefList().getFinancia_url());
                }
                if (mData.getData().getBriefList().getSafeSecurity_url() != null && mData.getData().getBriefList().getSafeSecurity_url().length() > 0) {
                    sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.security_Url, mData.getData().getBriefList().getSafeSecurity_url());
                }

            }
            homeData = mData;

            // A new reply starts with the preheat bid locked; only the countdown's end or a start
            // time of 0 sets the flag again.
            countdown_time_flag = false;
            // 更新标的基本信息
            if (mData.getData().getIndexLoanSign().getPreheatStatus() == 0) {

                if (mData.getData().getIndexLoanSign().getRecommand() != null) {
                    tv_homepage_immediately.setVisibility(View.VISIBLE);
                    tv_homepage_upcoming.setVisibility(View.GONE);

                    countdownView.setVisibility(View.GONE);

                    linear_homepage_time.setEnabled(true);
                    linear_homepage_time
                            .setBackgroundResource(R.drawable.btn_orange_shape);
                    // 当前标的名称
                    tv_homepage_bid_name.setText(mData.getData().getIndexLoanSign().getRecommand().getName());

                    // 标的是否参与活动的标签
                    if (mData.getData().getIndexLoanSign().getRecommand().getActivityStatus() != null
                            && mData.getData().getIndexLoanSign().getRecommand().getActivityStatus().equals("1")) {
                        image_homepage_prize.setVisibility(View.VISIBLE);
                    } else {
                        image_homepage_prize.setVisibility(View.GONE);
                    }
                    // 首页不显示新手标签
                    image_homepage_Newbie.setVisibility(View.GONE);

                    // 赋值操作---标的期限
                    int typee = Integer.parseInt(mData.getData().getIndexLoanSign().getRecommand().getType());

                    String month = mData.getData().getIndexLoanSign().getRecommand().getRemonth();

                    // Type 1 labels the term in quarters, 2 in months and 3 in days; any other
                    // value leaves the previous text. Example: type "2" with remonth "6" shows "6"
                    // followed by the months label.
                    switch (typee) {
                        case 1:
                            tv_homepage_bid_time.setText(month + "");
                            tv_Time_Type.setText("个季度");
                            break;
                        case 2:
                            tv_homepage_bid_time.setText(month + "");
                            tv_Time_Type.setText("个月");
                            break;
                        case 3:
                            tv_homepage_bid_time.setText(month + "");
                            tv_Time_Type.setText("天");
                            break;
                        default:
                            break;
                    }

                    // 利率
                    double priorate = Double.parseDouble(mData.getData().getIndexLoanSign().getRecommand().getPrioRate());
                    // The rate is shown multiplied by 100: a value of "0.085" gives 8.5 and is
                    // displayed as "8.50".
                    tv_homepage_bid_rates.setText(decimalFormat
                            .format(priorate * 100) + "");

                    // 变动部分（加息利率）
                    double PrioAwordRate = Double
                            .parseDouble(mData.getData().getIndexLoanSign().getRecommand().getPrioAwordRate());

                    // The extra-rate text is set in both branches; only its visibility depends on
                    // the value being above zero.
                    if (PrioAwordRate > 0) {
                        tv_homepage_bid_rates_plus.setVisibility(View.VISIBLE);
                        tv_homepage_bid_rates_plus.setText("+"
                                + (Configuration.formatDouble(1,
                                (PrioAwordRate * 100))));
                    } else {
                        tv_homepage_bid_rates_plus.setVisibility(View.GONE);
                        tv_homepage_bid_rates_plus.setText("+"
                                + (Configuration.formatDouble(1,
                                (PrioAwordRate * 100))));
                    }

                    numberSeekBar.playNumber((float) mData.getData().getIndexLoanSign().getInvestProgress());


                    // The amount is shown without decimals plus the yuan sign, so "1500000"
                    // becomes "1,500,000元"; parseDouble throws on null or non-numeric text.
                    double money1 = Double.parseDouble(mData.getData().getIndexLoanSign().getRecommand().getIssueLoan());
                    tv_homepage_bid_money.setText(decimalFormat_two.format(money1) + "元");

                    LogUtils.loge("主页标的状态-====" + mData.getData().getIndexLoanSign().getRecommand().getStatus());
                    // Status "2" to "5" shows 已满标, "6" or "7" shows 还款中 and "8" shows 已完成, all
                    // with the button disabled and greyed; "9" shows 已流标 and any other or null
                    // status shows 立即认购, both with the button enabled and orange.
                    if (mData.getData().getIndexLoanSign().getRecommand().getStatus() != null
                            && (mData.getData().getIndexLoanSign().getRecommand().getStatus().equals("2")
                            || mData.getData().getIndexLoanSign().getRecommand().getStatus().equals("3")
                            || mData.getData().getIndexLoanSign().getRecommand().getStatus().equals("4")
                            || mData.getData().getIndexLoanSign().getRecommand().getStatus().equals("5"))) {

                        tv_homepage_immediately.setText("已满标");
                        linear_homepage_time.setEnabled(false);
                        linear_homepage_time.setBackgroundResource(R.drawable.shape_homepage_btn_enable);

                    } else if (mData.getData().getIndexLoanSign().getRecommand().getStatus() != null
                            && (mData.getData().getIndexLoanSign().getRecommand().getStatus().equals("6")
                            || mData.getData().getIndexLoanSign().getRecommand().getStatus().equals("7"))) {

                        tv_homepage_immediately.setText("还款中");
                        linear_homepage_time.setEnabled(false);
                        linear_homepage_time.setBackgroundResource(R.drawable.shape_homepage_btn_enable);

                    } else if ((mData.getData().getIndexLoanSign().getRecommand().getStatus() != null && mData.getData().getIndexLoanSign().getRecommand().getStatus().equals("8"))) {

                        tv_homepage_immediately.setText("已完成");
                        linear_homepage_time.setEnabled(false);
                        linear_homepage_time.setBackgroundResource(R.drawable.shape_homepage_btn_enable);

                    } else if ((mData.getData().getIndexLoanSign().getRecommand().getStatus() != null && mData.getData().getIndexLoanSign().getRecommand().getStatus().equals("9"))) {

                        tv_homepage_immediately.setText("已流标");
                        linear_homepage_time.setEnabled(true);
                        linear_homepage_time.setBackgroundResource(R.drawable.btn_orange_shape);
                    } else {

                        tv_homepage_immediately.setText("立即认购");
                        linear_homepage_time.setEnabled(true);
                        linear_homepage_time.setBackgroundResource(R.drawable.btn_orange_shape);
                    }

                }

            } else if (mData.getData().getIndexLoanSign().getPreheatStatus() == 1
                    && mData.getData().getIndexLoanSign().getPreheat() != null) {
                // 表示秒杀
                tv_homepage_immediately.setVisibility(View.GONE);
                tv_homepage_upcoming.setVisibility(View.VISIBLE);

                countdownView.setVisibility(View.VISIBLE);

                linear_homepage_time.setEnabled(false);
                linear_homepage_time.setBackgroundResource(R.drawable.shape_homepage_btn_enable);

                // 当前标的名称
                tv_homepage_bid_name.setText(mData.getData().getIndexLoanSign().getPreheat().getName());

                // 标的是否参与活动的标签
                if (mData.getData().getIndexLoanSign().getPreheat().getActivityStatus() != null
                        && mData.getData().getIndexLoanSign().getPreheat().getActivityStatus().equals("1")) {
                    image_homepage_prize.setVisibility(View.VISIBLE);
                } else {
                    image_homepage_prize.setVisibility(View.GONE);
                }

                // 首页不显示新手标签
                image_homepage_Newbie.setVisibility(View.GONE);

                // 赋值操作---标的期限
                int typee = Integer.parseInt(mData.getData().getIndexLoanSign().getPreheat().getType());

                String month = mData.getData().getIndexLoanSign().getPreheat().getRemonth();

                switch (typee) {
                    case 1:
                        tv_homepage_bid_time.setText(month + "");
                        tv_Time_Type.setText("个季度");
                        break;
                    case 2:
                        tv_homepage_bid_time.setText(month + "");
                        tv_Time_Type.setText("个月");
                        break;
                    case 3:
                        tv_homepage_bid_time.setText(month + "");
                        tv_Time_Type.setText("天");
                        break;
                    default:
                        break;
                }

                // 利率
                double priorate = Double.parseDouble(mData.getData().getIndexLoanSign().getPreheat().getPrioRate());
                tv_homepage_bid_rates.setText(decimalFormat
                        .format(priorate * 100) + "");

                // 变动部分（加息利率）
                double PrioAwordRate = Double
                        .parseDouble(mData.getData().getIndexLoanSign().getPreheat().getPrioAwordRate());

                if (PrioAwordRate > 0) {

                    tv_homepage_bid_rates_plus.setVisibility(View.VISIBLE);
                    tv_homepage_bid_rates_plus.setText("+"
                            + (Configuration.formatDouble(1,
                            (PrioAwordRate * 100))));

                } else {

                    tv_homepage_bid_rates_plus.setVisibility(View.GONE);
                    tv_homepage_bid_rates_plus.setText("+"
                            + (Configuration.formatDouble(1,
                            (PrioAwordRate * 100))));

                }

                numberSeekBar.playNumber((float) mData.getData().getIndexLoanSign().getInvestProgress());


                double money = Double.parseDouble(mData.getData().getIndexLoanSign().getPreheat().getIssueLoan());

                tv_homepage_bid_money.setText(decimalFormat_two
                        .format(money) + "元");

                // 标的是否满标
                LogUtils.loge("status====" + (mData.getData().getIndexLoanSign().getPreheat().getStatus()));
                if (mData.getData().getIndexLoanSign().getPreheat().getStatus() != null
                        && (mData.getData().getIndexLoanSign().getPreheat().getStatus().equals("2")
                        || mData.getData().getIndexLoanSign().getPreheat().getStatus().equals("3")
                        || mData.getData().getIndexLoanSign().getPreheat().getStatus().equals("4")
                        || mData.getData().getIndexLoanSign().getPreheat().getStatus().equals("5"))) {

                    tv_homepage_immediately.setText("已满标");

                } else if (mData.getData().getIndexLoanSign().getPreheat().getStatus() != null
                        && (mData.getData().getIndexLoanSign().getPreheat().getStatus().equals("6")
                        || mData.getData().getIndexLoanSign().getPreheat().getStatus().equals("7"))) {

                    tv_homepage_immediately.setText("还款中");

                } else if ((mData.getData().getIndexLoanSign().getPreheat().getStatus() != null && mData.getData().getIndexLoanSign().getPreheat().getStatus().equals("8"))) {

                    tv_homepage_immediately.setText("已完成");

                } else if ((mData.getData().getIndexLoanSign().getPreheat().getStatus() != null && mData.getData().getIndexLoanSign().getPreheat().getStatus().equals("9"))) {

                    tv_homepage_immediately.setText("已流标");

                } else {

                    tv_homepage_immediately.setText("立即认购");

                }

                countdownView.setTag("home_page_countdownView");
                // The start time is read as seconds and passed as milliseconds, so "90" starts a
                // 90000 ms countdown; parseLong throws on null or non-numeric text.
                long time1 = Long.parseLong(mData.getData().getIndexLoanSign().getPreheat().getStartBidTime());

                countdownView.start(1000 * time1);
                countdownView.updateShow(1000 * time1);

                // A start time of 0 unlocks the card tap at once and turns the background orange.
                if (time1 == 0) {
                    // 秒杀开始
                    countdown_time_flag = true;
                    linear_homepage_time.setBackgroundResource(R.drawable.btn_orange_shape);
                }
            }

            // If the new banner list is null or empty, updateImageUrlData leaves the old images in
            // place.
            banners = mData.getData().getBannerList();
            updateImageUrlData(banners);

            // The announcement list is replaced and the rotation is reset so the new first title
            // is shown immediately; a null list is tolerated by the checks here and in the
            // rotation loop.
            listannouncement = mData.getData().getArticleList();
            text_announcement_Count = 0;
            mLoopCount = 0;

            if (listannouncement != null && listannouncement.size() > 0) {
                textSwitcher.setText(listannouncement.get(0).getTitle());
            }
            // Reveals the content and stops the spinner and the refresh indicator.
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
    }

    public void updateImageUrlData(List<Banner> listdata) {


        // Clears and refills the shared list in banner order, skipping repeated URLs, so [a, b, a]
        // becomes [a, b]; a null or empty input leaves the list and carousel unchanged.
        if (listdata != null && listdata.size() > 0) {

            networkImages.clear();
            for (int i = 0; i < listdata.size(); i++) {
                String bannerUrl = listdata.get(i).getImgurl();
                if (!networkImages.contains(bannerUrl)) {
                    networkImages.add(bannerUrl);
                }
            }

            // The redraw goes through mHandler as code 5 rather than being done directly.
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_BANNER);
        }
    }

    private RequestParams getUpdateBidRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        // Same parameters as the home request plus loansignId, which stays -1 until a reload
        // broadcast supplies an id.
        params.put("loansignId", mPendingUpdateBidId);
        return params;
    }

    private void updateBidInfo() {

        internalUpdateBidInfo();
    }

    private void internalUpdateBidInfo() {
        // Posts to URL.getFindBidURL() only when no earlier bid lookup is still running.
        if (mUpdateBidRequestHandler == null
                || mUpdateBidRequestHandler.isFinished()) {
            mUpdateBidRequestHandler = getAsyncHttpClient().post(
                    URL.getFindBidURL(), // URL
                    getUpdateBidRequestParams(), // params
                    getUpdateBidResponseHandler());
        }
    }

    private ResponseHandlerInterface getUpdateBidResponseHandler() {
        return new BaseJsonHttpResponseHandler<SpecificBidInfo>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, SpecificBidInfo response) {
                // Hands the parsed loan info to updateBidData; response is null when the parser
                // rejected the reply.
                if (response != null) {
                    updateBidData(response.getData().getLoansignInfo(), true);
                } else {
                    updateBidData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  SpecificBidInfo errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                } else if (throwable instanceof HttpHostConnectException) {
                }
                // Whatever the exception type, every failure ends in updateBidData(null, false).
                updateBidData(null, false);
            }

            @Override
            protected SpecificBidInfo parseResponse(String rawJsonData,
                                                    boolean isFailure) throws Throwable {
                // Same parsing rules as the home request, but a reply marked unsuccessful or empty
                // is dropped without a message, and only a null parse or an error response shows a
                // toast.
                if (!isFailure) {
                    Gson gson = new Gson();
                    SpecificBidInfo info = gson.fromJson(rawJsonData, SpecificBidInfo.class);
                    if (info != null) {
                        if (!info.isReturnSuccess() || !info.hasData()) {
                            info = null;
                        }
                    } else {
                        postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(),
                                        "数据加载出错,请重试");
                            }
                        });
                    }
                    return info;
                } else {
                    postRunnable(new Runnable() {

                        @Override
                        public void run() {
                            toastUtil.showShortToast(getActivity(),
                                    "服务器出错,请重试");
                        }
                    });
                }
                return null;
            }
        };
    }

    private void updateBidData(Bid mBid, boolean isSuccess) {
    }

    /**
     * Inner class so it can call actionCallback; it reads the status and bid id extras with -1 as
     * the default for each.
     */
    public class HomePageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hc9.qhhc.BID_DETAILS_INFO_RELOAD")) {
                actionCallback(
                        intent.getIntExtra(
                                "bid_details_info_status",
                                -1),
                        intent.getIntExtra(
                                "bid_details_info_extra_data",
                                -1));
            }
        }
    }

    /**
     * Status 1 with a bid id other than -1 records the id in mPendingUpdateBidId and reloads the
     * home data if a connection exists; without one nothing happens and no message is shown.
     * Example: status 1 with id 57 stores 57 and calls execute. Other statuses are ignored.
     */
    private void actionCallback(int action, int mBid) {
        switch (action) {
            case 1:
                if (mBid != -1) {
                    isPendingReloadData = true;
                    if (isPendingReloadData) {
                        isPendingReloadData = false;
                        mPendingUpdateBidId = mBid;
                        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                            execute();
                            LogUtils.log("主页刷新标的接口mBid====" + mBid);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
