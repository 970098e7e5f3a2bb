/*
 * Vertical LinearLayout holding a header, the subclass's refreshable view and a footer, with each
 * loading layout 60dp tall and pushed out of sight by equal negative top and bottom padding. A
 * vertical drag that starts where the inner view cannot scroll further is intercepted. The layout
 * then scrolls by half the finger travel, negative to reveal the header and positive for the
 * footer, while the loading layout shows pull or release text. On release, a pull of at least the
 * loading height scrolls to exactly that height, marks refreshing and calls the listener; anything
 * shorter animates back. While refreshing, touches are ignored until onRefreshComplete scrolls
 * back to zero and resets both layouts.
 */
package com.hc9.qhhc.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的外壳:header + 可刷新的视图(T) + footer。
 * Header and footer sit just outside the visible area (negative padding); a pull scrolls this
 * layout to reveal one, and releasing past its height starts the refresh and calls
 * OnRefreshListener2. onRefreshComplete() scrolls back. Child views declared in XML go into the
 * refreshable view (e.g. the single child of a ScrollView).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 允许的拉动方向 */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 下拉、上拉松手后的回调
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 手指移动距离与拉出距离之比 */
    private static final float FRICTION = 2.0f;
    /**
     * Duration of animated scrolls back to zero or to the refreshing position.
     */
    private static final long SCROLL_DURATION = 200;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * 60dp in pixels: the height of each loading layout and also the pull distance that triggers a
     * refresh.
     */
    private final int mLoadingHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /**
     * Set once a move passes the slop in an allowed direction; reset on down and on up or cancel.
     */
    private boolean mIsBeingDragged = false;
    /**
     * While true, both touch handlers return false and ignore events.
     */
    private boolean mIsRefreshing = false;
    /** 本次拉动是否从顶部(下拉) */
    private boolean mPullFromStart;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * Only one scroll animation runs at a time; drags and new scrolls cancel it.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // The subclass hook runs inside this constructor, before the subclass's own field
        // initializers, so it can rely only on the context and state already set here.
        mRefreshableView = createRefreshableView(context);
        // super.addView bypasses the override below, which would otherwise put these children
        // inside the refreshable view.
        super.addView(mHeaderLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Height 0 with weight 1 lets the inner view fill what is left between the header and the
        // footer.
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
        // header、footer 放在可见区域之外
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
    }

    /** 创建被包裹的视图 */
    protected abstract T createRefreshableView(Context context);

    /** 是否已在顶部,可以下拉 */
    protected boolean isReadyForPullStart() {
        // A pull down is possible only when the inner view cannot scroll further up.
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** 是否已到底部,可以上拉 */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Both setters store the same single listener.
     */
    public void setOnRefreshListener2(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** 下拉头部,用来设置"最后更新"时间等 */
    public LoadingLayout getLoadingLayoutProxy() {
        // Returns only the header; the footer is not reachable through this.
        return mHeaderLayout;
    }

    /** 刷新完成:收起 header/footer */
    public void onRefreshComplete() {
        mIsRefreshing = false;
        // onScrollFinished resets the header and footer labels once the scroll reaches 0.
        smoothScrollTo(0);
    }

    /**
     * 显示正在刷新(不回调监听)
     * @param fromStart true 为顶部 header, false 为底部 footer
     */
    protected void setRefreshingInternal(boolean fromStart) {
        mIsRefreshing = true;
        mPullFromStart = fromStart;
        (fromStart ? mHeaderLayout : mFooterLayout).setState(LoadingLayout.STATE_REFRESHING);
        // Scrolls so the whole header (negative) or footer (positive) is visible; a 120-px loading
        // height gives -120 or 120.
        smoothScrollTo(fromStart ? -mLoadingHeight : mLoadingHeight);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // 布局里写的子视图放进被包裹的视图
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            // A non-ViewGroup inner view cannot take children declared in XML.
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports the inner view's ability, so outer scrolling parents see its scroll state rather
        // than this wrapper's.
        return mRefreshableView.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || mIsRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = event.getX();
                mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture is taken from the child and delivered to onTouchEvent
        // here.
        return mIsBeingDragged;
    }

    private void checkStartDrag(MotionEvent event) {
        float dy = event.getY() - mInitialMotionY;
        float dx = event.getX() - mInitialMotionX;
        // Needs vertical travel beyond the slop that is also larger than the horizontal travel; dy
        // 20 with dx 25 is left to the child.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mIsBeingDragged = true;
            mPullFromStart = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mIsBeingDragged = true;
            mPullFromStart = false;
        }
        if (mIsBeingDragged && getParent() != null) {
            // Stops outer containers from taking the pull away.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mIsRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = event.getX();
                mInitialMotionY = event.getY();
                // Reached when no child took the down event; claims the gesture only if a pull is
                // possible from here.
                return (mMode.permitsPullFromStart() && isReadyForPullStart())
                        || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(event);
                }
                if (mIsBeingDragged) {
                    pullEvent(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
            default:
                return mIsBeingDragged;
        }
    }

    private void pullEvent(float y) {
        // Friction halves the pull, so 300 px of finger travel scrolls 150 px.
        float distance = (y - mInitialMotionY) / FRICTION;
        // Distance in the chosen direction, never negative, so dragging back past the start rests
        // at zero.
        int pulled = (int) (mPullFromStart ? Math.max(0, distance) : Math.max(0, -distance));
        // A manual drag overrides any scroll still animating.
        cancelScrollAnimator();
        // A negative scroll reveals the header. The label switches to release text once the pull
        // reaches the loading height, e.g. 150 px against 120.
        scrollTo(0, mPullFromStart ? -pulled : pulled);
        (mPullFromStart ? mHeaderLayout : mFooterLayout).setState(pulled >= mLoadingHeight
                ? LoadingLayout.STATE_RELEASE_TO_REFRESH : LoadingLayout.STATE_PULL_TO_REFRESH);
    }

    /** 松手:拉够高度则刷新并回调,否则收回 */
    private void onRelease() {
        // Decides from the actual scroll offset, so the check matches what the user sees.
        if (Math.abs(getScrollY()) >= mLoadingHeight) {
            // State and scroll target are set before the listener runs, so the listener may call
            // onRefreshComplete right away.
            setRefreshingInternal(mPullFromStart);
            if (mOnRefreshListener2 != null) {
                if (mPullFromStart) {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                } else {
                    mOnRefreshListener2.onPullUpToRefresh(this);
                }
            }
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(final int y) {
        cancelScrollAnimator();
        // Already at the target, so the label reset path runs at once without an animator.
        if (getScrollY() == y) {
            onScrollFinished(y);
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                scrollTo(0, value);
                // Cleanup runs only when the target is actually reached, which a cancelled run
                // does not do.
                if (value == y) {
                    onScrollFinished(y);
                }
            }
        });
        mScrollAnimator.start();
    }

    private void onScrollFinished(int y) {
        // Labels reset only after returning to rest, not when scrolling to a refreshing position.
        if (y == 0 && !mIsRefreshing) {
            mHeaderLayout.setState(LoadingLayout.STATE_PULL_TO_REFRESH);
            mFooterLayout.setState(LoadingLayout.STATE_PULL_TO_REFRESH);
        }
    }

    private void cancelScrollAnimator() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }

    /**
     * 下拉头/上拉尾:转圈 + 提示文字 + 最后更新时间
     */
    public static class LoadingLayout extends LinearLayout {

        static final int STATE_PULL_TO_REFRESH = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;

        /**
         * Chooses between refresh wording (header) and load wording (footer).
         */
        private final boolean mIsHeader;
        private final ProgressBar mProgressBar;
        private final TextView mHeaderText;
        private final TextView mSubHeaderText;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            mIsHeader = isHeader;
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            // INVISIBLE keeps the spinner's space, so the text does not shift when it appears.
            mProgressBar.setVisibility(View.INVISIBLE);
            addView(mProgressBar);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            texts.setPadding(pad, 0, pad, 0);
            mHeaderText = new TextView(context);
            mHeaderText.setTextColor(0xFF666666);
            texts.addView(mHeaderText);
            mSubHeaderText = new TextView(context);
            mSubHeaderText.setTextColor(0xFF999999);
            mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Hidden until a last-updated label is set.
            mSubHeaderText.setVisibility(View.GONE);
            texts.addView(mSubHeaderText);
            addView(texts);
            setState(STATE_PULL_TO_REFRESH);
        }

        /** 设置"最后更新"文字 */
        public void setLastUpdatedLabel(CharSequence label) {
            mSubHeaderText.setText(label);
            // Null or empty text hides the line so it takes no space.
            mSubHeaderText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        }

        void setState(int state) {
            // The spinner shows only while refreshing; any state other than release or refreshing
            // gets the pull text.
            mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
            switch (state) {
                case STATE_RELEASE_TO_REFRESH:
                    mHeaderText.setText(mIsHeader ? "松开刷新" : "松开加载");
                    break;
                case STATE_REFRESHING:
                    mHeaderText.setText(mIsHeader ? "正在刷新..." : "正在加载...");
                    break;
                default:
                    mHeaderText.setText(mIsHeader ? "下拉刷新" : "上拉加载更多");
                    break;
            }
        }
    }
}
