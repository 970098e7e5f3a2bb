/*
 * Shows the signed-in user's referral and commission summary in a swipe-to-refresh fragment, with
 * a grid of shortcuts to other screens. On the first onCreateView the views are inflated once,
 * reset to the logged-out state, wired to listeners, and then execute runs. execute checks the
 * stored login, switches the layout and avatar by the stored user type, and posts one referral
 * request. The response handler parses the JSON, reports errors through mHandler, and passes good
 * data to updateMyFindPageData, which fills the amounts for the current userType. Nearly every
 * path ends by sending MESSAGE_DISMISS_REFRESH_Close to stop the spinner, and a login broadcast
 * receiver registered in onCreate reloads the page or resets it.
 */
package com.hc9.qhhc.activities.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.Commission_NotReceive_Activity;
import com.hc9.qhhc.activities.Commission_Ranking_Activity;
import com.hc9.qhhc.activities.Commission_Receive_Activity;
import com.hc9.qhhc.activities.CountdownActivity;
import com.hc9.qhhc.activities.FriendsprincipalActivity;
import com.hc9.qhhc.activities.GeneralWebViewActicity;
import com.hc9.qhhc.activities.Investment_People_Activity;
import com.hc9.qhhc.activities.Investment_details_Activity;
import com.hc9.qhhc.activities.Invited_People_Activity;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.NewsActivity;
import com.hc9.qhhc.activities.Official_announcement_Activity;
import com.hc9.qhhc.activities.RepaymentActivity;
import com.hc9.qhhc.activities.ShareWebViewActicity;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.LoginConfiguration;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.MyFindPage;
import com.hc9.qhhc.entities.UserInfo;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Handles clicks itself: initListener registers this fragment as the single OnClickListener for
 * every tappable row and button, and onClick tells them apart by view id.
 */
public class FindPage extends BaseFragment implements View.OnClickListener {


    /**
     * Inflated root kept across onCreateView calls, so the fragment reuses one view tree and its
     * initialization runs once per fragment instance.
     */
    private View mView;

    /**
     * Amount and count labels; logoutSafety writes placeholders into them and updateMyFindPageData
     * writes formatted server values.
     */
    private TextView tv_findpage_name,tv_personal_bereceived,tv_personal_received_commission,tv_personal_invited_persons,
            tv_total_investment_money,tv_commission,tv_financial_planner_money;
    private Button btn_personal_invite_friends,btn_personal_commission_ranking;
    private LinearLayout linear_personal_new_standard,linear_personal_repayment_announcement,linear_personal_news,linear_personal_official_a,linearlayout_findpage_login,
            lv_invited_people,lv_receive_commission,lv_not_receive_commission,lv_friends_investment,linarlayout_findpage_lcs,linearlayout_Financialplanner,
            linearlayout_findpage_photos,linearlayout_personal_title,linearlayout_level;
    /**
     * Plain views that Visable_Money_Manager and Visable_Financial_planner show or hide together
     * with the matching rows, so they always share the visibility of those rows.
     */
    private View view_received_money,view_not_received_money,view_investment_money;

    private ImageView imageview_Vtype,iv_findpage_back,imageview_findpage_photos;

    /**
     * Pull-to-refresh container; its spinner is turned off only through the mHandler cases below.
     */
    private SwipeRefreshLayout mRefreshLayout;

    /**加载数据的接口**/
    private RequestHandle mRequestHandler;

    //登录广播
    private LoginReceiver receiver;

