/*
 * Shows one order. When the intent's "send" flag is set, it also lets the user ship the order by
 * picking a courier from a popup list and typing a waybill number. requestType decides both what
 * getData sends and how handleData reads the answer: 0 fetches the details from service "510408"
 * with ord_id and ord_type, and 1 posts the shipment to "510815". Each request builder sets
 * requestType and requestData before startLoadTask, because getData reads both. A detail response
 * is drawn only if its signData equals the signature of the session's oper key; a shipping
 * response ends the screen with RESULT_OK.
 */
package com.syritec.yunkemeng.order;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private static final String[] proTypeNames={"品牌分销","自营商品",
		"集市商品","微店直供"};

	String orderId;
	View loadingView,noDataView,logisticsLayout;
	TextView logisticsCompanyText;
	EditText logisticsNoEdit;
	/**
	 * Comes from the ord_type extra and defaults to 0. A value of 1 changes which time fields are
	 * shown and drops the blank pro_type fallback for goods rows.
	 */
	int orderType;
	private PopupWindow logisticsPopup;
	private String[] expressCompanies = { "顺丰速运", "圆通快递", "申通快递", "韵达快递", "跨越速运", "邮政EMS",
			"韵达快递", "百世汇通", "中通快递", "宅急送", "天天快递", "中铁快运", "德邦物流", "联邦快递"};
	/**
	 * Only when this is true are the right-hand button, courier row, waybill input and popup set
	 * up; onClick, onItemClick and submitLogistics use those views.
	 */
	private boolean isSendMode=false;
	
	private int requestType=0;//0订单详情,1订单发货

	@Override
	protected void setLayout() {
		useBaseLayout=false;
		setContentView(R.layout.activity_order_detail);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId=getIntent().getStringExtra("ord_id");
		orderType=getIntent().getIntExtra("ord_type", 0);
		isSendMode=getIntent().getBooleanExtra("send", false);
		
		if(!isSendMode){
			setTitleText("订单详情");
		}else{
			setTitleText("订单发货");
			setRightText("发货",this);
			logisticsLayout=findViewById(R.id.order_detail_linear_logistics);
			logisticsLayout.setVisibility(View.VISIBLE);
			logisticsCompanyText=(TextView)findViewById(R.id.order_detail_text_logistics);
			logisticsCompanyText.setOnClickListener(this);
			logisticsNoEdit=(EditText)findViewById(R.id.order_detail_edit_logistics_no);
			initLogisticsPopup();//初始化popupWindow
		}
		
		loadingView=findViewById(R.id.load_linear_data);
		loadingView.setVisibility(View.VISIBLE);
		noDataView=findViewById(R.id.rela_no_data);
		loadOrderDetail();
	}
	
	/*
	 * 构建物流公司选择弹出窗
	 */
	private void initLogisticsPopup(){
		LayoutInflater layout = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layout.inflate(R.layout.category_listview, null, true);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item,
				R.id.spinner_tv, expressCompanies));
		listView.setOnItemClickListener(this);
		// The height is fixed at 300 px; onClick resets the width to the clicked field's width
		// before each showing.
		logisticsPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, 300, true);
		logisticsPopup.setBackgroundDrawable(new BitmapDrawable());
		logisticsPopup.setAnimationStyle(R.style.PopupAnimation2);
		logisticsPopup.setFocusable(true);
		// With a background drawable set and outside touch enabled, a touch outside the list
		// dismisses the popup without choosing a courier.
		logisticsPopup.setOutsideTouchable(true);
	}

	/**
	 * Set from the response's mobile field, and null when that field is absent; the same response
	 * attaches a PhoneClickListener to the phone row.
	 */
	String mobile=null;

	private void showOrderDetail(JSONObject data) throws ParseException{
		TextView stateText=(TextView)findViewById(R.id.order_detail_state);
		stateText.setText(data.getString("ord_status"));
		String ordAmt=data.getString("ord_amt");
		TextView allPriceText=(TextView)findViewById(R.id.order_detail_allprice);
		// ord_amt goes through PriceFormatter and is wrapped in a font tag, so Html.fromHtml shows
		// the amount in colour #ff6766.
		allPriceText.setText(Html.fromHtml("订单金额：<font color=\"#ff6766\">￥"+PriceFormatter.format(ordAmt)+"</font>"));

		String expressAmt=data.getString("express_amts");
		TextView fareAmountText=(TextView)findViewById(R.id.order_detail_logistics_fee);
		fareAmountText.setText("运费：￥"+PriceFormatter.format(expressAmt));
		TextView buyerNameText=(TextView)findViewById(R.id.order_detail_shopname);

		String buyerName=data.getString("buyer_name");
		buyerNameText.setText("收货人："+((buyerName==null)?"无":buyerName));
		TextView telText=(TextView)findViewById(R.id.order_detail_tel);
		mobile=data.getString("mobile");
		telText.setText("手机号码："+((mobile==null)?"无":mobile));
		telText.setOnClickListener(new PhoneClickListener(this));
		TextView addressText=(TextView)findViewById(R.id.order_detail_address);
		String address=data.getString("address");
		addressText.setText("收货地址："+((address==null)?"无":address));		
		
		LinearLayout container=(LinearLayout)findViewById(R.id.goods_container);
		Object proList=data.get("pro_list");
		// Same shape as the logistics screen: "[]" means no products, and record is an array only
		// when record_num is above 1.
		if(!"[]".equals(String.valueOf(proList))){
			JSONObject proListObj=(JSONObject) proList;
			int recordNum=Integer.valueOf(proListObj.getString("record_num"));
			JSONObject record;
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
		
		TextView orderNoText=(TextView)findViewById(R.id.order_detail_no);
		orderNoText.setText(Html.fromHtml("订单号：<font color=\"#ff6766\">"+data.getString("ord_id")+"</font>"));
		TextView msgText=(TextView)findViewById(R.id.order_detail_remark);
		SimpleDateFormat displayFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Server times arrive as yyyyMMddHHmmss text and are shown as yyyy-MM-dd HH:mm:ss. A value
		// that doesn't parse throws ParseException, which skips every view after it and is caught
		// in handleData.
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
		// For orderType 1 the remark is filled in and ord_time takes priority. When ord_time is
		// present, only the order time is shown, and the message row and the second time line are
		// hidden.
		if(this.orderType==1){
			msgText.setText(data.getString("remark"));
			String ordTime=data.getString("ord_time");
			if(ordTime!=null){
				findViewById(R.id.order_liner_msg).setVisibility(View.GONE);
				TextView payTimeText=(TextView)findViewById(R.id.order_detail_paytime);
				Date date=dateFormat.parse(ordTime);			
				payTimeText.setText("下单时间："+displayFormat.format(date));
				TextView overTimeText=(TextView)findViewById(R.id.order_detail_overtime);
				overTimeText.setVisibility(View.GONE);
			}else{
				// Without ord_time, the second line shows the shipping time when exp_time exists;
				// otherwise that line and the message row are hidden. The pay time line is still
				// written either way and stays blank when pay_time is null.
				TextView overTimeText=(TextView)findViewById(R.id.order_detail_overtime);
				String expTime=data.getString("exp_time");
				if(expTime!=null){
					Date date=dateFormat.parse(expTime);
					overTimeText.setText("发货时间："+displayFormat.format(date));
				}else{
					overTimeText.setVisibility(View.GONE);
					findViewById(R.id.order_liner_msg).setVisibility(View.GONE);
				}
								
				TextView payTimeText=(TextView)findViewById(R.id.order_detail_paytime);
				String payTime=data.getString("pay_time");
				String formattedTime=(payTime==null)?"":displayFormat.format(dateFormat.parse(payTime));
				payTimeText.setText("付款时间："+formattedTime);
			}
			
		}else{
			// Other order types never show the message row or the second time line; their single
			// time line prefers ord_time over pay_time.
			findViewById(R.id.order_liner_msg).setVisibility(View.GONE);
			TextView payTimeText=(TextView)findViewById(R.id.order_detail_paytime);
			String ordTime=data.getString("ord_time");
			if(ordTime!=null){
				Date date=dateFormat.parse(ordTime);			
				String formattedTime=displayFormat.format(date);
				payTimeText.setText("下单时间："+formattedTime);
			}else{
				String payTime=data.getString("pay_time");									
				String formattedTime=(payTime==null)?"":displayFormat.format(dateFormat.parse(payTime));
				payTimeText.setText("付款时间："+formattedTime);
			}
			TextView overTimeText=(TextView)findViewById(R.id.order_detail_overtime);
			overTimeText.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 根据record节点生成商品展示View
	 */
	private View createGoodsView(JSONObject record){
		View view=LayoutInflater.from(this).inflate(R.layout.order_goods_item, null, false);
		TextView proNameText=(TextView)view.findViewById(R.id.order_detail_text_title);
		proNameText.setText(record.getString("product_name"));
		// For orderType 1, pro_type must be a number from 0 to 3 because it indexes proTypeNames
		// directly; other types map a blank value to the second label.
		if(orderType==1){
			TextView proTypeText=(TextView)view.findViewById(R.id.order_item_text_gon);
			proTypeText.setVisibility(View.VISIBLE);
			proTypeText.setText(proTypeNames[Integer.valueOf(record.getString("pro_type"))]);
		}else{
			TextView proTypeText=(TextView)view.findViewById(R.id.order_item_text_gon);
			proTypeText.setVisibility(View.VISIBLE);
			if(StringUtils.isBlank(record.getString("pro_type")))
				proTypeText.setText(proTypeNames[1]);
			else
				proTypeText.setText(proTypeNames[Integer.valueOf(record.getString("pro_type"))]);
		}
		TextView priceText=(TextView)view.findViewById(R.id.order_detail_text_price);
		priceText.setText("售价：￥"+PriceFormatter.format(record.getString("price")));
		String modelName=record.getString("model_name");
		TextView modelText=(TextView)view.findViewById(R.id.order_detail_text_model);
		modelText.setText("规格："+((modelName==null)?"":modelName)+" x "+record.getString("num"));
		ImageView proImg=(ImageView) view.findViewById(R.id.order_detail_img_content);
		Picasso.with(this).load(record.getString("pic")).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(proImg);
		return view;
	}

	@Override
	public void handleData(Object resultObj) {
		// requestType still holds the value set by the last request builder, so the reply is read
		// as the matching kind.
		if(requestType==0){
			JSONObject result=(JSONObject) resultObj;
			JSONObject body=result.getJSONObject("body");
			JSONObject signObj=result.getJSONObject("sign");
			String signstr=signObj.getString("signData");
			loadingView.setVisibility(View.GONE);
			// Detail fields are filled only after the signature matches; a mismatch shows a toast
			// and closes without drawing anything.
			if(SignUtil.sign(UserSession.getInstance().getOperKey()).equals(signstr)){
				try {
					showOrderDetail(body);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else{
				showToast("签名失败！");
				finish();
			}
		}else{
			// Reaching this branch is treated as a successful shipment without reading the reply.
			// RESULT_OK goes back to whichever activity started this one for a result.
			showToast("发货成功！");
			setResult(RESULT_OK);
			finish();
		}
		
	}
	
	private void loadOrderDetail(){
		// Passes false here, while submitLogistics passes true; in both cases loadingView stays
		// visible until handleData hides it.
		setShowProgress(false);
		requestType=0;
		ObjectNode node=ApiClient.createNode();
		node.put("ord_id", orderId);
		// ord_type is sent as text, so 1 becomes "1".
		node.put("ord_type", String.valueOf(orderType));
		ObjectNode signNode=ApiClient.createNode();
		String sign=SignUtil.sign(UserSession.getInstance().getOperKey());
		signNode.put("signData", sign);
		requestData=ApiClient.buildRequest(node,signNode);
		startLoadTask();
	
	}

	String requestData;
	@Override
	public Object getData() {
		return requestType==0?ApiClient.request(requestData, "510408", false):ApiClient.request(requestData, "510815", false);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.right_tv){
			submitLogistics();
		}else if(v.getId()==R.id.order_detail_text_logistics){
			int[] location= new int[2];
			v.getLocationOnScreen(location);
			logisticsPopup.setWidth(v.getWidth());
			// The popup opens just below the courier field: x matches the field's left edge and y
			// is its bottom plus 3 px, so a field at y 400 that is 60 px high puts the popup at y
			// 463.
			logisticsPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
					location[1]+v.getHeight()+3);
			logisticsPopup.update();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes expressCompanies directly because the ArrayAdapter was built from that
		// array in the same order.
		logisticsCompanyText.setText(expressCompanies[position]);
		logisticsPopup.dismiss();
	}
	
	private void submitLogistics(){
		String com=logisticsCompanyText.getText().toString();
		// Both inputs are checked before requestType changes, so an incomplete form sends nothing
		// and leaves the activity in detail mode.
		if(TextUtils.isEmpty(com)){
			showToast("请输入物流公司");
			return;
		}
		String no=logisticsNoEdit.getText().toString();
		if(TextUtils.isEmpty(no)){
			showToast("请输入物流运单号");
			return;
		}
		setShowProgress(true);
		// Setting requestType to 1 makes getData target "510815" and makes handleData treat the
		// reply as a shipment result.
		requestType=1;
		ObjectNode node=ApiClient.createNode();
		node.put("ord_id", orderId);
		node.put("exp_name", com);
		node.put("exp_ord_id", no);
		ObjectNode signNode=ApiClient.createNode();
		String sign=SignUtil.sign(UserSession.getInstance().getOperKey());
		signNode.put("signData", sign);
		requestData=ApiClient.buildRequest(node,signNode);
		startLoadTask();
	}
	
}
