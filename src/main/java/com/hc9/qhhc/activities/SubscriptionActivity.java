/*
 * Drives the purchase screen for one loan listing. It loads the listing and the user's balance,
 * shows status, progress and remaining amounts, and lets the user put an amount into at most one
 * of three tranches (priority, mezzanine, subordinate) with a live profit estimate. onResume calls
 * requestData, and the response flows through updateBidData into updateCurrentBid and the input
 * lock rules. Typing a priority amount fetches available red packets and raise-interest coupons,
 * whose results set two shared flags that show or hide the coupon row. The buy button runs range,
 * balance, unit, coupon and agreement checks before opening a web view, and the result code that
 * comes back decides whether the form is cleared, verification is refreshed or a chosen coupon is
 * applied.
 */
package com.hc9.qhhc.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.fragments.InvestmentRecord_Two;
import com.hc9.qhhc.activities.fragments.PictruePhotoShow;
import com.hc9.qhhc.activities.subscription.ISlideCallback;
import com.hc9.qhhc.activities.subscription.ProductFragment;
import com.hc9.qhhc.activities.subscription.TabFragment;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.AvailableRaiseInterestData;
import com.hc9.qhhc.entities.BaseCouponsItem;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.entities.Bid;
import com.hc9.qhhc.entities.EnterPurchaseData;
import com.hc9.qhhc.entities.MyAvailableRedPacketData;
import com.hc9.qhhc.entities.MyRedItem;
import com.hc9.qhhc.entities.PersonalData;
import com.hc9.qhhc.entities.RaiseInterestItem;
import com.hc9.qhhc.entities.SMScodeSession;
import com.hc9.qhhc.rsa.ClientEncryptor;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.MySwipeRefreshLayout;
import com.hc9.qhhc.view.ProgressDialog;
import com.hc9.qhhc.view.SelectBankCardDialog;
import com.hc9.qhhc.view.dialog.CustomizeDialog_Recharge_Withdraw;
import com.hc9.qhhc.view.numberseekbar.NumberSeekBar_Two;
import com.hc9.qhhc.view.slidedetails.SlideDetailsLayout;
import com.jaeger.library.StatusBarUtil;
import com.squareup.picasso.Picasso;

import java.io.InterruptedIOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Description：认购界面Activity
 */
public class SubscriptionActivity extends BaseFragmentActivity implements View.OnClickListener,ISlideCallback {

  /**
   * Container that slides between the purchase summary and the tabbed detail pages; the tab
   * listener keeps its page index in step with the ViewPager, and openDetails/closeDetails open
   * and close it.
   */
  private SlideDetailsLayout mSlideDetailsLayout;

  /**
   * Created once in initUtil and reused for every recharge tap; its confirm button opens the
   * account-opening screen with baofoo_code, and both buttons dismiss it.
   */
  private CustomizeDialog_Recharge_Withdraw customizeDialog_Recharge;

  private ImageView ivCloseBankCard;

  /**
   * Views of the purchase confirmation dialog. They are assigned only in initDialogView, so they
   * stay null until that method has run with the dialog.
   */
  private EditText etCodeInput;
  private Button btnPopBuyNow;

  private EditText et_transaction_diaolog;

  private TextView tvBuyBidPhone;
  private TextView tvBuyBidShouldPay;
  private TextView tvGetCfmCode;
  private SelectBankCardDialog mDialog;


  /**
   * Handle of the code request; sendSMScode starts a new one only when this is null or finished,
   * and onDestroy cancels it.
   */
  private RequestHandle mRequestSendSMSCode;


  private TextView tvEarn;
  private TextView tvDeadLine;
  private TextView tv_Time_Type;
  private TextView tv_Loan_term;
  private TextView tvBidSize;
  private TextView tv_sub_amountcanbecast;
  private Button tvRechargeNow;
  private Button tvUseOtherRedPacket;
  private Button tvUseOtherRaiseInterest;
  private TextView tvViewLicenseAgreement;
  private TextView btnBuyNow;
  private ImageView image_excellent;
  private ImageView image_sub_bid_status;
  private ImageView imageview_right;

  private QHHCApplication qhcApplication;
  /**
   * Handle of the listing load; internalExecute and the swipe refresh both skip starting another
   * load while this one is unfinished.
   */
  private RequestHandle mRequestHandler;
  /**
   * Handle of the user-info request that starts after the account-opening flow returns.
   */
  private RequestHandle mRequestHandler_Verified;
  private RequestHandle mRequestHandler_red;           //自动获取红包的接口
  private RequestHandle mRequestHandler_pluscoupons;   //自动获取加息的接口
  private ToastUtil toastUtil;
  private TextView tvBalance;
  private CheckBox cbRedPacketMoney;
  private CheckBox cbRaiseInterestPercent;

  /**
   * Coupon chosen on the selection screen, set in onActivityResult and cleared whenever the
   * priority amount is emptied or the form is reset. At most one of the two boxes is checked at a
   * time, but both items can be non-null; a purchase uses an item only when its box is checked.
   */
  private MyRedItem redPacketItem;
  private RaiseInterestItem raiseInterestItem;
  private List<MyRedItem> mRedPacketData; //自动红包的集合
  private List<RaiseInterestItem> mRaiseInterestData; //自动加息的集合

  private CheckBox cbLicenseJudge;
  private EditText etFirstMoney;
  private EditText etMiddleMoney;
  private EditText etLastMoney;

  private DecimalFormat decimalFormat,decimalFormat_two,decimalFormat_three;

  private LinearLayout ln_first_money_input,ln_middle_money_input;
  private LinearLayout llLastMoneyContainer;
  private LinearLayout linarlayout_bid_balance,linarlayout_bid_status,linarlayout_bid_one,linarlayout_bid_two,linarlayout_bid_finish;
  private LinearLayout linearlayout_dialog,linearlayout_dialog_close;
  private TextView tv_bid_one_title,tv_bid_one_message,tv_bid_two_title,tv_bid_two_message,tv_finish_time;

  private TextView tv_bid_two;
  private ImageView imageview_new;
  private ImageView imageview_prize;

  private LinearLayout llExtraPreferentialContainer;

  private TextView tv_first_rt_money,tv_interlayer_rt_money,tv_after_rt_money;//剩余可投
  private TextView tv_first_profit_money,tv_interlayer_profit_money;//预计收益
  private TextView tv_first_mezzanine_money;//优先剩余可投+夹层剩余可投


  private NumberSeekBar_Two rectProgressView;
  private NumberSeekBar_Two rectProgressView_two;
  private TextView textview_seekbar_number;

  /**
   * Last listing and purchase data from a successful load. Both stay null until then, which is why
   * the click handlers check mData and the text watchers check mCurrentBid before they use them.
   */
  private Bid mCurrentBid;
  private EnterPurchaseData mData;

  /**
   * Listing id from the launching intent, or 0 when the extra is absent; requests use it before
   * mCurrentBid is known.
   */
  private int mCurrentBid_id;

  private MySwipeRefreshLayout mRefreshLayout;
  private ImageView mLogo;
  private TextView mTitle;

  private LinearLayout mActionBar;
  private FrameLayout mActionBarLogo, mActionBarTitle, mActionBarExtra;

  private SubscriptionReceiver receiver;
  private SubscriptionFinishReceiver finishReceiver;
  
  /**
   * Set when a reload broadcast arrives. The reload runs at once only if isResumed is true, which
   * holds between onResume and onPause; otherwise the flag stays set.
   */
  private boolean isPendingAccessPersonalData;
  private boolean isResumed;

  //选择红包和加息券对应
  private TextView textview_select_coupon;
  private LinearLayout linearlayout_select_coupon;
  private TextView textview_select_coupon_choose;

  private String title_name;

  /**
   * Request code for the coupon selection screen, and also the result code that onActivityResult
   * matches to apply the returned coupon.
   */
  public static final int Select_Coupon_CODE = 15;  //选择加息券和红包的标识

  public static final String BID_Title_KEY = "bid_title_name";
  private String bid_interestrate = "";

  /**
   * Runs the code-request countdown on the main thread.
   */
  private Handler mHandler = new Handler();
  /**
   * Seconds left in the countdown. A value above zero means a countdown is running, and the
   * send-code success path will not start a second one.
   */
  private int timer = 0;
  /**
   * Whether the info overlay opened from the title bar is showing; onClick toggles it and the
   * close area resets it.
   */
  private boolean flag = false;

