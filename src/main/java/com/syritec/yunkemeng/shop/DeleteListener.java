/*
 * On confirm, sends status 2 for every selected product in a single call, or shows a toast when
 * nothing is selected.
 */
package com.syritec.yunkemeng.shop;

import com.syritec.yunkemeng.model.GoodItem;
import com.syritec.yunkemeng.widget.OnConfirmListener;

/**
 * 批量删除：选中的商品 id 以逗号连接后发送状态 2，sendGoodsStatus 随即从列表移除它们
 */
class DeleteListener implements OnConfirmListener {
    final GoodsManagerActivity activity;

    DeleteListener(GoodsManagerActivity goodsManagerActivity) {
        this.activity = goodsManagerActivity;
    }

    @Override
    public void onConfirm() {
        if (activity.selectedGoods.size() > 0) {
            String ids = "";
            for (GoodItem g : activity.selectedGoods) {
                ids += g.id + ",";
            }
            // The trailing comma is cut off: ids 7 and 9 build "7,9,", which is sent as "7,9".
            activity.sendGoodsStatus(ids.substring(0, ids.length() - 1), "2");
        } else {
            activity.showToast("请选择要操作的商品");
        }
    }
}
