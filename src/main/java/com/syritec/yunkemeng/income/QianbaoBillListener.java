/*
 * Opens AccountManagerActivity from the wallet screen when the view this listener is set on is
 * clicked; the intent carries no extras.
 */
package com.syritec.yunkemeng.income;

import android.content.Intent;
import android.view.View;

import com.syritec.yunkemeng.account.AccountManagerActivity;

class QianbaoBillListener implements View.OnClickListener {
    final QianbaoActivity activity;

    QianbaoBillListener(QianbaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, AccountManagerActivity.class));
    }
}
