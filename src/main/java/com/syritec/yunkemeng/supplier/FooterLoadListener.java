/*
 * Handles pull-up paging in SupplierShopActivity. If fewer products are loaded than recordCount,
 * it requests the page held in pageNum; for example, with recordCount 40 and 16 per page, 32
 * loaded requests page 3. Otherwise it resets refreshMode and closes the footer after one second.
 */
package com.syritec.yunkemeng.supplier;

import com.syritec.yunkemeng.widget.PullToRefreshView;
import com.syritec.yunkemeng.widget.OnFooterRefreshListener;

class FooterLoadListener implements OnFooterRefreshListener {
    final SupplierShopActivity activity;

    FooterLoadListener(SupplierShopActivity supplierShopActivity) {
        activity = supplierShopActivity;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView pullToRefreshView) {
        activity.refreshMode = 2;
        if (activity.products.size() < activity.recordCount) {
            activity.requestList();
        } else {
            activity.refreshMode = 0;
            FooterDelayHandler handler = new FooterDelayHandler(this);
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
    }
}
