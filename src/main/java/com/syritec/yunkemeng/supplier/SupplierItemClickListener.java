package com.syritec.yunkemeng.supplier;

import android.view.View;
import android.widget.AdapterView;

/**
 * A category picked in the filter popup: filters the grid by it and restarts from page 1.
 */
class SupplierItemClickListener implements AdapterView.OnItemClickListener {
    final SupplierActivity activity;

    SupplierItemClickListener(SupplierActivity supplierActivity) {
        activity = supplierActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.categoryId = activity.categories.get(position).categoryId;
        activity.categoryPopup.dismiss();
        SearchEditorActionListener.reload(activity);
    }
}
