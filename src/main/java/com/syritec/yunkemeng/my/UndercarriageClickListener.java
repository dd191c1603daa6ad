package com.syritec.yunkemeng.my;

import android.view.View;

import com.syritec.yunkemeng.model.GoodItem;

/**
 * 下架：记下行号后发送状态 0
 */
class UndercarriageClickListener implements View.OnClickListener {
    private final GoodItem good;
    private final int position;
    final GoodsAdapter adapter;

    UndercarriageClickListener(GoodsAdapter goodsAdapter, int position, GoodItem good) {
        this.adapter = goodsAdapter;
        this.position = position;
        this.good = good;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.pendingDeletePos = position;
        adapter.activity.changeProductStatus(good.id, "0");
    }
}
