/*
 * Shows the merchant's current level and the next level it can upgrade to, each as a pager of
 * business pages with a row of dot indicators. onResume rebuilds the current-level pager from the
 * session's merchant info and then calls requestLevel. getData picks the service code by the
 * upgrading flag, and handleData parses the reply for that same flag. requestUpgrade uses
 * nextLevel, which only the level reply sets, and switches the same getData and handleData pair to
 * the upgrade request and its payment hand-off. The shared requestData and upgrading fields tie
 * each request to its reply, so one request should run at a time.
 */
package com.syritec.yunkemeng.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.WebViewActivity;
import com.syritec.yunkemeng.data.BusinessItem;
import com.syritec.yunkemeng.data.ClearFeeItem;
import com.syritec.yunkemeng.data.MerchantInfo;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.pay.PayActivity;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.xss.LevelIcons;
import com.syritec.yunkemeng.xss.Logger;
import com.syritec.yunkemeng.xss.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

/**
 * 我的级别
 * 
 */
public class MyLevelActivity extends BaseActivity
{

	ViewPager topPager ;
	ViewPager gotoPager ;
	
	/**
	 * Request string built by requestLevel or requestUpgrade and read later by getData when the
	 * load task runs.
	 */
	String requestData;
	LinearLayout dotLayout;

	LinearLayout gotoDotLayout;
	/**
	 * Next level code taken from the level reply. It goes into the upgrade body and the upgrade
	 * signature.
	 */
	String nextLevel;
	/**
	 * Indexed by merLevel minus one in onResume, so the stored level must be 1 to 5; for example,
	 * level "3" shows the third name.
	 */
	private String[] levelNames = new String[] {"商户","分销商","合伙人","分红股东","市代"};

	/**
	 * Chooses both the service code in getData and the branch in handleData. Each request method
	 * sets it before starting the load task.
	 */
	boolean upgrading =false;
	List<View> dotViews = new ArrayList<View>();
	List<View> gotoDotViews = new ArrayList<View>();
	/**
	 * Index of the topPager dot given the highlighted background when the dots are rebuilt. It
	 * must be below the number of business items.
	 */
	int currentPage = 0;
	/**
	 * Same role as currentPage, but for the next-level dots.
	 */
	int gotoPage = 0;



	/**
	 * Makes one page per business item. Each item's relId is split on '|', and for every id the
	 * name and fee of each clear-fee item with that same relId is appended. Matches come out in id
	 * order: relId "3|5" lists the fee for 3 before the fee for 5. An id with no match adds
	 * nothing, and a fee item listed twice appears twice.
	 */
	private List createPageViews(List<BusinessItem> businessList,List<ClearFeeItem> clearFeeList){
		List<View> viewList = new ArrayList<View>();
		View view = null;
		for(int i=0;i<businessList.size();i++){

			view = LayoutInflater.from(this).inflate(R.layout.level_pay_head, null);
			BusinessItem item = businessList.get(i);
			TextView  text = (TextView)view.findViewById(R.id.level_pay_name);

			text.setText(item.name);
			String[] ids = item.relId.split("\\|");
			TextView  clear_name = (TextView)view.findViewById(R.id.clear_name);
			TextView  clear_fee = (TextView)view.findViewById(R.id.clear_fee);
			// Both columns begin with one line, a blank one for names and the heading for fees, so
			// each name lines up with its fee.
			String names = "\n";
			String price = "交易费率\n";
			for(int k = 0 ;k<ids.length;k++){
				for(int l =0 ;l<clearFeeList.size();l++){
					ClearFeeItem clearitem  = clearFeeList.get(l);
					if(ids[k].equals(clearitem.relId)){
						names += clearitem.name+"\n";
						price += PriceFormatter.format(clearitem.fee)+"%"+"\n" ;
					}
				}
			}
			clear_name.setText(names);
			clear_fee.setText(price);
			viewList.add(view);
		}
		return viewList;
	}
	
	/**
	 * Clears upgrading first so that the reply is handled as the level query. The signature covers
	 * the operator key alone.
	 */
	private void requestLevel(){
		upgrading = false;
		ObjectNode body = ApiClient.createNode();
		body.put("mer_level", UserSession.getInstance().getMerchantInfo().account.merLevel);
		
		ObjectNode sign = ApiClient.createNode();
		sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
		requestData = ApiClient.buildRequest(body, sign);
		startLoadTask();
	}
	
	/**
	 * The signature string joins merchant id, current level, next level and operator key in that
	 * order. For example, id 1001, level "2" and next "3" give "100123" followed by the key.
	 * nextLevel must already be set by a level reply.
	 */
	final void requestUpgrade(){
		upgrading = true;
		ObjectNode body = ApiClient.createNode();
		body.put("now_mer_level", UserSession.getInstance().getMerchantInfo().account.merLevel);
		body.put("next_mer_level", nextLevel);

		ObjectNode sign = ApiClient.createNode();
		sign.put("signData", SignUtil.sign(UserSession.getInstance().getMerId()+""+UserSession.getInstance().getMerchantInfo().account.merLevel+nextLevel+UserSession.getInstance().getOperKey()));
		requestData = ApiClient.buildRequest(body, sign);
		startLoadTask();
	}
	
