/*
 * Binds SupplierShopActivity.products into the shop's product grid: each cell shows a square
 * picture sized to the column width, the name, price, commission and a select or selected icon.
 * The icons drive the add queue in activity.selectedProducts through SelectClickListener and
 * DeselectClickListener, and the queue together with each product's added flag decides which icon
 * shows.
 */
package com.syritec.yunkemeng.supplier;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.xss.PriceFormatter;
import com.squareup.picasso.Picasso;

class GoodsAdapter extends BaseAdapter {
    final SupplierShopActivity activity;

    GoodsAdapter(SupplierShopActivity supplierShopActivity) {
        activity = supplierShopActivity;
    }

    @Override
    public int getCount() {
        return activity.products.size();
    }

    @Override
    public Object getItem(int index) {
        return activity.products.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ProductItem p = activity.products.get(index);
        GoodsHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity.getApplicationContext(), R.layout.provide_grvid, null);
            holder = new GoodsHolder(this, convertView);
        }
        else {
            holder = (GoodsHolder) convertView.getTag();
        }
        holder.imageView.setAdjustViewBounds(true);
        // The picture is a square of the column width with small margins, and Picasso resizes the
        // download to that same size so the cell keeps its shape.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.gridView.getColumnWidthCompatible(),
                activity.gridView.getColumnWidthCompatible());
        layoutParams.setMargins(1, 5, 1, 5);
        holder.imageView.setLayoutParams(layoutParams);
        Picasso.with(activity.getApplicationContext()).load(p.picUrl + "").placeholder(R.drawable.default_image).error(R.drawable.default_image)
                .resize(activity.gridView.getColumnWidthCompatible(), activity.gridView.getColumnWidthCompatible()).into(holder.imageView, new ImageLoadCallback(this));

        holder.titleView.setText(p.name);
        holder.priceView.setText("售价：￥" + PriceFormatter.format(p.price));
        holder.brokerageView.setText("佣金: ￥" + PriceFormatter.format(p.brokerage));

        // The select icon shows only for a product that is not yet added and not already queued; a
        // queued or added product shows the selected icon. Only the visible icon gets the product
        // as its tag, and the click listeners read the product back from there.
        if ("0".equals(p.added) && !activity.selectedProducts.contains(p)) {
            holder.selectView.setTag(p);
            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectedView.setVisibility(View.GONE);
        }
        else {
            holder.selectedView.setTag(p);
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.selectView.setVisibility(View.GONE);
        }

        holder.selectView.setOnClickListener(new SelectClickListener(this));
        holder.selectedView.setOnClickListener(new DeselectClickListener(this));

        return convertView;
    }
}
