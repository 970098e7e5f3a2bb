/*
 * Concrete pull-to-refresh view whose content is a plain ListView created in code.
 */
package com.hc9.qhhc.pull_shirong;

import android.content.Context;
import android.support.v4.widget.ListViewCompat;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView;列表本身用 getRefreshableView() 取得。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the top starts only when the list cannot scroll further up (direction -1).
        return !ListViewCompat.canScrollList(getRefreshableView(), -1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // A pull from the bottom uses direction 1, so an empty or short list that cannot scroll
        // either way allows both pulls.
        return !ListViewCompat.canScrollList(getRefreshableView(), 1);
    }
}
