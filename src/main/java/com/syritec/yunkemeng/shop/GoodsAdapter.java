/*
 * Draws the goods manager's goodsList, read from the activity on every call. A row whose id is
 * "-1" becomes a bare centred TextView showing its name. Every other row inflates the product
 * layout and shows its picture, type label, prices, stock and shelf state. Its shelf button sends
 * the opposite status for that product, and in batch mode a tap on the row toggles it in
 * selectedGoods and redraws.
 */
package com.syritec.yunkemeng.shop;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.model.GoodItem;
import com.syritec.yunkemeng.xss.PriceFormatter;

/**
 * 商品管理列表。id 为 "-1" 的是“加载中...”行；批量模式下点行选中/取消，否则行内按钮上架/下架。
 */
class GoodsAdapter extends BaseAdapter {
	final GoodsManagerActivity activity;

	GoodsAdapter(GoodsManagerActivity goodsManagerActivity) {
		this.activity = goodsManagerActivity;
	}

	@Override
	public int getCount() {
		return activity.goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GoodItem item = activity.goodsList.get(position);
		if ("-1".equals(item.id)) {
			TextView label = new TextView(activity.getApplicationContext());
			label.setText(item.name);
			label.setGravity(Gravity.CENTER);
			label.setPadding(10, 10, 10, 10);
			label.setTextColor(0xff333333);
			return label;
		}
		View view = convertView;
		// A TextView offered for reuse is a placeholder row, not the product layout, so a fresh
		// layout is inflated instead.
		if (view == null || view instanceof TextView) {
			view = View.inflate(activity, R.layout.manage_goods_item, null);
		}
		ImageView selectIv = (ImageView) view.findViewById(R.id.select_iv);
		selectIv.setVisibility(activity.isBatchMode ? View.VISIBLE : View.GONE);
		// The check mark follows membership in selectedGoods, which contains decides through
		// GoodItem's equals.
		selectIv.setImageResource(activity.selectedGoods.contains(item) ? R.drawable.glsp_icon_dg : R.drawable.glsp_icon_wdg);
		ImageView goodsIv = (ImageView) view.findViewById(R.id.goods_iv);
		Picasso.with(activity.getApplicationContext()).load(item.imageUrl).placeholder(R.drawable.default_image)
				.error(R.drawable.default_image).resize(activity.imageSize, activity.imageSize).centerCrop().into(goodsIv);
		((TextView) view.findViewById(R.id.goods_name_tv)).setText(item.name);
		((TextView) view.findViewById(R.id.goods_type_tv)).setText(
				GoodsManagerActivity.productTypeLabels[Integer.valueOf(item.proType)]);
		((TextView) view.findViewById(R.id.goods_price_tv)).setText("售价：￥" + PriceFormatter.format(item.price));
		((TextView) view.findViewById(R.id.goods_brok_tv)).setText("佣金：￥" + PriceFormatter.format(item.brokerage));
		((TextView) view.findViewById(R.id.goods_num_tv)).setText("库存：" + item.num);
		// Any status other than "1" counts as 0, which picks index 0 or 1 of the status and action
		// labels.
		int status = "1".equals(item.status) ? 1 : 0;
		((TextView) view.findViewById(R.id.goods_status_tv)).setText(GoodsManagerActivity.shelfStatusLabels[status]);
		TextView shelfTv = (TextView) view.findViewById(R.id.shelf_tv);
		shelfTv.setText(GoodsManagerActivity.shelfActionLabels[status]);
		shelfTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records which row the status change is for before the request goes out.
				activity.selectedIndex = position;
				activity.sendGoodsStatus(item.id, "1".equals(item.status) ? "0" : "1");
			}
		});
		// Outside batch mode the row listener is cleared, so a recycled view does not keep
		// toggling selection.
		view.setOnClickListener(activity.isBatchMode ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns false when the item was not selected, so one tap either unselects
				// a selected item or selects an unselected one.
				if (!activity.selectedGoods.remove(item)) {
					activity.selectedGoods.add(item);
				}
				notifyDataSetChanged();
			}
		} : null);
		return view;
	}
}
