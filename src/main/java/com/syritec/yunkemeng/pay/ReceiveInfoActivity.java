/*
 * Collects the details of a new order, creates it on the server and hands off to payment. onCreate
 * asks for the list of payment channels and preselects the first one. The "下一步" action calls
 * submitOrder, which validates the form and requests an order. queryTypeCode routes both getData
 * and handleData between these two requests. A signed order response opens either a web page or
 * PayActivity, and a successful PayActivity result closes this screen with RESULT_OK.
 * FacetoPayActivity, started with request code 11, can replace the chosen channel.
 */
package com.syritec.yunkemeng.pay;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.WebViewActivity;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.xss.PriceFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.codehaus.jackson.node.ObjectNode;

public class ReceiveInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * A row's index in this array is sent as express_type: 0 for "到店提货" and 1 for "送货上门".
     */
    private final static String[] deliveryOptions = new String[]{"到店提货", "送货上门"};
    private String requestData;
    private EditText nameEdit;
    private String goodsName;
    private EditText moneyEdit;
    private String amount;
    private EditText buyerNameEdit;
    private EditText buyerTelEdit;
    private EditText buyerAddressEdit;

    private TextView typeTextView;
    private TextView componentNameTextView;
    private TextView bsNameTextView;
    private TextView infoTextView;
    private String deliveryType;
    private PopupWindow typePopup;
    private ImageView checkImage;
    private boolean guaranteeFlag = false;

    private String nonce;
    String buyerName;
    String buyerMobile;
    String buyerAddress;
    /**
     * Index of the delivery option chosen in the popup. It stays 0 until the user picks one.
     */
    private int deliveryIndexCode = 0;
    /**
     * 0 for the channel query sent from onCreate and 1 for order submission. submitOrder sets it
     * to 1 and nothing sets it back, so later loads are order requests.
     */
    private int queryTypeCode = 0;
    private String bsType, bsName;

    /**
     * Checks that signData equals the signature of the body's merId joined with the operator key,
     * and then loads bs_list. A signature mismatch closes the screen.
     */
    private void handleChannelList(Object data) {
        JSONObject json = (JSONObject) data;
        JSONObject body = json.getJSONObject("body");
        JSONObject sign = json.getJSONObject("sign");
        String signStr = sign.getString("signData");
        String merId = body.getString("merId");
        String expectedSign = SignUtil.sign(merId + UserSession.getInstance().getOperKey());
        if (expectedSign.equals(signStr)) {
            // The list cached on FacetoPayActivity is cleared and refilled in place when it
            // exists. When it is null, a new list is used only within this method.
            List<PayItem> channels = FacetoPayActivity.cachedBsList;
            if (channels == null)
                channels = new ArrayList<>();
            channels.clear();

            Object bsList = body.get("bs_list");
            if (!"[]".equals(String.valueOf(bsList))) {
                // bs_list can come as an object with record_num, or as a bare array. A missing
                // record_num is read as 1, so a single "record" object is expected.
                if (String.valueOf(bsList).startsWith("{")) {
                    JSONObject object = (JSONObject) bsList;
                    String total = object.getString("record_num");
                    int num = total == null ? 1 : Integer.valueOf(total);
                    if (num > 1) {
                        JSONArray array = object.getJSONArray("record");
                        for (Object element : array) {
                            JSONObject item = (JSONObject) element;
                            PayItem channel = new PayItem();
                            channel.label = item.getString("bs_name");
                            channel.code = item.getString("bs_type");
                            channels.add(channel);
                        }
                    } else {
                        JSONObject record = object.getJSONObject("record");
                        PayItem channel = new PayItem();
                        channel.label = record.getString("bs_name");
                        channel.code = record.getString("bs_type");
                        channels.add(channel);
                    }
                } else if (String.valueOf(bsList).startsWith("[")) {
                    JSONArray object = (JSONArray) bsList;
                    for (Object element : object) {
                        JSONObject item = (JSONObject) element;
                        PayItem channel = new PayItem();
                        channel.label = item.getString("bs_name");
                        channel.code = item.getString("bs_type");
                        channels.add(channel);
                    }
                }
            }
            // The first channel becomes the default selection, so the user can submit without
            // opening the channel picker.
            if (channels.size() > 0) {
                PayItem item = channels.get(0);
                bsType = item.code;
                bsName = item.label;
                bsNameTextView.setText(bsName);
            }
        } else {
            showToast("签名失败！");
            finish();
        }
    }

    /**
     * Each check returns early on the first problem. A null bsType and an empty bsType get
     * different messages.
     */
    private void submitOrder() {
        if (bsType == null) {
            showToast("未选择支付通道！");
            return;
        }
        if (bsType.length() <= 0) {
            showToast("请选择支付通道！");
            return;
        }
        goodsName = nameEdit.getText().toString();
        if (goodsName.length() <= 0) {
            showToast("请输入商品名称!");
            nameEdit.requestFocus();
            return;
        }
        amount = moneyEdit.getText().toString();
        if (amount.length() <= 0) {
            showToast("请输入金额!");
            moneyEdit.requestFocus();
            return;
        }
        deliveryType = typeTextView.getText().toString();
        if (deliveryType.length() <= 0) {
            showToast("请选择收货方式！");
            return;
        }

        ObjectNode jsonParam = ApiClient.createNode();
        jsonParam.put("bs_type", bsType);
        // The amount is sent as formatted by PriceFormatter.formatAmount. handleData formats the
        // same input again to compare it with the server's ord_amt.
        jsonParam.put("ord_amt", PriceFormatter.formatAmount(amount));
        jsonParam.put("goods_name", goodsName);
        // The buyer fields are kept even when empty, because handleData passes them on to
        // PayActivity. They are only added to the request when non-empty.
        buyerName = buyerNameEdit.getText().toString();
        if (!TextUtils.isEmpty(buyerName))
            jsonParam.put("buyer_name", buyerName);
        buyerMobile = buyerTelEdit.getText().toString();
        if (!TextUtils.isEmpty(buyerMobile))
            jsonParam.put("buyer_mobile", buyerMobile);
        buyerAddress = buyerAddressEdit.getText().toString();
        if (!TextUtils.isEmpty(buyerAddress))
            jsonParam.put("buyer_address", buyerAddress);
        jsonParam.put("express_type", deliveryIndexCode);
        jsonParam.put("guarantee_flag", guaranteeFlag ? 1 : 0);
        ObjectNode params = ApiClient.createNode();
        params.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));

        requestData = ApiClient.buildRequest(jsonParam, params);
        // Set before startLoadTask so that getData chooses the order request and handleData the
        // order branch.
        queryTypeCode = 1;
        startLoadTask();
    }

    private void initPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View view = layoutInflater.inflate(R.layout.category_listview, null, true);
        ListView lv = view.findViewById(R.id.listview);
        lv.setAdapter(new ArrayAdapter<>(this,
                R.layout.spinner_item, R.id.spinner_tv, deliveryOptions));
        lv.setOnItemClickListener(this);
        // The height is fixed at 300 and onClick replaces the width with the anchor's width. The
        // background drawable lets the popup close on outside touches.
        typePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 300, true);
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        typePopup.setAnimationStyle(R.style.PopupAnimation2);
        typePopup.setFocusable(true);
        typePopup.setOutsideTouchable(true);
    }

    private void queryChannels() {
        ObjectNode params = ApiClient.createNode();
        params.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));

        // The channel query has no body part, only the signature.
        requestData = ApiClient.buildRequest(null, params);
        startLoadTask();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_receiveinfo);
    }

    @Override
    public void handleData(Object data) {
        JSONObject json;
        if (queryTypeCode == 0) {
            handleChannelList(data);
        } else {//1
            JSONObject body = null;
            json = (JSONObject) data;
            body = json.getJSONObject("body");
            JSONObject sign = json.getJSONObject("sign");
            String signStr = sign.getString("signData");
            String orderId = body.getString("ord_id");
            String ordAmt = body.getString("ord_amt");

            String bsType = body.getString("bs_type");
            String payMode = body.getString("pay_mode");
            // The order is accepted only when the server's ord_amt equals the formatted user
            // input, ignoring case, and this check runs before the signature check. For example,
            // input that formats to "1000" must come back as "1000".
            if (!PriceFormatter.formatAmount(amount).equalsIgnoreCase(ordAmt)) {
                showToast("订单金额异常!");
                return;
            }
            // The expected signature covers the merchant ID, order ID, amount and the server's
            // bs_type. The local bsType hides the field, so the field keeps the user's choice.
            String expectedSign = SignUtil.sign(UserSession.getInstance().getMerId() + orderId + ordAmt + bsType + UserSession.getInstance().getOperKey());
            if (expectedSign.equals(signStr)) {
                Intent intent = null;
                // pay_mode "2" means payment continues in a web page, so this screen reports
                // RESULT_OK and closes at once. Any other mode opens PayActivity and waits for its
                // result.
                if ("2".equals(payMode)) {//h5跳转
                    intent = new Intent(ReceiveInfoActivity.this, WebViewActivity.class);
                    intent.putExtra("title", bsName);
                    intent.putExtra("url", body.getString("webPayUrl"));
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {//跳转页面
                    // The extras carry the names PayActivity reads. pay_factor may be absent, and
                    // PayActivity then treats it as "1".
                    intent = new Intent(ReceiveInfoActivity.this, PayActivity.class);
                    intent.putExtra("title", bsName);
                    intent.putExtra("goods_name", goodsName);
                    intent.putExtra("ord_id", orderId);
                    intent.putExtra("ord_amt", ordAmt);
                    intent.putExtra("buyer_name", buyerName);
                    intent.putExtra("buyer_mobile", buyerMobile);
                    intent.putExtra("buyer_address", buyerAddress);
                    intent.putExtra("express_type", deliveryIndexCode);
                    intent.putExtra("guarantee_flag", guaranteeFlag);
                    intent.putExtra("bs_type", body.getString("bs_type"));
                    intent.putExtra("str_name", body.getString("str_name"));
                    intent.putExtra("pay_factor", body.getString("pay_factor"));

                    startActivityForResult(intent, 1);
                }
            } else {
                showToast("签名失败！");
            }
        }
    }

    /**
     * Builds a string of lens characters, each drawn independently from the 62 letters and digits,
     * so repeats are possible. lens 0 gives an empty string.
     */
    public String randomString(int lens) {
        char[] CHAR = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
                'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C',
                'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
                'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9'};
        Random rand = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lens; i++) {
            sb.append(CHAR[rand.nextInt(CHAR.length)]);
        }
        return sb.toString();
    }

    @Override
    public void loadData() {
    }

    @Override
    public Object getData() {
        if (queryTypeCode == 0) {
            return ApiClient.request(requestData, "510201", true);
        } else {//1
            return ApiClient.request(requestData, "510202", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is PayActivity: its success closes this screen with the same result. Request
        // 11 is the channel picker, whose "type" and "name" extras replace the preselected
        // channel.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 11 && resultCode == RESULT_OK) {//选择支付通道
            bsType = data.getStringExtra("type");
            bsName = data.getStringExtra("name");
            bsNameTextView.setText(bsName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_type_ll://选择支付通道
                startActivityForResult(new Intent(this, FacetoPayActivity.class), 11);
                break;
            case R.id.right_tv:
                submitOrder();
                break;
            // Each tap flips guaranteeFlag and keeps the check icon and the terms text in step
            // with it. The flag is then sent as 1 or 0.
            case R.id.receive_img_seven://同意提货，收货保证条款
                guaranteeFlag = !guaranteeFlag;
                checkImage.setImageResource(guaranteeFlag ? R.drawable.select_up : R.drawable.select);
                infoTextView.setVisibility(guaranteeFlag ? View.VISIBLE : View.GONE);
                break;
            case R.id.receive_text_type:
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                typePopup.setWidth(v.getWidth());
                // The popup opens at the field's screen position, 3 pixels below its bottom edge,
                // and is as wide as the field.
                typePopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight() + 3);
                typePopup.update();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("云收款");

        setRightText("下一步", this);
        findViewById(R.id.pay_type_ll).setOnClickListener(this);

        Intent intent = getIntent();
        // A 17-character random string from randomString.
        nonce = randomString(17);
        nameEdit = findViewById(R.id.yunpay_edit_name);
        moneyEdit = findViewById(R.id.yunpay_edit_money);
        buyerNameEdit = findViewById(R.id.receive_edit_buyername);
        buyerTelEdit = findViewById(R.id.receive_edit_tel);
        buyerAddressEdit = findViewById(R.id.receive_edit_address);

        componentNameTextView = findViewById(R.id.component_name);
        bsNameTextView = findViewById(R.id.bs_name);

        typeTextView = findViewById(R.id.receive_text_type);
        typeTextView.setOnClickListener(this);
        infoTextView = findViewById(R.id.receive_text_info);

        checkImage = findViewById(R.id.receive_img_seven);
        checkImage.setOnClickListener(this);

        ((TextView) findViewById(R.id.tips)).setText(R.string.tips_1);
        // The popup is built before the channel query starts, so it exists before any click
        // reaches onClick.
        initPopup();
        queryChannels();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The text shown fills the required delivery field that submitOrder checks, and the
        // position becomes express_type.
        typeTextView.setText(deliveryOptions[position]);
        deliveryIndexCode = position;
        typePopup.dismiss();
    }
}
