/*
 * Binds one goods row's click to a status-change request, sent through the activity that owns the
 * adapter.
 */
package com.syritec.yunkemeng.my;

import android.view.View;

import com.syritec.yunkemeng.model.GoodItem;

/**
 * 下架：记下行号后发送状态 0（RemoveGoodClickListener 以状态 2 删除）
 */
class UndercarriageClickListener implements View.OnClickListener {
    private final GoodItem good;
    private final int position;
    private final String status;
    final GoodsAdapter adapter;

    UndercarriageClickListener(GoodsAdapter goodsAdapter, int position, GoodItem good) {
        this(goodsAdapter, position, good, "0");
    }

    UndercarriageClickListener(GoodsAdapter goodsAdapter, int position, GoodItem good, String status) {
        this.adapter = goodsAdapter;
        this.position = position;
        this.good = good;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        // The row index is stored on the activity before changeProductStatus is called; position
        // is the index captured when this listener was built, not the row's index at click time.
        adapter.activity.pendingDeletePos = position;
        adapter.activity.changeProductStatus(good.id, status);
    }
}
