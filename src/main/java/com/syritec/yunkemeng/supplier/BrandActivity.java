/*
 * Shows brand-distribution categories in a paged list, under a header with an ad gallery, dot
 * indicators and up to five featured images. The field requestType is set before startLoadTask. It
 * decides what getData sends and how handleData reads the reply: 0 loads a page of categories, and
 * 1 toggles one product's added flag. Scrolling to the bottom and stopping starts the next page,
 * guarded by loadingMore and hasMore. A reply is used only when its signData equals a signature
 * computed locally from the operator key.
 */
package com.syritec.yunkemeng.supplier;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.ProductItem;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.widget.AdGallery;
import com.syritec.yunkemeng.widget.BrandNavDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;

/**
 * 品牌分销
 * 
 * */
public class BrandActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * categories holds BrandCategory entries. While more pages remain, the last entry is a "-1"
	 * "加载中..." placeholder.
	 */
	private BrandGalleryAdapter galleryAdapter;
	private AdGallery adGallery;
	public ArrayList<BrandCategory> categories = new ArrayList<BrandCategory>();
	private BrandListAdapter listAdapter;
	private View headerView;
	private ListView listView;
	/**
	 * Gallery ads, filled only while the list is empty, so only the first successful page reply
	 * adds them.
	 */
	public ArrayList<BrandInfo> adItems = new ArrayList<BrandInfo>();

	/**
	 * One dot per ad, at the same index as its ad in adItems.
	 */
	List<View> dotViews = new ArrayList<View>();
	LinearLayout adIndicatorLayout;
	/**
	 * Index of the dot that currently shows the "on" background.
	 */
	int currentAdIndex = 0;
	/**
	 * Starts in dp and onCreate turns it into px: 230 at density 2.0 becomes 460.
	 */
	int adHeight = 230;
	/**
	 * onCreate overwrites this: a 1080 px screen at density 3 gives (1080 - 60) / 2 = 510.
	 */
	int itemWidth = 250;

	private String requestData;
	private int pageSize = 15;
	int totalCount = 0;// 总数
	/**
	 * Kept as text and sent as is; each page reply sets it to the server's pageNum plus one.
	 */
	String pageNum = "1";// 当前页码
	/**
	 * This index and selectedGroupIndex point at the product a status reply applies to, and -1
	 * means none.
	 */
	int selectedItemIndex = -1;
	int selectedGroupIndex = -1;
	/**
	 * True from the scroll-triggered request until its reply removes the placeholder.
	 */
	boolean loadingMore = false;
	/**
	 * Set by onScroll and cleared by onScrollStateChanged, so one trip to the bottom gives at most
	 * one load.
	 */
	private boolean reachedBottom = false;
	private boolean hasMore = false;

	int requestType = 0;// 0 商品列表 1 产品操作

	Drawable addOnIcon;
	Drawable addOffIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("品牌分销");
		setRightText("搜索", this);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.supplier_mainfragment_header, null);
		adGallery = (AdGallery) headerView.findViewById(R.id.gallery_ad);
		galleryAdapter = new BrandGalleryAdapter(this);
		adGallery.setAdapter(galleryAdapter);
		adGallery.setOnItemClickListener(this);
		adGallery.setOnItemSelectedListener(this);
		adIndicatorLayout = (LinearLayout) headerView
				.findViewById(R.id.linear_ad);

		listView = (ListView) findViewById(R.id.listview);
		// addHeaderView comes before setAdapter, which older Android versions require.
		listView.addHeaderView(headerView);
		listAdapter = new BrandListAdapter(this);
		listView.setAdapter(listAdapter);

		listView.setOnScrollListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		adHeight = (int) (adHeight * dm.density);
		itemWidth = (dm.widthPixels - (int) (20 * dm.density)) / 2;

		addOffIcon = getResources().getDrawable(R.drawable.add_off);
		// Drawables have empty bounds until set, so each icon gets its minimum size here.
		addOffIcon.setBounds(0, 0, addOffIcon.getMinimumWidth(),
				addOffIcon.getMinimumHeight());
		addOnIcon = getResources().getDrawable(R.drawable.add_on);
		addOnIcon.setBounds(0, 0, addOnIcon.getMinimumWidth(),
				addOnIcon.getMinimumHeight());
		// The first page uses pageNum "1".
		loadGoods();
	}

	private void loadChoiceImage(int index, final String picPath,
			final String shopId) {
		// This relies on the featured ImageView ids being consecutive resources, so index 0 to 4
		// picks the first to fifth.
		int imgId = R.id.choice_pic1_iv + index;
		ImageView img = (ImageView) headerView.findViewById(imgId);
		Picasso.with(getApplicationContext()).load(picPath)
				.placeholder(R.drawable.app_default_img)
				.error(R.drawable.app_default_img).into(img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrandActivity.this,
						SupplierShopActivity.class);
				intent.putExtra("shop_id", shopId);
				startActivity(intent);
			}
		});
	}

	/**处理首页广告*/
	private void parseHomeAds(JSONObject body) {
		Object homeAdsObj = body.get("home_ads_list");
		// An empty list comes back as the text "[]", not as an object, so its string form is
		// compared.
		if (!"[]".equals(String.valueOf(homeAdsObj))) {
			JSONObject home_ads_list = (JSONObject) homeAdsObj;
			// A record_num above 1 means record is an array, and otherwise it is one object.
			if (Integer.valueOf(home_ads_list.getString("record_num")) > 1) {
				JSONArray datas = home_ads_list.getJSONArray("record");
				BrandInfo brandInfo = null;
				for (JSONObject data : (List<JSONObject>) (List) datas) {
					brandInfo = new BrandInfo(this);
					brandInfo.picUrl = data.getString("home_pic_path");
					// onItemClick reads shopId back as "shop_id".
					brandInfo.shopId = data.getString("shop_id");
					adItems.add(brandInfo);
				}
			} else {
				JSONObject data = home_ads_list.getJSONObject("record");
				BrandInfo brandInfo = new BrandInfo(this);
				brandInfo.picUrl = data.getString("home_pic_path");
				brandInfo.shopId = data.getString("shop_id");
				adItems.add(brandInfo);
			}
			// The dots are built only after all ads are added, so their count matches adItems.
			buildAdDots();
		}
	}

	/**
	 * 处理精选推荐
	 * */
	private void parseChoiceAds(JSONObject body) {
		// 精选推荐
		Object choiceAdsObj = body.get("choice_ads_list");
		if (!"[]".equals(String.valueOf(choiceAdsObj))) {
			JSONObject choice_ads_list = (JSONObject) choiceAdsObj;
			if (Integer.valueOf(choice_ads_list.getString("record_num")) > 1) {
				JSONArray datas = choice_ads_list.getJSONArray("record");
				// Only five featured slots exist, so any extra records are dropped.
				for (int i = 0, s = datas.size(); i < s && i < 5; i++) {
					JSONObject data = datas.getJSONObject(i);
					loadChoiceImage(i, data.getString("choice_pic_path"),
							data.getString("shop_id"));
				}
			} else {
				JSONObject data = choice_ads_list.getJSONObject("record");
				loadChoiceImage(0, data.getString("choice_pic_path"),
						data.getString("shop_id"));
			}
		} else {
			// With no featured records the whole section is hidden, not left with default images.
			headerView.findViewById(R.id.choice_ll).setVisibility(View.GONE);
		}

	}

	/**处理商品列表*/
	private BrandCategory parseCategory(JSONObject data) {
		BrandCategory category = new BrandCategory(this,
				data.getString("categorys_id"));
		category.name = data.getString("categorys_name");
		Object proListObj = data.get("pro_list");
		// A category whose pro_list is "[]" is still returned, with no products.
		if (!"[]".equals(String.valueOf(proListObj))) {
			JSONObject pro_list = (JSONObject) proListObj;
			// The same array-or-single-object split as the ad lists, and both branches copy the
			// same fields.
			if (Integer.valueOf(pro_list.getString("record_num")) > 1) {
				JSONArray gdatas = pro_list.getJSONArray("record");
				for (JSONObject gdata : (List<JSONObject>) (List) gdatas) {
					ProductItem item = new ProductItem(
							gdata.getString("product_id"));
					item.name = gdata.getString("product_name");
					item.price = gdata.getString("price");
					item.brokerage = gdata.getString("brokerage");
					item.picUrl = gdata.getString("pic1");
					item.added = gdata.getString("added");
					item.productUrl = gdata.getString("product_url");
					item.shopId = gdata.getString("shop_id");
					item.proStatus = gdata.getString("pro_status");
					category.products.add(item);
				}
			} else {
				JSONObject gdata = pro_list.getJSONObject("record");
				ProductItem item = new ProductItem(
						gdata.getString("product_id"));
				item.name = gdata.getString("product_name");
				item.price = gdata.getString("price");
				item.brokerage = gdata.getString("brokerage");
				item.picUrl = gdata.getString("pic1");
				item.added = gdata.getString("added");
				item.productUrl = gdata.getString("product_url");
				item.shopId = gdata.getString("shop_id");
				item.proStatus = gdata.getString("pro_status");
				category.products.add(item);
			}
		}
		return category;
	}

	// 加载微商城商品
	private void loadGoods() {
		// requestType is set before the task starts, because getData and handleData both read it.
		requestType = 0;
		ObjectNode bodyData = ApiClient.createNode();
		bodyData.put("num_per_page", String.valueOf(pageSize));
		bodyData.put("pageNum", pageNum);
		// 签名
		ObjectNode signData = ApiClient.createNode();
		// Depends only on the operator key, so it equals the value handleData computes to check
		// replies.
		String sign = SignUtil.sign(UserSession.getInstance().getOperKey());
		signData.put("signData", sign);

		// requestData is shared, so each request overwrites the last one.
		requestData = ApiClient.buildRequest(bodyData, signData);

		this.startLoadTask();
	}

	/**
	 * 生成广告索引点
	 * */
	private void buildAdDots() {
		int size = adItems.size();
		if (size > 0) {
			// The default top image is hidden once there is at least one ad.
			findViewById(R.id.img_top_default).setVisibility(View.GONE);
		}
		for (int i = 0; i < size; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.dot_view,
					null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp.
			layoutParams.setMargins(3, 0, 3, 0);
			view.setLayoutParams(layoutParams);
			dotViews.add(view);

			adIndicatorLayout.addView(view, view.getLayoutParams());
		}
		galleryAdapter.notifyDataSetChanged();
	}

	final void updateProductStatus(String itemId) {
		this.setShowProgress(true);
		// Switches the next getData and handleData to the product-status path.
		requestType = 1;
		ObjectNode bodyData = ApiClient.createNode();
		bodyData.put("product_id", itemId);
		// 签名
		ObjectNode signData = ApiClient.createNode();
		String sign = SignUtil.sign(UserSession.getInstance().getOperKey());
		signData.put("signData", sign);

		requestData = ApiClient.buildRequest(bodyData, signData);

		this.startLoadTask();
	}

	@Override
	protected void setLayout() {
		this.setContentView(R.layout.supplier_main);
	}

	@Override
	public void handleData(Object result) {

		if (requestType == 0) {
			/**
			 * 1、广告
			 * 2、精选推荐
			 * 3、商品列表
			 * 
			 * */
			// 取消加载中
			if (loadingMore) {
				// Drops the placeholder added by the previous reply before the new page is
				// appended.
				categories.remove(categories.size() - 1);
				loadingMore = false;
			}
			if (result != null) {
				JSONObject jo = (JSONObject) result;
				Object bodyObj = jo.get("body");
				// A missing or "[]" body skips parsing, but the placeholder check below still
				// runs.
				if (bodyObj != null && !"[]".equals(String.valueOf(bodyObj))) {
					JSONObject body = (JSONObject) bodyObj;
					JSONObject sign = jo.getJSONObject("sign");
					String signData = sign.getString("signData");
					// 校验
					String checkSign = SignUtil.sign(UserSession.getInstance().getOperKey());
					// On a signature mismatch nothing is parsed, and the list is left as it was.
					if (checkSign.equals(signData)) {
						// 首页广告
						if (adItems.size() == 0) {
							parseHomeAds(body);
						}
						// 精选推荐
						parseChoiceAds(body);

						// 商品列表
						String record_allnum = body.getString("record_allnum");
						if (record_allnum != null) {
							totalCount = Integer.valueOf(record_allnum);
						}
						// A reply with pageNum "2" makes the next request ask for "3".
						pageNum = String.valueOf(Integer.valueOf(body
								.getString("pageNum")) + 1);

						Object productListObj = body.get("sup_product_list");
						// A totalCount of 0 skips the product list even if one is present.
						if (totalCount > 0 && !"[]".equals(String.valueOf(productListObj))) {
							JSONObject sup_product_list = (JSONObject) productListObj;
							if (Integer.valueOf(sup_product_list
									.getString("record_num")) > 1) {
								JSONArray datas = sup_product_list
										.getJSONArray("record");
								for (JSONObject data : (List<JSONObject>) (List) datas) {
									BrandCategory category = parseCategory(data);
									categories.add(category);
								}
							} else {// 只有一条数据 不是JSONArray
								JSONObject data = sup_product_list
										.getJSONObject("record");
								BrandCategory category = parseCategory(data);
								categories.add(category);
							}
						}
					}
				}
			}
			// 判断是否需要显示加载中
			if (categories.size() < totalCount) {
				hasMore = true;

				BrandCategory category = new BrandCategory(this, "-1");
				category.name = "加载中...";
				categories.add(category);
			} else {
				hasMore = false;
			}
			listAdapter.notifyDataSetChanged();
		} else {
			// A good status response (RspCod 00000 and its sign matches) flips added between "0"
			// and "1"; any other value is left as is. Resetting the indexes makes a repeated
			// response do nothing.
			if (result != null && selectedGroupIndex != -1
					&& ApiClient.CODE_OK.equals(((JSONObject) result).getJSONObject("head").getString("RspCod"))
					&& SignUtil.sign(UserSession.getInstance().getOperKey())
					.equals(((JSONObject) result).getJSONObject("sign").getString("signData"))) {
				/**
				 * 修改产品状态
				 * */
				BrandCategory category = categories
						.get(selectedGroupIndex);
				// selectedItemIndex points into the products of the category at
				// selectedGroupIndex.
				ProductItem item = category.products.get(selectedItemIndex);
				if ("0".equals(item.added)) {
					item.added = "1";
				} else if ("1".equals(item.added)) {
					item.added = "0";
				}
				selectedItemIndex = -1;
				selectedGroupIndex = -1;
				
				listAdapter.notifyDataSetChanged();
				/**弹出对话框*/
				BrandNavDialog dialog = new BrandNavDialog(this, R.style.DialogTransparent,new BrandNavListener(this));
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public Object getData() {
		// requestType decides which code string is passed with the shared requestData.
		return requestType == 0 ? ApiClient.request(requestData, "510808", false)
				: ApiClient.request(requestData, "510501", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			startActivity(new Intent(this, SupplierSearchActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the gallery's resources along with the activity.
		adGallery.release();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Gallery positions can go past the ad count, so they are folded back: position 7 with 3
		// ads gives 1.
		if (position >= adItems.size()) {
			position = position % adItems.size();
		}
		Intent intent = new Intent(this, SupplierShopActivity.class);
		intent.putExtra("shop_id", adItems.get(position).shopId);
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		if (position >= adItems.size()) {
			position = position % adItems.size();
		}
		// The old dot is switched off before the new one is switched on, so only one dot is lit.
		dotViews.get(currentAdIndex)
				.setBackgroundResource(R.drawable.ad_gallery_off);
		dotViews.get(position)
				.setBackgroundResource(R.drawable.ad_gallery_on);
		currentAdIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The header counts as an item, so a list holding only the header never sets the flag.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount
				&& totalItemCount > 1) {
			reachedBottom = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling has stopped at the bottom, not during a fling.
		if (reachedBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (!loadingMore && hasMore) {
				loadingMore = true;
				this.setShowProgress(false);
				loadGoods();
			}
			// Cleared even when no load starts, so a later load needs another trip to the bottom.
			reachedBottom = false;
		}
	}
}
