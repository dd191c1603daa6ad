package com.syritec.yunkemeng.widget;

/** The two choices of BrandNavDialog. */
public interface BrandMenuListener {
    void onCancel();

    void onOpenMyShop();
}
