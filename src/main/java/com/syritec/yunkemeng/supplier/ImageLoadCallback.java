/*
 * Picasso callback that GoodsAdapter attaches to each grid picture; both success and error do
 * nothing.
 */
package com.syritec.yunkemeng.supplier;

import com.squareup.picasso.Callback;

class ImageLoadCallback implements Callback {

    final GoodsAdapter adapter;

    ImageLoadCallback(GoodsAdapter goodsAdapter) {
        adapter = goodsAdapter;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }

}
