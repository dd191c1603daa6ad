/*
 * Base for lists that page through one server transaction. Subclasses supply the transaction code,
 * the reply key, extra request fields and row binding. This class owns the rows, the adapter and a
 * non-selectable footer that shows loading, load-more, no-data or error text. refresh() resets to
 * page one, and the scroll listener calls loadMore() as the end comes into view; each good reply
 * appends rows, updates total and advances pageNum.
 */
package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.network.ApiResult;

import org.codehaus.jackson.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that loads its own rows, a page at a time, from one transaction: the request carries
 * num_per_page and pageNum (from 1) and what the subclass adds; the reply body carries
 * record_allnum and, under listKey(), "[]" or {record_num, record}. Scrolling to the end loads
 * the next page. The subclass binds one row (a JSONObject of the reply) into its row layout.
 */
abstract class PagedListView extends LinearLayout implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Rows per request; with record_allnum 23 the list fills in three requests returning 10, 10
     * and 3 rows.
     */
    static final int PAGE_SIZE = 10;

    final List<JSONObject> list = new ArrayList<JSONObject>();
    /**
     * record_allnum from the last good reply; pageNum counts pages received, so the next request
     * asks for pageNum + 1, and loading is true while a request is out.
     */
    int total;
    int pageNum;
    boolean loading;
    ListView listView;
    TextView stateView;
    final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.widget_list_item, parent, false);
            }
            // Rows are recycled through convertView, so bindRow must set every field it uses or a
            // reused row keeps the previous item's text.
            bindRow(convertView, list.get(position));
            return convertView;
        }
    };

    PagedListView(Context context) {
        super(context);
        init();
    }

    PagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_paged_list, this, true);
        listView = (ListView) findViewById(R.id.widget_list);
        stateView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_list_state, listView, false);
        // The footer takes the adapter position after the last row, which is why onScroll needs
        // more than one item and onItemClick checks position against list.size().
        listView.addFooterView(stateView, null, false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    abstract String txCode();

    abstract String listKey();

    abstract void fillRequest(ObjectNode body);

    abstract void bindRow(View row, JSONObject item);

    /** Row tap; nothing by default. */
    void onRowClick(JSONObject item) {
    }

    /** Drops the rows and loads the first page again. */
    public void refresh() {
        list.clear();
        total = 0;
        pageNum = 0;
        adapter.notifyDataSetChanged();
        showLoading();
        loadPage();
    }

    public List<JSONObject> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void showLoading() {
        stateView.setText(R.string.widget_loading);
    }

    public void showNoMoreData() {
        stateView.setText(list.isEmpty() ? R.string.widget_no_data : R.string.widget_no_more);
    }

    /** Loads the next page unless one is on its way or all rows are there. */
    public void loadMore() {
        // total starts at 0, so after a failed first page this does nothing and only refresh()
        // tries again.
        if (!loading && list.size() < total) {
            showLoading();
            loadPage();
        }
    }

    void loadPage() {
        loading = true;
        ObjectNode body = ApiClient.createNode();
        fillRequest(body);
        body.put("num_per_page", String.valueOf(PAGE_SIZE));
        // pageNum advances only on success, so the next loadMore asks for a failed page again.
        body.put("pageNum", String.valueOf(pageNum + 1));
        new SignedRequest(txCode(), body) {
            @Override
            protected void onPostExecute(ApiResult result) {
                loading = false;
                showResult(result);
            }
        }.execute();
    }

    private void showResult(ApiResult result) {
        // A null result, missing data or any code other than CODE_OK counts as failure. The footer
        // then shows the error's message if there is one, else the generic failed text, and rows,
        // total and pageNum stay as they were.
        if (result == null || result.data == null || !ApiClient.CODE_OK.equals(result.code)) {
            stateView.setText(result == null || result.error == null ? getContext().getString(R.string.widget_load_failed)
                    : result.error.getMessage());
            return;
        }
        JSONObject body = ((JSONObject) result.data).getJSONObject("body");
        total = body.getIntValue("record_allnum");
        pageNum++;
        list.addAll(ApiClient.records(body.get(listKey())));
        adapter.notifyDataSetChanged();
        if (list.size() < total) {
            stateView.setText(R.string.widget_load_more);
        } else {
            showNoMoreData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so > 1 means at least one row is loaded. This fires
        // whenever the last item is in view, and loadMore drops repeats while loading.
        if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < list.size()) onRowClick(list.get(position));
    }
}
