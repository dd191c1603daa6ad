/*
 * Same paged profit list as its parent, except that listType() makes the 510304 request send
 * list_type "1" for brokerage records.
 */
package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.util.AttributeSet;

/** ProfitListView over the brokerage records (佣金, list_type "1"). */
public class BroProfitListView extends ProfitListView {

    public BroProfitListView(Context context) {
        super(context);
    }

    public BroProfitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    String listType() {
        return "1";
    }
}
