package com.syritec.yunkemeng.widget;

/** Called when a list is scrolled to its end. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
