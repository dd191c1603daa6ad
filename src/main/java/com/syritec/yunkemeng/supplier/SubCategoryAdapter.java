/*
 * Adapter over fragment.subCategories for the sub-category grid. Each cell shows the category
 * title and a Picasso-loaded icon. The icon is sized as a square of the grid's current column
 * width from getColumnWidthCompat, with default_image as placeholder and error image. A recycled
 * view gives back its CategoryHolder from the tag instead of a new one.
 */
package com.syritec.yunkemeng.supplier;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.syritec.yunkemeng.R;
import com.squareup.picasso.Picasso;

/**
 * Sub-category cells (name and icon, the icon as wide as a grid column) of
 * SupplierSearchFragment.subCategories.
 */
class SubCategoryAdapter extends BaseAdapter {
    final SupplierSearchFragment fragment;

    SubCategoryAdapter(SupplierSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.subCategories.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.subCategories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        CategoryHolder holder;
        if (view == null) {
            view = View.inflate(fragment.context, R.layout.supplier_subcategory_item, null);
            holder = new CategoryHolder(this, view);
        } else {
            holder = (CategoryHolder) view.getTag();
        }
        CategoryItem item = fragment.subCategories.get(i);
        holder.categoryName.setText(item.title);
        // The width is measured on every bind, so icons follow the grid's column size at that
        // moment rather than a fixed value.
        int width = fragment.getColumnWidthCompat(fragment.subCategoryGrid);
        holder.imgIcon.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        // The application context is passed to Picasso, not the fragment's context.
        Picasso.with(fragment.context.getApplicationContext()).load(item.picUrl).placeholder(R.drawable.default_image)
                .error(R.drawable.default_image).into(holder.imgIcon);
        return view;
    }
}
