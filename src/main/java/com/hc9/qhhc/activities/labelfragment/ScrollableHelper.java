package com.hc9.qhhc.activities.labelfragment;

import android.view.View;

/**
 * 标签页里可滚动内容的约定。
 */
public class ScrollableHelper {

    /**
     * 由持有可滚动视图的页面(Fragment)实现
     */
    public interface ScrollableContainer {
        /** 返回页面里真正滚动的视图(ListView、ScrollView、WebView...) */
        View getScrollableView();
    }
}
