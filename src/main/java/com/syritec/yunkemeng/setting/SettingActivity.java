/*
 * Settings hub that shows the merchant's cached profile and sends each row tap to another screen.
 * onCreate fills phone, name, level icon, level label, upgrade hint and app version from
 * UserSession's MerchantInfo, then requestInfo may send a signed refresh under transaction 517811.
 * handleData checks the reply's signature against the operator key and writes status, level,
 * upgrade flag, review remark and the business and clearing-fee lists back into that shared
 * MerchantInfo; the views already shown are not redrawn. A successful result from the level screen
 * closes this one with RESULT_OK, and the exit row asks for confirmation through a PromptDialog.
 */
package com.syritec.yunkemeng.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppUpdater;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.WebViewActivity;
import com.syritec.yunkemeng.data.BusinessItem;
import com.syritec.yunkemeng.data.ClearFeeItem;
import com.syritec.yunkemeng.data.MerchantInfo;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.my.MyCollectionActivity;
import com.syritec.yunkemeng.my.MyCustomerActivity2;
import com.syritec.yunkemeng.my.MyLevelActivity;
import com.syritec.yunkemeng.my.MyQrcodeActivity;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.widget.PromptDialog;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.xss.LevelIcons;
import com.syritec.yunkemeng.xss.Logger;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

