/*
 * Click handler that opens SupplierShopActivity for one shop, passing the id under the "shop_id"
 * extra; SupplierShopActivity reads it in onCreate and, when it is non-null, loads that shop's
 * products and header.
 */
package com.syritec.yunkemeng.supplier;

import android.content.Intent;
import android.view.View;

class BrandShopClickListener implements View.OnClickListener {
    final BrandActivity activity;
    private final String shopId;

    BrandShopClickListener(BrandActivity brandActivity, String shopId) {
        activity = brandActivity;
        this.shopId = shopId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SupplierShopActivity.class);
        intent.putExtra("shop_id", shopId);
        activity.startActivity(intent);
    }
}
