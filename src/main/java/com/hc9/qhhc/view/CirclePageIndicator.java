/*
 * Draws one dot for each pager page except an optional disabled page, plus a filled dot that
 * slides with the pager's scroll offset. setViewPager registers this view as a page listener and
 * reads the start page. The scroll and select callbacks then update mCurrentPage and mPageOffset
 * and redraw. onMeasure and onDraw both take their count from getDotCount, so the measured width
 * and the number of circles match.
 */
package com.hc9.qhhc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器:每页一个圆点,当前页实心,随滑动移动。
 * disablePosition(n) leaves page n without a dot (the guide's last page has its own button).
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mPageOffset;
    /** 不显示圆点的页, -1 为全部显示 */
    private int mDisabledPosition = -1;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // The radius is 4dp, so it is 8px at density 2.
        mRadius = 4 * density;
        mPaintFill.setStyle(Paint.Style.FILL);
        // Opaque white for the current dot and half-transparent white (alpha 0x88) for the others.
        mPaintFill.setColor(0xFFFFFFFF);
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(0x88FFFFFF);
    }

    /**
     * Repeat calls with the same pager are ignored. Switching pagers detaches from the old one
     * first, so it stops driving this view; a null pager throws at addOnPageChangeListener.
     */
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // add, not set: the screen keeps its own page listener on the same pager
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void disablePosition(int position) {
        mDisabledPosition = position;
        requestLayout();
        invalidate();
    }

    /** 显示圆点的页数 */
    private int getDotCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Only an index inside the adapter's range removes a dot: 4 pages with page 3 disabled
        // give 3 dots, while disabling page 7 keeps all 4.
        if (mDisabledPosition >= 0 && mDisabledPosition < count) {
            count--;
        }
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getDotCount();
        // Width is count diameters of 2r plus count-1 gaps of 2r, plus 1 for truncation: 3 dots at
        // r=8 give 48+32+1=81px before padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mRadius * 2 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        if (count == 0) {
            return;
        }
        // Centers are 4r apart, so dots of diameter 2r leave the same 2r gaps onMeasure reserved;
        // the row is then centered inside the padding.
        float spacing = mRadius * 4;
        float total = (count - 1) * spacing;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintPage);
        }
        // 当前页的实心圆点随滑动在两点之间移动; a page past the last dot stays on the last one
        int page = (mDisabledPosition >= 0 && mCurrentPage > mDisabledPosition) ? mCurrentPage - 1 : mCurrentPage;
        float pos = Math.min(page + mPageOffset, count - 1);
        canvas.drawCircle(left + pos * spacing, cy, mRadius, mPaintFill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 toward 1 as the next page slides in, which moves the filled
        // dot between two dots during a swipe.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        // Resetting the offset snaps the filled dot onto the selected page.
        mPageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
