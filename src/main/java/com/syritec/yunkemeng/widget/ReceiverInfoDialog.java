package com.syritec.yunkemeng.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

/** The buyer's receiving details: name, mobile, address, delivery and guarantee. OK closes it. */
public class ReceiverInfoDialog extends Dialog {
    private final String text;

    public ReceiverInfoDialog(Activity activity, String name, String mobile, String address, int expressType,
            boolean guaranteeFlag) {
        super(activity);
        text = "姓名：" + name + "\n电话：" + mobile + "\n地址：" + address + "\n配送：" + (expressType == 1 ? "送货上门" : "到店提货")
                + "\n担保交易：" + (guaranteeFlag ? "是" : "否");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_info_dialog);
        ((TextView) findViewById(R.id.widget_info_title)).setText("收货信息");
        ((TextView) findViewById(R.id.widget_info_text)).setText(text);
        findViewById(R.id.widget_info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
