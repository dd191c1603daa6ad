package com.syritec.yunkemeng.widget;

/** Pull-up at the bottom of a PullToRefreshView. */
public interface OnFooterRefreshListener {
    void onFooterRefresh(PullToRefreshView view);
}
