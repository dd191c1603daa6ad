/*
 * Binds IncomeActivity's accountList to rows of the income list. It reads the list live from the
 * activity, so notifyDataSetChanged after handleData shows the new data. Each row shows the total
 * and withdrawable amounts and a withdraw action, and some labels also get a detail link.
 */
package com.syritec.yunkemeng.income;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.xss.PriceFormatter;

class IncomeListAdapter extends BaseAdapter {
    final IncomeActivity activity;

    IncomeListAdapter(IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.accountList.size();
    }

    @Override
    public Object getItem(int pos) {
        return activity.accountList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Uses the position as the id, so ids are not stable across reloads.
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // Views are recycled, so both branches below must reset visibility and listener to
        // overwrite the old row's state.
        if (view == null) {
            view = View.inflate(activity.getApplicationContext(), R.layout.income_item, null);
        }
        final AccountItem account = (AccountItem) activity.accountList.get(pos);
        // Labels containing "分润" or "佣金" show the detail link; DetailClickListener then picks the
        // tab mode from "分润" alone.
        if (account.allAmtsName.contains("分润") || account.allAmtsName.contains("佣金")) {
            view.findViewById(R.id.detail).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cash_goin).setVisibility(View.VISIBLE);
            view.findViewById(R.id.detail_ll).setOnClickListener(new DetailClickListener(this, account));
        } else {
            // Clearing the listener stops a recycled row from keeping a previous account's link.
            view.findViewById(R.id.detail_ll).setOnClickListener(null);
            view.findViewById(R.id.detail).setVisibility(View.GONE);
            view.findViewById(R.id.cash_goin).setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.income_item_text_total)).setText(account.allAmtsName);
        ((TextView) view.findViewById(R.id.income_item_text_total_num)).setText("  " + PriceFormatter.format(account.allAmts));
        ((TextView) view.findViewById(R.id.income_item_text)).setText(account.wdAmtsName);
        ((TextView) view.findViewById(R.id.income_item_text_num)).setText("  " + PriceFormatter.format(account.wdAmts));
        // A new listener on each bind makes the withdraw action target the account shown now.
        view.findViewById(R.id.income_item_text_get).setOnClickListener(new WithdrawClickListener(this, account));

        return view;
    }
}
