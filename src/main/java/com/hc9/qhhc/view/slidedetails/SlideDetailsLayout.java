/*
 * Stacks two full-size children vertically, summary on top and details one screen height below,
 * and switches between them by scrolling this layout by 0 or its full height. A vertical drag is
 * taken from the children only when the visible side can no longer scroll that way. The drag
 * follows the finger, and on release the layout animates to the other side or back.
 * onInterceptTouchEvent and onTouchEvent share the down point and the drag flag. onLayout leaves
 * the scroll alone while a drag or animation is running. The page index given through
 * setViewPagerCurrent picks which ViewPager page is tested for scrolling.
 */
package com.hc9.qhhc.view.slidedetails;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上拉查看详情:两个子视图,第一个是概要(front),第二个是详情(behind)。
 * Pulling up at the bottom of the front slides the details in; pulling down at the top of the
 * details slides them out. The details may hold a ViewPager: setViewPagerCurrent tells which page
 * is shown, and only that page is asked whether it can still scroll up.
 */
public class SlideDetailsLayout extends ViewGroup {

    /** 拉过高度的这一比例即切换 */
    private static final float DEFAULT_PERCENT = 0.2f;
    /**
     * Animation length in milliseconds, the unit ValueAnimator.setDuration uses.
     */
    private static final long DURATION = 300;

    private View mFrontView;
    private View mBehindView;
    /**
     * Minimum finger travel, from the system, before a move counts as a drag.
     */
    private final int mTouchSlop;
    /**
     * Down-point coordinates, set in both touch callbacks; every later offset and direction test
     * is measured from them.
     */
    private float mInitMotionX;
    private float mInitMotionY;
    /** 开始拖动时的偏移 */
    private int mDragStartOffset;
    /**
     * True from startDrag until the up or cancel event; it also keeps onLayout from snapping the
     * scroll back mid-gesture.
     */
    private boolean mIsDragging;
    /** 详情是否已打开 */
    private boolean isOpen = false;
    /** 详情里 ViewPager 的当前页 */
    private int mCurrentPage = 0;
    /**
     * Kept so a new move, a new drag, or layout can see or cancel an animation still running.
     */
    private ValueAnimator mAnimator;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Must be updated whenever the pager's page changes; otherwise findCurrentPage matches a
     * different page and the scroll test is made on the wrong content.
     */
    public void setViewPagerCurrent(int position) {
        mCurrentPage = position;
    }

    /** 打开详情, smooth 为 true 时带动画 */
    public void smoothOpen(boolean smooth) {
        isOpen = true;
        // isOpen is set before animating, so a drag that starts mid-animation takes the target
        // side as its starting offset.
        moveTo(getHeight(), smooth);
    }

    /** 关闭详情, smooth 为 true 时带动画 */
    public void smoothClose(boolean smooth) {
        isOpen = false;
        moveTo(0, smooth);
    }

