/*
 * Lists business channels for face-to-face payment and lets the user pick one. The list is fetched
 * once with a signed request (transaction "510201"), parsed in handleData and kept in the static
 * cachedBsList. Later instances reuse that list without a request. The first entry becomes the
 * default bsType and bsName. A tap returns the chosen type and name with RESULT_OK.
 * openReceiveInfo starts ReceiveInfoActivity for request code 1, and this screen finishes when
 * that one returns RESULT_OK.
 */
package com.syritec.yunkemeng.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;

public class FacetoPayActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	String bsType;
	String bsName;
	String ordNo;
	String goodsName;
	String ordAmt;


	private String requestData;
	
	/**
	 * Static, so it outlives this activity and is shared by every instance; handleData clears and
	 * refills it in place.
	 */
	public static List cachedBsList = null;
	
	FaceToPayAdapter bsListAdapter;
	 
	
	private void requestBsList() {
		ObjectNode signNode = ApiClient.createNode();
		signNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
		// The request body is null; only the signature node is sent.
		requestData = ApiClient.buildRequest(null, signNode);
		startLoadTask();
	}

	private void openReceiveInfo() {
		Intent intent = new Intent(this, ReceiveInfoActivity.class);
		intent.putExtra("bs_name", bsName);
		intent.putExtra("bs_type", bsType);
		intent.putExtra("ord_no", ordNo);
		intent.putExtra("goods_name", goodsName);
		intent.putExtra("ord_amt", ordAmt);
		startActivityForResult(intent, 1);
	}

 

	@Override
	protected void setLayout() {
		 setContentView(R.layout.activity_yunpay);
	}

	 @Override
	public void handleData(Object result) {
       JSONObject resultData= (JSONObject)result;
	   JSONObject body = resultData.getJSONObject("body");
       JSONObject sign= resultData.getJSONObject("sign");
       String sendMerId=body.getString("merId");
       String sendsign=sign.getString("signData");
       // The expected signature covers merId followed by the operator key; a missing merId becomes
       // the text "null" before signing.
       String signdata=SignUtil.sign(new StringBuilder(String.valueOf(sendMerId)).append(UserSession.getInstance().getOperKey()).toString());
		boolean signresult = signdata.equals(sendsign);
		if (!signresult) {
			showToast( "签名失败！");
			this.finish();
			return;
		}

		if(cachedBsList == null) {
			cachedBsList = new ArrayList();
		}
		// Cleared before parsing, so an empty or unrecognised bs_list leaves an empty cache that
		// onCreate will later reuse without a request.
		cachedBsList.clear();

		Object bsListObject =  body.get("bs_list");
		// bs_list may be an empty array, an object wrapping "record", or a bare array; any other
		// value, including null (as "null"), adds nothing.
		if(!"[]".equals(String.valueOf(bsListObject))) {
			if (String.valueOf(bsListObject).startsWith("{")) {
				JSONObject objectBsList=(JSONObject) bsListObject;
				String bsRecordstr = objectBsList.getString("record_num");
				// A missing record_num counts as one record, so "record" is then read as a single
				// object instead of an array.
				int bsRecordNum = bsRecordstr==null?1:Integer.valueOf(bsRecordstr).intValue();
				

				if (bsRecordNum > 1) {
					JSONArray bsrecordLst =objectBsList.getJSONArray("record");
 					for (Object record : bsrecordLst) {
 						JSONObject oneBsRecord = (JSONObject) record;
 						PayItem item = new PayItem();
						item.label = oneBsRecord.getString("bs_name");
						item.code = oneBsRecord.getString("bs_type");
						cachedBsList.add(item);
					}
				} else {
 
					JSONObject t = objectBsList.getJSONObject("record");
					PayItem item = new PayItem();
					item.label = t.getString("bs_name");
					item.code = t.getString("bs_type");
					cachedBsList.add(item);

				}

			}else if(String.valueOf(bsListObject).startsWith("[")) {
				JSONArray bsrecordLst= (JSONArray) bsListObject;
				for (Object record : bsrecordLst) {
					JSONObject oneBsRecord = (JSONObject) record;
					PayItem item = new PayItem();
					item.label = oneBsRecord.getString("bs_name");
					item.code = oneBsRecord.getString("bs_type");
					cachedBsList.add(item);
				}
			}
		} 
		
		// The first channel becomes the default selection, which openReceiveInfo sends on.
		if(cachedBsList.size() > 0) {
			PayItem item = (PayItem)cachedBsList.get(0);
			bsType = item.code;
			bsName = item.label;
		}
		// The adapter gets the same list object as the static cache, not a copy.
		bsListAdapter.setItems(cachedBsList);
		bsListAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void loadData() {
	}
	  @Override
		public Object getData() {
		  return ApiClient.request(requestData, "510201", true);
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1 is the request code used by openReceiveInfo.
		if(requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("支付通道");
		
		TextView tipsView = (TextView)findViewById(R.id.tips);
		tipsView.setText(R.string.tips_1);

		NoScrollListView listView = (NoScrollListView)findViewById(R.id.yunpay_list_pay);

		
		listView.setSelected(false);
		bsListAdapter = new FaceToPayAdapter(this);
		listView.setAdapter(bsListAdapter);
		listView.setOnItemClickListener(this);

		// A non-null cache, even an empty one, skips the network request.
		if(cachedBsList != null) {
			bsListAdapter.setItems(cachedBsList);
			bsListAdapter.notifyDataSetChanged();
			if(cachedBsList.size() > 0) {
				PayItem item = (PayItem)cachedBsList.get(0);
				bsType = item.code;
				bsName = item.label;
			}
		} else {
			requestBsList();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			openReceiveInfo(); 
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions index cachedBsList directly, which holds because the adapter was given that
		// same list.
		PayItem item = (PayItem)cachedBsList.get(position);
		bsType = item.code;
		bsName = item.label;
		Intent resultIntent=new Intent();
		resultIntent.putExtra("type",item.code);
		resultIntent.putExtra("name",item.label);
		
		setResult(RESULT_OK, resultIntent);
		finish();
	}

}
