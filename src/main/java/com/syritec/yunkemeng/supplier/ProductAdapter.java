/*
 * Binds provide_grvid cells for activity.products and reuses the GoodsHolder read from a recycled
 * view's tag. Each cell has a square picture sized to the grid's column width, plus name, price
 * and brokerage. Each product shows either the select icon or the selected icon. Tapping select
 * queues it in selectedProducts; tapping selected removes it unless it was already added. Either
 * tap reports the new size to updateSelectCount and redraws the grid so the icons swap.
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

/**
 * Grid cells (provide_grvid) for SupplierActivity.products. Ticking a product only queues it in
 * selectedProducts; confirm_ll sends the add.
 */
class ProductAdapter extends BaseAdapter implements View.OnClickListener {
    final SupplierActivity activity;

    ProductAdapter(SupplierActivity supplierActivity) {
        activity = supplierActivity;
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
        GoodsHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity.getApplicationContext(), R.layout.provide_grvid, null);
            holder = new GoodsHolder(null, convertView);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }
        // The column width is read on every bind, so the picture follows the grid's current column
        // size. The margins are raw pixels.
        int width = activity.productGridView.getColumnWidthCompatible();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(1, 5, 1, 5);
        holder.imageView.setLayoutParams(params);
        // Appending "" turns a null picUrl into the text "null" instead of passing null to
        // Picasso.
        Picasso.with(activity.getApplicationContext()).load(p.picUrl + "").placeholder(R.drawable.default_image)
                .error(R.drawable.default_image).resize(width, width).into(holder.imageView);
        holder.titleView.setText(p.name);
        holder.priceView.setText("售价：￥" + PriceFormatter.format(p.price));
        holder.brokerageView.setText("佣金: ￥" + PriceFormatter.format(p.brokerage));

        // Not added and not queued: the select icon; otherwise the selected icon.
        boolean selectable = "0".equals(p.added) && !activity.selectedProducts.contains(p);
        holder.selectView.setVisibility(selectable ? View.VISIBLE : View.GONE);
        holder.selectedView.setVisibility(selectable ? View.GONE : View.VISIBLE);
        // Both icons carry the product so onClick can find it without a position.
        holder.selectView.setTag(p);
        holder.selectedView.setTag(p);
        holder.selectView.setOnClickListener(this);
        holder.selectedView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ProductItem p = (ProductItem) v.getTag();
        if (v.getId() == R.id.provide_img_select) {
            activity.selectedProducts.add(p);
            // The second argument tells updateSelectCount the direction of the change: 1 for a
            // tick, -1 for an untick.
            activity.updateSelectCount(activity.selectedProducts.size(), 1);
        } else if ("0".equals(p.added)) {
            activity.selectedProducts.remove(p);
            activity.updateSelectCount(activity.selectedProducts.size(), -1);
        }
        // Rebinding is what swaps the two icons, since getView derives them from selectedProducts.
        notifyDataSetChanged();
    }
}
