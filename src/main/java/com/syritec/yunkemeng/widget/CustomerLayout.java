/*
 * Customer row that inflates its layout into itself and keeps the name TextView, so setData only
 * sets the CustomerItem's name and can be called again to rebind a reused row.
 */
package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.model.CustomerItem;

/** One customer row: the customer's name. */
public class CustomerLayout extends LinearLayout {
    private final TextView nameView;

    public CustomerLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_customer_item, this, true);
        nameView = (TextView) findViewById(R.id.widget_customer_name);
    }

    public void setData(CustomerItem item) {
        nameView.setText(item.name);
    }
}
