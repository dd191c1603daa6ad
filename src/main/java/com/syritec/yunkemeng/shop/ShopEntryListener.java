/*
 * Click handler for the shop entry on GoodsDetailActivity. When backFlag is set, the detail screen
 * just finishes and returns to the screen beneath it. Otherwise it opens SupplierShopActivity with
 * the activity's shopId as shop_id, leaving the detail screen open underneath.
 */
package com.syritec.yunkemeng.shop;

import android.content.Intent;
import android.view.View;

import com.syritec.yunkemeng.supplier.SupplierShopActivity;

/**
 * 进入店铺：从店铺进来的直接返回，否则打开该供应商店铺
 */
class ShopEntryListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    ShopEntryListener(GoodsDetailActivity goodsDetailActivity) {
        this.activity = goodsDetailActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.backFlag) {
            activity.finish();
        } else {
            Intent intent = new Intent(activity, SupplierShopActivity.class);
            intent.putExtra("shop_id", activity.shopId);
            activity.startActivity(intent);
        }
    }
}
