/* Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview), written from its callers in this app. */
package com.baoyz.swipemenulistview;

/** Swipe start (a) and end (b) on a row. */
public interface i {
    void a(int position);

    void b(int position);
}
