package com.syritec.yunkemeng.my;

class CollectionSwipeListener implements com.baoyz.swipemenulistview.i {
    final MyCollectionActivity activity;

    CollectionSwipeListener(MyCollectionActivity myCollectionActivity) {
        this.activity = myCollectionActivity;
    }

    /**
     * Both callbacks are empty. Neither swipe event triggers any action.
     */
    @Override
    public void a(int position) {
    }

    @Override
    public void b(int position) {
    }
}
