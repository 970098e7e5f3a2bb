package com.hc9.qhhc.activities.swiperefres;

/**
 * SwipeRefreshBothPull 的上拉、下拉回调
 */
public interface PullRefreshListener {

    /** 列表已到底部时上拉:加载下一页 */
    void onPullUpRefresh();

    /** 列表在顶部时下拉:重新加载 */
    void onPullDownRefresh();
}
