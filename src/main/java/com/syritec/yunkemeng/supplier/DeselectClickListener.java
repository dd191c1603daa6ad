/*
 * Handles a tap on a product's selected icon in GoodsAdapter. A product still marked added "0" is
 * taken out of the add queue, the count label drops by one and the grid is redrawn. Products
 * already added ("1") are left as they are.
 */
package com.syritec.yunkemeng.supplier;

import android.view.View;

import com.syritec.yunkemeng.common.ProductItem;

class DeselectClickListener implements View.OnClickListener {
    final GoodsAdapter adapter;

    DeselectClickListener(GoodsAdapter goodsAdapter) {
        adapter = goodsAdapter;
    }

    @Override
    public void onClick(View v) {
        ProductItem p = (ProductItem) (v.getTag());
        if ("0".equals(p.added)) {
            adapter.activity.selectedProducts.remove(p);
            adapter.activity.selectedCount--;
            adapter.activity.updateSelectedText(adapter.activity.selectedCount, 0);
            adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
