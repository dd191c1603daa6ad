/*
 * Handles one grid cell's checkbox change. Once the selected count equals SelectConfig.maxCount, a
 * new check is refused; otherwise the checked state is stored on the ImageItem. Either way the
 * adapter's selection listener is notified.
 */
package com.syritec.yunkemeng;

import android.widget.CompoundButton;

import org.fireking.app.imagelib.model.ImageItem;
import org.fireking.app.imagelib.util.SelectConfig;

class ImageCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final ImagePickerAdapter adapter;
	private final ImageViewHolder holder;
	private final ImageItem item;

	ImageCheckChangeListener(ImagePickerAdapter adapter, ImageViewHolder holder, ImageItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (adapter.countProvider.getSelectedCount() == SelectConfig.maxCount && isChecked) {
			// Restoring the item's state undoes the check, and this fires the listener again with
			// false, which takes the else branch. Unchecking at the limit never enters this
			// branch.
			holder.checkBox.setChecked(item.selected);

		} else {
			// The pulse animation plays only on a change from unselected to selected.
			if (item.selected == false && isChecked == true) {
				adapter.playScaleAnimation(holder.checkBox);
			}
			item.selected = isChecked;
		}
		adapter.selectionListener.onSelectionChanged();
	}

}
