package com.syritec.yunkemeng.supplier;

import com.syritec.yunkemeng.widget.OnHeaderRefreshListener;
import com.syritec.yunkemeng.widget.PullToRefreshView;

/**
 * Pull-down on SupplierActivity: clears the selection and restarts from page 1.
 */
class HeaderRefreshListener2 implements OnHeaderRefreshListener {
    final SupplierActivity activity;

    HeaderRefreshListener2(SupplierActivity supplierActivity) {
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
