/*
 * Turns activity.goodsList into rows for the shop's goods list. Rows with id "-1" become a
 * centered dark gray text label. Every other row reuses or inflates goodlist_item_new with a
 * GoodViewHolder and shows the type tag, name, stock, sales, formatted price and commission, and a
 * Picasso image. It also attaches new share, edit, remove and shelf listeners bound to that row's
 * position and item.
 */
package com.syritec.yunkemeng.my;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.model.GoodItem;
import com.syritec.yunkemeng.xss.Logger;
import com.syritec.yunkemeng.xss.PriceFormatter;
import com.squareup.picasso.Picasso;

class GoodsAdapter extends BaseAdapter {
	final MyShopActivity activity;

	public GoodsAdapter(MyShopActivity myShopActivity) {
		this.activity = myShopActivity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoodItem item = activity.goodsList.get(position);
		View view;
		if (!"-1".equals(item.id)) {
			GoodViewHolder holder;
			// A recycled label TextView has no holder tag, so a fresh row is inflated rather than
			// reused.
			if (convertView == null) {
				view = View.inflate(activity, R.layout.goodlist_item_new, null);
				holder = new GoodViewHolder(this, view);
			} else {
				holder = (GoodViewHolder) convertView.getTag();
				if (holder == null) {
					view = View.inflate(activity, R.layout.goodlist_item_new, null);
					holder = new GoodViewHolder(this, view);
				} else {
					view = convertView;
				}
			}
			// 参照MyShopActivity tabTitles
			int cat = Integer.valueOf(item.proType);
			// proType must parse as an integer that indexes tabTitles, or this throws. Types 0 and
			// 2 get the supplier background and types 1 and 3 get supplier_2. Any other index
			// leaves the background the recycled row already had.
			holder.typeTv.setText(MyShopActivity.tabTitles[cat]);
			if (cat == 0) {
				holder.typeTv.setBackgroundResource(R.drawable.supplier);
			} else if (cat == 1) {
				holder.typeTv.setBackgroundResource(R.drawable.supplier_2);
			} else if (cat == 2) {
				holder.typeTv.setBackgroundResource(R.drawable.supplier);
			} else if (cat == 3) {
				holder.typeTv.setBackgroundResource(R.drawable.supplier_2);
			}
			holder.nameTv.setText(item.name);
			holder.stockTv.setText(item.num);
			holder.salesNumberTv.setText(item.sales);
			holder.priceTv.setText("售价：￥" + PriceFormatter.format(item.price));
			holder.commissionTv.setText("佣金：￥" + PriceFormatter.format(item.brokerage));

			Picasso.with(activity.getApplicationContext()).load(item.imageUrl).placeholder(R.drawable.default_image).error(R.drawable.default_image).fit().into(holder.imageView);
			Logger.log("abc", item.imageUrl + "1");
			// Listeners are replaced on every bind, so a recycled row never acts on the item or
			// position it showed before.
			holder.shareLayout.setOnClickListener(new ShareClickListener(this, holder.imageView, item));

			holder.editLayout.setOnClickListener(new EditGoodClickListener(this, item));

			holder.removeLayout.setOnClickListener(new RemoveGoodClickListener(this, position, item));

			holder.undercarriageLayout.setOnClickListener(new UndercarriageClickListener(this, position, item));
		} else {
			TextView cateTag = new TextView(activity.getApplicationContext());
			view = cateTag;
			cateTag.setText(item.name);
			cateTag.setGravity(Gravity.CENTER);
			cateTag.setPadding(10, 10, 10, 10);
			cateTag.setTextColor(0xff333333);
		}
		return view;
	}

}
