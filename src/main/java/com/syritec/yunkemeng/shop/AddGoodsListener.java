/*
 * Handles the two add-menu choices of the goods manager. The brand picker starts with request code
 * 2 and the add-product screen with code 1, and both report back to GoodsManagerActivity for a
 * result.
 */
package com.syritec.yunkemeng.shop;

import android.content.Intent;

import com.syritec.yunkemeng.supplier.BrandActivity;
import com.syritec.yunkemeng.widget.AddMenuListener;

/**
 * 商品管理的新增商品菜单
 */
class AddGoodsListener implements AddMenuListener {
    final GoodsManagerActivity activity;

    AddGoodsListener(GoodsManagerActivity goodsManagerActivity) {
        this.activity = goodsManagerActivity;
    }

    /** 添加供应商 */
    @Override
    public void openBrandPicker() {
        activity.startActivityForResult(new Intent(activity, BrandActivity.class), 2);
    }

    /** 添加精品 */
    @Override
    public void openAddGood() {
        activity.startActivityForResult(new Intent(activity, AddGoodActivity.class), 1);
    }
}
