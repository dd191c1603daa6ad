/* Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), written from its callers in this app. */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** A row's swipe menu, which a SwipeMenuCreator fills: its items in order. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
