/*
 * Shows a paged banner: a ViewPager filling the layout, with a row of dot images along the bottom.
 * setPages supplies the holder creator and the caller's list. BannerPageAdapter builds each page
 * from a fresh Holder and, by returning POSITION_NONE, rebuilds all pages on notifyDataSetChanged.
 * The dot row is rebuilt from the list size whenever indicator images are set, and the pager's
 * page-selected callback recolors it. Auto turning is a self-reposting Runnable gated by two
 * flags: canTurn means turning is enabled and turning means it is running now, so a touch pauses
 * it and the release restarts it only when enabled.
 */
package com.hc9.qhhc.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hc9.qhhc.view.convenientbanner.holder.CBViewHolderCreator;
import com.hc9.qhhc.view.convenientbanner.holder.Holder;
import com.hc9.qhhc.view.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页广告栏:一个 ViewPager 加底部圆点指示器,可自动翻页。
 * Each page is built by a Holder from the creator given to setPages; the data list stays the
 * caller's, so after changing it the caller calls notifyDataSetChanged().
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /** 指示器的水平位置 */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private List<T> mDatas;
    private CBViewHolderCreator<?> mHolderCreator;
    private int[] page_indicatorId;
    private final ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
    private final ViewPager viewPager;
    private final LinearLayout loPageTurningPoint;
    private final BannerPageAdapter pageAdapter = new BannerPageAdapter();
    private OnItemClickListener onItemClickListener;
    /**
     * Delay in ms between automatic page turns, also reused when a touch release restarts turning.
     */
    private long autoTurningTime;
    /** 是否正在自动翻页 */
    private boolean turning;
    /** 是否开启了自动翻页(触摸时暂停,松开后恢复) */
    private boolean canTurn = false;

    /**
     * Advances one page and wraps: with 3 items on page 2 it goes to (2+1)%3 = 0. Lists of zero or
     * one item are not moved, but the task keeps reposting while turning is true.
     */
    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (turning && mDatas != null && mDatas.size() > 1) {
                int page = (viewPager.getCurrentItem() + 1) % mDatas.size();
                viewPager.setCurrentItem(page, true);
            }
            if (turning) {
                postDelayed(adSwitchTask, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(10);
        loPageTurningPoint.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dots start at bottom center; setPageIndicatorAlign can replace the horizontal rule.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(loPageTurningPoint, lp);

        // Keeps the dots in step with both swipes and automatic turns.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePointViews(position);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> datas) {
        this.mHolderCreator = holderCreator;
        this.mDatas = datas;
        // Setting the adapter again makes the pager build its pages from the new list and creator.
        viewPager.setAdapter(pageAdapter);
        // Dots set before setPages were only cleared, because mDatas was null then; this builds
        // them for the list.
        if (page_indicatorId != null) {
            setPageIndicator(page_indicatorId);
        }
        return this;
    }

    /**
     * page_indicatorId[0] 为未选中的圆点, [1] 为当前页的圆点
     */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        this.page_indicatorId = page_indicatorId;
        loPageTurningPoint.removeAllViews();
        // mPointViews must mirror the row's children, since updatePointViews indexes it by page.
        mPointViews.clear();
        if (mDatas == null) {
            return this;
        }
        // One dot per item, with 4dp on each side; each dot gets its image from updatePointViews
        // right after the loop.
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView pointView = new ImageView(getContext());
            pointView.setPadding(dp(4), 0, dp(4), 0);
            mPointViews.add(pointView);
            loPageTurningPoint.addView(pointView);
        }
        updatePointViews(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) loPageTurningPoint.getLayoutParams();
        // addRule with 0 removes a rule, so exactly one of the three horizontal rules stays on;
        // the bottom rule from the constructor is kept.
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        loPageTurningPoint.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /** 数据列表变化后刷新页面和指示器 */
    public void notifyDataSetChanged() {
        // The adapter is refreshed first and then the dots, so the dots follow the new list size.
        pageAdapter.notifyDataSetChanged();
        if (page_indicatorId != null) {
            setPageIndicator(page_indicatorId);
        }
    }

    /** 开始自动翻页, autoTurningTime 为间隔毫秒 */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // Removing any pending post first keeps repeated calls from running two chains at once.
        removeCallbacks(adSwitchTask);
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // The first turn waits a full interval.
        postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        // Clearing canTurn as well means later touch releases no longer restart turning.
        canTurn = false;
        turning = false;
        removeCallbacks(adSwitchTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            // 松开后恢复自动翻页
            if (canTurn) {
                // A release starts a fresh full interval rather than resuming the old countdown.
                startTurning(autoTurningTime);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // 按住时暂停
            if (canTurn) {
                // Only pauses: canTurn stays true so that the matching release restarts turning.
                turning = false;
                removeCallbacks(adSwitchTask);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updatePointViews(int position) {
        if (page_indicatorId == null) {
            return;
        }
        for (int i = 0; i < mPointViews.size(); i++) {
            // The image at index 1 marks the current page and the one at index 0 marks the rest,
            // so the array needs at least two entries.
            mPointViews.get(i).setImageResource(i == position ? page_indicatorId[1] : page_indicatorId[0]);
        }
    }

    private class BannerPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new holder per page comes from the caller's factory; the cast assumes it builds
            // holders for this banner's item type.
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), position, mDatas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the position captured when the page was built; a data change
                        // rebuilds every page, so the position matches the current list.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused; removing the view discards it.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据可能整体变化,页面全部重建
            return POSITION_NONE;
        }
    }
}
