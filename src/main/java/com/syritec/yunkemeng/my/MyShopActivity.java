/*
 * Runs the merchant's own shop screen: a list header with the shop name, guarantee badge, WeChat
 * id, phone, notice and logo sits above a paged goods list, with popups for editing, a menu and
 * sharing. Both loadShopData and changeProductStatus set requestType and build signed requestData
 * before startLoadTask; getData reads requestType to pick the API code, and handleData reads it to
 * decide how to apply the reply. Paging state (pageNum, recordCount, hasMore, loadingMore,
 * scrolledToEnd) is shared between handleData and the scroll callbacks. A trailing "加载中..." item
 * with id "-1" marks that more pages remain. The share popup reads isShareShop and the share*
 * fields, so these are set before the popup is shown.
 */
package com.syritec.yunkemeng.my;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.WebViewActivity;
import com.syritec.yunkemeng.model.GoodItem;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.shop.AddGoodActivity;
import com.syritec.yunkemeng.shop.BeautifyShopActivity;
import com.syritec.yunkemeng.shop.GoodsManagerActivity;
import com.syritec.yunkemeng.shop.GoodsQrcodeActivity;
import com.syritec.yunkemeng.widget.AddGoodsDialog;
import com.syritec.yunkemeng.widget.RoundImageView;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.xss.Logger;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

/**
 * 我的微店
 */
public class MyShopActivity extends BaseActivity implements OnClickListener, OnScrollListener, OnItemClickListener {
	
	static final String[] tabTitles = { "品牌分销", "自营商品", "集市商品", "微店直供" };
	
	private TextView titleView2;			//标题2
	private TextView shopNameView;			//名字
	private TextView assureView;			//担保标识
	private TextView weixinView;			//微信
	private TextView mobileView;			//手机
	private TextView afficheView;			//公告
	
	private PopupWindow menuPopup;			//菜单popup
	private PopupWindow editShopPopup;		//编辑商铺的popup
	private String affiche;					//公告
	private String wechatId;				//微信ID
	private String mobile;					//手机
	private String logoPath;
	
	PopupWindow sharePopup;

	RoundImageView logoView;
	
	private String requestData;
	
	private SwipeMenuListView goodsListView;        //ListView
	private View emptyView;                        // 如果没有数据用这个View.
	View headerView;                               //添加listview的head
	private GoodsAdapter goodsAdapter;            //商品列表适配器

	private String shopName;						//商铺名字
	private String shopId;							//商铺id
	/**
	 * Starts empty and is replaced by shop_sign from each shop reply; it is passed to the edit and
	 * QR screens.
	 */
	private String shopSign = "";					//商铺签名
	private String assure;
	
	/**
	 * pageSize goes out as num_per_page. pageNum is sent as-is and becomes the server's returned
	 * pageNum plus one after each reply. recordCount holds the server's record_allnum total.
	 */
	private int pageSize = 15;
    private String pageNum = "1";
    private int recordCount = 0;
    private String goodsImagePath;
    String goodsName;
    
    List<GoodItem> goodsList = new ArrayList<GoodItem>();
    /**
     * scrolledToEnd is set by onScroll and consumed by onScrollStateChanged. hasMore is true while
     * the list holds fewer goods than recordCount. loadingMore is true while a next-page request
     * runs, which makes handleData drop the placeholder row first.
     */
    private boolean scrolledToEnd = false;
    private boolean hasMore = false;
    private boolean loadingMore = false;
    /**
     * Filled from shop_short_url; used as the preview page, the shop share link and the QR
     * content.
     */
    private String shopShortUrl = "";
	/**
	 * Logo bitmap for the WeChat thumbnail when sharing the shop; when null, shareWebpage falls
	 * back to the launcher icon.
	 */
	Bitmap shareBitmap=null;
	String []menuLabels={"新增商品","店铺二维码","分享"};
	int []menuIcons={R.drawable.icon_shop_add,R.drawable.icon_shop_qr,R.drawable.icon_shop_share};
	/**
	 * List index of the item whose status change is in flight; -1 means none, and the status reply
	 * is then ignored.
	 */
	int pendingDeletePos = -1;

