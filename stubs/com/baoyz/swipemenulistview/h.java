/* Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), written from its callers in this app. */
package com.baoyz.swipemenulistview;

/** Menu item click: the row (headers excluded), the menu, and the item's index in it. */
public interface h {
    boolean a(int position, a menu, int index);
}
