package com.syritec.yunkemeng.my;

/**
 * Owner of PositionConfirmListener: reaches the collection screen through its adapter.
 */
class CollectionItemListener {
    final CollectionAdapter host;

    CollectionItemListener(CollectionAdapter host) {
        this.host = host;
    }
}
