/*
 * Fills the collection list from activity.items, reading it live on every call. Rows whose id is
 * "-1" become a centered dark gray text label showing the name. Every other row uses
 * provider_shop_item through a ShopViewHolder kept as the view's tag, and binds name, address,
 * phone and a Picasso logo.
 */
package com.syritec.yunkemeng.my;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.model.CollectionItem;
import com.squareup.picasso.Picasso;

class CollectionAdapter extends BaseAdapter {
	final MyCollectionActivity activity;
	Context context;

	public CollectionAdapter(MyCollectionActivity myCollectionActivity, Context context) {
		this.activity = myCollectionActivity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CollectionItem item = activity.items.get(position);
		if (!"-1".equals(item.id)) {
			View view;
			ShopViewHolder holder;
			// A recycled label TextView carries no holder tag, so getTag returns null and a new
			// shop row is inflated instead of reusing it.
			if (convertView == null) {
				view = View.inflate(activity.getApplicationContext(), R.layout.provider_shop_item, null);
				holder = new ShopViewHolder(this, view);
			} else {
				holder = (ShopViewHolder) convertView.getTag();
				if (holder == null) {
					view = View.inflate(activity.getApplicationContext(), R.layout.provider_shop_item, null);
					holder = new ShopViewHolder(this, view);
				} else {
					view = convertView;
				}
			}
			holder.name.setText(item.name);
			holder.address.setText(item.address);
			holder.phone.setText(item.phone);
			// The logo is resized to activity.imageWidth by activity.imageHeight and
			// center-cropped, with icon_me_logo shown while loading and on error.
			Picasso.with(activity.getApplicationContext()).load("" + item.logo).resize(activity.imageWidth,
					activity.imageHeight).centerCrop().placeholder(R.drawable.icon_me_logo).error(R.drawable.icon_me_logo).into(holder.logo);
			return view;
		} else {
			// Label rows are created anew on each call and never reuse convertView.
			TextView cateTag = new TextView(context);
			cateTag.setText(item.name);
			cateTag.setGravity(Gravity.CENTER);
			cateTag.setPadding(10, 10, 10, 10);
			cateTag.setTextColor(0xff333333);
			return cateTag;
		}
	}

}
