/*
 * Pull-down handler: it marks the refresh as a header refresh (refreshType 1), drops the
 * selection, resets totalCount and pageNum to page "1", and reloads. Unlike
 * SearchEditorActionListener.reload, it does not clear products or switch the loading and empty
 * views.
 */
package com.syritec.yunkemeng.supplier;

import com.syritec.yunkemeng.widget.OnHeaderRefreshListener;
import com.syritec.yunkemeng.widget.PullToRefreshView;

/**
 * Pull-down on SupplierActivity: clears the selection and restarts from page 1.
 */
class SupplierHeaderRefreshListener implements OnHeaderRefreshListener {
    final SupplierActivity activity;

    SupplierHeaderRefreshListener(SupplierActivity supplierActivity) {
        activity = supplierActivity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
        activity.refreshType = 1;
        activity.selectedProducts.clear();
        activity.totalCount = 0;
        activity.pageNum = "1";
        activity.loadProducts();
    }
}
