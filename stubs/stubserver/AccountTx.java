// Part of the server stand-in (stands in for the merchant server's bill): 510302, the merchant's bill — the
// payments received, shop orders and withdrawals in store.orders, by tab (ord_state -1 all, 0 received,
// 1 in progress, 2 withdrawals), paged — and 510303, one bill entry's detail (ord_type "0" shop order,
// "1" payment received, "2" withdrawal).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AccountTx implements Module {

    @Override
    public void register(StubServer s) {
        s.on("510302", this::bill);
        s.on("510303", this::detail);
    }

    /** Which tab an entry belongs to besides 全部: "0" received, "1" in progress, "2" withdrawal, null none. */
    static String tab(JSONObject o) {
        String kind = OrderTx.kind(o);
        String state = o.getString("ord_status");
        if (OrderTx.WITHDRAWAL.equals(kind)) {
            return "2";
        }
        if ("1".equals(state)) {
            return "0";
        }
        if ("0".equals(state) || OrderTx.SHOP.equals(kind) && ("2".equals(state) || "3".equals(state) || "4".equals(state))) {
            return "1";
        }
        return null;
    }

    /** 510302: ord_state (-1 all, 0 received, 1 in progress, 2 withdrawals), num_per_page, pageNum. */
    private Reply bill(Call c) {
        String merId = c.merchant().getString("mer_id");
        c.checkSign(c.operKey);
        String state = c.str("ord_state");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : OrderTx.ordersOf(c, merId, null)) {
            if (OrderTx.UPGRADE.equals(OrderTx.kind(o)) || !"-1".equals(state) && !state.equals(tab(o))) {
                continue;
            }
            String kind = OrderTx.kind(o);
            JSONObject row = new JSONObject(true);
            row.put("ord_id", o.getString("ord_id"));
            row.put("ord_type", kind);
            if (OrderTx.WITHDRAWAL.equals(kind)) {
                row.put("ord_name", "结算-" + o.getString("clear_name"));
                row.put("ord_amt", o.getString("clear_amts"));
                row.put("ord_time", o.getString("clear_time"));
                row.put("ord_state_name", "已结算");
            } else {
                row.put("ord_name", OrderTx.goodsName(o));
                row.put("ord_amt", o.getString("ord_amt"));
                row.put("ord_time", o.getString("ord_time"));
                row.put("ord_state_name", OrderTx.stateName(o));
            }
            rows.add(row);
        }
        return Reply.ok(OrderTx.page(c, rows, "ord_list"));
    }

    /** 510303: ord_type, ord_id; the payment / shop order or the withdrawal. */
    private Reply detail(Call c) {
        JSONObject m = c.merchant();
        c.checkSign(c.operKey);
        JSONObject o = OrderTx.find(c, m.getString("mer_id"), c.str("ord_id"));
        if (!OrderTx.kind(o).equals(c.str("ord_type"))) {
            throw new Refusal("00410", "订单不存在");
        }
        JSONObject body = new JSONObject(true);
        body.put("ord_id", o.getString("ord_id"));
        if (OrderTx.WITHDRAWAL.equals(OrderTx.kind(o))) {
            // as PayTx's 510301 recorded it
            for (String f : new String[] {"payer_name", "bank_info", "clear_amts", "real_amts", "pay_channel_name",
                    "clear_name", "clear_time"}) {
                body.put(f, o.getString(f));
            }
        } else {
            body.put("payer_name", OrderTx.first(o, "payer_name", "buyer_name"));
            body.put("pay_amts", o.getString("ord_amt"));
            body.put("pay_channel_name", OrderTx.first(o, "pay_channel_name", "bs_name") == null ? "云收款"
                    : OrderTx.first(o, "pay_channel_name", "bs_name"));
            body.put("ord_time", o.getString("ord_time"));
            body.put("suc_time", OrderTx.first(o, "suc_time", "pay_time") == null ? "" : OrderTx.first(o, "suc_time", "pay_time"));
            body.put("guarantee_flag", "1".equals(o.getString("guarantee_flag")) || "true".equals(o.getString("guarantee_flag")) ? "1" : "0");
        }
        return Reply.ok(body);
    }
}
