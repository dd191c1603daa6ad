/*
 * Handles pull-down refresh in SupplierShopActivity by restarting from page 1. refreshMode 1 makes
 * handleData clear products before adding the reply, and the add queue and recordCount are reset
 * before the request is sent.
 */
package com.syritec.yunkemeng.supplier;

import com.syritec.yunkemeng.widget.PullToRefreshView;
import com.syritec.yunkemeng.widget.OnHeaderRefreshListener;

class HeaderRefreshListener implements OnHeaderRefreshListener {
    HeaderRefreshListener(SupplierShopActivity supplierShopActivity) {
        this.activity = supplierShopActivity;
    }

    final SupplierShopActivity activity;
    @Override
    public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
        activity.refreshMode = 1;
        activity.selectedProducts.clear();
        activity.recordCount = 0;
        activity.pageNum = "1";
        activity.requestList();
    }
}
