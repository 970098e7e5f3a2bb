/*
 * Lets a logged-in user withdraw account funds and choose a payout channel. Each time the screen
 * resumes it starts the refresh spinner, resets the free-coupon state and clears the amount, then
 * queries the server for the withdrawal page address, balances, coupon and bound card, and fills
 * the screen from the reply. The withdraw button checks the amount locally, then opens a web view
 * whose URL carries the amount, coupon id and channel. A bank-card dialog with paged loading, an
 * SMS-code countdown, a fee query and a direct withdrawal post work on views looked up from
 * dialogs. All request callbacks report errors and stop the spinners by sending codes to
 * mHandler_refresh.
 */
package com.hc9.qhhc.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.LoginConfiguration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BankItem;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.entities.HuifuWithdraw_Data;
import com.hc9.qhhc.entities.MyWithdrawCardData;
import com.hc9.qhhc.entities.RechargeData;
import com.hc9.qhhc.entities.SMScodeSession;
import com.hc9.qhhc.entities.WithdrawCardItem;
import com.hc9.qhhc.entities.WithdrawFeeData;
import com.hc9.qhhc.rsa.ClientEncryptor;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;
import com.hc9.qhhc.view.SelectBankCardDialog;

import java.io.InterruptedIOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * One onClick serves the action bar, the withdraw button, the add-card row and the views found
 * inside the dialogs, so each of them is told apart by its view id.
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private ImageView mLogo;
    private TextView mTitle;
    private FrameLayout mActionBarExtra;
    private RadioGroup mRadioGroup_filter = null;
    private RadioButton rbtn_filter_smale = null;
    private RadioButton rbtn_filter_middle = null;
    private RadioButton rbtn_filter_big = null;
    /**
     * Channel code sent as cashChl. The radio group sets it to GENERAL, FAST or IMMEDIATE, and
     * only GENERAL lets the free withdrawal coupon apply.
     */
    private String withdraw_type = "GENERAL";
    private TextView tv_clearing_times;
    /**
     * Base address of the withdrawal web page, taken from the card query. It stays empty until
     * that query succeeds, and the withdraw button appends its query string to it.
     */
    private String huifuwithdraw = "";
    private String huifu_bankid = "";
    private String huifu_banknumber = "";
    /**
     * Free coupon id and amount from the card query. Zero means no coupon. onResume resets both,
     * so a coupon from an earlier visit is not sent unless the new query returns it again.
     */
    private int freeMoneyId = 0;
    private double freeMoney = 0.0;
    private LinearLayout linearlayout_add_huifu_bankcard;

    private SwipeRefreshLayout mRefreshLayout;
    private TextView tvBalance;
    private TextView tv_can_money;
    private LinearLayout linearlayout_input_withdraw;
    private EditText etRechargeMoney;
    private Button btnRecharge;
    private LinearLayout rlSelectBankCard;
    private ImageView ivBankIcon, ivCloseBankCard;
    private TextView tvBankName, tvBankType, tvTailNumber;
    private LinearLayout llAddNewBankCard;
    private TextView tvPopPhone;
    private TextView tvPopActionTitle, tvPopActionType, tvPopActionMoney, tvPopActionGetCfmCode;
    private EditText etPopCfmCodeInput;
    private EditText et_pop_money_translation;
    private Button btnDoAction;

    private SelectBankCardDialog mDialog;
    private QHHCApplication qhcApplication;

    /**
     * COMMON and SPECIAL are the values passed as "type" in the bank list request. FRIST_PAGE is
     * page 1 of that list.
     */
    public static final int COMMON = -1;
    public static final int SPECIAL = 1;
    public static final int FRIST_PAGE = 1;

    private SwipeRefreshBothPull swiperefreshlayout_dialog;
    /**
     * Page of the bank list dialog that was last requested. It is shared by the pull listeners,
     * which change it, and by the response handler and adapter, which read it to decide between
     * replacing and appending.
     */
    private int pageNumber = 1;
    private ToastUtil toastUtil;
    private String defaultBank;
    /**
     * Each handle keeps at most one request of its kind in flight, because callers start a new
     * request only when the handle is null or finished. onDestroy cancels all six.
     */
    private RequestHandle mQueryBankRequestHandler;
    private RequestHandle mQueryFeeRequestHandler;
    private RequestHandle mWithdrawRequestHandler;
    private RequestHandle mRequestHandler_withdraw;

    private RequestHandle mRequestSendSMSCode;
    private TextView tvWithdrawFee;

    /**
     * Set once a first-page list response parses. Until then, pull-up reloads page 1 instead of
     * moving to the next page.
     */
    private boolean hasFirstRequestSuccess;
    private PopupWindow popTips;
    private HeaderViewListAdapter headerAdapter;
    private View view_pop;
    private BankCardAdapter mAdapter;
    /**
     * moneyAfterGetWithdrawFee receives the amount echoed by the fee query. Both fields are
     * cleared when the card dialog is closed.
     */
    private String moneyBeforeGetWithdrawFee;
    private String moneyAfterGetWithdrawFee;

    private TextView tv_bao_withdraw_fee;

    private RequestHandle mQueryBankCardRequestHandler;
    public static final int ADD_BANK_CARD_REQUEST_CODE = 136;
    private ListView mListView;
    private CheckBox cb_withdrawals;
    private WithdrawCardItem withdrawCardItem;

    private TextView tv_use_withdrawals;

    /**
     * Message codes handled by mHandler_refresh. The first four stop the spinners, and codes 1, 2
     * and 4 also show a toast.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;

    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;

    private final int MESSAGE_DISMISS_REFRESH_Close = 3;

    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

    private final int MESSAGE_DISMISS_REFRESH_baofoo = 5;
    /**
     * Pattern "#,##0.00" groups thousands and keeps two decimals, so 12345.6 shows as "12,345.60".
     */
    private DecimalFormat decimalFormat;
    /**
     * Withdrawable amount from the latest card query. The withdraw button refuses any amount above
     * it and refuses every amount while it is 0.00.
     */
    private double can_money = 0.00;

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there. Network callbacks therefore reach the UI by sending message codes
     * to it.
     */
    private Handler mHandler_refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    // close_RefreshLayout waits a further second before hiding the spinner, so the
                    // toast appears first.
                    close_RefreshLayout();
                    toastUtil.showShortToast(WithdrawActivity.this, "连接服务器超时，请重试!");
                    //关闭对话框的刷新头
                    if (swiperefreshlayout_dialog != null) {
                        // The dialog's pull layout exists only after the card dialog views have
                        // been looked up, so it is reset only when it is non-null.
                        swiperefreshlayout_dialog.refreshReset();
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    close_RefreshLayout();
                    toastUtil.showShortToast(WithdrawActivity.this, "当前网络不可用，请检查您的网络设置");
                    //关闭对话框的刷新头
                    if (swiperefreshlayout_dialog != null) {
                        swiperefreshlayout_dialog.refreshReset();
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    close_RefreshLayout();
                    //关闭对话框的刷新头
                    if (swiperefreshlayout_dialog != null) {
                        swiperefreshlayout_dialog.refreshReset();
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    // For this code, msg.obj carries the server's error text, put there by the
                    // parseResponse methods.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(WithdrawActivity.this, messge);
                    close_RefreshLayout();
                    //关闭对话框的刷新头
                    if (swiperefreshlayout_dialog != null) {
                        swiperefreshlayout_dialog.refreshReset();
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_baofoo:
                    // This code only shows the toast and leaves both spinners as they are.
                    toastUtil.showShortToast(WithdrawActivity.this, "宝付未授权，请到PC端完成授权！");
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be found in initView before initListener attaches listeners,
        // and initData must set the cookie store before any request is posted.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraw);
        // Registers this screen in the application's activity list, whose use lies in
        // QHHCApplication.
        QHHCApplication.addActivity(this);
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(this);
        decimalFormat = new DecimalFormat("#,##0.00");//购买金额格式化
        initView();
        initData();
        initListener();
    }

    /**
     * Looks up the action bar and main views and inflates the logo, the title and an extra "温馨提示"
     * text, which opens the tips popup. The coupon checkbox starts disabled until a coupon arrives
     * from the server.
     */
    private void initView() {
        cb_withdrawals = (CheckBox) findViewById(R.id.cb_withdrawals);
        cb_withdrawals.setEnabled(false);//默认不可操作
        tv_use_withdrawals = (TextView) findViewById(R.id.tv_use_withdrawals);

        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);

        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar,
                mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar,
                mActionBarTitle, false);

        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(R.string.withdraw);

        // initFindView must run here, before listeners are attached, because initListener uses the
        // views it finds.
        initFindView();
        TextView mExtra = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar,
                mActionBarExtra, false);
        mExtra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//设置字体大小
        // Converts 8 dp to pixels for the current screen density. On a density of 2.0 this gives
        // 16 px of left and right padding.
        mExtra.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0);

        mActionBarExtra.addView(mExtra);
        mExtra.setText("温馨提示");
        mRadioGroup_filter = (RadioGroup) findViewById(R.id.mRadioGroup_filter);
        rbtn_filter_big = (RadioButton) findViewById(R.id.rbtn_filter_big);
        rbtn_filter_middle = (RadioButton) findViewById(R.id.rbtn_filter_middle);
        rbtn_filter_smale = (RadioButton) findViewById(R.id.rbtn_filter_smale);
        tv_clearing_times = (TextView) findViewById(R.id.tv_clearing_times);

        linearlayout_add_huifu_bankcard = (LinearLayout) findViewById(R.id.linearlayout_add_huifu_bankcard);
    }

    /**
     * Finds the swipe layout, the bank card row, the amount field, the withdraw button and the two
     * balance labels.
     */
    private void initFindView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_withdrawActivity);

        rlSelectBankCard = (LinearLayout) findViewById(R.id.rl_change_bank_card);
        ivBankIcon = (ImageView) findViewById(R.id.iv_withdraw_bank_icon);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        tvBankType = (TextView) findViewById(R.id.tv_bank_type);
        tvTailNumber = (TextView) findViewById(R.id.tv_tail_number);
        etRechargeMoney = (EditText) findViewById(R.id.et_withdraw_money);//输入的提现金额
        btnRecharge = (Button) findViewById(R.id.btn_withdraw_now);//立刻提现按钮
        tvBalance = (TextView) findViewById(R.id.tv_account_balance);
        tv_can_money = (TextView) findViewById(R.id.tv_can_money);
        linearlayout_input_withdraw = (LinearLayout) findViewById(R.id.linearlayout_input_withdraw);

    }

    /**
     * Shares the application-wide cookie store with this screen's HTTP client, so requests carry
     * the same session cookies as the rest of the app.
     */
    private void initData() {
        getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication) getApplicationContext()));
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
        rlSelectBankCard.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        mActionBarExtra.setOnClickListener(this);
        linearlayout_add_huifu_bankcard.setOnClickListener(this);
        // Tapping the input area closes the soft keyboard. A failure while doing so is only
        // printed.
        linearlayout_input_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The same colour is passed four times, so the spinner shows a single colour.
        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A swipe-down reloads the card information. Posting the call lets the refresh
                // callback return first.
                mHandler_refresh.post(new Runnable() {//添加到消息队列，有延迟但不是阻塞
                    public void run() {
                        query_bank_card();
                    }
                });

            }
        });

        etRechargeMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Switching channel changes the clearing-time text and the coupon checkbox. FAST and
        // IMMEDIATE disable and uncheck the box. GENERAL enables and checks it only while
        // freeMoney is above zero; otherwise the box keeps its current state.
        mRadioGroup_filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_filter_smale:
                        withdraw_type = "GENERAL";
                        tv_clearing_times.setText("T+1 工作日");

                        if (freeMoney > 0.00) {
                            cb_withdrawals.setEnabled(true);
                            cb_withdrawals.setChecked(true);
                        }
                        break;
                    case R.id.rbtn_filter_middle:
                        withdraw_type = "FAST";
                        tv_clearing_times.setText("14：30前--当日到帐\n14：30后--T+1工作日");
                        cb_withdrawals.setEnabled(false);
                        cb_withdrawals.setChecked(false);
                        break;
                    case R.id.rbtn_filter_big:
                        withdraw_type = "IMMEDIATE";
                        tv_clearing_times.setText("2小时内到帐");
                        cb_withdrawals.setEnabled(false);
                        cb_withdrawals.setChecked(false);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 请求银行卡列表数据时所传入的参数
     */
    private RequestParams getRequestParams(int type, int pageNum) {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());//用户id
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("pageNum", pageNum);//显示第几页
        params.put("numPerPage", 10); //每页显示的数量
        params.put("type", type);
        return params;
    }

    /**
     * Builds user id, token and type 1, without paging fields.
     */
    private RequestParams getQueryBalanceRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        return params;
    }

    /**
     * Without a network, the no-network toast is shown after 1 second and the spinners stop. With
     * a network but no login, nothing is sent.
     */
    private void execute(int type, int pageNum) {
        if (NetWorkUtils.isNetWorkConnect(this)) {
            if (qhcApplication.isLogin()) {
                internalExecute(type, pageNum);
            }
        } else {
            mHandler_refresh.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 1000/*1秒*/);//没有网络
        }
    }

    /**
     * A call made while a list request is still running is dropped rather than queued.
     */
    private void internalExecute(int type, int pageNum) {
        if (mQueryBankRequestHandler == null || mQueryBankRequestHandler.isFinished()) {
            mQueryBankRequestHandler = getAsyncHttpClient().post(URL.getBankListURL(),
                    getRequestParams(type, pageNum), getResponseHandler(type, pageNum));
        }
    }

    /**
     * parseResponse turns every error case into null after arranging its own toast. onSuccess
     * therefore only checks for null, and onFailure covers transport errors.
     */
    private ResponseHandlerInterface getResponseHandler(final int type, int pageNum) {
        return new BaseJsonHttpResponseHandler<RechargeData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RechargeData response) {

                // A parsed response only records that the first page loaded. The null case goes to
                // updateBankListData, which then just stops the spinners.
                if (response != null) {
                    if (pageNumber == FRIST_PAGE) {
                        hasFirstRequestSuccess = true;
                    }
                } else {
                    updateBankListData(type, null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RechargeData errorResponse) {
                // Timeouts and refused host connections both show the timeout toast. Any other
                // failure shows the no-network toast.
                if (throwable instanceof InterruptedIOException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    //当前网络不可用，请检查您的网络设置
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
                updateBankListData(type, null, false);
            }

            @Override
            protected RechargeData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                RechargeData data = null;
                if (!isFailure) {

                    Gson gson = new Gson();
                    LogUtils.log("提现界面查询银行卡信息==" + rawJsonData);
                    data = gson.fromJson(rawJsonData, RechargeData.class);
                    if (data != null) {

                        // A reply counts as an error when it reports failure or carries no data.
                        // An expired login is dropped without a message, while any other error
                        // shows the server text if it is non-empty.
                        if (!data.isReturnSuccess() || !data.hasData()) {
                            if (data.isLoginExpired()) {
                                LogUtils.log("提现界面查询银行卡信息登录失败======" + rawJsonData);
                                data = null;
                            } else {//请求服务端明确返回错误提示
                                // 服务器错误
                                final RechargeData bankListData = data;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if ((bankListData.getMsg() != null) && (bankListData.getMsg().length() > 0)) {
                                            Message message = mHandler_refresh.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = bankListData.getMsg();
                                            mHandler_refresh.sendMessage(message);
                                        }
                                    }
                                });//让数据加载错误的toast在主线程中执行
                                data = null;
                            }

                        }
                    } else {//解析数据出错
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(WithdrawActivity.this, "数据加载出错,请重试");
                            }
                        });//让数据加载错误的toast在主线程中执行
                        data = null;
                    }
                } else {

                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(WithdrawActivity.this, "服务器出错,请重试");
                        }
                    });//让数据加载错误的toast在主线程中执行
                    data = null;
                }
                return data;
            }
        };
    }

    /**
     * Called with the card returned from the add-card screen. It updates the card row, then closes
     * the dialog and stops any SMS countdown.
     */
    public void updateTitleBankCardWithDismiss(BankItem item) {
        updateTitleBankCard(item);
        dismissDialog();
    }

    /**
     * Shows the card's icon, name, type and last four digits; a number ending in 5678 shows as
     * "尾号(5678)". It also stores the number in defaultBank, which the withdrawal post sends as
     * bankCardNo and the adapter uses to mark the selected row.
     */
    private void updateTitleBankCard(BankItem item) {
        if (item != null) {
            if (item.getBankTypeUrl() != null) {
                Glide.with(this).load(item.getBankTypeUrl()).dontAnimate().placeholder(R.drawable.bg_pic_show).into(ivBankIcon);
            }

            tvBankName.setText(item.getBankName());
            tvBankType.setText(item.getBankCardType());

            if (item.getBankCardNo() != null && item.getBankCardNo().length() > 0) {

                String no = item.getBankCardNo();
                int numberSize = 0;

                numberSize = no.length();
                tvTailNumber.setText("尾号(" + no.substring(numberSize - 4) + ")");

                defaultBank = item.getBankCardNo();
            }
        }
    }

    /**
     * Stops the spinners first, then, on success, hands the page to the adapter and copies the
     * first card of the page into the card row, replacing the row's previous card.
     */
    public void updateBankListData(int type, List<BankItem> mData, boolean isSuccess) {
        mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        if (mData != null && isSuccess) {
            if (mAdapter != null) {
                mAdapter.updateData(pageNumber, mData);
                Log.i("TAGG", "更新银行卡列表");
            }
            BankItem item = mData.get(0);
            if (item.getBankTypeUrl() != null) {
                // The icon is cached on disk but kept out of the memory cache. The default bank
                // icon is shown both while loading and on error.
                Glide.with(this).load(item.getBankTypeUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).dontAnimate().placeholder(R.drawable.default_bank_icon).error(R.drawable.default_bank_icon).into(ivBankIcon);
            }
            if (item.getBankName() != null)
                tvBankName.setText(item.getBankName());
            tvBankType.setText(item.getBankCardType());
            if (item.getBankCardNo() != null && item.getBankCardNo().length() > 0) {

                String no = item.getBankCardNo();
                int numberSize = 0;

                numberSize = no.length();
                tvTailNumber.setText("尾号(" + no.substring(numberSize - 4) + ")");

                defaultBank = item.getBankCardNo();
            }

        }
    }

    /**
     * Shows the service fee and keeps the server's amount. With the coupon checked and a coupon
     * loaded, the second fee is shown after subtracting the coupon truncated to whole units: fee
     * "5" with a 2.5 coupon shows 3. getBaoFuFee must hold an integer string for parseInt.
     */
    private void updateWithdrawFee(WithdrawFeeData data) {
        if (data != null) {
            moneyAfterGetWithdrawFee = data.getMoney();
            tvWithdrawFee.setText(data.getFee() + "");

            if (cb_withdrawals.isChecked()) {   //如果使用,计算宝付扣除手续费后的最低提现金额
                if (this.withdrawCardItem != null) {
                    float redmoney = withdrawCardItem.getFreeMoney();
                    int money = Integer.parseInt(data.getBaoFuFee());
                    tv_bao_withdraw_fee.setText(money - (int) redmoney + "");
                } else {
                    tv_bao_withdraw_fee.setText(data.getBaoFuFee() + "");
                }

            } else {
                //把宝付的提现手续费显示出来
                tv_bao_withdraw_fee.setText(data.getBaoFuFee() + "");
            }

        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                finish();
                break;
            case R.id.fl_action_bar_extra_info:
                // A second tap while the tips popup is showing does nothing, so popups do not
                // stack.
                if (popTips != null && popTips.isShowing()) {
                    break;
                } else {
                    //获取自定义布局文件的视图
                    view_pop = LayoutInflater.from(WithdrawActivity.this).inflate(R.layout.coupons_use_tips, null);
                    //构造弹出窗口
                    popTips = new PopupWindow(view_pop, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    //获取窗口属性值
                    WindowManager.LayoutParams lp = WithdrawActivity.this.getWindow().getAttributes();
                    // Dims the whole window to 60% opacity while the popup shows. The dismiss
                    // listener below restores it to full opacity.
                    lp.alpha = 0.6f;
                    WithdrawActivity.this.getWindow().setAttributes(lp);
                    //设置popupwindow的属性
                    popTips.setFocusable(true);
                    popTips.setOutsideTouchable(true);//点击窗口其他地方，窗口消失
                    // A background drawable is set so that outside touches can dismiss the popup
                    // on older Android versions.
                    popTips.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
                    popTips.showAsDropDown(mActionBarExtra);
                    //进行更新
                    popTips.update();
                    // popwindow消失事件
                    popTips.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //取消 PopupWindow 弹出时 使背景变暗
                            WindowManager.LayoutParams lp = WithdrawActivity.this.getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            WithdrawActivity.this.getWindow().setAttributes(lp);
                        }
                    });


                }

                break;
            case R.id.btn_action:
                if (moneyBeforeGetWithdrawFee != null && moneyAfterGetWithdrawFee != null &&
                        (moneyBeforeGetWithdrawFee != null && moneyAfterGetWithdrawFee != null) &&
                        !moneyBeforeGetWithdrawFee.equals(moneyAfterGetWithdrawFee)) {
                }
                // The confirm button requires both the SMS code and the trade password to be
                // non-blank before withdraw() posts the request.
                if (TextUtils.isEmpty(etPopCfmCodeInput.getText().toString().trim())) {
                    toastUtil.showShortToast(this, "验证码不能为空");
                    break;
                }
                if (TextUtils.isEmpty(et_pop_money_translation.getText().toString().trim())) {
                    toastUtil.showShortToast(this, "交易密码不能不能为空");
                    break;
                }

                withdraw();
                break;
            case R.id.linearlayout_add_huifu_bankcard://点击汇付银行卡界面的添加银行卡按钮
                Intent intenthuifu = new Intent(WithdrawActivity.this, GeneralWebViewActicity.class);
                // Opens the add-card web page, with type=1, the user id and the token appended to
                // the base URL provided by the application.
                intenthuifu.putExtra("com.hc9.qhhc.WEB_URL", qhcApplication.getHuiFuBankCardUrl() + "?type=1&userId=" + qhcApplication.getUserid() + "&tokenId=" + qhcApplication.getTokenid());
                startActivity(intenthuifu);
                break;


            // Checks run in order and the first failing rule sets the message. For example,
            // "1.234" has scale 3 and is rejected for having more than two decimals. "2" is
            // rejected as not above 2 yuan. "2.01" passes when can_money is at least 2.01.
            case R.id.btn_withdraw_now://点击提现按钮

                int length1 = 0;
                String withdrawInfo = null;
                try {

                    // BigDecimal.scale() gives the number of decimal places, for example 2 for
                    // "3.50". The empty and lone "." inputs are skipped because BigDecimal cannot
                    // parse them.
                    if (!TextUtils.isEmpty(etRechargeMoney.getText().toString().trim()) && !etRechargeMoney.getText().toString().equals(".")) {
                        BigDecimal bd = new BigDecimal(String.valueOf(etRechargeMoney.getText()));
                        length1 = bd.scale();
                    }

                    if (TextUtils.isEmpty(etRechargeMoney.getText())) {
                        withdrawInfo = "提现金额不能为空！";
                    } else if (length1 > 2) {
                        withdrawInfo = "金额最多两位小数！";
                    } else if (etRechargeMoney.getText().toString().equals("0") || etRechargeMoney.getText().toString().equals("0.0") || etRechargeMoney.getText().toString().equals("0.00")) {
                        withdrawInfo = "提现金额不能为0！";
                    } else if (!TextUtils.isEmpty(etRechargeMoney.getText()) && etRechargeMoney.getText().toString().equals(".")) {
                        withdrawInfo = "提现金额不合法！";
                    } else if (!Pattern.matches("(^[0-9]+(.{1}[0-9]+)|([0-9]{0,})$)", etRechargeMoney.getText())) {
                        withdrawInfo = "提现金额不合法！";
                    } else if (can_money == 0.00) {//账户可提现金额为0
                        withdrawInfo = "账户余额不足！";
                    } else if (!TextUtils.isEmpty(etRechargeMoney.getText().toString().trim()) && (Double.parseDouble(etRechargeMoney.getText().toString().trim())) <= 2.00) {
                        withdrawInfo = "提现金额必须大于2元！";
                    } else if (!TextUtils.isEmpty(etRechargeMoney.getText().toString().trim()) && (Double.parseDouble(etRechargeMoney.getText().toString().trim()) > can_money)) {
                        withdrawInfo = "可提现金额不足！";
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }
                if (withdrawInfo == null) {

                    String freeId = "";
                    // The coupon id is sent only for the GENERAL channel, with the box checked and
                    // both the id and the amount positive. Otherwise withdrawCardId is sent empty.
                    if (withdraw_type.equals("GENERAL") && cb_withdrawals.isChecked() && freeMoneyId > 0 && freeMoney > 0.00) {
                        freeId = String.valueOf(freeMoneyId);
                    }
                    String money = etRechargeMoney.getText().toString().trim();
                    Intent intentaa = new Intent(WithdrawActivity.this, BaofooWebViewActicity.class);
                    // The URL carries type=1, user id, token, the trimmed amount as typed, the
                    // coupon id (possibly empty) and the channel as cashChl.
                    intentaa.putExtra("com.hc9.qhhc.WEB_URL", huifuwithdraw + "?type=1&userId=" + qhcApplication.getUserid() + "&tokenId=" + qhcApplication.getTokenid() + "&money=" + money + "&withdrawCardId=" + freeId + "&cashChl=" + withdraw_type);
                    startActivity(intentaa);
                } else {
                    toastUtil.showShortToast(this, withdrawInfo);
                }

                break;

            // Clearing the dialog view fields makes the next dialog look its views up again. The
            // fee amounts are cleared so a stale fee is not compared later.
            case R.id.iv_close_pop_bank_card://关闭银行列表弹窗按钮
                ivCloseBankCard = null;
                llAddNewBankCard = null;
                mListView = null;
                moneyBeforeGetWithdrawFee = null;
                moneyAfterGetWithdrawFee = null;
                dismissDialog();
                break;
            case R.id.tv_pop_get_cfm_code://获取验证码

                // Requests a withdrawal SMS code. A successful reply starts the 90-second
                // countdown on the button.
                sendSMScode();
                break;
            case R.id.ll_add_new_bank_card: //弹窗中的添加其他银行卡按钮
                // Opens the add-card screen with action type 2 and the dialog's title and button
                // labels. Its result comes back in onActivityResult under request code 136.
                Intent i = new Intent(this, AddBankCardActivity.class);
                i.putExtra("AddBankCardActivity.action.type", 2);
                i.putExtra("AddBankCardActivity.title.name", getString(R.string.pop_add_bank_card_title));
                i.putExtra("AddBankCardActivity.action.name", getString(R.string.pop_add_bank_card_button));
                startActivityForResult(i, ADD_BANK_CARD_REQUEST_CODE);
                break;
        }
    }

    /**
     * The phone number is added only when the stored user info decrypts successfully. Otherwise
     * the request goes out with just the user id and token.
     */
    private RequestParams getSendSMSRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        Configuration.UserInfo info = new Configuration.UserInfo();
        if (Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK) {
            params.put("phone", info.userInfo.getPhone());//手机号
        }
        return params;
    }

    /**
     * The progress dialog shown here is dismissed in both onSuccess and onFailure. While a send is
     * in flight, further taps are ignored.
     */
    private void sendSMScode() {
        if (mRequestSendSMSCode == null || mRequestSendSMSCode.isFinished()) {
            ProgressDialog.showDialog(this, "发送验证码...");
            mRequestSendSMSCode = getAsyncHttpClient().post("https://app.example/sdksmsemail/sendWithdrawSmsCode",
                    getSendSMSRequestParams(), getSendSMSResponseHandler());
        }
    }

    private ResponseHandlerInterface getSendSMSResponseHandler() {
        return new BaseJsonHttpResponseHandler<SMScodeSession>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SMScodeSession response) {
                if (response != null) {
                    toastUtil.showShortToast(WithdrawActivity.this, "验证码已发送成功,请注意查收");
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SMScodeSession errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    //当前网络不可用，请检查您的网络设置
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            protected SMScodeSession parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                SMScodeSession data = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, SMScodeSession.class);
                    if (data != null) {
                        if (data.isReturnSuccess()) {
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // The countdown starts only when none is running, so a second
                                    // success does not start a second chain of ticks. The button
                                    // stays disabled until the chain ends.
                                    if (timer <= 0) {
                                        tvPopActionGetCfmCode.setEnabled(false);
                                        timer = 90;
                                        mHandler.post(runnable);
                                    }
                                }
                            });//在主线程中开始倒计时
                        } else {
                            final SMScodeSession sendSMScodeData = data;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (sendSMScodeData.getMsg() != null) {
                                        Message message = mHandler_refresh.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = sendSMScodeData.getMsg();
                                        mHandler_refresh.sendMessage(message);
                                    }
                                }
                            });//让数据加载错误的toast在主线程中执行
                            data = null;
                        }
                    } else {//解析数据出错
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(WithdrawActivity.this, "验证码获取出错,请重试");
                            }
                        });//让数据加载错误的toast在主线程中执行
                        data = null;
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(WithdrawActivity.this, "服务器出错,请重试");
                        }
                    });//让数据加载错误的toast在主线程中执行
                    data = null;
                }
                return data;
            }
        };
    }

    /**
     * Seconds left on the SMS-code countdown; 0 means no countdown is running. It is shared by the
     * success handler, which sets it to 90, the tick runnable, and dismissDialog, which resets it.
     */
    private int timer = 0;
    private Handler mHandler = new Handler();

    /**
     * Each tick lowers timer by one and shows it, then schedules itself one second later. Starting
     * from 90, the first tick shows 89. The run that finds 0 restores the label and enables the
     * button, about 90 seconds after the start.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (timer > 0) {
                timer--;
                tvPopActionGetCfmCode.setText(String.format(getString(R.string.get_cfm_code_disabled), timer));
                mHandler.postDelayed(this, 1000);
            } else {
                tvPopActionGetCfmCode.setText(getString(R.string.get_cfm_code));
                tvPopActionGetCfmCode.setEnabled(true);
            }
        }
    };

    /**
     * Besides closing the dialog, this stops the countdown so its runnable does not keep updating
     * the closed dialog's button.
     */
    private void dismissDialog() {
        mDialog.dismiss();
        timer = 0;
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Looks up the confirmation dialog's views from the given dialog. It must run before
     * initFinalDialogData and initFinalDialogListener, which use these fields.
     */
    private void initFinalDialogView(Dialog mDialog) {
        ivCloseBankCard = (ImageView) mDialog.findViewById(R.id.iv_close_pop_bank_card);
        tvPopActionTitle = (TextView) mDialog.findViewById(R.id.tv_pop_title);
        tvPopPhone = (TextView) mDialog.findViewById(R.id.tv_pop_phone);
        tvPopActionType = (TextView) mDialog.findViewById(R.id.tv_pop_action_type);
        tvPopActionMoney = (TextView) mDialog.findViewById(R.id.tv_pop_action_money);
        tvPopActionGetCfmCode = (TextView) mDialog.findViewById(R.id.tv_pop_get_cfm_code);
        etPopCfmCodeInput = (EditText) mDialog.findViewById(R.id.et_pop_code_input);
        et_pop_money_translation = (EditText) mDialog.findViewById(R.id.et_pop_money_translation);
        btnDoAction = (Button) mDialog.findViewById(R.id.btn_action);
        tv_bao_withdraw_fee = (TextView) mDialog.findViewById(R.id.tv_bao_withdraw_fee);
        tvWithdrawFee = (TextView) mDialog.findViewById(R.id.tv_withdraw_fee);
    }

    private void initFinalDialogData() {
        Configuration.UserInfo info = new Configuration.UserInfo();
        if (Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK && info != null) {
            String phone = info.userInfo.getPhone();
            if (phone != null) {
                // Only an 11-digit phone is masked, keeping the first three and last four digits:
                // "13812345678" shows as "138****5678". Other lengths leave the label unchanged.
                if (phone.length() > 0 && phone.length() == 11) {
                    String phonenumberstart = phone.substring(0, 3);
                    String phonenumberend = phone.substring(phone.length() - 4, phone.length());
                    String phone_tv = phonenumberstart + "****" + phonenumberend;
                    tvPopPhone.setText(phone_tv);
                }
            }
        }

        // The shown total is the typed amount plus the fee label, so 100 plus a fee of 2 gives
        // 102, passed to Configuration.formatDouble with 2. Both texts must parse as numbers,
        // otherwise parseDouble throws.
        tvPopActionMoney.setText(Configuration.formatDouble(2, Double.parseDouble(etRechargeMoney.getText().toString()) + Double.parseDouble(tvWithdrawFee.getText().toString())));
        tvPopActionTitle.setText("提现");
        tvPopActionType.setText("提现金额:");
        btnDoAction.setText("立即提现");

    }

    private void initFinalDialogListener() {
        ivCloseBankCard.setOnClickListener(this);
        tvPopActionGetCfmCode.setOnClickListener(this);
        btnDoAction.setOnClickListener(this);
    }

    //提现接口请求参数,交易密码加密后传输
    private RequestParams getRechargeRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        try {
            params.put("userId", qhcApplication.getUserid());
            params.put("tokenId", qhcApplication.getTokenid());
            params.put("type", 1);
            params.put("bankCardNo", defaultBank);
            params.put("withdrawMoney", etRechargeMoney.getText().toString().trim());
            params.put("smsCode", etPopCfmCodeInput.getText().toString().trim());
            // The coupon is attached only when the box is checked and a coupon has been loaded by
            // updateData_withdraw.
            if (cb_withdrawals.isChecked() && this.withdrawCardItem != null) {//如果选择了提现券
                params.put("withdrawCardId", withdrawCardItem.getId());
            }

            String userpwd = et_pop_money_translation.getText().toString().trim();
            String keyuserpwd = ClientEncryptor.encryptClientStr(userpwd);
            params.put("tranPwd", keyuserpwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * When the user is not logged in, nothing is posted and no message is shown.
     */
    private void withdraw() {
        if (((QHHCApplication) getApplication()).isLogin()) {
            internalWithdraw();
        }

    }

    private void internalWithdraw() {
        // This handle is also used by the fee query. While either request is in flight, the other
        // cannot start.
        if (mWithdrawRequestHandler == null || mWithdrawRequestHandler.isFinished()) {
            ProgressDialog.showDialog(this, "提现中...");
            mWithdrawRequestHandler = getAsyncHttpClient().post(URL.getWithdrawURL(),
                    getRechargeRequestParams(), getRechargeResponseHandler());
        }
    }

    /**
     * 提现接口回调函数
     */
    private ResponseHandlerInterface getRechargeResponseHandler() {
        // On a parsed success it shows a toast, broadcasts login-authentication status 1, and
        // closes the screen. Failures show toasts through parseResponse or mHandler_refresh.
        return new BaseJsonHttpResponseHandler<BaseData<?>>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
                if (response != null) {

                    toastUtil.showShortToast(WithdrawActivity.this, "提现成功");

                    Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                    i.putExtra("login_authentication_status", 1);
                    sendBroadcast(i);

                    WithdrawActivity.this.finish();
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {

                if (throwable instanceof InterruptedIOException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    //当前网络不可用，请检查您的网络设置
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseData<?> data = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, BaseData.class);
                    if (data != null) {
                        if (!data.isReturnSuccess()) {
                            final BaseData<?> mData = data;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (mData.getMsg() != null) {
                                        Message message = mHandler_refresh.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = mData.getMsg();
                                        mHandler_refresh.sendMessage(message);
                                    }
                                }
                            });//让数据加载错误的toast在主线程中执行
                            data = null;
                        }
                    } else {//解析数据出错
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(WithdrawActivity.this, "提现出错,请重试");
                            }
                        });//让数据加载错误的toast在主线程中执行
                        data = null;
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(WithdrawActivity.this, "服务器出错,请重试");
                        }
                    });//让数据加载错误的toast在主线程中执行
                    data = null;
                }
                return data;
            }
        };
    }

    /**
     * User id and token come from the decrypted stored user info rather than the application
     * object, and are left out if decryption fails. The amount is the field's current text.
     */
    private RequestParams getWithdrawFeeRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        Configuration.UserInfo info = new Configuration.UserInfo();
        if (Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK) {
            params.put("userId", info.userInfo.getUserId());
            params.put("tokenId", info.userInfo.getTokenId());
        }
        params.put("money", etRechargeMoney.getText());
        return params;
    }

    private void getWithdrawFee() {
        internalGetWithdrawFee();
    }

    /**
     * Shares mWithdrawRequestHandler with the withdrawal post, so a pending withdrawal blocks the
     * fee query and the reverse.
     */
    private void internalGetWithdrawFee() {
        if (mWithdrawRequestHandler == null || mWithdrawRequestHandler.isFinished()) {
            ProgressDialog.showDialog(this, "获取手续费...");
            mWithdrawRequestHandler = getAsyncHttpClient().post(URL.getQueryFeeURL(),
                    getWithdrawFeeRequestParams(), getWithdrawFeeResponseHandler());
        }
    }

    private ResponseHandlerInterface getWithdrawFeeResponseHandler() {
        return new BaseJsonHttpResponseHandler<WithdrawFeeData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, WithdrawFeeData response) {
                if (response != null) {
                    toastUtil.showShortToast(WithdrawActivity.this, "获取手续费成功");
                    // Only a reply that parsed as a success reaches updateWithdrawFee. Error
                    // replies were already turned into null with a toast.
                    updateWithdrawFee(response.getData());
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, WithdrawFeeData errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    //当前网络不可用，请检查您的网络设置
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            protected WithdrawFeeData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                WithdrawFeeData data = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, WithdrawFeeData.class);
                    if (data != null) {
                        if (!data.isReturnSuccess()) {
                            final WithdrawFeeData mData = data;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (mData.getMsg() != null) {
                                        Message message = mHandler_refresh.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = mData.getMsg();
                                        mHandler_refresh.sendMessage(message);
                                    }
                                }
                            });//让数据加载错误的toast在主线程中执行
                            data = null;
                        }
                    } else {//解析数据出错
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(WithdrawActivity.this, "获取手续费出错,请重试");
                            }
                        });//让数据加载错误的toast在主线程中执行
                        data = null;
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(WithdrawActivity.this, "服务器出错,请重试");
                        }
                    });//让数据加载错误的toast在主线程中执行
                    data = null;
                }
                return data;
            }
        };
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.  The <var>resultCode</var> will be
     * {@link #RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     *
     * <p>You will receive this call immediately before onResume() when your
     * activity is re-starting.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 136, the add-card screen, is handled. The new card is
        // read from the "Add_Bank_Card_Key" extra and shown in the card row before the dialog is
        // closed.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 136:
                        updateTitleBankCardWithDismiss((BankItem) data.getSerializableExtra("Add_Bank_Card_Key"));
                        break;

                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the card list dialog's views and starts its spinner. It must run before
     * initDialogData and initDialogListener, which use mListView and the pull layout.
     */
    private void initDialogView(Dialog mDialog) {
        ivCloseBankCard = (ImageView) mDialog.findViewById(R.id.iv_close_pop_bank_card);
        llAddNewBankCard = (LinearLayout) mDialog.findViewById(R.id.ll_add_new_bank_card);
        swiperefreshlayout_dialog = (SwipeRefreshBothPull) mDialog.findViewById(R.id.SwipeRefreshLayout_ptr_bank_cards);
        mListView = (ListView) mDialog.findViewById(R.id.ptr_bank_cards);
        open_dialog_RefreshLayout();
    }

    /**
     * 延迟一秒请求自己服务器的银行卡列表数据
     */
    private void requestAllData() {
        // Waits one second before requesting the current pageNumber, so the pull animation is
        // visible before the list reloads.
        mHandler_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(COMMON, pageNumber);//请求和自己服务器相关的数据
            }
        }, 1000);
    }

    private void initDialogData() {
        // The adapter starts with no cards. The first page is requested on the next message-loop
        // turn, after the list is attached.
        mAdapter = new BankCardAdapter(this, mListView, null);
        mListView.setAdapter(mAdapter);
        mHandler_refresh.post(new Runnable() {//添加到消息队列，有延迟但不是阻塞
            public void run() {
                execute(COMMON, pageNumber);
            }
        });
    }

    private void initDialogListener() {
        ivCloseBankCard.setOnClickListener(this);
        llAddNewBankCard.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through headerAdapter, so the position counts any header rows
                // the list has.
                updateTitleBankCard((BankItem) headerAdapter.getItem(position));
            }
        });
        swiperefreshlayout_dialog.setOnPullRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullUpRefresh() {
                // Scrolls to the last row, then 1.5 s later advances the page, or falls back to
                // page 1 if the first page never loaded, and requests it one more second later.
                // With page 1 loaded, page 2 is asked for about 2.5 s after the pull.
                mListView.setSelection(mListView.getCount() - 1);
                mHandler_refresh.postDelayed(new Runnable() {//添加到消息队列，有延迟但不是阻塞
                    public void run() {

                        if (mQueryBankRequestHandler == null || mQueryBankRequestHandler.isFinished()) {
                            if (!hasFirstRequestSuccess) {//我们的服务器请求失败,重新刷新第一页数据
                                pageNumber = FRIST_PAGE;
                            } else {
                                pageNumber = pageNumber + 1;
                            }
                            requestAllData();
                        }
                    }
                }, 1500);
            }

            @Override
            public void onPullDownRefresh() {
                // Once the user has paged past page 1, a pull-down only stops the spinner after
                // one second. A reload happens only while still on page 1.
                if (pageNumber > FRIST_PAGE) {
                    mHandler_refresh.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_Close, 1000);
                } else {
                    if (mQueryBankRequestHandler == null || mQueryBankRequestHandler.isFinished()) {
                        pageNumber = FRIST_PAGE;
                        requestAllData();
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        open_RefreshLayout();
        freeMoneyId = 0;//如果没有免费提现券，对应的ID不显示
        freeMoney = 0.0;//如果没有免费提现券，对应的钱不显示
        // Clearing the amount means a value typed before leaving is never reused after returning.
        etRechargeMoney.setText("");//每一次走到这里，都把空清掉

        requestData();
    }

    /**
     * 延迟请求提现页面的银行卡信息
     */
    private void requestData() {
        // The card query starts 300 ms after resume, once the spinner posted by open_RefreshLayout
        // has had a chance to appear.
        mHandler_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                query_bank_card();  //获取银行卡信息
            }
        }, 300);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request handle and removes all pending runnables and messages from both
        // handlers, so no delayed callback touches views after the activity is destroyed.
        cancleRequest(mQueryBankRequestHandler, true);
        cancleRequest(mQueryFeeRequestHandler, true);
        cancleRequest(mWithdrawRequestHandler, true);
        cancleRequest(mRequestSendSMSCode, true);
        cancleRequest(mRequestHandler_withdraw, true);
        cancleRequest(mQueryBankCardRequestHandler, true);


        this.withdrawCardItem = null;
        mHandler.removeCallbacks(runnable);
        mHandler_refresh.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    public void close_RefreshLayout() {
        // Hides the spinner one second after the request ends rather than at once.
        mHandler_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    public void open_RefreshLayout() {
        // Posting to the view's queue makes setRefreshing(true) run after the current layout pass
        // instead of directly from onResume.
        mRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    //打开对话框的刷新头
    public void open_dialog_RefreshLayout() {
        swiperefreshlayout_dialog.post(new Runnable() {

            @Override
            public void run() {
                swiperefreshlayout_dialog.setRefreshing(true);
            }
        });
    }

    /**
     * 重写返回键来拦截系统返回键动作
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly and reports the event as not consumed. Other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 查询最新可用的提现券
     */
    private void internalExecute_withdraw(String money) {
        // Asks for the latest coupon usable for the given amount. Without a network the call is
        // skipped silently.
        if (NetWorkUtils.isNetWorkConnect(this)) {
            if (mRequestHandler_withdraw == null || mRequestHandler_withdraw.isFinished()) {
                mRequestHandler_withdraw = getAsyncHttpClient().post("https://app.example/sdkuserinfo/queryLatestWithdrawCard", getRequestParams_withdraw(money), getResponseHandler_withdraw());
            }
        }

    }

    private RequestParams getRequestParams_withdraw(String money) {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        params.put("money", money);

        return params;
    }

    private ResponseHandlerInterface getResponseHandler_withdraw() {
        return new BaseJsonHttpResponseHandler<MyWithdrawCardData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyWithdrawCardData response) {
                if (response != null) {
                    // parseResponse lets through only successful replies that carry data, so
                    // getData() is read here without a null check.
                    updateData_withdrawt(response.getData().getWithdrawCard(), true);
                } else {
                    updateData_withdrawt(null, false);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyWithdrawCardData errorResponse) {
                // Neither failure type shows a message here. Every failure just disables the
                // coupon checkbox through updateData_withdrawt.
                if (throwable instanceof InterruptedIOException) {

                } else if (throwable instanceof HttpHostConnectException) {

                }
                updateData_withdrawt(null, false);
            }

            @Override
            protected MyWithdrawCardData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                MyWithdrawCardData data = null;
                if (!isFailure) {

                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, MyWithdrawCardData.class);
                    if (data != null) {

                        if (data.isReturnSuccess() && data.hasData()) {
                            LogUtils.log("自动获取提现券=============" + rawJsonData);
                        } else {
                            data = null;
                        }
                    } else {//解析数据出错

                        data = null;
                    }
                } else {
                    data = null;
                }
                return data;
            }
        };
    }

    /**
     * Any missing coupon or failed request disables the checkbox, but leaves its checked state and
     * label unchanged.
     */
    public void updateData_withdrawt(WithdrawCardItem mData, boolean isSuccess) {
        if (mData != null && isSuccess) {
            updateData_withdraw(mData);
        } else {

            cb_withdrawals.setEnabled(false);

        }
    }

    /**
     * Stores the coupon for the withdrawal post and fee display, enables the checkbox and labels
     * it. A whole amount drops its decimals: 5.0 gives "5元提现券", while 2.5 stays "2.5元提现券".
     */
    public void updateData_withdraw(WithdrawCardItem mData) {
        //默认加载提现
        if (mData != null) {

            this.withdrawCardItem = mData;
            if (withdrawCardItem != null) {

                cb_withdrawals.setEnabled(true);

                float redmoney = withdrawCardItem.getFreeMoney();

                if (Math.round(redmoney) - redmoney == 0) {
                    cb_withdrawals.setText((int) redmoney + "元提现券");
                } else {
                    cb_withdrawals.setText(redmoney + "元提现券");
                }

            }
        }
    }

    /**
     * Logs in again, then continues by id: 1 fetches a coupon for the typed amount when one is
     * entered, and 2 requests the first page of the list with type SPECIAL. Other ids do nothing
     * after login, and a failed login is only logged.
     */
    private void execute_auto_login(final int id) {

        LoginConfiguration.getInstance(this).loginAuthentication(this, new LoginConfiguration.onLoginListener() {

            @Override
            public void onLoginSuccess() {
                if (id == 1) {

                    String money = etRechargeMoney.getText().toString().trim();
                    if (money != null && money.length() > 0) {
                        internalExecute_withdraw(money);   //显示提现券进行加载
                    }


                } else if (id == 2) {
                    //查询余额
                    execute(SPECIAL, FRIST_PAGE);
                }
            }

            @Override
            public void onLoginFailed() {
                LogUtils.log("SubscriptionActivity execute_auto_login() 失败");
            }

        });
    }

    /**
     * Without a network, the no-network toast is shown at once and the spinners stop. A call made
     * while a query is in flight is dropped.
     */
    private void query_bank_card() {//查询银行卡信息

        if (NetWorkUtils.isNetWorkConnect(this)) {
            if (mQueryBankCardRequestHandler == null || mQueryBankCardRequestHandler.isFinished()) {
                mQueryBankCardRequestHandler = getAsyncHttpClient().post("https://app.example/userFund/openWithdrawCashPage",
                        getbankcardRequestParams(), getBankCardResponseHandler());
            }
        } else {
            //当前网络不可用，请检查您的网络设置
            mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    private RequestParams getbankcardRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());

        return params;
    }

    /**
     * A parsed reply sets the page address, coupon, balances and either the card row or the
     * add-card row. Both success paths and failures end by stopping the spinners.
     */
    private ResponseHandlerInterface getBankCardResponseHandler() {
        return new BaseJsonHttpResponseHandler<HuifuWithdraw_Data>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HuifuWithdraw_Data response) {
                if (response != null) {
                    huifuwithdraw = response.getData().getWithdrawURL();//提现页面地址
                    // Only a positive coupon id or amount is stored; zero or negative values leave
                    // the reset values from onResume in place.
                    if (String.valueOf(response.getData().getFreeMoneyId()) != null && String.valueOf(response.getData().getFreeMoneyId()).length() > 0 && response.getData().getFreeMoneyId() > 0) {
                        freeMoneyId = response.getData().getFreeMoneyId();//如果有免费提现券，对应的ID解析赋值给变量
                    }
                    if (String.valueOf(response.getData().getFreeMoney()) != null && String.valueOf(response.getData().getFreeMoney()).length() > 0 && response.getData().getFreeMoney() > 0) {
                        freeMoney = response.getData().getFreeMoney();//如果有免费提现券，对应的金额解析赋值给变量
                        // The coupon box is enabled and auto-checked only when the current channel
                        // is GENERAL. Other channels keep it disabled and unchecked.
                        if (withdraw_type.equals("GENERAL")) {
                            cb_withdrawals.setEnabled(true);
                            cb_withdrawals.setChecked(true);//每次回到本页面都自动勾选上提现券

                            double redmoney = response.getData().getFreeMoney();

                            if (Math.round(redmoney) - redmoney == 0) {
                                cb_withdrawals.setText((int) redmoney + "元提现券");
                            } else {
                                cb_withdrawals.setText(redmoney + "元提现券");
                            }

                        } else {
                            cb_withdrawals.setEnabled(false);
                            cb_withdrawals.setChecked(false);
                        }
                    }
                    tvBalance.setText("" + decimalFormat.format(response.getData().getUserMoney()));
                    tv_can_money.setText("" + (decimalFormat.format(response.getData().getExtractMoney())));
                    // The raw withdrawable amount is stored unformatted for the comparisons in the
                    // withdraw button check.
                    can_money = response.getData().getExtractMoney();

                    // On return code 0, the card row is shown and filled from getBankData(). Any
                    // other code hides it and shows the add-card row in its place.
                    if (response.getData().getReturnCode() == 0) {
                        rlSelectBankCard.setVisibility(View.VISIBLE);
                        linearlayout_add_huifu_bankcard.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(response.getData().getBankData().getBankImg())) {
                            try {
                                Glide.with(WithdrawActivity.this).load(response.getData().getBankData().getBankImg()).placeholder(R.drawable.default_bank_icon).dontAnimate().into(ivBankIcon);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (response.getData().getBankData().getBankName() != null && response.getData().getBankData().getBankName().length() > 0) {
                            String bankname = response.getData().getBankData().getBankName();
                            // Maps the server's bank code to a display name in the type label. A
                            // code not listed leaves the label's previous text.
                            if (bankname.equals("ICBC")) {
                                tvBankType.setText("工商银行");
                            } else if (bankname.equals("ABC")) {
                                tvBankType.setText("中国农业银行");
                            } else if (bankname.equals("CMB")) {
                                tvBankType.setText("招商银行");
                            } else if (bankname.equals("CCB")) {
                                tvBankType.setText("中国建设银行");
                            } else if (bankname.equals("BCCB")) {
                                tvBankType.setText("北京银行");
                            } else if (bankname.equals("BJRCB")) {
                                tvBankType.setText("北京农村商业银行");
                            } else if (bankname.equals("BOC")) {
                                tvBankType.setText("中国银行");
                            } else if (bankname.equals("BOCOM")) {
                                tvBankType.setText("交通银行");
                            } else if (bankname.equals("CMBC")) {
                                tvBankType.setText("民生银行");
                            } else if (bankname.equals("BOS")) {
                                tvBankType.setText("上海银行");
                            } else if (bankname.equals("CBHB")) {
                                tvBankType.setText("渤海银行");
                            } else if (bankname.equals("CEB")) {
                                tvBankType.setText("光大银行");
                            } else if (bankname.equals("CIB")) {
                                tvBankType.setText("兴业银行");
                            } else if (bankname.equals("CITIC")) {
                                tvBankType.setText("中信银行");
                            } else if (bankname.equals("CZB")) {
                                tvBankType.setText("浙商银行");
                            } else if (bankname.equals("GDB")) {
                                tvBankType.setText("广发银行");
                            } else if (bankname.equals("HKBEA")) {
                                tvBankType.setText("东亚银行");
                            } else if (bankname.equals("HXB")) {
                                tvBankType.setText("华夏银行");
                            } else if (bankname.equals("HZCB")) {
                                tvBankType.setText("杭州银行");
                            } else if (bankname.equals("NJCB")) {
                                tvBankType.setText("南京银行");
                            } else if (bankname.equals("PINGAN")) {
                                tvBankType.setText("平安银行");
                            } else if (bankname.equals("PSBC")) {
                                tvBankType.setText("邮政储蓄银行");
                            } else if (bankname.equals("SDB")) {
                                tvBankType.setText("深发银行");
                            } else if (bankname.equals("SPDB")) {
                                tvBankType.setText("浦发银行");
                            } else if (bankname.equals("SRCB")) {
                                tvBankType.setText("上海农村商业银行");
                            }
                        }
                        huifu_bankid = response.getData().getBankData().getBankName();
                        huifu_banknumber = response.getData().getBankData().getBankNo();
                        String banknumber = response.getData().getBankData().getBankNo();
                        if (banknumber != null) {
                            if (banknumber.length() > 4) {
                                int numberSize = 0;
                                numberSize = response.getData().getBankData().getBankNo().length();
                                // Numbers longer than four characters show as a masked tail: one
                                // ending in 5678 gives "卡号：**** **** **** 5678". Shorter numbers
                                // leave the label unchanged.
                                tvTailNumber.setText("卡号：" + "**** **** **** " + banknumber.substring(numberSize - 4));
                            }
                        }
                    } else {
                        rlSelectBankCard.setVisibility(View.GONE);
                        linearlayout_add_huifu_bankcard.setVisibility(View.VISIBLE);
                    }
                } else {
                    //为空也要取消掉关闭动画
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);     //“正在刷新” 框
                }
                // Sent after every onSuccess, so a null reply sends the close message twice. The
                // second message only resets the already hidden spinner again.
                mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);//“正在刷新” 框
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HuifuWithdraw_Data errorResponse) {
                // Only timeouts and refused connections show a toast here. Every failure then
                // closes the spinners.
                if (throwable instanceof InterruptedIOException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);//“正在刷新” 框
            }

            @Override
            protected HuifuWithdraw_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                HuifuWithdraw_Data data = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    LogUtils.log("提现页面 ===" + rawJsonData);
                    data = gson.fromJson(rawJsonData, HuifuWithdraw_Data.class);
                    if (data != null) {
                        if (!data.isReturnSuccess() || !data.hasData()) {
                            // An expired login clears the login flag, broadcasts authentication
                            // status 2, opens the login screen and finishes this one, all on the
                            // main thread.
                            if (data.isLoginExpired()) {

                                postRunnable(new Runnable() {

                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(WithdrawActivity.this, "请重新登录！");
                                        qhcApplication.setLoginFlag(false);
                                        //设置登录状态
                                        Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        i.putExtra("login_authentication_status", 2);
                                        WithdrawActivity.this.sendBroadcast(i);

                                        Intent intent1 = new Intent(WithdrawActivity.this, LoginActivity.class);
                                        startActivity(intent1);
                                        WithdrawActivity.this.finish();
                                    }
                                });
                                data = null;
                            } else {//请求服务端明确返回错误提示
                                // 服务器错误
                                final HuifuWithdraw_Data huifuWithdraw_Data = data;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (huifuWithdraw_Data.getMsg() != null) {
                                            Message message = mHandler_refresh.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = huifuWithdraw_Data.getMsg();
                                            mHandler_refresh.sendMessage(message);
                                        }
                                    }
                                });//让数据加载错误的toast在主线程中执行
                                data = null;
                            }
                        }
                    } else {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(WithdrawActivity.this, "数据加载出错,请重试");
                            }
                        });//让数据加载错误的toast在主线程中执行
                        data = null;
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(WithdrawActivity.this, "服务器出错,请重试");
                        }
                    });//让数据加载错误的toast在主线程中执行
                    data = null;
                }
                return data;
            }
        };
    }

    /**
     * Holds the card pages shown in the dialog list. With no data yet, getCount returns 0.
     */
    private class BankCardAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        /**
         * ListView 用于回调监听该ListView的各种状态
         */
        private ListView mListView;
        private List<BankItem> mData;
        /**
         * Set when the row matching defaultBank is first checked, and never reset for the
         * adapter's life, so later rows with the same number are not checked.
         */
        private boolean hasFindSelectedItem;


        public BankCardAdapter(Context context, ListView listView, List<BankItem> data) {
            if (context != null) {
                this.mContext = context;
                this.inflater = LayoutInflater.from(context);
            }

            if (listView != null) {
                this.mListView = listView;
            }
            if (data != null) {
                this.mData = data;
            }
        }

        /**
         * Page 1 replaces the whole list, and later pages are appended. With 10 cards on page 1
         * and 3 on page 2, the list holds 13. A null page is ignored.
         */
        public void updateData(int pageNumber, List<BankItem> data) {
            if (data != null) {
                if (this.mData == null) {
                    this.mData = new ArrayList<BankItem>();
                }

                if (pageNumber == FRIST_PAGE) {
                    this.mData = data;
                } else {
                    this.mData.addAll(data);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public BankItem getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the item's hashCode, not from its position.
            return mData.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // ViewHolder is stored in the row's tag for reuse.
            ViewHolder vh = new ViewHolder();
            if (convertView == null) {
                convertView = (View) inflater.inflate(R.layout.bank_card_item, parent, false);
                vh.bankName = (TextView) convertView.findViewById(R.id.tv_bank_type_name);
                vh.bankCardType = (TextView) convertView.findViewById(R.id.tv_bank_card_type);
                vh.tailNumber = (TextView) convertView.findViewById(R.id.tv_bank_tail_number);
                vh.bankLimit = (TextView) convertView.findViewById(R.id.tv_bank_limit);
                vh.ctvIcon = (CheckedTextView) convertView.findViewById(R.id.ctv_check_status);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            BankItem item = getItem(position);
            if (item != null) {
                vh.bankName.setText(item.getBankName());
                vh.bankCardType.setText(item.getBankCardType());

                String no = item.getBankCardNo();
                int numberSize = no.length();
                // Shows the last four characters of the card number, so the number must have at
                // least four.
                vh.tailNumber.setText("尾号(" + no.substring(numberSize - 4) + ")");

                vh.bankLimit.setText(item.getQuota());


                // The card matching defaultBank, compared without regard to case, is checked in
                // the list and its icon activated. Only the first match ever gets this.
                if (defaultBank != null && !hasFindSelectedItem
                        && defaultBank.equalsIgnoreCase(item.getBankCardNo())) {
                    mListView.setItemChecked(position, true);
                    vh.ctvIcon.setActivated(true);
                    hasFindSelectedItem = true;
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the row's text views and check icon so getView avoids repeated findViewById calls on
     * recycled rows.
     */
    public static class ViewHolder {
        public TextView bankName;
        public TextView bankCardType;
        public TextView tailNumber;
        public TextView bankLimit;
        public CheckedTextView ctvIcon;
    }

}
