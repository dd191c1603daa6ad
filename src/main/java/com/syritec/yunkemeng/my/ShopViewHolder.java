/*
 * Holds the logo, name, address and phone widgets of one provider_shop_item row for
 * CollectionAdapter. The constructor finds them by id and saves the holder as the row's tag, so a
 * recycled row can be rebound without new lookups.
 */
package com.syritec.yunkemeng.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

class ShopViewHolder {

    /**
     * logo图片
     */
    ImageView logo;
    /**
     * 店铺名称
     */
    TextView name;
    /**
     * 店铺地址
     */
    TextView address;
    /**
     * 店铺电话
     */
    TextView phone;
    final CollectionAdapter adapter;

    public ShopViewHolder(CollectionAdapter collectionAdapter,
            View convertView) {
        this.adapter = collectionAdapter;
        logo = (ImageView) convertView.findViewById(R.id.logo_iv);
        name = (TextView) convertView.findViewById(R.id.name_tv);
        address =  (TextView) convertView.findViewById(R.id.address_tv);
        phone =  (TextView) convertView.findViewById(R.id.phone_tv);
        convertView.setTag(this);
    }

}
