package com.syritec.yunkemeng.widget;

import android.app.Activity;

/** The order being paid: merchant, amount, order number and goods. OK closes it. */
public class OrderSummaryDialog extends PromptDialog {

    public OrderSummaryDialog(Activity activity, String merchantName, String amount, String ordId, String goodsName) {
        super(activity, null, false);
        setTitle("订单信息");
        setMessage("商户：" + merchantName + "\n金额：" + amount + "\n订单号：" + ordId + "\n商品：" + goodsName);
    }
}
