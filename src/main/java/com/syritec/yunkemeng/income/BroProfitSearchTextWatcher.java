package com.syritec.yunkemeng.income;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.syritec.yunkemeng.widget.BroProfitListView;

class BroProfitSearchTextWatcher implements TextWatcher {
    final IncomeSearchActivity activity;
    private final BroProfitListView listView;
    private final EditText et;

    BroProfitSearchTextWatcher(IncomeSearchActivity activity, BroProfitListView listView, EditText et) {
        this.activity = activity;
        this.listView = listView;
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        listView.search(et.getText().toString());
    }
}
