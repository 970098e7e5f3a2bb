/*
 * Drives the account screen: it shows the user's name, avatar, asset totals, coupon count and
 * badge buttons when a session is held, and a login button otherwise. Data arrives through chained
 * POST requests. The personal-center reply fills the amounts through updatePersonalData and
 * updateUI, and its success starts the user-info request, which updateVerifiedData uses to set the
 * verified state, display name, push alias and one-off dialogs. Login and logout reach the
 * fragment through its broadcast receiver and loginAuthenticationCallback, logoutSafety resets the
 * views and stored session values, and mHandler turns the end of each refresh into stopping the
 * swipe spinner, with an optional toast.
 */
package com.hc9.qhhc.activities.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.BankListActivity;
import com.hc9.qhhc.activities.DetailedAssetsActivity;
import com.hc9.qhhc.activities.GeneralWebViewActicity;
import com.hc9.qhhc.activities.HuifuOpenedActicity;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.MessageCenter_Activity;
import com.hc9.qhhc.activities.MoreActivity;
import com.hc9.qhhc.activities.MyBidsActivity;
import com.hc9.qhhc.activities.MyCouponsActivity;
import com.hc9.qhhc.activities.MyMoneyActivity;
import com.hc9.qhhc.activities.Payment_inquiryActivity;
import com.hc9.qhhc.activities.PersonalInformationActivity;
import com.hc9.qhhc.activities.RechargeActivity;
import com.hc9.qhhc.activities.ShareWebViewActicity;
import com.hc9.qhhc.activities.WithdrawActivity;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.LoginConfiguration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.ActivityMap;
import com.hc9.qhhc.entities.Birthdayremind;
import com.hc9.qhhc.entities.CountCouponData;
import com.hc9.qhhc.entities.PersonalData;
import com.hc9.qhhc.entities.PersonalInformationData;
import com.hc9.qhhc.entities.UmMessage_Number;
import com.hc9.qhhc.entities.UpdateAfterBad;
import com.hc9.qhhc.entities.UpdateCouponTipFlag;
import com.hc9.qhhc.entities.UserInfo;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;
import com.hc9.qhhc.view.dialog.CustomizeDialog;
import com.hc9.qhhc.view.dialog.CustomizeDialog_AfterBad;
import com.hc9.qhhc.view.dialog.CustomizeDialog_NotTitle;
import com.hc9.qhhc.view.dialog.CustomizeDialog_Recharge_Withdraw;
import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.UmengMessageDeviceConfig;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Handles taps for every row and button registered in initListener. onClick switches on the view
 * id, and most rows first check qhcApplication.isLogin(), sending MESSAGE_DISMISS_REFRESH_login to
 * open LoginActivity when no session is held.
 */
public class PersonalCenter extends BaseFragment implements View.OnClickListener {
    /**
     * Root view inflated on the first onCreateView call and returned again on later calls, so the
     * whole init chain and the first data load run only once per fragment instance.
     */
    private View mView;
    private SwipeRefreshLayout mRefreshLayout;
    private ImageView ivAvatar;
    private TextView tvUserName;

    private LinearLayout linearlayout_person_photos;
    private LinearLayout linearlayout_money_total_assets;
    private TextView tvTotalAssets;
    private TextView tvRemain;
    private TextView tvTotalEarning;
    private LinearLayout linearlayout_charge;
    private LinearLayout linearlayout_withdraw;
    private TextView tv_update_account_balancee;
    private LinearLayout linearlayout_money_balance;
    private LinearLayout linearlayout_personal_more;
    private LinearLayout linearlayout_personal_my_bankcard;
    private LinearLayout linearlayout_personal_my_coupons;
    private LinearLayout linearlayout_personal_payment_inquiry;
    private LinearLayout linearlayout_recharge_withdrawals;
    private LinearLayout linearlayout_personal_my_money;
    private LinearLayout linearlayout_account_information;
    private LinearLayout linearLayout_message_center;
    private LinearLayout linearLayout_balance;
    private LinearLayout linearLayout_investment_income;
    //友盟推送
    private PushAgent mPushAgent;
    private LoginPersonalReceiver receiver;
    /**
     * The host activity, cast in onAttach. It refreshes the unread-message badge after a load,
     * clears notification messages on logout, and switches tabs when the investment dialog is
     * confirmed.
     */
    private BaseFragment.Um_Notifiaction_message um_Notifiaction_message;
    private ImageView imageview_circle_red;
    private LinearLayout linearlayout_personal_title;
    private QHHCApplication qhcApplication;
    private SharedPreferencesUtils sharedPreferencesUtils;
    private Button btnLogin;
    private ToastUtil toastUtil;
    /**
     * Handle of the personal-center request. internalExecute starts a new request only when this
     * is null or finished, so a pull, a tap and a broadcast arriving together produce one request.
     */
    private RequestHandle mRequestHandler;
    /**
     * Handle of the unread-message-count request, guarded the same way by
     * internalExecute_update_status.
     */
    private RequestHandle mRequestHandler_um;
    /**
     * Handle of the second personal-center request that internal_updatebirthday_Execute sends
     * after a birthday gift is claimed. It is kept apart from mRequestHandler so the two loads do
     * not block each other.
     */
    private RequestHandle mRequestHandler_birthday;
    /**
     * Message codes for mHandler. Each of the six stops the swipe spinner. They differ only in the
     * toast shown (timeout, no network, or a server message carried in msg.obj) and in whether
     * LoginActivity is opened.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 0X01;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 0X02;
    private final int MESSAGE_DISMISS_REFRESH_Close = 0X03;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 0X04;
    private final int MESSAGE_DISMISS_REFRESH_login = 0X05;
    private final int MESSAGE_DISMISS_REFRESH_update = 0X06;

    /**
     * Codes compared with resultCode in onActivityResult: 10 refreshes the balance, 11 runs a full
     * refresh with the spinner, 12 refreshes after the coupon list returns. Code 11 is also passed
     * as the baofoo_code extra to the opening screen.
     */
    private static final int Money_code = 10;
    private static final int Baofoo_code = 11;
    private static final int Coupon_code = 12;
    /**
     * Last personal-center payload that passed parseResponse. It is null while logged out or
     * before the first load, and onHiddenChanged reads it to decide which badge buttons stay
     * visible.
     */
    private PersonalInformationData mData;
    private DecimalFormat decimalFormat;
    /**
     * Handle of the user-info request that follows each successful personal-center load. Its reply
     * sets the verified flag and the display name.
     */
    private RequestHandle mRequestHandler_Verified;
    private CustomizeDialog mDialog;
    private CustomizeDialog mDialog_birthday;
    private TextView tv_forgetgesture_passWord_dialog_title;
    private TextView tv_forgetgesture_passWord_dialog_message;
    private ImageView image_commission_one;
    private ImageView image_commission_two;
    private Button btn_right_ok;
    private ImageView image_birthday_three;
    private ImageView image_birthday_one;
    private ImageView image_birthday_two;
    private Button btn_birthday_ok;
    private TextView tv_birthday_message;
    private TextView tv_birthday_message_body;
    private TextView tv_birthday_title;
    private ImageButton imagebutton_birthday_welfare;
    private CustomizeDialog_AfterBad customizeDialog_AfterBad;
    private RequestHandle mRequest_after_bad;
    private CustomizeDialog_NotTitle customizeDialog_NotTitle;
    /**
     * Shared by the coupon-tip request and internal_after_bad__Execute. While either request is
     * running, the other one is not started.
     */
    private RequestHandle mRequest_updateCouponTipFlag;
    /**
     * Coupon summary from the last payload. The coupon row passes it to MyCouponsActivity as the
     * CountCouponData extra when it is not null.
     */
    private CountCouponData CountCouponData;
    private RequestHandle mRequest_birthday_present;
    private TextView tv_mybankcard_count;
    private TextView tv_mycoups_count;
    private ImageView iv_my_coupons_circle_red;
    private ImageButton imagebutton_novice_task;
    private ImageView image_Newbie_Task_title;
    private ImageView image_Newbie_Task_close;
    private TextView tv_Newbie_Task_title;
    private TextView tv_Newbie_Task__message;
    private Button btn_Newbie_Tasky_ok;
    private CustomizeDialog mDialog_Newbie_Task;
    /**
     * Set to true when the balance text is tapped and to false on the other refresh paths.
     */
    private boolean balance_toast = false;
    private CustomizeDialog mDialog_investment;
    /**
     * Whether the novice-task button should animate and stay shown when the fragment becomes
     * visible again. updateUI sets it from the payload, and logoutSafety and onHiddenChanged clear
     * it.
     */
    private boolean novice_task_flag = false;
    /**
     * Birthday counterpart of novice_task_flag, set by updateUI when the payload's birthday flag
     * is "1".
     */
    private boolean birthday_welfare_flag = false;
    private ImageView imageview_personal_background;
    private CustomizeDialog_Recharge_Withdraw customizeDialog_Recharge;

