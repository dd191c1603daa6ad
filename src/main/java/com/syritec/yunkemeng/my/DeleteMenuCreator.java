/*
 * Builds the one swipe action under each row of the MyCollectionActivity list: a light-red item 90
 * dp wide with a white delete title, added to the menu each time the swipe library creates a row's
 * menu.
 */
package com.syritec.yunkemeng.my;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

class DeleteMenuCreator implements SwipeMenuCreator
{
	final MyCollectionActivity activity;

	DeleteMenuCreator(MyCollectionActivity myCollectionActivity)
	{
		this.activity = myCollectionActivity;
	}

	@Override
	public void create( SwipeMenu menu)
	{
		// The item is built with the application context. The activity itself is only needed for
		// the dp conversion of the width.
		SwipeMenuItem deleteItem = new SwipeMenuItem(this.activity.getApplicationContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 102, 102)));
		deleteItem.setWidth(MyCollectionActivity.dpToPx(this.activity, 90));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(19);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}
}
