/* Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), written from its callers in this app. */
package com.baoyz.swipemenulistview;

/** The menu a SwipeMenuCreator fills. */
public class SwipeMenu extends a {

    /** Adds an item. */
    public void a(SwipeMenuItem item) {
        items.add(item);
    }
}
