/*
 * Builds SupplierActivity's category filter popup. The constructor moves categoryListView out of
 * its layout into a focusable popup that is 150 dp wide, closes on outside touches and has a white
 * background. The list is backed by an ArrayAdapter over activity.categoryNames. It then sends a
 * 510812 request with an empty body for the top categories. On the main thread,
 * CategoryLoadTask.parse appends them to activity.categories, their titles are appended to
 * categoryNames, and the adapter is refreshed.
 */
package com.syritec.yunkemeng.supplier;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;

import org.codehaus.jackson.node.ObjectNode;

/**
 * SupplierActivity's category filter: assortment_lv moved out of the layout into a popup, listing
 * the top categories (510812 without category_id) kept in activity.categories, their names in
 * activity.categoryNames.
 */
class CategoryPopup extends PopupWindow {
    final SupplierActivity activity;
    final ArrayAdapter adapter;

    CategoryPopup(SupplierActivity supplierActivity) {
        super(supplierActivity);
        activity = supplierActivity;
        ((ViewGroup) activity.categoryListView.getParent()).removeView(activity.categoryListView);
        setContentView(activity.categoryListView);
        // Converts 150 dp to pixels; at density 2.0 that is 300 px.
        setWidth((int) (150 * activity.getResources().getDisplayMetrics().density));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, activity.categoryNames);
        activity.categoryListView.setAdapter(adapter);

        // The body stays empty, since no category_id is given, and only the sign block is filled.
        ObjectNode bodyNode = ApiClient.createNode();
        ObjectNode signNode = ApiClient.createNode();
        signNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
        final String requestBody = ApiClient.buildRequest(bodyNode, signNode);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return ApiClient.request(requestBody, "510812", false);
            }

            @Override
            protected void onPostExecute(Object result) {
                // parse receives no fragment, which it only hands to each new CategoryItem. A
                // failed or unsigned reply adds nothing, so the list stays empty.
                CategoryLoadTask.parse(result, null, activity.categories);
                // Titles are appended in category order, so list position i matches
                // categories.get(i) as long as both lists started empty.
                for (CategoryItem item : activity.categories) {
                    activity.categoryNames.add(item.title);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
