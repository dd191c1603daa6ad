/*
 * Shows MyShopQrcodeActivity's share dialog, passing the clicked view to shareDialog.show.
 */
package com.syritec.yunkemeng.my;

import android.view.View;

class ShopQrcodeClickListener implements View.OnClickListener {
    final MyShopQrcodeActivity activity;

    ShopQrcodeClickListener(MyShopQrcodeActivity myShopQrcodeActivity) {
        this.activity = myShopQrcodeActivity;
    }

    @Override
    public void onClick(View v) {
        activity.shareDialog.show(v);
    }

}
