package com.hc9.qhhc.view.swipemenu;

/**
 * It's a simple manager of {@link SwipeMenu}, it is responsible for loading the {@link SwipeMenu}.
 *
 */
public interface SwipeMenuCreator {

    /**
     * Load the swipe menu of an item.
     *
     */
    void create(SwipeMenu menu);

}
