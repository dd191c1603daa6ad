package com.syritec.yunkemeng.widget;

/** The OK choice of a confirm dialog. */
public interface OnConfirmListener {
    void onConfirm();
}
