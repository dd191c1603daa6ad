/*
 * Runs the same search as ProfitSearchTextWatcher, on the full text of et, when the keyboard's
 * editor action fires.
 */
package com.syritec.yunkemeng.income;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.syritec.yunkemeng.widget.ProfitListView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final IncomeSearchActivity activity;
    private final ProfitListView listView;
    private final EditText et;

    SearchEditorActionListener(IncomeSearchActivity activity, ProfitListView listView, EditText et) {
        this.activity = activity;
        this.listView = listView;
        this.et = et;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        listView.search(et.getText().toString());
        // Returning true for every action id, including Enter key events, marks the action as
        // consumed, so the editor's default handling does not run.
        return true;
    }
}
