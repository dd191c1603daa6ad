/*
 * A confirmation listener for the finance screen whose onConfirm takes no action.
 */
package com.syritec.yunkemeng;

import com.syritec.yunkemeng.widget.OnConfirmListener;

class FinanceEmptyListener implements OnConfirmListener {
    final FinanceActivity activity;

    FinanceEmptyListener(FinanceActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onConfirm() {

    }
}
