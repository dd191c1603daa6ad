/*
 * Shows a product's web page and lets the owner toggle its stock state (in or out of the shop) and
 * its listing state (listed or unlisted). The product id, both states and the page URL come from
 * the intent. Each toggle sets requestType, builds a signed request carrying the product id into
 * requestData and calls startLoadTask. getData picks the API code by requestType, and handleData
 * flips the local states and redraws the two buttons. Taking an item out of stock first asks for
 * confirmation through a PromptDialog.
 */
package com.syritec.yunkemeng.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.my.MyShopActivity;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.widget.PromptDialog;
import com.syritec.yunkemeng.widget.ProgressWebView;

import org.codehaus.jackson.node.ObjectNode;

/**
 * 商品web详情显示和管理界面
 * 
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

	String shopId;
	String productId;
	/** 入库状态，1为已入库 */
	String addedStatus;
    /** 商品上架状态，0为下架，1为上架 */
    String proStatus = "0";
	
	String requestData;
	/** 当前请求API类型：0为普通出、入库，1为上下架 */
	int requestType = 0;
	boolean backFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("商品详情");

		shopId = getIntent().getStringExtra("shop_id");
		productId = getIntent().getStringExtra("product_id");
		addedStatus = getIntent().getStringExtra("added");
        // If the extra is missing the product counts as not listed ("0").
        proStatus = getIntent().getStringExtra("pro_status");
        if (proStatus == null) proStatus = "0";
        backFlag = getIntent().getBooleanExtra("back", false);

		setRightText("进入店铺", new ShopEntryListener(this));

		findViewById(R.id.mygoods).setOnClickListener(this);
		findViewById(R.id.linear_in_out).setOnClickListener(this);
		findViewById(R.id.linear_up_down).setOnClickListener(this);

		String url = getIntent().getStringExtra("url");
		ProgressWebView webView = (ProgressWebView) findViewById(R.id.mywebview);
		webView.setWebViewClient(new ShopWebViewClient(this));
		webView.loadUrl(url);

		refreshInOutView();
        refreshUpDownView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the stock-out action when addedStatus is "1", otherwise the stock-in action.
	 */
	private void refreshInOutView() {
		((ImageView) findViewById(R.id.img_in_out)).setImageResource("1".equals(addedStatus) ? R.drawable.spxq_chuku
				: R.drawable.spxq_ruku);
		((TextView) findViewById(R.id.text_in_out)).setText("1".equals(addedStatus) ? "出库" : "入库");
	}

    /**
     * Shows the unlist action when proStatus is "1", otherwise the list action.
     */
    private void refreshUpDownView() {
        ((ImageView) findViewById(R.id.img_up_down)).setImageResource("1".equals(proStatus) ? R.drawable.wdgl_icon_xj
                : R.drawable.wdgl_icon_sj);
        ((TextView) findViewById(R.id.text_up_down)).setText("1".equals(proStatus) ? "下架" : "上架");
    }
	
    /**
     * Does not set requestType itself. Callers set it to 1 first, as the up/down click does, so
     * getData uses the listing API.
     */
    final void requestStatusChange(String status) {
        ObjectNode bodyNode = ApiClient.createNode();
        bodyNode.put("product_id", productId);
        bodyNode.put("status", status);
        ObjectNode paramsNode = ApiClient.createNode();
        paramsNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
        requestData = ApiClient.buildRequest(bodyNode, paramsNode);
        startLoadTask();
    }

	/**
	 * Like requestStatusChange, but shows a progress indicator and sends no status. requestType
	 * must already be 0.
	 */
	final void requestStockChange() {
		setShowProgress(true);
		ObjectNode bodyNode = ApiClient.createNode();
		bodyNode.put("product_id", productId);
		ObjectNode paramsNode = ApiClient.createNode();
		paramsNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
		requestData = ApiClient.buildRequest(bodyNode, paramsNode);
		startLoadTask();
	}

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.shop_direct_supply_goodswebview_activity);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void handleData(Object serverObj) {
	    // The response content is not read; success just flips the local state. Stocking out also
	    // resets the listing to unlisted: addedStatus "1" with proStatus "1" becomes "0" and "0".
	    if(requestType==0){
            if ("0".equals(addedStatus)) {
                addedStatus = "1";
                showToast("入库成功");
            } else {
                addedStatus = "0";
                showToast("出库成功");
                proStatus = "0";
                refreshUpDownView();
            }
            refreshInOutView();
	    }else if(requestType==1){
            if ("0".equals(proStatus)) {
                // Listing a product also marks it as in stock, so the stock view is redrawn too.
                addedStatus = "1";
                proStatus = "1";
                showToast("上架成功");
            } else {
                proStatus = "0";
                showToast("下架成功");
            }
            refreshUpDownView();
            refreshInOutView();
	    }
	}

	@Override
	public Object getData() {
		// 510501 is the stock toggle and 510811 the listing toggle.
		if (requestType == 0) {
            return ApiClient.request(requestData, "510501", false);
        } else if (requestType == 1) {
            return ApiClient.request(requestData, "510811", false);
        }
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mygoods:
			startActivity(new Intent(GoodsDetailActivity.this, MyShopActivity.class));
			break;
		case R.id.linear_in_out:
		    requestType = 0;
			// A stock-in request is sent at once. Any other value, including a missing extra,
			// shows a confirmation dialog instead.
			if ("0".equals(addedStatus)) {
				requestStockChange();
			} else {
				PromptDialog dlg = new PromptDialog(this, new StockOutListener(this), true);
				dlg.show();
				dlg.setTitle("警告");
				dlg.setMessage("您确定要出库该商品吗？");
			}
			break;
		case R.id.linear_up_down:
		    requestType = 1;
            // Sends the opposite of the current state: proStatus "0" sends "1", and "1" sends "0".
            requestStatusChange( Integer.valueOf(proStatus) == 0 ? "1" : "0" );
			break;
		}
	}

}
