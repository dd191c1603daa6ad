/*
 * Shows a grid of products, either for the shop named by the "shop_id" extra, with a header
 * holding its logo, banner, name and phone, or, without that extra, a list from another endpoint.
 * Three requests share requestBody and requestType: requestList pages the products, addProduct
 * sends queued selections one at a time, and collectShop marks the shop as collected. Each sets
 * requestType and requestBody before startLoadTask; getData then picks the endpoint and handleData
 * reads the reply by the same requestType, so that field must still describe the request whose
 * reply arrives. Pull-down, pull-up and return from the detail screen all end in requestList.
 */
package com.syritec.yunkemeng.supplier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.shop.GoodsDetailActivity;
import com.syritec.yunkemeng.widget.GridViewWithHeaderAndFooter;
import com.syritec.yunkemeng.widget.PullToRefreshView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;

public class SupplierShopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    PullToRefreshView refreshView;
    GridViewWithHeaderAndFooter gridView;
    View headerView;
    View loadingView;
    View noDataView;

    GoodsAdapter adapter;

    /**
     * Filters are sent only when non-empty; orderField and orderDirection are always sent.
     */
    String condition = "";
    String orderField = "cre_time";         // 排序字段
    String orderDirection = "desc";         // 排序方向
    String categoryId = "";
    /**
     * Null unless the "shop_id" extra is present; it selects the list endpoint, the picture key
     * ("pic" or "pic1") and whether the shop header is loaded.
     */
    String shopId = null;
    String shopLogo = null;
    /**
     * Total product count from the last reply's record_allnum. FooterLoadListener compares it with
     * products.size() to decide whether another page exists, and 0 means no total has been
     * received yet.
     */
    int recordCount = 0;
    /**
     * Next page to request, kept as a string; handleData sets it to the reply's pageNum plus one,
     * and refreshes reset it to "1".
     */
    String pageNum = "1";
    String requestBody;
    int pageSize = 16;
    /**
     * Count shown in the select_number_tv label; SelectClickListener sets it to the queue size and
     * DeselectClickListener lowers it by one.
     */
    int selectedCount = 0;

    /**
     * Sets select_number_tv to "已选" + num + "件", so 3 gives "已选3件".
     */
    void updateSelectedText(int num, int dif) {
        ((TextView) findViewById(R.id.select_number_tv)).setText("已选" + num + "件");
    }

    /**
     * Grid data for GoodsAdapter; handleData appends each page, and the list is cleared only when
     * a reply arrives with refreshMode 1.
     */
    List<ProductItem> products = new ArrayList<ProductItem>();

    /**
     * Products queued for addProduct. The first entry is sent; a good reply marks it added="1"
     * and sends the next.
     */
    List<ProductItem> selectedProducts = new ArrayList<ProductItem>();
    private String phone;
    /**
     * Logo size in dp; onCreate multiplies it by the screen density, e.g. 80 × 2.0 = 160 px.
     */
    private int imageSize = 80;

    /**
     * Fills the grid header from the list reply body: the logo resized to imageSize, the banner
     * from shop_sign, the shop name in both header and title bar, and the mobile number kept for
     * the phone icon.
     */
    private void loadShopInfo(JSONObject body) {
        ImageView imageView = (ImageView) headerView.findViewById(R.id.imgv_shop_icon);
        String url = body.getString("shop_logo");
        Picasso.with(getApplicationContext()).load(url).placeholder(R.drawable.icon_me_logo).error(R.drawable.icon_me_logo)
                .resize(imageSize, imageSize).into(imageView);

        imageView = (ImageView) headerView.findViewById(R.id.background_iv);
        url = body.getString("shop_sign");

        Picasso.with(getApplicationContext()).load(url).placeholder(R.drawable.icon_me_logo).error(R.drawable.icon_me_logo)
                .into(imageView);
        String shopName = body.getString("shop_name");
        TextView shopNameView = (TextView) headerView.findViewById(R.id.shop_name_tv);
        shopNameView.setText(shopName);
        setTitleText(shopName);
        phone = body.getString("mobile");
    }

    /**
     * Builds a page request from the current filters, pageNum and pageSize. The confirm button
     * stays disabled until handleData gets the reply, and setShowProgress is false here, unlike
     * the add and collect requests.
     */
    final void requestList() {
        findViewById(R.id.confirm_ll).setEnabled(false);
        requestType = 0;
        setShowProgress(false);
        ObjectNode json = ApiClient.createNode();
        if (shopId != null)
            json.put("shop_id", shopId);
        if (!TextUtils.isEmpty(condition))
            json.put("condition", condition);
        json.put("order_field", orderField);
        json.put("order_direction", orderDirection);
        if (!TextUtils.isEmpty(categoryId))
            json.put("category_id", categoryId);
        json.put("num_per_page", String.valueOf(pageSize));
        json.put("pageNum", pageNum);
        ObjectNode sign = ApiClient.createNode();
        // signData is derived from the operator key alone, and handleData compares each reply's
        // signData with this same computed value.
        sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
        requestBody = ApiClient.buildRequest(json, sign);
        startLoadTask();
    }

    /**
     * Sends only the first queued product, so selectedProducts must not be empty; each caller
     * either checks this or has just added to the queue. handleData sends the next product after a
     * good reply.
     */
    final void addProduct() {
        requestType = 1;
        setShowProgress(true);
        ObjectNode json = ApiClient.createNode();
        json.put("product_id", selectedProducts.get(0).productId);
        ObjectNode sign = ApiClient.createNode();
        sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
        requestBody = ApiClient.buildRequest(json, sign);
        startLoadTask();
    }

    int requestType = 0;        // 0 分页列表    1 添加商品    2 收藏店铺
    int refreshMode = 0;        // 0 无    1 下拉刷新    2 上拉加载
    int collectCount = 0;
    /**
     * A good reply only increments collectCount and shows a toast.
     */
    private void collectShop() {
        requestType = 2;
        setShowProgress(true);
        ObjectNode json = ApiClient.createNode();
        json.put("shop_id", shopId);
        ObjectNode sign = ApiClient.createNode();
        sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
        requestBody = ApiClient.buildRequest(json, sign);
        startLoadTask();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_suppliershop);
    }

    @Override
    public void handleData(Object respData) {
        if (requestType == 0) {
            findViewById(R.id.confirm_ll).setEnabled(true);
            // A pull-down reply replaces the list, so products is cleared before this page is
            // added; a pull-up reply only closes the footer.
            if (refreshMode == 1) {
                products.clear();
                refreshView.onHeaderRefreshComplete();
            }
            else if (refreshMode == 2) {
                refreshView.onFooterRefreshComplete();
            }

            // A failed request shows the empty view only when no total has been received yet
            // (recordCount 0); later failures keep the current list.
            if (respData == null) {
                if (recordCount == 0) {
                    loadingView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                }
            }
            else {
                if (respData != null) {
                    JSONObject resp = (JSONObject) respData;
                    Object body = resp.get("body");
                    // An empty body arrives as "[]" and is skipped just like a missing one.
                    if (body != null && !"[]".equals(String.valueOf(body))) {
                        JSONObject data = (JSONObject) body;
                        String signData = resp.getJSONObject("sign").getString("signData");
                        String localSign = SignUtil.sign(UserSession.getInstance().getOperKey());
                        // Only a reply whose signData matches the locally computed value is used;
                        // otherwise a "签名失败！" toast is shown and nothing is added.
                        if (localSign.equals(signData)) {
                            if (shopId != null) {
                                loadShopInfo(data);
                            }

                            String num = data.getString("record_allnum");
                            if (num != null) {
                                recordCount = Integer.valueOf(num);
                            }
                            // Advances the next page from the reply's own page number, so pageNum
                            // "2" in the reply gives "3".
                            pageNum = String.valueOf(Integer.valueOf(data.getString("pageNum")) + 1);
                            Object list = data.get("product_list");
                            // When the total is 0, no products are read, and with an empty list
                            // the empty view is shown below.
                            if (recordCount > 0) {
                                if (!"[]".equals(String.valueOf(list))) {

                                    JSONObject product_list = (JSONObject) list;
                                    num = product_list.getString("record_num");
                                    // 多条记录时 record 为数组，单条时为对象
                                    if (Integer.valueOf(num) > 1) {
                                        JSONArray arrayNode = product_list.getJSONArray("record");
                                        for (Object o : arrayNode) {
                                            JSONObject prodJson = (JSONObject) o;
                                            ProductItem p = new ProductItem(prodJson.getString("product_id"));
                                            p.name = prodJson.getString("product_name");
                                            p.price = prodJson.getString("price");
                                            p.brokerage = prodJson.getString("brokerage");
                                            // Lists without a shop id carry the picture under
                                            // "pic1", and shop lists under "pic".
                                            p.picUrl = prodJson.getString(shopId == null ? "pic1" : "pic");
                                            p.added = prodJson.getString("added");
                                            p.proType = prodJson.getString("pro_type");
                                            p.num = prodJson.getString("num");
                                            p.productUrl = prodJson.getString("product_url");
                                            p.shopId = prodJson.getString("shop_id");
                                            p.proStatus = prodJson.getString("pro_status");
                                            products.add(p);
                                        }
                                    }
                                    else {
                                        JSONObject prodJson = product_list.getJSONObject("record");
                                        ProductItem p = new ProductItem(prodJson.getString("product_id"));
                                        p.name = prodJson.getString("product_name");
                                        p.price = prodJson.getString("price");
                                        p.brokerage = prodJson.getString("brokerage");
                                        p.picUrl = prodJson.getString(shopId == null ? "pic1" : "pic");
                                        p.added = prodJson.getString("added");
                                        p.proType = prodJson.getString("pro_type");
                                        p.num = prodJson.getString("num");
                                        p.productUrl = prodJson.getString("product_url");
                                        p.shopId = prodJson.getString("shop_id");
                                        p.proStatus = prodJson.getString("pro_status");
                                        products.add(p);
                                    }

                                    noDataView.setVisibility(View.GONE);
                                    refreshView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        else {
                            showToast("签名失败！");
                        }
                    }
                }
                // Reached for any non-null response, including a sign mismatch, so the loading
                // view always hides. With no products the empty view shows, and a tap on it retries.
                loadingView.setVisibility(View.GONE);
                if (products.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                }
                // Redraws the grid after every non-null page reply, whether or not products were
                // added.
                adapter.notifyDataSetChanged();
            }
        }
        else if (requestType == 1) {
            // A good reply (RspCod 00000 and its sign matches) counts as success.
            if (respData != null && ApiClient.CODE_OK.equals(((JSONObject) respData).getJSONObject("head").getString("RspCod"))
                    && SignUtil.sign(UserSession.getInstance().getOperKey()).equals(
                    ((JSONObject) respData).getJSONObject("sign").getString("signData"))) {
                showToast("添加成功");
                // The product sent (the first queued) is marked added, so the grid shows the
                // selected icon and DeselectClickListener ignores it; the next one is sent.
                selectedProducts.remove(0).added = "1";
                if (!selectedProducts.isEmpty()) {
                    addProduct();
                }
                adapter.notifyDataSetChanged();
            }
        }
        else if (requestType == 2) {
            if (respData != null && SignUtil.sign(UserSession.getInstance().getOperKey()).equals(
                    ((JSONObject) respData).getJSONObject("sign").getString("signData"))) {
                collectCount++;
                showToast("收藏成功");
            }
        }
    }

    @Override
    public void loadData() {
    }

    /**
     * Runs the request stored in requestBody against the endpoint for the current requestType. The
     * page list uses a different code when no shop id is set, and any other requestType returns
     * null.
     */
    @Override
    public Object getData() {
        return requestType == 0 ? ApiClient.request(requestBody, shopId == null ? "510500" : "510503", false)
                : requestType == 1 ? ApiClient.request(requestBody, "510501", false)
                    : requestType == 2 ? ApiClient.request(requestBody, "510406", false) : null;
    }

    /**
     * Request code 1 comes from onItemClick, so returning from the product detail screen reloads
     * from page 1 whatever the result code; unlike a pull-down refresh, the add queue is kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            noDataView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            refreshMode = 1;
            recordCount = 0;
            pageNum = "1";
            requestList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Tapping the empty view retries with the current pageNum and refreshMode.
        case R.id.rela_no_data:
            loadingView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            requestList();
            break;
        case R.id.supplier_img_left:
            finish();
            break;
        case R.id.right_tv:
            Intent intent = new Intent(this, SupplierSearchActivity.class);
            startActivity(intent);
            break;
        case R.id.confirm_ll:
            // The confirm button resends the queue, starting from its first product.
            if (!selectedProducts.isEmpty())
                addProduct();
            break;
        case R.id.phone_icon_iv:
            // ACTION_CALL dials without confirmation and needs the CALL_PHONE permission. Nothing
            // is dialled until loadShopInfo has set phone.
            if (TextUtils.isEmpty(phone))
                break;
            Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent1);
            break;
        case R.id.imgv_collect:
            collectShop();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("");

        setRightText("搜索", this);
        // Null when the extra is absent, which switches the screen to the list without a shop.
        shopId = getIntent().getStringExtra("shop_id");
        shopLogo = getIntent().getStringExtra("shop_logo");

        loadingView = findViewById(R.id.load_linear_data);
        loadingView.setVisibility(View.VISIBLE);
        noDataView = findViewById(R.id.rela_no_data);
        noDataView.setOnClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setVisibility(View.GONE);

        refreshView.setOnHeaderRefreshListener(new HeaderRefreshListener(this));
        refreshView.setOnFooterRefreshListener(new FooterLoadListener(this));

        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.supplier_gridview);
        // The shop header is added as a grid header so it scrolls with the products; its collect
        // and phone icons route to onClick.
        headerView = LayoutInflater.from(this).inflate(R.layout.shop_direct_supply_header, null);
        headerView.findViewById(R.id.imgv_collect).setOnClickListener(this);
        headerView.findViewById(R.id.phone_icon_iv).setOnClickListener(this);
        gridView.addHeaderView(headerView);
        adapter = new GoodsAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Runs before the first requestList, so loadShopInfo sees the density-scaled size; the int
        // result truncates, e.g. 80 × 1.5 = 120.
        imageSize *= dm.density;

        requestList();
    }

    /**
     * Opens the product detail with the product's id, URL, status, added flag and shop id; "back"
     * is true when the product has a shop id. The result comes back to onActivityResult with code
     * 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductItem p = products.get(position);
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("product_id", p.productId);
        intent.putExtra("back", p.shopId != null);
        intent.putExtra("shop_id", p.shopId);
        intent.putExtra("pro_status", p.proStatus);
        intent.putExtra("url", p.productUrl);
        intent.putExtra("added", p.added);
        startActivityForResult(intent, 1);
    }
}
