/*
 * Shows the shipment details for one order. onCreate builds a list whose header holds the courier
 * name, waybill number, order id and goods rows, and loadLogistics then signs and packs a request
 * for service "510814" that carries the ord_id from the intent. getData sends whatever requestData
 * holds. handleData compares the returned signData with a freshly computed signature and, if they
 * match, fills the header, adds one goods row per product record and reloads the tracking list
 * through the wrapped adapter. If they don't match, it shows a toast and closes the screen.
 */
package com.syritec.yunkemeng.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.xss.PriceFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

public class LogisticDetailActivity extends BaseActivity{

	private static final String[] proTypeNames={"品牌分销","自营商品",
		"集市商品","微店直供"};	
	
	String orderId;
	View loadingView,noDataView;
	
	ListView listView;
	View headerView;
	TextView orderIdText,expressNameText,expressSnText;
	
	/**
	 * Tracking records that back the list; addTrackItems replaces the whole contents on each
	 * accepted response.
	 */
	ArrayList items=new ArrayList();
	
	@Override
	protected void setLayout() {
		useBaseLayout=false;
		setContentView(R.layout.logistics_infol_listview);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTitleText("物流详情");
		orderId=getIntent().getStringExtra("ord_id");
		loadingView=findViewById(R.id.load_linear_data);
		loadingView.setVisibility(View.VISIBLE);
		noDataView=findViewById(R.id.rela_no_data);
		headerView=LayoutInflater.from(this).inflate(R.layout.logistics_detail_head, null);
		expressNameText=(TextView)headerView.findViewById(R.id.logistics_text_ex_name);
		expressSnText=(TextView)headerView.findViewById(R.id.logistics_text_ex_sn);
		orderIdText=(TextView)headerView.findViewById(R.id.logistics_text_ex_order);
		listView=(ListView)findViewById(R.id.listview);
		// The header is added before setAdapter, so getAdapter returns a HeaderViewListAdapter
		// that wraps LogisticItemAdapter; addTrackItems depends on that to reach the inner
		// adapter.
		listView.addHeaderView(headerView);
		listView.setAdapter(new LogisticItemAdapter(this));	
		loadLogistics();
	}
	
	/**
	 * Assigned by loadLogistics before startLoadTask and read by getData when the request is sent.
	 */
	String requestData;
	private void loadLogistics(){
		setShowProgress(false);	
		ObjectNode node=ApiClient.createNode();
		node.put("ord_id", orderId);
		ObjectNode signNode=ApiClient.createNode();
		// The signature depends only on the session's oper key, so handleData can recompute the
		// same value and compare it with the one in the reply.
		String sign=SignUtil.sign(UserSession.getInstance().getOperKey());
		signNode.put("signData", sign);
		requestData=ApiClient.buildRequest(node,signNode);
		startLoadTask();
	}
	
	@Override
	public void loadData() {
		
	}

	@Override
	public Object getData() {
		return ApiClient.request(requestData, "510814", false);
	}
	
	private void addGoodsViews(JSONObject data){
		LinearLayout container=(LinearLayout)headerView.findViewById(R.id.goods_container);
		Object proList=data.get("pro_list");
		// An empty product list compares equal as the text "[]"; otherwise pro_list is cast to an
		// object holding record_num and record, and any other shape fails that cast.
		if("[]".equals(String.valueOf(proList))){
			return;
		}
		JSONObject proListObj=(JSONObject) proList;
		int recordNum=Integer.valueOf(proListObj.getString("record_num"));
		JSONObject record;
		// record is read as an array only when record_num exceeds 1. For "3" the loop adds one row
		// per array element; for "1" or "0" a single record object is read.
		if(recordNum>1){
			JSONArray array=proListObj.getJSONArray("record");
			for(int i=0;i<array.size();i++){
				record=(JSONObject) array.get(i);
				View view=createGoodsView(record);
				container.addView(view);
			}
		}else{
			record=proListObj.getJSONObject("record");
			View view=createGoodsView(record);
			container.addView(view);
		}		
	}
	
	/**物流跟踪记录，交给 LogisticItemAdapter 显示*/
	private void addTrackItems(JSONObject data){
		// Clearing first keeps a repeated response from appending a second copy of the track
		// entries.
		items.clear();
		items.addAll(ApiClient.records(data.get("track_list")));
		((LogisticItemAdapter)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
	}
	
	private View createGoodsView(JSONObject record){
		View view=LayoutInflater.from(this).inflate(R.layout.order_goods_item, null, false);
		TextView proNameText=(TextView)view.findViewById(R.id.order_detail_text_title);
		proNameText.setText(record.getString("product_name"));
		TextView proTypeText=(TextView)view.findViewById(R.id.order_item_text_gon);
		proTypeText.setVisibility(View.VISIBLE);
		// A blank pro_type falls back to the second label; otherwise the number is used as the
		// index into proTypeNames, so "2" selects the third label.
		if(StringUtils.isBlank(record.getString("pro_type")))
			proTypeText.setText(proTypeNames[1]);
		else
			proTypeText.setText(proTypeNames[Integer.valueOf(record.getString("pro_type"))]);		
		TextView priceText=(TextView)view.findViewById(R.id.order_detail_text_price);
		priceText.setText("售价：￥"+PriceFormatter.format(record.getString("price")));
		String modelName=record.getString("model_name");
		TextView modelText=(TextView)view.findViewById(R.id.order_detail_text_model);
		// A null model_name leaves only the quantity after the spec prefix; for example, num "2"
		// gives the prefix followed by " x 2".
		modelText.setText("规格："+((modelName==null)?"":modelName)+" x "+record.getString("num"));
		ImageView proImg=(ImageView) view.findViewById(R.id.order_detail_img_content);
		Picasso.with(this).load(record.getString("pic")).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(proImg);
		return view;
	}
	
	@Override
	public void handleData(Object resultObj) {
		JSONObject result=(JSONObject) resultObj;
		JSONObject body=result.getJSONObject("body");
		JSONObject signObj=result.getJSONObject("sign");
		String signstr=signObj.getString("signData");
		loadingView.setVisibility(View.GONE);
		// The signature is checked before any header field is written, so a rejected response
		// leaves the header empty and ends the screen.
		if(SignUtil.sign(UserSession.getInstance().getOperKey()).equals(signstr)){			
			expressNameText.setText(body.getString("exp_name"));
			expressSnText.setText(body.getString("exp_ord_id"));
			orderIdText.setText(body.getString("ord_id"));		
			addGoodsViews(body);
			addTrackItems(body);
		}else{
			showToast("签名失败！");			
			finish();
		}
	}
}
