/*
 * Confirm callback for the stock-out dialog: confirming calls
 * GoodsDetailActivity.requestStockChange, and nothing here runs on cancel.
 */
package com.syritec.yunkemeng.shop;

import com.syritec.yunkemeng.widget.OnConfirmListener;

/**
 * 确认出库
 */
class StockOutListener implements OnConfirmListener {
    final GoodsDetailActivity activity;

    StockOutListener(GoodsDetailActivity goodsDetailActivity) {
        this.activity = goodsDetailActivity;
    }

    @Override
    public void onConfirm() {
        activity.requestStockChange();
    }
}
