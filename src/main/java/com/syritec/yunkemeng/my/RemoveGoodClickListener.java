/*
 * Reuses the whole click path of UndercarriageClickListener; only the status string differs.
 */
package com.syritec.yunkemeng.my;

import com.syritec.yunkemeng.model.GoodItem;

/**
 * 删除：记下行号后发送状态 2
 */
class RemoveGoodClickListener extends UndercarriageClickListener {

    RemoveGoodClickListener(GoodsAdapter goodsAdapter, int position, GoodItem good) {
        super(goodsAdapter, position, good, "2");
    }
}
