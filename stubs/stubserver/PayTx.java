// Part of the server stand-in (stands in for the merchant server and the bank/payment network behind it):
// the pay area's transactions — the payment channels (510201), creating a collection order (510202), the
// card payment's SMS code (510203) and confirmation (510204), and withdrawing to the bank (510301).
// Orders and withdrawals are kept in Store.orders under the wire names the bill screens read (ord_id,
// ord_type "1" collection / "2" withdrawal, pay_amts, clear_amts, real_amts, ...). Seed: the "pay" section
// of stubs/seed.json (channels, the payments sub-account, its clearing options and their fee rates).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTx implements Module {
    /** Card payment codes kept by 510203: ord_id -> code. */
    public static final String CODES = "pay.codes";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StubServer s) {
        s.on("510201", this::channels);
        s.on("510202", this::createOrder);
        s.on("510203", c -> refusalsSigned(c, this::sendPayCode));
        s.on("510204", c -> refusalsSigned(c, this::confirmPay));
        s.on("510301", this::withdraw);
    }

    /**
     * PayActivity checks the sign of 510203/510204's replies before it reads the head, so their refusals are
     * signed S(key); b_exit_pay "1" when the order can no longer be paid here, "0" when the input can be corrected.
     */
    private static Reply refusalsSigned(Call c, Tx tx) throws Exception {
        try {
            return tx.handle(c);
        } catch (Refusal r) {
            JSONObject body = new JSONObject(true);
            // not found, already paid, another amount: this screen can't pay it
            boolean exit = r.code.equals("01211") || r.code.equals("01212") || r.code.equals("01213");
            body.put("b_exit_pay", exit ? "1" : "0");
            throw r.signed(body);
        }
    }

    static List<JSONObject> seed(Store store, String key) {
        return RootTx.rows(store.seed.getJSONObject("pay"), key);
    }

    static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject r : rows) {
            if (value != null && value.equals(r.getString(key))) {
                return r;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long amount(String fen) {
        try {
            return Long.parseLong(fen.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The merchant's paid collections into a sub-account (fen). */
    public static long received(Store store, String merId, String subaccId) {
        long sum = 0;
        for (JSONObject o : store.orders) {
            if (merId.equals(o.getString("mer_id")) && "1".equals(o.getString("ord_type"))
                    && "1".equals(o.getString("ord_status")) && subaccId.equals(o.getString("subacc_bs_id"))) {
                sum += amount(o.getString("pay_amts"));
            }
        }
        return sum;
    }

    /** A fee in fen: rate_type "1" = amount * fee_list / 10000 held within [min_fee, max_fee]; else fee_list. */
    public static long fee(JSONObject rate, long amount) {
        if (rate == null) {
            return 0;
        }
        if (!"1".equals(rate.getString("rate_type"))) {
            return amount(rate.getString("fee_list"));
        }
        long fee = BigDecimal.valueOf(amount).multiply(new BigDecimal(rate.getString("fee_list")))
                .divide(BigDecimal.valueOf(10000), 0, RoundingMode.HALF_UP).longValue();
        return Math.min(Math.max(fee, amount(rate.getString("min_fee"))), amount(rate.getString("max_fee")));
    }

    /** 510201: the channels; body merId and bs_list {record_num, record{bs_name, bs_type}}; sign S(merId + key). */
    Reply channels(Call c) {
        JSONObject m = c.merchant();
        c.checkSign(c.operKey);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject ch : seed(c.store, "channels")) {
            JSONObject r = new JSONObject(true);
            r.put("bs_name", ch.getString("bs_name"));
            r.put("bs_type", ch.getString("bs_type"));
            rows.add(r);
        }
        JSONObject body = new JSONObject(true);
        body.put("merId", m.getString("mer_id"));
        body.put("bs_list", Reply.list("record_num", rows));
        return Reply.ok(body).signedWith(m.getString("mer_id"), c.operKey);
    }

    /** 510202: an unpaid collection order of the caller; sign S(key), reply S(mer_id + ord_id + ord_amt + bs_type + key). */
    Reply createOrder(Call c) {
        JSONObject m = c.merchant();
        c.checkSign(c.operKey);
        JSONObject ch = find(seed(c.store, "channels"), "bs_type", c.str("bs_type"));
        if (ch == null) {
            throw new Refusal("01201", "支付通道不存在");
        }
        if (amount(c.str("ord_amt")) <= 0) {
            throw new Refusal("01202", "订单金额错误");
        }
        if (c.str("goods_name").isEmpty()) {
            throw new Refusal("01203", "请输入商品名称");
        }
        String ordId = c.store.nextId("P");
        JSONObject o = new JSONObject(true);
        o.put("ord_id", ordId);
        o.put("mer_id", m.getString("mer_id"));
        o.put("ord_type", "1");
        o.put("ord_status", "0");
        o.put("ord_amt", c.str("ord_amt"));
        o.put("pay_amts", c.str("ord_amt"));
        o.put("goods_name", c.str("goods_name"));
        o.put("buyer_name", c.str("buyer_name"));
        o.put("buyer_mobile", c.str("buyer_mobile"));
        o.put("buyer_address", c.str("buyer_address"));
        o.put("express_type", c.str("express_type"));
        o.put("guarantee_flag", c.str("guarantee_flag"));
        o.put("bs_type", ch.getString("bs_type"));
        o.put("pay_channel_name", ch.getString("bs_name"));
        o.put("pay_factor", ch.getString("pay_factor"));
        o.put("subacc_bs_id", ch.getString("subacc_bs_id"));
        o.put("ord_time", now());
        c.store.orders.add(o);
        JSONObject body = new JSONObject(true);
        body.put("ord_id", ordId);
        body.put("ord_amt", o.getString("ord_amt"));
        body.put("bs_type", o.getString("bs_type"));
        body.put("pay_mode", ch.getString("pay_mode"));
        if ("2".equals(ch.getString("pay_mode"))) {
            // the channel's own pay page for this order
            String page = "<html><body><h3>" + ch.getString("bs_name") + "</h3><p>" + o.getString("goods_name")
                    + "</p><p>" + ordId + "</p></body></html>";
            body.put("webPayUrl", c.store.putFile("pay_" + ordId + ".html",
                    page.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } else {
            body.put("str_name", ch.getString("str_name"));
            body.put("pay_factor", ch.getString("pay_factor"));
        }
        return Reply.ok(body).signedWith(c.merId, ordId, o.getString("ord_amt"), o.getString("bs_type"), c.operKey);
    }

    /** The caller's unpaid order named by the request, with the card fields present; shared by 510203/510204. */
    private JSONObject payableOrder(Call c, JSONObject m) {
        c.checkSign(c.operKey);
        JSONObject o = find(c.store.orders, "ord_id", c.str("ord_id"));
        if (o == null || !m.getString("mer_id").equals(o.getString("mer_id"))) {
            throw new Refusal("01211", "订单不存在");
        }
        if ("1".equals(o.getString("ord_status"))) {
            throw new Refusal("01212", "订单已支付");
        }
        if (!c.str("ord_amt").equals(o.getString("ord_amt"))) {
            throw new Refusal("01213", "订单金额异常");
        }
        for (String f : new String[] {"card_no", "expire_date", "cvv2", "card_mobile"}) {
            if (c.str(f).isEmpty()) {
                throw new Refusal("01214", "银行卡信息不完整");
            }
        }
        if ("1".equals(c.str("pay_factor")) && (c.str("card_user_name").isEmpty() || c.str("card_cert_no").isEmpty())) {
            throw new Refusal("01214", "银行卡信息不完整");
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> codes(Store store) {
        Map<String, String> codes = (Map<String, String>) store.extra.get(CODES);
        if (codes == null) {
            codes = new HashMap<String, String>();
            store.extra.put(CODES, codes);
        }
        return codes;
    }

    /** 510203: the bank's SMS code for paying this order, kept for the order and printed to the log; sign S(key). */
    Reply sendPayCode(Call c) {
        JSONObject m = c.merchant();
        JSONObject o = payableOrder(c, m);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes(c.store).put(o.getString("ord_id"), code);
        System.out.println("[stubserver] SMS to " + c.str("card_mobile") + ": pay code " + code + " for order "
                + o.getString("ord_id"));
        JSONObject body = new JSONObject(true);
        body.put("b_exit_pay", "0");
        return Reply.ok(body);
    }

    /**
     * 510204: checks the order's code and marks the order paid, which credits the merchant's sub-account
     * (IncomeTx counts it). An upgrade order (one with next_mer_level, made by 510200) raises the merchant's
     * level instead and the reply carries the new level and lists. Sign S(key).
     */
    Reply confirmPay(Call c) {
        JSONObject m = c.merchant();
        JSONObject o = payableOrder(c, m);
        String code = codes(c.store).get(o.getString("ord_id"));
        if (code == null || !code.equals(c.str("verif_code"))) {
            throw new Refusal("01215", "验证码错误");
        }
        codes(c.store).remove(o.getString("ord_id"));
        o.put("ord_status", "1");
        o.put("suc_time", now());
        String card = c.str("card_no");
        o.put("payer_name", c.str("card_user_name").isEmpty()
                ? "尾号" + card.substring(Math.max(0, card.length() - 4)) : c.str("card_user_name"));
        JSONObject body = new JSONObject(true);
        body.put("b_exit_pay", "0");
        body.put("ord_id", o.getString("ord_id"));
        String next = o.getString("next_mer_level");
        if (next != null && !next.isEmpty()) {
            m.put("mer_level", next);
            m.put("mer_level_upd", amount(next) < 5 ? "1" : "0");
            body.put("mer_level", m.getString("mer_level"));
            body.put("mer_level_upd", m.getString("mer_level_upd"));
            SettingTx.putLists(c.store, m, body);
        }
        return Reply.ok(body);
    }

    /**
     * 510301: a withdrawal of ord_amt by the clearing option bs_clear_rel_id. The amount must lie within the
     * clearing rate's min_txn_amt..max_txn_amt and not exceed what the sub-account holding that option has
     * left (IncomeTx.withdrawable; the "pay" and "income" seed sections both hold options and rates); the
     * fees must be the ones the rates give. The withdrawal is kept as an order of type "2", which takes
     * ord_amt (the net amount plus both fees) off what is left. Sign S(key).
     */
    Reply withdraw(Call c) {
        JSONObject m = c.merchant();
        c.checkSign(c.operKey);
        String relId = c.str("bs_clear_rel_id");
        JSONObject clear = find(IncomeTx.config(c.store, "clears", "bs_clear_list"), "bs_clear_rel_id", relId);
        JSONObject sub = IncomeTx.subAccountOf(c.store, relId);
        if (clear == null || sub == null) {
            throw new Refusal("01301", "结算方式不存在");
        }
        List<JSONObject> rates = IncomeTx.config(c.store, "rates", "rates");
        JSONObject payRate = find(rates, "rate_id", clear.getString("pay_rate_id"));
        JSONObject clearRate = find(rates, "rate_id", clear.getString("clear_rate_id"));
        long amt = amount(c.str("ord_amt"));
        if (amt <= 0) {
            throw new Refusal("01302", "请输入结算金额");
        }
        String merId = m.getString("mer_id");
        String subId = sub.getString("subacc_bs_id");
        if (amt > IncomeTx.withdrawable(c.store, merId, relId)) {
            throw new Refusal("01303", "申请结算金额不能大于可结算金额");
        }
        if (clearRate != null && amt > amount(clearRate.getString("max_txn_amt"))) {
            throw new Refusal("01304", "申请结算金额不能大于单笔最大结算金额");
        }
        if (clearRate != null && amt < amount(clearRate.getString("min_txn_amt"))) {
            throw new Refusal("01305", "申请结算金额不能小于单笔最小结算金额");
        }
        long tdFee = fee(payRate, amt);
        long wdFee = fee(clearRate, amt);
        long real = amt - tdFee - wdFee;
        if (amount(c.str("td_fee")) != tdFee || amount(c.str("wd_fee")) != wdFee || amount(c.str("real_amt")) != real) {
            throw new Refusal("01306", "手续费计算错误");
        }
        JSONObject w = new JSONObject(true);
        w.put("ord_id", c.store.nextId("W"));
        w.put("mer_id", merId);
        w.put("ord_type", "2");
        w.put("ord_status", "1");
        w.put("subacc_bs_id", subId);
        w.put("ord_amt", String.valueOf(amt));
        w.put("clear_amts", String.valueOf(amt));
        w.put("td_fee", String.valueOf(tdFee));
        w.put("wd_fee", String.valueOf(wdFee));
        w.put("real_amts", String.valueOf(real));
        w.put("bs_clear_rel_id", relId);
        w.put("pay_rate_id", c.str("pay_rate_id"));
        w.put("clear_rate_id", c.str("clear_rate_id"));
        w.put("clear_name", clear.getString("bs_clear_name"));
        w.put("pay_channel_name", sub.getString("subacc_bs_name"));
        w.put("payer_name", m.getString("mer_name"));
        String card = m.getString("bankcardno");
        w.put("bank_info", (m.getString("bankname") == null ? "" : m.getString("bankname"))
                + (card == null ? "" : " 尾号" + card.substring(Math.max(0, card.length() - 4))));
        w.put("ord_time", now());
        w.put("clear_time", w.getString("ord_time"));
        c.store.orders.add(w);
        JSONObject body = new JSONObject(true);
        body.put("ord_id", w.getString("ord_id"));
        body.put("ord_amt", w.getString("ord_amt"));
        body.put("real_amt", w.getString("real_amts"));
        return Reply.ok(body);
    }
}