    /**
     * Cancels any running animation first so two animators never drive scrollY at once. The move
     * is an instant jump when smooth is false or the target is already reached; otherwise scrollY
     * is animated from where it stands now.
     */
    private void moveTo(int offset, boolean smooth) {
        if (SlideDebug.DEBUG) {
            Log.v(SlideDebug.TAG, "moveTo " + offset + " smooth=" + smooth);
        }
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!smooth || getScrollY() == offset) {
            scrollTo(0, offset);
            return;
        }
        // Starting from getScrollY rather than 0 or height lets a release mid-drag continue from
        // the finger's position.
        mAnimator = ValueAnimator.ofInt(getScrollY(), offset);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** 第一个子视图为概要,第二个为详情 */
    private void ensureChildren() {
        // Picks up the children only once, and only when at least two exist; later child changes
        // are not seen, and with fewer than two children nothing here reacts to touch.
        if (mFrontView == null && getChildCount() >= 2) {
            mFrontView = getChildAt(0);
            mBehindView = getChildAt(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode, so this layout is expected to get a bounded size
        // from its parent.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Every child gets exactly this layout's size, so each side fills one whole screen of it.
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureChildren();
        int width = r - l;
        int height = b - t;
        // 概要在上,详情紧接在下面;通过滚动本控件切换
        if (mFrontView != null) {
            mFrontView.layout(0, 0, width, height);
        }
        if (mBehindView != null) {
            // The details start at y = height, so scrolling by height shows them exactly in place
            // of the summary.
            mBehindView.layout(0, height, width, height * 2);
        }
        // Only resting layouts reapply the stored side; re-snapping during a drag or animation
        // would make the content jump.
        if ((mAnimator == null || !mAnimator.isRunning()) && !mIsDragging) {
            scrollTo(0, isOpen ? height : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureChildren();
        // With no summary child, or when disabled, every touch goes straight to the children.
        if (mFrontView == null || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitMotionX = ev.getX();
                mInitMotionY = ev.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the drag starts, returning true takes the rest of the gesture from the
                // child, which gets a cancel.
                if (shouldStartDrag(ev)) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ensureChildren();
        if (mFrontView == null || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitMotionX = ev.getX();
                mInitMotionY = ev.getY();
                mIsDragging = false;
                // Claiming the down event here keeps move events coming when no child consumed the
                // down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging) {
                    if (shouldStartDrag(ev)) {
                        startDrag();
                    } else {
                        // Moves under the slop, or sideways ones, are swallowed without scrolling.
                        return true;
                    }
                }
                // The offset is measured from the down point. For example, closed (start 0) with
                // the finger 150 px above the down point gives 0 - (-150) = 150, revealing 150 px
                // of details. The first frame therefore already includes the slop distance.
                int offset = mDragStartOffset - (int) (ev.getY() - mInitMotionY);
                // Clamped to [0, height] so the drag cannot scroll past either side.
                scrollTo(0, Math.max(0, Math.min(getHeight(), offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    finishDrag();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        mIsDragging = true;
        // Starts from the resting position of the current side, not the live scrollY.
        mDragStartOffset = isOpen ? getHeight() : 0;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (getParent() != null) {
            // Stops parents such as lists or pagers from taking the gesture back once this layout
            // owns it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** 拉过阈值即切换,否则回到原位 */
    private void finishDrag() {
        // With height 1000 the threshold is 200: a drag of 250 px switches sides, one of 150 px
        // returns to where it started.
        int moved = Math.abs(getScrollY() - mDragStartOffset);
        boolean toggle = moved > getHeight() * DEFAULT_PERCENT;
        if (isOpen) {
            if (toggle) {
                smoothClose(true);
            } else {
                smoothOpen(true);
            }
        } else {
            if (toggle) {
                smoothOpen(true);
            } else {
                smoothClose(true);
            }
        }
    }

    /** 竖向拖动超过 slop,且当前这一面已滚到头 */
    private boolean shouldStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mInitMotionX;
        float dy = ev.getY() - mInitMotionY;
        // The move must pass the slop and be at least as vertical as it is horizontal; a sideways
        // swipe is left to a pager in the children.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        if (!isOpen) {
            // 概要已到底部时上拉
            return dy < 0 && !canScrollAt(mFrontView, 1, ev.getRawX(), ev.getRawY());
        }
        // 详情已到顶部时下拉
        return dy > 0 && !canScrollAt(mBehindView, -1, ev.getRawX(), ev.getRawY());
    }

    /**
     * Whether view, or a shown descendant under the screen point, can still scroll in
     * direction. Inside a ViewPager only the page set by setViewPagerCurrent is asked.
     */
    private boolean canScrollAt(View view, int direction, float rawX, float rawY) {
        // Only views that are shown and lie under the finger's screen point are asked, so
        // scrollable content elsewhere does not block the drag.
        if (view == null || !view.isShown() || !contains(view, rawX, rawY)) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // A pager keeps neighbouring pages as children, so only the page judged current is
        // searched instead of all of them.
        if (view instanceof ViewPager) {
            View page = findCurrentPage((ViewPager) view);
            return page != null && canScrollAt(page, direction, rawX, rawY);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, that is topmost first; the first one under
            // the point that can still scroll ends the search with true.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollAt(group.getChildAt(i), direction, rawX, rawY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** ViewPager 把第 n 页放在 n * (宽度 + 页间距) 处 */
    private View findCurrentPage(ViewPager pager) {
        // For example, width 1080 with no padding and margin 20 gives 1100; a child whose left is
        // 2200 is then page 2.
        int pageWidth = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin();
        // Zero or less before the pager is laid out, when no page can be matched.
        if (pageWidth <= 0) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Rounding lets a page that is slightly shifted mid-swipe still map to its index.
            int position = Math.round((child.getLeft() - pager.getPaddingLeft()) / (float) pageWidth);
            if (position == mCurrentPage) {
                return child;
            }
        }
        return null;
    }

    private static boolean contains(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Left and top edges count as inside, right and bottom edges do not.
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }
}
