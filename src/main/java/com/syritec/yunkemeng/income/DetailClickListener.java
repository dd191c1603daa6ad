/*
 * Opens AllIncomeActivity for one account row of IncomeListAdapter, starting it from the adapter's
 * activity.
 */
package com.syritec.yunkemeng.income;

import android.content.Intent;
import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final IncomeListAdapter adapter;
    private final AccountItem item;

    DetailClickListener(IncomeListAdapter adapter, AccountItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, AllIncomeActivity.class);
        // A label containing "分润" gives type 0; any other label, including one with only "佣金",
        // gives type 1.
        intent.putExtra("type", item.allAmtsName.contains("分润") ? 0 : 1);
        adapter.activity.startActivity(intent);
    }
}