  /**
   * Ticks once per second. While timer is above zero it decrements, shows the seconds left and
   * posts itself again; at zero it restores the label and enables the button. Starting from 90 the
   * label reads 89, 88 ... 0, and the button unlocks on the tick after 0.
   */
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      if (timer > 0) {
        --timer;
        tvGetCfmCode.setText(String.format(getString(R.string.get_cfm_code_disabled), timer));
        mHandler.postDelayed(this, 1000);
      } else { 
        tvGetCfmCode.setText(getString(R.string.get_cfm_code));
        tvGetCfmCode.setEnabled(true);
      }
    }
  };
  /**
   * Message codes for mHandler_refresh; every branch except the progress one stops the refresh
   * spinner.
   */
  private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
  private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
  private final int MESSAGE_DISMISS_REFRESH_Close = 3;
  public static final int RED_PACKET = 0;   //0是红包
  public static final int RAISE_INTEREST = 1; //1是加息券
  public static final int WITHDRAW_TICKET = 2; //2是体验券
  private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
  private final int MESSAGE_Progress_number = 5;
  /**
   * Upper limit for the percentage shown by the progress message; larger values are clamped to it.
   */
  private float progress_data;
  private boolean progressflag = true;
  /**
   * Base address of the purchase web page, kept from the last load that returned a non-empty
   * value; checkDialog appends the order query string to it.
   */
  private String tenderHuiFuUrl = "";
  /**
   * Listing type copied from each loaded Bid in updateCurrentBid and exposed through the public
   * getter and setter.
   */
  public int loansignTypeId = 1;

  /**
   * Passed as an extra to the account-opening screen; onActivityResult treats result code 12, the
   * same value, as the return from that flow.
   */
  private int baofoo_code = 12;

  /**
   * Built without a Looper argument, so it binds to the thread that creates the activity (the main
   * thread) and handleMessage can update views. It also delays requestData's load by 300 ms and
   * runs work after activity results.
   */
  private Handler mHandler_refresh = new Handler() {
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        case MESSAGE_DISMISS_REFRESH_Network_Timeout:
          mRefreshLayout.setRefreshing(false);
          toastUtil.showShortToast(SubscriptionActivity.this, "连接服务器超时，请重试");
          break;
        case MESSAGE_DISMISS_REFRESH_NO_Network:
          mRefreshLayout.setRefreshing(false);
          toastUtil.showShortToast(SubscriptionActivity.this, "当前网络不可用，请检查您的网络设置");
          break;
        case MESSAGE_DISMISS_REFRESH_Close:
          mRefreshLayout.setRefreshing(false);
          break;
        case MESSAGE_DISMISS_REFRESH_Mssage:
          String messge = (String) msg.obj;
          toastUtil.showShortToast(SubscriptionActivity.this, messge);
          mRefreshLayout.setRefreshing(false);
          break;
        // Clamps the shown percentage to progress_data: with progress_data at 60.5, an incoming
        // "72" shows 60.5% and "40" shows 40.0%.
        case MESSAGE_Progress_number:
          String pMoney = msg.obj.toString();
          float nowNumber = Float.parseFloat(pMoney);
          if (nowNumber < progress_data) {
            textview_seekbar_number.setText((nowNumber) + "%");
          } else {
            textview_seekbar_number.setText((progress_data) + "%");
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Whether the last red-packet and raise-interest lookups returned data; update_red_pluscoupons
   * shows the coupon row when either is true. Both are cleared after a purchase result and on
   * destroy.
   */
  private boolean redflag = false;
  private boolean jxqflag = false;

  private LinearLayout linearlayout_input;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Intent extras are read before the init steps because initView uses title_name. initUtil must
    // run before initListener, since it creates the recharge dialog that initListener attaches to.
    // The listing is loaded in onResume, not here.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_subscription_main);
    if (getIntent() != null) {
      mCurrentBid_id = getIntent().getIntExtra("com.hc9.qhhc.BID_INTENT", 0);
      bid_interestrate = getIntent().getStringExtra("bid_interestrate");
      title_name = getIntent().getStringExtra("title_name");
    }
    initUtil();
    initViewpager();  
    initView();
    initListener();
  }

  @Override
  protected void setStatusBar() {
    StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
  }


  private void initViewpager() {
    mSlideDetailsLayout = (SlideDetailsLayout) findViewById(R.id.slidedetails);
    final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_sub);
    setupViewPager(viewPager);

    final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_sub);
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    tabLayout.setupWithViewPager(viewPager);
    // A limit of 3 keeps all four pages (the current one plus three) alive, so switching tabs does
    // not rebuild them.
    viewPager.setOffscreenPageLimit(3);

    // The listener moves the pager and also passes the position to the slide layout, so the detail
    // container knows which page is showing.
    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        mSlideDetailsLayout.setViewPagerCurrent(tab.getPosition());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }
  

  private void setupViewPager(ViewPager viewPager) {
    // The order of addFrag calls fixes the tab order: product description, listing details, audit
    // information, investment records.
    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
    adapter.addFrag(new ProductFragment(), this.getString(R.string.product_manual));
    adapter.addFrag(new TabFragment(), this.getString(R.string.bid_detailed));
    adapter.addFrag(new PictruePhotoShow(), this.getString(R.string.audit_information));
    adapter.addFrag(new InvestmentRecord_Two(), this.getString(R.string.investment_record));
    viewPager.setAdapter(adapter);
  }


  /**
   * Keeps fragments and titles in two parallel lists. addFrag appends to both, so index i of one
   * always matches index i of the other, and getPageTitle supplies the tab labels from the second
   * list.
   */
  static class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
      return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
      return mFragmentList.size();
    }

    public void addFrag(Fragment fragment, String title) {
      mFragmentList.add(fragment);
      mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
  }


  /**
   * Returns the listing id from the launching intent, not the loaded Bid object.
   */
  public int getCurrentBid() {
    return mCurrentBid_id;
  }

  public int getLoansignTypeId() {
        return loansignTypeId;
    }

  public void setLoansignTypeId(int loansignTypeId) {
        this.loansignTypeId = loansignTypeId;
    }

  /**
   * Greys (#666666) the header figures and switches the badges to their disabled drawables;
   * updateCurrentBid calls it for every status that cannot be bought. set_EnableView below is the
   * orange (#ff8817) counterpart for the open case.
   */
  private void set_Notenable_View() {
    tvBidSize.setTextColor(Color.parseColor("#666666"));
    imageview_new.setBackgroundResource(R.drawable.header_new_enable);
    imageview_prize.setBackgroundResource(R.drawable.header_award_enable);
    tvDeadLine.setTextColor(Color.parseColor("#666666"));
    tv_Time_Type.setTextColor(Color.parseColor("#666666"));
    tvEarn.setTextColor(Color.parseColor("#666666"));
    image_excellent.setBackgroundResource(R.drawable.header_excellent_enable);
    tv_bid_two.setTextColor(Color.parseColor("#666666"));
    tvBalance.setTextColor(Color.parseColor("#666666"));

    tv_first_profit_money.setTextColor(Color.parseColor("#666666"));
    tv_interlayer_profit_money.setTextColor(Color.parseColor("#666666"));

  }


  private void set_EnableView() {
    tvBidSize.setTextColor(Color.parseColor("#ff8817"));
    imageview_new.setBackgroundResource(R.drawable.header_new);
    imageview_prize.setBackgroundResource(R.drawable.header_award);
    tvDeadLine.setTextColor(Color.parseColor("#ff8817"));
    tv_Time_Type.setTextColor(Color.parseColor("#ff8817"));
    tvEarn.setTextColor(Color.parseColor("#ff8817"));
    image_excellent.setBackgroundResource(R.drawable.header_excellent);
    tv_bid_two.setTextColor(Color.parseColor("#ff8817"));
    tvBalance.setTextColor(Color.parseColor("#ff8817"));

    tv_first_profit_money.setTextColor(Color.parseColor("#ff8817"));
    tv_interlayer_profit_money.setTextColor(Color.parseColor("#ff8817"));

  }

  private void initUtil() {
    // decimalFormat keeps one decimal with US symbols, so its output always parses back with
    // Float.parseFloat whatever the device locale; decimalFormat_two groups whole numbers, e.g.
    // 1234567 as 1,234,567; decimalFormat_three keeps two decimals for the cash balance.
    decimalFormat= new DecimalFormat("#,##0.0", new DecimalFormatSymbols(Locale.US));
    decimalFormat_two= new DecimalFormat("###,###");
    decimalFormat_three= new DecimalFormat("#,##0.00");
    qhcApplication = (QHHCApplication) getApplication();
    toastUtil = new ToastUtil(this);
    
    // Both receivers listen on the same action. SubscriptionReceiver reloads on status 1 and
    // SubscriptionFinishReceiver finishes on status 2, so one broadcast triggers at most one of
    // them. onDestroy unregisters both.
    IntentFilter filter = new IntentFilter(SUBSCRIBE_INFO_RELOAD);
    receiver = new SubscriptionReceiver();
    finishReceiver = new SubscriptionFinishReceiver();
    registerReceiver(receiver, filter);
    registerReceiver(finishReceiver, filter);

    // The dialog tells the user the payment account is not opened yet and offers confirm to open
    // it or cancel to stay on this page.
    customizeDialog_Recharge = new CustomizeDialog_Recharge_Withdraw(this,"提示", "汇付天下未开通不能进行充值，单击确定进入页面开通，取消返回页面？");
  }
  

  /**
   * Shows the refresh spinner first and starts the load 300 ms later; internalExecute still skips
   * the load if one is already running.
   */
  private void requestData() {

    open_RefreshLayout();
    mHandler_refresh.postDelayed(new Runnable() {
      @Override
      public void run() {
        execute();
      }
    }, 300);
  }

  /**
   * Broadcast action and status extra used to reach this screen from elsewhere: status 1 reloads
   * the data, status 2 closes the screen.
   */
  public static final String SUBSCRIBE_INFO_RELOAD = "com.hc9.qhhc.SUBSCRIBE_INFO_RELOAD";
  public static final String SUBSCRIBE_INFO_STATUS = "subscribe_info_status";
  public static final int SUBSCRIBE_INFO_CHANGED = 1;
  public static final int SUBSCRIBE_INFO_DESTROY = 2;

  /**
   * Broadcast sent after each successful listing load, carrying status 1 and the listing id for
   * screens that show the listing details.
   */
  public static String BID_DETAILS_INFO_RELOAD = "com.hc9.qhhc.BID_DETAILS_INFO_RELOAD";
  public static String BID_DETAILS_INFO_STATUS = "bid_details_info_status";
  public static String BID_DETAILS_INFO_EXTRA_DATA = "bid_details_info_extra_data";
  public static final int BID_DETAILS_INFO_CHANGED = 1;
  public static final int BID_DETAILS_INFO_DESTROY = 2;

  public static final String PURCHASE_RESULT_EXTRA_DATA = "purchase_result_extra_data";
  /**
   * Only status 1 is handled. The pending flag is set first, so a broadcast that arrives while the
   * screen is not resumed is remembered; when resumed, the flag is cleared and a reload starts at
   * once.
   */
  public void reloadDataCallback(int loginStatus) {
    switch (loginStatus) {
      case SUBSCRIBE_INFO_CHANGED:
        isPendingAccessPersonalData = true;
        if (isPendingAccessPersonalData && isResumed) {
          isPendingAccessPersonalData = false;
          requestData();
        }
        break;
    }
  }

  public void finishCallback(int loginStatus) {
    switch (loginStatus) {
      case SUBSCRIBE_INFO_DESTROY:
        finish();
        break;
    }
  }

  /**
   * Maps the Bid status to the header, buy button and progress display: 2 to 5 full, 6 or 7
   * repaying, 8 completed, 9 failed, and any other value open for purchase. Only the open branch
   * enables the buy button. getType selects the term unit (1 quarters, 2 months, 3 days); any
   * other type leaves the unit text unchanged.
   */
  private void updateCurrentBid(Bid mBid) {
    try {
      if (mBid != null) {
        setLoansignTypeId(mBid.getLoansignTypeId());


        // The rate is a fraction shown as a percent: 0.085 becomes 8.5 before
        // Configuration.formatDouble formats it.
        tvEarn.setText(Configuration.formatDouble(1, mBid.getPriorityNotAwordRate() * 100));
        int type = mBid.getType();
        tvDeadLine.setText(mBid.getRemonth() + "");
        switch (type) {
          case 1:
            //个季度
            tv_Time_Type.setText("个季度");
            tv_Loan_term.setText("借款期限");
            break;
          case 2:
            //个月
            tv_Time_Type.setText("个月");
            tv_Loan_term.setText("借款期限");
            break;
          case 3:
            //天
            tv_Time_Type.setText("天");
            tv_Loan_term.setText("借款期限");
            break;
        }
        // The prize badge shows only when the activity flag is 1 and the activity status is also
        // 1.
        if (mBid.getActivityFlag() == 1) {
          //上奖品标签
          if ((mBid.getActivityStatus() == 1)) {
            imageview_prize.setVisibility(View.VISIBLE);
          } else {
            imageview_prize.setVisibility(View.GONE);
          }
        } else {
          imageview_prize.setVisibility(View.GONE);
        }
        // The bonus rate appears as a "+" suffix only when positive; 0.005 becomes +0.5 through
        // the same percent conversion.
        if (mBid.getPrioAwordRate() * 100 > 0) {
          tv_bid_two.setText("+" + Configuration.formatDouble(1, mBid.getPrioAwordRate() * 100));
        } else {
          tv_bid_two.setText("");
        }
        // Full, repaying and completed all hide the normal bar, pin it at 100, set the label to
        // 100% and play the second bar's finished animation; they differ only in the badge image
        // and which info rows are filled.
        if (mBid.getStatus() >= 2 && mBid.getStatus() <= 5) {
          //已满标:
          btnBuyNow.setEnabled(false);
          btnBuyNow.setText("已满标");
          linearlayout_select_coupon.setVisibility(View.GONE);//选择红包和加息券
          Picasso.with(this).load(R.drawable.bid_fullscale).placeholder(R.drawable.bid_fullscale).into(image_sub_bid_status);
          image_sub_bid_status.setVisibility(View.VISIBLE);
          linarlayout_bid_balance.setVisibility(View.GONE);
          linarlayout_bid_status.setVisibility(View.VISIBLE);
          linarlayout_bid_finish.setVisibility(View.GONE);
          linarlayout_bid_one.setVisibility(View.VISIBLE);
          linarlayout_bid_two.setVisibility(View.VISIBLE);
          tv_bid_one_title.setText("满标用时：");
          // Info values are written only when non-empty, so a missing value leaves the text the
          // view already held.
          if (mBid.getTimeDiff() != null && mBid.getTimeDiff().length() > 0) {
            tv_bid_one_message.setText(mBid.getTimeDiff() + "");
          }
          tv_bid_two_title.setText("参与人次：");
          if (mBid.getPartCount() != null && mBid.getPartCount().length() > 0) {
            tv_bid_two_message.setText(mBid.getPartCount() + "");
          }
          set_Notenable_View();
          rectProgressView.setVisibility(View.GONE);
          rectProgressView.playNumber(100);
          textview_seekbar_number.setText("100%");
          rectProgressView_two.setVisibility(View.VISIBLE);
          rectProgressView_two.playNumber_finish();

        } else if (mBid.getStatus() == 6 || mBid.getStatus() == 7) {
          //还款中:
          btnBuyNow.setEnabled(false);
          btnBuyNow.setText("还款中");
          linearlayout_select_coupon.setVisibility(View.GONE);//选择红包和加息券
          Picasso.with(this).load(R.drawable.bid_repayment).placeholder(R.drawable.bid_repayment).into(image_sub_bid_status);
          image_sub_bid_status.setVisibility(View.VISIBLE);
          linarlayout_bid_balance.setVisibility(View.GONE);
          linarlayout_bid_status.setVisibility(View.VISIBLE);
          linarlayout_bid_finish.setVisibility(View.GONE);
          linarlayout_bid_one.setVisibility(View.VISIBLE);
          linarlayout_bid_two.setVisibility(View.VISIBLE);
          tv_bid_one_title.setText("剩余还款期数：");
          tv_bid_one_message.setText(mBid.getRestPeriods() + "期");
          tv_bid_two_title.setText("下期还款时间：");
          if (mBid.getPreRepayDate() != null && mBid.getPreRepayDate().length() > 0) {
            tv_bid_two_message.setText(mBid.getPreRepayDate() + "");
          }
          set_Notenable_View();
          rectProgressView.setVisibility(View.GONE);
          rectProgressView.playNumber(100);
          textview_seekbar_number.setText("100%");
          rectProgressView_two.setVisibility(View.VISIBLE);
          rectProgressView_two.playNumber_finish();

        } else if (mBid.getStatus() == 8) {
          //已完成:
          btnBuyNow.setEnabled(false);
          btnBuyNow.setText("已完成");
          linearlayout_select_coupon.setVisibility(View.GONE);//选择红包和加息券
          Picasso.with(this).load(R.drawable.bid_finish).placeholder(R.drawable.bid_finish).into(image_sub_bid_status);
          image_sub_bid_status.setVisibility(View.VISIBLE);
          linarlayout_bid_balance.setVisibility(View.GONE);
          linarlayout_bid_status.setVisibility(View.VISIBLE);
          linarlayout_bid_one.setVisibility(View.GONE);
          linarlayout_bid_two.setVisibility(View.GONE);
          linarlayout_bid_finish.setVisibility(View.VISIBLE);
          if (mBid.getFinishTime() != null && mBid.getFinishTime().length() > 0) {
            tv_finish_time.setText(mBid.getFinishTime() + "");
          }
          set_Notenable_View();
          rectProgressView.setVisibility(View.GONE);
          rectProgressView.playNumber(100);
          textview_seekbar_number.setText("100%");
          rectProgressView_two.setVisibility(View.VISIBLE);
          rectProgressView_two.playNumber_finish();
        } else if (mBid.getStatus() == 9) {
          //已流标:
          linearlayout_select_coupon.setVisibility(View.GONE);//选择红包和加息券
          btnBuyNow.setEnabled(false);
          btnBuyNow.setText("已流标");
          linarlayout_bid_balance.setVisibility(View.VISIBLE);
          linarlayout_bid_status.setVisibility(View.GONE);
          set_Notenable_View();
          rectProgressView_two.setVisibility(View.GONE);
          // A failed listing keeps the normal bar at the percentage reached. The one-decimal
          // US-format string parses back cleanly: 45.67 formats to 45.7 and parseFloat gives 45.7.
          String pMoney = decimalFormat.format(mBid.getInvestProgress());
          float progress = Float.parseFloat(pMoney);
          rectProgressView.setVisibility(View.VISIBLE);
          rectProgressView.playNumber(progress);
          textview_seekbar_number.setText(progress + "%");
        } else {
          // Open listing: the buy button is enabled and the coupon row starts hidden until a
          // lookup in the priority text watcher reports coupons. Unlike the failed branch, the
          // percentage label is not set here.
          linearlayout_select_coupon.setVisibility(View.GONE);//选择红包和加息券
          btnBuyNow.setText("立即认购");
          btnBuyNow.setEnabled(true);
          image_sub_bid_status.setVisibility(View.GONE);
          linarlayout_bid_balance.setVisibility(View.VISIBLE);
          linarlayout_bid_status.setVisibility(View.GONE);
          set_EnableView();
          rectProgressView_two.setVisibility(View.GONE);
          String pMoney = decimalFormat.format(mBid.getInvestProgress());
          float progress = Float.parseFloat(pMoney);
          rectProgressView.setVisibility(View.VISIBLE);
          rectProgressView.playNumber(progress);
        }
        // Loan size and remaining amount use whole-number grouping, e.g. 1500000 shows as
        // 1,500,000.
        tvBidSize.setText("" + decimalFormat_two.format(mBid.getIssueLoan()));
        tv_sub_amountcanbecast.setText("￥" + decimalFormat_two.format(mBid.getRestMoney()));
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the title bar by inflating the logo layout twice, once as the back button and once as
   * the right-hand info icon, then binds every view that the listeners and update methods use.
   */
  private void initView() {
    mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
    mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
    mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
    mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
    mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
    mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
    imageview_right=(ImageView)getLayoutInflater().inflate(R.layout.logo_action_bar,mActionBarLogo,false);

    mActionBarLogo.addView(mLogo);
    mActionBarTitle.addView(mTitle);
    mActionBarExtra.addView(imageview_right);

    mLogo.setImageResource(R.drawable.back);
    imageview_right.setImageResource(R.drawable.sub_titlebar_icon);
    // The title falls back to a fixed label when the launching intent gave none.
    if (title_name!=null&&title_name.length()>0){
      mTitle.setText(title_name);
    }else{
      mTitle.setText("确认认购");
    }

    mRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_subscriptionactivity);


    rectProgressView =(NumberSeekBar_Two) findViewById(R.id.numberprogress);
    rectProgressView_two =(NumberSeekBar_Two) findViewById(R.id.numberprogress_two);
    textview_seekbar_number = (TextView) findViewById(R.id.textview_seekbar_number);
    // Both progress bars are display-only; the second starts hidden and updateCurrentBid shows it
    // only for finished statuses.
    rectProgressView.setEnabled(false);
    rectProgressView.setTextColor(Color.parseColor("#666666"));
    rectProgressView_two.setEnabled(false);
    rectProgressView_two.setTextColor(Color.parseColor("#666666"));
    rectProgressView_two.setVisibility(View.GONE);
    tvEarn = (TextView) findViewById(R.id.tv_earn_number);
    tvDeadLine = (TextView) findViewById(R.id.tv_receipt_time);//回款期限
    tv_Time_Type = (TextView) findViewById(R.id.tv_Time_Type);//回款期限的单位
    tv_Loan_term = (TextView) findViewById(R.id.tv_Loan_term);//回款期限文字
    tvBidSize = (TextView) findViewById(R.id.tv_bid_size);
    tv_sub_amountcanbecast= (TextView) findViewById(R.id.tv_sub_amountcanbecast);
    tvRechargeNow = (Button) findViewById(R.id.tv_recharge_now_to_subscripte);
    tvUseOtherRedPacket = (Button) findViewById(R.id.tv_use_other_red_packet);
    tvUseOtherRaiseInterest = (Button) findViewById(R.id.tv_use_other_raise_interest);
    tvViewLicenseAgreement = (TextView) findViewById(R.id.tv_view_license_agreement);
    btnBuyNow = (TextView) findViewById(R.id.btn_confirm_subscribe);
    tvBalance = (TextView) findViewById(R.id.tv_current_balance);

    cbRedPacketMoney = (CheckBox) findViewById(R.id.cb_red_packet_money);
    cbRaiseInterestPercent = (CheckBox) findViewById(R.id.cb_raise_interest_percent);
    cbLicenseJudge = (CheckBox) findViewById(R.id.cb_license_judge);

    etFirstMoney= (EditText) findViewById(R.id.et_first_money_input);
    etMiddleMoney = (EditText)findViewById(R.id.et_middle_money_input);
    etLastMoney = (EditText) findViewById(R.id.et_last_money_input);

    llLastMoneyContainer =(LinearLayout)findViewById(R.id.ll_last_money_input_container);
    llExtraPreferentialContainer=(LinearLayout)findViewById(R.id.ll_extra_preferential_container);
    tv_first_rt_money= (TextView) findViewById(R.id.tv_first_rt_money);
    tv_interlayer_rt_money= (TextView) findViewById(R.id.tv_interlayer_rt_money);
    tv_after_rt_money= (TextView) findViewById(R.id.tv_after_rt_money);
    tv_first_profit_money = (TextView) findViewById(R.id.tv_first_profit_money);
    tv_interlayer_profit_money = (TextView) findViewById(R.id.tv_interlayer_profit_money);
    ln_first_money_input= (LinearLayout)findViewById(R.id.ln_first_money_input);
    ln_middle_money_input= (LinearLayout)findViewById(R.id.ln_middle_money_input);

    tv_first_mezzanine_money = (TextView) findViewById(R.id.tv_first_mezzanine_money);

    linarlayout_bid_balance= (LinearLayout) findViewById(R.id.linarlayout_bid_balance);
    linarlayout_bid_status= (LinearLayout) findViewById(R.id.linarlayout_bid_status);
    linarlayout_bid_one= (LinearLayout) findViewById(R.id.linarlayout_bid_one);
    tv_bid_one_title= (TextView) findViewById(R.id.tv_bid_one_title);
    tv_bid_one_message= (TextView) findViewById(R.id.tv_bid_one_message);
    linarlayout_bid_finish= (LinearLayout) findViewById(R.id.linarlayout_bid_finish);
    tv_finish_time= (TextView) findViewById(R.id.tv_finish_time);
    linarlayout_bid_two= (LinearLayout) findViewById(R.id.linarlayout_bid_two);
    tv_bid_two_title= (TextView) findViewById(R.id.tv_bid_two_title);
    tv_bid_two_message= (TextView) findViewById(R.id.tv_bid_two_message);
    image_sub_bid_status= (ImageView) findViewById(R.id.image_sub_bid_status);


    linearlayout_select_coupon = (LinearLayout) findViewById(R.id.linearlayout_select_coupon);
    textview_select_coupon = (TextView) findViewById(R.id.textview_select_coupon);
    textview_select_coupon_choose = (TextView) findViewById(R.id.textview_select_coupon_choose);

    linearlayout_dialog= (LinearLayout) findViewById(R.id.linearlayout_dialog);
    linearlayout_dialog_close= (LinearLayout) findViewById(R.id.linearlayout_dialog_close);

    imageview_new = (ImageView) findViewById(R.id.imageview_new);
    imageview_prize= (ImageView) findViewById(R.id.imageview_prize);
    image_excellent = (ImageView) findViewById(R.id.image_excellent);
    tv_bid_two = (TextView) findViewById(R.id.tv_bid_two);

    linearlayout_input = (LinearLayout) findViewById(R.id.linearlayout_input);

    //点击输入区域收起软键盘
    linearlayout_input.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    });



  }

  /**
   * 获取EditText输入的金额
   */
  private long getEditTextMoney(int pos) {
    // pos 1, 2 and 3 select the priority, mezzanine and subordinate fields; any other value reads
    // nothing and yields 0.
    CharSequence s = null;
    switch (pos) {
      case 1:
        s = etFirstMoney.getText();
        break;
      case 2:
        s = etMiddleMoney.getText();
        break;
      case 3:
        s = etLastMoney.getText();
        break;
      default:
        break;
    }
    long money;
    // Empty or non-digit text counts as 0. Digit-only text too long for a long fails to parse and
    // returns Long.MAX_VALUE, which the buy handler treats as out of range: "99999999999999999999"
    // returns Long.MAX_VALUE.
    if (s == null || TextUtils.isEmpty(s) || !TextUtils.isDigitsOnly(s.toString()))
      money = 0;
    else {
      try {
        money = Long.parseLong(s.toString());
      } catch (NumberFormatException e) {
        money = Long.MAX_VALUE;
        e.printStackTrace();
      }
    }
    return money;
  }

  /**
   * Wires every click, text and check listener; it depends on initUtil having created the recharge
   * dialog and on initView having bound the views.
   */
  private void initListener() {

    mActionBarLogo.setOnClickListener(this);
    mActionBarExtra.setOnClickListener(this);
    linearlayout_dialog_close.setOnClickListener(this);
    // The empty listener makes the overlay clickable, so taps on it are consumed instead of
    // falling through to the views beneath it.
    linearlayout_dialog.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    });

    tvRechargeNow.setOnClickListener(this);
    tvUseOtherRedPacket.setOnClickListener(this);
    tvUseOtherRaiseInterest.setOnClickListener(this);
    tvViewLicenseAgreement.setOnClickListener(this);
    btnBuyNow.setOnClickListener(this);
    linearlayout_select_coupon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Coupon selection needs a login and a priority amount. It opens the selection screen with
        // action type 2, the listing id and the priority amount, and the result returns through
        // Select_Coupon_CODE.
        if (!qhcApplication.isLogin()) {
          Intent intent = new Intent(SubscriptionActivity.this, LoginActivity.class);
          startActivity(intent);
        } else if (qhcApplication.isLogin()) {
            if(!TextUtils.isEmpty(etFirstMoney.getText().toString().trim())){
                Intent interestIntent = new Intent(SubscriptionActivity.this, SelectCouponActivity.class);
                interestIntent.putExtra("ExtraCouponsSelectActivity.action.type", 2);
                interestIntent.putExtra("ExtraCouponsSelectActivity.Bid.id", mCurrentBid_id);
                interestIntent.putExtra("ExtraCouponsSelectActivity.title.name", getString(R.string.select_coupon_title));
                if (etFirstMoney.getText() != null&&etFirstMoney.getText().length()>0) {
                    // The emptiness check above used the trimmed text as well, so whitespace-only
                    // input never reaches this parse.
                    interestIntent.putExtra("ExtraCouponsSelectActivity.money.key", Long.parseLong(etFirstMoney.getText().toString().trim()));
                }
                startActivityForResult(interestIntent, Select_Coupon_CODE);
            }else{
                toastUtil.showShortToast(SubscriptionActivity.this, "请输入您要投的优先金额");
            }
        }
      }
    });

    customizeDialog_Recharge.setClicklistener(new CustomizeDialog_Recharge_Withdraw.ClickListenerInterface() {
      @Override
      public void doConfirm() {
        // Confirm opens the account-opening screen with baofoo_code; returning from it with result
        // 12 reloads verification and the listing in onActivityResult.
        Intent intent = new Intent(SubscriptionActivity.this,HuifuOpenedActicity_Two.class);
        intent.putExtra("baofoo_code",baofoo_code);
        startActivity(intent);
        customizeDialog_Recharge.dismiss();
      }

      @Override
      public void doCancel() {
        customizeDialog_Recharge.dismiss();

      }
    });

    // Each amount field locks the other two while it holds text, so a purchase goes into at most
    // one tranche; clearing the field unlocks the others.
    etFirstMoney.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        try {
          if(!TextUtils.isEmpty(s.toString())&&s.toString().length()>0){
            etMiddleMoney.setEnabled(false);
            etLastMoney.setEnabled(false);
            ln_middle_money_input.setBackgroundResource(R.drawable.bg_notrecharge_input);
            llLastMoneyContainer.setBackgroundResource(R.drawable.bg_notrecharge_input);
          }else{
            etMiddleMoney.setEnabled(true);
            etLastMoney.setEnabled(true);
            ln_middle_money_input.setBackgroundResource(R.drawable.bg_recharge_input);
            llLastMoneyContainer.setBackgroundResource(R.drawable.bg_recharge_input);
          }

          // Estimates and coupon lookups run only once the amount is digit-only and at least the
          // listing's loan unit; otherwise the else branch resets the estimate and all coupon
          // state.
          if (mCurrentBid != null && s != null && !TextUtils.isEmpty(s.toString()) && TextUtils.isDigitsOnly(s.toString())
                  && Long.parseLong(s.toString()) >= mCurrentBid.getLoanUnit()) {
            llExtraPreferentialContainer.setVisibility(View.GONE);

            String etFirstmoney= s.toString().trim();//优先的值

            // Coupon lookups need at least three digits. Each lookup is skipped while its previous
            // request is still running, so fast typing can leave the lookup tied to the amount
            // from an earlier keystroke.
            if (etFirstmoney!=null&&etFirstmoney.length()>=3){
               internalExecute_red(etFirstmoney);
               internalExecute_pluscoupons(etFirstmoney);
            }

            // Estimates are limited to 3 to 8 digits, so Integer.parseInt stays within int range
            // (99999999 is far below the int maximum). Only month (2) and day (3) terms are
            // estimated; quarter terms leave the label unchanged.
            if(etFirstmoney!=null&&etFirstmoney.length()>=3&&etFirstmoney.length()<=8){
              switch (mCurrentBid.getType()) {
                case 2:
                  //个月
                  int remonth=mCurrentBid.getRemonth(); //借款期限
                  int  money=Integer.parseInt(etFirstmoney);//输入的优先金额
                  double  year_rate=mCurrentBid.getPriority();//优先利率
                  // Monthly estimate: amount times annual rate divided by 12, times the term. For
                  // example, 10000 at 0.08 for 6 months gives 400. The priority rate already
                  // includes its bonus rate.
                  double  result=(money*year_rate/12)*remonth;
                  tv_first_profit_money.setText(decimalFormat.format(result));
                  break;
                case 3:
                  //天,优先利率
                  int dayremonth=mCurrentBid.getRemonth(); //借款期限
                  int  daymoney=Integer.parseInt(etFirstmoney);//输入的优先金额
                  float  dayyear_rate=mCurrentBid.getPriority();//优先利率
                  // Day terms use a 360-day year: 10000 at 0.08 for 90 days gives
                  // 10000*0.08/360*90 = 200.0.
                  double  dayresult=(daymoney*dayyear_rate/360)*dayremonth;
                  tv_first_profit_money.setText(decimalFormat.format(dayresult));
                  break;
              }
            }
          } else {
            // Reached when the amount is below the unit, not numeric or empty. Clearing both
            // coupon items here means a later purchase sends no coupon until one is chosen again.
            tv_first_profit_money.setText("0");
            llExtraPreferentialContainer.setVisibility(View.GONE);
            //当优先的值为空时，选择红包和加息券取消全部勾选
            redPacketItem = null;//红包的item
            raiseInterestItem = null;//加息券的item
            cbRedPacketMoney.setChecked(false);
            cbRedPacketMoney.setText("无可用红包");
            cbRedPacketMoney.setEnabled(false);
            cbRaiseInterestPercent.setChecked(false);
            cbRaiseInterestPercent.setText("无可用加息券");
            cbRaiseInterestPercent.setEnabled(false);
            tvUseOtherRedPacket.setVisibility(View.GONE);
            tvUseOtherRaiseInterest.setVisibility(View.GONE);

            linearlayout_select_coupon.setVisibility(View.GONE);
            textview_select_coupon_choose.setText("选择可用");
            textview_select_coupon_choose.setVisibility(View.VISIBLE);
          }
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }

      }
    });


    etMiddleMoney.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s.toString())) {

        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        try {
          if(!TextUtils.isEmpty(s.toString())&&s.toString().length()>0){
            etFirstMoney.setEnabled(false);
            etLastMoney.setEnabled(false);
            ln_first_money_input.setBackgroundResource(R.drawable.bg_notrecharge_input);
            llLastMoneyContainer.setBackgroundResource(R.drawable.bg_notrecharge_input);
          }else{
            etFirstMoney.setEnabled(true);
            etLastMoney.setEnabled(true);
            ln_first_money_input.setBackgroundResource(R.drawable.bg_recharge_input);
            llLastMoneyContainer.setBackgroundResource(R.drawable.bg_recharge_input);
          }
          // The mezzanine estimate is shown as a range from 0 up to the amount at the maximum
          // mezzanine rate.
          if (mCurrentBid != null && s != null && !TextUtils.isEmpty(s.toString()) && TextUtils.isDigitsOnly(s.toString())
                  && Long.parseLong(s.toString()) >= mCurrentBid.getLoanUnit()) {
            String etmiddlemoney = s.toString().trim();//夹层的值
            if(etmiddlemoney!=null&&etmiddlemoney.length()>=3&&etmiddlemoney.length()<=8){
              switch (mCurrentBid.getType()) {
                case 2:
                  //个月
                  int remonth=mCurrentBid.getRemonth(); //借款期限
                  int  money=Integer.parseInt(etmiddlemoney);//输入的夹层金额
                  double  year_rate=mCurrentBid.getMaxMiddleRate();//最高利率
                  // A rate with a fractional part is used as is, and a whole-number rate such as 0
                  // falls back to 0.14. Over months, 10000 at 0.12 for 6 months shows "0 ~
                  // 600.00"; with a whole rate, 0.14 gives "0 ~ 700.00".
                  if(String.valueOf(year_rate) != null && (Math.round(year_rate)-year_rate)!=0){
                    double  result=(money*year_rate/12)*remonth;
                    DecimalFormat fnum = new DecimalFormat("#,##0.00");
                    tv_interlayer_profit_money.setText(0 + " ~ " +  fnum.format(result));
                  }else{
                    double  result=(money*(0.14)/12)*remonth;
                    DecimalFormat fnum = new DecimalFormat("#,##0.00");
                    tv_interlayer_profit_money.setText(0 + " ~ " +  fnum.format(result));
                  }

                  break;
                case 3:
                  //天
                  int dayremonth=mCurrentBid.getRemonth(); //借款期限
                  int  daymoney=Integer.parseInt(etmiddlemoney);//输入的夹层金额
                  double  dayyear_rate=mCurrentBid.getMaxMiddleRate();//最高利率
                  // Day terms follow the same rule over a 360-day year: 36000 at 0.12 for 30 days
                  // gives "0 ~ 360.00".
                  if(String.valueOf(dayyear_rate) != null && (Math.round(dayyear_rate)-dayyear_rate)!=0){
                    double  dayresult=(daymoney*dayyear_rate/360)*dayremonth ;
                    DecimalFormat dayfnum = new DecimalFormat("#,##0.00");
                    tv_interlayer_profit_money.setText(0 + " ~ " +  dayfnum.format(dayresult));
                  }else{
                    double  dayresult=(daymoney*(0.14)/360)*dayremonth ;
                    DecimalFormat dayfnum = new DecimalFormat("#,##0.00");
                    tv_interlayer_profit_money.setText(0 + " ~ " +  dayfnum.format(dayresult));
                  }

                  break;
              }
            }

          } else {
            //当夹层的值为空时，金额初始化为空
            tv_interlayer_profit_money.setText("0");
          }
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }


      }
    });
    // The subordinate field only applies the lock rule and has no estimate.
    etLastMoney.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s.toString())) {

        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if(!TextUtils.isEmpty(s.toString())&&s.toString().length()>0){
          etFirstMoney.setEnabled(false);
          etMiddleMoney.setEnabled(false);
          ln_first_money_input.setBackgroundResource(R.drawable.bg_notrecharge_input);
          ln_middle_money_input.setBackgroundResource(R.drawable.bg_notrecharge_input);
        }else{
          etFirstMoney.setEnabled(true);
          etMiddleMoney.setEnabled(true);
          ln_first_money_input.setBackgroundResource(R.drawable.bg_recharge_input);
          ln_middle_money_input.setBackgroundResource(R.drawable.bg_recharge_input);
        }
      }
    });


    mRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red);
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A pull-to-refresh starts a load only when none is running; otherwise the running
        // request's completion stops the spinner.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
          execute();
        }
      }
    });

    // The two coupon boxes exclude each other: checking one unchecks the other, while unchecking
    // one leaves the other as it is.
    cbRedPacketMoney.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          cbRaiseInterestPercent.setChecked(false);
        }

      }
    });
    cbRaiseInterestPercent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          cbRedPacketMoney.setChecked(false);
        }
      }
    });
  }




  
  /**
   * Shared by the listing load and the user-info request: user id, token, type 1 and the listing
   * id from the intent.
   */
  private RequestParams getRequestParams() {
    RequestParams params = new RequestParams();
    params.setForceMultipartEntityContentType(true);
    params.put("userId", qhcApplication.getUserid());
    params.put("tokenId", qhcApplication.getTokenid());
    params.put("type", 1);
    params.put("loansignId", mCurrentBid_id);
    return params;
  }
  
  private void execute() {
    internalExecute();
  }
  
  private void internalExecute() {
    // Offline, it posts the no-network message, which stops the spinner and shows a toast, and it
    // closes the progress dialog; online, it starts a load only if none is running.
    if (NetWorkUtils.isNetWorkConnect(this)) {
      if (mRequestHandler == null || mRequestHandler.isFinished()) { 
        mRequestHandler = getAsyncHttpClient().post(URL.getEnterPurchaseURL(), getRequestParams(), getResponseHandler());
      }
    } else {
      mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
      ProgressDialog.dismissDialog();
    }
  }
  
  /**
   * parseResponse decides the outcome. It returns the parsed data only when the server reports
   * success with data; in every other case it returns null after scheduling a toast or a logout,
   * and onSuccess then calls updateBidData(null, false).
   */
  private ResponseHandlerInterface getResponseHandler() {
    return new BaseJsonHttpResponseHandler<EnterPurchaseData>() {
      
      @Override
      protected EnterPurchaseData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        EnterPurchaseData data = null;
        if (!isFailure) {
         final Gson gson = new Gson();
         LogUtils.log("获取标的详细=="+rawJsonData);
         data = gson.fromJson(rawJsonData, EnterPurchaseData.class);

         if (data != null) {
            if (!data.isReturnSuccess() || !data.hasData()) {
              // An expired login clears the stored login flag, user id and token and broadcasts
              // status 2 on the login authentication action, after showing a prompt to log in
              // again.
              if (data.isLoginExpired()) {
                postRunnable(new Runnable() {
                  @Override
                  public void run() {
                    toastUtil.showShortToast(SubscriptionActivity.this, "请重新登录！");
                    qhcApplication.setLoginFlag(false);
                    qhcApplication.setUserid("");
                    qhcApplication.setTokenid("");
                    Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                    i.putExtra("login_authentication_status", 2);
                    sendBroadcast(i);
                  }
                });
                data = null;
              }else{
                // Other server errors forward the server's message through mHandler_refresh, which
                // shows it as a toast and stops the spinner; a null message shows nothing.
                final EnterPurchaseData purchaseData=data;
                postRunnable(new Runnable() {
                  @Override
                  public void run() {
                    if (purchaseData.getMsg()!=null){
                      Message message=mHandler_refresh.obtainMessage();
                      message.what=MESSAGE_DISMISS_REFRESH_Mssage;
                      message.obj=purchaseData.getMsg();
                      mHandler_refresh.sendMessage(message);
                    }
                  }
                });
                data = null;
              }
            }
          } else {
            postRunnable(new Runnable() {
              @Override
              public void run() {
                toastUtil.showShortToast(SubscriptionActivity.this, "数据加载出错,请重试");
              }
            });
          }
        }else{
          postRunnable(new Runnable() {
            @Override
            public void run() {
              toastUtil.showShortToast(SubscriptionActivity.this, "服务器出错,请重试");
            }
          });
        }
        return data;
      }
      
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, EnterPurchaseData response) {
          if (response != null ) {
              updateBidData(response.getData(),true);
          } else {
              updateBidData(null, false);
          }
      }
      
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, EnterPurchaseData errorResponse) {
        // Timeouts and refused connections both show the timeout toast and other errors show
        // nothing, but updateBidData still runs, so the spinner and progress dialog are closed in
        // every case.
        if (throwable instanceof InterruptedIOException){
          mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
        }else if (throwable instanceof HttpHostConnectException){
          mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
        }
        updateBidData(null, false);
      }
    };
  }

  /**
   * 更新标的详情
   * @param mData
   */
  public void updateBidData(EnterPurchaseData mData,boolean isSuccess){
      // Fields change only on success with data; the spinner stop, progress dismissal and
      // coupon-row refresh at the end run in every case.
      if (mData != null&&isSuccess) {
          try {
              this.mData = mData;
              // An empty URL keeps the previous value, so a load that omits it does not clear the
              // purchase address.
              if(mData.getTenderHuiFuUrl()!=null&&mData.getTenderHuiFuUrl().length()>0){
                  tenderHuiFuUrl = mData.getTenderHuiFuUrl();
              }
              if (mData.getLoansignInfo() != null) {
                  mCurrentBid = mData.getLoansignInfo();//改变当前标的的值
                  updateCurrentBid(mData.getLoansignInfo());
                  // Screens showing this listing are told it changed, with the listing id as extra
                  // data.
                  final Intent b = new Intent(BID_DETAILS_INFO_RELOAD);
                  b.putExtra(BID_DETAILS_INFO_STATUS, BID_DETAILS_INFO_CHANGED);
                  b.putExtra(BID_DETAILS_INFO_EXTRA_DATA, mCurrentBid.getId());
                  sendBroadcast(b);
              }

              tvBalance.setText("￥" + decimalFormat_three.format(mData.getCashBalance()));
              // Priority and mezzanine share one remaining figure: 30000 plus 20000 shows as
              // 50,000.
              double first_mezzanine_money = mData.getPrioRestMoney() + mData.getMidRestMoney();
              tv_first_mezzanine_money.setText("￥" + decimalFormat_two.format(first_mezzanine_money));

              tv_after_rt_money.setText("￥" + decimalFormat_two.format(mData.getAfterMoney()));
              if (mData.getPrioRestMoney() + mData.getMidRestMoney() <= 0) {
                  etFirstMoney.setFocusable(false);
                  etFirstMoney.setEnabled(false);
                  ln_first_money_input.setBackgroundResource(R.drawable.bg_notrecharge_input);

                  etMiddleMoney.setFocusable(false);
                  etMiddleMoney.setEnabled(false);
                  ln_middle_money_input.setBackgroundResource(R.drawable.bg_notrecharge_input);
              } else {
                  // Inputs are re-enabled only when all three are empty; otherwise each reload
                  // would undo the lock the text watchers set while one field has text.
                  if (TextUtils.isEmpty(etFirstMoney.getText()) && TextUtils.isEmpty(etMiddleMoney.getText())
                          && TextUtils.isEmpty(etLastMoney.getText())) {
                      etFirstMoney.setFocusable(true);
                      etFirstMoney.setFocusableInTouchMode(true);
                      etFirstMoney.setEnabled(true);
                      ln_first_money_input.setBackgroundResource(R.drawable.bg_recharge_input);

                      etMiddleMoney.setFocusable(true);
                      etMiddleMoney.setFocusableInTouchMode(true);
                      etMiddleMoney.setEnabled(true);
                      ln_middle_money_input.setBackgroundResource(R.drawable.bg_recharge_input);
                  }
              }
              // canAccessAfter controls the subordinate field. The field is hidden when the
              // listing's activity status is 2; with no subordinate room left it becomes
              // unfocusable, and otherwise it is re-enabled only under the same all-empty rule.
              if (mData.canAccessAfter()) {
                  if (mCurrentBid != null && mCurrentBid.getActivityStatus() == 2) {
                      llLastMoneyContainer.setVisibility(View.GONE);

                  } else {
                      llLastMoneyContainer.setVisibility(View.VISIBLE);

                  }
                  if (mData.getAfterMoney() <= 0) {
                      etLastMoney.setFocusable(false);
                      llLastMoneyContainer.setBackgroundResource(R.drawable.bg_notrecharge_input);
                  } else if (TextUtils.isEmpty(etFirstMoney.getText()) && TextUtils.isEmpty(etMiddleMoney.getText()) &&
                          TextUtils.isEmpty(etLastMoney.getText())) {
                      etLastMoney.setFocusable(true);
                      etLastMoney.setFocusableInTouchMode(true);
                      etLastMoney.setEnabled(true);
                      llLastMoneyContainer.setBackgroundResource(R.drawable.bg_recharge_input);
                  }
              }
              // Logged-out users get locked inputs, while the buy button stays enabled for
              // statuses outside 2 to 9, and tapping it opens the login screen.
              if (!qhcApplication.isLogin()) {
                  btnBuyNow.setEnabled(mCurrentBid != null && (mCurrentBid.getStatus() < 2 || mCurrentBid.getStatus() > 9));
                  etFirstMoney.setFocusable(false);
                  etFirstMoney.setEnabled(false);
                  ln_first_money_input.setBackgroundResource(R.drawable.bg_notrecharge_input);

                  etMiddleMoney.setFocusable(false);
                  etMiddleMoney.setEnabled(false);
                  ln_middle_money_input.setBackgroundResource(R.drawable.bg_notrecharge_input);

                  etLastMoney.setFocusable(false);
                  etLastMoney.setEnabled(false);
                  llLastMoneyContainer.setBackgroundResource(R.drawable.bg_notrecharge_input);

              }

          }catch (Exception e){
              e.printStackTrace();
          }

      }
      // Runs whether or not the load succeeded, so a failed load still stops the spinner and
      // recomputes the coupon row from the flags.
      mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
      ProgressDialog.dismissDialog();
      update_red_pluscoupons();

  }
  
  /**
   * 检测金额输入是否合法
   * @param order(1=优先，2=中间，3=劣后)
   * @param s
   * @return 是否合法
   */
  private boolean checkMoneyInput(int order, Editable s) {
    // Empty input is valid because a tranche may be left blank. Non-empty input must be digits, at
    // least the loan unit and a whole multiple of it: with a unit of 100, 300 passes while 50 and
    // 250 fail.
    if (s != null && !TextUtils.isEmpty(s.toString())) {
      if (!TextUtils.isDigitsOnly(s.toString()) || Long.parseLong(s.toString()) < mCurrentBid.getLoanUnit() || Long.parseLong(s.toString()) % mCurrentBid.getLoanUnit() != 0) {   //单位
        String info = null;
        switch (order) {
          case 1:
            info = "优先";
            break;
          case 2:
            info = "夹层";
            break;
          case 3:
            info = "劣后";
            break;
        }
        toastUtil.showShortToast(this, info + "金额不合法");
        return false;
      }
    }
    return true;
  }
  
  private boolean checkRedPacket() {
    // Applies only when the red-packet box is checked with an item chosen. The priority amount
    // must reach the item's minimum truncated to int, so a minimum of 99.9 accepts 99.
    if (cbRedPacketMoney.isChecked() && redPacketItem != null) {
      if (TextUtils.isEmpty(etFirstMoney.getText().toString()) || Long.parseLong(etFirstMoney.getText().toString()) < (int) redPacketItem.getLowestUseMoney()) {
        toastUtil.showShortToast(this, "当前红包使用最低金额为:" + ((int) redPacketItem.getLowestUseMoney()));
        return false;
      }
    }
    return true;
  }
  
  private boolean checkRaiseInterest() {
    // Same rule for the raise-interest coupon: an empty priority field, or an amount below the
    // coupon's truncated minimum, fails with a toast showing that minimum.
    if (cbRaiseInterestPercent.isChecked() && raiseInterestItem != null) {
      if (TextUtils.isEmpty(etFirstMoney.getText().toString()) || Long.parseLong(etFirstMoney.getText().toString()) < (int) raiseInterestItem.getLowestUseMoney()) {
        toastUtil.showShortToast(this, "当前加息券使用最低金额为:" + ((int) raiseInterestItem.getLowestUseMoney()));
        return false;
      }
    }
    return true;
  }
  
  /**
   * A purchase requires the authorization agreement box; otherwise a toast asks the user to agree
   * first.
   */
  private boolean checkAgreement() {
    if (cbLicenseJudge.isChecked()) { 
      return true;
    } else {
      toastUtil.showShortToast(this, "您需要先同意《授权委托书》");
    }
    return false;
  }

  /**
   * Builds the form for a direct purchase. Coupon ids are sent only with a priority amount and a
   * checked box, and -1 means none; mezzanine and subordinate default to 0, and subordinate is
   * forced to 0 when canAccessAfter is false. It reads the dialog's code and password fields, so
   * those must be bound first.
   */
  private RequestParams getBuyBidRequestParams(boolean canAccessAfter) {
    RequestParams params = new RequestParams();

    params.setForceMultipartEntityContentType(true);
    params.put("userId", qhcApplication.getUserid());
    params.put("tokenId", qhcApplication.getTokenid());
    params.put("type",1);
    params.put("loansignId", mCurrentBid.getId());


    if (!TextUtils.isEmpty(etFirstMoney.getText())) {
      params.put("priority", etFirstMoney.getText().toString());
      //红包

      if (cbRedPacketMoney.isChecked()){
        if (redPacketItem!=null){
          params.put("redId",redPacketItem.getId());  //现金红包
        }else{
          params.put("redId",-1);  //没现金红包
        }
      }else{
        params.put("redId",-1);  //未选择红包
      }
      if (cbRaiseInterestPercent.isChecked()){
        if (raiseInterestItem!=null){
          params.put("cardId",raiseInterestItem.getId()); //加息券
        }else{
          params.put("cardId",-1); //没加息券
        }
      }else{
        params.put("cardId",-1);   //未选择加息券
      }
    } else {
      params.put("priority", 0);
      params.put("redId",-1);
      params.put("cardId",-1);
    }
    if (!TextUtils.isEmpty(etMiddleMoney.getText())) {
      params.put("middle", etMiddleMoney.getText().toString());
    } else {
      params.put("middle", 0);
    }
    if (canAccessAfter) {
      if (!TextUtils.isEmpty(etLastMoney.getText())) {
        params.put("after", etLastMoney.getText().toString());
      } else {
        params.put("after", 0);
      }
    } else {
      params.put("after", 0);
    }
    params.put("smsCode", etCodeInput.getText().toString());
    // The password is sent only after ClientEncryptor.encryptClientStr; if encryption throws, the
    // transactionPassword parameter is left out.
    try {
      String userpwd = et_transaction_diaolog.getText().toString().trim();
      String keyuserpwd = ClientEncryptor.encryptClientStr(userpwd);
      params.put("transactionPassword", keyuserpwd);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return params;
  }
  private void buyBid(boolean canAccessAfter)
  {

  }

  /**
   * 检测投资金额的正确性
   * @param canAccessAfter
   */
  private void checkDialog(boolean canAccessAfter) {
    // Checks run in a fixed order and stop at the first failure, each showing its own toast; info
    // is set only in the all-empty case.
    String info = null;
    // All empty means no priority, no mezzanine, and either no subordinate access or an empty
    // subordinate field.
    if (TextUtils.isEmpty(etFirstMoney.getText()) && TextUtils.isEmpty(etMiddleMoney.getText()) && (!canAccessAfter || TextUtils.isEmpty(etLastMoney.getText()))) {
      info = "投资金额不能为空";
    }else {
      boolean legal = true;
      if (legal) legal = checkMoneyInput(1, etFirstMoney.getText());
      if (legal) legal = checkRedPacket();
      if (legal) legal = checkRaiseInterest();
      if (legal) legal = checkMoneyInput(2, etMiddleMoney.getText());
      if (legal) if (canAccessAfter) legal = checkMoneyInput(3, etLastMoney.getText());
      if (legal) legal = checkAgreement();

      if(legal)
      {
        // Missing values become empty strings in the query, and coupon ids appear only when their
        // box is checked with an item chosen.
        String priority = "";
        String redId = "";
        String cardId = "";
        if (!TextUtils.isEmpty(etFirstMoney.getText())) {
          priority = etFirstMoney.getText().toString();
          if (cbRedPacketMoney.isChecked()) {
            if (redPacketItem != null) {
              redId = String.valueOf(redPacketItem.getId());
            }
          }
          if (cbRaiseInterestPercent.isChecked()) {
            if (raiseInterestItem != null) {
              cardId = String.valueOf(raiseInterestItem.getId());
            }
          }
        }
        String middle = "";
        if (!TextUtils.isEmpty(etMiddleMoney.getText())) {
          middle = etMiddleMoney.getText().toString();
        }
        String after = "";
        if (mData.canAccessAfter()) {
          if (!TextUtils.isEmpty(etLastMoney.getText())&&etLastMoney.getText().length()>0) {
            after = etLastMoney.getText().toString();
          }
        }
          // Sends the order to a web view as a query string on the stored purchase URL, with
          // webOrApp=8 and the user id and token, started for result with request code 2.
          Intent intent=new Intent(SubscriptionActivity.this,BaofooWebViewActicity.class);
          intent.putExtra("com.hc9.qhhc.WEB_URL", tenderHuiFuUrl + "?&loanId=" + mCurrentBid.getId()+ "&priority=" + priority + "&middle=" + middle + "&after=" + after+ "&redId="+redId+"&cardId="+cardId+"&webOrApp=8&userId=" + qhcApplication.getUserid()+"&tokenId="+qhcApplication.getTokenid());
          intent.putExtra("bid", mCurrentBid.getId());
          intent.putExtra("activity_opened_code",2);
          startActivityForResult(intent,2);
      }
    }
    if (info != null) {
      toastUtil.showShortToast(this, info);
    }
  }
  
  private RequestParams getSendSMSRequestParams() {
    RequestParams params = new RequestParams();
    params.setForceMultipartEntityContentType(true);
    Configuration.UserInfo info = new Configuration.UserInfo();
    // The phone, id and token come from the stored user info; if it does not decrypt to
    // DECRYPT_OK, the request goes out with no parameters.
    if (Configuration.getUserInfo(SubscriptionActivity.this, info) == Configuration.UserInfo.DECRYPT_OK) {
      params.put("userId", info.userInfo.getUserId());
      params.put("type",1);
      params.put("tokenId", info.userInfo.getTokenId());
      params.put("phone", info.userInfo.getPhone());
    }
    return params;
  }
  
  private void sendSMScode() {
    // Shows a progress dialog and posts the request unless one is already running; offline, it
    // posts the no-network message after a 1 s delay.
    if (NetWorkUtils.isNetWorkConnect(SubscriptionActivity.this)) {
      if (mRequestSendSMSCode == null || mRequestSendSMSCode.isFinished()) {
        ProgressDialog.showDialog(this, "正在发送验证码...");
        mRequestSendSMSCode = getAsyncHttpClient().post("https://mobile.lender.example/sdksmsemail/purchaseSmsCode", getSendSMSRequestParams(), getSendSMSResponseHandler());
      }
    } else {
      mHandler_refresh.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 1000);
    }
  }
  
  private ResponseHandlerInterface getSendSMSResponseHandler() {
    return new BaseJsonHttpResponseHandler<SMScodeSession>() {
      
      @Override
      protected SMScodeSession parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        SMScodeSession session = null;
        if(!isFailure) {
          final Gson gson = new Gson();
          LogUtils.log("rawJsonData验证码===="+rawJsonData);
          session = gson.fromJson(rawJsonData, SMScodeSession.class);
          if (session != null) {
            // On success the countdown starts only when timer is 0 or less, so a second success
            // during a running countdown does not restart it.
            if (session.isReturnSuccess()) {
              //开始倒计时
              postRunnable(new Runnable() {
                @Override
                public void run() {
                  if (timer <= 0) {
                    tvGetCfmCode.setEnabled(false);
                    timer = 90; 
                    mHandler.post(runnable);
                  }
                }
              });
            } else {
                 // A server-reported failure forwards the server's message for a toast, and the
                 // null result stops onSuccess from showing the sent confirmation.
                 final SMScodeSession sendSMScodeData=session;
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (sendSMScodeData.getMsg()!=null){
                            Message message=mHandler_refresh.obtainMessage();
                            message.what=MESSAGE_DISMISS_REFRESH_Mssage;
                            message.obj=sendSMScodeData.getMsg();
                            mHandler_refresh.sendMessage(message);
                        }
                    }
                });
              session = null;
            }
          } else {
            postRunnable(new Runnable() {
              @Override
              public void run() {
                toastUtil.showShortToast(SubscriptionActivity.this, "验证码获取出错,请重试");
              }
            });
            session = null;
          }
        } else {
          postRunnable(new Runnable() {
            @Override
            public void run() {
              toastUtil.showShortToast(SubscriptionActivity.this, "服务器出错,请重试");
            }
          });
        }
        return session;
      }
      
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SMScodeSession response) {
        // Only a successful send shows the confirmation; both callbacks close the progress dialog
        // opened in sendSMScode.
        if (response != null) {
            toastUtil.showShortToast(SubscriptionActivity.this, "验证码已发送,请注意查收");
        }
        ProgressDialog.dismissDialog();
      }
      
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SMScodeSession errorResponse) {
        if (throwable instanceof InterruptedIOException){
          mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
        }else if (throwable instanceof HttpHostConnectException){
          mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
        }
        ProgressDialog.dismissDialog();
      }
    };
  }

  /**
   * 投资金额的dialog
   */
  private void initDialogView(Dialog mDialog) {
    // Binds the dialog's views into this activity's fields; initDialogData, initDialogListener,
    // dismissDialog and the purchase form builder all rely on them.
    ivCloseBankCard = (ImageView) mDialog.findViewById(R.id.iv_close_pop_bank_card);
    tvBuyBidPhone = (TextView) mDialog.findViewById(R.id.tv_pop_buy_bid_phone);
    tvBuyBidShouldPay = (TextView) mDialog.findViewById(R.id.tv_pop_buy_bid_shoud_pay);
    tvGetCfmCode = (TextView) mDialog.findViewById(R.id.tv_subscribe_get_cfm_code);
    etCodeInput = (EditText) mDialog.findViewById(R.id.et_buy_bid_code_input);
    btnPopBuyNow = (Button) mDialog.findViewById(R.id.btn_subscribe_now);
    et_transaction_diaolog = (EditText) mDialog.findViewById(R.id.et_transaction_diaolog);
  }

  /**
   * 投资金额的dialog数据
   */
  private void initDialogData() {
    Configuration.UserInfo info = new Configuration.UserInfo();
    if (Configuration.getUserInfo(SubscriptionActivity.this, info) == Configuration.UserInfo.DECRYPT_OK) {
      String phone = info.userInfo.getPhone();
      // Only an 11-digit phone is masked to its first three and last four digits, so 12345678901
      // shows as 123****8901; other lengths leave the label unchanged.
      if(phone != null && phone.length() > 0 && phone.length() == 11) {
        String phonenumberstart = phone.substring(0, 3);
        String phonenumberend = phone.substring(phone.length() - 4, phone.length());
        String phone_tv = phonenumberstart + "****" + phonenumberend;
        tvBuyBidPhone.setText(phone_tv);
      }
    }
    // The total adds the non-empty tranche fields, and the subordinate field only when
    // canAccessAfter is true.
    long money = 0;
    double d=0;
    if (!TextUtils.isEmpty(etFirstMoney.getText())) {
      money += Long.parseLong(etFirstMoney.getText().toString());
    }
    if (!TextUtils.isEmpty(etMiddleMoney.getText())) {
      money += Long.parseLong(etMiddleMoney.getText().toString());
    }
    if (mData.canAccessAfter() && !TextUtils.isEmpty(etLastMoney.getText())) {
      money += Long.parseLong(etLastMoney.getText().toString());
    }

    // The red-packet value goes through its String form so the double matches the printed float:
    // 0.1f becomes 0.1, not the 0.10000000149 that direct widening gives. Amount to pay is the
    // total minus the packet: 10000 with a 50 packet shows 9950.0.
    if (cbRedPacketMoney.isChecked() && redPacketItem != null) {
      float f = redPacketItem.getMoney();
      BigDecimal b = new BigDecimal(String.valueOf(f));
      d = b.doubleValue();
    }

    tvBuyBidShouldPay.setText((money-d)+"");
  }

  /**
   * The dialog buttons share this activity's onClick, which dispatches on view id.
   */
  private void initDialogListener() {
    ivCloseBankCard.setOnClickListener(this);
    tvGetCfmCode.setOnClickListener(this);
    btnPopBuyNow.setOnClickListener(this);
  }

  @Override 
  protected void onStart() {
    super.onStart();
  }
  
  @Override
  public void onResume() {
    // Every resume reloads the listing, so coming back from another screen refreshes balance and
    // status; isResumed is set first so reload broadcasts that arrive afterwards run at once.
    isResumed = true;
    requestData();
    super.onResume();
  }

  @Override
  public void onPause() {
    isResumed = false;
    super.onPause();
  }
  
  @Override
  protected void onStop() {
    super.onStop();
  }
  
  @Override
  protected void onDestroy() {
    // Cancels every request handle, stops the countdown, unregisters both receivers registered in
    // initUtil and drops pending handler work, so queued messages and the countdown do not run
    // after this.
    cancleRequest(mRequestSendSMSCode, true);
    cancleRequest(mRequestHandler, true);
    cancleRequest(mRequestHandler_Verified, true);
    cancleRequest(mRequestHandler_red, true);
    cancleRequest(mRequestHandler_pluscoupons, true);
    mHandler.removeCallbacks(runnable);
    unregisterReceiver(receiver);
    unregisterReceiver(finishReceiver);
    mHandler_refresh.removeCallbacksAndMessages(null);
    redflag = false;
    jxqflag = false;
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    // One handler serves the title bar, the main buttons and the dialog buttons; branches that
    // need an account send logged-out users to the login screen first.
    switch (v.getId()) {
      case R.id.fl_action_bar_logo:
        finish();
        break;
      // The right-hand title icon toggles the info overlay; flag tracks whether it is showing.
      case R.id.fl_action_bar_extra_info:
        if(!flag){
          linearlayout_dialog.setVisibility(View.VISIBLE);
          flag = true;
        }else if(flag){
          linearlayout_dialog.setVisibility(View.GONE);
          flag = false;
        }
        break;
      case R.id.linearlayout_dialog_close:
        linearlayout_dialog.setVisibility(View.GONE);
        flag = false;
        break;
      case R.id.tv_recharge_now_to_subscripte:
        // Recharge: if isVerified is true the confirmation dialog opens; otherwise the recharge
        // screen opens directly.
        if (!((QHHCApplication) getApplication()).isLogin()) {
          final Intent intent = new Intent(SubscriptionActivity.this, LoginActivity.class);
          startActivity(intent);
        }else if (qhcApplication.isLogin()) {
          if(qhcApplication.isVerified()){
            customizeDialog_Recharge.show();
          }else{
            final Intent intent = new Intent(SubscriptionActivity.this, RechargeActivity.class);
            startActivity(intent);
          }
        }
        break;
      //点击使用其他的红包
      case R.id.tv_use_other_red_packet:
        // Requires a login. The priority text is parsed as a long, and this button is hidden
        // whenever the priority field stops holding a valid amount; action type 1 asks for red
        // packets.
        if (!qhcApplication.isLogin()) {
          final Intent intent = new Intent(SubscriptionActivity.this, LoginActivity.class);
          startActivity(intent);
        }else{
            Intent redIntent = new Intent(SubscriptionActivity.this, SelectCouponActivity.class);
            redIntent.putExtra("ExtraCouponsSelectActivity.action.type", 1);
            if (mCurrentBid != null) {
                redIntent.putExtra("ExtraCouponsSelectActivity.Bid.id", mCurrentBid.getId());
            }
            redIntent.putExtra("ExtraCouponsSelectActivity.title.name", SubscriptionActivity.this.getString(R.string.subscription_use_red_packet));
            redIntent.putExtra("ExtraCouponsSelectActivity.money.key", Long.parseLong(etFirstMoney.getText().toString()));
            startActivityForResult(redIntent, Select_Coupon_CODE);
        }
        break;
      //使用其他的加息券
      case R.id.tv_use_other_raise_interest:
        if (!((QHHCApplication) getApplication()).isLogin()) {
          final Intent intent = new Intent(SubscriptionActivity.this, LoginActivity.class);
          startActivity(intent);
        }else{
          Intent interestIntent = new Intent(SubscriptionActivity.this, SelectCouponActivity.class);
          interestIntent.putExtra("ExtraCouponsSelectActivity.action.type", 2);
          if (mCurrentBid != null) {
              interestIntent.putExtra("ExtraCouponsSelectActivity.Bid.id", mCurrentBid.getId());
          }
          interestIntent.putExtra("ExtraCouponsSelectActivity.title.name", SubscriptionActivity.this.getString(R.string.subscription_use_raise_interest));
          interestIntent.putExtra("ExtraCouponsSelectActivity.money.key", Long.parseLong(etFirstMoney.getText().toString().trim()));
          startActivityForResult(interestIntent, Select_Coupon_CODE);
        }
        break;
      case R.id.tv_view_license_agreement:
        // The agreement page receives the user id and token as query parameters; with no data
        // loaded the web screen opens without a URL extra.
        final Intent i = new Intent(SubscriptionActivity.this, GeneralWebViewActicity.class);
        if (mData != null) {
          i.putExtra("com.hc9.qhhc.WEB_URL", mData.getPowerOfAttorney_url()+"?userId="+qhcApplication.getUserid()+"&tokenId="+qhcApplication.getTokenid());
        }
        startActivity(i);
        break;
      //认购
      case R.id.btn_confirm_subscribe:
        // Checks run in this order: network, login, loaded data, subordinate range, tranche room,
        // balance, then checkDialog's input checks.
        if (NetWorkUtils.isNetWorkConnect(SubscriptionActivity.this)){
          if (!((QHHCApplication) getApplication()).isLogin()) {
            final Intent intent = new Intent(SubscriptionActivity.this, LoginActivity.class);
            startActivity(intent);
          }else if(mData!=null) {
            if (mData.canAccessAfter()) {
              long lastMoney = getEditTextMoney(3);   //劣后的值
              // A subordinate amount above getAfterMoney, or the overflow value from
              // getEditTextMoney, is rejected before any other check.
              if (lastMoney == Long.MAX_VALUE || lastMoney > mData.getAfterMoney()) {
                toastUtil.showShortToast(SubscriptionActivity.this, "劣后资金超出允许范围");
              } else {
                long firstMoney = getEditTextMoney(1);    //优先的值
                long middleMoney = getEditTextMoney(2);   //夹层的值
                // Priority plus mezzanine may not exceed the remaining money minus the subordinate
                // part: with 100000 remaining and 20000 subordinate, up to 80000 is allowed.
                if (firstMoney + middleMoney > mData.getRestMoney() - mData.getAfterMoney()) {
                  toastUtil.showShortToast(SubscriptionActivity.this, "投标资金超出允许范围");
                } else if (cbRedPacketMoney.isChecked()){
                  if (redPacketItem !=null){
                    //红包面额
                    float money= redPacketItem.getMoney();
                    // The balance check subtracts a chosen red packet: 10000 priority with a 50
                    // packet needs 9950 against the balance truncated to a long. A checked box
                    // with no item falls back to the full sum.
                    if((firstMoney + middleMoney + lastMoney-money)>(long)mData.getCashBalance()){
                      LogUtils.log("判断用户的余额的钱一定要减红包的钱");
                      toastUtil.showShortToast(SubscriptionActivity.this, "账户余额不足");
                    }else{
                      checkDialog(mData.canAccessAfter());
                    }
                  }else{
                    if((firstMoney + middleMoney + lastMoney)>(long)mData.getCashBalance()){
                      LogUtils.log("判断用户的余额的钱一定要减红包的钱");
                      toastUtil.showShortToast(SubscriptionActivity.this, "账户余额不足");
                    }else {
                      checkDialog(mData.canAccessAfter());
                    }
                  }
                }else{
                  if((firstMoney + middleMoney + lastMoney)>(long)mData.getCashBalance()){
                    LogUtils.log("判断用户的余额的钱一定要减红包的钱");
                    toastUtil.showShortToast(SubscriptionActivity.this, "账户余额不足");
                  }else{
                    checkDialog(mData.canAccessAfter());
                  }
                }
              }
            }else{   //不能投劣后的版本
              long firstMoney = getEditTextMoney(1);//第一个金额
              long middleMoney = getEditTextMoney(2);//第二个金额
              // Without subordinate access the same room rule applies to priority plus mezzanine,
              // and the balance checks below leave out the subordinate amount.
              if (firstMoney + middleMoney > mData.getRestMoney() - mData.getAfterMoney()) {
                toastUtil.showShortToast(SubscriptionActivity.this, "投标资金超出允许范围");
              } else if (cbRedPacketMoney.isChecked()){
                if (redPacketItem !=null){  //红包面额,使用红包
                  float money= redPacketItem.getMoney();
                  LogUtils.log("正常情况下==="+money);
                  LogUtils.log("正常情况下减去==="+(firstMoney + middleMoney -money));
                  if((firstMoney + middleMoney -money)>(long)mData.getCashBalance()){
                    toastUtil.showShortToast(SubscriptionActivity.this, "账户余额不足");
                  }else{
                    checkDialog(mData.canAccessAfter());
                  }
                }else{   //不使用红包
                  LogUtils.log("redPacketItem===为空");
                  if((firstMoney + middleMoney)>(long)mData.getCashBalance()){
                    toastUtil.showShortToast(SubscriptionActivity.this, "账户余额不足");
                  }else{
                    checkDialog(mData.canAccessAfter());
                  }
                }
              }else{
                if((firstMoney + middleMoney)>(long)mData.getCashBalance()){
                  toastUtil.showShortToast(SubscriptionActivity.this, "账户余额不足");
                }else{
                  checkDialog(mData.canAccessAfter());
                }
              }
            }
          }
        } else {
          mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
        break;
      case R.id.iv_close_pop_bank_card:
        dismissDialog();
        break;
      case R.id.tv_subscribe_get_cfm_code:
        final Configuration.UserInfo info = new Configuration.UserInfo();
        // Shows the full phone before requesting a code; without decryptable user info the user is
        // told to log in again.
        if (Configuration.getUserInfo(SubscriptionActivity.this, info) == Configuration.UserInfo.DECRYPT_OK) {
          tvBuyBidPhone.setText(info.userInfo.getPhone());
          sendSMScode();
        } else {
          toastUtil.showShortToast(SubscriptionActivity.this, "无效的手机号码,请重新登录");
        }
        break;
      case R.id.btn_subscribe_now:
        // Needs both a code and a transaction password before the purchase call.
        if (TextUtils.isEmpty(etCodeInput.getText())) {
          toastUtil.showShortToast(SubscriptionActivity.this, "手机验证码不能为空");
        } else if (TextUtils.isEmpty(et_transaction_diaolog.getText().toString().trim())) {
          toastUtil.showShortToast(SubscriptionActivity.this, "交易密码不能为空");
        } else {
          buyBid(mData.canAccessAfter());
        }
        break;
    }
  }
  
  private void dismissDialog() {
    // Resetting timer to 0 and removing the callback lets the next code request start a fresh
    // countdown.
    mDialog.dismiss();
    timer = 0;
    mHandler.removeCallbacks(runnable);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Branches on resultCode, not requestCode, so the called screens must return these values: 2
    // after the purchase page, 12 after the account-opening flow, 15 with a selected coupon.
    switch (resultCode){
      //投标
      case 2:
        // The reset is posted to the main-thread handler. The flags are cleared first so the
        // coupon row stays hidden; emptying the fields fires the text watchers, and cleartextdate
        // then resets the rest of the form.
        mHandler_refresh.post(new Runnable() {
          @Override
          public void run() {
            redflag = false;
            jxqflag = false;
            etFirstMoney.setText("");
            etMiddleMoney.setText("");
            etLastMoney.setText("");
            cleartextdate();
          }
        });
        break;

      //开通汇付界面
      case 12:
        // After the account-opening flow, verification and the listing reload both start after the
        // same 300 ms delay that requestData uses.
        open_RefreshLayout();
        mHandler_refresh.postDelayed(new Runnable() {
          @Override
          public void run() {
            internal_Verified_Execute();
            execute();
          }
        }, 300);
        break;

      case Select_Coupon_CODE:
        try {
        // The coupon type comes back as "red" or "plus"; anything else, including a null item or
        // type, resets all coupon state. A null data intent throws here and is caught below.
        BaseCouponsItem item=(BaseCouponsItem) data.getSerializableExtra("Use_Extra_Coupons_Key");
        String type=data.getStringExtra("type");

        if(item!=null&&type!=null&&type.length()>0&&type.equals("red")){  //红包
          linearlayout_select_coupon.setVisibility(View.VISIBLE);
          textview_select_coupon.setVisibility(View.VISIBLE);
          redPacketItem=(MyRedItem)item;
          cbRedPacketMoney.setChecked(true);
          float redmoney = ((MyRedItem) item).getMoney();
          // Whole amounts drop the decimals: 50.0 shows as 50元红包, while 12.5 stays 12.5元红包.
          if((Math.round(redmoney)-redmoney)==0){
            cbRedPacketMoney.setText((int)redmoney+"元红包");
            textview_select_coupon.setText((int)redmoney+"元红包");
            textview_select_coupon_choose.setVisibility(View.GONE);
          }else{
            cbRedPacketMoney.setText(redmoney+"元红包");
            textview_select_coupon.setText(redmoney+"元红包");
            textview_select_coupon_choose.setVisibility(View.GONE);
          }
          cbRaiseInterestPercent.setChecked(false);
          }else if(item!=null&&type!=null&&type.length()>0&&type.equals("plus")) {   //加息券
          // Choosing a raise-interest coupon checks its box and unchecks the red-packet box, the
          // reverse of the red branch, and shows the rate times 100 as a percent.
          linearlayout_select_coupon.setVisibility(View.VISIBLE);
          textview_select_coupon.setVisibility(View.VISIBLE);
          raiseInterestItem = (RaiseInterestItem) item;
          cbRaiseInterestPercent.setChecked(true);
          float raise_money = ((RaiseInterestItem) item).getInterestRate();
          if((Math.round(raise_money)-raise_money)==0){
            cbRaiseInterestPercent.setText("+"+(int)raise_money*100+"%加息券");
            textview_select_coupon.setText("+"+(int)raise_money*100+"%加息券");
            textview_select_coupon_choose.setVisibility(View.GONE);
          }else{
            cbRaiseInterestPercent.setText("+"+raise_money*100+"%加息券");
            textview_select_coupon.setText("+"+raise_money*100+"%加息券");
            textview_select_coupon_choose.setVisibility(View.GONE);
          }
          cbRedPacketMoney.setChecked(false);
          }else{
          textview_select_coupon.setVisibility(View.GONE);
          textview_select_coupon_choose.setText("选择可用");
          textview_select_coupon_choose.setVisibility(View.VISIBLE);
          redPacketItem = null;
          raiseInterestItem = null;
          cbRedPacketMoney.setChecked(false);
          cbRedPacketMoney.setText("无可用红包");
          cbRedPacketMoney.setEnabled(false);
          cbRaiseInterestPercent.setChecked(false);
          cbRaiseInterestPercent.setText("无可用加息券");
          cbRaiseInterestPercent.setEnabled(false);
          tvUseOtherRedPacket.setVisibility(View.GONE);
          tvUseOtherRaiseInterest.setVisibility(View.GONE);
        }
        } catch (Exception e){
          e.printStackTrace();
        }
      break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  

  public class SubscriptionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Passes the status extra to reloadDataCallback; a missing extra reads as -1, which matches
      // no case.
      reloadDataCallback(intent.getIntExtra(SUBSCRIBE_INFO_STATUS, -1));
    }
  }
  
  public class SubscriptionFinishReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Passes the status extra to finishCallback; only status 2 closes the screen.
      finishCallback(intent.getIntExtra(SUBSCRIBE_INFO_STATUS, -1));
    }
  }

  @Override
  public void openDetails(boolean smooth) {
    // ISlideCallback hook that opens the detail panel; closeDetails below closes it, both passing
    // smooth through.
    mSlideDetailsLayout.smoothOpen(smooth);
  }

  @Override
  public void closeDetails(boolean smooth) {
    mSlideDetailsLayout.smoothClose(smooth);
  }

  public void open_RefreshLayout() {
    mHandler_refresh.post(new Runnable() {
      @Override
      public void run() {
        // Turns the spinner on through mHandler_refresh; updateBidData turns it off with the close
        // message.
        mRefreshLayout.setRefreshing(true);
      }
    });
  }

  private void internalExecute_red(String money) {
    // Starts a red-packet lookup for the given amount unless one is running; offline it does
    // nothing, so the coupon flags keep their last values.
    if (NetWorkUtils.isNetWorkConnect(SubscriptionActivity.this)) {
      if (mRequestHandler_red == null || mRequestHandler_red.isFinished()) {
        final String url = URL.getAvailableRedPacketURL();
        mRequestHandler_red = getAsyncHttpClient().post(url, getRequestParams_Red(money), getResponseHandler_red());
      }
    }
  }

  private void internalExecute_pluscoupons(String money) {
    if (NetWorkUtils.isNetWorkConnect(SubscriptionActivity.this)) {
      if (mRequestHandler_pluscoupons == null || mRequestHandler_pluscoupons.isFinished()) {
        final String url = URL.getAvailableRaiseInterestURL();
        mRequestHandler_pluscoupons = getAsyncHttpClient().post(url, getRequestParams_pluscoupons(money), getResponseHandler_pluscoupons());
      }
    }
  }

  /**
   * Asks for the first page of ten for the typed amount; the listing id is added only once
   * mCurrentBid is loaded. The raise-interest request below sends the same fields.
   */
  private RequestParams getRequestParams_Red(String money) {
    RequestParams params = new RequestParams();
    params.setForceMultipartEntityContentType(true);
    params.put("userId", qhcApplication.getUserid());
    params.put("tokenId", qhcApplication.getTokenid());
    params.put("type", 1);
    params.put("pageNum", 1);
    if (mCurrentBid != null) {
      params.put("loanId", mCurrentBid.getId());
    }
    params.put("numPerPage", 10);
    params.put("money", money);
    return params;
  }

  private RequestParams getRequestParams_pluscoupons(String money) {
    RequestParams params = new RequestParams();
    params.setForceMultipartEntityContentType(true);
    params.put("userId", qhcApplication.getUserid());
    params.put("tokenId", qhcApplication.getTokenid());
    params.put("type", 1);
    params.put("pageNum", 1);
    if (mCurrentBid != null) {
      params.put("loanId", mCurrentBid.getId());
    }
    params.put("numPerPage", 10);
    params.put("money", money);

    return params;
  }

  private ResponseHandlerInterface getResponseHandler_red() {
    return new BaseJsonHttpResponseHandler<BaseData<?>>() {
      
      // Any failure or empty result returns null, and both callbacks then clear redflag through
      // updateData_red; only success with data sets it.
      @Override
      protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        BaseData<?> data = null;

        if (!isFailure) {
          LogUtils .log("自动获取红包的===="+rawJsonData);
          final Gson gson = new Gson();
          data = gson.fromJson(rawJsonData, MyAvailableRedPacketData.class);
          
          if (data != null) {
            if (!data.isReturnSuccess() || !data.hasData()) {
              data = null;
            }
          } else {
            data = null;
          }
        }
        return data;
      }
      
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
        if (response != null) {
          updateData_red(response,true);
        } else {
          updateData_red(null,false);
        }
      }
      
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {
        if (throwable instanceof InterruptedIOException){
        }else if (throwable instanceof HttpHostConnectException){
        }
          updateData_red(null,false);
      }
    };
  }

  private ResponseHandlerInterface getResponseHandler_pluscoupons() {
    return new BaseJsonHttpResponseHandler<BaseData<?>>() {
      
      // Mirrors the red-packet handler, but parses the raise-interest result and updates jxqflag.
      @Override
      protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        BaseData<?> data = null;

        if (!isFailure) {
          final Gson gson = new Gson();
          LogUtils.log("自动获取加息=====" + rawJsonData);
          data = gson.fromJson(rawJsonData, AvailableRaiseInterestData.class);
          
          if (data != null) {
            if (!data.isReturnSuccess() || !data.hasData()) {
              data = null;
            }
          } else {
            data = null;
          }
        }

        return data;
      }
      
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
        if (response != null) {
          updateData_pluscoupons(response,true);
        } else {
          updateData_pluscoupons(null,false);
        }
      }
      
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {
        if (throwable instanceof InterruptedIOException){
        }else if (throwable instanceof HttpHostConnectException){
        }
        updateData_pluscoupons(null,false);
      }
    };
  }

  /**
   * 自动获取红包
   * @param mData
   */
  public void updateData_red(BaseData<?> mData,boolean isSuccess){
      // Records whether red packets were found and recomputes the coupon row from both flags.
      if(mData!=null&&isSuccess){
          redflag = true;
      }else{
          redflag = false;
      }
      update_red_pluscoupons();
  }

  /**
   * 自动获取加息
   * @param mData
   */

  public void updateData_pluscoupons(BaseData<?> mData,boolean isSuccess){
          if(mData!=null&&isSuccess){
              jxqflag = true;
          }else{
              jxqflag = false;
          }
          update_red_pluscoupons();
  }

  /**
   * The row is visible when either lookup found coupons. updateBidData also calls this, so a
   * reload shows the row again while a flag is still true.
   */
  public void update_red_pluscoupons(){
      if(redflag||jxqflag){
          linearlayout_select_coupon.setVisibility(View.VISIBLE);
      }else{
        linearlayout_select_coupon.setVisibility(View.GONE);
      }
  }

  private void cleartextdate(){
    // Setting the fields to null fires the text watchers, which unlock the other fields and, for
    // the priority field, reset coupon state; the lines below repeat that reset and hide the
    // coupon row.
    etFirstMoney.setText(null);  //优先清空
    etMiddleMoney.setText(null);//中间清空

    etLastMoney.setText(null);   //后劣清空

    tv_first_profit_money.setText("0");
    tv_interlayer_profit_money.setText("0");

    llExtraPreferentialContainer.setVisibility(View.GONE);
    textview_select_coupon.setText(null);  //清空选中
    textview_select_coupon.setVisibility(View.GONE);
    textview_select_coupon_choose.setText("选择可用");
    textview_select_coupon_choose.setVisibility(View.VISIBLE);
    linearlayout_select_coupon.setVisibility(View.GONE);

    //选择红包和加息券取消全部勾选
    redPacketItem = null;//红包的item
    raiseInterestItem = null;//加息券的item
    cbRedPacketMoney.setChecked(false);
    cbRedPacketMoney.setText("无可用红包");
    cbRedPacketMoney.setEnabled(false);
    cbRaiseInterestPercent.setChecked(false);
    cbRaiseInterestPercent.setText("无可用加息券");
    cbRaiseInterestPercent.setEnabled(false);
    tvUseOtherRedPacket.setVisibility(View.GONE);
    tvUseOtherRaiseInterest.setVisibility(View.GONE);
  }
  //认证信息的接口

  private void internal_Verified_Execute() {
    // Reuses the listing request parameters against the user-info endpoint; offline it only closes
    // the progress dialog.
    if (NetWorkUtils.isNetWorkConnect(this)) {
      if (mRequestHandler_Verified == null || mRequestHandler_Verified.isFinished()) {
        mRequestHandler_Verified = getAsyncHttpClient().post(URL.getUserInfoURL(), getRequestParams(), getResponseVerifiedHandler());
      }
    } else {
      ProgressDialog.dismissDialog();
    }
  }

  private ResponseHandlerInterface getResponseVerifiedHandler() {
    return new BaseJsonHttpResponseHandler<PersonalData>() {

      // Returns data only when the server reports success with data; every other case reaches
      // updateVerifiedData with null.
      @Override
      protected PersonalData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        PersonalData data = null;
        if (!isFailure) {
          final Gson gson = new Gson();
          data = gson.fromJson(rawJsonData, PersonalData.class);

          if (data != null) {
            if (!data.isReturnSuccess() || !data.hasData()) {
              data = null;
            }
          } else {
            data = null;
          }
        }

        return data;
      }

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
        if (throwable instanceof InterruptedIOException){
        }else if (throwable instanceof HttpHostConnectException){
        }
        updateVerifiedData(null, false);
      }
    };
  }

  /**
   * 更新开户认证状态
   * @param mData
   */
  public void updateVerifiedData(PersonalData mData,boolean isSuccess){
    // Always closes the progress dialog. On success it broadcasts an update, stores a non-empty
    // platform, and marks the user unverified for platform "2" or "3" and verified for anything
    // else, including an empty or missing platform.
    ProgressDialog.dismissDialog();
    if (mData != null&&isSuccess) {
      //是否开户
      final Intent b = new Intent("com.qhhc.broadcast.Update_Verified");
      sendBroadcast(b);
      if(mData.getPlatform()!=null&&mData.getPlatform().length()>0){
        qhcApplication.setPlatform(mData.getPlatform());
      }
      if(mData.getPlatform()!=null&&mData.getPlatform().length()>0&&(mData.getPlatform().equals("2")||mData.getPlatform().equals("3"))){
        qhcApplication.setVerified(false);  //设置未开户
      }else{
        qhcApplication.setVerified(true);   //开户
      }
    }
  }
}
