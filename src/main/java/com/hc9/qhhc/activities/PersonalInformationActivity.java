/*
 * Shows the signed-in user's personal information screen and routes taps to the related account
 * screens: name authentication, bank cards, email, login, transaction and gesture passwords, and
 * logout. onCreate first fills the views from the locally stored UserInfo, then every onResume
 * posts the user-info request, and a pull-to-refresh or a PERSONAL_INFO_RELOAD broadcast can post
 * it again. The response is parsed in getResponseHandler, and updatePersonalData rewrites the
 * labels, the verified flag and the avatar. The verified flag is kept both on the application
 * object and in SharedPreferences, and the bank-card and name-authentication taps branch on it. A
 * single RequestHandle keeps at most one request in flight, and the Handler hides the refresh
 * spinner and shows error toasts.
 */
package com.hc9.qhhc.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.PersonalData;
import com.hc9.qhhc.entities.UserInfo;
import com.hc9.qhhc.gesturepassword.GesturePassWordActivity;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 我的--个人信息
 */
@SuppressLint("HandlerLeak")
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Broadcast action that initUtil registers PersonalInfoReceiver for; senders put
     * PERSONAL_INFO_STATUS in the intent to ask for a reload.
     */
    public static final String PERSONAL_INFO_RELOAD = "com.hc9.qhhc.PERSONAL_INFO_RELOAD";
    /**
     * Int extra key read by PersonalInfoReceiver; a missing key yields -1, which
     * reloadDataCallback ignores.
     */
    public static final String PERSONAL_INFO_STATUS = "personal_info_status";
    /**
     * The only status value reloadDataCallback acts on.
     */
    public static final int PERSONAL_INFO_CHANGED = 1;

    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private ImageView mLogo;
    private ImageView image_head_portrait;
    private TextView mTitle;

    private SwipeRefreshLayout mRefreshLayout;

    private LinearLayout rlNameAuthentication;
    private LinearLayout rlChangePassword;
    private LinearLayout rlChangeGesturePassword;
    private LinearLayout rlBankList;
    private LinearLayout rlChangeEmail;

    private ImageView iv_gesture_circle_red;

    private Button btnLogout;

    private TextView tvNameAuthentication;
    private TextView tvPhoneAuthentication;
    private TextView tvBoundBankCard;
    private TextView tvEmail;
    private TextView tv_gesture_pwd_state;
    private TextView tv_name_authentication_title;

    private LinearLayout rel_transaction_pwd;//交易密码

    /**
     * Handle of the latest user-info post; it stays null until the first request, and a non-null
     * unfinished handle blocks new posts from both refresh and internalExecute.
     */
    private RequestHandle mRequestHandler;

    private ToastUtil toastUtil;
    private QHHCApplication qhcApplication;
    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Set in onResume and cleared in onPause, so reloadDataCallback only starts a request while
     * the screen is in the foreground.
     */
    private boolean isResumed;
    /**
     * Set by reloadDataCallback and cleared only when that call itself starts the request.
     */
    private boolean isPendingAccessPersonalData;

    /**
     * Registered in initUtil during onCreate and unregistered in onDestroy, so its lifetime
     * matches the activity's.
     */
    private PersonalInfoReceiver receiver;

    /**
     * The init steps run in this order on purpose: initUtil sets qhcApplication and
     * sharedPreferencesUtils, initView looks up the views, and only then can initloginview and
     * initData write to them. The listeners are attached last, once every view field is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);

        initUtil();
        initView();
        initloginview();
        initData();
        initListener();
    }

    /**
     * Fills the screen from the locally stored UserInfo before any network reply, but only when
     * the app reports a login with a non-empty user id and token id. Any exception is printed and
     * ignored, so a broken stored record leaves the defaults from initView in place.
     */
    private void initloginview() {
        try {
            if (qhcApplication.isLogin() && qhcApplication.getUserid() != null && qhcApplication.getUserid().length() > 0
                    && qhcApplication.getTokenid() != null && qhcApplication.getTokenid().length() > 0) {
                UserInfo userInfo = Configuration.getUserInfo_Personal(this);
                if (userInfo != null) {
                    // Read with a default of true, so a missing preference (for example right
                    // after logout removes it) takes the else branch below.
                    boolean is_Verified = sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.isVerified, true);
                    // The stored name is shown, and the title switches to the completed string,
                    // only when the flag is already false and the name is non-empty. The flag is
                    // then written back as false to both the application and the preferences.
                    if (!is_Verified && userInfo.getName() != null && userInfo.getName().length() > 0) {
                        tvNameAuthentication.setText("" + userInfo.getName());
                        tv_name_authentication_title.setText(R.string.name_authentication_ok);
                        qhcApplication.setVerified(false);
                        sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.isVerified, false);
                        rlNameAuthentication.setEnabled(true);
                    } else {
                        qhcApplication.setVerified(true);
                        sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.isVerified, true);
                        rlNameAuthentication.setEnabled(true);
                        tv_name_authentication_title.setText(R.string.name_authentication);
                    }

                    // The masking below needs exactly 11 characters after trimming, for example
                    // "13812345678" becomes "138****5678"; any other length leaves the phone label
                    // unchanged.
                    if (userInfo.getPhone() != null && userInfo.getPhone().length() > 0) {
                        final String phonenumber = userInfo.getPhone().trim();
                        if (phonenumber != null && phonenumber.length() > 0) {
                            if (phonenumber.length() == 11) {
                                String phonenumberstart = phonenumber.substring(0, 3);
                                String phonenumberend = phonenumber.substring(phonenumber.length() - 4, phonenumber.length());
                                tvPhoneAuthentication.setText(phonenumberstart + "****" + phonenumberend);
                            }
                        }
                    }

                    // Picks the avatar from the user type: 1 and 3 give member_pthy, 2 gives
                    // staff_yg, 4 gives intermediary_jjr, 6 gives financialplanner, and 7 and 8
                    // give money_manager. Type 5 or any other value keeps the image set in
                    // initView.
                    int userType = userInfo.getUserType();
                    LogUtils.loge("userType=====" + userType);
                    if (userType == 1) {
                        Glide.with(this).load(R.drawable.member_pthy)
                                .placeholder(R.drawable.member_pthy)
                                .dontAnimate().into(image_head_portrait);
                    } else if (userType == 2) {
                        Glide.with(this).load(R.drawable.staff_yg)
                                .placeholder(R.drawable.staff_yg)
                                .dontAnimate().into(image_head_portrait);
                    } else if (userType == 3) {
                        Glide.with(this).load(R.drawable.member_pthy)
                                .placeholder(R.drawable.member_pthy)
                                .dontAnimate().into(image_head_portrait);
                    } else if (userType == 4) {
                        Glide.with(this).load(R.drawable.intermediary_jjr)
                                .placeholder(R.drawable.intermediary_jjr)
                                .dontAnimate().into(image_head_portrait);
                    } else if (userType == 6) {
                        Glide.with(this).load(R.drawable.financialplanner)
                                .placeholder(R.drawable.financialplanner)
                                .dontAnimate().into(image_head_portrait);
                    } else if (userType == 7) {
                        Glide.with(this).load(R.drawable.money_manager)
                                .placeholder(R.drawable.money_manager)
                                .dontAnimate().into(image_head_portrait);
                    } else if (userType == 8) {
                        Glide.with(this).load(R.drawable.money_manager)
                                .placeholder(R.drawable.money_manager)
                                .dontAnimate().into(image_head_portrait);
                    }
                } else {
                    Glide.with(this).load(R.drawable.member_pthy)
                            .placeholder(R.drawable.member_pthy)
                            .dontAnimate().into(image_head_portrait);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the reload receiver and caches helpers that the later init steps and click
     * handlers all dereference.
     */
    private void initUtil() {

        IntentFilter filter = new IntentFilter(PERSONAL_INFO_RELOAD);
        receiver = new PersonalInfoReceiver();
        registerReceiver(receiver, filter);
        toastUtil = new ToastUtil(this);
        qhcApplication = (QHHCApplication) getApplication();
        sharedPreferencesUtils = new SharedPreferencesUtils(this);
    }

    /**
     * Shares the application-wide cookie store with this activity's HTTP client, so the user-info
     * post carries the same cookies as the rest of the app.
     */
    private void initData() {
        this.getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication) this.getApplicationContext()));

        // The red dot next to the gesture-password row shows while this preference is false, which
        // includes a fresh install since the default is false. The gesture row click sets it to
        // true for good.
        boolean isFirst = sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.PREFERENCE_Lockpwd_circle_red, false);
        if (isFirst == false) {
            iv_gesture_circle_red.setVisibility(View.VISIBLE);
        } else if (isFirst == true) {
            iv_gesture_circle_red.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up every view and builds the action bar by inflating a logo ImageView and a title
     * TextView into their frames. The back arrow drawable is set on the logo.
     */
    private void initView() {
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        // Inflated with attachToRoot false and then added by hand, so the returned view is the
        // ImageView itself and the cast holds.
        mLogo = (ImageView) (getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false));
        mTitle = (TextView) (getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false));
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);

        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(R.string.personal_information);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_personal);

        btnLogout = (Button) findViewById(R.id.btn_logout);


        rlNameAuthentication = (LinearLayout) findViewById(R.id.container_name_authentication);
        rlChangePassword = (LinearLayout) findViewById(R.id.container_change_pwd);
        rlChangeGesturePassword = (LinearLayout) findViewById(R.id.container_gesture_pwd);
        rlBankList = (LinearLayout) findViewById(R.id.container_bound_bank_card);
        rlChangeEmail = (LinearLayout) findViewById(R.id.container_email_authentication);


        tvNameAuthentication = (TextView) findViewById(R.id.tv_name_authentication);
        tvPhoneAuthentication = (TextView) findViewById(R.id.tv_phone_authentication);
        tvBoundBankCard = (TextView) findViewById(R.id.tv_bound_bank_card);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tv_name_authentication_title = (TextView) findViewById(R.id.tv_name_authentication_title);
        rel_transaction_pwd = (LinearLayout) findViewById(R.id.rel_transaction_pwd);
        iv_gesture_circle_red = (ImageView) findViewById(R.id.iv_gesture_circle_red);
        tv_gesture_pwd_state = (TextView) findViewById(R.id.tv_gesture_pwd_state);
        image_head_portrait=(ImageView) findViewById(R.id.image_head_portrait);
        // Default avatar until initloginview or updatePersonalData chooses one by user type.
        Glide.with(this).load(R.drawable.member_pthy)
                .placeholder(R.drawable.member_pthy)
                .dontAnimate().into(image_head_portrait);
    }

    /**
     * The activity itself handles all row and button clicks in onClick; the refresh layout gets
     * its own listener.
     */
    private void initListener() {
        mActionBarLogo.setOnClickListener(this);

        rlNameAuthentication.setOnClickListener(this);
        rlChangeGesturePassword.setOnClickListener(this);
        rlChangePassword.setOnClickListener(this);
        rlBankList.setOnClickListener(this);
        rlChangeEmail.setOnClickListener(this);

        btnLogout.setOnClickListener(this);
        rel_transaction_pwd.setOnClickListener(this);

        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red,
                R.color.action_bar_red,
                R.color.action_bar_red,
                R.color.action_bar_red);
        // The refresh work is posted to mHandler and skipped while a request is still running. The
        // spinner is only hidden by close_RefreshLayout, which runs from updatePersonalData or a
        // handler message.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((mRequestHandler == null || mRequestHandler.isFinished())) {
                            execute();
                        }
                    }
                });
            }
        });
    }

    /**
     * Routes each clickable row by view id; every case ends in a break so only one action runs per
     * tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Back arrow: sends the Update_Verified broadcast before finishing, the same as the
            // back key in onKeyDown.
            case R.id.fl_action_bar_logo:
                Intent updateVerifiedIntent = new Intent("com.qhhc.broadcast.Update_Verified");
                sendBroadcast(updateVerifiedIntent);
                finish();
                break;

            // When isVerified() is true, opens HuifuOpenedActicity_Two with Baofoo_code as the
            // "baofoo_code" extra. Otherwise it opens the web view with the login URL plus userId
            // and tokenId query parameters.
            case R.id.container_name_authentication://实名认证
                if (qhcApplication.isVerified()) {
                    Intent intent = new Intent(PersonalInformationActivity.this, HuifuOpenedActicity_Two.class);
                    intent.putExtra("baofoo_code", Baofoo_code);
                    startActivity(intent);

                    break;
                }
                Intent intent = new Intent(PersonalInformationActivity.this, BaofooWebViewActicity.class);
                // With no login URL on the application the web view starts without the WEB_URL
                // extra.
                if (qhcApplication.getLoginHuiFuUrl() != null && qhcApplication.getLoginHuiFuUrl().length() > 0) {
                    intent.putExtra("com.hc9.qhhc.WEB_URL", qhcApplication.getLoginHuiFuUrl() + "?userId=" + qhcApplication.getUserid() + "&tokenId=" + qhcApplication.getTokenid());
                }
                startActivity(intent);
                break;

            case R.id.container_bound_bank_card://绑定银行卡
                // When isVerified() is true a toast is shown and the bank list is not opened.
                if (qhcApplication.isVerified()) {

                    toastUtil.showShortToast(PersonalInformationActivity.this, "汇付天下未开通，请开通！");
                    break;
                }
                startActivity(new Intent(this, BankListActivity.class));
                break;
            case R.id.container_email_authentication://邮箱认证
                startActivity(new Intent(this, ChangeEmailActivity.class));
                break;
            case R.id.container_change_pwd://修改登录密码
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.rel_transaction_pwd://交易密码
                startActivity(new Intent(this, TransactionPasswordActivity.class));
                break;
            // Opens the gesture-password screen. The first time this row is tapped it also marks
            // the red-dot preference true and hides the dot, so initData keeps it hidden on later
            // launches.
            case R.id.container_gesture_pwd:
                startActivity(new Intent(PersonalInformationActivity.this, GesturePassWordActivity.class));
                boolean isFirst = sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.PREFERENCE_Lockpwd_circle_red, false);
                if (isFirst == false) {
                    SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(this);
                    preferencesUtils.setPreferenceValue(SharedPreferencesUtils.PREFERENCE_Lockpwd_circle_red, true);
                    iv_gesture_circle_red.setVisibility(View.GONE);
                    sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.PREFERENCE_Lockpwd_circle_red, true);
                    LogUtils.log("看看有没有进来手势隐藏小圆点");
                }
                break;

            // Logout: clears both stored user records, resets login state, user and token ids, the
            // cash-reward tips and the org flag on the application. It then broadcasts login
            // status 2 so listeners can react before this screen finishes.
            case R.id.btn_logout:
                Configuration.clearUserInfo(PersonalInformationActivity.this);
                Configuration.clearUserInfo_Personal(PersonalInformationActivity.this);
                Configuration.activity_dialog_flag = true;
                qhcApplication.setLoginFlag(false);
                // True is the value written when the user is treated as not name-authenticated,
                // matching the else branches in initloginview and updatePersonalData.
                qhcApplication.setVerified(true);//设置为没实名认证
                qhcApplication.setUserid("");
                qhcApplication.setTokenid("");
                qhcApplication.setCashRewardTips("");
                qhcApplication.setOrgPersonTipFlag("0");
                Intent loginStatusIntent = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                loginStatusIntent.putExtra("login_authentication_status", 2);
                sendBroadcast(loginStatusIntent);

                sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.IS_SAFTOFF, true);
                // Removing the key makes the next read fall back to its default of true.
                sharedPreferencesUtils.removePreferenceValue(SharedPreferencesUtils.isVerified);
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread and ends the pull-to-refresh state for each outcome. Timeout and
     * no-network add a fixed toast, and MESSAGE_DISMISS_REFRESH_Mssage shows the server message
     * passed in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    close_RefreshLayout();
                    toastUtil.showShortToast(PersonalInformationActivity.this, "连接服务器超时，请重试");
                    break;

                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    close_RefreshLayout();
                    toastUtil.showShortToast(PersonalInformationActivity.this, "当前网络不可用，请检查您的网络设置");
                    break;

                case MESSAGE_DISMISS_REFRESH_Close:
                    close_RefreshLayout();
                    break;

                case MESSAGE_DISMISS_REFRESH_Mssage:
                    final String messge = (String) msg.obj;
                    toastUtil.showShortToast(PersonalInformationActivity.this, messge);
                    close_RefreshLayout();
                    break;
            }
        }
    };
    /**
     * These are final ints with constant initializers, so the switch above can use them as case
     * labels even though they are declared after the handler.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

    /**
     * Called from PersonalInfoReceiver. Only PERSONAL_INFO_CHANGED is handled, and any other
     * status, including the -1 default, does nothing.
     */
    public void reloadDataCallback(int loginStatus) {
        switch (loginStatus) {
            case PERSONAL_INFO_CHANGED:
                isPendingAccessPersonalData = true;
                // While paused the pending flag stays true. onResume issues requestData on every
                // resume anyway, so the data is refreshed once the screen returns.
                if (isPendingAccessPersonalData && isResumed) {
                    isPendingAccessPersonalData = false;

                    requestData();
                }
                break;
        }
    }

    /**
     * 请求个人信息
     */
    private void requestData() {
        open_RefreshLayout();
        execute();
    }

    /**
     * Builds the form for the user-info post from the current user id and token id, with type
     * fixed to 1. Multipart encoding is forced with setForceMultipartEntityContentType.
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        //type参数为个人中心的type
        params.put("type", 1);
        return params;
    }

    /**
     * Sends nothing when logged out; in that case the spinner opened by requestData is not closed
     * here.
     */
    private void execute() {
        if (qhcApplication.isLogin()) {
            internalExecute();
        }
    }

    /**
     * With no network, only the no-network handler message is sent. With a network, a new post is
     * made only when no earlier one is still running, so repeated resumes and refreshes never
     * stack requests.
     */
    private void internalExecute() {
        if (NetWorkUtils.isNetWorkConnect(PersonalInformationActivity.this)
        ) {
            if (mRequestHandler == null || mRequestHandler.isFinished()) {
                mRequestHandler = getAsyncHttpClient().post(
                        URL.getUserInfoURL(),
                        getRequestParams(),
                        getResponseHandler());
            }
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    /**
     * Each call builds a fresh handler. parseResponse turns the raw JSON into PersonalData and
     * returns null for every outcome except success with data, and onSuccess and onFailure then
     * hand the result to updatePersonalData.
     */
    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<PersonalData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PersonalData response) {
                // A null response, which parseResponse produces for expired logins, error messages
                // and bad JSON, still goes through updatePersonalData, which only closes the
                // spinner and the progress dialog.
                if (response != null) {
                    updatePersonalData(response.getData(), true);
                } else {
                    updatePersonalData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PersonalData errorResponse) {
                // Socket timeouts, which are InterruptedIOException subclasses, and refused host
                // connections both show the timeout toast. Other failures show no toast here.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                // Always called so the spinner and progress dialog are dismissed after any
                // failure.
                updatePersonalData(null, false);
            }

            // Uses Gson to map the body onto PersonalData when isFailure is false. All UI work
            // inside (toasts, navigation, messages) is wrapped in postRunnable rather than done
            // directly, and every branch other than the first sets the result to null.
            @Override
            protected PersonalData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                PersonalData responseData = null;
                if (isFailure == false) {
                    Gson gson = new Gson();
                    responseData = gson.fromJson(rawJsonData, PersonalData.class);
                    if (responseData != null) {
                        // Only a successful return code that also has data passes through
                        // unchanged.
                        if (responseData.isReturnSuccess() && responseData.hasData()) {
                            // 数据有效，原样返回
                        } else if (responseData.isLoginExpired()) {
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    toastUtil.showShortToast(PersonalInformationActivity.this, "请重新登录！");
                                    qhcApplication.setLoginFlag(false);
                                    qhcApplication.setUserid("");
                                    qhcApplication.setTokenid("");
                                    Intent loginStatusIntent = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                    loginStatusIntent.putExtra("login_authentication_status", 2);
                                    sendBroadcast(loginStatusIntent);
                                    Intent loginIntent = new Intent(PersonalInformationActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                    finish();
                                }
                            });
                            responseData = null;
                        } else {
                            // Copied into a final local so the anonymous runnable can read it; a
                            // null message shows nothing.
                            final PersonalData personalData = responseData;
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
                            responseData = null;
                        }

                    } else {
                        // Gson returned null, for example for an empty body, so a generic
                        // load-error toast is shown.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(PersonalInformationActivity.this, "数据加载出错,请重试");
                            }
                        });
                        responseData = null;
                    }
                } else {
                    // The failure path body is not parsed, and a server-error toast is posted.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(PersonalInformationActivity.this, "服务器出错,请重试");
                        }
                    });
                    responseData = null;
                }
                return responseData;
            }
        };
    }

    /**
     * Applies a successful reply to the screen and the stored verified flag. The spinner and
     * ProgressDialog are dismissed in every case, including null data or isSuccess false.
     */
    public void updatePersonalData(PersonalData mData, boolean isSuccess) {

        if (mData != null && isSuccess == true) {

            // An empty or null platform leaves the application's platform value unchanged.
            if (mData.getPlatform() != null && mData.getPlatform().length() > 0) {
                qhcApplication.setPlatform(mData.getPlatform());
            }
            // Platform "2" or "3" counts as authenticated: the name is shown, or cleared if empty,
            // and the flag is stored as false. Any other platform stores true and shows the plain
            // title.
            if (mData.getPlatform() != null && mData.getPlatform().length() > 0 && (mData.getPlatform().equals("2") || mData.getPlatform().equals("3"))) {
                if (mData.getUserName() != null && mData.getUserName().length() > 0) {
                    tvNameAuthentication.setText("" + mData.getUserName());
                } else {
                    tvNameAuthentication.setText("");
                }

                tv_name_authentication_title.setText(R.string.name_authentication_ok);
                qhcApplication.setVerified(false);
                sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.isVerified, false);
                rlNameAuthentication.setEnabled(true);
            } else {
                qhcApplication.setVerified(true);
                sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.isVerified, true);
                rlNameAuthentication.setEnabled(true);
                tv_name_authentication_title.setText(R.string.name_authentication);
            }

            // Same 11-character mask as in initloginview; a null or other-length phone leaves the
            // label as it was.
            final String phonenumber = mData.getPhone() != null ? mData.getPhone().toString().trim() : null;
            if (phonenumber != null && phonenumber.length() > 0) {
                if (phonenumber.length() == 11) {
                    String phonenumberstart = phonenumber.substring(0, 3);
                    String phonenumberend = phonenumber.substring(phonenumber.length() - 4, phonenumber.length());
                    tvPhoneAuthentication.setText(phonenumberstart + "****" + phonenumberend);
                }

            }
            // Prefixing an empty string turns the card count into text, so a null value would show
            // as "null".
            tvBoundBankCard.setText("" + mData.getBanKCardNum());
            if (mData.getEmail() != null) {
                tvEmail.setText(mData.getEmail());
            }
            // The avatar comes from the locally stored UserInfo, not from the reply, with the same
            // type mapping as initloginview.
            UserInfo userInfo = Configuration.getUserInfo_Personal(PersonalInformationActivity.this);
            if (userInfo != null) {
                int userType = userInfo.getUserType();
                if (userType == 1) {
                    Glide.with(this).load(R.drawable.member_pthy)
                            .placeholder(R.drawable.member_pthy)
                            .dontAnimate().into(image_head_portrait);
                } else if (userType == 2) {
                    Glide.with(this).load(R.drawable.staff_yg)
                            .placeholder(R.drawable.staff_yg)
                            .dontAnimate().into(image_head_portrait);
                } else if (userType == 3) {
                    Glide.with(this).load(R.drawable.member_pthy)
                            .placeholder(R.drawable.member_pthy)
                            .dontAnimate().into(image_head_portrait);
                } else if (userType == 4) {
                    Glide.with(this).load(R.drawable.intermediary_jjr)
                            .placeholder(R.drawable.intermediary_jjr)
                            .dontAnimate().into(image_head_portrait);
                } else if (userType == 6) {
                    Glide.with(this).load(R.drawable.financialplanner)
                            .placeholder(R.drawable.financialplanner)
                            .dontAnimate().into(image_head_portrait);
                } else if (userType == 7) {
                    Glide.with(this).load(R.drawable.money_manager)
                            .placeholder(R.drawable.money_manager)
                            .dontAnimate().into(image_head_portrait);
                } else if (userType == 8) {
                    Glide.with(this).load(R.drawable.money_manager)
                            .placeholder(R.drawable.money_manager)
                            .dontAnimate().into(image_head_portrait);
                }
            } else {
                Glide.with(this).load(R.drawable.member_pthy)
                        .placeholder(R.drawable.member_pthy)
                        .dontAnimate().into(image_head_portrait);
            }
        }
        // Runs for both success and failure, so every completed request ends the refresh state.
        close_RefreshLayout();
        ProgressDialog.dismissDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    /**
     * Refetches on every resume and refreshes the gesture label. The label shows enabled only when
     * the ISOPEN preference is true and a saved pattern exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.isResumed = true;
        requestData();
        if (sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISOPEN, false) && QHHCApplication.getInstance().getLockPatternUtils()
                .savedPatternExists()) {
            tv_gesture_pwd_state.setText("已开启");
        } else {
            tv_gesture_pwd_state.setText("未开启");
        }
    }

    /**
     * Cleared before calling super so reloadDataCallback stops starting requests once the screen
     * is leaving the foreground.
     */
    @Override
    public void onPause() {
        this.isResumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Undoes onCreate's setup: unregisters the receiver, cancels any running request, and drops
     * queued handler work so no delayed runnable touches views or the nulled toastUtil afterwards.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        toastUtil = null;
        sharedPreferencesUtils = null;
        System.gc();
        finish();
        super.onDestroy();
    }

    /**
     * Hides the spinner 500 ms later on the handler, so the order of calls from the handler and
     * from updatePersonalData does not change the final state.
     */
    public void close_RefreshLayout() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Posted to the layout itself so setRefreshing runs once the view is ready, which is needed
     * when this runs from onResume.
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
     * Sent to HuifuOpenedActicity_Two as the "baofoo_code" extra and compared with resultCode in
     * onActivityResult.
     */
    private static final int Baofoo_code = 13;

    /**
     * Branches on resultCode, not requestCode. A result of 13 shows the spinner and refetches
     * after a 500 ms delay on mHandler, which onDestroy clears.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 开通返回后延时刷新个人信息
        switch (resultCode) {
            case Baofoo_code:
                open_RefreshLayout();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        execute();
                    }
                }, 500);

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner (non-static) receiver so it can call reloadDataCallback on this activity.
     */
    public class PersonalInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            reloadDataCallback(
                    intent.getIntExtra(PERSONAL_INFO_STATUS, -1));
        }
    }

    /**
     * The back key sends the same Update_Verified broadcast as the action bar arrow, then
     * finishes. It still passes the event to super, and other keys only go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent updateVerifiedIntent = new Intent("com.qhhc.broadcast.Update_Verified");
            sendBroadcast(updateVerifiedIntent);

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }


}
