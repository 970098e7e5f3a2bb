/*
 * Shows the page that follows a successful purchase. It reads an optional MyRedItem from the
 * "purchase_result_extra_data" extra, builds a custom action bar, and then fills in or hides a
 * reward section. Every button closes the page after sending broadcasts. The logo, "go on" and
 * hardware back send status 1 on the subscribe-reload action. The home and bid-list buttons start
 * their screen and send status 2 on that action, plus BID_DETAILS_INFO_DESTROY on
 * BID_DETAILS_INFO_RELOAD.
 */
package com.hc9.qhhc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.entities.MyRedItem;
import com.hc9.qhhc.utils.LogUtils;

public class BuyBidSuccessActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;
    private LinearLayout llRewardContainer;
    private TextView tvRewardMoney;
    private TextView tvRewardExpireTime;
    private Button btnBackHomePage;
    private Button btnGoOnPurchase;
    private Button btnCheckBid;

    /**
     * Values carried under BID_DETAILS_INFO_STATUS; this class itself sends only
     * BID_DETAILS_INFO_DESTROY.
     */
    public static final int BID_DETAILS_INFO_CHANGED = 1;
    public static final int BID_DETAILS_INFO_DESTROY = 2;
    /**
     * Action name for the bid-details broadcast sent from sendFinishBroadcast.
     */
    public static final String BID_DETAILS_INFO_RELOAD = "com.hc9.qhhc.BID_DETAILS_INFO_RELOAD";
    public static final String BID_DETAILS_INFO_EXTRA_DATA = "bid_details_info_extra_data";
    public static final String BID_DETAILS_INFO_STATUS = "bid_details_info_status";
    public static final String BID_Title_KEY = "bid_title_name";

    /**
     * Stays null when the intent lacks the extra, and initFindView then hides the reward section.
     */
    private MyRedItem mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_bid_success);
        // Must run before initView, because initFindView reads mData to decide whether to show the
        // reward.
        if (getIntent() != null && getIntent().hasExtra("purchase_result_extra_data")) {//认购返回 认购成功页面
            mData = (MyRedItem) getIntent().getSerializableExtra("purchase_result_extra_data");
        }
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mActionBar = ((LinearLayout) findViewById(R.id.rl_action_bar));
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = ((FrameLayout) findViewById(R.id.fl_action_bar_logo));
        mActionBarTitle = ((FrameLayout) findViewById(R.id.fl_action_bar_title));
        mActionBarExtra = ((FrameLayout) findViewById(R.id.fl_action_bar_extra_info));
        // Inflated against the frame for its layout params but with attachToRoot false, so the
        // call returns the ImageView itself, which is then added by hand.
        mLogo = ((ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false));
        mTitle = ((TextView) getLayoutInflater().inflate(R.layout
                .title_action_bar, mActionBarTitle, false));
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(R.string.purchase_success_title);
        initFindView();
    }

    private void initFindView() {
        llRewardContainer = (LinearLayout) findViewById(R.id.ll_purchase_success_container);
        tvRewardMoney = (TextView) findViewById(R.id.tv_purchase_success_reward_money);
        tvRewardExpireTime = (TextView) findViewById(R.id.tv_purchase_success_reward_expire_time);
        btnBackHomePage = (Button) findViewById(R.id.btn_back_to_home_page);
        btnGoOnPurchase = (Button) findViewById(R.id.btn_purchase_go_on);
        btnCheckBid = (Button) findViewById(R.id.btn_check_bid_just_purchase);
        if (mData != null) {
            // The cast truncates the money toward zero, so 12.9 is shown as 12, and the formatted
            // string is then parsed as HTML for styling.
            tvRewardMoney.setText(Html.fromHtml(String.format(getString(R.string.purchase_success_reward_money_tips_format), (int) mData.getMoney())));
            tvRewardExpireTime.setText(String.format(getString(R.string.purchase_success_reward_limit_time_tips_format), mData.getEndTime()));
        } else {
            // Without purchase data the whole reward block is removed from layout rather than
            // shown empty.
            llRewardContainer.setVisibility(View.GONE);
        }
    }

    private void initData() {

    }

    private void initListener() {
        // The logo frame, not the inner image, is the click target, which matches the
        // fl_action_bar_logo case in onClick.
        mActionBarLogo.setOnClickListener(this);
        btnBackHomePage.setOnClickListener(this);
        btnGoOnPurchase.setOnClickListener(this);
        btnCheckBid.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                // The action bar logo and the "go on" button both ask the purchase page to reload
                // with status 1 and then close, returning to the screen beneath.
                sendReloadToPurchase();
                finish();
                break;
            case R.id.btn_back_to_home_page:
                // The new screen is started first, then the close broadcasts go out to the
                // purchase and bid-details pages before this page finishes.
                startActivity(new Intent(this, MainActivity.class));
                sendFinishBroadcast();
                finish();
                LogUtils.log("认购成功点击跳转主页");
                break;
            case R.id.btn_purchase_go_on:
                sendReloadToPurchase();
                finish();
                break;
            case R.id.btn_check_bid_just_purchase:
                startActivity(new Intent(this, MyBidsActivity.class));
                sendFinishBroadcast();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 返回认购页面 广播刷新
     */
    private void sendReloadToPurchase() {
        // Status 1 on the subscribe-reload action, which the purchase page's receiver reads under
        // "subscribe_info_status".
        Intent in = new Intent("com.hc9.qhhc.SUBSCRIBE_INFO_RELOAD");
        in.putExtra("subscribe_info_status", 1);
        sendBroadcast(in);
    }

    /**
     * 发送关闭页面的广播
     */
    private void sendFinishBroadcast() {
        // Two broadcasts: status 2 on the subscribe-reload action, then BID_DETAILS_INFO_DESTROY
        // under BID_DETAILS_INFO_STATUS on the bid-details action.
        Intent s = new Intent("com.hc9.qhhc.SUBSCRIBE_INFO_RELOAD");
        s.putExtra("subscribe_info_status", 2);
        sendBroadcast(s);
        Intent b = new Intent(BID_DETAILS_INFO_RELOAD);
        b.putExtra(BID_DETAILS_INFO_STATUS, BID_DETAILS_INFO_DESTROY);
        sendBroadcast(b);
    }

    @Override
    public void onBackPressed() {
        // Hardware back behaves like the logo button, sending the reload broadcast before the
        // default close.
        sendReloadToPurchase();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();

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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
