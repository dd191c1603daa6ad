package com.syritec.yunkemeng.supplier;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.network.ApiResult;

import java.util.List;

/**
 * Sends the fragment's 510812 request. The first reply (no categories yet) fills the top
 * categories, later ones replace the sub-categories of the picked category.
 */
class CategoryLoadTask extends AsyncTask<Void, Void, Object> {
    final SupplierSearchFragment fragment;
    final Context context;

    CategoryLoadTask(SupplierSearchFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return fragment.requestData();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (fragment.categories.isEmpty()) {
            parse(result, fragment, fragment.categories);
            fragment.categoryAdapter.notifyDataSetChanged();
        } else {
            fragment.subCategories.clear();
            parse(result, fragment, fragment.subCategories);
            fragment.subCategoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the CategoryItems of a 510812 reply (body.category_list: "[]" or {record_num, record})
     * to out; nothing when there is no reply or its sign does not match.
     */
    static void parse(Object result, SupplierSearchFragment fragment, List out) {
        Object data = result == null ? null : ((ApiResult) result).data;
        if (data == null) {
            return;
        }
        JSONObject jo = (JSONObject) data;
        Object temp = jo.get("body");
        String checkSign = SignUtil.sign(UserSession.getInstance().getOperKey());
        if (temp == null || "[]".equals(String.valueOf(temp))
                || !checkSign.equals(jo.getJSONObject("sign").getString("signData"))) {
            return;
        }
        for (JSONObject o : ApiClient.records(((JSONObject) temp).get("category_list"))) {
            out.add(toItem(fragment, o));
        }
    }

    private static CategoryItem toItem(SupplierSearchFragment fragment, JSONObject data) {
        CategoryItem item = new CategoryItem(fragment, data.getString("category_id"));
        item.title = data.getString("category_name");
        item.picUrl = data.getString("pic");
        return item;
    }
}
