package com.syritec.yunkemeng.supplier;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a top category marks its row and loads its sub-categories.
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final SupplierSearchFragment fragment;

    CategoryItemClickListener(SupplierSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedCategoryIndex = position;
        fragment.categoryAdapter.notifyDataSetChanged();
        fragment.loadSubCategories(fragment.categories.get(position).categoryId);
    }
}
