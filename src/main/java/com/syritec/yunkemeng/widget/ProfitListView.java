package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.xss.PriceFormatter;

import org.codehaus.jackson.node.ObjectNode;

/**
 * The merchant's profit records (分润) of one profit type ("0" all), loaded from 510304
 * (list_type "0", profit_type, key_word when searching). Reply rows in body.profit_list:
 * profit_name, profit_amt (fen), profit_time, mer_name.
 */
public class ProfitListView extends PagedListView {
    String profitType = "0";
    String keyword = "";

    public ProfitListView(Context context) {
        super(context);
    }

    public ProfitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProfitType(String profitType) {
        this.profitType = profitType;
    }

    /** Lists only the records whose name or merchant contains keyword. */
    public void search(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        refresh();
    }

    /** "0" profit records, "1" brokerage records (BroProfitListView). */
    String listType() {
        return "0";
    }

    @Override
    String txCode() {
        return "510304";
    }

    @Override
    String listKey() {
        return "profit_list";
    }

    @Override
    void fillRequest(ObjectNode body) {
        body.put("list_type", listType());
        body.put("profit_type", profitType);
        body.put("key_word", keyword);
    }

    @Override
    void bindRow(View row, JSONObject item) {
        ((TextView) row.findViewById(R.id.widget_item_name)).setText(item.getString("profit_name"));
        ((TextView) row.findViewById(R.id.widget_item_amount)).setText("+" + PriceFormatter.format(item.getString("profit_amt")));
        ((TextView) row.findViewById(R.id.widget_item_time)).setText(item.getString("profit_time"));
        ((TextView) row.findViewById(R.id.widget_item_state)).setText(item.getString("mer_name"));
    }
}
