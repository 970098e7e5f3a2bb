/*
 * Shows the screen that follows a finished registration, with a custom action bar holding a back
 * icon and a blank title. Back closes the screen, and two buttons open either HuifuOpenedActicity
 * or MainActivity, closing this screen afterwards. A Handler turns message codes into short
 * toasts, and onDestroy clears its queue.
 */
package com.hc9.qhhc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 注册密码成功
 */
public class RegisterFinishActicity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;
	private QHHCApplication qhcApplication;
	private LinearLayout linarlayout_Managed_funds;
	private Button btn_go_main ;
	private Button btn_opening_account;
	private ToastUtil toastUtil;




	/**
	 * Codes read from msg.what in mHandler_refresh; each one picks which toast text is shown.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 3;

	private Handler mHandler_refresh = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				toastUtil.showShortToast(RegisterFinishActicity.this, "网络连接超时，请重试");
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				toastUtil.showShortToast(RegisterFinishActicity.this, "当前网络不可用，请检查您的网络设置");
				break;
			// For this code the sender must put a String in msg.obj, since it is cast without a
			// check.
			case MESSAGE_DISMISS_REFRESH_Mssage:
				String messge = (String) msg.obj;
				toastUtil.showShortToast(RegisterFinishActicity.this, messge);
				break;
			}
		};

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and toastUtil must exist before
		// any handler message arrives.
		setContentView(R.layout.activity_register_finish);
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(RegisterFinishActicity.this);
		initView();
		initListener();
	}

    /* 初始化View控件 */
	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

		// Inflating with attachToRoot false returns the logo view itself, so the cast works and
		// the next lines attach it by hand.
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);

		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);

		mLogo.setImageResource(R.drawable.back);
		mTitle.setText("");

		btn_go_main = (Button) findViewById(R.id.btn_go_main);
		btn_opening_account = (Button) findViewById(R.id.btn_opening_account);
		linarlayout_Managed_funds = (LinearLayout) findViewById(R.id.linarlayout_Managed_funds);
	}

    /* 初始化控件监听事件 */
	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		btn_go_main.setOnClickListener(this);
		btn_opening_account.setOnClickListener(this);
		linarlayout_Managed_funds.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The listener is set on the logo container rather than on mLogo, so a tap anywhere in
		// that frame goes back.
		case R.id.fl_action_bar_logo:
			finish();
			break;
		case R.id.btn_opening_account:
			// A verified user gets the extra baofoo_code = 11; an unverified user opens the same
			// screen with no extra.
			if (qhcApplication.isVerified()) {
				Intent intentopen = new Intent(RegisterFinishActicity.this,HuifuOpenedActicity.class);
				intentopen.putExtra("baofoo_code", 11);
				startActivity(intentopen);
				finish();
			} else {
				Intent intenttwo = new Intent(RegisterFinishActicity.this,HuifuOpenedActicity.class);
				startActivity(intenttwo);
				finish();
			}
			break;
		case R.id.btn_go_main:
			intent = new Intent(RegisterFinishActicity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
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
		// Dropping queued messages keeps the handler from showing toasts for this activity after
		// it is destroyed.
		mHandler_refresh.removeCallbacksAndMessages(null);
		finish();
		super.onDestroy();

	}

}
