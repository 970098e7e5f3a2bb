/*
 * Draws a pill-shaped on/off switch whose fill color and round thumb both follow mFraction, a
 * position from 0 (off) to 1 (on). isOpened holds the logical state and changes at once in
 * setState or toggleSwitch, while mFraction either jumps (setState) or is animated toward it by a
 * ValueAnimator. When a listener is set, clicks go through it, so the state changes only when
 * someone calls toggleSwitch or setState.
 */
package com.hc9.qhhc.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 开关按钮。A tap does not flip the switch by itself: it asks the listener (toggleToOn /
 * toggleToOff), and the listener calls toggleSwitch(...) with the state it accepts. Without a
 * listener the tap flips it. setState sets the state at once, without calling the listener.
 */
public class SwitchView extends View {

    private static final int COLOR_ON = 0xFF4CD864;
    private static final int COLOR_OFF = 0xFFE5E5E5;

    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean isOpened = false;
    /** 滑块位置 0(关)..1(开) */
    private float mFraction = 0f;
    private ValueAnimator mAnimator;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (isOpened) {
                        listener.toggleToOff(SwitchView.this);
                    } else {
                        listener.toggleToOn(SwitchView.this);
                    }
                } else {
                    toggleSwitch(!isOpened);
                }
            }
        });
    }

    /** 直接设为开或关,无动画,不回调 */
    public void setState(boolean isOpened) {
        // Cancelling first stops a running animation from overwriting mFraction after the jump.
        cancelAnimator();
        this.isOpened = isOpened;
        mFraction = isOpened ? 1f : 0f;
        invalidate();
    }

    /** 以动画切到给定状态 */
    public void toggleSwitch(boolean isOpened) {
        // The state flips before animating, so a second tap during the animation asks the listener
        // for the opposite of the new state.
        this.isOpened = isOpened;
        // A reversed toggle starts from the thumb's current mid-way position, so the thumb turns
        // around without jumping; every run lasts 200 ms however short the distance.
        cancelAnimator();
        float target = isOpened ? 1f : 0f;
        // Already at the target: no animator is created, only a redraw.
        if (mFraction == target) {
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mFraction, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        // The default is 50 x 30 dp; resolveSize uses an exact size from the parent as it is and
        // caps the default at an AT_MOST limit.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding larger than the view leaves nothing to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Half the height rounds the track ends into semicircles and also sizes the thumb.
        float radius = height / 2f;
        // 底色:关为灰,开为绿,随滑块渐变
        mPaint.setStyle(Paint.Style.FILL);
        // ARGB.evaluate blends the two colors by mFraction, so the track turns from grey to green
        // as the thumb travels.
        mPaint.setColor((Integer) ARGB.evaluate(mFraction, COLOR_OFF, COLOR_ON));
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 滑块
        float inset = height * 0.06f;
        // The thumb center runs from left+radius to left+width-radius. With width 100 and height
        // 60 the radius is 30, so the center moves over 30..70 and sits at 50 at fraction 0.5.
        float cx = left + radius + (width - 2 * radius) * mFraction;
        mPaint.setColor(0xFFFFFFFF);
        // The thumb radius is 94% of the track radius (30 - 3.6 = 26.4 in that example), leaving a
        // thin colored rim.
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
    }

    /**
     * 点击开关时回调,由监听者决定是否真正切换(toggleSwitch)
     */
    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}
