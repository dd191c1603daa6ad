/* Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), written from its callers in this app. */
package com.baoyz.swipemenulistview;

/** Fills the menu of a swiped row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
