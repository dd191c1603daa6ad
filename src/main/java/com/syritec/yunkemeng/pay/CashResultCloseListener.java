/*
 * Click listener that closes the CashResultActivity it was created with by calling finish.
 */
package com.syritec.yunkemeng.pay;

import android.view.View;

class CashResultCloseListener implements View.OnClickListener{

    final CashResultActivity activity;

    CashResultCloseListener(CashResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
