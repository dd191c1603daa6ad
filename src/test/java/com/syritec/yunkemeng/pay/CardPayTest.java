package com.syritec.yunkemeng.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.network.ApiResult;
import com.syritec.yunkemeng.widget.ConfirmDialog;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.PayTx;

/** Issue 6, job 3: paying an order by card — the code (510203), the payment (510204) and its result. */
public class CardPayTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    static String code(String ordId) {
        return ((Map<String, String>) server.store.extra.get(PayTx.CODES)).get(ordId);
    }

    static PayActivity open(Intent toPay) {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        ((EditText) pay.findViewById(R.id.pay_edit_bank)).setText("6222020200112233");
        ((EditText) pay.findViewById(R.id.pay_edit_time)).setText("1228");
        ((EditText) pay.findViewById(R.id.pay_edit_cvv)).setText("123");
        ((EditText) pay.findViewById(R.id.pay_edit_tel)).setText("13900000001");
        return pay;
    }

    static void getCode(PayActivity pay, String ordId) {
        pay.findViewById(R.id.confirmation_code_tv).performClick();
        waitFor(() -> code(ordId) != null && !pay.findViewById(R.id.confirmation_code_tv).isEnabled());
    }

    static Intent newOrder(String bsType, String bsName) {
        ReceiveInfoActivity receive = ReceivePaymentTest.receive(bsType, bsName, "茶叶", "12.5");
        waitFor(() -> shadowOf(receive).peekNextStartedActivityForResult() != null);
        return shadowOf(receive).getNextStartedActivityForResult().intent;
    }

    @Test
    public void paidOrderIsCreditedToTheMerchant() {
        String merId = registerAndLogin("13722290001", "abc123");
        Intent toPay = newOrder(null, null);
        String ordId = toPay.getStringExtra("ord_id");
        PayActivity pay = open(toPay);
        assertEquals(ordId, ((TextView) pay.findViewById(R.id.receive_text_no)).getText().toString());
        assertEquals("￥12.50", ((TextView) pay.findViewById(R.id.receive_text_money)).getText().toString());
        ((EditText) pay.findViewById(R.id.pay_edit_name)).setText("李四");
        ((EditText) pay.findViewById(R.id.pay_edit_idcart)).setText("330102199001011234");
        getCode(pay, ordId);
        assertTrue(((TextView) pay.findViewById(R.id.confirmation_code_tv)).getText().toString().startsWith("重新获取"));
        assertFalse(pay.findViewById(R.id.pay_edit_bank).isEnabled());

        ((EditText) pay.findViewById(R.id.confirmation_et)).setText(code(ordId));
        pay.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        JSONObject o = ReceivePaymentTest.order(ordId);
        assertEquals("1", o.getString("ord_status"));
        assertEquals("李四", o.getString("payer_name"));
        assertEquals(1250, PayTx.received(server.store, merId, o.getString("subacc_bs_id")));

        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.widget_confirm_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wrongCodeIsRefusedAndTheOrderStaysUnpaid() {
        registerAndLogin("13722290002", "abc123");
        Intent toPay = newOrder("02", "无卡快捷");
        String ordId = toPay.getStringExtra("ord_id");
        assertEquals("0", toPay.getStringExtra("pay_factor"));
        PayActivity pay = open(toPay);
        // pay_factor "0": no name or ID asked for, and none checked
        assertEquals(View.GONE, pay.findViewById(R.id.pay_rela_name).getVisibility());
        getCode(pay, ordId);
        String wrong = code(ordId).equals("000000") ? "111111" : "000000";
        ((EditText) pay.findViewById(R.id.confirmation_et)).setText(wrong);
        pay.findViewById(R.id.submit).performClick();
        waitFor(() -> "签名失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ReceivePaymentTest.order(ordId).getString("ord_status"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void upgradePaymentRaisesTheLevel() {
        String merId = register("13722290003", "abc123");
        server.store.merchants.get(merId).put("mer_status", "4");
        login("13722290003", "abc123");
        // the upgrade order as the level screen asks for it (510200)
        ObjectNode body = ApiClient.createNode();
        body.put("now_mer_level", "1");
        body.put("next_mer_level", "2");
        ObjectNode sign = ApiClient.createNode();
        sign.put("signData", SignUtil.sign(merId + "1" + "2" + UserSession.getInstance().getOperKey()));
        ApiResult result = ApiClient.request(ApiClient.buildRequest(body, sign), "510200", true);
        JSONObject order = ((JSONObject) result.data).getJSONObject("body");
        Intent toPay = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("title", "微店升级").putExtra("goods_name", "店铺升级")
                .putExtra("ord_id", order.getString("ord_id")).putExtra("ord_amt", order.getString("ord_amt"))
                .putExtra("bs_type", order.getString("bs_type")).putExtra("pay_factor", order.getString("pay_factor"))
                .putExtra("shengji", 1);
        PayActivity pay = open(toPay);
        ((EditText) pay.findViewById(R.id.pay_edit_name)).setText("李四");
        ((EditText) pay.findViewById(R.id.pay_edit_idcart)).setText("330102199001011234");
        assertEquals(View.GONE, pay.findViewById(R.id.submit).getVisibility());
        getCode(pay, order.getString("ord_id"));
        ((EditText) pay.findViewById(R.id.confirmation_et)).setText(code(order.getString("ord_id")));
        pay.findViewById(R.id.right_tv).performClick();
        waitFor(() -> "2".equals(UserSession.getInstance().getMerchantInfo().account.merLevel));
        assertEquals("2", server.store.merchants.get(merId).getString("mer_level"));
    }
}
