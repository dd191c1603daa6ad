/* Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), written from its callers in this app. */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A row's swipe menu: its items in order. */
public class a {
    private final Context context;
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public a(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
