/*
 * Opens CashActivity for one income row, passing the screen's fee configuration together with that
 * row's business id, name, clearing relation id and withdrawable amount.
 */
package com.syritec.yunkemeng.income;

import android.content.Intent;
import android.view.View;

import com.syritec.yunkemeng.pay.CashActivity;

class WithdrawClickListener implements View.OnClickListener {
    final IncomeListAdapter adapter;
    private final AccountItem item;

    WithdrawClickListener(IncomeListAdapter adapter, AccountItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, CashActivity.class);
        intent.putExtra("bs", adapter.activity.feeConfig);
        intent.putExtra("subacc_bs_id", item.bsId);
        intent.putExtra("sup_bs_clear_rel_id", item.supClearRelId);
        // wdAmts is sent under tx_max as the raw string, without parsing.
        intent.putExtra("tx_max", item.wdAmts);
        intent.putExtra("subacc_bs_name", item.bsName);
        adapter.activity.startActivity(intent);
    }
}
