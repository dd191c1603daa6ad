package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.account.AccountDetailActivity;
import com.syritec.yunkemeng.xss.PriceFormatter;

import org.codehaus.jackson.node.ObjectNode;

/**
 * The merchant's bill: orders and withdrawals, loaded from 510302 with ord_state (the order type
 * of the tab: -1 all, 0 received, 1 in progress, 2 withdrawals). Reply rows in body.ord_list:
 * ord_id, ord_type ("0" goods, "1" O2O, "2" withdrawal), ord_name, ord_amt (fen), ord_time,
 * ord_state_name. A tap opens the order's AccountDetailActivity.
 */
public class AccountListView extends PagedListView {
    int orderType = -1;
    int refreshType;

    public AccountListView(Context context) {
        super(context);
    }

    public AccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /** The tab this list belongs to. */
    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    @Override
    String txCode() {
        return "510302";
    }

    @Override
    String listKey() {
        return "ord_list";
    }

    @Override
    void fillRequest(ObjectNode body) {
        body.put("ord_state", String.valueOf(orderType));
    }

    @Override
    void bindRow(View row, JSONObject item) {
        ((TextView) row.findViewById(R.id.widget_item_name)).setText(item.getString("ord_name"));
        ((TextView) row.findViewById(R.id.widget_item_amount)).setText(("2".equals(item.getString("ord_type")) ? "-" : "+")
                + PriceFormatter.format(item.getString("ord_amt")));
        ((TextView) row.findViewById(R.id.widget_item_time)).setText(item.getString("ord_time"));
        ((TextView) row.findViewById(R.id.widget_item_state)).setText(item.getString("ord_state_name"));
    }

    @Override
    void onRowClick(JSONObject item) {
        Intent intent = new Intent(getContext(), AccountDetailActivity.class);
        intent.putExtra("ord_type", item.getString("ord_type"));
        intent.putExtra("ord_id", item.getString("ord_id"));
        getContext().startActivity(intent);
    }
}
