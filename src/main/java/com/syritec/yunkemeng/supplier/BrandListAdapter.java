/*
 * Builds one list row per BrandCategory in activity.categories. Each getView rebuilds the row's
 * GridLayout from scratch, inflating a cell per ProductItem with its picture, name, price and
 * brokerage. The cell's add toggle carries its row and product indexes as a tag. Tapping it stores
 * those indexes in selectedGroupIndex and selectedItemIndex, then calls updateProductStatus with
 * that product's id. Tapping the rest of the cell goes to BrandShopClickListener with the
 * product's shopId.
 */
package com.syritec.yunkemeng.supplier;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.xss.PriceFormatter;
import com.squareup.picasso.Picasso;

/**
 * Rows of BrandActivity.categories: a category name and its products, two a row, each
 * activity.itemWidth wide. The add toggle sets the selected indexes and sends 510501; a product
 * tap opens its shop. The "-1" placeholder row shows only its name ("加载中...").
 */
class BrandListAdapter extends BaseAdapter implements View.OnClickListener {
    final BrandActivity activity;

    BrandListAdapter(BrandActivity brandActivity) {
        activity = brandActivity;
    }

    @Override
    public int getCount() {
        return activity.categories.size();
    }

    @Override
    public Object getItem(int i) {
        return activity.categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(activity, R.layout.supplier_brand_item, null);
        }
        BrandCategory category = activity.categories.get(position);
        ((TextView) view.findViewById(R.id.brand_category_tv)).setText(category.name);
        GridLayout grid = (GridLayout) view.findViewById(R.id.brand_products_gl);
        // Recycled rows still hold the previous category's cells. Removing them first stops
        // products from piling up across binds.
        grid.removeAllViews();
        for (int i = 0; i < category.products.size(); i++) {
            ProductItem item = category.products.get(i);
            View cell = View.inflate(activity, R.layout.supplier_brand_product, null);
            ImageView pic = (ImageView) cell.findViewById(R.id.brand_pic_iv);
            Picasso.with(activity.getApplicationContext()).load(item.picUrl).placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image).into(pic);
            ((TextView) cell.findViewById(R.id.brand_name_tv)).setText(item.name);
            ((TextView) cell.findViewById(R.id.brand_price_tv)).setText("售价：￥" + PriceFormatter.format(item.price));
            ((TextView) cell.findViewById(R.id.brand_brokerage_tv)).setText("佣金: ￥" + PriceFormatter.format(item.brokerage));
            TextView add = (TextView) cell.findViewById(R.id.brand_add_tv);
            // Only added equal to "1" shows the on icon, and any other value, including null,
            // shows the off icon. setCompoundDrawables uses the drawables' existing bounds, so
            // these icons need bounds set beforehand to be visible.
            add.setCompoundDrawables("1".equals(item.added) ? activity.addOnIcon : activity.addOffIcon, null, null, null);
            // The tag is {row, product}; for example, the third product of the second category
            // gets {1, 2}, which onClick reads back.
            add.setTag(new int[] {position, i});
            add.setOnClickListener(this);
            cell.setOnClickListener(new BrandShopClickListener(activity, item.shopId));
            // Each cell is itemWidth pixels wide and as tall as its content.
            grid.addView(cell, new ViewGroup.LayoutParams(activity.itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // These indexes are as of the last bind, so they point into the categories and products
        // lists as they stood then.
        int[] index = (int[]) v.getTag();
        activity.selectedGroupIndex = index[0];
        activity.selectedItemIndex = index[1];
        BrandCategory category = activity.categories.get(index[0]);
        activity.updateProductStatus(category.products.get(index[1]).productId);
    }
}
