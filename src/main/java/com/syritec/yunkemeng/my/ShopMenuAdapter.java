/*
 * Builds the rows of MyShopActivity's menu from two parallel arrays. Each row is the list_item
 * view used as a TextView, showing menuLabels[position] in white with menuIcons[position] drawn on
 * its left.
 */
package com.syritec.yunkemeng.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

class ShopMenuAdapter extends BaseAdapter {
    final MyShopActivity activity;
    Context context;

    public ShopMenuAdapter(MyShopActivity myShopActivity, Context context) {
        this.activity = myShopActivity;
        this.context = context;
    }

    @Override
    public int getCount() {
        // menuLabels and menuIcons are read by the same position. menuIcons must be at least as
        // long, or getView throws.
        return activity.menuLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.menuLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, because every row comes from the same list_item
		// layout and all its text, color and icon are set again below.
		View v = convertView != null ? convertView : View.inflate(
				activity.getApplicationContext(), R.layout.list_item, null);
		TextView tv = (TextView) v;
		tv.setText(activity.menuLabels[position]);
		tv.setTextColor(Color.WHITE);
		tv.setCompoundDrawablePadding(9);
		// setCompoundDrawables draws nothing without bounds, so the bounds are set from the
		// drawable's minimum width and height. The icon appears at that size, 9 px from the text.
		Drawable drawable = context.getResources().getDrawable(
		        activity.menuIcons[position]);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		        drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
        return v;
    }
}