public class SettingActivity extends BaseActivity
  implements View.OnClickListener
{
  private View myLevelView;
  private TextView levelView,updateView;
  private TextView phoneView;
  private TextView nameView;
  private ImageView photoView;
  /**
   * Indexed by merLevel minus one, so level "1" shows the first name and "5" the last.
   */
  private String[] levelNames = { "商户", "分销商", "合伙人", "分红股东", "市代" };
  /**
   * Built in requestInfo and sent by getData.
   */
  private String signedRequest;

  /**
   * A refresh is sent only for merLevel "1", and then only if status is "1", "2" or "5" or
   * AppConfig.refreshMerchantInfo is set. For example, level "2" never asks; level "1" with status
   * "3" asks only when the flag is true.
   */
  private void requestInfo()
  {
    if (!StringUtils.equalsIgnoreCase("1", UserSession.getInstance().getMerchantInfo().account.merLevel))
      return;

    if ((StringUtils.equalsIgnoreCase("1", UserSession.getInstance().getMerchantInfo().account.status)) || (StringUtils.equalsIgnoreCase("2", UserSession.getInstance().getMerchantInfo().account.status)) || (StringUtils.equalsIgnoreCase("5", UserSession.getInstance().getMerchantInfo().account.status)) || (AppConfig.refreshMerchantInfo))
    {
      ObjectNode node = ApiClient.createNode();
      node.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
      // The request has no body, only a sign node over the operator key.
      this.signedRequest = ApiClient.buildRequest(null, node);
      startLoadTask();
    }
  }

  @Override
  protected void setLayout()
  {
    this.useBaseLayout = true;
    setContentView(R.layout.setting_activity);
  }

  @Override
  public void handleData(Object data)
  {
    JSONObject response = (JSONObject)data;
    JSONObject body = response.getJSONObject("body");
    String signData = response.getJSONObject("sign").getString("signData");

    // A reply whose signData does not equal the sign of the current operator key changes nothing
    // in the cache.
    if (!SignUtil.sign(UserSession.getInstance().getOperKey()).equals(signData))
    {
      return;
    }

    MerchantInfo merchantInfo = UserSession.getInstance().getMerchantInfo();

    String status = body.getString("mer_status");
    Logger.log("merstatus:" + status);
    // Blank values (null, empty or whitespace) keep the cached ones, so a partial reply updates
    // only the fields it carries.
    if (StringUtils.isNotBlank(status))
      merchantInfo.account.status = status;

    String value = body.getString("mer_level");
    Logger.log("mer_level:" + value);
    if (StringUtils.isNotBlank(value))
      merchantInfo.account.merLevel = value;

    value = body.getString("mer_level_upd");
    if (StringUtils.isNotBlank(value))
      merchantInfo.account.merLevelUpd = value;

    value = body.getString("review_remark");
    if (StringUtils.isNotBlank(value)) {
      merchantInfo.account.reviewRemark = value;
    }

    // An empty list, whose text form is [], leaves the cached business items and count as they
    // were.
    Object businessValue = body.get("bs_list");
    if (!"[]".equals(String.valueOf(businessValue)))
    {
      JSONObject businessObject = (JSONObject)businessValue;
      // record_num decides the shape: above 1, record is an array and every element is read; 1 or
      // less, record is a single object. For example, "3" walks the array, and "1" adds one item.
      int count = Integer.valueOf(businessObject.getString("record_num"));
      // Cleared before refilling, so the list mirrors the reply instead of growing across
      // refreshes.
      merchantInfo.businessItems.clear();
      if (count > 1)
      {
        JSONArray records = businessObject.getJSONArray("record");
        for (int index = 0; index < records.size(); index++)
        {
          JSONObject record = records.getJSONObject(index);
          BusinessItem businessItem = new BusinessItem(merchantInfo);
          businessItem.name = record.getString("bs_name");
          businessItem.relId = record.getString("sup_bs_clear_rel_id");
          merchantInfo.businessItems.add(businessItem);
        }
      }
      else
      {
        JSONObject record = businessObject.getJSONObject("record");
        BusinessItem businessItem = new BusinessItem(merchantInfo);
        businessItem.name = record.getString("bs_name");
        businessItem.relId = record.getString("sup_bs_clear_rel_id");
        merchantInfo.businessItems.add(businessItem);
      }
      // Taken from the list itself, since the loop follows the array's size rather than
      // record_num.
      merchantInfo.businessCount = merchantInfo.businessItems.size();
    }

    // Same rules as the business list, with clear_num choosing between an array and a single
    // record.
    Object clearValue = body.get("bs_clear_list");
    if (!"[]".equals(String.valueOf(clearValue))) {
      JSONObject clearObject = (JSONObject)clearValue;
      int count = Integer.valueOf(clearObject.getString("clear_num"));
      merchantInfo.clearFeeItems.clear();
      if (count > 1) {
        JSONArray records = clearObject.getJSONArray("record");
        for (int index = 0; index < records.size(); index++) {
          JSONObject record = records.getJSONObject(index);

          ClearFeeItem clearFeeItem = new ClearFeeItem(merchantInfo);
          clearFeeItem.relId = record.getString("bs_clear_rel_id");
          clearFeeItem.name = record.getString("bs_clear_name");
          clearFeeItem.fee = record.getString("bs_clear_fee");
          merchantInfo.clearFeeItems.add(clearFeeItem);
        }
      } else {
        JSONObject record = clearObject.getJSONObject("record");

        ClearFeeItem clearFeeItem = new ClearFeeItem(merchantInfo);
        clearFeeItem.relId = record.getString("bs_clear_rel_id");
        clearFeeItem.name = record.getString("bs_clear_name");
        clearFeeItem.fee = record.getString("bs_clear_fee");
        merchantInfo.clearFeeItems.add(clearFeeItem);
      }
      merchantInfo.clearFeeCount = merchantInfo.clearFeeItems.size();
    }
  }

  @Override
  public void loadData()
  {
  }

  @Override
  public Object getData()
  {
    return ApiClient.request(this.signedRequest, "517811", false);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 2 is the level screen; when it returns RESULT_OK, this screen passes RESULT_OK
    // to its own caller and closes.
    if ((requestCode == 2) && (resultCode == RESULT_OK))
    {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId())
    {
      case R.id.setting_rela_mylevel:
        startActivityForResult(new Intent(this, MyLevelActivity.class), 2);
        break;

        //个人资料
      case R.id.personal_data_Rl:
        this.startActivity(new Intent(this,PersonInfoActivity.class));
        break;

        //分销客户
      case R.id.cusstom_rl:
        this.startActivity(new Intent(this, MyCustomerActivity2.class));
        break;

      case R.id.request_rl:
        this.startActivity(new Intent(this,MyQrcodeActivity.class));
        break;

      case R.id.my_collection_rl:
        this.startActivity(new Intent(this,MyCollectionActivity.class));

        break;
      case R.id.feedback_rl:
        this.startActivity(new Intent(this,FeedbackActivity.class));
        break;

      case R.id.contract_rl:
        Intent contactIntent = new Intent(this, WebViewActivity.class);
        contactIntent.putExtra("title", "联系我们");
        // The contact page address is AppConfig.baseUrl with a fixed page name appended.
        contactIntent.putExtra("url", AppConfig.baseUrl + "715804.html");
        startActivity(contactIntent);//Kefu
        break;

      case R.id.correctpassword_rl:
        Intent passwordIntent = new Intent(this, SetPasswordActivity.class);
        // setpwd_type 1 puts SetPasswordActivity in change mode, which forces a fresh login after
        // success.
        passwordIntent.putExtra("setpwd_type", 1);
        startActivity(passwordIntent);
        break;

      case R.id.version_update_rl:
        AppUpdater.getInstance(this).initHandler(this);

        AppUpdater.getInstance(this).checkUpdate();
        break;
      case R.id.lock_up_operate_rl:
        Intent manualIntent=new Intent(this,InfomationActivity.class);
        // The three document rows open the same InfomationActivity with type 0, 1 or 2.
        manualIntent.putExtra("type",0);

        startActivity(manualIntent);
        break;
      case R.id.lock_up_agreement_rl:

        Intent agreementIntent=new Intent(this,InfomationActivity.class);

        agreementIntent.putExtra("type",1);

        startActivity(agreementIntent);

        break;

      case R.id.register_agreement_rl:
        Intent intent = new Intent(this,InfomationActivity.class);

        intent.putExtra("type",2);

        startActivity(intent);

        break;

      case R.id.exict_ll:
        // LogoutListener gets this activity; title and message are set after the dialog is shown.
        PromptDialog confirmDialog = new PromptDialog(this,new LogoutListener(this),true);
        confirmDialog.show();
        confirmDialog.setTitle("退出");
        confirmDialog.setMessage("确定退出吗？");
        break;

    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setTitle(R.string.setting);

    this.myLevelView = findViewById(R.id.setting_rela_mylevel);
    this.myLevelView.setOnClickListener(this);
    MerchantInfo merchantInfo = UserSession.getInstance().getMerchantInfo();

    this.photoView = ((ImageView)findViewById(R.id.photo_iv));
    // merLevel must be a numeric string between 1 and the size of levelNames for this parse and
    // the label lookup below; "3" gives index 2.
    int level = Integer.valueOf(merchantInfo.account.merLevel).intValue();
    LevelIcons.setLevelIcon(this.photoView, merchantInfo.account.merLevel);
    this.phoneView = ((TextView)findViewById(R.id.phone_tv));
    this.phoneView.setText(merchantInfo.account.mobile);
    this.nameView = ((TextView)findViewById(R.id.name_tv));
    this.nameView.setText(merchantInfo.account.name);
    this.levelView = ((TextView)findViewById(R.id.level_tv));
    this.levelView.setText(this.levelNames[(level - 1)]);

    this.updateView = (TextView)findViewById(R.id.setting_text_gotoupdate);
    //判断是否可升级
    if ("1".equals(merchantInfo.account.merLevelUpd))
    {
      // Only the exact string "1" shows the hint; equals here is case-sensitive, unlike the
      // StringUtils comparisons elsewhere.
      this.updateView.setVisibility(View.VISIBLE);
    }

    findViewById(R.id.personal_data_Rl).setOnClickListener(this);
    findViewById(R.id.cusstom_rl).setOnClickListener(this);
    findViewById(R.id.request_rl).setOnClickListener(this);

    findViewById(R.id.my_collection_rl).setOnClickListener(this);
    findViewById(R.id.feedback_rl).setOnClickListener(this);
    findViewById(R.id.correctpassword_rl).setOnClickListener(this);
    findViewById(R.id.exict_ll).setOnClickListener(this);

    findViewById(R.id.lock_up_operate_rl).setOnClickListener(this);
    findViewById(R.id.lock_up_agreement_rl).setOnClickListener(this);
    findViewById(R.id.register_agreement_rl).setOnClickListener(this);
    findViewById(R.id.contract_rl).setOnClickListener(this);
    findViewById(R.id.version_update_rl).setOnClickListener(this);

    // The version label comes from the installed package; if the lookup fails, the error is only
    // printed and the label keeps its layout text.
    PackageManager pm = getPackageManager();
    try {
      PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
      ((TextView)findViewById(R.id.version_tv)).setText(info.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Runs last, after the views are filled from cached data; its reply updates only the cached
    // MerchantInfo.
    requestInfo();
  }
}
