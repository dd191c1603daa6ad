/*
 * Confirm callback for one collected item: it stores its list position in the activity reached
 * through owner.host, then calls updateCollect with the item id and "0".
 */
package com.syritec.yunkemeng.my;

import com.syritec.yunkemeng.model.GoodItem;
import com.syritec.yunkemeng.widget.OnConfirmListener;

class PositionConfirmListener implements OnConfirmListener
{
	private final GoodItem item;
	final CollectionItemListener owner;
	private final int position;

	PositionConfirmListener(CollectionItemListener owner, int position, GoodItem item)
	{
		this.owner = owner;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onConfirm()
	{
		this.owner.host.activity.selectedPosition = this.position;
		this.owner.host.activity.updateCollect(this.item.id, "0");
	}
}
