/*
 * Exposes the picker's selectedCount, the value SelectionChangeListener recomputes on each
 * selection change.
 */
package com.syritec.yunkemeng;

class PicCountProvider implements SelectedCountProvider {
    final PicSelectActivity activity;

    PicCountProvider(PicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSelectedCount() {
        return activity.selectedCount;
    }
}