	/**
	 * 0 获取商品列表<br>
	 * 1 更改商品状态<br>
	 */
	private int requestType = 0;
	
	private void initPlaceholder() {
	}
	private IWXAPI wxApi;
    /**
     * Scaled by screen density in onCreate, e.g. 100 at density 2.0 becomes 200 px.
     */
    private int thumbSize = 100;
    /**
     * Chooses shop wording over goods wording in every share action; set true by the "分享店铺" button
     * and by menu item 2.
     */
    boolean isShareShop = false;
    /**
     * 微信分享
     * @param title 标题
     * @param description 描述
     * @param webpageUrl 分享链接
     * @param scene 分享场景
     */
    private void shareWebpage(String title, String description, String webpageUrl, int scene){
    	
        // Without the WeChat client a toast is shown and no request is built or sent.
        if(!wxApi.isWXAppInstalled()){
            showToast("您还未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        
        // Shop shares use the loaded logo or the launcher icon, scaled to 150×150 and compressed
        // to JPEG for thumbData; the goods branch scales shareBitmap with no fallback, so it
        // expects shareBitmap to be set already.
        if (isShareShop == true) {//如果是分享店铺
        	 if (shareBitmap != null) {
        		 Logger.log("share2weixin111");
        	 	msg.thumbData = ImageUtils.compressToJpeg(Bitmap.createScaledBitmap(shareBitmap,
                         150, 150, true), true);
			}else {
				Logger.log("share2weixin222");
				msg.thumbData = ImageUtils.compressToJpeg(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher),
                150, 150, true), true);
				
			}
 		}else {
 			Bitmap thumb=Bitmap.createScaledBitmap(shareBitmap,
 	                150, 150, true);
 			Logger.log("aaa","aaaaaa");
 			msg.thumbData = ImageUtils.compressToJpeg(thumb, true);
		}
    	
        msg.title = title;
        msg.description = description;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }
    String shareUrl;
    String shareDesc;//分享商品描述
    String shareTitle;//分享标题
    String shareImagePath;//分享图片
	@Override
	public void onClick(View v) {
		// The header view itself opens the edit popup; every other click is dispatched by view id,
		// covering header buttons, edit popup rows and share popup rows.
		if (v == headerView) {
			editShopPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			editShopPopup.update();
		} else
			switch (v.getId()) {
			case R.id.cancle_tv:	//取消
				editShopPopup.dismiss();
				break;
			case R.id.shop_preview_tv:	//预览微店
			{
				editShopPopup.dismiss();
				Intent intent = new Intent(this, WebViewActivity.class);
		        intent.putExtra("title", "我的微店");
		        intent.putExtra("url", shopShortUrl);
		        startActivity(intent);
			}
				break;
				
			// Both ids dismiss the edit popup and open the beautify screen with request code 1,
			// but only once shopId has arrived from a shop reply; a RESULT_OK return reloads the
			// shop.
			case R.id.edit_shop_tv:
			case R.id.xiugai://修改
                editShopPopup.dismiss();
				if(null != shopId){
					Intent intent2 = new Intent(this,BeautifyShopActivity.class);
					intent2.putExtra("shop_name", shopName);
					intent2.putExtra("shop_id", shopId);
					startActivityForResult(intent2, 1);
				}
			    break;
			// Same as the edit case, but the popup is not dismissed and shop_sign is passed as
			// well.
			case R.id.dian_01://微店编辑
				if(null != shopId){
					Intent intent2 = new Intent(this,BeautifyShopActivity.class);
					intent2.putExtra("shop_name", shopName);
					intent2.putExtra("shop_id", shopId);
					intent2.putExtra("shop_sign", shopSign);
					startActivityForResult(intent2, 1);
				}
				break;
			case R.id.dian_02://店铺二维码
			{
		        Intent intent = new Intent(this, MyShopQrcodeActivity.class);
		        intent.putExtra("shop_name", shopName);
				intent.putExtra("shop_url", shopShortUrl);
				intent.putExtra("shop_sign", shopSign);
				intent.putExtra("logo_path", logoPath);
		        startActivity(intent);
			}
				break;
			// Request code 2 makes onActivityResult reload from page 1 whatever the result code.
			case R.id.dian_03://商品管理
			{
				Intent intent2 = new Intent(this,GoodsManagerActivity.class);//管理商品
				intent2.putExtra("shop_id", shopId);
				intent2.putExtra("shop_short_url",shopShortUrl);
				intent2.putExtra("shop_name", shopName);
				intent2.putExtra("shop_url", shopShortUrl);
				intent2.putExtra("logo_path", logoPath);
				startActivityForResult(intent2, 2);
			}
				break;
			case R.id.dian_04://新增商品
			{
				AddGoodsDialog dialog = new AddGoodsDialog(MyShopActivity.this,new ShopAddMenuListener(this));
				// requestWindowFeature has to run before the dialog's content is set up, so it
				// comes before show.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}
				break;
			case R.id.dian_05://预览微店
			{
				Intent intent = new Intent(this, WebViewActivity.class);
		        intent.putExtra("title", "我的微店");
		        intent.putExtra("url", shopShortUrl);
		        startActivity(intent);
			}
				break;
			// Shop share: the image path is the logo URL, or the default icon written to the media
			// store by saveBitmap. When a logo exists it is loaded asynchronously by Picasso into
			// ShopLogoTarget. Otherwise shareBitmap is cleared so the WeChat share uses the
			// launcher icon.
			case R.id.right_tv://分享店铺
				isShareShop=true;
		        shareTitle=shopName;
		        shareDesc="精选商品在火热畅销中！";  //店铺描述
		        Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);//默认图片
				shareImagePath=logoPath==null?saveBitmap(bitmap):logoPath; //如果商家未设置图片用默认图片
				if (logoPath!=null) {
					Picasso.with(getApplicationContext()).load(logoPath).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(new ShopLogoTarget(this));
				}else {
					shareBitmap=null;
				}
				
		        shareUrl=shopShortUrl;  //分享链接
				sharePopup.showAtLocation(headerView, Gravity.BOTTOM, 0,0);
                sharePopup.update();
				break;
			case R.id.cancle_iv:
				sharePopup.dismiss();
				break;
			case R.id.qq_share_ll:
				//如果分享标题空，即用户没填写，而直接分享时给用户提示
                if (shareTitle==null||shareTitle.equals("")) {
                	showToast("请填写商店名称！");
				}else {
					sharePopup.dismiss();
					Logger.log(" qq "+ "shareTitle:"+shareTitle+":shareName"+"  shareString:"+shareUrl);
                    if (isShareShop) {
                    	shareToQQ(AppConfig.SHARE_TITLE,UserSession.getInstance().getMerchantInfo().account.name+"的店铺,欢迎你!",shareUrl,shareImagePath==null?goodsImagePath:shareImagePath);
                    }else {
                    	shareToQQ(AppConfig.SHARE_TITLE,shopName+"精选商品:"+shareDesc+"火热销售中,点击查看",shareUrl,shareImagePath==null?goodsImagePath:shareImagePath);
                    }
				}
				break;
			case R.id.weixin_share_ll:
				sharePopup.dismiss();
				Logger.log(" vv "+"shareShop:"+isShareShop+"shareTitle: "+shareTitle+":shareName"+"  shareString:"+shareUrl);
				if (isShareShop) {
					// WXSceneSession sends to a chat; the friend_share_ll case below uses
					// WXSceneTimeline for Moments with the same texts.
					shareWebpage(AppConfig.SHARE_TITLE,UserSession.getInstance().getMerchantInfo().account.name+"的店铺,欢迎你!",shareUrl,SendMessageToWX.Req.WXSceneSession);
				}else {
					shareWebpage(AppConfig.SHARE_TITLE,shopName + "精选商品:"+shareDesc+"火热销售中,点击查看",shareUrl,SendMessageToWX.Req.WXSceneSession);
				}
				break;
			case R.id.phone_share_ll:
				// Plain-text share through the system chooser; the URL is appended directly after
				// the message text.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	            intent.setType("text/plain"); // 纯文本
	            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
	            Logger.log("pohone "+shareUrl);
	            if (isShareShop) {
	            	intent.putExtra(Intent.EXTRA_TEXT,UserSession.getInstance().getMerchantInfo().account.name+"的店铺,欢迎你!"+shareUrl);
				}else {
					intent.putExtra(Intent.EXTRA_TEXT,shopName+"精选商品:"+shareDesc+"火热销售中,点击查看"+shareUrl);
				}
	            
	            startActivity(Intent.createChooser(intent, getTitle()));
				sharePopup.dismiss();
				break;
			case R.id.friend_share_ll:
				sharePopup.dismiss();
				Logger.log("friend_share "+shareUrl+"shareName");
				if (isShareShop) {
					shareWebpage(AppConfig.SHARE_TITLE,UserSession.getInstance().getMerchantInfo().account.name+"的店铺,欢迎你!",shareUrl,SendMessageToWX.Req.WXSceneTimeline);
				}else {
					shareWebpage(AppConfig.SHARE_TITLE, shopName+"精选商品:"+shareDesc+"火热销售中,点击查看",shareUrl,SendMessageToWX.Req.WXSceneTimeline);
				}
				break;
			case R.id.sina_space_share_ll:
				//这里暂时没有实现新浪空间的分享，所以就让他弹出的窗口消失了
				sharePopup.dismiss();
				break;
			case R.id.save_qr_ll:
				// Opens the shop QR screen or the goods QR screen by isShareShop; the goods image
				// prefers goodsImagePath over shareImagePath.
				if (isShareShop) {//分享店铺
					Intent intent2 = new Intent(this, MyShopQrcodeActivity.class);
					intent2.putExtra("shop_name", shopName);
					intent2.putExtra("shop_url", shopShortUrl);
					intent2.putExtra("logo_path", logoPath);
					intent2.putExtra("shop_sign", shopSign);
					startActivity(intent2);
				}else {
					Intent intent2 = new Intent(this, GoodsQrcodeActivity.class);//商品二维码
					// The goods QR code is built from the product's own link.
					intent2.putExtra("pdt_url", shareUrl);
					intent2.putExtra("shop_name",shopName);
					intent2.putExtra("goods_path", goodsImagePath==null?shareImagePath:goodsImagePath);
					intent2.putExtra("goods_name",goodsName);
					startActivity(intent2);
				}
				
				sharePopup.dismiss();
				break;
			case R.id.copy_line_ll:
				// copyToClipboard receives shareUrl, the last link set by a share entry point.
				copyToClipboard(shareUrl);
				showToast("复制成功");
				sharePopup.dismiss();
				break;
				
				
			default:
				break;
		}
	}

