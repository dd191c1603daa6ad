package com.syritec.yunkemeng.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

/** The order being paid: merchant, amount, order number and goods. OK closes it. */
public class OrderSummaryDialog extends Dialog {
    private final String[] texts;

    public OrderSummaryDialog(Activity activity, String merchantName, String amount, String ordId, String goodsName) {
        super(activity);
        texts = new String[]{merchantName, amount, ordId, goodsName};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_info_dialog);
        ((TextView) findViewById(R.id.widget_info_title)).setText("订单信息");
        ((TextView) findViewById(R.id.widget_info_text)).setText("商户：" + texts[0] + "\n金额：" + texts[1]
                + "\n订单号：" + texts[2] + "\n商品：" + texts[3]);
        findViewById(R.id.widget_info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
