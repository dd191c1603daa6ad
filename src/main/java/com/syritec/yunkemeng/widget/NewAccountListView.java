package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The bill list under the name the account tabs' layout uses; all of it is AccountListView. */
public class NewAccountListView extends AccountListView {

    public NewAccountListView(Context context) {
        super(context);
    }

    public NewAccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
