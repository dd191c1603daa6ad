/*
 * Opens a WebViewActivity titled with the detail label and loads the clicked good's url.
 */
package com.syritec.yunkemeng.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syritec.yunkemeng.WebViewActivity;

class ShopItemClickListener implements AdapterView.OnItemClickListener {
    final MyShopActivity activity;

    ShopItemClickListener(MyShopActivity myShopActivity) {
        this.activity = myShopActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 does nothing. Each other position maps to goodsList at position minus one, so
        // a click on position 3 opens entry 2.
        if (position > 0) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", "商品详情");
            int index = position - 1;
            intent.putExtra("url", activity.goodsList.get(index).url);
            activity.startActivity(intent);
        }
    }
}
