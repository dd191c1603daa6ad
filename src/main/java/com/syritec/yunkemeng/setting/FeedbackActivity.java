/*
 * Feedback form. Tapping one of five rows sets selectedType to a value from 0 to 4 and shows only
 * that row's marker image. Submit checks the phone or email field first, then the content. It
 * builds a request carrying the type, content and phone with a signature from the session's
 * operator key, stores it in requestData, and then starts the load task. handleData shows a
 * success toast and closes the screen.
 */
package com.syritec.yunkemeng.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;

import org.codehaus.jackson.node.ObjectNode;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private View zeroImage;
	private View oneImage;
	private View twoImage;
	private View threeImage;
	private View fourImage;
	/**
	 * Sent as the feedback_type string, so type 3 goes out as "3"; row 0 is the default if none is
	 * tapped.
	 */
	private int selectedType=0;//0/1/2/3/4
	private EditText contentEdit;
	private EditText phoneEdit;
	/**
	 * Stays null until a submit passes both checks.
	 */
	private String requestData;

	@Override protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.feedback_activity);
	}

	/**
	 * The data argument is not inspected; any result that reaches here is reported as success.
	 */
	@Override public void handleData(Object data) {
		showToast("反馈成功");
		finish();
	}

	@Override public void loadData() {

	}

	@Override public Object getData() {
		return ApiClient.request(requestData, "510602", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("意见反馈");
		setRightText("提交", this);
		findViewById(R.id.feeback_rela_zero).setOnClickListener(this);
		findViewById(R.id.feeback_rela_one).setOnClickListener(this);
		findViewById(R.id.feeback_rela_two).setOnClickListener(this);
		findViewById(R.id.feeback_rela_three).setOnClickListener(this);
		findViewById(R.id.feeback_rela_four).setOnClickListener(this);

		zeroImage = findViewById(R.id.feeback_img_zero);
		oneImage = findViewById(R.id.feeback_img_one);
		twoImage = findViewById(R.id.feeback_img_two);
		threeImage = findViewById(R.id.feeback_img_three);
		fourImage = findViewById(R.id.feeback_img_four);
		contentEdit = (EditText) findViewById(R.id.content_et);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
	}

	/**
	 * Visibility follows the selectedType field, so onClick assigns the field before calling.
	 */
	private void updateTypeSelection(int selectedType) {
		if (this.selectedType == 0) {
			zeroImage.setVisibility(View.VISIBLE);
		} else {
			zeroImage.setVisibility(View.GONE);
		}
		if (this.selectedType == 1) {
			oneImage.setVisibility(View.VISIBLE);
		} else {
			oneImage.setVisibility(View.GONE);
		}
		if (this.selectedType == 2) {
			twoImage.setVisibility(View.VISIBLE);
		} else {
			twoImage.setVisibility(View.GONE);
		}
		if (this.selectedType == 3) {
			threeImage.setVisibility(View.VISIBLE);
		} else {
			threeImage.setVisibility(View.GONE);
		}
		if (this.selectedType == 4) {
			fourImage.setVisibility(View.VISIBLE);
		} else {
			fourImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feeback_rela_zero:
				selectedType = 0;
				updateTypeSelection(selectedType);
				break;
			case R.id.feeback_rela_one:
				selectedType = 1;
				updateTypeSelection(selectedType);
				break;
			case R.id.feeback_rela_two:
				selectedType = 2;
				updateTypeSelection(selectedType);
				break;
			case R.id.feeback_rela_three:
				selectedType = 3;
				updateTypeSelection(selectedType);
				break;
			case R.id.feeback_rela_four:
				selectedType = 4;
				updateTypeSelection(selectedType);
				break;
			case R.id.right_tv:
				String phone = phoneEdit.getText().toString();
				// Only emptiness is checked; a lone space passes.
				if (phone.length() <= 0) {
					showToast("请输入手机号或邮箱！");
					return;
				}
				String content = contentEdit.getText().toString();
				if (content.length() <= 0) {
					showToast("请输入反馈信息！");
					return;
				}
				ObjectNode params = ApiClient.createNode();
				params.put("feedback_type",String.valueOf(selectedType));
				params.put("content",content);
				params.put("mobile", phone);
				ObjectNode sign = ApiClient.createNode();
				// The signature sits in its own node next to the params when buildRequest
				// assembles the request.
				sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
				// Kept in requestData, which getData hands to ApiClient.request with "510602".
				requestData = ApiClient.buildRequest(params, sign);
				// requestData must be set before this call, because getData reads it.
				startLoadTask();
				break;
		}
	}
}
