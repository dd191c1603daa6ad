package com.syritec.yunkemeng.widget;

import android.app.Activity;

/** The buyer's receiving details: name, mobile, address, delivery and guarantee. OK closes it. */
public class ReceiverInfoDialog extends PromptDialog {

    public ReceiverInfoDialog(Activity activity, String name, String mobile, String address, int expressType,
            boolean guaranteeFlag) {
        super(activity, null, false);
        setTitle("收货信息");
        setMessage("姓名：" + name + "\n电话：" + mobile + "\n地址：" + address + "\n配送：" + (expressType == 1 ? "送货上门" : "到店提货")
                + "\n担保交易：" + (guaranteeFlag ? "是" : "否"));
    }
}
