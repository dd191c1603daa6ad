/*
 * Shows the details of one account entry's order. It reads the order type and id from the
 * launching intent, picks a layout and a title by type, builds a signed request and starts the
 * base class's load task. getData sends that request, and handleData checks the response signature
 * before showOrderDetail fills the views. Type "2" is a withdrawal, and every other type is shown
 * as a goods order.
 */
package com.syritec.yunkemeng.account;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;

import org.codehaus.jackson.node.ObjectNode;

/**
 * 帐目对应的订单信息
 * */
public class AccountDetailActivity extends BaseActivity {
	/**请求数据*/
	String requestData;
	/**定单标识 0-商品定单 1-o2o收银 2-结算提现*/
	String orderType;
	/**定单id*/
	String orderId;
	
	/**
	 * Fills the views from the response body, with the labels padded by spaces to line up the
	 * values. A null payer_name shows as "无". A guarantee_flag of "0" shows 否, and any other
	 * value, including a missing one, shows 是.
	 */
	private void showOrderDetail(JSONObject data){
		((TextView)findViewById(R.id.order_detail_sn)).setText("订单号              " + data.getString("ord_id"));
		// Only type "2" uses the withdrawal fields; "0", "1" and any other value take the goods
		// branch.
		if("2".equals(orderType)){
			//提现定单
			TextView nameText = (TextView)findViewById(R.id.order_detail_name);
			String payer = data.getString("payer_name");
			nameText.setText("收款人              " + (payer == null ? "无" : payer));
			((TextView)findViewById(R.id.order_detail_bank)).setText("提现至              " + data.getString("bank_info"));
			((TextView)findViewById(R.id.order_detail_price)).setText("结算金额          ￥" + formatMoney(data.getString("clear_amts")));
			((TextView)findViewById(R.id.order_detail_real_price)).setText("实得金额          ￥" + formatMoney(data.getString("real_amts")));
			((TextView)findViewById(R.id.order_detail_paytype)).setText("结算类型          " + data.getString("pay_channel_name"));
			((TextView)findViewById(R.id.order_detail_gettype)).setText("结算方式          " + data.getString("clear_name"));
			((TextView)findViewById(R.id.order_detail_paytime)).setText("结算时间          " + data.getString("clear_time"));			
		}else{
			//商品定单
			TextView nameText = (TextView)findViewById(R.id.order_detail_name);
			String payer = data.getString("payer_name");
			nameText.setText("付款人              " + (payer == null ? "无" : payer));
			((TextView)findViewById(R.id.order_detail_price)).setText("付款金额          ￥" + formatMoney(data.getString("pay_amts")));
			((TextView)findViewById(R.id.order_detail_type)).setText("付款方式          " + data.getString("pay_channel_name"));
			((TextView)findViewById(R.id.order_detail_addtime)).setText("下单时间          " + data.getString("ord_time"));
			((TextView)findViewById(R.id.order_detail_paytime)).setText("收款时间          " + data.getString("suc_time"));
			((TextView)findViewById(R.id.order_detail_serven)).setText("七天担保交易  " + ("0".equals(data.getString("guarantee_flag")) ? "否" : "是"));
		}
	}

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		// Types "0" and "1" share one layout and "2" gets the cash-order layout; no other value
		// sets a content view here.
		if("0".equals(orderType)){
			//商品定单
			setContentView(R.layout.activity_account_detail);
		}else if("1".equals(orderType)){
			//o2o
			setContentView(R.layout.activity_account_detail);
		}else if("2".equals(orderType)){
			//提现定单
			setContentView(R.layout.activity_cashorder_detail);			
		}
	}

	@Override
	public void handleData(Object result) {
		JSONObject res = (JSONObject)result;
		JSONObject body = res.getJSONObject("body");
		JSONObject sign = res.getJSONObject("sign");
		
		// The response is accepted only when its signData equals the signature recomputed from the
		// session's operator key, which is the same value requestOrderDetail sends. On a mismatch
		// the user sees a toast and the screen closes without showing any detail.
		String check = sign.getString("signData");
		if(!SignUtil.sign(UserSession.getInstance().getOperKey()).equals(check)){
			showToast("签名失败！");
			finish();
			return;
		}
		showOrderDetail(body);
	}

	@Override
	public void loadData() {
	}

	@Override
	public Object getData() {
		// Sends the body built by requestOrderDetail, so requestData must be set before the load
		// task runs.
		return ApiClient.request(requestData, "510303", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so orderType is already set if the base class
		// calls setLayout while it creates the activity.
		orderType = getIntent().getStringExtra("ord_type");
		orderId = getIntent().getStringExtra("ord_id");
		super.onCreate(savedInstanceState);
		if("0".equals(orderType)){
			//商品定单
			setTitleText("商品订单详情");
		}else if("1".equals(orderType)){
			//o2o收银详情
			setTitleText("O2O收银详情");
		}else if("2".equals(orderType)){
			//结算提现详情
			setTitleText("提现详情");
		}
		
		//拉取订单详情
		requestOrderDetail();
	}
	
	/**
	 * 请求订单详情
	 * */
	private void requestOrderDetail(){
		// The body carries the type and id, and the sign node carries the operator-key signature
		// that handleData later expects back in the response.
		ObjectNode body = ApiClient.createNode();
		body.put("ord_type", orderType);
		body.put("ord_id", orderId);
		
		ObjectNode sign = ApiClient.createNode();
		sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
		requestData = ApiClient.buildRequest(body, sign);
		// Started only after requestData is assigned, because getData reads it.
		startLoadTask();
	}
}
