/*
 * Prepares MyShopActivity to share one good and opens its share popup at the bottom of headerView.
 * It clears isShareShop and takes the good's image from the image view's drawing cache. It also
 * copies the image URL, name and url into the activity's share fields.
 */
package com.syritec.yunkemeng.my;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.syritec.yunkemeng.model.GoodItem;
import com.syritec.yunkemeng.xss.Logger;

class ShareClickListener implements View.OnClickListener {
    private final ImageView image;
    private final GoodItem good;
    final GoodsAdapter adapter;

    ShareClickListener(GoodsAdapter goodsAdapter, ImageView image,
            GoodItem good) {
        this.adapter = goodsAdapter;
        this.image = image;
        this.good = good;
    }

    @Override
    public void onClick(View v) {
        Logger.log("holder.share_ll:onClick");
        adapter.activity.isShareShop = false;

        // Invalidating first requests a redraw before the drawing cache is read into shareBitmap.
        image.invalidate();
        image.setDrawingCacheEnabled(true);
        adapter.activity.shareBitmap = image.getDrawingCache();

        adapter.activity.shareImagePath = good.imageUrl;
        Logger.log("abc", good.imageUrl + "2");
        // The good's name fills goodsName, shareDesc and shareTitle alike.
        adapter.activity.goodsName = good.name;
        adapter.activity.shareDesc = good.name;
        adapter.activity.shareTitle = good.name;
        adapter.activity.shareUrl = good.url;
        adapter.activity.sharePopup.showAtLocation(adapter.activity.headerView, Gravity.BOTTOM, 0, 0);
        adapter.activity.sharePopup.update();
    }
}
