/*
 * Adds load-more to SwipeRefreshLayout by watching raw touch events before the usual dispatch. A
 * release counts when the finger moved up at least the touch slop since the down, the list given
 * to setChildView cannot scroll further down, a listener is set and no refresh is running.
 */
package com.hc9.qhhc.view;

import android.content.Context;
import android.support.v4.widget.ListViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 下拉刷新(SwipeRefreshLayout)加上拉加载:an upward drag released while the child list is at its
 * end calls OnLoadListener.onLoad(). The caller shows its own footer and guards repeated loads.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private float mDownY;
    private float mLastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 上拉加载所看的列表 */
    public void setChildView(ListView listView) {
        this.mListView = listView;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.mOnLoadListener = loadListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the measured distance independent of where this view
                // sits.
                mDownY = event.getRawY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = event.getRawY();
                // Only ACTION_UP is checked, so a cancelled gesture never loads; the check runs
                // before super, so onLoad fires before the list sees the release.
                if (canLoad()) {
                    mOnLoadListener.onLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** 上拉手势、列表已到底、未在下拉刷新 */
    private boolean canLoad() {
        // The difference is positive for an upward drag: down at 800 and up at 780 gives 20, which
        // loads when the slop is 16.
        return mOnLoadListener != null && mListView != null
                && (mDownY - mLastY) >= mTouchSlop
                && !ListViewCompat.canScrollList(mListView, 1)
                && !isRefreshing();
    }

    /**
     * 上拉加载更多的回调
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
