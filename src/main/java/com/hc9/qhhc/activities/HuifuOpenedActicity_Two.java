/*
 * Shows the prompt to open the custody account and hands the user to the opening web page.
 * onCreate reads baofoo_code from the starting intent, builds the action bar with a back icon and
 * title, and wires the back icon and the open button to onClick. For the open button, onClick
 * reads the login flag and the opening address from the shared QHHCApplication. If either is
 * missing, it queues a toast through mHandler and opens LoginActivity. Otherwise it starts
 * BaofooWebViewActicity_OpenBaofoo with the address plus user and token parameters, then finishes.
 */
package com.hc9.qhhc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.utils.ToastUtil;

/**
 * 汇付天下开户提示页：用户还没有开通资金托管账户时打开。“立即开通”用登录时保存的开户地址
 * （huiFuOpenUrl）打开 BaofooWebViewActicity_OpenBaofoo，并把 baofoo_code 原样传过去，开户页
 * 按它决定返回到哪里（11 银行卡、12 投资、13 个人信息、14 充值/提现、15 首页弹窗）。
 */
public class HuifuOpenedActicity_Two extends BaseActivity implements View.OnClickListener {
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;

    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;

    private ImageView mLogo;
    private TextView mTitle;
    private QHHCApplication qhcApplication;

    /**
     * The only msg.what that mHandler acts on; onClick sends it when the user must log in.
     */
    private final int MESSAGE_DISMISS_REFRESH_login = 6;

    /**
     * Created on the main thread during construction, so its messages run there; the toast comes
     * from a queued message, after the click handler has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_login:
                    toastUtil.showShortToast(HuifuOpenedActicity_Two.this, "请先登录");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set in onCreate, before any click can send the message that the handler turns into a toast.
     */
    private ToastUtil toastUtil;
    private Button btn_huifu_open;
    //宝付开户状态
    private int baofoo_code = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huifu_opened_two);
        if (getIntent() != null) {
            // An absent extra yields 0, which onClick reads as no code given.
            baofoo_code = getIntent().getIntExtra("baofoo_code", 0);
        }
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(this);
        initView();
        initListener();
    }

    private void initView() {
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        // Inflated with attachToRoot false so its layout params fit the container; addView below
        // attaches it.
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText("汇付天下");

        btn_huifu_open = (Button) findViewById(R.id.btn_huifu_open);
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
        btn_huifu_open.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                finish();
                break;
            //立即开通
            case R.id.btn_huifu_open:
                String openUrl = qhcApplication.getHuiFuOpenUrl();
                // The opening address comes with the login (or registration) answer; without it
                // the user has to log in first.
                if (!qhcApplication.isLogin() || openUrl == null || openUrl.length() == 0) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
                    startActivity(new Intent(this, LoginActivity.class));
                    // Leaves the switch, so the opening page is not started and this page stays
                    // open behind the login page.
                    break;
                }
                Intent intent = new Intent(this, BaofooWebViewActicity_OpenBaofoo.class);
                // The stored address must have no query of its own, since the parameters follow a
                // literal '?'. For address X, user id 42 and token abc, the extra is
                // X?userId=42&tokenId=abc.
                intent.putExtra("com.hc9.qhhc.WEB_URL", openUrl + "?userId=" + qhcApplication.getUserid() + "&tokenId=" + qhcApplication.getTokenid());
                intent.putExtra("title", "开通汇付天下");
                // 0 means the starter gave no code (HuifuOpenedActicity forwards its default);
                // the opening page then uses its own default 11.
                if (baofoo_code != 0) {
                    intent.putExtra("baofoo_code", baofoo_code);
                }
                startActivity(intent);
                // Back from the opening page returns to the screen that sent the user here.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // finish only marks the page to close; super still runs its default handling for the key.
        return super.onKeyDown(keyCode, event);
    }
}
