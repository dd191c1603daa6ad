package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served header/footer grid (in.srain.cube), whose item click positions already exclude the
 * header cells, with the column width getter its callers use.
 */
public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getColumnWidthCompatible() {
        return getColumnWidth();
    }
}
