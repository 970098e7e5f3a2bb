/*
 * Shows a remaining time as HH:mm:ss, with a day count in front once it reaches a day. start()
 * records an end moment on SystemClock.elapsedRealtime and runs a CountDownTimer; its ticks feed
 * updateShow, and its finish shows zeros and calls the end listener. Detaching cancels the timer
 * but keeps mEndTime, and attaching again starts a new timer for what is left, or reports the end
 * if it passed meanwhile.
 */
package com.hc9.qhhc.view.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时显示 "HH:mm:ss"(超过一天时前面加 "N天 ")。
 * start(ms) counts down by itself each second and calls OnCountdownEndListener at zero;
 * updateShow(ms) only shows a remaining time that the caller computed.
 */
public class CountdownView extends TextView {

    private static final long COUNTDOWN_INTERVAL = 1000;

    private CountDownTimer mCustomCountDownTimer;
    private OnCountdownEndListener mOnCountdownEndListener;
    /** start() 时算出的结束时刻(elapsedRealtime),0 为没有在倒计时 */
    private long mEndTime;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        allShowZero();
    }

    /**
     * 开始倒计时
     * @param millisecond 剩余毫秒数
     */
    public void start(long millisecond) {
        // Cancels any earlier timer so that only one drives the text.
        stop();
        // Zero or a negative value shows zeros at once and does not call the end listener.
        if (millisecond <= 0) {
            mEndTime = 0;
            allShowZero();
            return;
        }
        // elapsedRealtime is not moved by wall-clock changes, so the end moment holds across
        // detach and reattach.
        mEndTime = SystemClock.elapsedRealtime() + millisecond;
        startTimer(millisecond);
    }

    private void startTimer(long millisecond) {
        mCustomCountDownTimer = new CountDownTimer(millisecond, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mEndTime = 0;
                allShowZero();
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        mCustomCountDownTimer.start();
    }

    /** 停止计时(显示保持不变) */
    private void stop() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.cancel();
            // onAttachedToWindow checks for this null to know that a timer must be restarted.
            mCustomCountDownTimer = null;
        }
    }

    /**
     * 显示剩余时间,负数按 0 显示
     */
    public void updateShow(long ms) {
        if (ms <= 0) {
            allShowZero();
            return;
        }
        // Rounds up to whole seconds: 1500 ms shows 00:00:02 and 1000 ms shows 00:00:01. Example:
        // 90061000 ms is 90061 s, which gives 1 day, hour 25%24=1, minute 1501%60=1, second 1,
        // shown as "1天 01:01:01".
        long totalSeconds = (ms + 999) / 1000;
        long day = totalSeconds / (24 * 3600);
        long hour = (totalSeconds / 3600) % 24;
        long minute = (totalSeconds / 60) % 60;
        long second = totalSeconds % 60;
        // Locale.US keeps the digits ASCII whatever the device language.
        String time = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        setText(day > 0 ? day + "天 " + time : time);
    }

    /** 全部显示 0 */
    public void allShowZero() {
        setText("00:00:00");
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        this.mOnCountdownEndListener = onCountdownEndListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新显示时接着倒计时
        if (mEndTime > 0 && mCustomCountDownTimer == null) {
            // Reached only for a countdown started with start() whose timer was cancelled by a
            // detach; what is left is measured against the same clock.
            long left = mEndTime - SystemClock.elapsedRealtime();
            if (left > 0) {
                startTimer(left);
            } else {
                mEndTime = 0;
                allShowZero();
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(this);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaves mEndTime set so the countdown can resume on reattach.
        stop();
    }

    /**
     * 倒计时结束的回调
     */
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
