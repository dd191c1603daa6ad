/*
 * Long-press handler for the collection list that does nothing and returns false, so the press is
 * not consumed.
 */
package com.syritec.yunkemeng.my;

import android.view.View;
import android.widget.AdapterView;

class CollectionLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyCollectionActivity activity;

    CollectionLongClickListener(MyCollectionActivity myCollectionActivity) {
        this.activity = myCollectionActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

}
