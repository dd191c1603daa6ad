/*
 * Shows the merchant's real-name verification profile and submits it for review. onCreate reads
 * the status code from the session's merchant info, fills the form and locks it once the status is
 * 4. The bank-card and identity rows open sub-screens with request codes 1 and 2; onActivityResult
 * copies their results into bankCardData and idCardPics and sets the row label to "已填写", which the
 * submit handler checks before it builds and signs the request. getData sends the stored signed
 * request, and handleData writes the returned fields back into the session and closes the screen.
 */
package com.syritec.yunkemeng.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.data.MerchantInfo;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.xss.Logger;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Built by the submit branch of onClick just before startLoadTask and read by getData; null
	 * until the first submit.
	 */
	private String signedRequest;
	/**
	 * Parsed from the session's account.status string and used as an index into statusTexts, so it
	 * must lie in 0..6.
	 */
	private int status ;
	private TextView bankCardTv , identifyTv , hintTv;
	private EditText accountEt , usernameEt , identifyEt;
	private ImageView iconIv;
	private MerchantInfo userInfo;
	// indexed by the merchant status code
	private String[] statusTexts = new String[]{"未认证!（完善个人资料）" , "认证资料已提交" , "审核中" , "认证失败" , "您的实名认证已通过，您可正常使用系统所有功能" ,"认证资料已修改","异常"};
	/**
	 * Bank details returned by BindBankCardActivity under request code 1, sent back to it when the
	 * row is reopened.
	 */
	private PersonInfoData bankCardData = new PersonInfoData(this);
	/**
	 * Local file paths returned by RealNameActivity under request code 2; their contents are
	 * Base64-encoded only at submit time.
	 */
	private PersonInfoDraft idCardPics = new PersonInfoDraft(this);
	private void refreshViews(){
		userInfo = UserSession.getInstance().getMerchantInfo();
		// For any status other than 4, a non-blank reviewRemark replaces the status text; status 3
		// with a remark shows the remark instead of "认证失败".
		if (status != 4) {
			if (StringUtils.isNotBlank(userInfo.account.reviewRemark)) {
				hintTv.setText(userInfo.account.reviewRemark);
			}else {
				hintTv.setText(statusTexts[status]);
			}
		}else {
			hintTv.setText(statusTexts[status]);
		}
		// Status 0 leaves both row labels as the layout sets them.
		if (status > 0) {
			if (status == 4) {
				bankCardTv.setText("已审核");
				identifyTv.setText("已审核");
				iconIv.setImageResource(R.drawable.prompt_not_tg);
			}else{
				// Checks the session's string status rather than the int field: codes 1, 2 and 5
				// show "已上传", while 3 and 6 show "未上传".
				if (StringUtils.equalsIgnoreCase("1", UserSession.getInstance().getMerchantInfo().account.status) || StringUtils.equalsIgnoreCase("2", UserSession.getInstance().getMerchantInfo().account.status) || StringUtils.equalsIgnoreCase("5", UserSession.getInstance().getMerchantInfo().account.status)) {
					bankCardTv.setText("已上传");
					identifyTv.setText("已上传");
				}else{
					bankCardTv.setText("未上传");
					identifyTv.setText("未上传");
				}
			}
		}
	}
	
	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.personal_information_activity);
	}
	
	@Override
	public void handleData(Object responseJo) {
		
		JSONObject jsobj = ((JSONObject)responseJo).getJSONObject("body");
		String tempStatus = jsobj.getString("mer_status");
		UserSession.getInstance().getMerchantInfo().account.status = tempStatus;
		// The field is updated before refreshViews so the hint and labels reflect the new status.
		status =Integer.valueOf(tempStatus);
		refreshViews();
		UserSession.getInstance().getMerchantInfo().account.name = jsobj.getString("mer_name");
		UserSession.getInstance().getMerchantInfo().bank.idCardNo = jsobj.getString("Idcardno");
		UserSession.getInstance().getMerchantInfo().bank.bankCardNo = jsobj.getString("bankcardno");
		UserSession.getInstance().getMerchantInfo().bank.bankArea = jsobj.getString("bankarea");
		UserSession.getInstance().getMerchantInfo().bank.bankCardPicUrl = jsobj.getString("bank_card_pic_url");
		UserSession.getInstance().getMerchantInfo().bank.bankBranch = jsobj.getString("bankbranch");
		UserSession.getInstance().getMerchantInfo().bank.bankCity = jsobj.getString("bankcity");
		UserSession.getInstance().getMerchantInfo().bank.bankCounty = jsobj.getString("bankcounty");
		UserSession.getInstance().getMerchantInfo().bank.bankName = jsobj.getString("bankname");
		UserSession.getInstance().getMerchantInfo().bank.idCardPicUrl = jsobj.getString("id_card_pic_url");
		UserSession.getInstance().getMerchantInfo().bank.selfPicUrl = jsobj.getString("self_pic_url");
		UserSession.getInstance().getMerchantInfo().bank.videoUrl = jsobj.getString("video_url");
		
		// The toast text is chosen by the new status code, after which the screen closes.
		showToast(statusTexts[status]);
		finish();
	}

	@Override
	public void loadData() {
	}

	@Override
	public Object getData() {
		// Sends the request prepared in onClick under transaction code "510005".
		return ApiClient.request(this.signedRequest, "510005", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Cancelled results are ignored, so the row label keeps its earlier text and submit stays
		// blocked.
		if (resultCode == Activity.RESULT_OK) {
			Bundle data = intent.getExtras();
			switch (requestCode) {
			case 1:
				bankCardData.cardNo = data.getString("bankcardno");
				bankCardData.bankName = data.getString("bankname");
				bankCardData.branch = data.getString("bankbranch");
				bankCardData.area = data.getString("bankarea");
				bankCardData.city = data.getString("bankcity");
				// Reads the "bankcountry" key, the same key this activity puts in the intent it
				// sends out.
				bankCardData.county = data.getString("bankcountry");
				bankCardTv.setText("已填写");
				break;
			case 2:
				idCardPics.frontPicPath = data.getString("url_front");
				// The "url_handle" path is stored as backPicPath, which submit sends as
				// bank_card_pic.
				idCardPics.backPicPath = data.getString("url_handle");
				idCardPics.halfPicPath = data.getString("url_half");
				idCardPics.videoPath = data.getString("url_video");
				identifyTv.setText("已填写");
			default:
				break;
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			String mobile = accountEt.getText().toString();
			// Only an empty string is rejected; whitespace-only input passes.
			if (mobile.length() <= 0) {
				showToast("请填写您的手机号码！");
				return;
			}
			

			String merName = usernameEt.getText().toString();
			if (merName.length() <= 0) {
				showToast("请填写您的姓名！");
				return;
			}
			
			
			String idCardNo = identifyEt.getText().toString();
			if (idCardNo.length() <= 0) {
				showToast("请填写您的身份证号！");
				return;
			}
			

			// The row label doubles as a completion flag: only onActivityResult sets "已填写", so
			// each sub-screen must have returned OK during this activity's life.
			if (!"已填写".equals(bankCardTv.getText().toString())) {
				showToast("请填写您的银行卡信息！");
				return;
			}
			
			if (!"已填写".equals(identifyTv.getText().toString())) {
				showToast("请上传您的证件认证！");
				return;
			}
			
			try {
				ObjectNode data = ApiClient.createNode(); 
				data.put("mobile", mobile);
				data.put("mer_name",merName);
				data.put("Idcardno",idCardNo );
				data.put("bankcardno",bankCardData.cardNo);
				data.put("bankname",bankCardData.bankName);
				data.put("bankbranch",bankCardData.branch);
				data.put("bankarea",bankCardData.area);
				data.put("bankcity",bankCardData.city);
				data.put("bankcounty",bankCardData.county);
				// Any exception while reading or encoding a file lands in the catch below and
				// shows "提交失败！".
				data.put("id_card_pic",readFileBase64(idCardPics.frontPicPath));
				data.put("bank_card_pic",readFileBase64(idCardPics.backPicPath));
				data.put("self_pic",readFileBase64(idCardPics.halfPicPath));
				data.put("video",readFileBase64(idCardPics.videoPath));

				ObjectNode header = ApiClient.createNode(); 
				// Signed fields are the device udid, the form values and the six bank fields in
				// this exact order, followed by the operator key; the picture and video data are
				// not part of the signature. A null bank field is appended as "null".
				String signOriginalData = new StringBuilder().append(UserSession.getInstance().getUdid()).append(mobile).append(merName).append(idCardNo)
						.append(bankCardData.cardNo).append(bankCardData.bankName).append(bankCardData.branch).append(bankCardData.area).append(bankCardData.city).append(bankCardData.county).append(UserSession.getInstance().getOperKey()).toString();
				header.put("signData", SignUtil.sign(signOriginalData));
				this.signedRequest = ApiClient.buildRequest(data, header);
				
				
				setShowProgress(true);
				startLoadTask();
			} catch (Exception e) {
				e.printStackTrace();
				showToast("提交失败！");
			}
			break;
		case R.id.bank_card_rl:
			Intent bankCardIntent = new Intent(this , BindBankCardActivity.class);
			bankCardIntent.putExtra("bankcardno", bankCardData.cardNo);
			bankCardIntent.putExtra("bankname", bankCardData.bankName);
			bankCardIntent.putExtra("bankbranch", bankCardData.branch);
			// Null area, city and county become empty strings; card number, bank name and branch
			// are passed unchanged.
			bankCardIntent.putExtra("bankarea", bankCardData.area == null ? "" : bankCardData.area);
			bankCardIntent.putExtra("bankcity", bankCardData.city == null ? "" : bankCardData.city);
			bankCardIntent.putExtra("bankcountry", bankCardData.county == null ? "" : bankCardData.county);
			startActivityForResult(bankCardIntent, 1);
			Logger.log("PersonInfoActivity", "--------------->");
			break;
		case R.id.identify_rl:
			startActivityForResult(new Intent(this , RealNameActivity.class), 2);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("我的资料");
		userInfo = UserSession.getInstance().getMerchantInfo();
		// account.status must be a numeric string or Integer.valueOf throws.
		status = Integer.valueOf(userInfo.account.status);
		// The submit button appears only when the profile is not yet verified.
		if (status != 4) {
			setRightText("提交", this);
		}
		bankCardTv = (TextView) findViewById(R.id.bank_card_tv);
		identifyTv = (TextView) findViewById(R.id.identify_tv);
		hintTv = (TextView) findViewById(R.id.hint_tv);
		
		accountEt = (EditText) findViewById(R.id.account_et);
		// The mobile number always comes from the session and can never be edited.
		accountEt.setEnabled(false);
		accountEt.setText(userInfo.account.mobile);
		usernameEt = (EditText) findViewById(R.id.username_et);
		usernameEt.setText(userInfo.account.name);
		usernameEt.setEnabled(status != 4);
		identifyEt = (EditText) findViewById(R.id.identify_et);
		identifyEt.setText(userInfo.bank.idCardNo);
		identifyEt.setEnabled(status != 4);
		iconIv = (ImageView) findViewById(R.id.icon_iv);
		findViewById(R.id.bank_card_rl).setOnClickListener(this);
		findViewById(R.id.identify_rl).setOnClickListener(this);
		// Runs after every view is bound because it writes to hintTv, the row labels and iconIv.
		refreshViews();


	}
}
