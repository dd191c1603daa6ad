/*
 * Opens AddGoodActivity for one good, or shows a toast instead when editAcc is "0". The editor
 * gets the good's id and the whole GoodItem as extras and starts for a result with request code 1.
 */
package com.syritec.yunkemeng.my;

import android.content.Intent;
import android.view.View;

import com.syritec.yunkemeng.model.GoodItem;
import com.syritec.yunkemeng.shop.AddGoodActivity;
import com.syritec.yunkemeng.xss.Logger;

class EditGoodClickListener implements View.OnClickListener {
    private final GoodItem good;
    final GoodsAdapter adapter;

    EditGoodClickListener(GoodsAdapter goodsAdapter, GoodItem good) {
        this.adapter = goodsAdapter;
        this.good = good;
    }

    @Override
    public void onClick(View v) {
        if ("0".equals(good.editAcc)) {
            Logger.log("abc", good.editAcc);
            adapter.activity.showToast("该商品不可编辑");
        } else {
            Intent intent = new Intent(adapter.activity,
                    AddGoodActivity.class);
            intent.putExtra("product_id", good.id);
            intent.putExtra("good", good);
            adapter.activity.startActivityForResult(intent, 1);
        }
    }
}
