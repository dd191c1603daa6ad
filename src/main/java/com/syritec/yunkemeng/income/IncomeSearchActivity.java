/*
 * Searches income records with a ProfitListView for type 0 or a BroProfitListView for any other
 * type, taking the mode from the launching intent. Both modes filter from a text watcher, and only
 * type 0 also listens for the editor action.
 */
package com.syritec.yunkemeng.income;

import android.os.Bundle;
import android.widget.EditText;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.widget.BroProfitListView;
import com.syritec.yunkemeng.widget.ProfitListView;

public class IncomeSearchActivity extends BaseActivity {
    private int type = 0;

    @Override
    protected void setLayout() {
        setContentView(type == 0 ? R.layout.activity_search_income : R.layout.activity_search_income_bro);
    }

    @Override
    public void handleData(Object result) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so type is already set if setLayout runs during it, since
        // setLayout chooses the layout from type.
        type = this.getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);

        if (type == 0) {
            ProfitListView listView = (ProfitListView) findViewById(R.id.listview);
            // Searches start from profit type "0".
            listView.setProfitType("0");
            final EditText et = (EditText) findViewById(R.id.edit_search);
            et.setOnEditorActionListener(new SearchEditorActionListener(this, listView, et));
            et.addTextChangedListener(new ProfitSearchTextWatcher(this, listView, et));
        } else {
            BroProfitListView listView = (BroProfitListView) findViewById(R.id.listview);
            listView.setProfitType("0");
            final EditText et = (EditText) findViewById(R.id.edit_search);
            // The other mode reacts only to text changes, with no editor action listener.
            et.addTextChangedListener(new BroProfitSearchTextWatcher(this, listView, et));
        }
    }

}
