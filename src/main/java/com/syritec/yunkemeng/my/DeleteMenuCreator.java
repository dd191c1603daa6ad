package com.syritec.yunkemeng.my;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

class DeleteMenuCreator implements SwipeMenuCreator
{
	final MyCollectionActivity activity;

	DeleteMenuCreator(MyCollectionActivity paramMyCollectionActivity)
	{
		this.activity = paramMyCollectionActivity;
	}

	@Override
	public void create( SwipeMenu paramSwipeMenu)
	{
		SwipeMenuItem localSwipeMenuItem = new SwipeMenuItem(this.activity.getApplicationContext());
		localSwipeMenuItem.setBackground(new ColorDrawable(Color.rgb(255, 102, 102)));
		localSwipeMenuItem.setWidth(MyCollectionActivity.dpToPx(this.activity, 90));
		localSwipeMenuItem.setTitle("删除");
		localSwipeMenuItem.setTitleSize(19);
		localSwipeMenuItem.setTitleColor(-1);
		paramSwipeMenu.addMenuItem(localSwipeMenuItem);
	}
}
