package com.syritec.yunkemeng.income;

import android.widget.EditText;

import com.syritec.yunkemeng.widget.BroProfitListView;

/** The same filter as ProfitSearchTextWatcher, over the brokerage records (a BroProfitListView is a ProfitListView). */
class BroProfitSearchTextWatcher extends ProfitSearchTextWatcher {

    BroProfitSearchTextWatcher(IncomeSearchActivity activity, BroProfitListView listView, EditText et) {
        super(activity, listView, et);
    }
}
