/*
 * Confirm callback for bulk listing: confirming calls GoodsManagerActivity.changeGoodsStatus with
 * "1", where UndercarriageListener passes "0".
 */
package com.syritec.yunkemeng.shop;

import com.syritec.yunkemeng.widget.OnConfirmListener;

/**
 * 批量上架
 */
class GroundingListener implements OnConfirmListener {
    final GoodsManagerActivity activity;

    GroundingListener(GoodsManagerActivity goodsManagerActivity) {
        this.activity = goodsManagerActivity;
    }

    @Override
    public void onConfirm() {
        activity.changeGoodsStatus("1");
    }
}
