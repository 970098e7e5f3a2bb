/*
 * Refresh layout that tracks each gesture from its down event. Once the move is past the touch
 * slop and more horizontal than vertical, it stops intercepting for the rest of that gesture, so
 * the child keeps the drag. Every other move falls through to the normal refresh interception.
 */
package com.hc9.qhhc.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新,不拦截横向滑动:a horizontal drag (banner, ViewPager inside) stays with the child,
 * only a vertical one may start the refresh.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /** 本次手势是否已判定为横向 */
    private boolean mIsHorizontalDrag;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system touch slop is the distance a finger must travel before a move counts as a
        // drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mIsHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is marked horizontal, the choice holds until up or cancel, even
                // if the finger later turns vertical.
                if (mIsHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With slop 16, dx 20 and dy 5 mark the gesture horizontal. dx 10 is still under
                // the slop, and equal dx and dy fail dx > dy, so both go to the parent's handling.
                if (dx > mTouchSlop && dx > dy) {
                    mIsHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset on up or cancel as well as on down, so no gesture inherits the previous
                // one's decision.
                mIsHorizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
