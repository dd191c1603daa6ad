/*
 * Caches the widgets of one goodlist_item_new row so GoodsAdapter can rebind a recycled row
 * without looking the widgets up again. The constructor finds each widget by id and stores the
 * holder as the row's tag, which is how GoodsAdapter.getView gets it back.
 */
package com.syritec.yunkemeng.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

class GoodViewHolder {

    /**
     * 商品名称
     */
    TextView nameTv;
    /**
     * 供货商类型
     */
    TextView typeTv;
    /**
     * 销量
     */
    TextView salesNumberTv;
    /**
     * 商品价钱
     */
    TextView priceTv;
    /**
     * 商品佣金
     */
    TextView commissionTv;
    /**
     * 商品图片
     */
    ImageView imageView;
    /**
     * 商品库存
     */
    TextView stockTv;
    /**
     * 分享
     */
    View shareLayout;
    /**
     * 编辑
     */
    View editLayout;
    /**
     * 上架下架
     */
    View undercarriageLayout;
    /**
     * 删除
     */
    View removeLayout;
    final GoodsAdapter adapter;

    public GoodViewHolder(GoodsAdapter goodsAdapter, View convertView) {
        this.adapter = goodsAdapter;
        typeTv = (TextView) convertView.findViewById(R.id.good_type_tv);
        imageView = (ImageView) convertView.findViewById(R.id.goodimage_iv);
        nameTv = (TextView) convertView.findViewById(R.id.goodname_tv);
        priceTv =  (TextView) convertView.findViewById(R.id.price_tv);
        commissionTv = (TextView) convertView.findViewById(R.id.commission_tv);
        salesNumberTv = (TextView)convertView.findViewById(R.id.sales_number_tv);
        stockTv = (TextView)convertView.findViewById(R.id.stock_tv);
        shareLayout = convertView.findViewById(R.id.share_ll);
        editLayout = convertView.findViewById(R.id.edit_shop_ll);
        undercarriageLayout = convertView.findViewById(R.id.undercarriage_ll);
        removeLayout = convertView.findViewById(R.id.remove_good_ll);
        // The share layout carries the product image view as its tag, so code holding only the
        // share view can reach the image. The drawing cache is turned on so the image's rendered
        // bitmap can be read through getDrawingCache.
        shareLayout.setTag(imageView);
        imageView.setDrawingCacheEnabled(true);
        // The tag must be set last, after every field is filled, because getView treats a non-null
        // tag as a ready holder.
        convertView.setTag(this);
    }

}
