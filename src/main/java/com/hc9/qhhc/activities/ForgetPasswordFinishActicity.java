/*
 * Last screen of the password reset flow: it shows the finish layout with the forget-password
 * title and a back logo that simply closes the screen. The go-login button opens LoginActivity and
 * closes this screen. mHandler_refresh maps message codes 1 to 3 to toasts in the same way as the
 * first reset step, and onDestroy clears its queued messages.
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

public class ForgetPasswordFinishActicity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mActionBar;
	private FrameLayout mActionBarExtra;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private ImageView mLogo;
	private TextView mTitle;

	private QHHCApplication qhcApplication;
	private ToastUtil toastUtil;
	private Button btn_go_login;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_finish);
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);
		initView();
		initListener();
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(R.string.forget_password);

		btn_go_login = (Button) findViewById(R.id.btn_go_login);
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		btn_go_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_action_bar_logo:
				finish();
				break;
			case R.id.btn_go_login:
				// Login is started first and this screen is finished afterwards, so pressing back
				// from login does not return here.
				Intent intent = new Intent(ForgetPasswordFinishActicity.this,
						LoginActivity.class);
				startActivity(intent);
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
		// Drops any queued toast messages before the activity goes away.
		mHandler_refresh.removeCallbacksAndMessages(null);
		finish();
		super.onDestroy();
	}

	/**
	 * Codes for mHandler_refresh: 1 is the timeout toast, 2 is the no-network toast, and 3 shows
	 * the String in msg.obj.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1,
			MESSAGE_DISMISS_REFRESH_NO_Network = 2,
			MESSAGE_DISMISS_REFRESH_Mssage = 3;


	/**
	 * Code 3 casts msg.obj to String, so a sender must put a String there. Codes other than 1 to 3
	 * fall to default and are ignored.
	 */
	private Handler mHandler_refresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_DISMISS_REFRESH_Network_Timeout:
					toastUtil.showShortToast(
							ForgetPasswordFinishActicity.this,
							"网络连接超时，请重试");

					break;
				case MESSAGE_DISMISS_REFRESH_NO_Network:
					toastUtil.showShortToast(
							ForgetPasswordFinishActicity.this,
							"当前网络不可用，请检查您的网络设置");
					break;
				case MESSAGE_DISMISS_REFRESH_Mssage:

					String messge = (String) msg.obj;
					toastUtil.showShortToast(
							ForgetPasswordFinishActicity.this, messge);
					break;
				default:
					break;
			}
		}
	};
}
