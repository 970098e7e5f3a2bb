/*
 * Draws the seek bar's progress as a one-decimal percentage in a rounded bubble above the thumb.
 * Progress runs in tenths of a percent out of 1000: playNumber turns a percent into steps and
 * animates from 0, and onDraw formats getProgress()/10. The top padding reserves room for the
 * bubble. Its height comes from the text's font metrics plus padding, and setMyPadding and
 * setImagePadding keep that reserve in the padding so onDraw can place the bubble just above the
 * content area. Subclasses can switch off the bubble background through mShowBubble and jump to
 * full with showFull.
 */
package com.hc9.qhhc.view.numberseekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import java.text.DecimalFormat;

/**
 * 带百分比数字的进度条:a bubble above the thumb shows the progress ("56.8%"), and
 * playNumber(percent) runs the bar from 0 up to that percent.
 */
public class NumberSeekBar extends SeekBar {

    /** 进度以 0.1% 为单位 */
    private static final int MAX = 1000;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    private final RectF mBubbleRect = new RectF();
    private final DecimalFormat mFormat = new DecimalFormat("0.0");
    /**
     * Kept so a new playNumber or showFull can cancel a running animation instead of two
     * animations fighting over the progress.
     */
    private ValueAnimator mAnimator;
    /** 气泡相对滑块的偏移 */
    private int mImagePaddingLeft, mImagePaddingTop;
    /** 文字相对气泡的偏移 */
    private int mTextPaddingLeft, mTextPaddingTop;
    private final int mBubblePadding;
    /**
     * Text height (descent minus ascent, rounded up) plus the bubble padding above and below,
     * computed once from the 11sp text size.
     */
    private int mBubbleHeight;
    /** 是否在数字下画气泡底色 */
    protected boolean mShowBubble = true;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMax(MAX);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBubblePaint.setColor(0xFFF12324);
        mBubblePadding = dp(3);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mBubbleHeight = (int) Math.ceil(fm.descent - fm.ascent) + mBubblePadding * 2;
        // Drops any top padding from XML and replaces it with the bubble reserve.
        setMyPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /** 设置内边距,上边另留出气泡的高度 */
    public void setMyPadding(int left, int top, int right, int bottom) {
        // The bubble height and image offset are added to the caller's top. So getPaddingTop()
        // minus mBubbleHeight in onDraw gives back top plus the image offset.
        setPadding(left, top + mBubbleHeight + mImagePaddingTop, right, bottom);
    }

    public void setImagePadding(int left, int top) {
        int oldTop = mImagePaddingTop;
        mImagePaddingLeft = left;
        mImagePaddingTop = top;
        // Swaps the old vertical offset for the new one inside the existing top padding, e.g.
        // padding 40 with old offset 0 and new offset 6 becomes 46.
        setPadding(getPaddingLeft(), getPaddingTop() - oldTop + top, getPaddingRight(), getPaddingBottom());
    }

    public void setTextPadding(int left, int top) {
        mTextPaddingLeft = left;
        mTextPaddingTop = top;
        invalidate();
    }

    /**
     * 进度从 0 走到 percent(0~100)
     */
    public void playNumber(float percent) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Converts to tenths and clamps to 0..1000: 56.8 gives 568, 120 gives 1000 and -5 gives 0.
        int target = Math.max(0, Math.min(MAX, Math.round(percent * 10)));
        mAnimator = ValueAnimator.ofInt(0, target);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** 直接显示满进度,无动画 */
    protected void showFull() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        setProgress(MAX);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // E.g. progress 568 shows "56.8%".
        String text = mFormat.format(getProgress() / 10f) + "%";
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        float cx;
        Drawable thumb = getThumb();
        if (thumb != null) {
            // Thumb bounds are relative to the track, which starts at paddingLeft minus the thumb
            // offset, so this is the thumb centre in view coordinates.
            cx = getPaddingLeft() - getThumbOffset() + thumb.getBounds().centerX();
        } else {
            int available = getWidth() - getPaddingLeft() - getPaddingRight();
            // Without a thumb, the centre is placed in proportion along the padded width.
            cx = getPaddingLeft() + available * getProgress() / (float) MAX;
        }
        cx += mImagePaddingLeft;
        float halfWidth = mTextBounds.width() / 2f + mBubblePadding * 2;
        // 气泡不超出控件左右边界
        cx = Math.max(halfWidth, Math.min(getWidth() - halfWidth, cx));
        // The bubble's bottom meets the top of the padded content area, and its top lands at the
        // caller's top padding plus the image offset.
        float top = getPaddingTop() - mBubbleHeight;
        mBubbleRect.set(cx - halfWidth, top, cx + halfWidth, top + mBubbleHeight);
        if (mShowBubble) {
            canvas.drawRoundRect(mBubbleRect, mBubblePadding, mBubblePadding, mBubblePaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the glyphs vertically in the bubble: ascent is negative, so (ascent + descent)/2
        // is the offset from the baseline to the middle of the text.
        float baseline = mBubbleRect.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, cx + mTextPaddingLeft, baseline + mTextPaddingTop, mTextPaint);
    }
}
