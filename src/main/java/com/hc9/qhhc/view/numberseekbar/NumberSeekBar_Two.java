/*
 * A NumberSeekBar that draws the percentage without the bubble background and offers showFull
 * publicly as playNumber_finish.
 */
package com.hc9.qhhc.view.numberseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标详情和标列表用的数字进度条:数字直接写在滑块上方(无气泡底色);
 * playNumber_finish() 用于已满标/还款中/已完成的标,直接显示满进度。
 */
public class NumberSeekBar_Two extends NumberSeekBar {

    public NumberSeekBar_Two(Context context) {
        this(context, null);
    }

    public NumberSeekBar_Two(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public NumberSeekBar_Two(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Cleared after the parent constructor, so onDraw skips only the rounded rectangle while
        // the text still draws.
        mShowBubble = false;
    }

    /** 满进度,无动画 */
    public void playNumber_finish() {
        showFull();
    }
}
