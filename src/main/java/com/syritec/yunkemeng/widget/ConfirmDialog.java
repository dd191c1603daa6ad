package com.syritec.yunkemeng.widget;

import android.content.Context;

/** PromptDialog under the names the payment result and the update prompt use. */
public class ConfirmDialog extends PromptDialog {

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
