/*
 * Draws a fixed grey ring and a 90-degree round-capped arc whose start angle comes from the
 * animation clock. After each draw it requests another frame while the view is shown, so the arc
 * keeps turning without an animator. Size defaults to 24dp unless the parent constrains it.
 */
package com.hc9.qhhc.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 圆环加载进度:a grey ring with a red arc turning round it while the view is shown
 * (one turn per second). Used in the "加载更多" footer.
 */
public class CircleProgressBar extends View {

    private static final long TURN_MILLIS = 1000;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mStrokeWidth;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f,
                getResources().getDisplayMetrics());
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setColor(0xFFE5E5E5);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mStrokeWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFFF12324);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        // resolveSize keeps 24dp when allowed, takes an exact size when one is given, and shrinks
        // to an at-most limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the oval's edge, so removing one full stroke width keeps it
        // inside; 72 px with a 7.5 px stroke gives a 64.5 px circle.
        float diameter = Math.min(width, height) - mStrokeWidth;
        // Too small to draw, and no further frame is requested either.
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mOval.set(cx - diameter / 2f, cy - diameter / 2f, cx + diameter / 2f, cy + diameter / 2f);
        canvas.drawOval(mOval, mRingPaint);
        // 起始角随时间转动
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Maps the clock to 0..360 degrees per second, e.g. 250 ms into a turn gives 90.
        float start = (now % TURN_MILLIS) * 360f / TURN_MILLIS;
        canvas.drawArc(mOval, start, 90, false, mArcPaint);
        // The redraw loop ends once the view is no longer shown.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
