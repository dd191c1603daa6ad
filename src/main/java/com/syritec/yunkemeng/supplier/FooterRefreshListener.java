package com.syritec.yunkemeng.supplier;

import com.syritec.yunkemeng.widget.OnFooterRefreshListener;
import com.syritec.yunkemeng.widget.PullToRefreshView;

/**
 * Pull-up on SupplierActivity: loads the next page while fewer products are shown than totalCount,
 * else ends the footer animation after one second.
 */
class FooterRefreshListener implements OnFooterRefreshListener, Runnable {
    final SupplierActivity activity;

    FooterRefreshListener(SupplierActivity supplierActivity) {
        activity = supplierActivity;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView pullToRefreshView) {
        activity.refreshType = 2;
        if (activity.products.size() < activity.totalCount) {
            activity.loadProducts();
        } else {
            activity.refreshType = 0;
            activity.refreshView.postDelayed(this, 1000L);
        }
    }

    @Override
    public void run() {
        activity.refreshView.onFooterRefreshComplete();
    }
}
