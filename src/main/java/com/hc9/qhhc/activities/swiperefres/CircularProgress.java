/*
 * Shows an indeterminate spinner by setting a CircularProgressDrawable, colored #f12324, as the
 * view's image. The attach, detach and visibility callbacks go through updateRunning or stop, so
 * the drawable's animation follows the view's state.
 */
package com.hc9.qhhc.activities.swiperefres;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 圆形加载动画(上拉加载的脚布局里用)。The spinner runs only while the view is attached and shown.
 */
public class CircularProgress extends ImageView {

    private CircularProgressDrawable mDrawable;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDrawable = new CircularProgressDrawable(context);
        mDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        mDrawable.setColorSchemeColors(Color.parseColor("#f12324"));
        setImageDrawable(mDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super so the animation does not keep running for a detached view.
        mDrawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Guards against a call arriving before the constructor has assigned mDrawable.
        if (mDrawable != null) {
            updateRunning();
        }
    }

    private void updateRunning() {
        if (isAttachedToWindow() && isShown()) {
            // Skipped while the spinner is running, since start restarts the animation from its
            // beginning.
            if (!mDrawable.isRunning()) {
                mDrawable.start();
            }
        } else {
            mDrawable.stop();
        }
    }
}
