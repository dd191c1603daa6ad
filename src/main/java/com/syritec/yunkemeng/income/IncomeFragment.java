/*
 * Shows one tab of income records, with the list kind set by type: 0 inflates a ProfitListView and
 * any other value a BroProfitListView. Each list gets the tab's profit type and is refreshed as
 * soon as its view is built.
 */
package com.syritec.yunkemeng.income;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.widget.BroProfitListView;
import com.syritec.yunkemeng.widget.ProfitListView;

public class IncomeFragment extends Fragment {
    int type;
    String profitType;

    /**
     * The framework uses this constructor when it recreates the fragment; values then come only
     * from the arguments bundle.
     */
    public IncomeFragment() {}

    public IncomeFragment(int type, String profitType) {
        this.type = type;
        this.profitType = profitType;
        // Copies the values into the arguments so onCreateView can read them after recreation,
        // when the fields are back to their defaults.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("profitType", profitType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            profitType = getArguments().getString("profitType");
        }
        // The inflated root is cast straight to the list class, so each layout's root element must
        // be that view type.
        if (type == 0) {
            rootView = inflater.inflate(R.layout.allincome_fragment, container, false);
            ProfitListView listView = (ProfitListView) rootView;
            listView.setProfitType(profitType);
            listView.refresh();
        } else {
            rootView = inflater.inflate(R.layout.bro_allincome_fragment, container, false);
            BroProfitListView listView = (BroProfitListView) rootView;
            listView.setProfitType(profitType);
            listView.refresh();
        }

        return rootView;
    }

}
