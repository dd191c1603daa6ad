/*
 * Handles both add-menu entries by starting BrandActivity or AddGoodActivity for a result from
 * MyShopActivity.
 */
package com.syritec.yunkemeng.my;

import android.content.Intent;

import com.syritec.yunkemeng.shop.AddGoodActivity;
import com.syritec.yunkemeng.supplier.BrandActivity;
import com.syritec.yunkemeng.widget.AddMenuListener;

/**
 * 加号下弹菜单监听
 */
class ShopAddMenuListener implements AddMenuListener {
    final MyShopActivity activity;

    ShopAddMenuListener(MyShopActivity myShopActivity) {
        this.activity = myShopActivity;
    }

    /**
     * 添加供应商
     */
    @Override
    public void openBrandPicker() {
        Intent intent = new Intent(activity, BrandActivity.class);
        // Request code 7 differs from the 1 used by openAddGood, so the two results come back with
        // different request codes.
        activity.startActivityForResult(intent, 7);
    }

    /**
     * 添加精品
     */
    @Override
    public void openAddGood() {
        Intent intent = new Intent(activity, AddGoodActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
