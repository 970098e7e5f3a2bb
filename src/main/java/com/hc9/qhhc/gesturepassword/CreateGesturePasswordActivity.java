/*
 * Records a new gesture password in two rounds: the first drawing is kept in memory once it
 * reaches the minimum dot count, and the second drawing must match it exactly before anything is
 * stored. The store is chosen once in onCreate from an intent extra, either PatternLockUtils or
 * the application's LockPatternUtils. Short or mismatched drawings show a red message and an
 * error-coloured pattern, which a delayed runnable clears after one second. The reset button drops
 * the first drawing and returns to step one.
 */
package com.hc9.qhhc.gesturepassword;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.BaseActivity;
import com.hc9.qhhc.activities.lock.PatternLockUtils;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName:CreateGesturePasswordActivity.java Description 设置手势密码：同一手势绘制两次
 */
public class CreateGesturePasswordActivity extends BaseActivity {
	/**
	 * true 时手势存到 PatternLockUtils（activities.lock 那一套），否则存到
	 * QHHCApplication.getLockPatternUtils()
	 */
	public static final String EXTRA_PATTERN_LOCK = "pattern_lock";

	/**
	 * Prompt text colours: grey for normal prompts, red for the errors set by showWrong, which
	 * updateStage turns back to grey.
	 */
	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_WRONG = Color.parseColor("#FF3B30");

	/** ActionBar Layout */
	private LinearLayout mActionBar;
	/** Logo */
	private ImageView mLogo;
	/** Title */
	private TextView mTitle;
	/** ActionBar 容器 */
	private FrameLayout mActionBarLogo, mActionBarTitle, mActionBarExtra;

	private TextView tv_create_gesture_message;
	private LockPatternView lpv_create_gesture;
	private Button btn_create_gesture_reset;
	private ToastUtil toastUtil;
	/** 第一次绘制的手势，null 表示还在第一步 */
	private List<LockPatternView.Cell> mFirstPattern;
	/**
	 * Read once in onCreate; it stays false when the extra is missing, which selects the
	 * application's store.
	 */
	private boolean isPatternLock;

	/**
	 * Created on the UI thread while the activity is constructed, so it posts to the main looper
	 * and the clear runnable runs there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Clearing the view also resets it to Correct mode; showWrong posts this with a delay, and it
	 * is cancelled when a new drawing starts or reset is pressed.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			lpv_create_gesture.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_gesture_password);
		// GesturePassWordActivity checks savedPatternExists() on RESULT_OK and turns the switch
		// back off when nothing was saved, so every way out of this screen reports RESULT_OK.
		setResult(RESULT_OK);
		if (getIntent() != null) {
			isPatternLock = getIntent().getBooleanExtra(EXTRA_PATTERN_LOCK, false);
		}
		toastUtil = new ToastUtil(this);
		initView();
		initListener();
		// Shows the first-step prompt and hides the reset button, because mFirstPattern is still
		// null here.
		updateStage();
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		mLogo = (ImageView) getLayoutInflater().inflate(
				R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(
				R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText("设置手势密码");

		tv_create_gesture_message = (TextView) findViewById(R.id.tv_create_gesture_message);
		lpv_create_gesture = (LockPatternView) findViewById(R.id.lpv_create_gesture);
		btn_create_gesture_reset = (Button) findViewById(R.id.btn_create_gesture_reset);
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 重新绘制：回到第一步
		btn_create_gesture_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pending clear is cancelled as well, so it cannot wipe a drawing the user
				// starts within the next second.
				mFirstPattern = null;
				mHandler.removeCallbacks(mClearPatternRunnable);
				lpv_create_gesture.clearPattern();
				updateStage();
			}
		});
		lpv_create_gesture.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
				mHandler.removeCallbacks(mClearPatternRunnable);
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				if (mFirstPattern == null) {
					// 第一步：点数够了就记下，等第二次确认
					if (pattern.size() < LockPatternUtils.MIN_LOCK_PATTERN_SIZE) {
						showWrong("至少连接" + LockPatternUtils.MIN_LOCK_PATTERN_SIZE + "个点，请重新绘制");
						return;
					}
					// Copied so that the stored first drawing stays fixed whatever later happens
					// to the list passed in.
					mFirstPattern = new ArrayList<LockPatternView.Cell>(pattern);
					// Cleared at once rather than after a delay, so the confirmation starts on an
					// empty grid.
					lpv_create_gesture.clearPattern();
					updateStage();
				} else {
					// 第二步：与第一次一致才保存
					if (mFirstPattern.equals(pattern)) {
						// Reached only when both lists hold the same Cell instances in the same
						// order; for example, (0,0),(0,1),(0,2),(1,2) drawn again in reverse does
						// not match.
						savePattern(pattern);
						toastUtil.showShortToast(CreateGesturePasswordActivity.this, "手势密码设置成功");
						finish();
					} else {
						// The first drawing is kept, so only the confirmation is retried; the
						// reset button is the only way back to step one.
						showWrong("与上次绘制不一致，请重新绘制");
					}
				}
			}
		});
	}

	/**
	 * Writes to exactly one store, chosen by isPatternLock, and leaves the other store untouched.
	 */
	private void savePattern(List<LockPatternView.Cell> pattern) {
		if (isPatternLock) {
			PatternLockUtils.setPattern(pattern, this);
		} else {
			QHHCApplication.getInstance().getLockPatternUtils().saveLockPattern(pattern);
		}
	}

	/** 按当前步骤显示提示语，第一步时隐藏“重新绘制” */
	private void updateStage() {
		tv_create_gesture_message.setTextColor(COLOR_NORMAL);
		if (mFirstPattern == null) {
			tv_create_gesture_message.setText("请绘制手势密码");
			btn_create_gesture_reset.setVisibility(View.INVISIBLE);
		} else {
			tv_create_gesture_message.setText("请再次绘制手势密码");
			btn_create_gesture_reset.setVisibility(View.VISIBLE);
		}
	}

	/** 红色提示，手势显示为错误状态，1 秒后清除 */
	private void showWrong(String message) {
		tv_create_gesture_message.setTextColor(COLOR_WRONG);
		tv_create_gesture_message.setText(message);
		// Wrong mode draws the lines and dots in red, and shows them even in stealth mode.
		lpv_create_gesture.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		// Removing first leaves a single pending clear, so the 1000 ms delay restarts from this
		// call.
		mHandler.removeCallbacks(mClearPatternRunnable);
		mHandler.postDelayed(mClearPatternRunnable, 1000);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending clear so that it cannot touch the view after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
