package com.syritec.yunkemeng.my;

import android.view.View;

import com.syritec.yunkemeng.model.GoodItem;

/**
 * 删除：记下行号后发送状态 2
 */
class RemoveGoodClickListener implements View.OnClickListener {
    private final GoodItem good;
    private final int position;
    final GoodsAdapter adapter;

    RemoveGoodClickListener(GoodsAdapter goodsAdapter, int position, GoodItem good) {
        this.adapter = goodsAdapter;
        this.position = position;
        this.good = good;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.pendingDeletePos = position;
        adapter.activity.changeProductStatus(good.id, "2");
    }
}
