/*
 * Shows a static screen that reads an integer "baofoo_code" extra from its launch intent,
 * defaulting to 0, and builds a custom action bar with a back icon and a title. Tapping the back
 * icon closes the screen. Tapping the confirm button starts the next screen with the same code and
 * then closes this one. The Handler turns message codes into short toasts, and only the two
 * network cases also dismiss the shared progress dialog.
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
import com.hc9.qhhc.view.ProgressDialog;

/**
 * Screen shown when the Huifu account is not opened yet; its confirm button forwards baofoo_code
 * to HuifuOpenedActicity_Two.
 */
public class HuifuOpenedActicity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;

    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;


    private ImageView mLogo;
    private TextView mTitle;
    private QHHCApplication qhcApplication;


    /**
     * Message "what" codes that handleMessage switches on; a code without a matching case falls to
     * default and is ignored.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;

    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    private final int MESSAGE_DISMISS_REFRESH_Close = 5;
    private final int MESSAGE_DISMISS_REFRESH_login = 6;


    /**
     * Built without an explicit Looper, so it binds to the thread that creates the activity.
     * handleMessage reads toastUtil, which is only assigned in onCreate, so messages must not be
     * delivered before then.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    // 网络请求超时，重试；
                    toastUtil.showShortToast(HuifuOpenedActicity.this, "网络连接超时，请重试");
                    // Only the timeout and no-network cases dismiss the progress dialog; the
                    // message and login cases toast only and leave any open dialog showing.
                    ProgressDialog.dismissDialog();
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    // 当前手机没有网络；
                    toastUtil.showShortToast(HuifuOpenedActicity.this, "当前网络不可用，请检查您的网络设置");
                    ProgressDialog.dismissDialog();
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    // The sender must put a String in obj; any other type throws
                    // ClassCastException here.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(HuifuOpenedActicity.this, messge);
                    break;

                case MESSAGE_DISMISS_REFRESH_login:
                    toastUtil.showShortToast(HuifuOpenedActicity.this, "请先登录");
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private ToastUtil toastUtil;
    private Button btn_ok;
    //宝付开户状态
    private int baofoo_code = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huifu);
        if (getIntent() != null) {
            // A missing extra leaves the code at 0, and that value is what gets forwarded on
            // confirm.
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
        // Inflated with the container as parent so it gets that container's layout params, but
        // with attachToRoot false, so addView below does the attaching.
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText("汇付天下");

        btn_ok = (Button) findViewById(R.id.btn_ok);
    }

    private void initListener() {
        // The whole logo container is the click target, which is why onClick matches
        // fl_action_bar_logo rather than the ImageView.
        mActionBarLogo.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                finish();
                break;
            //已开户
            case R.id.btn_ok:
                Intent intent1 = new Intent(this, HuifuOpenedActicity_Two.class);
                intent1.putExtra("baofoo_code", baofoo_code);
                startActivity(intent1);
                // Finishing after starting the next screen removes this one from the back stack,
                // so pressing back there does not return here.
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    public void onResume() {
        super.onResume();
    }


    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returning super's result keeps the default handling for every key, including back, after
        // finish has been called.
        return super.onKeyDown(keyCode, event);
    }


}
