/*
 * View holder for GoodsAdapter cells: it finds the picture, the title, price and commission texts
 * and both selection icons once, then stores itself as the cell's tag so GoodsAdapter can fetch it
 * again when the grid recycles the cell.
 */
package com.syritec.yunkemeng.supplier;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

class GoodsHolder {

    final GoodsAdapter adapter;
    ImageView imageView;
    ImageView selectView;
    ImageView selectedView;
    TextView titleView;
    TextView brokerageView;
    TextView priceView;

    public GoodsHolder(GoodsAdapter goodsAdapter, View view) {
        adapter = goodsAdapter;
        imageView = (ImageView) view.findViewById(R.id.image_provide);
        titleView = (TextView) view.findViewById(R.id.provide_textView_title);
        brokerageView = (TextView) view.findViewById(R.id.provide_textView_title2);
        priceView = (TextView) view.findViewById(R.id.provide_textView_brokerage);
        selectView = (ImageView) view.findViewById(R.id.provide_img_select);
        selectedView = (ImageView) view.findViewById(R.id.provide_img_selected);
        view.setTag(this);
    }
}