	/**
	 * 改变商品的状态，上架还是下架还是删除 0下架 2删除
	 */
		final void changeProductStatus(String goodsId, String status) {
		// Setting requestType to 1 first makes getData call 510811 and handleData run the status
		// branch. The status is also stored in actionStatus so the reply toast can tell delete
		// ("2") from take-down ("0").
		requestType = 1;
		ObjectNode request = ApiClient.createNode();//初始化节点
		request.put("product_id", goodsId);
		request.put("status", status);
		ObjectNode signObj = ApiClient.createNode();
		// The signature is made from the session's operator key and sent beside the request node;
		// loadShopData signs the same way.
		signObj.put("signData",SignUtil.sign(UserSession.getInstance().getOperKey()));
		requestData = ApiClient.buildRequest(request,signObj);//拼装数据
		this.actionStatus = status;
		startLoadTask();
	}


	/**
	 * Builds the menu popup: a fixed 190 px wide list with wrapped height, whose row clicks arrive
	 * in onItemClick. The background drawable lets outside touches and back dismiss it.
	 */
	private void initMenuPopup() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dvView = inflater.inflate(R.layout.popwindow_view, null, true);
		ListView listView = (ListView) dvView.findViewById(R.id.popwindow_view);
		listView.setAdapter(new ShopMenuAdapter(this,this));
		listView.setOnItemClickListener(this);
		menuPopup = new PopupWindow(dvView, 190, ViewGroup.LayoutParams.WRAP_CONTENT,true);
	    menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_bg));
	    menuPopup.setAnimationStyle(R.style.PopupAnimation2);
		menuPopup.setFocusable(true);
		menuPopup.setOutsideTouchable(true);
	}
	/**
	 * Builds the bottom edit popup with preview, edit and cancel rows, all routed to onClick.
	 */
	private void initEditPopup() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dvView = inflater.inflate(R.layout.editshop_dialog, null, true);
		dvView.findViewById(R.id.shop_preview_tv).setOnClickListener(this);
		dvView.findViewById(R.id.edit_shop_tv).setOnClickListener(this);
		dvView.findViewById(R.id.cancle_tv).setOnClickListener(this);
		editShopPopup = new PopupWindow(dvView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		editShopPopup.setBackgroundDrawable(new BitmapDrawable());
		editShopPopup.setAnimationStyle(R.style.PopupAnimation);
		editShopPopup.setFocusable(true);
		editShopPopup.setOutsideTouchable(true);
	}
	/**
	 * Builds the share popup; each of its rows is handled in onClick by id.
	 */
	private void initSharePopup() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dvView=inflater.inflate(R.layout.sharepopwindow, null,true);
		dvView.findViewById(R.id.cancle_iv).setOnClickListener(this);
		dvView.findViewById(R.id.qq_share_ll).setOnClickListener(this);
		dvView.findViewById(R.id.weixin_share_ll).setOnClickListener(this);
		dvView.findViewById(R.id.phone_share_ll).setOnClickListener(this);
		dvView.findViewById(R.id.friend_share_ll).setOnClickListener(this);
		dvView.findViewById(R.id.sina_space_share_ll).setOnClickListener(this);
		dvView.findViewById(R.id.save_qr_ll).setOnClickListener(this);
		dvView.findViewById(R.id.copy_line_ll).setOnClickListener(this);
		sharePopup=new PopupWindow(dvView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		sharePopup.setAnimationStyle( R.style.PopupAnimation );
		sharePopup.setFocusable(true);
		sharePopup.setOutsideTouchable(true);
	}
	/** 加载店铺信息 */
	private void loadShopData() {
		// requestType 0 makes getData call 510400. pageNum carries the page to fetch, "1" after a
		// reset or the next page after a reply.
		requestType=0;
		ObjectNode request = ApiClient.createNode();//初始化节点
		request.put("num_per_page", String.valueOf(pageSize));
		request.put("pageNum",pageNum);
		ObjectNode signObj = ApiClient.createNode();
		signObj.put("signData",SignUtil.sign(UserSession.getInstance().getOperKey()));
		requestData = ApiClient.buildRequest(request,signObj);//拼装数据
		startLoadTask();
	}
	@Override
	public void handleData(Object data) {
		// Shop reply: header fields are refreshed from body on every page, load-more pages
		// included, and the goods are appended.
		if (requestType == 0) {
			JSONObject object = (JSONObject)data;
		
			JSONObject shopInfo = object.getJSONObject("body");
			
			shopSign=shopInfo.getString("shop_sign");
			
			shopShortUrl = shopInfo.getString("shop_short_url");
			shopName = shopInfo.getString("shop_name");
	     	if (!TextUtils.isEmpty(shopName)) {
	     		shopNameView.setText(shopName);
			}
	     	shopId = shopInfo.getString("shop_id");
	     	logoPath = shopInfo.getString("logo_path");
	     	assure=shopInfo.getString("assure");
	     	// An assure value of "0" hides the guarantee badge; any other value shows it.
	     	if (assure.equalsIgnoreCase("0")) {
	     		assureView.setVisibility(View.GONE);
			}else {
				assureView.setVisibility(View.VISIBLE);
			}
	     	wechatId=shopInfo.getString("wechat_id");
	     	if (!TextUtils.isEmpty(wechatId)) {
	     		weixinView.setText(wechatId);
			}else{
				// An empty WeChat id removes the TextView's compound drawables and leaves its text
				// unchanged; mobile below is handled the same way.
				weixinView.setCompoundDrawables(null, null, null, null);
			}
	     	mobile=shopInfo.getString("mobile");
	     	if (!TextUtils.isEmpty(mobile)) {
	     		mobileView.setText(mobile);
			}else {
				mobileView.setCompoundDrawables(null, null, null, null);
			}
	     	affiche=shopInfo.getString("affiche");
	     	if (!TextUtils.isEmpty(affiche)) {
	     		afficheView.setText("公告:"+affiche);
			}
			if (logoPath != null) {
				// The logo is resized to logoView's current width and height, with dian_00 as
				// placeholder and error image.
				Picasso.with(getApplicationContext()).load(logoPath).placeholder(R.drawable.dian_00).
				error(R.drawable.dian_00).resize(logoView.getWidth(), logoView.getHeight()).into(logoView);
			}
			String allnum = shopInfo.getString("record_allnum");
			if (allnum != null) {
				// recordCount is the server total; pageNum becomes the returned page plus one,
				// e.g. "2" becomes "3" for the next request.
				recordCount = Integer.valueOf(allnum);
			}
			String num = shopInfo.getString("pageNum");
			if (num != null) {
				pageNum = String.valueOf(Integer.valueOf(num) + 1);
			}
			// While loading more, the last element is the "加载中..." placeholder added by the
			// previous reply, so it is removed before new goods are appended.
			if (loadingMore) {
		        goodsList.remove(goodsList.size() - 1);
		    }
		    
			Object productList = shopInfo.get("product_list");
			// product_list is either the literal "[]" or an object. A record_num above 1 means
			// record is an array, otherwise it is one object; e.g. record_num "1" reads record
			// with getJSONObject.
			if(recordCount > 0 && !"[]".equals(String.valueOf(productList))){
				JSONObject goods = (JSONObject) productList;
				int rnum = Integer.valueOf(goods.getString("record_num"));
				if(rnum > 1){
					List goodsArr = goods.getJSONArray("record");
					for (Object element : goodsArr) {
						JSONObject item = (JSONObject) element;
						final GoodItem goodsItem = new GoodItem(item.getString("product_id"));
						goodsItem.name = item.getString("product_name");
						goodsItem.url = item.getString("product_url");
						goodsItem.price = item.getString("price");
						goodsItem.num = item.getString("num");
						goodsItem.sales = item.getString("sales");
						goodsItem.imageUrl = item.getString("product_pic_path");
						goodsItem.editAcc = item.getString("edit_acc");
						goodsItem.brokerage = item.getString("brokerage");
						goodsItem.proType = item.getString("pro_type");
						goodsList.add(goodsItem);
					}
				}else {
					JSONObject item = goods.getJSONObject("record");
					final GoodItem goodsItem = new GoodItem(item.getString("product_id"));
					goodsItem.name = item.getString("product_name");
					goodsItem.url = item.getString("product_url");
					goodsItem.price = item.getString("price");
					goodsItem.num = item.getString("num");
					goodsItem.sales = item.getString("sales");
					goodsItem.imageUrl = item.getString("product_pic_path");
					goodsItem.editAcc = item.getString("edit_acc");
					goodsItem.brokerage = item.getString("brokerage");
					goodsItem.proType = item.getString("pro_type");
					goodsList.add(goodsItem);
				}
			}
			
			// Empty-view visibility is decided before the placeholder is appended, so only real
			// goods count.
			if (goodsList.size() > 0) {
			    emptyView.setVisibility(View.GONE);
			} else {
			    emptyView.setVisibility(View.VISIBLE);
			}
			
			// With total 40 and 15 loaded, a placeholder with id "-1" is added and hasMore is
			// true. After the third page loads all 40, no placeholder is added and hasMore is
			// false.
			if (goodsList.size() < recordCount) {
			    hasMore = true;
			    final GoodItem item = new GoodItem("-1");
			    item.name="加载中...";
			    goodsList.add(item);
			} else {
			    hasMore = false;
			}
			loadingMore = false;
			goodsAdapter.notifyDataSetChanged();
		}else if(requestType == 1){
			// Status reply: without a pending index nothing changes. Otherwise a toast matches
			// actionStatus and the item at pendingDeletePos is removed, then the index is reset to
			// -1.
			if(pendingDeletePos == -1) return;
			if(StringUtils.equalsIgnoreCase(actionStatus, "2")){
				showToast("删除成功!");
			}else if(StringUtils.equalsIgnoreCase(actionStatus, "0")){
				showToast("下架成功!");
			}
			goodsList.remove(pendingDeletePos);
			pendingDeletePos = -1;
			goodsAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public Object getData() {
		// Any requestType other than 0 or 1 returns null.
		Object data = null;
		if(requestType == 0){
			data = ApiClient.request(requestData,"510400",false);//获取店铺数据
		}else if(requestType == 1){
			data = ApiClient.request(requestData,"510811",false);//更改商品状态
		}
		return data;
	}

	@Override
	public void loadData() {
		
	}
	 /**
	  * Status string of the last changeProductStatus call, read by handleData to word the toast.
	  */
	 private String actionStatus = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with RESULT_OK, or request 7 with any result, shows progress and reloads from
		// page 1. The list, pageNum and recordCount are reset before loadShopData because it sends
		// the current pageNum.
		if((resultCode == RESULT_OK && requestCode == 1) || requestCode == 7 ){
			setShowProgress(true);
			goodsList.clear();
			pageNum="1";
			recordCount=0;
			loadShopData();
		}else if(requestCode == 2){
			// Request code 2 clears the list and the total and starts again from page 1.
			recordCount=0;
			pageNum="1";
			goodsList.clear();
			loadShopData();
		}else if(tencent!=null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("微店管理");
		setRightText("分享店铺", this);
		// The header is inflated and added before setAdapter, as ListView requires for header
		// views.
		headerView = LayoutInflater.from(this).inflate(R.layout.goodlist_header_new,null);

		shopNameView = (TextView) headerView.findViewById(R.id.shopname_tv);
		assureView = (TextView) headerView.findViewById(R.id.bao_tv);
		titleView2 = (TextView) headerView.findViewById(R.id.title_tv);
		weixinView=(TextView) headerView.findViewById(R.id.weixin_tv);
		mobileView=(TextView) headerView.findViewById(R.id.mobile_tv);
		afficheView=(TextView) headerView.findViewById(R.id.gonggao_tv);
		logoView = (RoundImageView) headerView.findViewById(R.id.photo_iv);
		
		
		headerView.findViewById(R.id.dian_01).setOnClickListener(this);
		headerView.findViewById(R.id.dian_02).setOnClickListener(this);
		headerView.findViewById(R.id.dian_03).setOnClickListener(this);
		headerView.findViewById(R.id.dian_04).setOnClickListener(this);
		headerView.findViewById(R.id.dian_05).setOnClickListener(this);
		headerView.findViewById(R.id.xiugai).setOnClickListener(this);
		goodsListView = (SwipeMenuListView) findViewById(R.id.goodlist_lv);
		goodsListView.addHeaderView(headerView);
		
		// Item clicks on goods rows go to ShopItemClickListener; scrolling goes to this activity
		// for paging.
		goodsListView.setOnItemClickListener(new ShopItemClickListener(this));// 商品的点击监听器
		emptyView = findViewById(R.id.not_goods_ll);
		goodsListView.setOnScrollListener(this);
		goodsAdapter = new GoodsAdapter(this);
		goodsListView.setAdapter(goodsAdapter);
		initPlaceholder();
	
		initMenuPopup();
		initEditPopup();
		initSharePopup();
		
		// Screen density scales thumbSize from 100 dp-style units to pixels.
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        thumbSize = (int) (thumbSize * metrics.density);
        // The WeChat API is created and registered with the app id here and unregistered in
        // onDestroy.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		// First page load; later pages are driven by onScrollStateChanged.
		loadShopData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wxApi.unregisterApp();
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Handles menuPopup rows; positions 0 to 2 follow the order of menuLabels and menuIcons.
		menuPopup.dismiss();
		// Positions 0 to 2 are handled in the same order as menuLabels and menuIcons.
		switch (position) {
		case 0:
			// Request code 1 means a RESULT_OK return from the add screen reloads the shop.
			startActivityForResult(new Intent(this, AddGoodActivity.class), 1);
		break;
		case 1:
		{
			Intent intent2 = new Intent(this, MyShopQrcodeActivity.class);
			intent2.putExtra("shop_name", shopName);
			intent2.putExtra("shop_url", shopShortUrl);
			intent2.putExtra("shop_sign", shopSign);
			intent2.putExtra("logo_path", logoPath);
			startActivity(intent2);
		}
		break;
		case 2:
			// Only isShareShop and shareUrl are set here; the title, description and image stay as
			// the last share left them.
			isShareShop=true;
			shareUrl=shopShortUrl;
			sharePopup.showAtLocation(headerView, Gravity.BOTTOM, 0, 0);
            sharePopup.update();
         break;
		default:
		   break;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end is reached when the last visible index meets the item count. totalItemCount > 1
		// skips a list holding only the header; e.g. header, 15 goods and a placeholder make 17
		// items.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
            scrolledToEnd = true;
        }
	}

	/**
	 * 保存图片
	 * @param img
	 */
	public String saveBitmap(Bitmap img) {
		String outPath = null;
		// MediaStore.insertImage writes the bitmap and returns a content URL string, whose file
		// path is read back from the DATA column.
		Logger.log("aaa",img+"");
		// The bitmap is inserted into the media store, and its file path is then read back from
		// the DATA column. A failed insert (no URL) returns null.
		String url = MediaStore.Images.Media.insertImage(getContentResolver(), img, null, null);
		if (url == null)
			return outPath;
		Uri uri = Uri.parse(url);
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		// If the query returns no row, outPath stays null.
		if (cursor.moveToFirst()) {
			outPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		return outPath;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// More is loaded only after scrolling stops at the end. loadingMore blocks a second
		// request while one is running, and hasMore stops requests once all records are in.
		// setShowProgress(false) keeps the list usable during the load.
		if ( scrolledToEnd && scrollState == OnScrollListener.SCROLL_STATE_IDLE ) {
            if (!loadingMore && hasMore) {
                loadingMore = true;
              //此处加载更多
                setShowProgress(false);//设置商品list不可用
                loadShopData();
            }
            // The flag is cleared whether or not a load started, so the next request needs a fresh
            // scroll to the end.
            scrolledToEnd = false;
        }
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void setLayout() {
		// useBaseLayout is cleared before setContentView so this activity's own layout is used.
		useBaseLayout=false;
		setContentView(R.layout.activity_my_shop);
	}

}
