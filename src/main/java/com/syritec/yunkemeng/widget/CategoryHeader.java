/*
 * Strip of sub-category links above a product grid. bindCategory sends a signed 510812 request for
 * the given category, and on return show rebuilds the container with one inflated TextView per
 * record, tagged with its category_id. A tap starts SupplierActivity with that id as the
 * category_id extra.
 */
package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.network.ApiResult;
import com.syritec.yunkemeng.supplier.SupplierActivity;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Header of the product grid: the sub-categories of a category, loaded from 510812 with its
 * category_id (body.category_list {record_num, record[].{category_id, category_name}}). A tap
 * opens the products of that sub-category.
 */
public class CategoryHeader extends LinearLayout implements View.OnClickListener {
    private final LinearLayout container;

    public CategoryHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_category_header, this, true);
        container = (LinearLayout) findViewById(R.id.widget_category_container);
    }

    public void bindCategory(String categoryId) {
        ObjectNode body = ApiClient.createNode();
        body.put("category_id", categoryId);
        new SignedRequest("510812", body) {
            @Override
            protected void onPostExecute(ApiResult result) {
                show(result);
            }
        }.execute();
    }

    private void show(ApiResult result) {
        // Cleared before the checks, so a later bind replaces the old links, and a failed or
        // non-OK reply leaves the strip empty rather than stale.
        container.removeAllViews();
        if (result.data == null || !ApiClient.CODE_OK.equals(result.code)) return;
        for (JSONObject row : ApiClient.records(((JSONObject) result.data).getJSONObject("body").get("category_list"))) {
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_category_item, container, false);
            tv.setText(row.getString("category_name"));
            // The id travels in the view's tag, and onClick casts it back to String, so the tag
            // must stay a String.
            tv.setTag(row.getString("category_id"));
            tv.setOnClickListener(this);
            container.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), SupplierActivity.class);
        intent.putExtra("category_id", (String) v.getTag());
        getContext().startActivity(intent);
    }
}
