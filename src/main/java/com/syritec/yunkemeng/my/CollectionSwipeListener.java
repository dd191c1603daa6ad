/*
 * Receives swipe start and end events for the collection list and ignores both; it keeps the
 * activity but never reads it.
 */
package com.syritec.yunkemeng.my;

import com.baoyz.swipemenulistview.SwipeMenuListView;

class CollectionSwipeListener implements SwipeMenuListView.OnSwipeListener {
    final MyCollectionActivity activity;

    CollectionSwipeListener(MyCollectionActivity myCollectionActivity) {
        this.activity = myCollectionActivity;
    }

    @Override
    public void onSwipeStart(int position) {
    }

    @Override
    public void onSwipeEnd(int position) {
    }
}
