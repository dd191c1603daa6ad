/*
 * Click listener that keeps a reference to the PayActivity it was created for.
 */
package com.syritec.yunkemeng.pay;

import android.view.View;

class PayClickListener implements View.OnClickListener{

    PayClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    final PayActivity activity;
}
