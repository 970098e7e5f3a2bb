/*
 * Supplies a plain ScrollView to PullToRefreshBase as the view that pulls refresh, and exposes
 * that same view through getScrollView so callers can scroll it or read its position. This class
 * does not override the pull-readiness checks.
 */
package com.hc9.qhhc.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView;布局里写在本控件下的(唯一)子视图放进 ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    /** 被包裹的 ScrollView */
    public ScrollView getScrollView() {
        // Returns the same instance that createRefreshableView built, so scrolling it directly
        // moves the pulled content.
        return getRefreshableView();
    }
}
