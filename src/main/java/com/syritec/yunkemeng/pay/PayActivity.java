/*
 * Runs the card-payment step of an order: it collects card details, validates them and talks to
 * the server in two steps, first to get an SMS verification code and then to pay with that code.
 * onClick validates the inputs, builds requestData and sets sendingFirstStep, then calls
 * startLoadTask. getData reads sendingFirstStep to choose which request code to send. handleData
 * checks the response signature and uses the same flag to choose its next step: after the first
 * step it starts the countdown, and after the second it shows the ConfirmDialog, first refreshing
 * the cached merchant business and fee lists when upgradeFlag is 1. sendingFirstStep and
 * requestData must be set before startLoadTask, because getData and handleData read them later.
 */
package com.syritec.yunkemeng.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.data.BusinessItem;
import com.syritec.yunkemeng.data.ClearFeeItem;
import com.syritec.yunkemeng.data.MerchantInfo;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.widget.ConfirmDialog;
import com.syritec.yunkemeng.widget.OrderSummaryDialog;
import com.syritec.yunkemeng.widget.ReceiverInfoDialog;
import com.syritec.yunkemeng.xss.InputValidator;
import com.syritec.yunkemeng.xss.Logger;
import com.syritec.yunkemeng.xss.PriceFormatter;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    EditText bankEdit;//银行卡号
    EditText nameEdit;//姓名
    EditText idCardEdit;//身份证号
    EditText timeEdit;//有效期
    EditText cvvEdit;//cvv
    EditText telEdit;//手机号
    EditText codeEdit;//验证码
    /**
     * JSON body built by onClick and read by getData when the load task runs; each button press
     * overwrites it.
     */
    String requestData;
    TextView sendCodeButton;
    String ordId, ordAmt, bsType, payFactor, goodsName;
    String buyerName, buyerMobile, buyerAddress;
    private ReceiverInfoDialog receiverDialog;
    private OrderSummaryDialog orderDialog;
    /**
     * Read from the intent in onCreate and passed only to receiverDialog; these fields are not
     * changed after that.
     */
    private int expressType = 0;
    private boolean guaranteeFlag = false;
    /**
     * 1 when the intent extra "shengji" is 1. That value hides the bottom submit button in favour
     * of the title-bar one, and makes showPayInfo refresh the merchant lists.
     */
    int upgradeFlag;//升级标志

    /**
     * Set to 120 when the SMS code arrives; timerHandler is the code that consumes it.
     */
    int countdown = 0;
    boolean sendingFirstStep = true;//是第一步发送短信
    /**
     * 0 until the first step succeeds and 1 after, and submit is refused while it is 0.
     * enableInputs, resetInputs and every new send-code press put it back to 0.
     */
    int codeSent = 0;

    private View.OnClickListener clickListener = new PayClickListener(this);

    /**
     * startCountdown sends messages to this handler, which is built around this activity.
     */
    Handler timerHandler = new CountdownHandler(this);

    /**
     * Handles a successful second step. In upgrade mode the merchant's level and its business and
     * clear-fee lists in UserSession are replaced with the server's, and in every mode the result
     * dialog is then shown.
     */
    private void showPayInfo(JSONObject body) {
        if (upgradeFlag == 1) {//升级才刷新列表
            MerchantInfo merchantInfo = UserSession.getInstance().getMerchantInfo();
            merchantInfo.account.merLevel = body.getString("mer_level");
            merchantInfo.account.merLevelUpd = body.getString("mer_level_upd");
            Object bsList = body.get("bs_list");//业务代码列表
            // The server sends an empty list as "[]" and a non-empty one as an object. Comparing
            // the string form lets the cast below run only on the object form, and leaves the old
            // list untouched when the new one is empty.
            if (!"[]".equals(String.valueOf(bsList))) {
                int num;
                JSONObject object = (JSONObject) bsList;
                // record_num decides what "record" holds: an array when it is above 1, and a
                // single object otherwise. For example, "3" is read as an array of three records
                // and "1" as one bare object.
                num = Integer.valueOf(object.getString("record_num"));
                // The list is cleared before it is filled, so the server's records replace the
                // cached ones rather than being added to them.
                merchantInfo.businessItems.clear();
                if (num > 1) {
                    JSONArray array = object.getJSONArray("record");
                    for (Object element : array) {
                        JSONObject item = (JSONObject) element;
                        BusinessItem businessItem = new BusinessItem(merchantInfo);
                        businessItem.name = item.getString("bs_name");
                        businessItem.relId = item.getString("sup_bs_clear_rel_id");
                        merchantInfo.businessItems.add(businessItem);
                    }
                } else {
                    JSONObject record = object.getJSONObject("record");
                    BusinessItem businessItem = new BusinessItem(merchantInfo);
                    businessItem.name = record.getString("bs_name");
                    businessItem.relId = record.getString("sup_bs_clear_rel_id");
                    merchantInfo.businessItems.add(businessItem);
                }
                // businessCount is kept equal to the list size, so code that reads the count sees
                // the new total.
                merchantInfo.businessCount = merchantInfo.businessItems.size();
            }

            Object bsClearList = body.get("bs_clear_list");//清算费率
            // Same empty-versus-object rule as bs_list. Here the count is in clear_num and each
            // record also carries a fee string.
            if (!"[]".equals(String.valueOf(bsClearList))) {
                int num;
                JSONObject object = (JSONObject) bsClearList;
                num = Integer.valueOf(object.getString("clear_num"));
                merchantInfo.clearFeeItems.clear();
                if (num > 1) {
                    JSONArray array = object.getJSONArray("record");
                    for (Object element : array) {
                        JSONObject item = (JSONObject) element;
                        ClearFeeItem feeItem = new ClearFeeItem(merchantInfo);
                        feeItem.relId = item.getString("bs_clear_rel_id");
                        feeItem.name = item.getString("bs_clear_name");
                        feeItem.fee = item.getString("bs_clear_fee");
                        merchantInfo.clearFeeItems.add(feeItem);
                    }
                } else {
                    JSONObject record = object.getJSONObject("record");
                    ClearFeeItem feeItem = new ClearFeeItem(merchantInfo);
                    feeItem.relId = record.getString("bs_clear_rel_id");
                    feeItem.name = record.getString("bs_clear_name");
                    feeItem.fee = record.getString("bs_clear_fee");
                    merchantInfo.clearFeeItems.add(feeItem);
                }
                merchantInfo.clearFeeCount = merchantInfo.clearFeeItems.size();
            }
        }
        // PayResultCallback is given this activity, so the dialog's outcome is handled back here.
        ConfirmDialog con = new ConfirmDialog(this, new PayResultCallback(this));
        con.requestWindowFeature(Window.FEATURE_NO_TITLE);
        con.show();
    }

    /**
     * Returns true when the response was an error and has already been dealt with, which tells
     * handleData to stop. Returns false when the code matches ApiClient.CODE_OK.
     */
    private boolean handleResult(JSONObject head, JSONObject body) {
        String rspCode = head.getString("RspCod");
        // A missing RspCod is replaced with an empty string before the case-insensitive
        // comparison, so the comparison never receives null.
        if (!StringUtils.equalsIgnoreCase(ApiClient.CODE_OK, rspCode == null ? "" : rspCode)) {
            String payFlag = body.getString("b_exit_pay");
            // When b_exit_pay is "1" the server has ended the payment, so the message is shown and
            // the screen closes. Otherwise the user may correct the card data and try again.
            if (StringUtils.equalsIgnoreCase(payFlag, "1")) {
                showToast(head.getString("RspMsg"));
                finish();
            } else {
                showToast(head.getString("RspMsg"));
                // A failed first step only unlocks the fields. A failed second step also restores
                // the send-code label, which the countdown may have changed.
                if (sendingFirstStep) {
                    enableInputs();
                } else {
                    resetInputs();
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Called after the first step succeeds. The card fields are locked so the data sent to the
     * server cannot change before the verification code is submitted. codeEdit stays editable so
     * the code can be typed in.
     */
    private void startCountdown() {
        showToast("验证码获取成功！");
        codeSent = 1;
        countdown = 120;
        // countdown is assigned before the message is posted, so timerHandler sees 120 when it
        // handles the message.
        timerHandler.sendEmptyMessage(0);
        sendCodeButton.setEnabled(false);
        bankEdit.setEnabled(false);
        nameEdit.setEnabled(false);
        idCardEdit.setEnabled(false);
        timeEdit.setEnabled(false);
        cvvEdit.setEnabled(false);
        telEdit.setEnabled(false);
    }

    /**
     * Unlocks the card fields and the send-code button after a failed first step, and clears
     * codeSent so submit is refused again.
     */
    private void enableInputs() {
        codeSent = 0;
        sendCodeButton.setEnabled(true);
        bankEdit.setEnabled(true);
        nameEdit.setEnabled(true);
        idCardEdit.setEnabled(true);
        timeEdit.setEnabled(true);
        cvvEdit.setEnabled(true);
        telEdit.setEnabled(true);
    }

    /**
     * Same as enableInputs, but also restores the button text to its initial label.
     */
    private void resetInputs() {
        codeSent = 0;
        sendCodeButton.setEnabled(true);
        bankEdit.setEnabled(true);
        nameEdit.setEnabled(true);
        idCardEdit.setEnabled(true);
        timeEdit.setEnabled(true);
        cvvEdit.setEnabled(true);
        telEdit.setEnabled(true);
        sendCodeButton.setText("获取验证码");
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_spotpay);
    }

    @Override
    public void handleData(Object data) {
        JSONObject body = null, head = null;
        JSONObject json = (JSONObject) data;
        head = json.getJSONObject("head");
        body = json.getJSONObject("body");
        JSONObject sign = json.getJSONObject("sign");
        String signStr = sign == null ? null : sign.getString("signData");
        Logger.log("PayActivity:OnPostExecute");
        if (head == null) {
            Toast.makeText(PayActivity.this, "操作结果:数据头错误", Toast.LENGTH_SHORT).show();
        } else {
            // When handleResult returns false the response code was OK. sendingFirstStep, as set
            // by the press that started this request, then picks between starting the countdown
            // and showing the result.
            if (SignUtil.sign(UserSession.getInstance().getOperKey()).equals(signStr)) {
                if (!handleResult(head, body)) {
                    if (sendingFirstStep) {
                        startCountdown();
                    } else {
                        showPayInfo(body);
                    }
                }
            } else {
                showToast("签名失败！");
            }
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public Object getData() {
        // The request code follows sendingFirstStep, so the send-code request and the pay request
        // go to different server operations with the same prepared body.
        if (sendingFirstStep) {
            return ApiClient.request(requestData, "510203", true);
        } else {
            return ApiClient.request(requestData, "510204", true);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this validation chain. Each check runs only if every earlier one
        // passed, so the first invalid field stops the press, and the validator receives this
        // activity.
        boolean retCode = false;
        String bankCard = "", idCard = "", timeStr = "", codeStr = "", phoneNum = "", name = "";

        bankCard = bankEdit.getText().toString();
        retCode = InputValidator.checkBankCard(bankCard, this);
        if (retCode) {
            name = nameEdit.getText().toString();
            // Name and ID number are always read but only validated when payFactor is "1". With
            // "0" those rows are hidden and their values are not sent.
            if ("1".equals(payFactor))
                retCode = InputValidator.checkName(name, this);
        }
        if (retCode) {
            idCard = idCardEdit.getText().toString();
            if ("1".equals(payFactor))
                retCode = InputValidator.checkIdCard(idCard, this);
        }
        if (retCode) {
            phoneNum = telEdit.getText().toString();
            retCode = InputValidator.checkMobile(phoneNum, this);
        }
        if (retCode) {
            timeStr = timeEdit.getText().toString();
            retCode = InputValidator.checkExpireDate(timeStr, this);
        }
        if (retCode) {
            codeStr = cvvEdit.getText().toString();
            retCode = InputValidator.checkCvv(codeStr, this);
        }
        if (!retCode) return;
        switch (v.getId()) {
            case R.id.confirmation_code_tv://获取验证码
                // A new send-code press clears codeSent, so submit stays blocked until this
                // request succeeds.
                codeSent = 0;
                sendingFirstStep = true;
                ObjectNode cardInfo = ApiClient.createNode();
                cardInfo.put("ord_id", ordId);
                cardInfo.put("ord_amt", ordAmt);
                cardInfo.put("card_no", bankCard);//卡号
                cardInfo.put("expire_date", timeStr);//有效期
                cardInfo.put("cvv2", codeStr);//cvv
                cardInfo.put("card_mobile", phoneNum);//手机号
                cardInfo.put("bs_type", bsType);//业务类型
                cardInfo.put("pay_factor", payFactor);//支付要素
                if ("1".equals(payFactor)) {
                    cardInfo.put("card_user_name", name);//姓名
                    cardInfo.put("card_cert_no", idCard);//身份证
                }
                ObjectNode signNode = ApiClient.createNode();
                signNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
                requestData = ApiClient.buildRequest(cardInfo, signNode);
                startLoadTask();
                break;
            // In upgrade mode the title-bar text is the submit action, so right_tv and submit
            // share the pay path.
            case R.id.right_tv:
            case R.id.submit://提交
                // Submit needs a successful first step. Without it the server would get a
                // verification code that was never issued for this card.
                if (codeSent == 0) {
                    showToast("请先获取短信验证码");
                    break;
                }
                String verifyCode = codeEdit.getText().toString();
                retCode = InputValidator.checkVerifyCode(verifyCode, this);
                if (!retCode)
                    break;
                // Cleared before the request is built so that getData and handleData treat the
                // response as the pay step.
                sendingFirstStep = false;
                // Same card fields as the first step, plus verif_code. The two requests must
                // describe the same card and order.
                cardInfo = ApiClient.createNode();
                cardInfo.put("ord_id", ordId);
                cardInfo.put("ord_amt", ordAmt);
                cardInfo.put("card_no", bankCard);//卡号
                cardInfo.put("expire_date", timeStr);//有效期
                cardInfo.put("cvv2", codeStr);//cvv
                cardInfo.put("card_mobile", phoneNum);//手机号
                cardInfo.put("bs_type", bsType);//业务类型
                cardInfo.put("pay_factor", payFactor);//支付要素
                if ("1".equals(payFactor)) {
                    cardInfo.put("card_user_name", name);//姓名
                    cardInfo.put("card_cert_no", idCard);//身份证
                }
                cardInfo.put("verif_code", verifyCode);
                signNode = ApiClient.createNode();
                signNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
                requestData = ApiClient.buildRequest(cardInfo, signNode);
                startLoadTask();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The "shengji" extra is read before super.onCreate, so useBaseLayout is already set when
        // the base class's onCreate runs.
        upgradeFlag = intent.getIntExtra("shengji", 0);
        if (upgradeFlag == 1) {
            useBaseLayout = false;
        }
        super.onCreate(savedInstanceState);

        setTitleText(intent.getStringExtra("title"));

        ordId = intent.getStringExtra("ord_id");
        ordAmt = intent.getStringExtra("ord_amt");
        goodsName = intent.getStringExtra("goods_name");

        // Upgrade mode moves submit to the title bar and shows the line-type rows and payment
        // info, right-aligning the order number and amount. The normal mode wires the bottom
        // submit button instead.
        if (upgradeFlag == 1) {
            setRightText("提交", this);
            findViewById(R.id.submit).setVisibility(View.GONE);
            findViewById(R.id.linetype).setVisibility(View.VISIBLE);
            findViewById(R.id.linetype_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_text_info).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.receive_text_no)).setGravity(Gravity.RIGHT);
            ((TextView) findViewById(R.id.receive_text_money)).setGravity(Gravity.RIGHT);
        } else {
            findViewById(R.id.submit).setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.receive_text_no)).setText(ordId);
        ((TextView) findViewById(R.id.receive_text_money)).setText("￥" + PriceFormatter.format(ordAmt));
        // Built here with the merchant's account name and the formatted amount, using values read
        // from the intent just above.
        orderDialog = new OrderSummaryDialog(this,
                UserSession.getInstance().getMerchantInfo().account.name,
                formatMoney(ordAmt),
                ordId, goodsName);

        buyerName = intent.getStringExtra("buyer_name");
        buyerMobile = intent.getStringExtra("buyer_mobile");
        buyerAddress = intent.getStringExtra("buyer_address");
        expressType = intent.getIntExtra("express_type", 0);
        guaranteeFlag = intent.getBooleanExtra("guarantee_flag", false);
        receiverDialog = new ReceiverInfoDialog(this, buyerName, buyerMobile,
                buyerAddress, expressType, guaranteeFlag);

        bsType = intent.getStringExtra("bs_type");
        payFactor = intent.getStringExtra("pay_factor");
        // When the extra is missing, payFactor is treated as "1", the form with name and ID.
        if (payFactor == null)
            payFactor = "1";
        // "0" hides the name and ID rows. onClick then skips their checks and does not send them.
        if ("0".equals(payFactor)) {
            //没有姓名和身份证信息
            findViewById(R.id.pay_rela_name).setVisibility(View.GONE);
            findViewById(R.id.pay_rela_idcart).setVisibility(View.GONE);
        }

        bankEdit = findViewById(R.id.pay_edit_bank);
        nameEdit = findViewById(R.id.pay_edit_name);
        idCardEdit = findViewById(R.id.pay_edit_idcart);
        timeEdit = findViewById(R.id.pay_edit_time);
        cvvEdit = findViewById(R.id.pay_edit_cvv);
        telEdit = findViewById(R.id.pay_edit_tel);
        codeEdit = findViewById(R.id.confirmation_et);
        sendCodeButton = findViewById(R.id.confirmation_code_tv);
        // Only the send-code button is wired here. The submit button was wired above, or the
        // title-bar action was in upgrade mode.
        sendCodeButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tips)).setText(R.string.tips_2);
    }
}
