package com.syritec.yunkemeng.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syritec.yunkemeng.R;

/** Shown after a product was added or removed: go to my shop, or cancel. */
public class BrandNavDialog extends Dialog implements View.OnClickListener {
    private final BrandMenuListener listener;

    public BrandNavDialog(Context context, int theme, BrandMenuListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_brand_nav_dialog);
        findViewById(R.id.widget_nav_myshop).setOnClickListener(this);
        findViewById(R.id.widget_nav_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.widget_nav_myshop) {
            listener.onOpenMyShop();
        } else {
            listener.onCancel();
        }
    }
}