    /**
     * Codes handled by mHandler; every case clears the refresh spinner, and most also show a toast
     * or open a screen.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1,MESSAGE_DISMISS_REFRESH_NO_Network = 2,
            MESSAGE_DISMISS_REFRESH_Close = 3,MESSAGE_DISMISS_REFRESH_Mssage = 4,
            MESSAGE_DISMISS_REFRESH_baofoo = 5,MESSAGE_DISMISS_REFRESH_login = 6, MESSAGE_DISMISS_REFRESH_update = 7;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment; the
     * view and toast calls in handleMessage need that thread to be the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试!");
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置!");
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    mRefreshLayout.setRefreshing(false);
                    break;
                // msg.obj must hold a String here; execute's error path puts the server's msg
                // field into it.
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    mRefreshLayout.setRefreshing(false);
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(getActivity(), messge);
                    break;
                case MESSAGE_DISMISS_REFRESH_baofoo:
                    // Shows a fixed authorization toast; no code in this class sends this code.
                    toastUtil.showShortToast(getActivity(), "宝付未授权,请登录官网www.lender.example完成授权!");
                    mRefreshLayout.setRefreshing(false);
                    break;
                case MESSAGE_DISMISS_REFRESH_login:
                    // Sent by onClick when a login-only entry is tapped while logged out; it opens
                    // the login screen instead of the target.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    mRefreshLayout.setRefreshing(false);
                    break;
                // Behaves the same as MESSAGE_DISMISS_REFRESH_Mssage: obj must be a String, and it
                // is shown as a toast.
                case MESSAGE_DISMISS_REFRESH_update:
                    mRefreshLayout.setRefreshing(false);
                    String messgetwo = (String) msg.obj;
                    toastUtil.showShortToast(getActivity(), messgetwo);
                    break;

            }
        };
    };
    private ToastUtil toastUtil;
    private QHHCApplication qhhcApplication;
    private boolean isPendingAccessFindpage, isPendingHideFindpage;
    private DecimalFormat decimalFormat = null;
    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Role code from the stored UserInfo, set in execute. It defaults to 1 (ordinary-member
     * layout) until a profile is read, and it picks the branches in onClick and
     * updateMyFindPageData: 6 is the planner view, and 7 or 8 the manager view.
     */
    private int userType = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here, before any view exists, and unregistered in onDestroy,
        // so login changes are seen for the whole life of the fragment.
        super.onCreate(savedInstanceState);
        //注册登录广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
        receiver = new LoginReceiver();
        // Registered on the host activity; getActivity() must be non-null here, and onDestroy must
        // unregister it on the same activity.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public View getScrollableView() {
        // Returns null, so this fragment reports no scrollable child to BaseFragment.
        return null;
    }

    @Override
    public View getContentView() {
        // Null until onCreateView has inflated mView.
        return mView != null ? mView : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Runs only on the first call. The order matters: initUtil supplies qhhcApplication and
        // the formatter, initView finds the views that logoutSafety and initListener touch, and
        // initData sets the cookie store before lazyLoadOnce sends the first request.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_findpage, container, false);
            initUtil();
            initView(mView);
            logoutSafety();
            initData();
            initListener();
            lazyLoadOnce();
        }
        // The result of super.onCreateView is ignored; the cached mView is always returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }



    private void initUtil() {
        // Grouping with two fixed decimals, e.g. 1234.5 becomes "1,234.50" and 0 becomes "0.00".
        decimalFormat = new DecimalFormat("#,##0.00");
        qhhcApplication = ((QHHCApplication) getActivity().getApplication());
        toastUtil = new ToastUtil(getActivity());
        sharedPreferencesUtils = new SharedPreferencesUtils(getActivity());
    }

    private void initView(View v) {

        // Looks the title bar up through mView, which is the same view as v when called from
        // onCreateView.
        linearlayout_personal_title = (LinearLayout) mView.findViewById(R.id.linearlayout_personal_title);

        // The custom title bar is shown only on API 19 (KitKat) and above, and hidden on older
        // devices.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            linearlayout_personal_title.setVisibility(View.VISIBLE);
        } else {
            linearlayout_personal_title.setVisibility(View.GONE);
        }
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_findpager);
        btn_personal_invite_friends = (Button) v.findViewById(R.id.btn_personal_invite_friends);
        btn_personal_commission_ranking = (Button) v.findViewById(R.id.btn_personal_commission_ranking);
        linear_personal_new_standard = (LinearLayout) v.findViewById(R.id.linear_personal_new_standard);
        linear_personal_repayment_announcement = (LinearLayout) v.findViewById(R.id.linear_personal_repayment_announcement);
        linear_personal_news = (LinearLayout) v.findViewById(R.id.linear_personal_news);
        linear_personal_official_a = (LinearLayout) v.findViewById(R.id.linear_personal_official_a);

        tv_personal_bereceived = (TextView) v.findViewById(R.id.tv_personal_bereceived);
        tv_personal_received_commission = (TextView) v.findViewById(R.id.tv_personal_received_commission);
        tv_personal_invited_persons = (TextView) v.findViewById(R.id.tv_personal_invited_persons);
        iv_findpage_back = (ImageView) v.findViewById(R.id.iv_findpage_back);
        linarlayout_findpage_lcs = (LinearLayout) v.findViewById(R.id.linarlayout_findpage_lcs);

        // Large and extra-large screens load the header image with Glide and no animation; other
        // screens use Picasso. Both show the same drawable.
        if (isTablet(getActivity()) == true) {
            Glide.with(getActivity()).load(R.drawable.percenter_back).placeholder(R.drawable.percenter_back).dontAnimate().into(iv_findpage_back);
        } else {
            Picasso.with(getActivity()).load(R.drawable.percenter_back).placeholder(R.drawable.percenter_back).into(iv_findpage_back);
        }

        // A default avatar that execute replaces with a role icon once the user is known.
        imageview_findpage_photos = (ImageView) v.findViewById(R.id.imageview_findpage_photos);
        Picasso.with(getActivity()).load(R.drawable.image_photos).placeholder(R.drawable.image_photos).into(imageview_findpage_photos);

        tv_findpage_name = (TextView) v.findViewById(R.id.tv_findpage_name);

        linearlayout_findpage_login = (LinearLayout) v.findViewById(R.id.linearlayout_findpage_login);
        linearlayout_findpage_photos = (LinearLayout) v.findViewById(R.id.linearlayout_findpage_photos);

        lv_invited_people = (LinearLayout) v.findViewById(R.id.lv_invited_people);
        lv_receive_commission = (LinearLayout) v.findViewById(R.id.lv_receive_commission);
        lv_not_receive_commission = (LinearLayout) v.findViewById(R.id.lv_not_receive_commission);

        view_received_money = v.findViewById(R.id.view_received_money);
        view_not_received_money = v.findViewById(R.id.view_not_received_money);

        lv_friends_investment = (LinearLayout) v.findViewById(R.id.lv_friends_investment);
        tv_total_investment_money = (TextView) v.findViewById(R.id.tv_total_investment_money);
        view_investment_money = v.findViewById(R.id.view_investment_money);

        //理财师
        tv_commission = (TextView) v.findViewById(R.id.tv_commission);
        tv_financial_planner_money = (TextView) v.findViewById(R.id.tv_financial_planner_money);
        imageview_Vtype = (ImageView) v.findViewById(R.id.imageview_Vtype);
        linearlayout_Financialplanner = (LinearLayout) v.findViewById(R.id.linearlayout_Financialplanner);
        linearlayout_level = (LinearLayout) v.findViewById(R.id.linearlayout_level);
    }


    private void initData() {
        // Installs the application cookie store on the client from getAsyncHttpClient, which
        // execute_people later uses for its post.
        getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication) getActivity().getApplicationContext()));
    }

    private void initListener() {
        btn_personal_invite_friends.setOnClickListener(this);
        btn_personal_commission_ranking.setOnClickListener(this);
        linear_personal_new_standard.setOnClickListener(this);
        linear_personal_repayment_announcement.setOnClickListener(this);
        linear_personal_news.setOnClickListener(this);
        linear_personal_official_a.setOnClickListener(this);
        linearlayout_findpage_login.setOnClickListener(this);

        //朋友受邀人
        lv_invited_people.setOnClickListener(this);
        //已获得佣金
        lv_receive_commission.setOnClickListener(this);
        //待收益佣金
        lv_not_receive_commission.setOnClickListener(this);

        //好友投资金额
        lv_friends_investment.setOnClickListener(this);

        linarlayout_findpage_lcs.setOnClickListener(this);

        linearlayout_findpage_photos.setOnClickListener(this);


        // The same red is used for all four spinner colors, so the spinner does not change color.
        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On refresh, the network is checked first. Without a connection, only the
                // no-network toast appears, and it also stops the spinner. With a connection,
                // execute either sends a request or, if logged out, stops the spinner itself.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(getActivity()))
                            execute();
                        else
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.linearlayout_findpage_photos:
                // Requires login. Only userType 6 (the planner layout) opens the principal screen;
                // other logged-in types do nothing.
                if (qhhcApplication.isLogin()) {
                    if (userType == 6) {
                        Intent intentnotre = new Intent(getActivity(), FriendsprincipalActivity.class);
                        startActivity(intentnotre);
                    }
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            // The login, planner web page, newcomer, repayment, news and announcement entries open
            // without a login check; the remaining entries go through
            // MESSAGE_DISMISS_REFRESH_login when logged out.
            case R.id.linearlayout_findpage_login://登录/注册
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.lv_not_receive_commission://待收佣金
                if (qhhcApplication.isLogin()) {
                    Intent intentnotre = new Intent(getActivity(), Commission_NotReceive_Activity.class);
                    startActivity(intentnotre);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.lv_receive_commission://已获得佣金
                if (qhhcApplication.isLogin()) {
                    Intent intentrece = new Intent(getActivity(), Commission_Receive_Activity.class);
                    startActivity(intentrece);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.lv_friends_investment://好友投资
                if (qhhcApplication.isLogin()) {
                    Intent intentnotre = new Intent(getActivity(), Investment_details_Activity.class);
                    startActivity(intentnotre);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.lv_invited_people://受邀人
                if (qhhcApplication.isLogin()) {
                    // Manager roles 7 and 8 get the investment-people list; all other roles get
                    // the invited-people list.
                    if (userType == 7 || userType == 8) {
                        Intent intentpeople = new Intent(getActivity(), Investment_People_Activity.class);
                        startActivity(intentpeople);
                    } else {
                        Intent intentpeople = new Intent(getActivity(), Invited_People_Activity.class);
                        startActivity(intentpeople);
                    }
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.linarlayout_findpage_lcs://理财师/理财总监
                Intent i = new Intent(getActivity(), GeneralWebViewActicity.class);
                // The user and token are appended with "&", so the stored URL is expected to
                // already carry a query string. If the preference is missing, the base is "" and
                // the extra starts with "&userId=".
                String financial_Url = sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.financial_planner_Url, "");
                i.putExtra("com.hc9.qhhc.WEB_URL", financial_Url + "&userId=" + qhhcApplication.getUserid() + "&tokenId=" + qhhcApplication.getTokenid());
                startActivity(i);
                break;

            case R.id.btn_personal_invite_friends://邀请好友
                if (qhhcApplication.isLogin()) {
                    Intent shareintent = new Intent(getActivity(), ShareWebViewActicity.class);
                    startActivity(shareintent);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.btn_personal_commission_ranking://佣金/业绩排名
                if (qhhcApplication.isLogin()) {
                    Intent intentranking = new Intent(getActivity(), Commission_Ranking_Activity.class);
                    // The ranking title follows the same role split as the button text set in
                    // Visable_Money_Manager and Visable_Financial_planner.
                    if(userType == 7 || userType == 8){
                        intentranking.putExtra("title_name",getString(R.string.personal_performance_ranking));
                    }else {
                        intentranking.putExtra("title_name",getString(R.string.personal_commission_ranking));
                    }
                    startActivity(intentranking);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.linear_personal_new_standard://新手标
                Intent intentcountdown = new Intent(getActivity(), CountdownActivity.class);
                startActivity(intentcountdown);
                break;
            case R.id.linear_personal_repayment_announcement://还款公告
                Intent intentrepayment = new Intent(getActivity(), RepaymentActivity.class);
                startActivity(intentrepayment);
                break;
            case R.id.linear_personal_news://新闻
                Intent intentnews = new Intent(getActivity(), NewsActivity.class);
                startActivity(intentnews);
                break;
            case R.id.linear_personal_official_a://官方公告
                Intent intentoff = new Intent(getActivity(), Official_announcement_Activity.class);
                startActivity(intentoff);
                break;
        }
    }

    @Override
    public void fragmentSelected(int position) {
        super.fragmentSelected(position);

    }

    @Override
    protected synchronized void lazyLoadOnce() {
        execute();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public void setTvTitleBackgroundColor(int color) {

    }

    /**
     * Loads data only when the login flag is set and both the user id and the token id are
     * non-empty; otherwise the page is reset to the logged-out state.
     */
    private void execute() {
        if (qhhcApplication.isLogin() && qhhcApplication.getUserid() != null && qhhcApplication.getUserid().length() > 0
                && qhhcApplication.getTokenid() != null && qhhcApplication.getTokenid().length() > 0) {
                        // The request only starts here. Its result is applied later in
                        // updateMyFindPageData, which reads the userType assigned below.
                        execute_people();
                        linearlayout_findpage_photos.setVisibility(View.VISIBLE);
						linearlayout_findpage_login.setVisibility(View.GONE);

            // Each role sets the avatar, the label, and which panels appear. Types 1 to 4 share
            // the commission layout, 6 adds the planner panels, and 7 and 8 use the manager
            // layout. A code such as 5 matches no branch, so the previous avatar and layout stay.
            UserInfo userInfo = Configuration.getUserInfo_Personal(getActivity());
            if (userInfo != null) {
                userType = userInfo.getUserType();

                if (userType == 1) {
                    //会员（普通会员)
                    Picasso.with(getActivity()).load(R.drawable.member_pthy).placeholder(R.drawable.member_pthy).into(imageview_findpage_photos);
                    Visable_Financial_planner();
                    tv_findpage_name.setText("普通会员");
                    tv_findpage_name.setVisibility(View.VISIBLE);
                    linearlayout_Financialplanner.setVisibility(View.GONE);
                    linearlayout_level.setVisibility(View.GONE);
                } else if (userType == 2) {
                    //员工
                    Picasso.with(getActivity()).load(R.drawable.staff_yg).placeholder(R.drawable.staff_yg).into(imageview_findpage_photos);
                    Visable_Financial_planner();
                    tv_findpage_name.setText("员工");
                    tv_findpage_name.setVisibility(View.VISIBLE);
                    linearlayout_Financialplanner.setVisibility(View.GONE);
                    linearlayout_level.setVisibility(View.GONE);
                } else if (userType == 3) {
                    //普通会员
                    Picasso.with(getActivity()).load(R.drawable.member_pthy).placeholder(R.drawable.member_pthy).into(imageview_findpage_photos);
                    Visable_Financial_planner();
                    tv_findpage_name.setText("普通会员");
                    tv_findpage_name.setVisibility(View.VISIBLE);
                    linearlayout_Financialplanner.setVisibility(View.GONE);
                    linearlayout_level.setVisibility(View.GONE);
                } else if (userType == 4) {
                    //居间人
                    Picasso.with(getActivity()).load(R.drawable.intermediary_jjr).placeholder(R.drawable.intermediary_jjr).into(imageview_findpage_photos);
                    Visable_Financial_planner();
                    tv_findpage_name.setText("居间人");
                    tv_findpage_name.setVisibility(View.VISIBLE);
                    linearlayout_Financialplanner.setVisibility(View.GONE);
                    linearlayout_level.setVisibility(View.GONE);
                } else if (userType == 6) {
                    //理财师
                    Picasso.with(getActivity()).load(R.drawable.financialplanner).placeholder(R.drawable.financialplanner).into(imageview_findpage_photos);
                    Visable_Financial_planner();
                    tv_findpage_name.setText("蓝海理财师");
                    // The planner role hides the text label and shows the planner and level panels
                    // instead; the label text is set anyway.
                    tv_findpage_name.setVisibility(View.GONE);
                    linearlayout_Financialplanner.setVisibility(View.VISIBLE);
                    linearlayout_level.setVisibility(View.VISIBLE);
                } else if (userType == 7) {
                    //理财经理负责人
                    Picasso.with(getActivity()).load(R.drawable.money_manager).placeholder(R.drawable.money_manager).into(imageview_findpage_photos);
                    Visable_Money_Manager();
                    tv_findpage_name.setText("理财经理负责人");
                    tv_findpage_name.setVisibility(View.VISIBLE);
                    linearlayout_Financialplanner.setVisibility(View.GONE);
                    linearlayout_level.setVisibility(View.GONE);
                } else if (userType == 8) {
                    //理财经理
                    Picasso.with(getActivity()).load(R.drawable.money_manager).placeholder(R.drawable.money_manager).into(imageview_findpage_photos);
                    Visable_Money_Manager();
                    tv_findpage_name.setText("理财经理");
                    tv_findpage_name.setVisibility(View.VISIBLE);
                    linearlayout_Financialplanner.setVisibility(View.GONE);
                    linearlayout_level.setVisibility(View.GONE);
                }
            } else {
                //默认 普通会员
                Picasso.with(getActivity()).load(R.drawable.member_pthy).placeholder(R.drawable.member_pthy).into(imageview_findpage_photos);
                Visable_Financial_planner();
                tv_findpage_name.setText("普通会员");
                tv_findpage_name.setVisibility(View.VISIBLE);
                linearlayout_Financialplanner.setVisibility(View.GONE);
                linearlayout_level.setVisibility(View.GONE);
            }
        } else {
            //未登录
            logoutSafety();
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
    }

    /**
     * Manager layout: shows the friends' investment row, hides both commission rows, and relabels
     * the ranking button as a performance ranking. It is the exact opposite of
     * Visable_Financial_planner.
     */
    private void Visable_Money_Manager() {
        lv_friends_investment.setVisibility(View.VISIBLE);
        view_investment_money.setVisibility(View.VISIBLE);
        btn_personal_commission_ranking.setText(getString(R.string.personal_performance_ranking));
        lv_receive_commission.setVisibility(View.GONE);
        lv_not_receive_commission.setVisibility(View.GONE);
        view_received_money.setVisibility(View.GONE);
        view_not_received_money.setVisibility(View.GONE);
    }

    /**
     * Commission layout used by every non-manager role: both commission rows are shown, the
     * investment row is hidden, and the button shows the commission ranking.
     */
    private void Visable_Financial_planner() {
        lv_receive_commission.setVisibility(View.VISIBLE);
        lv_not_receive_commission.setVisibility(View.VISIBLE);
        view_received_money.setVisibility(View.VISIBLE);
        view_not_received_money.setVisibility(View.VISIBLE);
        btn_personal_commission_ranking.setText(getString(R.string.personal_commission_ranking));
        lv_friends_investment.setVisibility(View.GONE);
        view_investment_money.setVisibility(View.GONE);
    }

    /**
     * Resets the page to the logged-out look: the login row replaces the avatar row, and every
     * amount returns to zero. It does not change userType or the role panels.
     */
    private synchronized void logoutSafety() {
        linearlayout_findpage_photos.setVisibility(View.GONE);
		linearlayout_findpage_login.setVisibility(View.VISIBLE);
        // The placeholders match the output of updateMyFindPageData for zero, e.g. "￥" + "0.00".
        tv_total_investment_money.setText("￥0.00");
        tv_personal_bereceived.setText("￥0.00");
        tv_personal_received_commission.setText("￥0.00");
        tv_personal_invited_persons.setText("0人");
        tv_findpage_name.setText("");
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
        super.onDestroy();
        // Pairs with the registration in onCreate. The in-flight request is cancelled, and pending
        // handler messages are dropped so none of them touch views after destruction.
        getActivity().unregisterReceiver(receiver);
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 开启下拉刷新
     */
    public void open_RefreshLayout() {
        // Posted to the layout's message queue, so the spinner is switched on after any pending
        // layout work instead of synchronously.
        mRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }


    /*******************************************************获取朋友受邀数据*********************************************************/
    private void execute_people() {
        // Allows one request at a time. A refresh while a request is running starts nothing new,
        // and the spinner stays until the running request ends.
        if (mRequestHandler == null || mRequestHandler.isFinished())
            mRequestHandler = getAsyncHttpClient().post("https://mobile.lender.example/sdkuserinfo/queryRecommendListV2", getRequestParams(), getResponseHandler());
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Sends the form as multipart with the session ids and a fixed type of 1.
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhhcApplication.getUserid());
        params.put("tokenId", qhhcApplication.getTokenid());
        params.put("type",1);
        return params;
    }


    private ResponseHandlerInterface getResponseHandler() {
        // parseResponse runs before the callbacks. Every error case returns null after queuing its
        // own toast or message, so onSuccess then calls updateMyFindPageData(null, false), which
        // only stops the spinner.
        return new BaseJsonHttpResponseHandler<MyFindPage>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, MyFindPage response) {
                if (response != null) {
                    updateMyFindPageData(response.getData(), true);
                } else {
                    updateMyFindPageData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  MyFindPage errorResponse) {
                // Only timeouts and refused connections show the timeout toast; every failure,
                // including these, then goes through updateMyFindPageData to stop the spinner.
                if (throwable instanceof InterruptedIOException || throwable instanceof HttpHostConnectException) {
                    // Network error
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                updateMyFindPageData(null, false);
            }

            @Override
            protected MyFindPage parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                // On failure the raw data is not parsed; a server-error toast is queued and null
                // is returned.
                if (isFailure) {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(getActivity(),"服务器出错,请重试");
                        }
                    });
                    return null;
                }else{

                    LogUtils.log("发现页面====" + rawJsonData);

                    Gson gson = new Gson();
                    // Parsed with Gson into MyFindPage; a null result leads to the data-error
                    // toast below.
                    final MyFindPage manageInfo = gson.fromJson(rawJsonData, MyFindPage.class);
                    if (manageInfo != null) {
                        // A response that is not successful or has no data is rejected. Unless the
                        // login has expired, the server's msg (when present) is shown through
                        // MESSAGE_DISMISS_REFRESH_Mssage.
                        if (!manageInfo.isReturnSuccess() || !manageInfo.hasData()) {
                            if (!manageInfo.isLoginExpired()) {
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (manageInfo.getMsg() != null) {
                                            android.os.Message uMessage = mHandler.obtainMessage();
                                            uMessage.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            uMessage.obj = manageInfo.getMsg();
                                            mHandler.sendMessage(uMessage);
                                        }
                                    }
                                });

                                return null;
                            } else {
                                // 用户未登录或登录过期
                                // 退出登录
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(getActivity(),"请重新登录！");
                                        qhhcApplication.setLoginFlag(false);
                                        qhhcApplication.setUserid("");
                                        qhhcApplication.setTokenid("");
                                        // 发送退出登录广播
                                        Intent intent = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        intent.putExtra("login_authentication_status", 2);
                                        getActivity().sendBroadcast(intent);
                                        logoutSafety();
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                    }
                                });
                                return null;
                            }
                        }
                        // Only a successful response that has data reaches onSuccess as a non-null
                        // value.
                        return manageInfo;

                    } else {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(),"数据加载出错,请重试");
                            }
                        });
                        return null;
                    }

                }
            }


        };
    }

    /**
     * Applies a response to the labels chosen by userType and always ends by stopping the spinner,
     * even when mData is null or isSuccess is false.
     */
    public void updateMyFindPageData(MyFindPage mData, boolean isSuccess){
        if(mData != null && isSuccess) {


            if (userType == 6) {

                // Level "1", "2" or "3" picks the badge; any other value or an empty value leaves
                // the current badge unchanged.
                if (!TextUtils.isEmpty(mData.getFinancialLevel()) && mData.getFinancialLevel().equals("1")) {
                    Glide.with(getActivity()).load(R.drawable.financial_planner_vone).placeholder(R.drawable.financial_planner_vone).dontAnimate().into(imageview_Vtype);
                } else if (!TextUtils.isEmpty(mData.getFinancialLevel()) && mData.getFinancialLevel().equals("2")) {
                    Glide.with(getActivity()).load(R.drawable.financial_planner_vtwo).placeholder(R.drawable.financial_planner_vtwo).dontAnimate().into(imageview_Vtype);
                } else if (!TextUtils.isEmpty(mData.getFinancialLevel()) && mData.getFinancialLevel().equals("3")) {
                    Glide.with(getActivity()).load(R.drawable.financial_planner_vthree).placeholder(R.drawable.financial_planner_vthree).dontAnimate().into(imageview_Vtype);
                }

                // The rate is shown as received, after the commission prefix, and only when it is
                // non-empty.
                if(!TextUtils.isEmpty(mData.getFinancialRate())) {
                    tv_commission.setText("佣金" + mData.getFinancialRate());
                }

                // Unlike the commission labels, this amount has no currency sign, e.g. 2500 is
                // shown as "2,500.00".
                tv_financial_planner_money.setText(decimalFormat.format(mData.getFriendDueMoney()));

                tv_personal_bereceived.setText("￥" + decimalFormat.format(mData.getWaitBonuses()));
                tv_personal_received_commission.setText("￥" + decimalFormat.format(mData.getHavedBonuses()));
                // The count is followed by the people suffix, e.g. 3 becomes "3人".
                tv_personal_invited_persons.setText(mData.getInvitedCount() + "人");

            } else {
                // Manager roles fill only the invited count and the friends' investment total, the
                // rows that Visable_Money_Manager shows.
                if (userType == 7 || userType == 8) {

                    tv_personal_invited_persons.setText(mData.getInvitedCount() + "人");
                    tv_total_investment_money.setText("￥" + decimalFormat.format(mData.getInvitedTotal()));

                } else {

                    // All other roles fill the two commission amounts and the invited count.
                    tv_personal_bereceived.setText("￥" + decimalFormat.format(mData.getWaitBonuses()));
                    tv_personal_received_commission.setText("￥" + decimalFormat.format(mData.getHavedBonuses()));
                    tv_personal_invited_persons.setText(mData.getInvitedCount() + "人");
                }
            }
        }
        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
    }

    /*******************************************************获取朋友受邀数据    end*********************************************************/

    public static boolean isTablet(Context context)
    {
        // Masks the screen-size bits and compares them with LARGE, so large and extra-large
        // screens count as tablets; a normal-size phone returns false.
        return (context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /********************************登录广播************************************/

    public void loginAuthenticationCallback(int loginStatus) {
        // Status 1 reloads through execute and status 2 resets the page; any other value,
        // including the -1 default from the receiver, is ignored. Both actions are posted to
        // mHandler.
        switch (loginStatus) {
            case 1:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        execute();
                        LogUtils.loge("发现界面登录成功请求数据==============");
                    }
                });
                break;
            case 2:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logoutSafety();
                        LogUtils.loge("发现界面退出登录==============");
                    }
                });
                break;
        }

    }

    /**
     * 自动登录验证方法
     */
    private void execute_auto_login() {
        // Delegates the login check to LoginConfiguration. On success the page reloads through
        // execute, and on failure it is reset; both results are posted to mHandler.
        LoginConfiguration.getInstance(getActivity()).loginAuthentication(getActivity(),
                new LoginConfiguration.onLoginListener() {

                    @Override
                    public void onLoginSuccess() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                execute();

                            }
                        });
                    }

                    @Override
                    public void onLoginFailed() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                logoutSafety();
                            }
                        });
                    }
                });

    }

    /**
     * 登陆验证发送广播接收器
     */
    public class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter allows only this one action. A
            // missing status extra becomes -1, which loginAuthenticationCallback ignores.
            if (intent.getAction().equals("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION")) {
                int status = intent.getIntExtra("login_authentication_status", -1);
                loginAuthenticationCallback(status);
            }
        }

    }

    /********************************登录广播    end***********************************/
}
