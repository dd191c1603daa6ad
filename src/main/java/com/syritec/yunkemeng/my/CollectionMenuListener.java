package com.syritec.yunkemeng.my;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.syritec.yunkemeng.model.CollectionItem;

class CollectionMenuListener implements SwipeMenuListView.OnMenuItemClickListener {
    final MyCollectionActivity activity;

    CollectionMenuListener(MyCollectionActivity myCollectionActivity) {
        this.activity = myCollectionActivity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // position selects the collection row. Only item 0, delete, does anything, and it records
        // the row before removing it.
        switch (index) {
            // 删除
            case 0:
                CollectionItem item = activity.items.get(position);
                activity.selectedPosition = position;
                activity.removeCollection(item.collectionId);
                break;
        }
        // Returns false for every item.
        return false;
    }
}
