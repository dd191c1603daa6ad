package com.syritec.yunkemeng.income;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.network.ApiResult;

import org.codehaus.jackson.node.ObjectNode;

import java.util.Map;

import stubserver.PayTx;
import stubserver.StubServer;

/** Payments and withdrawals made through the app's own client (ApiClient), as the pay screens send them. */
public class Payments {

    static JSONObject send(String code, String... keysAndValues) {
        ObjectNode body = ApiClient.createNode();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        ObjectNode sign = ApiClient.createNode();
        sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
        ApiResult result = ApiClient.request(ApiClient.buildRequest(body, sign), code, false);
        if (!ApiClient.CODE_OK.equals(result.code)) {
            throw new AssertionError(code + ": " + result.error);
        }
        return ((JSONObject) result.data).getJSONObject("body");
    }

    /** A card payment received (510202, 510203, 510204) of amt fen; returns its ord_id. */
    @SuppressWarnings("unchecked")
    public static String pay(StubServer server, String goods, String amt) {
        String ordId = send("510202", "bs_type", "02", "ord_amt", amt, "goods_name", goods, "express_type", "0",
                "guarantee_flag", "0").getString("ord_id");
        String[] card = {"ord_id", ordId, "ord_amt", amt, "card_no", "6222000011112222", "expire_date", "1228",
                "cvv2", "123", "card_mobile", "13900001111", "bs_type", "02", "pay_factor", "0"};
        send("510203", card);
        String code = ((Map<String, String>) server.store.extra.get(PayTx.CODES)).get(ordId);
        String[] confirm = new String[card.length + 2];
        System.arraycopy(card, 0, confirm, 0, card.length);
        confirm[card.length] = "verif_code";
        confirm[card.length + 1] = code;
        send("510204", confirm);
        return ordId;
    }

    /** A T+1 withdrawal (510301) of amt fen from the payments sub-account, fees as the rates give them. */
    public static String withdraw(String amt, String tdFee, String wdFee) {
        long real = Long.parseLong(amt) - Long.parseLong(tdFee) - Long.parseLong(wdFee);
        return send("510301", "ord_amt", amt, "td_fee", tdFee, "wd_fee", wdFee, "real_amt", String.valueOf(real),
                "bs_clear_rel_id", "2001", "pay_rate_id", "R01", "clear_rate_id", "R02").getString("ord_id");
    }
}
