package com.syritec.yunkemeng.supplier;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Search action of supplier_edit_search: filters by the typed text and restarts from page 1.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SupplierActivity activity;

    SearchEditorActionListener(SupplierActivity supplierActivity) {
        activity = supplierActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        activity.searchCondition = activity.searchEdit.getText().toString();
        reload(activity);
        return true;
    }

    /** Drops the products and the selection and loads page 1 with the current filters. */
    static void reload(SupplierActivity activity) {
        activity.noDataView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.products.clear();
        activity.selectedProducts.clear();
        activity.totalCount = 0;
        activity.pageNum = "1";
        activity.loadProducts();
    }
}
