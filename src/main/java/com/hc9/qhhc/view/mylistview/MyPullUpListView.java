/*
 * Detects, in dispatchTouchEvent, an upward drag released while the list cannot scroll further
 * down. It then attaches a footer built in code and calls the registered listener. The loading
 * flag blocks further triggers until stoprefreshReset clears it and removes the footer. The
 * finger's raw Y is sampled on down, move and up, and the upward travel from down to up must reach
 * the system touch slop. Every event is still passed on to ListView, so normal scrolling and
 * flinging keep working.
 */
package com.hc9.qhhc.view.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的 ListView:an upward drag released at the end of the list shows the
 * "正在加载" footer and calls PullUpRefresh(); stoprefreshReset() hides it again.
 */
public class MyPullUpListView extends ListView {

    /**
     * Minimum upward travel in pixels, from the platform's scaled touch slop, that counts as a
     * pull rather than a tap.
     */
    private final int mTouchSlop;
    private View mFooterView;
    private LvPullUpListener mPullUpListener;
    /**
     * Screen (raw) Y, so the measured distance does not change as the list scrolls under the
     * finger.
     */
    private float mDownY;
    private float mLastY;
    /** 是否正在加载 */
    private boolean isLoading = false;

    public MyPullUpListView(Context context) {
        this(context, null);
    }

    public MyPullUpListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MyPullUpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Built once and reused; it is attached to the list only while a load is running.
        mFooterView = createFooter(context);
    }

    private View createFooter(Context context) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progressBar);
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(0xff999999);
        text.setPadding(pad, 0, 0, 0);
        footer.addView(text);
        return footer;
    }

    public void setOnPullRefreshListener(LvPullUpListener listener) {
        this.mPullUpListener = listener;
    }

    /** 加载结束:去掉脚布局 */
    public void stoprefreshReset() {
        isLoading = false;
        removeFooterView(mFooterView);
    }

    /**
     * Only observes the gesture, and the decision happens on ACTION_UP. E.g. down at 900 and up at
     * 850 is 50 px of upward travel, which triggers if the touch slop is at most 50 and
     * canScrollList(1) reports the list is at its end.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = ev.getRawY();
                if (mPullUpListener != null && !isLoading
                        && (mDownY - mLastY) >= mTouchSlop && !canScrollList(1)) {
                    isLoading = true;
                    // Removing first keeps the same footer from being added twice.
                    removeFooterView(mFooterView);
                    // Added as not selectable, so tapping the footer does not act as an item
                    // click.
                    addFooterView(mFooterView, null, false);
                    mPullUpListener.PullUpRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
