/*
 * Adapter for a menu list that shows each entry of the activity's menuTitles as white text, with
 * the icon at the same index in menuIcons drawn on its left.
 */
package com.syritec.yunkemeng.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

class AccountMenuAdapter extends BaseAdapter
{
	final AccountManagerActivity activity;
	Context context;
	
	public AccountMenuAdapter(AccountManagerActivity activity, Context context)
	{
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return activity.menuTitles.length;
	}

	@Override
	public Object getItem(int position)
	{
		return activity.menuTitles[position];
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so callers must rely on the position.
		return 0L;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A recycled row is reused as it is and only a missing row is inflated; the layout's root
		// must be a TextView.
		if(view == null)
			view = View.inflate(activity.getApplicationContext(), R.layout.list_item, null);
		TextView textView = (TextView)view;
		textView.setText(activity.menuTitles[position]);
		textView.setTextColor(Color.WHITE);
		textView.setCompoundDrawablePadding(9);
		Drawable drawable = context.getResources().getDrawable(activity.menuIcons[position]);
		// setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
		return view;
	}
}
