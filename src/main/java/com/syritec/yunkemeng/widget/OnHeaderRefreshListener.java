package com.syritec.yunkemeng.widget;

/** Pull-down at the top of a PullToRefreshView. */
public interface OnHeaderRefreshListener {
    void onHeaderRefresh(PullToRefreshView view);
}
