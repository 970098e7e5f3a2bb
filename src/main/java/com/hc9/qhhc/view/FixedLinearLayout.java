/*
 * Measures itself to an exact height computed once from several values. These are the natural
 * heights of its first two children, the screen height, the status bar height and the buy_height
 * dimension. The first pass lets the children measure freely to learn their sizes. Every pass then
 * forces the cached total as an exact height.
 */
package com.hc9.qhhc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.hc9.qhhc.R;
import com.hc9.qhhc.configuration.Configuration;

/**
 * 固定高度的linearLayout
 *
 */
public class FixedLinearLayout extends LinearLayout {

    private int screemHeight = 0;
    private int bidHeight = 0;
    private int bidHeight_two = 0;
    private int statusBarHeight = 0;
    private int actionBarHeight = 0;

    public FixedLinearLayout(Context context) {
        super(context);
    }

    public FixedLinearLayout(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public FixedLinearLayout(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero bidHeight means "not measured yet". If the first child measures zero tall, this
        // probe repeats on every pass.
        if (bidHeight == 0) {
            // A huge exact height lets the children report their full natural heights.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.EXACTLY));
            // At least two children are required; with fewer, getChildAt returns null and this
            // line throws.
            bidHeight = this.getChildAt(0).getMeasuredHeight();
            bidHeight_two = this.getChildAt(1).getMeasuredHeight();
            statusBarHeight = Configuration.getStatusBarHeight(getContext());
            // Adding 0.5 before the int cast rounds to the nearest pixel, so 48.6 becomes 49.
            actionBarHeight = (int) (getResources().getDimension(R.dimen.buy_height) + 0.5f);
            screemHeight = getResources().getDisplayMetrics().heightPixels;
            Log.e("TAGG","screemHeight==="+screemHeight);
            Log.e("TAGG","bidHeight==="+bidHeight);
            Log.e("TAGG","bidHeight_two==="+bidHeight_two);
        }
        // The height is screen + child1 + child0 - (2 * bar + status). For example, 1920 + 600 +
        // 800 - (2 * 100 + 50) = 3070.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(screemHeight+bidHeight_two + bidHeight - (actionBarHeight * 2 + statusBarHeight), MeasureSpec.EXACTLY));
    }
}
