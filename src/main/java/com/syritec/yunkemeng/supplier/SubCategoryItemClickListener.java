/*
 * Opens SupplierActivity for a tapped sub-category with its categoryId as category_id and
 * root_cate set to true, after recording the position in fragment.selectedSubIndex. The fragment's
 * screen stays beneath the new one.
 */
package com.syritec.yunkemeng.supplier;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a sub-category opens SupplierActivity filtered by it, with the category header.
 */
class SubCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final SupplierSearchFragment fragment;

    SubCategoryItemClickListener(SupplierSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedSubIndex = position;
        Intent intent = new Intent(fragment.context, SupplierActivity.class);
        intent.putExtra("category_id", fragment.subCategories.get(position).categoryId);
        intent.putExtra("root_cate", true);
        fragment.context.startActivity(intent);
    }
}
