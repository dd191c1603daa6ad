/*
 * Menu callbacks for BrandActivity: cancelling does nothing, while onOpenMyShop starts
 * MyShopActivity and finishes BrandActivity, so pressing back does not return to it.
 */
package com.syritec.yunkemeng.supplier;

import android.content.Intent;

import com.syritec.yunkemeng.my.MyShopActivity;
import com.syritec.yunkemeng.widget.BrandMenuListener;

class BrandNavListener implements BrandMenuListener {

    final BrandActivity activity;

    BrandNavListener(BrandActivity brandActivity) {
        activity = brandActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onOpenMyShop() {
        Intent intent = new Intent(activity, MyShopActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
