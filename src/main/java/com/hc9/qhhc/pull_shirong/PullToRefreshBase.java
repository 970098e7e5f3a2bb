/*
 * Wraps the shared pull-to-refresh base so listeners use this package's own callback interface and
 * receive this wrapper's type. It also exposes a public call that shows the refreshing state
 * without triggering a listener.
 */
package com.hc9.qhhc.pull_shirong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 另一版本的下拉刷新外壳,行为同 view.pulltorefresh.PullToRefreshBase,
 * 但有自己的回调接口,并可在代码里直接显示正在刷新(setRefreshing)。
 */
public abstract class PullToRefreshBase<T extends View> extends com.hc9.qhhc.view.pulltorefresh.PullToRefreshBase<T> {

    /**
     * 下拉、上拉松手后的回调
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null listener is passed on as null. Otherwise each parent callback is forwarded with this
     * view, not the parent-typed argument, so callers get the subclass type back.
     */
    public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        super.setOnRefreshListener(listener == null ? null
                : new com.hc9.qhhc.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(com.hc9.qhhc.view.pulltorefresh.PullToRefreshBase<T> refreshView) {
                listener.onPullDownToRefresh(PullToRefreshBase.this);
            }

            @Override
            public void onPullUpToRefresh(com.hc9.qhhc.view.pulltorefresh.PullToRefreshBase<T> refreshView) {
                listener.onPullUpToRefresh(PullToRefreshBase.this);
            }
        });
    }

    /** 显示顶部正在刷新,不回调监听(调用者自己去加载) */
    public void setRefreshing() {
        // Goes straight to the parent's internal setter, so neither onPullDownToRefresh nor
        // onPullUpToRefresh is called.
        setRefreshingInternal(true);
    }
}
