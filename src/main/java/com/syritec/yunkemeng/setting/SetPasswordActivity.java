/*
 * Screen for resetting or changing the login password through an SMS code. Each click builds a
 * JSON request into requestData and calls startLoadTask; getData sends it under one of three
 * transaction codes, chosen by codeMode and by whether UserSession already holds an operator key,
 * and handleData reads the head, body and sign of the reply. Requesting a code can take two round
 * trips: without an operator key, the first reply supplies one, which is checked against its
 * signature and stored before the code request goes out. CountdownHandler shares countdown and
 * codeButton to throttle repeat requests, and pwdType picks the labels and what happens after a
 * successful reset.
 */
package com.syritec.yunkemeng.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.LoginActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.xss.InputValidator;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

public class SetPasswordActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Package-private so CountdownHandler can relabel and re-enable it while counting down.
   */
  TextView codeButton;
  /**
   * Seconds left before another code may be requested; set from AppConfig.smsCountdown and lowered
   * once per message by CountdownHandler.
   */
  int countdown = 0;

  Handler countdownHandler = new CountdownHandler(this);
  private EditText confirmEdit;
  /**
   * True while the pending request is an operator-key fetch or a code request, false once the
   * reset is submitted; it steers both getData and handleData.
   */
  private boolean codeMode = true;

  private EditText codeEdit;
  private EditText passwordEdit;
  private EditText phoneEdit;
  /**
   * JSON text built by onClick or by handleData's chained request, and read by getData on the next
   * load.
   */
  private String requestData = null;

  /**
   * Becomes 1 only after a code request succeeds; the submit button refuses to proceed while it is
   * 0.
   */
  private int codeSent = 0;

  /**
   * 0 by default, 1 when the setpwd_type extra says so, as SettingActivity passes; it picks title,
   * button text, success message and how login is reopened.
   */
  private int pwdType = 0;
  private TextView nextButton;

  @Override
  protected void setLayout()
  {
    this.useBaseLayout = false;
    setContentView(R.layout.register);
  }

  @Override
  public void handleData(Object data)
  {
    JSONObject response = (JSONObject)data;
    JSONObject body = response.getJSONObject("body");
    String signData = response.getJSONObject("sign").getString("signData");
    JSONObject head = response.getJSONObject("head");
    // Replies to the key fetch and the code request take this branch; the reply to the reset
    // submission falls through below.
    if (this.codeMode)
    {
      // Re-enabled first, so that any failure below leaves the user able to retry; it is disabled
      // again only once RspCod matches.
      this.codeButton.setEnabled(true);

      if (head == null)
      {
        Toast.makeText(this, "操作结果:数据头错误", Toast.LENGTH_SHORT).show();
        return;
      }

      // A missing RspCod becomes empty, so the case-insensitive compare with CODE_OK fails and the
      // server's RspMsg is shown.
      String rspCode = head.getString("RspCod");
      if (rspCode == null)
        rspCode = "";

      if (!StringUtils.equalsIgnoreCase(ApiClient.CODE_OK, rspCode))
      {
        showToast(head.getString("RspMsg"));
        return;
      }

      this.codeButton.setEnabled(false);

      // Without an operator key the response delivers one; verify it, then request the code
      if (UserSession.getInstance().getOperKey() == null)
      {
        String operKey = body.getString("oper_key");

        // The key is accepted only if sign(operKey + SIGN_SALT) equals the reply's signData;
        // String.valueOf turns a missing key into the text "null" rather than throwing.
        if (SignUtil.sign(new StringBuilder(String.valueOf(operKey)).append(AppConfig.SIGN_SALT).toString()).equals(signData))
        {
          // Storing the key makes getData switch to 510006, so the request built here asks for the
          // SMS code while codeMode stays true, and its reply lands in the else branch below.
          UserSession.getInstance().setOperKey(operKey);

          String mobile = this.phoneEdit.getText().toString();
          String password = this.passwordEdit.getText().toString();
          String confirm = this.confirmEdit.getText().toString();

          ObjectNode request = ApiClient.createRequest();
          ObjectNode node = ApiClient.createNode();
          node.put("mer_mobile", mobile);
          node.put("new_pwd", password);
          node.put("cfm_new_pwd", confirm);
          request.put("body", node);

          node = ApiClient.createNode();
          node.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
          request.put("sign", node);

          node = ApiClient.createNode();
          node.put("channelRequest", request);
          this.requestData = ApiClient.toJson(node);
          startLoadTask();
        }
        else
        {
          // Undoes the disable above, because no follow-up request was sent.
          this.codeButton.setEnabled(true);
          showToast("签名失败！");
        }
      }
      else
      {
        this.countdown = AppConfig.smsCountdown;
        // The first message runs at once and decrements before showing. With smsCountdown 60, the
        // label shows 59 immediately, counts down to 1, and the button re-enables about 59 seconds
        // later, when the count reaches 0.
        this.countdownHandler.sendEmptyMessage(0);

        this.codeSent = 1;
        // The code field is emptied so a code typed earlier is not submitted with the new one.
        this.codeEdit.setText("");
        showToast("获取验证码成功");
      }
      return;
    }

    // Undoes the disable done when the reset was submitted, whatever the outcome.
    this.nextButton.setEnabled(true);

    if (head == null)
    {
      Toast.makeText(this, "操作结果:数据头错误", Toast.LENGTH_SHORT).show();
      return;
    }

    String rspCode = head.getString("RspCod");
    if (rspCode == null)
      rspCode = "";

    if (!StringUtils.equalsIgnoreCase(ApiClient.CODE_OK, rspCode))
    {
      showToast(head.getString("RspMsg"));
      return;
    }

    String message = "重置密码成功!";
    if (this.pwdType == 1)
      message = "修改成功,请重新登录!";
    showToast(message);
    // pwdType 0 opens login on top of the existing stack and closes only this screen.
    if (this.pwdType == 0)
    {
      startActivity(new Intent(this, LoginActivity.class));
      finish();
      return;
    }

    // For a password change, the cached merchant lists are emptied and login starts with NEW_TASK
    // and CLEAR_TASK, which drops every activity in the task, so the user must sign in again.
    UserSession.getInstance().getMerchantInfo().clearFeeItems.clear();
    UserSession.getInstance().getMerchantInfo().adItems.clear();
    UserSession.getInstance().getMerchantInfo().businessItems.clear();
    Intent intent = new Intent(this, LoginActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  @Override
  public void loadData()
  {
  }

  @Override
  public Object getData()
  {
    // No operator key yet gives 510001, a key with codeMode gives 510006, and a reset submission
    // gives 510007.
    if (this.codeMode)
    {
      if (UserSession.getInstance().getOperKey() == null)
      {
        return ApiClient.request(this.requestData, "510001", false);
      }

      return ApiClient.request(this.requestData, "510006", false);
    }

    return ApiClient.request(this.requestData, "510007", false);
  }

  @Override
  public void onClick(View view)
  {
    String mobile;
    String code;
    String password;
    String confirm;
    // Submission needs a successful code request first, then checks mobile, code, password and
    // confirmation in that order, stopping at the first that fails.
    if (this.nextButton == view)
    {
      if (this.codeSent == 0)
      {
        showToast("请先获取验证码!");
        return;
      }

      mobile = this.phoneEdit.getText().toString();
      if (!InputValidator.checkMobile(mobile, this))
        return;

      code = this.codeEdit.getText().toString();
      if (!InputValidator.checkVerifyCode(code, this))
        return;

      password = this.passwordEdit.getText().toString();
      if (!InputValidator.checkPassword(password, this))
        return;

      confirm = this.confirmEdit.getText().toString();
      if (!InputValidator.checkPasswordConfirm(password, confirm, this))
        return;

      // Set before startLoadTask, so getData picks 510007 and handleData takes the reset branch.
      this.codeMode = false;
      setShowProgress(true);
      this.nextButton.setEnabled(false);
      ObjectNode request = ApiClient.createRequest();
      ObjectNode node = ApiClient.createNode();
      node.put("mer_mobile", mobile);
      node.put("verify_code", code);
      node.put("new_pwd", password);
      node.put("cfm_new_pwd", confirm);
      request.put("body", node);
      node = ApiClient.createNode();
      // The reset request is signed over the operator key alone, without salt.
      node.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
      request.put("sign", node);
      node = ApiClient.createNode();
      node.put("channelRequest", request);
      this.requestData = ApiClient.toJson(node);
      startLoadTask();
      return;
    }
    // A code request validates the mobile number and both passwords, but not the code field.
    if (this.codeButton == view)
    {
      mobile = this.phoneEdit.getText().toString();
      if (!InputValidator.checkMobile(mobile, this))
        return;

      password = this.passwordEdit.getText().toString();
      if (!InputValidator.checkPassword(password, this))
        return;

      confirm = this.confirmEdit.getText().toString();
      if (!InputValidator.checkPasswordConfirm(password, confirm, this))
        return;

      this.codeMode = true;
      setShowProgress(true);
      ObjectNode request = ApiClient.createRequest();
      ObjectNode node = ApiClient.createNode();

      // Without an operator key, only a sign over the device UDID plus SIGN_SALT is sent, with no
      // body; handleData then verifies the returned key and sends the code request itself, reading
      // the fields again at that moment.
      if (UserSession.getInstance().getOperKey() == null)
      {
        node.put("signData", SignUtil.sign(UserSession.getInstance().getUdid() + AppConfig.SIGN_SALT));
        request.put("sign", node);
        node = ApiClient.createNode();
        node.put("channelRequest", request);
        this.requestData = ApiClient.toJson(node);
        startLoadTask();
        return;
      }

      // With a key already held, the code request carries the new passwords but no verify_code.
      node.put("mer_mobile", mobile);
      node.put("new_pwd", password);
      node.put("cfm_new_pwd", confirm);
      request.put("body", node);
      node = ApiClient.createNode();
      node.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
      request.put("sign", node);
      node = ApiClient.createNode();
      node.put("channelRequest", request);
      this.requestData = ApiClient.toJson(node);
      startLoadTask();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.pwdType = getIntent().getIntExtra("setpwd_type", 0);
    String title = "找回密码";
    if (this.pwdType == 1)
      title = "修改密码";
    setTitleText(title);
    this.phoneEdit = ((EditText)findViewById(R.id.username_et));
    this.phoneEdit.setHint("请输入注册成功的手机号码");
    this.codeEdit = ((EditText)findViewById(R.id.confirmation_et));
    this.passwordEdit = ((EditText)findViewById(R.id.password_et));
    this.confirmEdit = ((EditText)findViewById(R.id.password_et2));
    // The register layout is reused, so its share row and divider are hidden.
    findViewById(R.id.edit_share_rl).setVisibility(View.GONE);
    findViewById(R.id.share_line).setVisibility(View.GONE);
    this.codeButton = ((TextView)findViewById(R.id.confirmation_code_tv));
    this.codeButton.setOnClickListener(this);
    this.nextButton = ((TextView)findViewById(R.id.next_bt));
    String buttonText = "重置密码";
    if (this.pwdType == 1)
      buttonText = "修改密码";
    this.nextButton.setText(buttonText);
    this.nextButton.setOnClickListener(this);
  }
}
