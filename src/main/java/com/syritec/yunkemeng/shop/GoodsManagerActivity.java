/*
 * Shows one shop's goods as a paged list with category and shelf-status filters, batch shelve,
 * unshelve and delete, and several ways to share the shop. Every server call follows one path: a
 * builder method sets requestType and requestData and calls startLoadTask. The overridden getData
 * picks the service code from requestType and sends requestData, and handleData applies the
 * response by the same requestType. Paging state (pageNum, totalRecords, hasMore, hasLoadingItem)
 * is advanced in handleData and triggered by the scroll callbacks. selectedGoods and actionType
 * carry the batch choice from the button and dialog to the response handler.
 */
package com.syritec.yunkemeng.shop;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.model.GoodItem;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.my.MyShopQrcodeActivity;
import com.syritec.yunkemeng.my.ImageUtils;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.widget.AddGoodsDialog;
import com.syritec.yunkemeng.widget.PromptDialog;
import com.syritec.yunkemeng.widget.ShareDialog;
import com.syritec.yunkemeng.xss.Logger;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;

public class GoodsManagerActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {

	private ListView goodsListView;

	/**
	 * Sent as num_per_page; pageNum stays a String because it is sent as-is and rebuilt from the
	 * server's own pageNum after each page.
	 */
	private int pageSize = 15;
	private String pageNum = "1";
	/**
	 * Copied from record_allnum; more pages are offered while goodsList holds fewer rows than
	 * this.
	 */
	private int totalRecords = 0;
	List<GoodItem> goodsList = new ArrayList<GoodItem>();
	/**
	 * Rows picked for batch actions; handleData empties it after every response, page loads
	 * included, and reloadGoods empties it on each filter change.
	 */
	ArrayList<GoodItem> selectedGoods = new ArrayList<GoodItem>();

	/**
	 * hasLoadingItem is true while the placeholder row is in goodsList and its page request is
	 * pending. hasMore is true while more rows remain on the server.
	 */
	private boolean reachedBottom = false;
	private boolean hasMore = false, hasLoadingItem = false;
	boolean isAllSelected = false;
	private PopupWindow typePopup;
	int imageSize = 100;
	private View editLayout, noEditLayout;
	ImageView selectAllIcon;
	GoodsAdapter goodsAdapter;
	private ShareDialog shareDialog;
	/**
	 * 0 is a page load, 1 a single-product status change, 2 a batch change; it must be set before
	 * startLoadTask because getData and handleData both branch on it.
	 */
	private int requestType = 0;
	private String requestData;
	private View emptyView;
	private String shopId;
	private IWXAPI wxApi;
	private String shareTitle;
	private String shareDescription;
	/**
	 * -1 means no row; for any other value the next requestType 1 response flips that row between
	 * "0" and "1" and resets this to -1.
	 */
	int selectedIndex = -1;
	/**
	 * Set by the batch buttons: 1 shelve, 0 unshelve, 2 delete; handleData writes "0" or "1" into
	 * every selected row for values 0 and 1.
	 */
	private int actionType = 0;
	boolean isBatchMode = false;
	private String shopShortUrl;
	String shopName;
	String shopUrl;
	String logoPath;
	/**
	 * A null filter leaves its key out of the page query; only the filter popup options set these.
	 */
	private String statusFilter;
	private String productTypeFilter;

