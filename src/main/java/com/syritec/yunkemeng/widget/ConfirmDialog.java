package com.syritec.yunkemeng.widget;

import android.content.Context;

/** ConfirmDialog2 under the names the payment result and the update prompt use. */
public class ConfirmDialog extends ConfirmDialog2 {

    /** The end of a payment: OK and cancel both go to the listener. */
    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context, listener, true);
        setTitle("提示");
        setMessage("支付成功");
    }

    public ConfirmDialog(Context context, OnConfirmListener listener, boolean showCancel) {
        super(context, listener, showCancel);
    }

    public void setContentText(String text) {
        setMessage(text);
    }
}
