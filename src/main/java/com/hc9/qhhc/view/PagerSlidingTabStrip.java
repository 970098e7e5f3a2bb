/*
 * Shows one text tab per page of a ViewPager in a horizontally scrolling strip, and draws a
 * colored bar under the current tab. setViewPager must come after the pager has its adapter,
 * because the tabs are built from that adapter only there; calling it again drops the old listener
 * and rebuilds the tabs. Pager callbacks then drive two kinds of state. mCurrentPosition and
 * mCurrentPositionOffset place the bar and the scroll while a page is dragged or settles, and
 * mSelectedPosition picks which tab text is red. onMeasure decides on every pass whether tabs
 * share the width equally or keep their natural width and scroll.
 */
package com.hc9.qhhc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏:标题取自 adapter.getPageTitle,点击切页,下划线跟随滑动。
 * Tabs share the width equally when they fit, and the strip scrolls when they do not.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = 0xFFF12324;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mTabPadding;
    private ViewPager mPager;
    /**
     * Page whose left edge is showing, as reported by onPageScrolled; together with
     * mCurrentPositionOffset it positions the bar, while mSelectedPosition only colors text.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mSelectedPosition;
    /**
     * Kept from onPageScrollStateChanged so onPageSelected can tell a settled jump from a drag or
     * settle that onPageScrolled is already animating.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to the view's width, which the equal-weight layout needs when all
        // tabs fit.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; clearing this flag lets the indicator bar be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = dp(2);
        mTabPadding = dp(12);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        // add, not set: the screens keep their own page listener on the pager
        mPager.addOnPageChangeListener(this);
        // Both positions start on the pager's current page with no offset, so the bar and the red
        // text agree before the first scroll.
        mCurrentPosition = mSelectedPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        notifyDataSetChanged();
    }

    /** 按 adapter 重建标签 */
    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Smooth-scrolls the pager to the tapped page; the strip follows through the
                    // pager callbacks rather than moving itself here.
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row equally; onMeasure may switch this to
            // wrap-content.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == mSelectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 标签放不下时改为按内容宽度排列, 由本控件横向滚动
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((LinearLayout.LayoutParams) mTabsContainer.getChildAt(i).getLayoutParams()).weight = 1.0f;
            // Each pass starts again from the equal-share layout, so a strip that switched to
            // wrap-content returns to equal widths once its tabs fit again.
            mTabsContainer.getChildAt(i).getLayoutParams().width = 0;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Space for tabs inside the padding, compared with the sum of each tab measured
        // unconstrained. Example: 360px available and tabs needing 100+150+140=390 switch to
        // scrolling; needing 300, they keep a third of 360 each.
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int needed = 0;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            needed += tab.getMeasuredWidth();
        }
        if (needed > available) {
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabsContainer.getChildAt(i).getLayoutParams();
                lp.weight = 0;
                lp.width = LayoutParams.WRAP_CONTENT;
            }
            // The second measure applies the wrap-content widths, so the row becomes wider than
            // the view and can scroll.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabsContainer.getChildCount() == 0) {
            return;
        }
        // The bar spans the current tab and, mid-swipe, moves toward the next one. With a tab at
        // 0..120, the next at 120..300 and offset 0.25, left is 30 and right is 165.
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // 滑动时下划线在当前页和下一页之间插值
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left = left + mCurrentPositionOffset * (next.getLeft() - left);
            right = right + mCurrentPositionOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // The bar sits on the bottom edge and is mIndicatorHeight (2dp) tall.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private void scrollToChild(int position, int offset) {
        if (mTabsContainer.getChildCount() == 0) {
            return;
        }
        // The scroll target follows the tab's left edge plus how far the page has moved into that
        // tab.
        int target = mTabsContainer.getChildAt(position).getLeft() + offset;
        // Except when resting on the first tab, the target moves back by four tab paddings (48dp)
        // so part of the previous tab stays visible. HorizontalScrollView.scrollTo clamps values
        // below zero or past the end.
        if (position > 0 || offset > 0) {
            target -= mTabPadding * 4;
        }
        scrollTo(target, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Ignores positions that have no tab, such as pages added to the adapter after the tabs
        // were built.
        if (position >= mTabsContainer.getChildCount()) {
            return;
        }
        mCurrentPosition = position;
        mCurrentPositionOffset = positionOffset;
        // Converts the page fraction into pixels of this tab: a 200px tab at offset 0.5 scrolls
        // 100px past its left edge.
        scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mSelectedPosition = position;
        updateTabStyles();
        // During a drag or settle, onPageScrolled moves the bar, so only the text color changes
        // here; when idle, no scroll callbacks follow, so position, offset and scroll are set at
        // once.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPosition = position;
            mCurrentPositionOffset = 0;
            scrollToChild(position, 0);
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }
}
