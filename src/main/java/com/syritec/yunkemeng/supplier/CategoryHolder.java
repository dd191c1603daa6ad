/*
 * View holder for SubCategoryAdapter rows: it looks up the name and icon views once and stores
 * itself as the row's tag, so a recycled row can be rebound without further lookups.
 */
package com.syritec.yunkemeng.supplier;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

class CategoryHolder {
    final SubCategoryAdapter adapter;
    TextView categoryName;
    ImageView imgIcon;

    public CategoryHolder(SubCategoryAdapter adapter, View view) {
        this.adapter = adapter;
        categoryName = (TextView) view.findViewById(R.id.cg_name_tv);
        imgIcon = (ImageView) view.findViewById(R.id.img_iv);
        view.setTag(this);
    }
}
