/*
 * View holder for CategoryAdapter rows: it looks up the title text, left marker and row background
 * once and stores itself as the row's tag, for reuse when the row is recycled.
 */
package com.syritec.yunkemeng.supplier;

import android.view.View;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

class CategoryItemHolder {
    final CategoryAdapter adapter;
    TextView leftView;
    View rowView;
    TextView textView;

    public CategoryItemHolder(CategoryAdapter adapter, View view) {
        this.adapter = adapter;
        textView = (TextView) view.findViewById(R.id.item_tv);
        leftView = (TextView) view.findViewById(R.id.left_tv);
        rowView = view.findViewById(R.id.item_rl);
        view.setTag(this);
    }
}
