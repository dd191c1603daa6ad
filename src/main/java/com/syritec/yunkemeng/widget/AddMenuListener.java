package com.syritec.yunkemeng.widget;

/** The two entries of AddGoodsDialog. */
public interface AddMenuListener {
    /** 添加供应商 */
    void openBrandPicker();

    /** 添加精品 */
    void openAddGood();
}