    private CustomizeDialog_Recharge_Withdraw customizeDialog_Withdraw;

    /**
     * Bound to the looper of the thread that creates the fragment. Response callbacks and
     * broadcasts send or post work here so that spinner and toast changes happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试");
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    mRefreshLayout.setRefreshing(false);
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    mRefreshLayout.setRefreshing(false);
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(getActivity(), messge);
                    break;
                // Used by onClick when a logged-out user taps a row that needs a session, and by
                // the expired-login path in parseResponse after the local session is wiped.
                case MESSAGE_DISMISS_REFRESH_login:
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    mRefreshLayout.setRefreshing(false);
                    break;
                case MESSAGE_DISMISS_REFRESH_update:
                    mRefreshLayout.setRefreshing(false);
                    String messgetwo = (String) msg.obj;
                    toastUtil.showShortToast(getActivity(), messgetwo);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Um_Notifiaction_message; otherwise this cast throws
        // ClassCastException as soon as the fragment attaches.
        um_Notifiaction_message = (BaseFragment.Um_Notifiaction_message) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Five actions are filtered, and LoginPersonalReceiver dispatches each of them.
        // Registration happens here and removal in onDestroy, so the receiver also listens while
        // the view is hidden or destroyed and recreated.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qhhc.broadcast.UM_NoMessage_RECEIVER_ACTION_TWO");
        intentFilter.addAction("com.qhhc.broadcast.Update_Verified");
        intentFilter.addAction("com.umeng.message.example.action.UPDATE_STATUS");
        intentFilter.addAction("com.qhhc.broadcast.Update_Account_Balance");
        intentFilter.addAction("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
        receiver = new LoginPersonalReceiver();
        // From API 33 on, the receiver is registered with RECEIVER_NOT_EXPORTED so that only
        // broadcasts from this app reach it. The broadcasts it reacts to are all sent by the app
        // itself, for example in parseResponse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public View getContentView() {
        // Returns null until onCreateView has inflated mView.
        return mView != null ? mView : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The init order matters. initUtil creates qhcApplication, the preferences wrapper and the
        // dialogs, which initloginview and initListener use. initView binds the views that
        // initloginview and logoutSafety change. initData sets the cookie store before
        // lazyLoadOnce sends the first request.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_personal_center, container, false);
            initUtil();
            initMessage();
            initView(mView);
            initloginview();
            initData();
            initListener();
            lazyLoadOnce();
        }
        // The base class is called after mView is built, so it sees the content view that
        // getContentView returns.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    //初始化登录状态页面
    private void initloginview() {
        // A session counts only when the login flag is set and both the user id and token are
        // non-empty. execute, lazyLoadOnce and onResume repeat the same test, and a flag without
        // credentials is treated like a logout.
        if (qhcApplication.isLogin() && qhcApplication.getUserid() != null && qhcApplication.getUserid().length() > 0
                && qhcApplication.getTokenid() != null && qhcApplication.getTokenid().length() > 0) {
            btnLogin.setVisibility(View.GONE);
            linearlayout_recharge_withdrawals.setVisibility(View.VISIBLE);
            linearlayout_money_total_assets.setVisibility(View.VISIBLE);
            linearlayout_money_balance.setVisibility(View.VISIBLE);
            linearlayout_person_photos.setVisibility(View.VISIBLE);
            //更新用户信息
            UserInfo userInfo = Configuration.getUserInfo_Personal(getActivity());
            if (userInfo != null) {
                // Defaults to true when the key is absent, which is how logoutSafety leaves it.
                // The real name is shown only after updateVerifiedData has stored false and the
                // name is non-empty; otherwise the phone number is shown.
                boolean is_Verified = sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.isVerified, true);
                if (!is_Verified && userInfo.getName() != null && userInfo.getName().length() > 0) {
                    tvUserName.setText("" + userInfo.getName());
                } else if (userInfo.getPhone() != null && userInfo.getPhone().length() > 0) {
                    tvUserName.setText("" + userInfo.getPhone());
                }
                //根据用户类型显示头像
                int userType = userInfo.getUserType();
                LogUtils.loge("个人中心userType===" + userType);
                if (userType == 1) {
                    Picasso.with(getActivity()).load(R.drawable.member_pthy).placeholder(R.drawable.member_pthy).into(ivAvatar);
                } else if (userType == 2) {
                    Picasso.with(getActivity()).load(R.drawable.staff_yg).placeholder(R.drawable.staff_yg).into(ivAvatar);
                } else if (userType == 3) {
                    Picasso.with(getActivity()).load(R.drawable.member_pthy).placeholder(R.drawable.member_pthy).into(ivAvatar);
                } else if (userType == 4) {
                    Picasso.with(getActivity()).load(R.drawable.intermediary_jjr).placeholder(R.drawable.intermediary_jjr).into(ivAvatar);
                } else if (userType == 6) {
                    Picasso.with(getActivity()).load(R.drawable.financialplanner).placeholder(R.drawable.financialplanner).into(ivAvatar);
                } else if (userType == 7) {
                    Picasso.with(getActivity()).load(R.drawable.money_manager).placeholder(R.drawable.money_manager).into(ivAvatar);
                } else if (userType == 8) {
                    Picasso.with(getActivity()).load(R.drawable.money_manager).placeholder(R.drawable.money_manager).into(ivAvatar);
                }
            }
        } else {
            // Not logged in: logoutSafety hides the money panels, shows the login button and
            // clears the stored session, so a stale flag cannot leave old amounts on screen.
            logoutSafety();
        }
    }


    private void initUtil() {
        // Formats amounts with a grouping comma and exactly two decimals. For example, 1234567.891
        // shows as 1,234,567.89 and 0 as 0.00.
        decimalFormat = new DecimalFormat("#,##0.00");
        qhcApplication = (QHHCApplication) getActivity().getApplication();
        toastUtil = new ToastUtil(getActivity());
        sharedPreferencesUtils = new SharedPreferencesUtils(getActivity());
        // Both dialogs are created once here and reused. The confirm buttons send resultFlag 1 or
        // 0 through internal_after_bad__Execute, and update_after_bad closes both.
        customizeDialog_AfterBad = new CustomizeDialog_AfterBad(getActivity(), getString(R.string.after_bad_title), getString(R.string.after_bad_message));
        customizeDialog_NotTitle = new CustomizeDialog_NotTitle(getActivity(), "提示", getString(R.string.after_bad_button_think_message));

        customizeDialog_Recharge = new CustomizeDialog_Recharge_Withdraw(getActivity(), "充值", "汇付天下未开通不能进行充值，单击确定进入页面开通，取消返回页面？");

        customizeDialog_Withdraw = new CustomizeDialog_Recharge_Withdraw(getActivity(), "提现", "汇付天下未开通不能进行提现,单击确定进入页面开通,取消返回页面？");

    }

    private void initView(View v) {
        //标题栏控制
        linearlayout_personal_title = (LinearLayout) mView.findViewById(R.id.linearlayout_personal_title);
        // The title strip is shown from KitKat (API 19) on and removed below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            linearlayout_personal_title.setVisibility(View.VISIBLE);
        } else {
            linearlayout_personal_title.setVisibility(View.GONE);
        }
        //消息中心
        linearLayout_message_center = (LinearLayout) mView.findViewById(R.id.linearLayout_message_center);
        imageview_circle_red = (ImageView) mView.findViewById(R.id.imageview_circle_red);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_personalcenter);
        ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
        // Default avatar until initloginview or updateUI picks one by user type.
        Picasso
                .with(getActivity())
                .load(R.drawable.avatar)
                .placeholder(R.drawable.avatar)
                .into(ivAvatar);
        tvUserName = (TextView) v.findViewById(R.id.tv_user_name);
        btnLogin = (Button) v.findViewById(R.id.btn_before_login_login);

        linearlayout_recharge_withdrawals = (LinearLayout) v.findViewById(R.id.linearlayout_recharge_withdrawals);
        tvTotalAssets = (TextView) v.findViewById(R.id.tv_total_assets);
        tvRemain = (TextView) v.findViewById(R.id.tv_remain);
        tvTotalEarning = (TextView) v.findViewById(R.id.tv_total_earning);
        linearlayout_charge = (LinearLayout) v.findViewById(R.id.linearlayout_charge);
        linearlayout_withdraw = (LinearLayout) v.findViewById(R.id.linearlayout_withdraw);
        tv_update_account_balancee = (TextView) v.findViewById(R.id.tv_update_account_balance);
        linearlayout_money_total_assets = (LinearLayout) v.findViewById(R.id.linearlayout_money_total_assets);
        linearlayout_money_balance = (LinearLayout) v.findViewById(R.id.linearlayout_money_balance);

        linearlayout_person_photos = (LinearLayout) v.findViewById(R.id.linearlayout_person_photos);
        linearlayout_personal_more = (LinearLayout) v.findViewById(R.id.linearlayout_personal_more);
        linearlayout_personal_my_bankcard = (LinearLayout) v.findViewById(R.id.linearlayout_personal_my_bankcard);
        linearlayout_personal_my_coupons = (LinearLayout) v.findViewById(R.id.linearlayout_personal_my_coupons);
        linearlayout_personal_payment_inquiry = (LinearLayout) v.findViewById(R.id.linearlayout_personal_payment_inquiry);
        linearlayout_personal_my_money = (LinearLayout) v.findViewById(R.id.linearlayout_personal_my_money);
        imageview_personal_background = (ImageView) v.findViewById(R.id.imageview_personal_background);
        linearlayout_account_information = (LinearLayout) v.findViewById(R.id.linearlayout_account_information);

        // Large and extra-large screens load the background through Glide with animation turned
        // off, and smaller screens use Picasso. The dialog builders below follow the same split.
        if (isTablet(getActivity())) {
            Glide.with(getActivity())
                    .load(R.drawable.my_personal_photo)
                    .dontAnimate()
                    .placeholder(R.drawable.my_personal_photo)
                    .into(imageview_personal_background);
        } else {
            Picasso.with(getActivity())
                    .load(R.drawable.my_personal_photo)
                    .placeholder(R.drawable.my_personal_photo)
                    .into(imageview_personal_background);
        }

        //新手任务
        imagebutton_novice_task = (ImageButton) v.findViewById(R.id.imagebutton_novice_task);
        //生日福利
        imagebutton_birthday_welfare = (ImageButton) v.findViewById(R.id.imagebutton_birthday_welfare);
        //我的户头
        linearLayout_balance = (LinearLayout) v.findViewById(R.id.linearLayout_balance);
        //投资收益
        linearLayout_investment_income = (LinearLayout) v.findViewById(R.id.linearLayout_investment_income);
        //银行卡数量
        tv_mybankcard_count = (TextView) v.findViewById(R.id.tv_mybankcard_count);
        //优惠券数量
        tv_mycoups_count = (TextView) v.findViewById(R.id.tv_mycoups_count);
        //优惠券提示红点
        iv_my_coupons_circle_red = (ImageView) v.findViewById(R.id.iv_my_coupons_circle_red);
    }

    private void initData() {
        // Points this fragment's HTTP client at the application cookie store before any request is
        // made, so the requests sent here use the cookies stored there.
        getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication) getActivity().getApplicationContext()));
    }

    private void initListener() {
        btnLogin.setOnClickListener(this);
        linearlayout_charge.setOnClickListener(this);
        linearlayout_withdraw.setOnClickListener(this);
        tv_update_account_balancee.setOnClickListener(this);
        linearlayout_personal_more.setOnClickListener(this);
        linearlayout_personal_my_bankcard.setOnClickListener(this);
        linearlayout_personal_my_coupons.setOnClickListener(this);
        linearlayout_personal_payment_inquiry.setOnClickListener(this);
        linearlayout_personal_my_money.setOnClickListener(this);
        linearlayout_account_information.setOnClickListener(this);
        linearLayout_message_center.setOnClickListener(this);
        linearlayout_money_total_assets.setOnClickListener(this);
        linearLayout_balance.setOnClickListener(this);
        linearLayout_investment_income.setOnClickListener(this);
        imagebutton_novice_task.setOnClickListener(this);
        imagebutton_birthday_welfare.setOnClickListener(this);
        //dialog
        customizeDialog_AfterBad.setClicklistener(new CustomizeDialog_AfterBad.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                internal_after_bad__Execute(1);
            }

            @Override
            public void doCancel() {
                customizeDialog_NotTitle.show();
            }

            @Override
            public void doClose() {
                customizeDialog_AfterBad.dismiss();
            }
        });
        // The second dialog's confirm sends resultFlag 0, and its cancel closes both dialogs
        // without any request.
        customizeDialog_NotTitle.setClicklistener(new CustomizeDialog_NotTitle.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                internal_after_bad__Execute(0);
            }

            @Override
            public void doCancel() {
                //取消按键
                customizeDialog_NotTitle.dismiss();
                customizeDialog_AfterBad.dismiss();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red);
        // A pull refresh goes through execute, which first checks the session. When offline, the
        // no-network message stops the spinner at once, because otherwise nothing else would.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout_account_information:
                //账户信息
                if (qhcApplication.isLogin()) {
                    startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.linearLayout_message_center:
                if (qhcApplication.isLogin()) {
                    Intent intentcenter = new Intent(getActivity(), MessageCenter_Activity.class);
                    startActivity(intentcenter);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.btn_before_login_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.linearlayout_money_total_assets:
                if (qhcApplication.isLogin()) {
                    Intent intentdetailed = new Intent(getActivity(), DetailedAssetsActivity.class);
                    startActivity(intentdetailed);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            // Shows a progress dialog and reuses the personal-center request. updatePersonalData
            // dismisses the dialog on success, on rejection and on failure. If a request is
            // already running, internalExecute starts nothing and that running request's end
            // dismisses the dialog.
            case R.id.tv_update_account_balance:
                if (qhcApplication.isLogin()) {
                    //更新账户余额
                    if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                        ProgressDialog.showDialog(getActivity(), "正在查询...");
                        balance_toast = true;
                        internalExecute();
                    } else {
                        ProgressDialog.dismissDialog();
                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                    }
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.linearLayout_balance:
                //我的投资
                if (qhcApplication.isLogin()) {
                    Intent intentbalance = new Intent(getActivity(), MyBidsActivity.class);
                    startActivity(intentbalance);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.linearLayout_investment_income:
                //我的投资
                if (qhcApplication.isLogin()) {
                    Intent intentincome = new Intent(getActivity(), MyBidsActivity.class);
                    startActivity(intentincome);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            // When qhcApplication.isVerified() is true, the tap goes to the opening screen with
            // code 11 as its extra. Otherwise RechargeActivity opens for a result, and a result
            // code of 10 refreshes the balance on return.
            case R.id.linearlayout_charge://充值
                if (qhcApplication.isLogin()) {
                    if (qhcApplication.isVerified()) {
                        Intent intent = new Intent(getActivity(), HuifuOpenedActicity.class);
                        intent.putExtra("baofoo_code", Baofoo_code);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                        startActivityForResult(intent, Money_code);
                    }
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            // Same routing as the charge row, but the non-opening branch starts WithdrawActivity.
            // Its result code 10 also refreshes the balance.
            case R.id.linearlayout_withdraw://提现
                if (qhcApplication.isLogin()) {
                    if (qhcApplication.isVerified()) {
                        Intent intent = new Intent(getActivity(), HuifuOpenedActicity.class);
                        intent.putExtra("baofoo_code", Baofoo_code);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WithdrawActivity.class);
                        startActivityForResult(intent, Money_code);
                    }
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.linearlayout_personal_my_money://我的赚钱帖
                if (qhcApplication.isLogin()) {
                    Intent intent = new Intent(getActivity(), MyMoneyActivity.class);
                    startActivity(intent);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            case R.id.linearlayout_personal_payment_inquiry://支付查询
                if (qhcApplication.isLogin()) {
                    Intent intentp = new Intent(getActivity(), Payment_inquiryActivity.class);
                    startActivity(intentp);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            // The tip flag is cleared on the server only when online, but the red dot is hidden
            // locally either way. The coupon list opens for a result, and result code 12 reloads
            // the personal data afterwards.
            case R.id.linearlayout_personal_my_coupons:
                if (qhcApplication.isLogin()) {
                    if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                        internal_updateCouponTipFlag__Execute();
                    }
                    iv_my_coupons_circle_red.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), MyCouponsActivity.class);
                    if (this.CountCouponData != null) {
                        intent.putExtra("CountCouponData", this.CountCouponData);
                    }
                    startActivityForResult(intent, Coupon_code);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            // Same verified split as charge and withdraw. The bank-card list is started without a
            // result, so nothing refreshes when it closes.
            case R.id.linearlayout_personal_my_bankcard://我的银行卡
                if (qhcApplication.isLogin()) {
                    if (qhcApplication.isVerified()) {
                        Intent intent = new Intent(getActivity(), HuifuOpenedActicity.class);
                        intent.putExtra("baofoo_code", Baofoo_code);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), BankListActivity.class);
                        startActivity(intent);
                    }
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            // Needs no session, so this is the only row besides the login button that skips the
            // isLogin check.
            case R.id.linearlayout_personal_more://更多
                Intent intentmore = new Intent(getActivity(), MoreActivity.class);
                startActivity(intentmore);
                break;
            // Each tap builds a new dialog in init_Newbie_Tasky_dailog.
            case R.id.imagebutton_novice_task://新手任务
                if (qhcApplication.isLogin()) {
                    init_Newbie_Tasky_dailog();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
                break;
            // Each tap builds a new birthday dialog. The gift is requested only when its OK button
            // is pressed.
            case R.id.imagebutton_birthday_welfare://生日福利
                if (qhcApplication.isLogin()) {
                    init_birthday_dailog();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                }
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
        if (qhcApplication.isLogin()) {
            if (qhcApplication.getUserid() != null && qhcApplication.getUserid().length() > 0
                    && qhcApplication.getTokenid() != null && qhcApplication.getTokenid().length() > 0) {
                if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                    update_execute_status();
                }
            }
        }
    }

    @Override
    public void setTvTitleBackgroundColor(int color) {
    }

    //登出后重置页面和用户数据
    private synchronized void logoutSafety() {
        LogUtils.log("个人中心登出了-=======================");
        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        //关闭对话框
        update_after_bad();
        btnLogin.setVisibility(View.VISIBLE);
        linearlayout_money_total_assets.setVisibility(View.GONE);
        linearlayout_money_balance.setVisibility(View.GONE);
        linearlayout_person_photos.setVisibility(View.GONE);
        linearlayout_recharge_withdrawals.setVisibility(View.GONE);
        Picasso
                .with(getActivity())
                .load(R.drawable.avatar)
                .placeholder(R.drawable.avatar)
                .into(ivAvatar);
        // The host clears its notification state when the user logs out.
        um_Notifiaction_message.update_um_notification_message();
        tvUserName.setText(R.string.need_login);
        imagebutton_novice_task.setVisibility(View.GONE);
        novice_task_flag = false;
        imagebutton_birthday_welfare.setVisibility(View.GONE);
        birthday_welfare_flag = false;
        mData = null;
        tvTotalAssets.setText("0.00");
        tvRemain.setText("0.00");
        tvTotalEarning.setText("0.00");
        tv_mycoups_count.setText("0张");
        // Clearing phone stops appInfo from setting the push alias again for the old account.
        phone = "";
        //清除界面UserInfo,PersonInfo
        Configuration.clearUserInfo(getActivity());
        Configuration.clearUserInfo_Personal(getActivity());
        // Re-arms the investment dialog so that it can appear once after the next login's
        // user-info reply.
        Configuration.activity_dialog_flag = true;
        //更新登出需要的更新的页面
        qhcApplication.setLoginFlag(false);
        // Restores the pre-verification state: the verified flag is set to true and the preference
        // key is removed, so that initloginview falls back to its default of true and shows the
        // phone number.
        qhcApplication.setVerified(true);
        qhcApplication.setUserid("");
        qhcApplication.setTokenid("");
        qhcApplication.setCashRewardTips("");
        qhcApplication.setOrgPersonTipFlag("0");
        sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.IS_SAFTOFF, true);
        sharedPreferencesUtils.removePreferenceValue(SharedPreferencesUtils.isVerified);
    }

    /**
     * Status 1 reloads the data and status 2 logs out. Work is posted to mHandler because the call
     * can come from a broadcast. Any other value, including the receiver's default of -1, is
     * ignored.
     */
    public void loginAuthenticationCallback(int loginStatus) {
        switch (loginStatus) {
            case 1:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        execute();
                        LogUtils.loge("个人中心登录成功请求数据==============");
                    }
                });
                break;
            case 2:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logoutSafety();
                        LogUtils.loge("个人中心退出登录==============");
                    }
                });
                break;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 获取个人中心数据函数
    ///////////////////////////////////////////////////////////////////////////
    private RequestParams getRequestParams() {
        // Common body for the personal-center, user-info and unread-count requests: user id, token
        // and type 1, sent as multipart. get_RequestParams builds the same fields for the coupon
        // and gift requests.
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        return params;
    }

    /**
     * Entry point for a full refresh. Without a complete session it calls logoutSafety and stops
     * the spinner instead of sending a request with empty credentials.
     */
    private void execute() {
        if (qhcApplication.isLogin()) {
            if (qhcApplication.getUserid() != null && qhcApplication.getUserid().length() > 0
                    && qhcApplication.getTokenid() != null && qhcApplication.getTokenid().length() > 0) {
                internalExecute();
            } else {
                logoutSafety();
                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
            }
        } else {
            logoutSafety();
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
    }

    /**
     * Sends the personal-center request unless one is still running. Offline, it only posts the
     * no-network toast, which also stops the spinner.
     */
    private void internalExecute() {
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            if (mRequestHandler == null || mRequestHandler.isFinished()) {
                mRequestHandler = getAsyncHttpClient().post(URL.getPersonalCenterURL(),
                        getRequestParams(), getResponseHandler());
            }
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    private ResponseHandlerInterface getResponseHandler() {
        // A null response means parseResponse rejected the reply. In that case updatePersonalData
        // only dismisses the progress dialog, and any toast comes from the runnable that
        // parseResponse posted.
        return new BaseJsonHttpResponseHandler<PersonalInformationData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PersonalInformationData response) {
                if (response != null) {
                    updatePersonalData(response.getData(), true);
                } else {
                    updatePersonalData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PersonalInformationData errorResponse) {
                // Timeouts and refused connections stop the spinner with a toast here. Other
                // failures stop it without a toast; parseResponse called with isFailure posts the
                // server-error toast.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                }
                // The progress dialog shown for a balance tap is dismissed through
                // updatePersonalData on every failure path as well.
                updatePersonalData(null, false);
            }

            @Override
            protected PersonalInformationData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                PersonalInformationData mDate = null;
                if (!isFailure) {
                    LogUtils.log("个人中心-===" + rawJsonData);
                    Gson gson = new Gson();
                    mDate = gson.fromJson(rawJsonData, PersonalInformationData.class);
                    if (mDate != null) {
                        if (mDate.isReturnSuccess() && mDate.hasData()) {

                        } else {
                            // Expired session: the runnable clears the session fields, broadcasts
                            // status 2 to every receiver of that action, including this fragment's
                            // own LoginPersonalReceiver, runs logoutSafety and opens
                            // LoginActivity.
                            if (mDate.isLoginExpired()) {
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(getActivity(), "请重新登录！");
                                        //更新登出需要的更新的页面
                                        qhcApplication.setLoginFlag(false);
                                        qhcApplication.setUserid("");
                                        qhcApplication.setTokenid("");
                                        Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        i.putExtra("login_authentication_status", 2);
                                        getActivity().sendBroadcast(i);
                                        //退出登陆
                                        logoutSafety();
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                                    }
                                });
                                mDate = null;
                            } else if (mDate.getRcode() == 8) {
                                final PersonalInformationData personalData = mDate;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (personalData.getMsg() != null) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_update;
                                            message.obj = personalData.getMsg();
                                            mHandler.sendMessage(message);
                                        }
                                    }
                                });
                            } else {
                                final PersonalInformationData personalData = mDate;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (personalData.getMsg() != null) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = personalData.getMsg();
                                            mHandler.sendMessage(message);
                                        }
                                    }
                                });
                            }
                            mDate = null;
                        }
                    } else {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
                            }
                        });
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(getActivity(), "服务器出错,请重试");
                        }
                    });
                }
                return mDate;
            }
        };
    }

    /**
     * Phone from the last user-info reply. appInfo uses it as the push alias, and logoutSafety
     * clears it.
     */
    private String phone = "";

    /**
     * Only a non-null payload with isSuccess updates the screen. The order matters: mData is
     * stored before updateUI reads it, and the user-info request starts only after a successful
     * personal-center load. The progress dialog is dismissed in every case.
     */
    public void updatePersonalData(PersonalInformationData personalInformationData, boolean isSuccess) {
        if (personalInformationData != null && isSuccess) {
            mData = personalInformationData;
            qhcApplication.setHuiFuBankCardUrl(personalInformationData.getHuiFuBankCardUrl());
            updateUI();
            um_Notifiaction_message.update_um_message_number();
            internal_Verified_Execute();
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
        ProgressDialog.dismissDialog();
    }

    /**
     * Redraws the logged-in layout from mData and does nothing when mData is null. The money
     * panels are shown again here because logoutSafety may have hidden them before a login
     * completed.
     */
    private void updateUI() {
        if (mData != null) {
            btnLogin.setVisibility(View.GONE);
            linearlayout_recharge_withdrawals.setVisibility(View.VISIBLE);
            linearlayout_money_total_assets.setVisibility(View.VISIBLE);
            linearlayout_money_balance.setVisibility(View.VISIBLE);
            linearlayout_person_photos.setVisibility(View.VISIBLE);
            //更新页面金额数据
            tvTotalAssets.setText("" + decimalFormat.format(mData.getPersonalAssets().getTotalAssets()));
            tvRemain.setText("" + decimalFormat.format(mData.getPersonalAssets().getCashBalance()));
            tvTotalEarning.setText("" + decimalFormat.format(mData.getPersonalAssets().getRealMoney()));
            //更新优惠券红点提示
            if (mData.getNewCouponTipFlag() != null && mData.getNewCouponTipFlag().length() > 0
                    && mData.getNewCouponTipFlag().equals("1")) {
                iv_my_coupons_circle_red.setVisibility(View.VISIBLE);
            } else {
                iv_my_coupons_circle_red.setVisibility(View.GONE);
            }
            //优惠券数量
            if (mData.getCountCoupon() != null) {
                this.CountCouponData = mData.getCountCoupon();
                // The count text changes only when sumCoupon is non-empty. For example, "3" shows
                // as 3张; otherwise the previous text, such as 0张 after a logout, stays.
                if (mData.getCountCoupon().getSumCoupon() != null && mData.getCountCoupon().getSumCoupon().length() > 0) {
                    tv_mycoups_count.setText(mData.getCountCoupon().getSumCoupon() + "张");
                }
            }
            //新手任务
            if (mData.getNewerTaskActivityH5Url() != null && mData.getNewerTaskActivityH5Url().length() > 0) {
                qhcApplication.setNewerTaskActivityH5Url(mData.getNewerTaskActivityH5Url());
            }
            //生日福利按钮显示
            if (mData != null && mData.getBirthdayTipFlag() != null && mData.getBirthdayTipFlag().length() > 0
                    && mData.getBirthdayTipFlag().equals("1")) {
                imagebutton_birthday_welfare.setVisibility(View.VISIBLE);
                imagebutton_birthday_welfare.setEnabled(true);
                birthday_welfare_flag = true;
            } else {
                imagebutton_birthday_welfare.setVisibility(View.GONE);
                imagebutton_birthday_welfare.setEnabled(false);
                birthday_welfare_flag = false;
            }
            //新手任务按钮显示
            if (mData != null && mData.getFinishAllTaskFlag() != null && mData.getFinishAllTaskFlag().length() > 0
                    && mData.getFinishAllTaskFlag().equals("1")) {
                imagebutton_novice_task.setVisibility(View.VISIBLE);
                imagebutton_novice_task.setEnabled(true);
                novice_task_flag = true;
            } else {
                imagebutton_novice_task.setVisibility(View.GONE);
                imagebutton_novice_task.setEnabled(false);
                novice_task_flag = false;
            }
            // Same type-to-avatar mapping as initloginview, except that a missing UserInfo falls
            // back to the member avatar instead of keeping the current one.
            UserInfo userInfo = Configuration.getUserInfo_Personal(getActivity());
            if (userInfo != null) {
                int userType = userInfo.getUserType();
                if (userType == 1) {
                    Picasso.with(getActivity()).load(R.drawable.member_pthy).placeholder(R.drawable.member_pthy).into(ivAvatar);
                } else if (userType == 2) {
                    Picasso.with(getActivity()).load(R.drawable.staff_yg).placeholder(R.drawable.staff_yg).into(ivAvatar);
                } else if (userType == 3) {
                    Picasso.with(getActivity()).load(R.drawable.member_pthy).placeholder(R.drawable.member_pthy).into(ivAvatar);
                } else if (userType == 4) {
                    Picasso.with(getActivity()).load(R.drawable.intermediary_jjr).placeholder(R.drawable.intermediary_jjr).into(ivAvatar);
                } else if (userType == 6) {
                    Picasso.with(getActivity()).load(R.drawable.financialplanner).placeholder(R.drawable.financialplanner).into(ivAvatar);
                } else if (userType == 7) {
                    Picasso.with(getActivity()).load(R.drawable.money_manager).placeholder(R.drawable.money_manager).into(ivAvatar);
                } else if (userType == 8) {
                    Picasso.with(getActivity()).load(R.drawable.money_manager).placeholder(R.drawable.money_manager).into(ivAvatar);
                }
            } else {
                Picasso.with(getActivity()).load(R.drawable.member_pthy).placeholder(R.drawable.member_pthy).into(ivAvatar);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume with a full session, the unread-message badge is refreshed, but the
        // asset amounts are not reloaded here.
        if (qhcApplication.isLogin()) {
            if (qhcApplication.getUserid() != null && qhcApplication.getUserid().length() > 0
                    && qhcApplication.getTokenid() != null && qhcApplication.getTokenid().length() > 0) {
                update_execute_status();
            }
        }
        LogUtils.loge("个人中心onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed first so that no broadcast queues new work. The pending requests
        // are then cancelled, and removeCallbacksAndMessages(null) drops the delayed runnables
        // (the 100 ms badge checks and the 50 ms animation broadcast) so none of them runs after
        // destruction.
        getActivity().unregisterReceiver(receiver);
        LoginConfiguration.getInstance(getActivity()).cancleRequest(true);
        cancleRequest(mRequestHandler_um, true);
        cancleRequest(mRequestHandler, true);
        cancleRequest(mRequestHandler_birthday, true);
        cancleRequest(mRequestHandler_Verified, true);
        cancleRequest(mRequest_birthday_present, true);
        cancleRequest(mRequest_updateCouponTipFlag, true);
        mHandler.removeCallbacksAndMessages(null);
        mDialog = null;
        mDialog_birthday = null;
        customizeDialog_Recharge = null;
        customizeDialog_Withdraw = null;
        sharedPreferencesUtils = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * setRefreshing(true) is posted to the layout's queue rather than called directly.
     * onActivityResult uses it before result code 11 triggers a full reload.
     */
    public void open_RefreshLayout() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Called from the commission dialog's onShow listener, so it binds views from the layout given
     * to showDialog. The message text is filled in afterwards by updateVerifiedData.
     */
    private void initDialogView(Dialog mDialog) {
        tv_forgetgesture_passWord_dialog_title = (TextView) mDialog.findViewById(R.id.tv_commission_dialog_title);
        tv_forgetgesture_passWord_dialog_message = (TextView) mDialog.findViewById(R.id.tv_commission_dialog_message);
        image_commission_one = (ImageView) mDialog.findViewById(R.id.image_commission_one);
        image_commission_two = (ImageView) mDialog.findViewById(R.id.image_commission_two);
        btn_right_ok = (Button) mDialog.findViewById(R.id.btn_commission_dialog_right_ok);
        if (isTablet(getActivity())) {
            Glide.with(getActivity())
                    .load(R.drawable.personalcenter_dialog_background)
                    .placeholder(R.drawable.personalcenter_dialog_background)
                    .dontAnimate()
                    .into(image_commission_one);
            Glide.with(getActivity())
                    .load(R.drawable.personalcenter_dialog_image)
                    .placeholder(R.drawable.personalcenter_dialog_image)
                    .dontAnimate()
                    .into(image_commission_two);
        } else {
            Picasso.with(getActivity()).load(R.drawable.personalcenter_dialog_background).placeholder(R.drawable.personalcenter_dialog_background).into(image_commission_one);
            Picasso.with(getActivity()).load(R.drawable.personalcenter_dialog_image).placeholder(R.drawable.personalcenter_dialog_image).into(image_commission_two);
        }

        tv_forgetgesture_passWord_dialog_title.setText("恭喜您");
        btn_right_ok.setText("去推荐吧");
        btn_right_ok.setEnabled(true);
    }

    private void initDialogListener() {
        // Opens the share page and closes the commission dialog held in mDialog.
        btn_right_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShareWebViewActicity.class);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Umeng message notification
    ///////////////////////////////////////////////////////////////////////////
    private void initMessage() {
        // Obtains the push agent and reports app start. updateVerifiedData and appInfo later use
        // mPushAgent to bind the phone number as an alias.
        mPushAgent = PushAgent.getInstance(getActivity());
        mPushAgent.onAppStart();
    }


    /////////////////////////////////////////////////////////////////////////
    // 更新优惠券提示接口
    //////////////////////////////////////////////////////////////////////////
    private void internal_updateCouponTipFlag__Execute() {
        // Tells the server that the coupon tip has been seen. The guard on the shared handle skips
        // the call while this request or the after-bad request is still running.
        if (mRequest_updateCouponTipFlag == null || mRequest_updateCouponTipFlag.isFinished()) {
            mRequest_updateCouponTipFlag = getAsyncHttpClient().post("https://mobile.service.example/activity/updateCouponTipFlag",
                    get_RequestParams(), getupdateCouponTipFlagHandler());
        }
    }

    private ResponseHandlerInterface getupdateCouponTipFlagHandler() {
        // An rcode of "0" counts as success, and the dot is then hidden again. Failures are silent
        // because the dot was already hidden locally before the request.
        return new BaseJsonHttpResponseHandler<UpdateCouponTipFlag>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UpdateCouponTipFlag response) {
                if (response != null) {
                    LogUtils.log("更新优惠券的请求到服务器-------成功********" + response.getMsg());
                    iv_my_coupons_circle_red.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UpdateCouponTipFlag errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                } else if (throwable instanceof HttpHostConnectException) {
                }
            }

            @Override
            protected UpdateCouponTipFlag parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                UpdateCouponTipFlag mDate = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    mDate = gson.fromJson(rawJsonData, UpdateCouponTipFlag.class);
                    if (mDate != null) {
                        if (mDate.getRcode().equals("0")) {
                        } else {
                            mDate = null;
                        }
                    }
                }
                return mDate;
            }
        };
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生日福利请求
    //////////////////////////////////////////////////////////////////////////
    private void internal_birthday_Execute() {
        // Claims the birthday gift. On success the handler chains to
        // internal_updatebirthday_Execute, which reloads the data and opens the coupon list.
        if (mRequest_birthday_present == null || mRequest_birthday_present.isFinished()) {
            mRequest_birthday_present = getAsyncHttpClient().post("https://mobile.service.example/activity/birthdayGiftReceive",
                    get_RequestParams(), getbirthdayResponseHandler());
        }
    }

    private RequestParams get_RequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        return params;
    }

    /**
     * Success starts the refresh that leads to updatebirthdayData. Timeouts and refused
     * connections show the timeout toast. A non-"0" rcode turns the server msg into a toast, and
     * the reply is then dropped.
     */
    private ResponseHandlerInterface getbirthdayResponseHandler() {
        return new BaseJsonHttpResponseHandler<Birthdayremind>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Birthdayremind response) {
                if (response != null) {
                    LogUtils.log("点击对话框以后获取优惠券成功********" + response.getMsg());
                    internal_updatebirthday_Execute();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Birthdayremind errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
            }

            @Override
            protected Birthdayremind parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Birthdayremind mDate = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    LogUtils.log("点击对话框以后获取优惠券rawJsonData====" + rawJsonData);
                    mDate = gson.fromJson(rawJsonData, Birthdayremind.class);
                    if (mDate != null) {
                        if (mDate.getRcode().equals("0")) {
                        } else {
                            final Birthdayremind personalData = mDate;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (personalData.getMsg() != null) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = personalData.getMsg();
                                        mHandler.sendMessage(message);
                                    }
                                }
                            });
                            mDate = null;
                        }
                    } else {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
                            }
                        });
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(getActivity(), "服务器出错,请重试");
                        }
                    });
                }
                return mDate;
            }
        };
    }

    /////////////////////////////////////////////////////////////////////////////
    //生日福利点击
    //////////////////////////////////////////////////////////////////////////////
    private void init_birthday_dailog() {
        // A new dialog is built on every tap. Views are bound inside onShow because the layout
        // passed to showDialog is in place by then.
        mDialog_birthday = new CustomizeDialog(getActivity(), R.style.AlertDialogStyle);
        mDialog_birthday.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tv_birthday_message = (TextView) mDialog_birthday.findViewById(R.id.tv_birthday_message);
                tv_birthday_message_body = (TextView) mDialog_birthday.findViewById(R.id.tv_birthday_message_body);
                tv_birthday_title = (TextView) mDialog_birthday.findViewById(R.id.tv_birthday_title);
                image_birthday_one = (ImageView) mDialog_birthday.findViewById(R.id.image_birthday_one);
                image_birthday_two = (ImageView) mDialog_birthday.findViewById(R.id.image_birthday_two);
                image_birthday_three = (ImageView) mDialog_birthday.findViewById(R.id.image_birthday_three);
                btn_birthday_ok = (Button) mDialog_birthday.findViewById(R.id.btn_birthday_ok);
                //图片显示
                image_birthday_three.setAlpha(0.1f);
                Glide.with(getActivity()).load(R.drawable.personalcenter_dialog_background).dontAnimate().
                        placeholder(R.drawable.personalcenter_dialog_background).into(image_birthday_one);
                Glide.with(getActivity()).load(R.drawable.birthday_02).dontAnimate().
                        placeholder(R.drawable.birthday_02).into(image_birthday_two);
                // The greeting uses the name currently displayed, which is the real name or the
                // phone number. When the text is empty, the layout's own title is kept.
                String username = tvUserName.getText().toString().trim();
                if (username != null && username.length() > 0) {
                    tv_birthday_title.setText("亲爱的" + username + ",祝您生日快乐!");
                }
                tv_birthday_message.setText("以下是前海红筹为您准备的投资大礼");
                tv_birthday_message_body.setText("提现券,0.5加息券,60元红包");
                // Pressing OK claims the gift (offline shows a toast instead), clears the coupon
                // tip when online, shows the coupon dot and closes the dialog.
                btn_birthday_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //网络请求
                        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                            internal_birthday_Execute();
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                            internal_updateCouponTipFlag__Execute();
                        }
                        iv_my_coupons_circle_red.setVisibility(View.VISIBLE);
                        mDialog_birthday.dismiss();
                    }
                });
                image_birthday_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog_birthday.dismiss();
                    }
                });
            }
        });
        mDialog_birthday.showDialog(R.layout.view_birthday_alertdialog);
    }

    /////////////////////////////////////////////////////////////////////////////
    // 新手任务
    //////////////////////////////////////////////////////////////////////////////
    private void init_Newbie_Tasky_dailog() {
        // Built fresh on every tap, with views bound in onShow like the birthday dialog.
        mDialog_Newbie_Task = new CustomizeDialog(getActivity(), R.style.AlertDialogStyle);
        mDialog_Newbie_Task.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tv_Newbie_Task_title = (TextView) mDialog_Newbie_Task.findViewById(R.id.tv_dailog_title);
                tv_Newbie_Task__message = (TextView) mDialog_Newbie_Task.findViewById(R.id.tv_dailog_message);
                image_Newbie_Task_title = (ImageView) mDialog_Newbie_Task.findViewById(R.id.imageview_dialog_title);
                image_Newbie_Task_close = (ImageView) mDialog_Newbie_Task.findViewById(R.id.imageview_dialog_close);
                btn_Newbie_Tasky_ok = (Button) mDialog_Newbie_Task.findViewById(R.id.btn_dialog_ok);
                if (isTablet(getActivity())) {
                    Glide.with(getActivity()).load(R.drawable.novice_task_dialog_icon).
                            placeholder(R.drawable.novice_task_dialog_icon).
                            dontAnimate().
                            into(image_Newbie_Task_title);
                } else {
                    Picasso.with(getActivity()).load(R.drawable.novice_task_dialog_icon).
                            placeholder(R.drawable.novice_task_dialog_icon).into(image_Newbie_Task_title);
                }
                tv_Newbie_Task_title.setText("做任务，找钥匙开超级大宝箱");
                btn_Newbie_Tasky_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getActivity(), GeneralWebViewActicity.class);
                        // The credentials are appended to the stored URL. For example, base?a=1
                        // becomes base?a=1&userId=U&tokenId=T. Without a stored URL the web
                        // activity starts with neither extra.
                        if (qhcApplication.getNewerTaskActivityH5Url() != null && qhcApplication.getNewerTaskActivityH5Url().length() > 0) {
                            in.putExtra("com.hc9.qhhc.WEB_URL", qhcApplication.getNewerTaskActivityH5Url() + "&userId=" + qhcApplication.getUserid() + "&tokenId=" + qhcApplication.getTokenid());
                            in.putExtra("activity_code", 1);
                        }
                        startActivity(in);
                        mDialog_Newbie_Task.dismiss();
                    }
                });
                image_Newbie_Task_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog_Newbie_Task.dismiss();
                    }
                });
            }
        });
        mDialog_Newbie_Task.showDialog(R.layout.view_newbietask_alertdialog);
    }

    /////////////////////////////////////////////////////////////////////////////
    // 投资有礼
    //////////////////////////////////////////////////////////////////////////////
    private void init_investment_dailog(final ActivityMap activityMap) {
        // Shows the totals from the activity map. It is opened by updateVerifiedData at most once
        // per login cycle.
        mDialog_investment = new CustomizeDialog(getActivity(), R.style.AlertDialogStyle);
        mDialog_investment.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_total_money = (TextView) mDialog_investment.findViewById(R.id.tv_total_money);
                TextView tv_rate_money = (TextView) mDialog_investment.findViewById(R.id.tv_rate_money);
                TextView tv_interest_rate = (TextView) mDialog_investment.findViewById(R.id.tv_interest_rate);
                TextView tv_cashback = (TextView) mDialog_investment.findViewById(R.id.tv_cashback);
                Button btn_ok = (Button) mDialog_investment.findViewById(R.id.btn_ok);
                ImageView image_close = (ImageView) mDialog_investment.findViewById(R.id.image_close);
                //赋值
                if (activityMap != null) {
                    // Amounts use decimalFormat. The rate is multiplied by 100 before
                    // formatDouble, so 0.085 becomes 8.5, shown with a percent sign.
                    tv_total_money.setText(decimalFormat.format(activityMap.getTotalTenderAmt()));
                    tv_rate_money.setText(decimalFormat.format(activityMap.getTenderAmtPerYear()));
                    tv_interest_rate.setText(Configuration.formatDouble(1, (activityMap.getRate() * 100)) + "%");
                    tv_cashback.setText(decimalFormat.format(activityMap.getReturnCash()));
                }
                //事件
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //切换界面
                        um_Notifiaction_message.select_fragment(1);
                        mDialog_investment.dismiss();
                        //稍后发送广播播放投资界面动画
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("Update_fragment_Animation");
                                getActivity().sendBroadcast(intent);
                            }
                        }, 50);

                    }
                });
                image_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog_investment.dismiss();
                    }
                });
            }
        });
        mDialog_investment.showDialog(R.layout.view_investment_dialog);
    }

    ///////////////////////////////////////////////////////////////////////////
    // verified
    /////////////////////////////////////////////////////////////////////////
    private void internal_Verified_Execute() {
        // Fetches user info with the same params as the personal-center request. Offline, it does
        // nothing and shows no toast, because it only follows a successful load or a broadcast.
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            if (mRequestHandler_Verified == null || mRequestHandler_Verified.isFinished()) {
                mRequestHandler_Verified = getAsyncHttpClient().post(URL.getUserInfoURL(),
                        getRequestParams(), getResponseVerifiedHandler());
            }
        }
    }

    private ResponseHandlerInterface getResponseVerifiedHandler() {
        // parseResponse keeps the reply only when it reports success with data. Every other
        // outcome becomes updateVerifiedData(null, false), which only stops the spinner.
        return new BaseJsonHttpResponseHandler<PersonalData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PersonalData response) {
                if (response != null) {
                    updateVerifiedData(response.getData(), true);
                } else {
                    updateVerifiedData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PersonalData errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                } else if (throwable instanceof HttpHostConnectException) {
                }
                updateVerifiedData(null, false);
            }

            @Override
            protected PersonalData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                PersonalData mDate = null;
                if (!isFailure) {
                    LogUtils.log("实名认证=========" + rawJsonData);
                    Gson gson = new Gson();
                    mDate = gson.fromJson(rawJsonData, PersonalData.class);
                    if (mDate != null) {
                        if (mDate.isReturnSuccess() && mDate.hasData()) {
                        } else {
                            mDate = null;
                        }
                    } else {
                        mDate = null;
                    }
                } else {
                    mDate = null;
                }
                return mDate;
            }
        };
    }

    /**
     * Applies the user-info reply. It sets platform and verified state, display name and push
     * alias, then shows the cash-reward, after-bad and investment dialogs when their flags ask for
     * them. The spinner stops whether or not the reply was usable.
     */
    public void updateVerifiedData(final PersonalData mData, boolean isSuccess) {
        if (mData != null && isSuccess) {
            qhcApplication.setPlatform(mData.getPlatform());
            // Platform "2" or "3" sets verified to false, both on the application and in
            // preferences. Any other value, including null, sets true. isVerified() in onClick and
            // initloginview reads these results.
            if (mData.getPlatform() != null && mData.getPlatform().length() > 0
                    && (mData.getPlatform().equals("2") || mData.getPlatform().equals("3"))) {
                qhcApplication.setVerified(false);
                sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.isVerified, false);
            } else {
                qhcApplication.setVerified(true);
                sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.isVerified, true);
            }
            //验证平台显示用户名,未验证显示手机号码
            if (mData.getPlatform() != null && mData.getPlatform().length() > 0
                    && (mData.getPlatform().equals("1") || mData.getPlatform().equals("2") || mData.getPlatform().equals("3"))) {
                if (mData.getUserName() != null && mData.getUserName().length() > 0) {
                    tvUserName.setText("" + mData.getUserName());
                    sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.USER_NAME, mData.getUserName());
                } else {
                    tvUserName.setText("");
                }
            } else if (mData.getPhone() != null && mData.getPhone().length() > 0) {
                tvUserName.setText(mData.getPhone());
            }
            if (mData.getPhone() != null && mData.getPhone().length() > 0) {
                phone = mData.getPhone();
                // Binds the phone number as an exclusive alias of type QHHC, so later pushes can
                // target this account. The result is only logged.
                mPushAgent.addExclusiveAlias(mData.getPhone(), "QHHC", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        LogUtils.loge("设置推送别名isSuccess:" + isSuccess + "," + message);
                    }
                });
            }

            //推荐奖励弹窗
            if (qhcApplication.getCashRewardTips() != null && qhcApplication.getCashRewardTips().length() > 0
                    ) {
                mDialog = new CustomizeDialog(getActivity(), R.style.AlertDialogStyle);
                mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        initDialogView(mDialog);
                        initDialogListener();
                        tv_forgetgesture_passWord_dialog_message.setText("你的推荐投资金额已经达到\n"+qhcApplication.getCashRewardTips()+"\n推荐越多，奖励越多!");
                        tv_forgetgesture_passWord_dialog_message.setText("您的推荐投资金额已经达到\n"+qhcApplication.getCashRewardTips()+"\n推荐越多，奖励越多!");
                        qhcApplication.setCashRewardTips("");//清空后面就不会显示,只显示一次
                    }
                });
                mDialog.showDialog(R.layout.view_commission_alertdialog);
            }
            // A flag of "2" opens the after-bad dialog with its cancel and OK buttons hidden, then
            // resets the flag to "0" so the dialog does not reappear on the next reply.
            if (qhcApplication.getOrgPersonTipFlag() != null && qhcApplication.getOrgPersonTipFlag().length() > 0
                    && qhcApplication.getOrgPersonTipFlag().equals("2")) {
                customizeDialog_AfterBad.show();
                customizeDialog_AfterBad.setvisable_cancle_bttuon(false);
                customizeDialog_AfterBad.setvisable_ok_bttuon(false);
                qhcApplication.setOrgPersonTipFlag("0");
            }

            // activity_dialog_flag allows one check per login cycle: the flag is cleared here
            // whether or not the dialog opened. The dialog needs activity status 1 and
            // isVerified() false.
            if (Configuration.activity_dialog_flag) {
                if (Configuration.activityMap != null) {
                    boolean flag = Configuration.activityMap.getActivityStatus() == 1;
                    if (flag && !qhcApplication.isVerified()) {
                        init_investment_dailog(Configuration.activityMap);
                    }
                }
                Configuration.activity_dialog_flag = false;
            }
        }
        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
    }

    /////////////////////////////////////////////////////////////////////////////
    // 公共dialog
    //////////////////////////////////////////////////////////////////////////////
    private void internal_after_bad__Execute(int flag) {
        // Sends the user's answer from the after-bad dialogs (1 for confirm, 0 for the follow-up
        // confirm). Offline, both dialogs close and the no-network toast appears.
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            if (mRequest_updateCouponTipFlag == null || mRequest_updateCouponTipFlag.isFinished()) {
                mRequest_updateCouponTipFlag = getAsyncHttpClient().post("https://mobile.service.example/loginrel/updateOrgPersonFlag",
                        get_after_bad_RequestParams(flag), getAfter_badHandler());
            }
        } else {
            customizeDialog_AfterBad.dismiss();
            customizeDialog_NotTitle.dismiss();
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    /**
     * Same fields as get_RequestParams plus resultFlag carrying the dialog answer.
     */
    private RequestParams get_after_bad_RequestParams(int flag) {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("resultFlag", flag);
        params.put("type", 1);
        return params;
    }

    //关闭所有对话框
    private void update_after_bad() {
        customizeDialog_AfterBad.dismiss();
        customizeDialog_NotTitle.dismiss();
        if (mDialog_investment != null) {
            mDialog_investment.dismiss();
        }
    }

    private ResponseHandlerInterface getAfter_badHandler() {
        // Success, a rejected reply and a failure all end by closing the dialogs, so the user is
        // never left looking at an answered question. An rcode of "0" counts as success.
        return new BaseJsonHttpResponseHandler<UpdateAfterBad>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UpdateAfterBad response) {
                if (response != null) {
                    LogUtils.log("更新劣后权限的请求到服务器-------成功********" + response.getMsg());
                    update_after_bad();
                } else {
                    update_after_bad();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UpdateAfterBad errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                } else if (throwable instanceof HttpHostConnectException) {
                }
                update_after_bad();
            }

            @Override
            protected UpdateAfterBad parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                UpdateAfterBad mDate = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    LogUtils.log("更新劣后权限的rawJsonData====" + rawJsonData);
                    mDate = gson.fromJson(rawJsonData, UpdateAfterBad.class);
                    if (mDate != null) {
                        if (mDate.getRcode().equals("0")) {
                        } else {
                            mDate = null;
                        }
                    }
                }
                return mDate;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, so the activities started here choose the refresh by the
        // code they return. Code 10 reloads the balance. Code 11 shows the spinner and runs
        // execute, or toasts when offline. Code 12 reloads at once.
        switch (resultCode) {
            case Money_code:
                balance_toast = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        internalExecute();
                    }
                });
                break;
            case Baofoo_code:
                open_RefreshLayout();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                            execute();
                        } else {
                            ProgressDialog.dismissDialog();
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                });
                break;
            case Coupon_code:
                internalExecute();
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // tablet适配
    //////////////////////////////////////////////////////////////////////////////
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void execute_auto_login() {
        LoginConfiguration.getInstance(getActivity()).
                loginAuthentication(getActivity(), new LoginConfiguration.onLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                execute();
                                update_execute_status();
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

    /////////////////////////////////////////////////////////////////////////////
    // 未读消息数查询
    //////////////////////////////////////////////////////////////////////////////
    private void update_execute_status() {
        // Unread-count refresh, sent only when online and without any toast. lazyLoadOnce,
        // onResume and the no-message broadcast call it.
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            internalExecute_update_status();
        }
    }

    private void internalExecute_update_status() {
        // Skipped while a previous count request is still running.
        if (mRequestHandler_um == null || mRequestHandler_um.isFinished()) {
            mRequestHandler_um = getAsyncHttpClient().post("https://mobile.service.example/msgtips/queryUnReadMsgNum",
                    getRequestParams(), getupdate_messageResponseHandler());
        }
    }


    private ResponseHandlerInterface getupdate_messageResponseHandler() {
        // A count above zero shows the red dot on the message-center row, and zero hides it. A
        // rejected reply leaves the dot as it was.
        return new BaseJsonHttpResponseHandler<UmMessage_Number>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UmMessage_Number response) {
                if (response != null) {
                    if (response.getData().getUnReadMsgNum() > 0) {
                        imageview_circle_red.setVisibility(View.VISIBLE);
                    } else {
                        imageview_circle_red.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UmMessage_Number errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                } else if (throwable instanceof HttpHostConnectException) {
                }
            }

            @Override
            protected UmMessage_Number parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                UmMessage_Number mDate = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    mDate = gson.fromJson(rawJsonData, UmMessage_Number.class);
                    if (mDate != null) {
                        // This reply's rcode is compared as an int, unlike the string "0" checks
                        // in the coupon, gift and after-bad handlers.
                        if (mDate.getRcode() == 0) {
                        } else {
                            mDate = null;
                        }
                    }
                }
                return mDate;
            }
        };
    }

    /**
     * Logs the push registration id and the app version details, then binds the stored phone again
     * as the push alias. Without a phone from updateVerifiedData it only logs.
     */
    private void appInfo() {
        String pkgName = getActivity().getApplicationContext().getPackageName();
        String info = String.format("DeviceToken:%s\nSdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s",
                mPushAgent.getRegistrationId(), "3.0.6",
                UmengMessageDeviceConfig.getAppVersionCode(getActivity()), UmengMessageDeviceConfig.getAppVersionName(getActivity()));
        LogUtils.loge("个人中心应用包名:" + pkgName + "\n" + info);
        //设置推送别名
        if (phone != null && phone.length() > 0) {
            mPushAgent.addExclusiveAlias(phone, "QHHC", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtils.loge("收到广播设置推送别名isSuccess:" + isSuccess + "," + message);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //隐藏
        if (hidden) {
            LogUtils.loge("个人中心onHiddenChanged ====== 不显示");
        } else {
            //生日福利动画
            if (birthday_welfare_flag) {
                Animation animationtwo = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_jump_from_down);
                imagebutton_birthday_welfare.startAnimation(animationtwo);
            }
            //生日福利视图显示控制
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mData != null && mData.getBirthdayTipFlag() != null && mData.getBirthdayTipFlag().length() > 0
                            && mData.getBirthdayTipFlag().equals("1")) {
                        imagebutton_birthday_welfare.setVisibility(View.VISIBLE);
                        imagebutton_birthday_welfare.setEnabled(true);
                    } else {
                        imagebutton_birthday_welfare.setVisibility(View.GONE);
                        imagebutton_birthday_welfare.setEnabled(false);
                        birthday_welfare_flag = false;
                    }
                }
            }, 100);
            //新手任务动画
            if (novice_task_flag) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_jump_from_down);
                imagebutton_novice_task.startAnimation(animation);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unlike the birthday check, this one also requires novice_task_flag, so a
                    // cleared flag keeps the button hidden even when mData still says "1".
                    if (mData != null && mData.getFinishAllTaskFlag() != null && mData.getFinishAllTaskFlag().length() > 0
                            && mData.getFinishAllTaskFlag().equals("1") && novice_task_flag) {
                        imagebutton_novice_task.setVisibility(View.VISIBLE);
                        imagebutton_novice_task.setEnabled(true);
                    } else {
                        imagebutton_novice_task.setVisibility(View.GONE);
                        imagebutton_novice_task.setEnabled(false);
                        novice_task_flag = false;
                    }
                }
            }, 100);
            LogUtils.loge("个人中心onHiddenChanged======显示");
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // 生日福利更新网络请求
    //////////////////////////////////////////////////////////////////////////////
    private void internal_updatebirthday_Execute() {
        // Reloads the personal-center data after a gift claim, through its own handle and with no
        // toasts on failure.
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            if (mRequestHandler_birthday == null || mRequestHandler_birthday.isFinished()) {
                mRequestHandler_birthday = getAsyncHttpClient().post(URL.getPersonalCenterURL(),
                        getRequestParams(), get_birthdayResponseHandler());
            }
        }
    }

    private ResponseHandlerInterface get_birthdayResponseHandler() {
        // Only a reply with success and data reaches updatebirthdayData. Anything else is dropped
        // silently.
        return new BaseJsonHttpResponseHandler<PersonalInformationData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PersonalInformationData response) {
                if (response != null) {
                    updatebirthdayData(response.getData(), true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PersonalInformationData errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                } else if (throwable instanceof HttpHostConnectException) {
                }
            }

            @Override
            protected PersonalInformationData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                PersonalInformationData mDate = null;
                if (!isFailure) {
                    LogUtils.log("生日福利-===" + rawJsonData);
                    Gson gson = new Gson();
                    mDate = gson.fromJson(rawJsonData, PersonalInformationData.class);
                    if (mDate != null) {
                        if (mDate.isReturnSuccess() && mDate.hasData()) {
                        } else {
                            mDate = null;
                        }
                    } else {
                        mDate = null;
                    }
                } else {
                    mDate = null;
                }
                return mDate;
            }
        };
    }

    /**
     * Stores the new payload and updates the coupon count, but not the amounts or badges. When
     * coupon data is present, it opens the coupon list for a result, and result code 12 then runs
     * a full reload.
     */
    public void updatebirthdayData(final PersonalInformationData personalInformationData, boolean isSuccess) {
        if (personalInformationData != null && isSuccess) {
            mData = personalInformationData;
            //更新优惠券数量
            if (mData.getCountCoupon() != null) {
                this.CountCouponData = mData.getCountCoupon();
                if (mData.getCountCoupon().getSumCoupon() != null && mData.getCountCoupon().getSumCoupon().length() > 0) {
                    tv_mycoups_count.setText(mData.getCountCoupon().getSumCoupon() + "张");
                }
                Intent intent = new Intent(getActivity(), MyCouponsActivity.class);
                if (this.CountCouponData != null) {
                    intent.putExtra("CountCouponData", this.CountCouponData);
                }
                startActivityForResult(intent, Coupon_code);
            }
        }
    }

    /**
     * Inner class so that it can reach the fragment's state. Each action is matched exactly, and
     * actions outside the five in the filter do nothing.
     */
    public class LoginPersonalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION")) {
                loginAuthenticationCallback(intent.getIntExtra("login_authentication_status", -1));
            } else if (intent.getAction().equals("com.qhhc.broadcast.UM_NoMessage_RECEIVER_ACTION_TWO")) {
                // Refreshes the unread dot only while the login flag is set.
                if (qhcApplication.isLogin()) {
                    update_execute_status();
                }
            } else if (intent.getAction().equals("com.qhhc.broadcast.Update_Verified")) {
                // Reloads user info when a verification change is announced, with the same network
                // and login checks applied on mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(getActivity()) && qhcApplication.isLogin()) {
                            internal_Verified_Execute();
                        }
                    }
                });
            } else if (intent.getAction().equals("com.qhhc.broadcast.Update_Account_Balance")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                            // Balance refresh requested from elsewhere in the app. It reuses the
                            // personal-center request and its in-flight guard.
                            balance_toast = false;
                            internalExecute();
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                });
            } else if (intent.getAction().equals("com.umeng.message.example.action.UPDATE_STATUS")) {
                // The push status action binds the push alias again through appInfo.
                appInfo();//应用显示区域
            }
        }
    }
}
