/*
 * Asks the user to redraw the saved unlock pattern. initView sets the prompt and shows or hides
 * the drawn track according to the saved preference, and initListener attaches the pattern
 * callbacks. A pattern that PatternLockUtils accepts sends the unlock broadcast, sets RESULT_OK
 * and finishes. A wrong pattern turns the prompt red, marks the pattern wrong and schedules
 * mClearPatternRunnable one second later; starting a new drawing cancels that clear.
 */
package com.hc9.qhhc.activities.lock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.BaseActivity;
import com.hc9.qhhc.activities.StartActivity;
import com.hc9.qhhc.gesturepassword.LockPatternView;
import com.hc9.qhhc.utils.PreferenceConstant;

import java.util.List;

/**
 * 确认图案：与 PatternLockUtils 保存的图案一致时返回 RESULT_OK，并发出 PATTERN_UNLOCK_SUCCESS
 * 广播（StartActivity 等这个广播再继续跳转）。返回键按取消处理。
 */
public class ConfirmPatternActivity extends BaseActivity {

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_WRONG = Color.parseColor("#FF3B30");

    private TextView tv_confirm_pattern_message;
    private LockPatternView lpv_confirm_pattern;

    /**
     * Main-thread handler used only for the delayed clear; onDestroy empties it so the runnable
     * cannot run after the page is gone.
     */
    private Handler mHandler = new Handler();
    private Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lpv_confirm_pattern.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pattern);
        initView();
        initListener();
    }

    private void initView() {
        tv_confirm_pattern_message = (TextView) findViewById(R.id.tv_confirm_pattern_message);
        lpv_confirm_pattern = (LockPatternView) findViewById(R.id.lpv_confirm_pattern);
        tv_confirm_pattern_message.setText("请绘制手势");
        // PatternLockActivity's checkbox decides whether the track is drawn.
        boolean visible = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                PreferenceConstant.KEY_PATTERN_VISIBLE, PreferenceConstant.DEFAULT_PATTERN_VISIBLE);
        // Stealth mode hides the track, so it is set to the inverse of the visible setting.
        lpv_confirm_pattern.setInStealthMode(!visible);
    }

    private void initListener() {
        lpv_confirm_pattern.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Cancels a clear left over from a wrong try so it cannot wipe the pattern now
                // being drawn.
                mHandler.removeCallbacks(mClearPatternRunnable);
                tv_confirm_pattern_message.setTextColor(COLOR_NORMAL);
                tv_confirm_pattern_message.setText("请绘制手势");
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                if (PatternLockUtils.isPatternCorrect(pattern, ConfirmPatternActivity.this)) {
                    sendBroadcast(new Intent(StartActivity.PATTERN_UNLOCK_SUCCESS));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    tv_confirm_pattern_message.setTextColor(COLOR_WRONG);
                    tv_confirm_pattern_message.setText("手势错误，请重试");
                    lpv_confirm_pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Removing first keeps a single pending clear, so the 1000 ms delay counts
                    // from the latest wrong pattern.
                    mHandler.removeCallbacks(mClearPatternRunnable);
                    mHandler.postDelayed(mClearPatternRunnable, 1000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