	/**
	 * Inserts the bitmap into the MediaStore image gallery, then reads its file path from the DATA
	 * column. Returns null when the insert fails or the query yields no row.
	 */
	public String saveImageAndGetPath(Bitmap bitmap) {
		String url = MediaStore.Images.Media.insertImage(getContentResolver(),
				bitmap, null, null);
		if (url == null)
			return null;
		Uri uri = Uri.parse(url);
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.ImageColumns.DATA }, null,
				null, null);
		String path = null;
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
		}
		cursor.close();
		return path;
	}

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.manage_goods_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("全部商品");
		setRightText("筛选", this);

		shopId = getIntent().getStringExtra("shop_id");
		shopShortUrl = getIntent().getStringExtra("shop_short_url");
		shareTitle = "云商微店";
		shopName = getIntent().getStringExtra("shop_name");
		shopUrl = getIntent().getStringExtra("shop_url");
		logoPath = getIntent().getStringExtra("logo_path");

		// A missing or empty shop_id ends the screen before any view wiring or request, since
		// every page query is keyed by it.
		if (shopId == null || shopId.length() <= 0) {
			showToast("店铺不存在！");
			finish();
			return;
		}

		// 创建对象
		DisplayMetrics dm = new DisplayMetrics();
		// 从继承Activity类的getWindowManager()中获得窗口管理
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获取屏幕密度， 160dpi为基准
		float density = dm.density;
		// Converts the base size to pixels, e.g. density 2.0 turns 100 into 200.
		imageSize = (int) (imageSize * density);

		editLayout = findViewById(R.id.edit_ll);
		noEditLayout = findViewById(R.id.no_edit_ll);

		selectAllIcon = (ImageView) findViewById(R.id.isselect_iv);

		findViewById(R.id.addgood_ll).setOnClickListener(this);
		findViewById(R.id.batch_manage_ll).setOnClickListener(this);
		findViewById(R.id.share_shop_ll).setOnClickListener(this);
		findViewById(R.id.select_all_ll).setOnClickListener(this);
		findViewById(R.id.grounding_ll).setOnClickListener(this);
		findViewById(R.id.undercarriage_ll).setOnClickListener(this);
		findViewById(R.id.delete_ll).setOnClickListener(this);

		emptyView = findViewById(R.id.not_goods_ll);

		goodsListView = (ListView) findViewById(R.id.goods_lv);

		goodsListView.setOnScrollListener(this);

		goodsAdapter = new GoodsAdapter(this);
		goodsListView.setAdapter(goodsAdapter);

		shareDialog = new ShareDialog(this, this);

		initTypePopup();

		// The same id is used to create and register the API object that shareWebpage sends
		// through; onDestroy unregisters it.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// First query uses pageNum "1" and no filters.
		loadGoods();
	}

	private void shareWebpage(String title, String description, String url,
			int scene) {
		// Without the WeChat client only a toast is shown and nothing is sent.
		if (!wxApi.isWXAppInstalled()) {
			showToast("您还未安装微信客户端");
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			// The launcher icon is scaled to 150 by 150 before compression to form the message
			// thumbnail.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			msg.thumbData = ImageUtils.compressToJpeg(thumbBmp, true);
			msg.title = title;
			msg.description = description;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = scene;

			wxApi.sendReq(req);
		}
	}

	private void loadGoods() {
		this.requestType = 0;
		// Builds the page query from shopId, the optional filters, pageSize and pageNum, then
		// signs it with the session's operator key.
		ObjectNode bodyNode = ApiClient.createNode();
		bodyNode.put("shop_id", shopId);
		if (productTypeFilter != null) {
			bodyNode.put("pro_type", productTypeFilter);
		}
		if (statusFilter != null) {
			bodyNode.put("status", statusFilter);
		}
		bodyNode.put("num_per_page", String.valueOf(pageSize));
		bodyNode.put("pageNum", pageNum);

		ObjectNode signNode = ApiClient.createNode();
		signNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));

		requestData = ApiClient.buildRequest(bodyNode, signNode);
		startLoadTask();
	}

	@Override
	public Object getData() {
		// Page loads use service "510810"; both status request types share "510811"; any other
		// type sends nothing and returns null.
		if (requestType == 0) {
			return ApiClient.request(requestData, "510810", false);
		} else if (requestType == 1 || requestType == 2) {
			return ApiClient.request(requestData, "510811", false);
		}
		return null;
	}

	@Override
	public void loadData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// && binds tighter than ||, so request code 1 reloads only on RESULT_OK while request code
		// 2 reloads whatever the result code.
		if (resultCode == RESULT_OK && requestCode == 1
				|| requestCode == 2) {
			setShowProgress(true);
			goodsList.clear();
			pageNum = "1";
			totalRecords = 0;
			loadGoods();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_1:
			statusFilter = null;
			productTypeFilter = null;
			typePopup.dismiss();
			// Each filter option clears the other filter, so at most one of them is sent; the
			// option's text becomes the screen title.
			reloadGoods(((TextView) v).getText().toString());
			break;
		case R.id.type_2:
			statusFilter = null;
			productTypeFilter = "0";
			typePopup.dismiss();
			reloadGoods(((TextView) v).getText().toString());
			break;

		case R.id.type_3:
			statusFilter = null;
			productTypeFilter = "1";
			typePopup.dismiss();
			reloadGoods(((TextView) v).getText().toString());
			break;
			
		case R.id.type_4:
			statusFilter = null;
			productTypeFilter = "2";
			typePopup.dismiss();
			reloadGoods(((TextView) v).getText().toString());
			break;
			
		case R.id.type_5:
			statusFilter = null;
			productTypeFilter = "3";
			typePopup.dismiss();
			reloadGoods(((TextView) v).getText().toString());
			break;
			
		case R.id.type_6:
			statusFilter = "1";
			productTypeFilter = null;
			typePopup.dismiss();
			reloadGoods(((TextView) v).getText().toString());
			break;

		case R.id.type_7:
			statusFilter = "0";
			productTypeFilter = null;
			typePopup.dismiss();
			reloadGoods(((TextView) v).getText().toString());
			break;

		case R.id.copy_line_ll:
			// Copies the shop short link, confirms with a toast and closes the share dialog.
			copyToClipboard(shopShortUrl);
			showToast("复制成功");
			shareDialog.hideDialog();
			break;

		case R.id.addgood_ll: {
			AddGoodsDialog addGoodsDialog = new AddGoodsDialog(this,
					new AddGoodsListener(this));

			addGoodsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			addGoodsDialog.show();
		}
			break;
		case R.id.batch_manage_ll:
			editLayout.setVisibility(View.VISIBLE);
			noEditLayout.setVisibility(View.GONE);
			// Shows the batch bar in place of the normal bar and redraws the rows with the new
			// mode.
			isBatchMode = true;
			goodsAdapter.notifyDataSetChanged();
			break;
		case R.id.share_shop_ll:
			shareDialog.show(v);
			break;

		case R.id.cancle_iv:
			shareDialog.hideDialog();
			break;
		case R.id.select_all_ll:
			// Toggles the select-all state, swaps its icon, then rebuilds selectedGoods to match.
			isAllSelected = !isAllSelected;
			selectAllIcon
					.setImageResource(isAllSelected ? R.drawable.glsp_icon_dg
							: R.drawable.glsp_icon_wdg);

			setAllSelected(isAllSelected);

			break;
		case R.id.grounding_ll:
			actionType = 1;
			PromptDialog dialog = new PromptDialog(this,
					new GroundingListener(this), true);
			dialog.show();
			dialog.setTitle("上架");
			dialog.setMessage("确定要上架吗？");
			break;
		case R.id.undercarriage_ll:
			actionType = 0;
			PromptDialog undercarriageDialog = new PromptDialog(this,
					new UndercarriageListener(this), true);
			undercarriageDialog.show();
			undercarriageDialog.setTitle("下架");
			undercarriageDialog.setMessage("确定要下架吗？");

			break;
		case R.id.delete_ll:
			actionType = 2;
			PromptDialog deleteDialog = new PromptDialog(this,
					new DeleteListener(this), true);
			deleteDialog.show();
			deleteDialog.setTitle("删除");
			deleteDialog.setMessage("确定要删除吗？");
			break;
		case R.id.right_tv:
			int[] headerLocation = new int[2];
			// The popup opens at the filter button's screen x, directly under the header: header
			// top plus header height.
			findViewById(R.id.head_top_bg).getLocationOnScreen(headerLocation);
			int py = headerLocation[1];

			int[] buttonLocation = new int[2];
			v.getLocationOnScreen(buttonLocation);
			int pX = buttonLocation[0];
			typePopup.showAtLocation(v, Gravity.NO_GRAVITY, pX, py
					+ findViewById(R.id.head_top_bg).getHeight());
			typePopup.update();
			break;
		case R.id.weixin_share_ll:
			shareDialog.hideDialog();
			// Friend chat uses the fixed share title and the shop slogan; the timeline branch
			// below uses the slogan as title with shareDescription.
			shareWebpage(shareTitle, shopName + "精选商品在火热畅销中！", shopShortUrl, SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.friend_share_ll:
			shareDialog.hideDialog();
			shareWebpage(shopName + "精选商品在火热畅销中！", shareDescription, shopShortUrl, SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.phone_share_ll:
			Intent textIntent = new Intent(Intent.ACTION_SEND);
			textIntent.setType("text/plain");
			textIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			textIntent.putExtra(Intent.EXTRA_TEXT, shopName + "精选商品在火热畅销中！"
					+ shopShortUrl);
			startActivity(Intent.createChooser(textIntent, getTitle()));
			shareDialog.hideDialog();
			break;
		case R.id.save_qr_ll:
			shareDialog.hideDialog();
			
			Intent intentQRCode = new Intent(this,
					MyShopQrcodeActivity.class);
			intentQRCode.putExtra("shop_name", shopName);
			intentQRCode.putExtra("shop_url", shopUrl);
			intentQRCode.putExtra("logo_path", logoPath);
			
			startActivity(intentQRCode);
			break;
		case R.id.qq_share_ll:
			shareDialog.hideDialog();
			
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			// The launcher icon is written to the gallery so its file path can be handed to
			// shareToQQ; the path is null when the insert or lookup fails.
			String path = saveImageAndGetPath(bmp);
			shareToQQ(shopName, "精选商品在火热畅销中！", shopShortUrl, path);
			
			break;
		case R.id.sina_space_share_ll:
			shareDialog.hideDialog();
			break;
		}
	}

	/**
	 * Selecting all copies every entry currently in goodsList except the "加载中..." placeholder.
	 */
	private void setAllSelected(boolean isAllSelected) {

		selectedGoods.clear();
		if (isAllSelected)
			for (GoodItem g : goodsList) if (!"-1".equals(g.id)) selectedGoods.add(g);

		goodsAdapter.notifyDataSetChanged();
	}

	private void reloadGoods(String title) {
		// Resets selection, paging and the select-all icon before the filtered query, so the new
		// list starts at page 1.
		selectedGoods.clear();
		goodsList.clear();
		pageNum = "1";
		totalRecords = 0;
		isAllSelected = false;
		selectAllIcon.setImageResource(R.drawable.glsp_icon_wdg);
		setTitleText(title);
		loadGoods();
	}

	final void sendGoodsStatus(String goodsId, String status) {
		// Single-product change: status "1" shelves, "0" unshelves and "2" deletes, matching the
		// toasts used here and in changeGoodsStatus.
		this.requestType = 1;
		ObjectNode bodyNode = ApiClient.createNode();
		bodyNode.put("product_id", goodsId);
		bodyNode.put("status", status);

		ObjectNode signNode = ApiClient.createNode();
		signNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));

		requestData = ApiClient.buildRequest(bodyNode, signNode);
		startLoadTask();
		// For a delete, the toast and the removal of selectedGoods from goodsList happen as soon
		// as the task starts, not in handleData.
		if (status.equals("2")){
			showToast("删除成功！");
			goodsList.removeAll(selectedGoods);
		}		
	}

	final void changeGoodsStatus(String status) {
		// An empty selection only prompts the user, which also keeps the trailing-comma cut below
		// from running on an empty string.
		if (selectedGoods.size() > 0) {
			this.requestType = 2;
			String ids = "";
			for (GoodItem g : selectedGoods) {
				ids += g.id + ",";
			}
			// Drops the trailing comma, e.g. ids a and b build "a,b," and become "a,b".
			ids = ids.substring(0, ids.length() - 1);

			ObjectNode bodyNode = ApiClient.createNode();
			bodyNode.put("product_id", ids);
			bodyNode.put("status", status);

			ObjectNode signNode = ApiClient.createNode();
			signNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));

			requestData = ApiClient.buildRequest(bodyNode, signNode);
			// Success toasts are shown as soon as the task starts, before any response arrives.
			startLoadTask();
			if (status.equals("1"))
				showToast("上架成功！");
			if (status.equals("0")) {
				// getData sends types 1 and 2 to the same service, so this change only selects
				// handleData's requestType 1 branch for an unshelve.
				requestType = 1;
				showToast("下架成功！");
			}
		} else {
			showToast("请选择要操作的商品");
		}
	}

	/**
	 * shelfStatusLabels is indexed by status code: "0" is 已下架 and "1" is 已上架, matching the toasts
	 * for those codes.
	 */
	static final String[] shelfActionLabels = new String[] { "上架", "下架" },
			shelfStatusLabels = new String[] { "已下架", "已上架" },
			productTypeLabels = new String[] { "品牌分销", "自营商品", "集市商品", "微店直供" };

	private void initTypePopup() {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.product_type_status, null, true);
		layout.findViewById(R.id.type_1).setOnClickListener(this);
		layout.findViewById(R.id.type_2).setOnClickListener(this);
		layout.findViewById(R.id.type_3).setOnClickListener(this);
		layout.findViewById(R.id.type_4).setOnClickListener(this);
		layout.findViewById(R.id.type_5).setOnClickListener(this);
		layout.findViewById(R.id.type_6).setOnClickListener(this);
		layout.findViewById(R.id.type_7).setOnClickListener(this);

		typePopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// A non-null background together with focusable and outside-touchable lets taps outside
		// the popup and the back key dismiss it.
		typePopup.setBackgroundDrawable(new BitmapDrawable());
		typePopup.setAnimationStyle(R.style.PopupAnimation2);
		typePopup.setFocusable(true);
		typePopup.setOutsideTouchable(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WeChat registration made in onCreate (none when it finished without a shop).
		if (wxApi != null)
			wxApi.unregisterApp();
	}

	@Override
	public void handleData(Object data) {
		// Page response: drops the placeholder, appends the parsed rows, then decides whether to
		// add a new placeholder.
		if (requestType == 0) {
			if (hasLoadingItem) {
				// The placeholder was appended last by the previous page load, so it is always the
				// final element here.
				goodsList.remove(goodsList.size() - 1);
				hasLoadingItem = false;
			}
			Object body = ((JSONObject) data).get("body");
			// An empty body arrives as "[]", so it is compared as text before being cast to an
			// object.
			if (!"[]".equals(String.valueOf(body))) {
				JSONObject json = (JSONObject) body;
				String totalCount = json.getString("record_allnum");
				if (totalCount != null)
					totalRecords = Integer.valueOf(totalCount);

				// The next page is one past the page the server reports, e.g. "1" becomes "2".
				pageNum = String.valueOf(Integer.valueOf(
						json.getString("pageNum")).intValue() + 1);

				Object productList = json.get("product_list");
				// If record_allnum is absent, totalRecords keeps its earlier value for this check.
				if (totalRecords > 0 && !"[]".equals(String.valueOf(productList))) {
					JSONObject productsJson = (JSONObject) productList;
					int recordsCount = Integer.valueOf(productsJson
							.getString("record_num")).intValue();
					// record_num 1 gives a single object under "record"; larger counts give an
					// array.
					if (recordsCount > 1) {// 多条数据时，record为数组
						JSONArray record = productsJson.getJSONArray("record");
						for (JSONObject item : record.toArray(new JSONObject[record
								.size()])) {
							GoodItem goodItem = new GoodItem(
									item.getString("product_id"));
							goodItem.name = item.getString("product_name");
							goodItem.price = item.getString("price");
							goodItem.num = item.getString("num");
							goodItem.imageUrl = item.getString("pic");
							goodItem.status = item.getString("status");
							goodItem.brokerage = item.getString("brokerage");
							goodItem.proType = item.getString("pro_type");
							goodsList.add(goodItem);
						}
					} else {// 只有一条数据时，record为一个对象
						JSONObject item = productsJson.getJSONObject("record");
						GoodItem goodItem = new GoodItem(
								item.getString("product_id"));
						goodItem.name = item.getString("product_name");
						goodItem.price = item.getString("price");
						goodItem.num = item.getString("num");
						goodItem.imageUrl = item.getString("pic");
						goodItem.status = item.getString("status");
						goodItem.brokerage = item.getString("brokerage");
						goodItem.proType = item.getString("pro_type");
						goodsList.add(goodItem);
					}
				}
			}

			if (goodsList.size() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}

			// With 40 records and pages of 15, pages 1 and 2 leave 15 and 30 rows and add the
			// placeholder; page 3 reaches 40 and clears hasMore.
			if (goodsList.size() < totalRecords) {
				hasMore = true;
				GoodItem loadingItem = new GoodItem("-1");
				loadingItem.name = "加载中...";
				goodsList.add(loadingItem);
			} else {
				hasMore = false;
			}
			goodsAdapter.notifyDataSetChanged();
		} else if (requestType == 1) {
			// Flips the one row picked by selectedIndex, then applies any batch shelve or unshelve
			// to the selected rows.
			if (selectedIndex != -1) {
				GoodItem item = goodsList.get(selectedIndex);
				if ("0".equals(item.status))
					item.status = "1";
				else if ("1".equals(item.status))
					item.status = "0";
				selectedIndex = -1;
			}

			if (actionType == 0 || actionType == 1) {
				Iterator iterator = selectedGoods.iterator();
				while (iterator.hasNext()) {
					((GoodItem) iterator.next()).status = actionType == 0 ? "0"
							: "1";
				}
			}

			Logger.log("GoodsManagerActivity", "---------------------->");
		} else if (requestType == 2) {
			if (actionType == 0 || actionType == 1) {
				Iterator iterator = selectedGoods.iterator();
				while (iterator.hasNext()) {
					((GoodItem) iterator.next()).status = actionType == 0 ? "0"
							: "1";
				}
			}
		} else {
			if (actionType == 2)
				goodsList.removeAll(selectedGoods);
		}
		// Runs after every response, page loads included, so loading another page also clears the
		// selection and the select-all icon.
		isAllSelected = false;
		selectAllIcon.setImageResource(R.drawable.glsp_icon_wdg);
		selectedGoods.clear();
		goodsAdapter.notifyDataSetChanged();

		Logger.log("GoodsManagerActivity", "到底是上架还是下架");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only once scrolling stops after reaching the end, and only when no page is already
		// pending and more rows remain; the flag is cleared at each idle.
		if (reachedBottom) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (!hasLoadingItem && hasMore) {
					hasLoadingItem = true;
					setShowProgress(false);
					// Passes false to setShowProgress for these follow-up pages, unlike
					// onActivityResult which passes true.
					loadGoods();
				}
				reachedBottom = false;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row is visible, e.g. first 10 plus 5 visible equals 15 total; the empty-list
		// case is excluded.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0)
			reachedBottom = true;
	}
}
