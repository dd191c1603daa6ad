/*
 * Confirm callback for bulk delisting: confirming calls changeGoodsStatus with "0", the
 * counterpart of GroundingListener's "1".
 */
package com.syritec.yunkemeng.shop;

import com.syritec.yunkemeng.widget.OnConfirmListener;

/**
 * 批量下架
 */
class UndercarriageListener implements OnConfirmListener {
    final GoodsManagerActivity activity;

    UndercarriageListener(GoodsManagerActivity goodsManagerActivity) {
        this.activity = goodsManagerActivity;
    }

    @Override
    public void onConfirm() {
        activity.changeGoodsStatus("0");
    }
}
