/*
 * Adds load-more to the refresh layout while keeping its own pull-down gesture. The constructor
 * forwards the layout's refresh callback to onPullDownRefresh. It also installs a scroll-up check
 * that asks the ListView, so a wrapped list still decides whether pull-down may start.
 * dispatchTouchEvent only records raw Y values and, when the finger lifts, runs canLoad; a pass
 * sets isLoading, adds the footer and calls onPullUpRefresh. isLoading stays true until
 * refreshReset, so each reset allows at most one load.
 */
package com.hc9.qhhc.activities.swiperefres;

import android.content.Context;
import android.support.v4.widget.ListViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新 + 上拉加载更多。
 * Wraps a ListView (direct child or deeper). Pull-down is the SwipeRefreshLayout gesture and calls
 * onPullDownRefresh; an upward drag released while the list is at its end adds mListViewFooter to
 * the list and calls onPullUpRefresh. setEnabled(false) stops both; refreshReset() ends both.
 */
public class SwipeRefreshBothPull extends SwipeRefreshLayout {

    /** 上拉加载时列表底部的"正在加载"脚布局 */
    public View mListViewFooter;

    /**
     * Found on first use and cached; later changes to the view tree are not searched again.
     */
    private ListView mListView;
    private PullRefreshListener mPullRefreshListener;
    /**
     * Minimum upward travel, in pixels, that counts as a pull-up.
     */
    private int mTouchSlop;
    private float mDownY;
    private float mLastY;
    /** 是否正在上拉加载 */
    private boolean isLoading = false;

    public SwipeRefreshBothPull(Context context) {
        this(context, null);
    }

    public SwipeRefreshBothPull(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListViewFooter = createFooter(context);
        // Forwards to the PullRefreshListener, if one is set; with none set, a pull-down just
        // shows the spinner until refreshReset.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullRefreshListener != null) {
                    mPullRefreshListener.onPullDownRefresh();
                }
            }
        });
        // 列表不是直接子视图时(外面包了一层),按列表本身判断能否下拉
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                ListView listView = getListView();
                if (listView != null) {
                    // True while the list can still scroll toward its top, which holds the
                    // pull-down back.
                    return ListViewCompat.canScrollList(listView, -1);
                }
                // Without a ListView, falls back to the layout's direct child.
                return child != null && child.canScrollVertically(-1);
            }
        });
    }

    private View createFooter(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int pad = dp(10);
        footer.setPadding(pad, pad, pad, pad);
        // AbsListView params, because the footer is added to a ListView as a row.
        footer.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        CircularProgress progress = new CircularProgress(context);
        footer.addView(progress, new LinearLayout.LayoutParams(dp(24), dp(24)));

        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(0xff999999);
        text.setPadding(dp(8), 0, 0, 0);
        footer.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    private int dp(int value) {
        // Converts dp to whole pixels by truncation: dp(10) at density 3 gives 30, and dp(24) at
        // density 1.5 gives 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setOnPullRefreshListener(PullRefreshListener listener) {
        this.mPullRefreshListener = listener;
    }

    /**
     * 结束刷新和加载:收起下拉圈,去掉列表的脚布局。
     */
    public void refreshReset() {
        setRefreshing(false);
        setLoading(false);
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
        ListView listView = getListView();
        if (listView == null) {
            return;
        }
        if (loading) {
            // 先去掉再加,保证脚布局只在列表里出现一次
            listView.removeFooterView(mListViewFooter);
            // Not selectable, so the footer does not take clicks or selection as a row.
            listView.addFooterView(mListViewFooter, null, false);
            mListViewFooter.setVisibility(View.VISIBLE);
        } else {
            // refreshReset also calls this when no footer was added; removing an absent footer
            // leaves the list unchanged.
            listView.removeFooterView(mListViewFooter);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates keep the drag distance independent of this view's position.
                mDownY = event.getRawY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = event.getRawY();
                // Checked before the event is dispatched, so canLoad sees the list as it was when
                // the finger lifted.
                if (canLoad()) {
                    setLoading(true);
                    if (mPullRefreshListener != null) {
                        mPullRefreshListener.onPullUpRefresh();
                    }
                }
                break;
            default:
                break;
        }
        // Every event still goes through normal dispatch; this method only observes, so scrolling
        // and pull-down work unchanged.
        return super.dispatchTouchEvent(event);
    }

    /** 可拉动(setEnabled)、上拉的手势、列表已到底部、当前没有在刷新或加载 */
    private boolean canLoad() {
        ListView listView = getListView();
        // Example with a slop of 24: down at 800 and up at 760 gives 40 and passes, while a
        // downward drag gives a negative distance and fails. canScrollList(listView, 1) being
        // false means the list is at its end.
        return isEnabled() && listView != null && listView.isShown()
                && (mDownY - mLastY) >= mTouchSlop
                && !ListViewCompat.canScrollList(listView, 1)
                && !isLoading && !isRefreshing();
    }

    private ListView getListView() {
        if (mListView == null) {
            mListView = findListView(this);
        }
        return mListView;
    }

    private static ListView findListView(ViewGroup parent) {
        // Searches depth-first in child order; the first ListView found wins, subclasses included.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
