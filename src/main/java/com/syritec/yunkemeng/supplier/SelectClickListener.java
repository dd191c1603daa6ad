/*
 * Handles a tap on a product's select icon: the product joins the add queue, the count label shows
 * the queue size, and addProduct immediately sends the first queued product.
 */
package com.syritec.yunkemeng.supplier;

import android.view.View;

import com.syritec.yunkemeng.common.ProductItem;

class SelectClickListener implements View.OnClickListener {

    final GoodsAdapter adapter;

    SelectClickListener(GoodsAdapter goodsAdapter) {
        adapter = goodsAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.selectedProducts.add((ProductItem) (v.getTag()));
        adapter.activity.selectedCount = adapter.activity.selectedProducts.size();
        adapter.activity.updateSelectedText(adapter.activity.selectedCount, 1);
        adapter.activity.addProduct();
    }
}
