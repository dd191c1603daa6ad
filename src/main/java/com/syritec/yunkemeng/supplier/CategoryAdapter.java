/*
 * Lists SupplierSearchFragment.categories as text rows and marks the row whose position equals
 * selectedCategoryIndex. Rows are recycled through a CategoryItemHolder stored as the view's tag,
 * so every bind must reset each property that depends on the selection.
 */
package com.syritec.yunkemeng.supplier;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syritec.yunkemeng.R;

class CategoryAdapter extends BaseAdapter {
    CategoryAdapter(SupplierSearchFragment supplierFragment) {
        fragment = supplierFragment;
    }

    final SupplierSearchFragment fragment;
    @Override
    public int getCount() {
        return fragment.categories.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        CategoryItemHolder categoryItemHolder;
        if (view == null) {
             view = View.inflate(fragment.context, R.layout.supplier_searchmain_precategory_item, null);
            categoryItemHolder = new CategoryItemHolder(this, view);
        } else {
            categoryItemHolder = (CategoryItemHolder) view.getTag();
        }
        CategoryItem item = fragment.categories.get(i);
        // The three lines after this apply either the selected look (left marker shown, white
        // background, red text) or the plain look (marker gone, light grey background, dark grey
        // text) on every bind, since a recycled row may still show another position's state.
        categoryItemHolder.textView.setText(item.title);
        // selectedCategoryIndex is compared with the row position, not with the item's categoryId.
        categoryItemHolder.leftView.setVisibility(fragment.selectedCategoryIndex == i ? View.VISIBLE : View.GONE);
        categoryItemHolder.rowView.setBackgroundColor(fragment.selectedCategoryIndex == i ? Color.WHITE : 0xfff8f8f8);
        categoryItemHolder.textView.setTextColor(fragment.selectedCategoryIndex == i ? 0xffff6666 : 0xff333333);
        return view;
    }
}
