/*
 * Adds a product, or, when a product_id extra is present, edits one: the form is filled from the
 * passed good and the id is sent. Saving builds a signed body with prices in fen and an optional
 * Base64 picture, stores it in requestData and starts the load task; getData posts it as code
 * 510830. handleData then checks the reply sign, sets RESULT_OK and closes the screen. A picture
 * is chosen through PicSelectActivity with request code 1.
 */
package com.syritec.yunkemeng.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.PicSelectActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.model.GoodItem;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.xss.PriceFormatter;

import java.io.File;
import java.util.ArrayList;

import org.codehaus.jackson.node.ObjectNode;

/**
 * 添加精品 / 编辑商品（extra product_id，及其现值 good）：名称、售价、库存、佣金、图片。保存后 RESULT_OK。
 */
public class AddGoodActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEt, priceEt, numEt, brokerageEt;
	private ImageView picIv;
	private String productId;
	private String picPath;
	/**
	 * Set in onClick just before startLoadTask, and read by getData, so it must be built first.
	 */
	private String requestData;

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.add_good_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productId = getIntent().getStringExtra("product_id");
		setTitleText(productId == null ? "添加精品" : "编辑商品");
		setRightText("保存", this);
		nameEt = (EditText) findViewById(R.id.goods_name_et);
		priceEt = (EditText) findViewById(R.id.goods_price_et);
		numEt = (EditText) findViewById(R.id.goods_num_et);
		brokerageEt = (EditText) findViewById(R.id.goods_brok_et);
		picIv = (ImageView) findViewById(R.id.goods_pic_iv);
		picIv.setOnClickListener(this);
		GoodItem good = (GoodItem) getIntent().getSerializableExtra("good");
		if (good != null) {
			nameEt.setText(good.name);
			priceEt.setText(PriceFormatter.format(good.price));
			numEt.setText(good.num);
			brokerageEt.setText(PriceFormatter.format(good.brokerage));
			if (!TextUtils.isEmpty(good.imageUrl)) {
				Picasso.with(getApplicationContext()).load(good.imageUrl).placeholder(R.drawable.default_image)
						.error(R.drawable.default_image).fit().into(picIv);
			}
		}
	}

	/** 元 → 分 */
	private static String toFen(String yuan) {
		// Example: "12.34" becomes 1233.9999999999998 after the multiplication, which rounds to
		// 1234 fen. Text that is not a number throws a NumberFormatException.
		return String.valueOf(Math.round(Double.valueOf(yuan) * 100));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goods_pic_iv) {
			Intent intent = new Intent(this, PicSelectActivity.class);
			intent.putExtra("nums", 1);
			startActivityForResult(intent, 1);
			return;
		}
		String name = nameEt.getText().toString().trim();
		String price = priceEt.getText().toString().trim();
		// Only the name and the price are required; an empty stock or commission is sent as 0.
		if (name.length() == 0 || price.length() == 0) {
			showToast("请填写商品名称和售价！");
			return;
		}
		// Any failure while building the body, such as an unparsable price or commission, lands in
		// the catch below, and nothing is sent.
		try {
			ObjectNode body = ApiClient.createNode();
			if (productId != null) {
				// Sent only when editing; a new product goes out without an id.
				body.put("product_id", productId);
			}
			body.put("product_name", name);
			body.put("price", toFen(price));
			String num = numEt.getText().toString().trim();
			body.put("num", num.length() == 0 ? "0" : num);
			String brokerage = brokerageEt.getText().toString().trim();
			body.put("brokerage", brokerage.length() == 0 ? "0" : toFen(brokerage));
			if (!TextUtils.isEmpty(picPath)) {
				// Only a newly picked picture is sent, so an edit without a new pick carries no
				// pic field.
				body.put("pic", readFileBase64(picPath));
			}
			ObjectNode sign = ApiClient.createNode();
			sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
			requestData = ApiClient.buildRequest(body, sign);
			startLoadTask();
		} catch (Exception e) {
			showToast("请正确填写售价和佣金！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList<String> images = data.getStringArrayListExtra("images");
			// Only the first path is used, because the picker was asked for one image.
			picPath = images.get(0);
			Picasso.with(getApplicationContext()).load(new File(picPath)).placeholder(R.drawable.default_image)
					.error(R.drawable.default_image).fit().into(picIv);
		}
	}

	@Override
	public Object getData() {
		return ApiClient.request(requestData, "510830", false);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void handleData(Object data) {
		JSONObject json = (JSONObject) data;
		// The reply's signData must match the sign built from the current oper key; otherwise the
		// screen stays open and no result is set.
		if (!SignUtil.sign(UserSession.getInstance().getOperKey()).equals(json.getJSONObject("sign").getString("signData"))) {
			showToast("签名失败！");
			return;
		}
		showToast("保存成功!");
		setResult(RESULT_OK);
		finish();
	}
}
