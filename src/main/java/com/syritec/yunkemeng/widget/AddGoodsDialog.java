/*
 * Dialog with two add entries and a cancel button, all handled by onClick. The dialog closes
 * first, then a brand or good tap is passed to the AddMenuListener given at construction.
 */
package com.syritec.yunkemeng.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.syritec.yunkemeng.R;

/** Two entries, 添加供应商 and 添加精品, and cancel; a choice goes to the listener and closes. */
public class AddGoodsDialog extends Dialog implements View.OnClickListener {
    private final AddMenuListener listener;

    public AddGoodsDialog(Activity activity, AddMenuListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_add_goods_dialog);
        findViewById(R.id.widget_add_brand).setOnClickListener(this);
        findViewById(R.id.widget_add_good).setOnClickListener(this);
        findViewById(R.id.widget_add_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so whatever the listener opens does not sit under this
        // dialog. Any other id, such as the cancel button, only closes.
        dismiss();
        if (v.getId() == R.id.widget_add_brand) {
            listener.openBrandPicker();
        } else if (v.getId() == R.id.widget_add_good) {
            listener.openAddGood();
        }
    }
}
