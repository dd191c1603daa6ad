/*
 * Runs a two-step sign-in: a key handshake that fetches an operator key, then the actual login
 * with the merchant's phone and password. A tap on the login button checks that both fields are
 * filled. It then sends either the handshake or, when a key is already held, the login request.
 * requestData carries the pending request, and getData picks the service code by the same key
 * test. handleData checks each reply's signData against a locally computed signature, sends the
 * login request after a good handshake, and after a good login saves the credentials and merchant
 * profile into the shared UserSession before opening MainActivity.
 */
package com.syritec.yunkemeng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.data.MerchantInfo;
import com.syritec.yunkemeng.data.AdItem;
import com.syritec.yunkemeng.data.BusinessItem;
import com.syritec.yunkemeng.data.ClearFeeItem;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.setting.SetPasswordActivity;
import com.igexin.sdk.PushManager;

import org.codehaus.jackson.node.ObjectNode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private View forgetPasswordView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView keepPasswordIcon;
    private View keepPasswordView;
    private View loginButton;
  
    /**
     * Holds the serialized request for whichever step is pending; it is overwritten before each
     * startLoadTask call, first by the handshake and then by the login request.
     */
    private String requestData = null;
    
    @Override
    protected void setLayout() {
        useBaseLayout = false;
        setContentView(R.layout.activity_loging);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push SDK is given the application context rather than the activity, so it keeps no
        // reference to this screen.
        PushManager.getInstance().initialize(this.getApplicationContext());

        setTitle(R.string.login);

        phoneEdit = (EditText) findViewById(R.id.loging_text_tel);
        passwordEdit = (EditText) findViewById(R.id.loging_text_pwd);
        keepPasswordView = findViewById(R.id.keep_password);
        keepPasswordView.setOnClickListener(this);
        keepPasswordIcon = (ImageView) findViewById(R.id.loging_img_select);
        forgetPasswordView = findViewById(R.id.loging_text_forget);
        forgetPasswordView.setOnClickListener(this);
        loginButton = findViewById(R.id.login_btn_ok);
        loginButton.setOnClickListener(this);

        // The register text on the right reports its clicks to this class; onClick tells it apart
        // by comparing against rightText.
        setRightText(R.string.register, this);

        //initialize data
        UserSession.getInstance().init(this);
        // UserSession.init ran just above, so the remembered phone and password can be read here
        // to prefill the fields.
        phoneEdit.setText(UserSession.getInstance().getPhone());
        passwordEdit.setText(UserSession.getInstance().getPassword());

        boolean keep = UserSession.getInstance().isKeepPassword();
        // select_up marks password keeping as on and select as off; onClick uses the same mapping
        // when toggling.
        keepPasswordIcon.setBackgroundResource(keep ? R.drawable.select_up : R.drawable.select);
    }
    
    @Override
    public void handleData(Object result) {
    	// Handshake and login replies both arrive here; which one it is depends on whether an
    	// operator key is already held, the same test getData uses to choose the service code.
    	JSONObject json = (JSONObject) result;
    	JSONObject body = json.getJSONObject("body");
    	JSONObject sign = json.getJSONObject("sign");
        String signData=sign.getString("signData");
        if(UserSession.getInstance().getOperKey()==null){
        	// first response carries the operator key; the login request follows
        	String operKey=body.getString("oper_key");
        	// The handshake reply is checked by signing the received key plus the app salt; the
        	// key is kept only if that equals the server's signData, so a mismatched reply leaves
        	// the session keyless and the next tap starts the handshake again.
        	String localSign=SignUtil.sign(operKey+AppConfig.SIGN_SALT);
        	if(localSign.equals(signData)){
        		UserSession.getInstance().setOperKey(operKey);
    	        String phone = phoneEdit.getText().toString();
        	    String pwd = passwordEdit.getText().toString();
                // Builds the same login request as the else branch of onClick, signed over device
                // id, phone, password and the new key in that order; since the key is now set,
                // this second load goes to the login service.
                ObjectNode root = ApiClient.createRequest();
                ObjectNode loginBody = ApiClient.createNode();
                loginBody.put("mer_mobile", phone);
                loginBody.put("login_pwd", pwd);
                root.put("body", loginBody);
                ObjectNode loginSign = ApiClient.createNode();
                String deviceId = UserSession.getInstance().getUdid();
                loginSign.put("signData", SignUtil.sign(deviceId + phone + pwd + UserSession.getInstance().getOperKey()));
                root.put("sign", loginSign);
                ObjectNode channelRequest = ApiClient.createNode();
                channelRequest.put("channelRequest", root);
                requestData = ApiClient.toJson(channelRequest);
                startLoadTask();	
        	}else{
        	    showToast("签名失败！");
        	}
        }else{
        	// Login replies are signed over the operator key alone, unlike the handshake reply,
        	// which adds the salt.
        	String localSign=SignUtil.sign(UserSession.getInstance().getOperKey());
        	if(localSign.equals(signData)){
        	    // Credentials are stored and the session saved only after the signature matches,
        	    // so a rejected reply does not overwrite the remembered phone and password.
        	    UserSession.getInstance().setPhone(phoneEdit.getText().toString());
                UserSession.getInstance().setPassword(passwordEdit.getText().toString());
                UserSession.getInstance().save(this);
                saveMerchantInfo(body);
                // finish removes the login screen, so going back from the main screen does not
                // return here.
                startActivity(new Intent(this, MainActivity.class));
                finish();
        	}else{
        		showToast("签名失败！");
        	}
        }
    }

    /**
     * Copies the login reply body into UserSession and its MerchantInfo, which MainActivity later
     * reads for the banner; fastjson getString returns null for keys the body lacks.
     */
    private void saveMerchantInfo(JSONObject body) {
       	MerchantInfo merchantInfo = UserSession.getInstance().getMerchantInfo();
    	String merId=body.getString("mer_id");
    	UserSession.getInstance().setMerId(merId);
    	UserSession.getInstance().setVipShopId(body.getString("vip_shop_id"));
    	UserSession.getInstance().setPushCid(body.getString("pushcid"));
    	UserSession.getInstance().setShopId(body.getString("shop_id"));
    	UserSession.getInstance().setShopLogo(body.getString("shop_logo_path"));
    	UserSession.getInstance().setShopSign(body.getString("shop_sign"));
    	merchantInfo.account.merId=merId;
       	merchantInfo.account.mobile= body.getString("mer_mobile");
       	merchantInfo.account.name = body.getString("mer_name");
       	merchantInfo.account.merLevel = body.getString("mer_level");
       	merchantInfo.account.merLevelUpd = body.getString("mer_level_upd");
       	merchantInfo.account.status = body.getString("mer_status");
       	merchantInfo.account.reviewRemark = body.getString("review_remark");
       	if(merchantInfo.account.status==null){
       		merchantInfo.account.status="0";
       	}//客户资料没有直接填0
       	merchantInfo.account.merUrl = body.getString("mer_url");
        merchantInfo.account.directNum = body.getString("direct_num");
        merchantInfo.bank.idCardNo = body.getString("Idcardno");
        merchantInfo.bank.bankCardNo = body.getString("bankcardno");
        merchantInfo.bank.bankArea = body.getString("bankarea");
        merchantInfo.bank.bankCardPicUrl = body.getString("bank_card_pic_url");
        merchantInfo.bank.bankBranch = body.getString("bankbranch");
        merchantInfo.bank.bankCity = body.getString("bankcity");
        merchantInfo.bank.bankCounty = body.getString("bankcounty");
        merchantInfo.bank.bankName = body.getString("bankname");
        merchantInfo.bank.idCardPicUrl = body.getString("id_card_pic_url");
        merchantInfo.bank.selfPicUrl = body.getString("self_pic_url");
        merchantInfo.bank.videoUrl = body.getString("video_url");
        merchantInfo.udid = body.getString("udid");
        // The udid sent by the server replaces the device id in the session, and later requests
        // sign with it.
        UserSession.getInstance().setUdid(merchantInfo.udid);
         Object bsList = body.get("bs_list");
        	// Each list arrives either as a literal empty array, detected through its string form,
        	// or as an object with a count and a record entry; in the empty case the items already
        	// in the list are left as they are.
        	if(!"[]".equals(String.valueOf(bsList))){
        		merchantInfo.businessItems.clear();
                JSONObject record = (JSONObject) bsList;
                // When the count is above 1, record is an array; otherwise it is a single object.
                // For example, record_num "3" walks a three-element array, while "1" reads one
                // object.
                if (Integer.valueOf(record.getString("record_num")) > 1) {
                	//如果有多个商圈
                    JSONArray array = record.getJSONArray("record");
                    for (Object bs : array) {
                        record = (JSONObject) bs;
                        BusinessItem bsItem = new BusinessItem(merchantInfo);
                        bsItem.name = record.getString("bs_name");
                        bsItem.relId = record.getString("sup_bs_clear_rel_id");
                        merchantInfo.businessItems.add(bsItem);
                    }
                }else {
                	//只有1个商圈
                	record = record.getJSONObject("record");
                    BusinessItem bsItem = new BusinessItem(merchantInfo);
                    bsItem.name = record.getString("bs_name");
                    bsItem.relId = record.getString("sup_bs_clear_rel_id");
                    merchantInfo.businessItems.add(bsItem);
                }
                // The count is set from the refilled list, so it changes only when the reply
                // carried a non-empty list.
                merchantInfo.businessCount=merchantInfo.businessItems.size();
                
            }
            
            Object bsClearList = body.get("bs_clear_list");
        	if(!"[]".equals(String.valueOf(bsClearList))){
        		merchantInfo.clearFeeItems.clear();
                JSONObject record = (JSONObject) bsClearList;
                // Same count-based shape as bs_list, keyed by clear_num, with each entry also
                // carrying a fee string.
                if (Integer.valueOf(record.getString("clear_num")) > 1) {
                    JSONArray array = record.getJSONArray("record");
                    for (Object bs : array) {
                        record = (JSONObject) bs;
                        ClearFeeItem clearfeeItem = new ClearFeeItem(merchantInfo);
                        clearfeeItem.relId = record.getString("bs_clear_rel_id");
                        clearfeeItem.name = record.getString("bs_clear_name");
                        clearfeeItem.fee = record.getString("bs_clear_fee");
                        merchantInfo.clearFeeItems.add(clearfeeItem);
                    }
                } else {
                	record = record.getJSONObject("record");
                    ClearFeeItem clearfeeItem = new ClearFeeItem(merchantInfo);
                    clearfeeItem.relId = record.getString("bs_clear_rel_id");
                    clearfeeItem.name = record.getString("bs_clear_name");
                    clearfeeItem.fee = record.getString("bs_clear_fee");
                	 merchantInfo.clearFeeItems.add(clearfeeItem);
                }
        		merchantInfo.clearFeeCount = merchantInfo.clearFeeItems.size();
        	}
        	
            Object adsPicList = body.get("adspic_list");
            if(!"[]".equals(String.valueOf(adsPicList))){
            	merchantInfo.adItems.clear();
            	JSONObject record = (JSONObject) adsPicList;
            	// Keyed by adspic_num; the items built here drive the banner and its dots in
            	// MainActivity.
            	if (Integer.valueOf(record.getString("adspic_num")) > 1){
            		JSONArray array = record.getJSONArray("record");
            		for(Object ads :array){
            			record=(JSONObject) ads;
            			AdItem adsItem = new AdItem(merchantInfo);
            			adsItem.path = record.getString("adspic_path");
            			adsItem.url = record.getString("adspic_url");
            			merchantInfo.adItems.add(adsItem);
            		}
            		
            	}else{
            		record=record.getJSONObject("record");
            		AdItem adsItem = new AdItem(merchantInfo);
            		adsItem.path = record.getString("adspic_path");
            		adsItem.url = record.getString("adspic_url");
            		merchantInfo.adItems.add(adsItem);
            	}
                merchantInfo.adCount=merchantInfo.adItems.size();
            }
    }

    @Override
    public void loadData() {

    }

    @Override
    public Object getData() {
    	// A null operator key means the handshake is still pending, so the request goes to 510001;
    	// once the key is stored, the same requestData field goes to 510004.
    	if(UserSession.getInstance().getOperKey()==null){
    		return ApiClient.request(requestData, "510001", false);	
    	}else{
    		return ApiClient.request(requestData, "510004", false);
    	}
    }

    @Override
    public void onClick(View v) {
        if (v == keepPasswordView) {
            // Flips the session flag and repaints the icon at once; this method does not call
            // save, which happens only after a successful login.
            boolean keep = !UserSession.getInstance().isKeepPassword();
            UserSession.getInstance().setKeepPassword(keep);
            keepPasswordIcon.setBackgroundResource(keep ? R.drawable.select_up : R.drawable.select);
        } else if (v == forgetPasswordView) {
            Intent i = new Intent(LoginActivity.this, SetPasswordActivity.class); 
            // The extra selects the password screen's mode; this screen always passes 0.
            i.putExtra("setpwd_type", 0);
            startActivity(i);
        } else if (v == loginButton) {
            // Both fields must be non-empty before any request is built; only the empty string
            // fails, so whitespace-only input passes.
            if (phoneEdit.getText().toString().length() <= 0) {
                showToast("请输入手机号码!");
                return;
            }
            if (passwordEdit.getText().toString().length() <= 0) {
                showToast("请输入密码!");
                return;
            }
            // With no operator key, only the handshake is sent: it has no body and is signed over
            // the device id plus the salt. The phone and password are read later in handleData
            // when the login request is built.
            if(UserSession.getInstance().getOperKey()==null){
            	ObjectNode root = ApiClient.createRequest();
                ObjectNode sign = ApiClient.createNode();
                String deviceId = UserSession.getInstance().getUdid();
                sign.put("signData", SignUtil.sign(deviceId+AppConfig.SIGN_SALT));
                root.put("sign", sign);
                ObjectNode channelRequest = ApiClient.createNode();
                channelRequest.put("channelRequest", root);
                requestData = ApiClient.toJson(channelRequest);
                startLoadTask();
            }else{
            	// With a key already held, the handshake is skipped and the login request is sent
            	// directly.
            	String phone = phoneEdit.getText().toString();
            	String pwd = passwordEdit.getText().toString();
                ObjectNode root = ApiClient.createRequest();
                ObjectNode body = ApiClient.createNode();
                body.put("mer_mobile", phone);
                body.put("login_pwd", pwd);
                root.put("body", body);
                ObjectNode sign = ApiClient.createNode();
                String deviceId = UserSession.getInstance().getUdid();
                sign.put("signData", SignUtil.sign(deviceId + phone + pwd + UserSession.getInstance().getOperKey()));
                root.put("sign", sign);
                ObjectNode channelRequest = ApiClient.createNode();
                channelRequest.put("channelRequest", root);
                requestData = ApiClient.toJson(channelRequest);
                startLoadTask();	
            }
        } else if (v == rightText) {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        }
    }
    
    

}
