package com.hc9.qhhc.view.swipemenu;

/**
 * 列表条目的侧滑菜单,由 SwipeMenuCreator 填充。
 * Only named by SwipeMenuCreator, which nothing uses, so it carries no members yet.
 */
public class SwipeMenu {
}
