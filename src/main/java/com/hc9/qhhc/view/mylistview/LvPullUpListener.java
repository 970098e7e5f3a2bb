package com.hc9.qhhc.view.mylistview;

/**
 * MyPullUpListView 的上拉加载回调
 */
public interface LvPullUpListener {
    /** 列表到底后上拉:加载下一页 */
    void PullUpRefresh();
}
