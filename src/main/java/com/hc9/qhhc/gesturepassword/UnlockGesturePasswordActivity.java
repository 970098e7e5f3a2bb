/*
 * Shows a gesture-unlock screen, with the masked phone number from preferences at the top, and
 * checks each finished pattern through the application's lock pattern utilities. A match sets
 * RESULT_OK and finishes. A mismatch turns the message red, shows the pattern in wrong mode and
 * posts a delayed clear on the shared Handler; a new stroke or onDestroy cancels that clear. The
 * forget link clears the stored pattern, preference flags and session, broadcasts the change and
 * opens LoginActivity, while Back is sent to the home screen instead of closing this screen.
 */
package com.hc9.qhhc.gesturepassword;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 
 * ClassName:UnlockGesturePasswordActivity.java Description 手势密码解锁
 * <p/>
 * StartActivity 以 requestCode 3/4 启动，BaseActivity 在锁屏或按 Home 返回后启动。解锁成功返回
 * RESULT_OK；“忘记手势密码”清除手势、退出登录并打开 LoginActivity，同时置 ISTOFORGET_LOG，
 * StartActivity 据此不再进入首页。不继承 BaseActivity，否则它自己的 onResume 又会启动一个解锁页。
 */
public class UnlockGesturePasswordActivity extends Activity {

	/**
	 * Message colors: grey for the normal prompt, red after a wrong pattern; onPatternStart
	 * switches back to grey.
	 */
	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_WRONG = Color.parseColor("#FF3B30");

	private QHHCApplication qhcApplication;
	/** 获取SharedPreferences工具类 */
	private SharedPreferencesUtils sharedPreferencesUtils;

	private TextView tv_unlock_gesture_phone;
	private TextView tv_unlock_gesture_message;
	private LockPatternView lpv_unlock_gesture;
	private TextView tv_unlock_gesture_forget;

	/**
	 * The wrong-pattern path posts this runnable and onPatternStart removes it, so a stroke begun
	 * within the one-second delay is not wiped while it is being drawn.
	 */
	private Handler mHandler = new Handler();
	private Runnable mClearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			lpv_unlock_gesture.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlock_gesture_password);
		qhcApplication = (QHHCApplication) getApplication();
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
		initView();
		initListener();
	}

	private void initView() {
		tv_unlock_gesture_phone = (TextView) findViewById(R.id.tv_unlock_gesture_phone);
		tv_unlock_gesture_message = (TextView) findViewById(R.id.tv_unlock_gesture_message);
		lpv_unlock_gesture = (LockPatternView) findViewById(R.id.lpv_unlock_gesture);
		tv_unlock_gesture_forget = (TextView) findViewById(R.id.tv_unlock_gesture_forget);

		// 手机号中间四位隐藏显示
		String phone = sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.USER_PHONE, null);
		// Masking runs only for 11-character values: 12345678901 becomes 123****8901 (first three
		// characters, four stars, then everything from index 7). A missing value or any other
		// length leaves the layout's own text.
		if (phone != null && phone.length() == 11) {
			tv_unlock_gesture_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
		}
		tv_unlock_gesture_message.setText("请绘制手势密码");
	}

	private void initListener() {
		lpv_unlock_gesture.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
				// Cancels a clear still pending from the previous wrong attempt and resets the
				// prompt before the new stroke is checked.
				mHandler.removeCallbacks(mClearPatternRunnable);
				tv_unlock_gesture_message.setTextColor(COLOR_NORMAL);
				tv_unlock_gesture_message.setText("请绘制手势密码");
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				if (qhcApplication.getLockPatternUtils().checkPattern(pattern)) {
					setResult(RESULT_OK);
					finish();
				} else {
					// 手势错误：拒绝解锁，1 秒后清除重画
					tv_unlock_gesture_message.setTextColor(COLOR_WRONG);
					tv_unlock_gesture_message.setText("手势密码错误，请重新绘制");
					lpv_unlock_gesture.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					// Removing before posting keeps at most one clear pending, so each wrong
					// attempt restarts the full 1000 ms delay.
					mHandler.removeCallbacks(mClearPatternRunnable);
					mHandler.postDelayed(mClearPatternRunnable, 1000);
				}
			}
		});
		// 忘记手势密码
		tv_unlock_gesture_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forgetGesturePassword();
			}
		});
	}

	/**
	 * 清除手势密码并退出登录，用登录密码重新登录
	 */
	private void forgetGesturePassword() {
		qhcApplication.getLockPatternUtils().clearLock();
		// ISOPEN is stored as false together with clearing the pattern, so the preference flag and
		// the cleared lock agree.
		sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.ISOPEN, false);
		// StartActivity reads ISTOFORGET_LOG in onActivityResult and then only finishes;
		// LoginActivity reads ISFORGET_SPWD to send back/up to the home screen.
		sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.ISTOFORGET_LOG, true);
		sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.ISFORGET_SPWD, true);

		// The stored user info is cleared too, so auto login cannot bring the session back.
		Configuration.clearUserInfo(this);
		Configuration.clearUserInfo_Personal(this);
		// The in-memory session is reset as well: login flag false, empty user id and empty token.
		qhcApplication.setLoginFlag(false);
		qhcApplication.setUserid("");
		qhcApplication.setTokenid("");
		// Registered receivers learn of the change through this action with a
		// login_authentication_status of 2.
		Intent loginStatusIntent = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
		loginStatusIntent.putExtra("login_authentication_status", 2);
		sendBroadcast(loginStatusIntent);

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// finish comes after startActivity so this screen leaves the stack and LoginActivity takes
		// its place.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back must not skip the lock: it sends the user to the home screen and keeps this
		// screen on top.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory("android.intent.category.HOME");
			startActivity(intent);
			// Returning true consumes Back, so the default handling that would finish the activity
			// never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending clear so the runnable cannot reach the pattern view after the activity
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
