/*
 * Opens AccountManagerActivity from IncomeActivity; it handles taps on the "账单明细" right-hand title
 * text.
 */
package com.syritec.yunkemeng.income;

import android.content.Intent;
import android.view.View;

import com.syritec.yunkemeng.account.AccountManagerActivity;

class OpenAccountListener implements View.OnClickListener {
    final IncomeActivity activity;

    OpenAccountListener(IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, AccountManagerActivity.class));
    }
}
