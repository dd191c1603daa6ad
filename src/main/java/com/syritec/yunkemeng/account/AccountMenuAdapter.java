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
	
	public AccountMenuAdapter(AccountManagerActivity accountactivity, Context context1)
	{
		super();
		activity = accountactivity;
		context = context1;
	}

	@Override
	public int getCount()
	{
		return activity.menuTitles.length;
	}

	@Override
	public Object getItem(int i)
	{
		return activity.menuTitles[i];
	}

	@Override
	public long getItemId(int i)
	{
		return 0L;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		if(view == null)
			view = View.inflate(activity.getApplicationContext(), R.layout.list_item, null);
		TextView textView = (TextView)view;
		textView.setText(activity.menuTitles[i]);
		textView.setTextColor(Color.WHITE);
		textView.setCompoundDrawablePadding(9);
		Drawable drawable = context.getResources().getDrawable(activity.menuIcons[i]);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
		return view;
	}
}
