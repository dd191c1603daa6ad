package com.syritec.yunkemeng.my;

import com.syritec.yunkemeng.model.CollectionItem;

class CollectionMenuListener implements com.baoyz.swipemenulistview.h {
    final MyCollectionActivity activity;

    CollectionMenuListener(MyCollectionActivity myCollectionActivity) {
        this.activity = myCollectionActivity;
    }

    @Override
    public boolean a(int index, com.baoyz.swipemenulistview.a menu, int position) {
        // index selects the collection row. Only position 0, delete, does anything, and it records
        // the row before removing it.
        switch (position) {
            // 删除
            case 0:
                CollectionItem item = activity.items.get(index);
                activity.selectedPosition = index;
                activity.removeCollection(item.collectionId);
                break;
        }
        // Returns false for every position.
        return false;
    }
}
