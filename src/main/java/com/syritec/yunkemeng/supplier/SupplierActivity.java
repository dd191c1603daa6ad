/*
 * Shows a product grid for all suppliers, or for one shop when a shop_id extra arrives, with sort
 * tabs, a category popup, multi-select adding of products and, for a shop, a favourite button.
 * Every action stores requestType and requestBody and then calls startLoadTask. getData sends the
 * request that requestType chooses, and handleData reads the reply under the same type, so these
 * two fields are shared by the list, add and favourite requests. List state (products, totalCount,
 * pageNum) is reset by refreshSortState and onActivityResult, and handleData advances it one page
 * per verified reply. Each request carries a signData made from the session's oper key, and a
 * reply counts only when its signData equals that value.
 */
package com.syritec.yunkemeng.supplier;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.shop.GoodsDetailActivity;
import com.syritec.yunkemeng.widget.CategoryHeader;
import com.syritec.yunkemeng.widget.GridViewWithHeaderAndFooter;
import com.syritec.yunkemeng.widget.PullToRefreshView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;

public class SupplierActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	PullToRefreshView refreshView;
	GridViewWithHeaderAndFooter productGridView;
	ProductAdapter productAdapter;
	View loadingView;
	View noDataView;

	PopupWindow categoryPopup;
	ListView categoryListView;
	EditText searchEdit;

	Drawable arrowNormal;
	Drawable arrowDown;
	Drawable arrowUp;

	/**
	 * Empty means no keyword, and loadProducts then leaves the condition key out of the request.
	 */
	String searchCondition = "";

	/**
	 * Starts as newest first; onClick picks the field and refreshSortState settles the direction
	 * that is shown and sent.
	 */
	String orderField = "cre_time";
	String orderDirection = "desc";
	/**
	 * Replaced from the intent in onCreate, so it can be null; loadProducts sends it only when it
	 * is non-empty.
	 */
	String categoryId = "";
	/**
	 * Null lists every supplier. A value switches the list service code, reads pic instead of pic1
	 * for images, fills the shop header and makes the category button add a favourite.
	 */
	String shopId = null;
	String shopLogo = null;
	/**
	 * The server's record_allnum; it stays 0 until a verified reply, and a null reply shows the
	 * empty state only while it is 0.
	 */
	int totalCount = 0;
	/**
	 * Kept as text because it goes straight into the request; handleData sets it to the returned
	 * page plus one.
	 */
	String pageNum = "1";
	int numPerPage = 16;

	int pendingRequests = 0;

	List<CategoryItem> categories = new ArrayList<CategoryItem>();
	List<String> categoryNames = new ArrayList<String>();

	List<ProductItem> products = new ArrayList<ProductItem>();
	/**
	 * Queue for addToCart: its head is sent, and it leaves the queue only when its add succeeds.
	 */
	List<ProductItem> selectedProducts = new ArrayList<ProductItem>();

	/**
	 * Starts in dp; onCreate scales it by screen density, so 50 on a 2.0 density screen becomes
	 * 100 px.
	 */
	private int logoSize = 50;

	/**
	 * 0 is the list, 1 add to cart, 2 favourite; it selects both the service code in getData and
	 * the branch in handleData.
	 */
	int requestType = 0;
	/**
	 * 1 makes the next list reply clear the list first and end the header refresh; 2 ends the
	 * footer refresh instead.
	 */
	int refreshType = 0;

	String requestBody;

	/**
	 * Shown as "(n)" in number_tv; bindShopInfo loads it from fav_count and each successful
	 * favourite raises it by one.
	 */
	int favCount = 0;

	@Override
	protected void setLayout() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_supplier);

		// Absent extras come back null, which puts the screen in all-suppliers mode and makes
		// bindShopInfo fall back to the logo in the reply.
		shopId = getIntent().getStringExtra("shop_id");
		shopLogo = getIntent().getStringExtra("shop_logo");
		categoryId = getIntent().getStringExtra("category_id");
		boolean showCategory = getIntent().getBooleanExtra("root_cate", false);

		// setCompoundDrawables draws with a drawable's own bounds, so each arrow gets its bounds
		// here before any sort label shows it.
		arrowNormal = getResources().getDrawable(R.drawable.icon_arrow_nomal);
		arrowNormal.setBounds(0, 2, arrowNormal.getMinimumWidth(),
				arrowNormal.getMinimumHeight());

		arrowDown = getResources().getDrawable(R.drawable.icon_arrow_down);
		arrowDown.setBounds(0, 2, arrowDown.getMinimumWidth(),
				arrowDown.getMinimumHeight());

		arrowUp = getResources().getDrawable(R.drawable.icon_arrow_up);
		arrowUp.setBounds(0, 2, arrowUp.getMinimumWidth(),
				arrowUp.getMinimumHeight());

		findViewById(R.id.supplier_img_left).setOnClickListener(this);
		findViewById(R.id.assortment_tv).setOnClickListener(this);

		// Without a shop the go-to-shop row is hidden and assortment_tv opens the category popup;
		// with a shop the label changes and onClick makes it the favourite action.
		if (shopId == null) {
			findViewById(R.id.linear_gotoshop).setVisibility(View.GONE);

		} else {
			((TextView) findViewById(R.id.assortment_tv)).setText("收藏");
			((TextView) findViewById(R.id.assortment_tv))
					.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.update_tv).setOnClickListener(this);
		findViewById(R.id.price_rl).setOnClickListener(this);
		findViewById(R.id.sales_volume_rl).setOnClickListener(this);
		findViewById(R.id.commision_rl).setOnClickListener(this);

		findViewById(R.id.confirm_ll).setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.supplier_edit_search);

		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(
				this));

		categoryListView = (ListView) findViewById(R.id.assortment_lv);

		categoryListView.setOnItemClickListener(itemClickListener);
		categoryPopup = new CategoryPopup(this);

		loadingView = findViewById(R.id.load_linear_data);
		// The loading view shows first, and the grid stays hidden until a reply brings products.
		loadingView.setVisibility(View.VISIBLE);
		noDataView = findViewById(R.id.rela_no_data);
		noDataView.setOnClickListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setVisibility(View.GONE);
		refreshView.setOnHeaderRefreshListener(new SupplierHeaderRefreshListener(this));
		refreshView.setOnFooterRefreshListener(new FooterRefreshListener(this));

		productGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.supplier_gridview);

		// The category header is added only when root_cate is set and a category id came in.
		if (showCategory && categoryId != null) {
			CategoryHeader header = new CategoryHeader(this);
			productGridView.addHeaderView(header);
			header.bindCategory(categoryId);
		}

		productAdapter = new ProductAdapter(this);

		productGridView.setAdapter(productAdapter);
		productGridView.setOnItemClickListener(this);

		// Converts the dp logo size to pixels for Picasso's resize in bindShopInfo.
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		logoSize = (int) (logoSize * metrics.density);

		// Triggers the first page load; because orderField is still cre_time, the direction stays
		// desc.
		refreshSortState();
	}

	/**
	 * Builds the list request from the current shop, keyword, sort, category and page, leaving
	 * optional keys out when they are null or empty.
	 */
	final void loadProducts() {
		// Stays disabled until handleData sees the list reply, because an add started in the
		// meantime would overwrite requestType and requestBody.
		findViewById(R.id.confirm_ll).setEnabled(false);

		requestType = 0;
		setShowProgress(false);

		ObjectNode bodyNode = ApiClient.createNode();
		if (shopId != null) {
			bodyNode.put("shop_id", shopId);
		}
		if (!TextUtils.isEmpty(searchCondition)) {
			bodyNode.put("condition", searchCondition);
		}
		bodyNode.put("order_field", orderField);
		bodyNode.put("order_direction", orderDirection);
		if (!TextUtils.isEmpty(categoryId)) {
			bodyNode.put("category_id", categoryId);
		}
		// Sent as text, like pageNum.
		bodyNode.put("num_per_page", String.valueOf(numPerPage));
		bodyNode.put("pageNum", pageNum);

		ObjectNode signNode = ApiClient.createNode();
		// Every request here uses the same signature, and handleData compares each reply against
		// it.
		signNode.put("signData", SignUtil.sign(UserSession.getInstance()
				.getOperKey()));

		requestBody = ApiClient.buildRequest(bodyNode, signNode);
		startLoadTask();
	}

	/**
	 * Needs at least one selected product. Only the first id is sent; handleData sends the next.
	 */
	final void addToCart() {
		requestType = 1;
		setShowProgress(true);

		ObjectNode bodyNode = ApiClient.createNode();
		// Throws when the selection is empty; onClick checks for that before the first call, and
		// handleData checks before each later one.
		bodyNode.put("product_id",
				selectedProducts.get(0).productId);

		ObjectNode signNode = ApiClient.createNode();
		signNode.put("signData", SignUtil.sign(UserSession.getInstance()
				.getOperKey()));

		requestBody = ApiClient.buildRequest(bodyNode, signNode);
		startLoadTask();
	}

	/**
	 * Reached only from the category button when shopId is set, so shop_id is never null here.
	 */
	private void addFavorite() {
		requestType = 2;
		setShowProgress(true);

		ObjectNode bodyNode = ApiClient.createNode();
		bodyNode.put("shop_id", shopId);

		ObjectNode signNode = ApiClient.createNode();
		signNode.put("signData", SignUtil.sign(UserSession.getInstance()
				.getOperKey()));

		requestBody = ApiClient.buildRequest(bodyNode, signNode);
		startLoadTask();
	}

	// Highlights the active sort field, flips its direction and reloads from the first page
	private void refreshSortState() {
		if ("cre_time".equals(orderField)) {
			((TextView) findViewById(R.id.update_tv)).setTextColor(0xffff6666);
		} else {
			((TextView) findViewById(R.id.update_tv)).setTextColor(0xffb3b3b4);
		}

		// Example: tapping price while sorted by time makes onClick set asc, and this flips it to
		// desc with the down arrow; a second tap flips desc to asc with the up arrow. The time tab
		// is never flipped, so it stays desc.
		if ("price".equals(orderField)) {
			((TextView) findViewById(R.id.price_tv)).setTextColor(0xffff6666);
			if ("desc".equals(orderDirection)) {
				orderDirection = "asc";
				((TextView) findViewById(R.id.price_tv))
						.setCompoundDrawables(null, null, arrowUp, null);
			} else {
				orderDirection = "desc";
				((TextView) findViewById(R.id.price_tv))
						.setCompoundDrawables(null, null, arrowDown, null);
			}
		} else {
			((TextView) findViewById(R.id.price_tv)).setTextColor(0xffb3b3b4);
			((TextView) findViewById(R.id.price_tv))
					.setCompoundDrawables(null, null, arrowNormal, null);
		}

		if ("sales".equals(orderField)) {
			((TextView) findViewById(R.id.sales_volume_tv))
					.setTextColor(0xffff6666);
			if ("desc".equals(orderDirection)) {
				orderDirection = "asc";
				((TextView) findViewById(R.id.sales_volume_tv))
						.setCompoundDrawables(null, null, arrowUp, null);
			} else {
				orderDirection = "desc";
				((TextView) findViewById(R.id.sales_volume_tv))
						.setCompoundDrawables(null, null, arrowDown, null);
			}
		} else {
			((TextView) findViewById(R.id.sales_volume_tv))
					.setTextColor(0xffb3b3b4);
			((TextView) findViewById(R.id.sales_volume_tv))
					.setCompoundDrawables(null, null, arrowNormal, null);
		}

		if ("brokerage".equals(orderField)) {
			((TextView) findViewById(R.id.commision_tv))
					.setTextColor(0xffff6666);
			if ("desc".equals(orderDirection)) {
				orderDirection = "asc";
				((TextView) findViewById(R.id.commision_tv))
						.setCompoundDrawables(null, null, arrowUp, null);
			} else {
				orderDirection = "desc";
				((TextView) findViewById(R.id.commision_tv))
						.setCompoundDrawables(null, null, arrowDown, null);
			}
		} else {
			((TextView) findViewById(R.id.commision_tv))
					.setTextColor(0xffb3b3b4);
			((TextView) findViewById(R.id.commision_tv))
					.setCompoundDrawables(null, null, arrowNormal, null);
		}

		// Any sort change starts over: the grid and the selection are emptied and page 1 is
		// requested.
		noDataView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		products.clear();
		selectedProducts.clear();
		totalCount = 0;
		pageNum = "1";
		loadProducts();
	}

	@Override
	public void loadData() {
	}

	// 0: product list, 1: add the selected product, 2: add the shop to favorites
	@Override
	public Object getData() {
		// The list uses one of two service codes depending on whether shopId is set; any other
		// type returns null and sends nothing.
		return requestType == 0 ? ApiClient.request(requestBody,
				(shopId == null ? "510500" : "510503"), false)
				: (requestType == 1 ? ApiClient.request(requestBody,
						"510501", false)
						: (requestType == 2 ? ApiClient.request(
								requestBody, "510406", false) : null));
	}

	@Override
	public void handleData(Object respObj) {

		// List reply: re-enable adding, settle any pull-to-refresh, then merge the page.
		if (requestType == 0) {
			findViewById(R.id.confirm_ll).setEnabled(true);

			// With refreshType 1 the old items are dropped, so the reply replaces the list instead
			// of being appended to it.
			if (refreshType == 1) {
				products.clear();
				refreshView.onHeaderRefreshComplete();
			} else if (refreshType == 2)
				refreshView.onFooterRefreshComplete();

			if (respObj == null) {
				// A failed later page keeps the items already shown; only a screen that never got
				// a count shows the empty state.
				if (totalCount == 0) {
					loadingView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				}
			} else if (respObj != null) {
				JSONObject jsonObj = (JSONObject) respObj;

				Object bodyObj = jsonObj.get("body");

				// An empty body also arrives as "[]" and is treated like no body.
				if (bodyObj != null && !"[]".equals(String.valueOf(bodyObj))) {

					JSONObject bodyJson = (JSONObject) bodyObj;

					String signData = jsonObj.getJSONObject("sign").getString(
							"signData");
					String clientSign = SignUtil.sign(UserSession.getInstance()
							.getOperKey());

					// The reply is accepted only if its signData matches a fresh client signature;
					// otherwise a toast reports the failure and no list state changes.
					if (clientSign.equals(signData)) {

						if (shopId != null) {
							bindShopInfo(bodyJson);
						}
						String totalCountInfo = bodyJson
								.getString("record_allnum");
						// A missing record_allnum keeps the previous total.
						if (totalCountInfo != null) {
							totalCount = Integer.valueOf(totalCountInfo);
						}
						// Example: a reply for page 1 makes the next request ask for page 2.
						int p = Integer.valueOf(bodyJson.getString("pageNum"));
						pageNum = String.valueOf(p + 1);

						Object productsObj = bodyJson.get("product_list");

						// An empty product_list also arrives as "[]". Then nothing is added here;
						// an empty list gets the empty state below.
						if (totalCount > 0
								&& !"[]".equals(String.valueOf(productsObj))) {

							JSONObject productsJson = (JSONObject) productsObj;

							int productsCount = Integer
									.valueOf(productsJson
											.getString("record_num"));

							// A single record comes as an object, several as an array
							if (productsCount > 1) {
								for (Object productObj : productsJson
										.getJSONArray("record")) {
									JSONObject productJson = (JSONObject) productObj;
									ProductItem product = new ProductItem(
											productJson.getString("product_id"));
									product.name = productJson
											.getString("product_name");
									product.price = productJson
											.getString("price");
									product.brokerage = productJson
											.getString("brokerage");
									// Each record reads its picture from pic1 in the all-suppliers
									// list and from pic in a shop's list.
									product.picUrl = productJson
											.getString(shopId == null ? "pic1"
													: "pic");
									product.added = productJson
											.getString("added");
									product.proType = productJson
											.getString("pro_type");
									product.num = productJson
											.getString("num");
									product.productUrl = productJson
											.getString("product_url");
									product.shopId = productJson
											.getString("shop_id");
									product.proStatus = productJson
											.getString("pro_status");
									products.add(product);
								}
							} else {
								JSONObject productJson = productsJson
										.getJSONObject("record");
								ProductItem product = new ProductItem(
										productJson.getString("product_id"));
								product.name = productJson
										.getString("product_name");
								product.price = productJson
										.getString("price");
								product.brokerage = productJson
										.getString("brokerage");
								product.picUrl = productJson
										.getString(shopId == null ? "pic1"
												: "pic");
								product.added = productJson
										.getString("added");
								product.proType = productJson
										.getString("pro_type");
								product.num = productJson
										.getString("num");
								product.productUrl = productJson
										.getString("product_url");
								product.shopId = productJson.getString("shop_id");
								product.proStatus = productJson
										.getString("pro_status");
								products.add(product);
							}

							// Reached only once a page with products has been added.
							noDataView.setVisibility(View.GONE);
							refreshView.setVisibility(View.VISIBLE);
						}

					} else
						showToast("签名失败！");
				}

				// Runs on every non-null response, including an empty body or a failed signature
				// check. With no products the empty state shows, and a tap on it retries.
				loadingView.setVisibility(View.GONE);
				if (products.isEmpty()) {
					noDataView.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				}
				productAdapter.notifyDataSetChanged();
			}
		}

		else if (requestType == 1) {
			// A refused reply (RspCod other than 00000) adds nothing, whatever its sign.
			if (respObj != null && ApiClient.CODE_OK.equals(((JSONObject) respObj).getJSONObject("head").getString("RspCod"))
					&& SignUtil.sign(UserSession.getInstance().getOperKey()).equals(
					((JSONObject) respObj).getJSONObject("sign").getString("signData"))) {
				showToast("添加成功");

				// The product sent (the first selected) is marked added; the next one is sent
				// until the selection is empty.
				selectedProducts.remove(0).added = "1";
				if (!selectedProducts.isEmpty()) {
					addToCart();
				}

				productAdapter.notifyDataSetChanged();
			}
		}

		else if (requestType == 2) {
			// Favourite reply: it counts only when its signature matches, and the count is raised
			// locally instead of reloading the shop info.
			if (respObj != null && SignUtil.sign(UserSession.getInstance().getOperKey()).equals(
					((JSONObject) respObj).getJSONObject("sign").getString("signData"))) {
				favCount++;
				((TextView) findViewById(R.id.number_tv)).setText("(" + favCount
						+ ")");
				showToast("收藏成功");
			}
		}
	}

	/**
	 * Only count is shown; for example, 3 gives 已选3件.
	 */
	void updateSelectCount(int count, int extra) {
		((TextView) findViewById(R.id.select_number_tv))
				.setText("已选" + count + "件");
	}

	private void bindShopInfo(JSONObject jsonObject) {
		ImageView view = (ImageView) findViewById(R.id.logo_iv);
		// A logo from the intent wins over shop_logo in the reply; the default logo covers loading
		// and failure, resized to a logoSize square.
		Picasso.with(this.getApplicationContext())
				.load(shopLogo == null ? jsonObject.getString("shop_logo")
						: shopLogo).placeholder(R.drawable.icon_me_logo)
				.error(R.drawable.icon_me_logo).resize(logoSize, logoSize)
				.into(view);
		((TextView) findViewById(R.id.shop_name_tv)).setText(jsonObject
				.getString("shop_name"));
		((TextView) findViewById(R.id.address_tv)).setText(jsonObject
				.getString("shop_address"));
		((TextView) findViewById(R.id.tel_tv)).setText(jsonObject
				.getString("mobile"));

		String favCountString = jsonObject.getString("fav_count");
		// A missing fav_count keeps the current count.
		if (favCountString != null) {
			favCount = Integer.valueOf(favCountString);
		}
		((TextView) findViewById(R.id.number_tv)).setText("(" + favCount + ")");
	}

	/**
	 * Handles taps in the category popup list; taps in the product grid go to onItemClick instead.
	 */
	AdapterView.OnItemClickListener itemClickListener = new SupplierItemClickListener(
			this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Matches the request code onItemClick uses to start the detail screen; whatever the
		// result, the first page is reloaded and replaces the list.
		if (requestCode == 1) {
			noDataView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);

			refreshType = 1;
			totalCount = 0;
			pageNum = "1";
			loadProducts();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.supplier_img_left:
			finish();
			break;
		case R.id.assortment_tv:

			if (shopId == null) {
				// Toggles the popup, so a second tap dismisses it.
				if (!categoryPopup.isShowing()) {
					int[] location = new int[2];
					// location first holds the title bar's position, then is reused for the tapped
					// view; the popup opens under the title bar at the view's x and is as tall as
					// mainFrame.
					findViewById(R.id.head_top_bg).getLocationOnScreen(location);
					int y = location[1];

					view.getLocationOnScreen(location);

					categoryPopup.setHeight(findViewById(R.id.mainFrame)
							.getHeight());
					categoryPopup.showAtLocation(view, Gravity.NO_GRAVITY,
							location[0],
							y + findViewById(R.id.head_top_bg).getHeight());
					categoryPopup.update();
				} else {
					categoryPopup.dismiss();
				}
			} else {
				addFavorite();
			}
			break;

		case R.id.update_tv:
			// Switching to time resets to desc; tapping time again changes nothing, since
			// refreshSortState never flips it.
			if (!"cre_time".equals(orderField)) {
				orderField = "cre_time";
				orderDirection = "desc";
			}
			refreshSortState();
			break;

		case R.id.price_rl:
			// A newly chosen field starts as asc, which refreshSortState flips to desc for the
			// first load.
			if (!"price".equals(orderField)) {
				orderField = "price";
				orderDirection = "asc";
			}
			refreshSortState();
			break;

		case R.id.sales_volume_rl:
			if (!"sales".equals(orderField)) {
				orderField = "sales";
				orderDirection = "asc";
			}
			refreshSortState();
			break;

		case R.id.commision_rl:
			if (!"brokerage".equals(orderField)) {
				orderField = "brokerage";
				orderDirection = "asc";
			}
			refreshSortState();
			break;

		case R.id.confirm_ll:
			// With nothing selected, the tap does nothing.
			if (!selectedProducts.isEmpty())
				addToCart();
			break;

		// Retries the list with the current filters and sort.
		case R.id.rela_no_data:
			loadingView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			loadProducts();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ProductItem product = products.get(position);

		Intent launchDetail = new Intent(this, GoodsDetailActivity.class);
		launchDetail.putExtra("product_id", product.productId);
		// back is true only when this screen shows one shop; from all suppliers 进入店铺 opens the product's shop.
		launchDetail.putExtra("back", shopId != null);
		launchDetail.putExtra("shop_id", product.shopId);
		launchDetail.putExtra("pro_status", product.proStatus);
		launchDetail.putExtra("url", product.productUrl);
		launchDetail.putExtra("added", product.added);
		// Request code 1 makes onActivityResult reload the list when the detail screen returns.
		this.startActivityForResult(launchDetail, 1);
	}
}
