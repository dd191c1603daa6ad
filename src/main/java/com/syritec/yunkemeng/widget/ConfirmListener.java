package com.syritec.yunkemeng.widget;

/** A confirm listener that also hears the cancel choice. */
public interface ConfirmListener extends OnConfirmListener {
    void onCancel();
}