	@Override
	protected void setLayout()
	{
		useBaseLayout = false;
		setContentView(R.layout.activity_new_level);
	}
	@Override
	public void handleData(Object pResult)
	{
		// The reply is read as a fastjson object with a body part and a sign part. Its signData is
		// checked differently for each request type.
		JSONObject json = (JSONObject)pResult;
		JSONObject body = json.getJSONObject("body");
		JSONObject sign = json.getJSONObject("sign");
		String signData = sign.getString("signData");
		if(!upgrading){
			String upd_name = body.getString("upd_name");
			nextLevel = body.getString("next_mer_level");
			
			// The level reply is used only when the signature over upd_name, the next level and
			// the operator key equals signData. Otherwise the screen just shows a toast.
			String signStr = SignUtil.sign(upd_name+nextLevel+UserSession.getInstance().getOperKey());
			if(signStr.equals(signData)){
				ImageView imgHead = (ImageView)findViewById(R.id.leve_img_gotohead);
				int levelNo = Integer.valueOf(nextLevel);
				LevelIcons.setLevelIcon(imgHead, nextLevel);
				
				TextView nameView = (TextView)findViewById(R.id.leve_text_gotoleve_name);
				nameView.setText("升级到"+upd_name);

				List<BusinessItem> businessList = new ArrayList<BusinessItem>();
				List<ClearFeeItem> clearFeeList = new ArrayList<ClearFeeItem>();
				Object jRecord = body.get("bs_list");
				// bs_list comes back either as an empty JSON array or as an object. The string
				// check catches the empty case before the cast.
				if(!"[]".equals(String.valueOf(jRecord))){
					JSONObject jo = (JSONObject)jRecord;
					int record_num = Integer.valueOf(jo.getString("record_num")).intValue();
					// A count above 1 means record is an array. Any other count is read as a
					// single record object, so exactly one item is added.
					if(record_num>1){
						JSONArray records = jo.getJSONArray("record");
						for (Object jo2 : records) {
							JSONObject jConn = (JSONObject)jo2;
							BusinessItem item = new BusinessItem(UserSession.getInstance().getMerchantInfo());
							item.name = jConn.getString("bs_name");
							item.relId = jConn.getString("sup_bs_clear_rel_id");
							businessList.add(item);
						}
					}else{
						JSONObject jConn = jo.getJSONObject("record");
						BusinessItem item = new BusinessItem(UserSession.getInstance().getMerchantInfo());
						item.name = jConn.getString("bs_name");
						item.relId = jConn.getString("sup_bs_clear_rel_id");
						businessList.add(item);
					}
				}

				Object jRecord2 = body.get("bs_clear_list");
				if(!"[]".equals(String.valueOf(jRecord2))){
					JSONObject jo2 = (JSONObject)jRecord2;
					// record_num defaults to 0 when the field is missing. Unlike bs_list, a count
					// of 0 here adds no fee item.
					Integer record_num = 0;

					String record_num1 = jo2.getString("record_num");
					if(record_num1!=null){
						record_num = Integer.valueOf(record_num1);
					}
					if(record_num>1){
						JSONArray records = jo2.getJSONArray("record");
						for (Object jo3 : records) {
							JSONObject jConn = (JSONObject)jo3;
							ClearFeeItem item1 = new ClearFeeItem( UserSession.getInstance().getMerchantInfo());
							item1.relId = jConn.getString("bs_clear_rel_id");
							item1.name = jConn.getString("bs_clear_name");
							item1.fee = jConn.getString("bs_clear_fee");
							clearFeeList.add(item1);
						}
					}else if(record_num>0){
						JSONObject jConn = jo2.getJSONObject("record");
						ClearFeeItem item1 = new ClearFeeItem(UserSession.getInstance().getMerchantInfo());
						item1.relId = jConn.getString("bs_clear_rel_id");
						item1.name = jConn.getString("bs_clear_name");
						item1.fee = jConn.getString("bs_clear_fee");
						clearFeeList.add(item1);
					}
				}
				LevelPagerAdapter pagerAdapter  = new LevelPagerAdapter(this,createPageViews(businessList,clearFeeList));
				//== 绑定适配器
				gotoPager.setAdapter(pagerAdapter);

				// Dots are appended to gotoDotViews without clearing them here. onResume clears
				// both the list and the layout before each level request.
				int size = businessList.size();
				for(int i =0;i<size;i++){
					View dotView = LayoutInflater.from(this).inflate(R.layout.dot_view,null);
					LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					margin.setMargins(5, 0, 5, 0);
					//== 设置导航原点布局
					dotView.setLayoutParams(margin);
					gotoDotViews.add(dotView);
					gotoDotLayout.addView(dotView);
				}
				// With no business items for the next level, the whole next-level section is
				// hidden.
				if(size!=0){
					//== 初始化原点状态
					gotoDotViews.get(gotoPage).setBackgroundResource(R.drawable.btn_lightgreen_bg);
					findViewById(R.id.liner_goto).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.liner_goto).setVisibility(View.GONE);
				}
			}else{
				showToast("签名失败！");
			}
		}else{
			
			// The upgrade reply is checked against a signature over the operator key alone.
			Logger.log("sign:"+signData);
			Logger.log("sign1:"+SignUtil.sign(UserSession.getInstance().getOperKey()));
			if(SignUtil.sign(UserSession.getInstance().getOperKey()).equals(signData)){
				
				// Pay mode "2" with a non-blank webPayUrl opens the URL in WebViewActivity,
				// returns RESULT_OK, closes this screen and sets AppConfig.needRefresh. Any other
				// reply passes the order id, amount, business type and pay factor to PayActivity
				// and keeps this screen open.
				if(StringUtils.equalsIgnoreCase("2", body.getString("pay_mode")) && StringUtils.isNotBlank(body.getString("webPayUrl")))
				{
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("title", "微店升级");
					intent.putExtra("url", body.getString("webPayUrl"));
					startActivity(intent);
					setResult(RESULT_OK);
					finish();
					AppConfig.needRefresh = true;
				}else
				{
					Intent intent = new Intent(this, PayActivity.class);
					intent.putExtra("title", "微店升级");
					intent.putExtra("goods_name", "店铺升级");
					intent.putExtra("ord_id", body.getString("ord_id"));
					intent.putExtra("ord_amt", body.getString("ord_amt"));
					intent.putExtra("bs_type", body.getString("bs_type"));
					intent.putExtra("pay_factor", body.getString("pay_factor"));
					intent.putExtra("shengji", 1);
					startActivity(intent);
				}
			}else{
				showToast("签名失败！");
			}
		}
	}
	
	@Override
	public void loadData() {}
	
	@Override
	public Object getData()
	{
		// Service "510009" serves the level query and "510200" serves the upgrade, each with a
		// different boolean flag.
		if(!upgrading){
			return ApiClient.request(requestData, "510009", false);
		}else{
			return ApiClient.request(requestData,"510200",true);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("我的级别");
		topPager = (ViewPager)findViewById(R.id.pager) ;
		// The listeners get this activity so they can reach its pagers and dot lists.
		topPager.setOnPageChangeListener(new LevelPageListener(this)); //== 注册消息处理函数

		gotoPager = (ViewPager)findViewById(R.id.goto_pager);
		gotoPager.setOnPageChangeListener(new NextLevelPageListener(this));
		dotLayout = (LinearLayout)findViewById(R.id.viewGroup);
		gotoDotLayout = (LinearLayout)findViewById(R.id.goto_viewGroup);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the lists and layouts first keeps the dots from piling up each time the screen
		// resumes.
		dotViews.clear();
		gotoDotViews.clear();
		dotLayout.removeAllViews();
		gotoDotLayout.removeAllViews();
		MerchantInfo info  = UserSession.getInstance().getMerchantInfo();
		ImageView imgHead = (ImageView)findViewById(R.id.leve_img_head);
		// Parsed to pick the name below, so a level outside 1 to 5 fails there.
		int  level= Integer.valueOf(info.account.merLevel).intValue() ;
		LevelIcons.setLevelIcon(imgHead,info.account.merLevel);
		
		TextView nameView = (TextView)findViewById(R.id.leve_text_leve_name);
		nameView.setText(levelNames[level-1]);
		
		//== 判断各级别是否允许升级
		Logger.log(":mer_level_upd:"+info.account.merLevelUpd);
		// Only "1" enables the upgrade button. Any other value hides the next-level section and
		// removes the click handler.
		if("1".equals(info.account.merLevelUpd)){
			findViewById(R.id.gotoupgrade).setOnClickListener(new LevelClickListener(this,info));
		}else{
			findViewById(R.id.liner_goto).setVisibility(View.GONE);
			findViewById(R.id.gotoupgrade).setOnClickListener(null);
		}
		
		LevelPagerAdapter pagerAdapter  = new LevelPagerAdapter(this,createPageViews(info.businessItems, UserSession.getInstance().getMerchantInfo().clearFeeItems));
		//== 绑定适配器
		topPager.setAdapter(pagerAdapter);

		int size = info.businessItems.size();
		for(int i =0;i<size;i++){
			View dotView = LayoutInflater.from(this).inflate(R.layout.dot_view,null);
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.setMargins(5, 0, 5, 0);
			//== 设置导航原点布局
			dotView.setLayoutParams(margin);
			dotViews.add(dotView);
			dotLayout.addView(dotView);
		}

		//== 初始化原点状态
		if(size!=0){
			dotViews.get(currentPage).setBackgroundResource(R.drawable.btn_lightgreen_bg);
		}


		// A fresh level request is sent on every resume, so the next-level section always reflects
		// the latest reply.
		requestLevel();
	}




}
