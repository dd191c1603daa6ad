/*
 * Registration screen that talks to the server in two modes, chosen by codeMode. The code button
 * validates the form; when UserSession has no oper key it first requests one with 510001, and
 * handleData checks the signed key, stores it, and at once sends the code request 510002. Success
 * of that request starts the countdown and sets codeRequested. Next is allowed only then and sends
 * the full form with 510003; a verified reply stores the merchant id and mobile in the session and
 * finishes. Each branch stores its request in requestData before calling startLoadTask, and
 * getData sends requestData.
 */
package com.syritec.yunkemeng;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.data.MerchantInfo;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.xss.InputValidator;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

/**
 * 提交注册参数到服务器
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText usernameEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	private EditText inviteEdit;

	/**
	 * Package-private so that CodeCountdownHandler can relabel and re-enable it.
	 */
	TextView codeButton;
	private View nextButton;
	/**
	 * Seconds left before the code button re-enables; set from AppConfig.smsCountdown and
	 * decremented by CodeCountdownHandler.
	 */
	int countdown = 0;

	/**
	 * True for the key and code requests, false for the final registration; set in onClick before
	 * each request and read by both getData and handleData.
	 */
	private boolean codeMode = true;

	private String requestData = null;

	/**
	 * 1 from a successful code reply until the countdown ends, otherwise 0.
	 */
	int codeRequested = 0;

	Handler countdownHandler = new CodeCountdownHandler(this);

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.register);

	}

	@Override
	public void handleData(final Object result) {

		// The reply must carry sign.signData, since the sign is read before head is checked.
		JSONObject json = (JSONObject) result;
		JSONObject bodyJson = json.getJSONObject("body");
		String sign = json.getJSONObject("sign").getString("signData");
		JSONObject head = json.getJSONObject("head");

		if (codeMode) {
			// Re-enabled up front so every failure path leaves the button usable; the success
			// paths disable it again.
			codeButton.setEnabled(true);
			if (head == null) {
				Toast.makeText(RegisterActivity.this, "\u64cd\u4f5c\u7ed3\u679c:\u6570\u636e\u5934\u9519\u8bef", Toast.LENGTH_SHORT).show();
			} else {
				String rspCod = head.getString("RspCod");
				if (StringUtils.equalsIgnoreCase(ApiClient.CODE_OK, rspCod == null ? "" : rspCod)) {

					codeButton.setEnabled(false);
					// With no key stored, this reply answers the 510001 key request rather than
					// the code request.
					if (UserSession.getInstance().getOperKey() == null) {
						final String operKey = bodyJson.getString("oper_key");

						// The key is accepted only if the server's signData equals SignUtil.sign
						// of the key followed by AppConfig.SIGN_SALT.
						if (SignUtil.sign(operKey + AppConfig.SIGN_SALT).equals(sign)) {
							// Storing the key first makes getData choose 510002 for the follow-up,
							// and the key is part of the signature below.
							UserSession.getInstance().setOperKey(operKey);

							final String username = usernameEdit.getText().toString();
							final String inviteUsername = inviteEdit.getText().toString();
							ObjectNode channelRequest = ApiClient.createRequest();
							ObjectNode body = ApiClient.createNode();
							body.put("mer_mobile", username);
							body.put("invite_mobile", inviteUsername);

							channelRequest.put("body", body);
							ObjectNode signJson = ApiClient.createNode();
							// Signed over udid, mobile, invite mobile and oper key, concatenated
							// in that order.
							signJson.put("signData", SignUtil.sign(UserSession.getInstance().getUdid() + username + inviteUsername + UserSession.getInstance().getOperKey()));
							channelRequest.put("sign",

							signJson);
							ObjectNode envelope = ApiClient.createNode();
							envelope.put("channelRequest", channelRequest);

							requestData = ApiClient.toJson(envelope);
							// codeMode is still true, so the reply to this second request returns
							// through this branch and takes the else path below.
							startLoadTask();
						} else {
							showToast("\u7b7e\u540d\u5931\u8d25\uff01");
						}
					} else {
						showToast("\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u6210\u529f!");
						// The first message is handled at once, and CodeCountdownHandler ticks
						// every second after it.
						countdown = AppConfig.smsCountdown;
						countdownHandler.sendEmptyMessage(0);
						codeRequested = 1;
						// Clears any earlier code so it is not submitted against the new request.
						codeEdit.setText("");
						codeButton.setEnabled(false);
					}

				} else {
					showToast(head.getString("RspMsg"));
				}
			}

		} else {
			// Re-enabled before checking the reply so that a failure allows another attempt.
			nextButton.setEnabled(true);
			if (head == null) {
				Toast.makeText(RegisterActivity.this, "\u64cd\u4f5c\u7ed3\u679c:\u6570\u636e\u5934\u9519\u8bef", Toast.LENGTH_SHORT).show();
			} else {
				String rspCod = head.getString("RspCod");
				if (StringUtils.equalsIgnoreCase(ApiClient.CODE_OK, rspCod == null ? "" : rspCod)) {

					final String merId = bodyJson.getString("mer_id");
					String merMobile = bodyJson.getString("mer_mobile");
					// Accepted only if signData equals SignUtil.sign of mer_id, mer_mobile and the
					// stored oper key, concatenated in that order.
					if (SignUtil.sign(merId + merMobile + UserSession.getInstance().getOperKey()).equals(sign)) {
						UserSession.getInstance().setMerId(merId);
						MerchantInfo merInfo = UserSession.getInstance().getMerchantInfo();
						merInfo.account.merId = merId;
						merInfo.account.mobile = merMobile;
						showToast("\u6ce8\u518c\u6210\u529f\uff01");
						finish();
					} else {
						showToast("\u7b7e\u540d\u5931\u8d25\uff01");
					}

				} else {
					showToast(head.getString("RspMsg"));
				}
			}
		}

	}

	/**
	 * Nothing loads on start; requests begin only from the button clicks.
	 */
	@Override
	public void loadData() {
	}

	@Override
	public Object getData() {
		// Example: the first code click with no key sends 510001; once handleData has stored the
		// key, the same mode sends 510002, and registration always sends 510003.
		return codeMode ? UserSession.getInstance().getOperKey() == null ? ApiClient.request(requestData, "510001", false) : ApiClient.request(requestData, "510002", false) : ApiClient.request(
				requestData, "510003", false);
	}

	@Override
	public void onClick(View v) {
		if (nextButton == v) {

			// Because the countdown resets codeRequested, Next works only until the countdown ends
			// after a successful code request.
			if (codeRequested == 0) {
				showToast("\u8bf7\u5148\u83b7\u53d6\u9a8c\u8bc1\u7801!");
				return;
			}

			final String username = usernameEdit.getText().toString();
			// Validation stops at the first failing field, in the order mobile, code, password,
			// confirmation, invite mobile.
			if (!InputValidator.checkMobile(username, this)) {
				return;
			}

			final String code = codeEdit.getText().toString();
			if (!InputValidator.checkVerifyCode(code, this)) {
				return;
			}

			final String password = passwordEdit.getText().toString();
			if (!InputValidator.checkPassword(password, this)) {
				return;
			}

			final String password2 = passwordConfirmEdit.getText().toString();
			if (!InputValidator.checkPasswordConfirm(password, password2, this)) {
				return;
			}

			final String inviteUsername = inviteEdit.getText().toString();

			// The invite mobile is required and is checked with isValidPhone rather than
			// InputValidator.
			if (inviteUsername.length() <= 0) {
				showToast("\u8bf7\u91cd\u65b0\u8f93\u5165\u9080\u8bf7\u4eba\u624b\u673a\u53f7\u7801!");
				return;
			}

			if (!isValidPhone(inviteUsername)) {
				showToast("\u9080\u8bf7\u4eba\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
				return;
			}

			// Cleared before startLoadTask so that getData sends 510003 and handleData takes the
			// registration branch.
			codeMode = false;
			setShowProgress(true);

			ObjectNode channelRequest = ApiClient.createRequest();
			ObjectNode body = ApiClient.createNode();
			body.put("mer_mobile", username);
			body.put("verify_code", code);
			body.put("login_pwd", password);
			body.put("invite_mobile", inviteUsername);

			channelRequest.put("body", body);
			ObjectNode signJson = ApiClient.createNode();
			// Signed over udid, mobile, code, password, invite mobile and oper key, concatenated
			// in that order.
			signJson.put("signData", SignUtil.sign(UserSession.getInstance().getUdid() + username + code + password + inviteUsername + UserSession.getInstance().getOperKey()));
			channelRequest.put("sign",

			signJson);
			ObjectNode envelope = ApiClient.createNode();
			envelope.put("channelRequest", channelRequest);

			requestData = ApiClient.toJson(envelope);
			startLoadTask();
			// Next stays disabled until handleData re-enables it, so a second submission cannot
			// start meanwhile.
			nextButton.setEnabled(false);

		} else if (codeButton == v) {

			// Same checks as registration, except the code itself, which is not needed yet.
			final String username = usernameEdit.getText().toString();
			if (!InputValidator.checkMobile(username, this)) {
				return;
			}

			final String password = passwordEdit.getText().toString();
			if (!InputValidator.checkPassword(password, this)) {
				return;
			}

			final String password2 = passwordConfirmEdit.getText().toString();
			if (!InputValidator.checkPasswordConfirm(password, password2, this)) {
				return;
			}

			final String inviteUsername = inviteEdit.getText().toString();
			if (inviteUsername.length() <= 0) {
				showToast("\u9080\u8bf7\u4eba\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}

			if (!isValidPhone(inviteUsername)) {
				showToast("\u9080\u8bf7\u4eba\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
				return;
			}

			codeMode = true;
			setShowProgress(true);

			// The key request carries no body, and its sign is udid followed by SIGN_SALT; the
			// code request follows from handleData once the key arrives.
			if (UserSession.getInstance().getOperKey() == null) {
				ObjectNode channelRequest = ApiClient.createRequest();

				ObjectNode signJson = ApiClient.createNode();
				signJson.put("signData", SignUtil.sign(UserSession.getInstance().getUdid() + AppConfig.SIGN_SALT));
				channelRequest.put("sign",

				signJson);
				ObjectNode envelope = ApiClient.createNode();
				envelope.put("channelRequest", channelRequest);

				requestData = ApiClient.toJson(envelope);
				startLoadTask();
			} else {
				// With a key already stored, the code request goes out directly, built the same
				// way as in handleData.
				ObjectNode channelRequest = ApiClient.createRequest();
				ObjectNode body = ApiClient.createNode();
				body.put("mer_mobile", username);
				body.put("invite_mobile", inviteUsername);

				channelRequest.put("body", body);
				ObjectNode signJson = ApiClient.createNode();
				signJson.put("signData", SignUtil.sign(UserSession.getInstance().getUdid() + username + inviteUsername + UserSession.getInstance().getOperKey()));
				channelRequest.put("sign",

				signJson);
				ObjectNode envelope = ApiClient.createNode();
				envelope.put("channelRequest", channelRequest);

				requestData = ApiClient.toJson(envelope);
				startLoadTask();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.register);
		usernameEdit = (EditText) findViewById(R.id.username_et);
		codeEdit = (EditText) findViewById(R.id.confirmation_et);
		passwordEdit = (EditText) findViewById(R.id.password_et);
		passwordConfirmEdit = (EditText) findViewById(R.id.password_et2);
		inviteEdit = (EditText) findViewById(R.id.edit_share_tel);
		codeButton = (TextView) findViewById(R.id.confirmation_code_tv);
		// Both buttons share this activity as their listener, and onClick tells them apart by
		// identity.
		codeButton.setOnClickListener(this);

		nextButton = findViewById(R.id.next_bt);
		nextButton.setOnClickListener(this);
	}
}
