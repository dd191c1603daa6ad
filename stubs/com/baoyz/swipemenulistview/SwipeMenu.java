/* Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), written from its callers in this app. */
package com.baoyz.swipemenulistview;

import android.content.Context;

/** The menu a SwipeMenuCreator fills. */
public class SwipeMenu extends a {

    public SwipeMenu(Context context) {
        super(context);
    }

    /** Adds an item. */
    public void a(SwipeMenuItem item) {
        items.add(item);
    }
}
