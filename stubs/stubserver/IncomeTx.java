// Part of the server stand-in (stands in for the merchant server's income accounts): 510300, the income
// overview — totals and one row per sub-account: the payments one of PayTx ("pay" seed; paid payments in
// store.orders) and the profit ones of the "income" section of stubs/seed.json (profit records), less the
// withdrawals (ord_type "2", by subacc_bs_id) in store.orders; with the clearing options and rates of both
// sections — and 510304, the profit (list_type "0") or brokerage ("1") records of one
// profit type, searchable. Profit records live in store.extra "income.profits" (seeded, with mer_id).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IncomeTx implements Module {
    static final String PROFITS = "income.profits";

    @Override
    public void register(StubServer s) {
        List<JSONObject> profits = new ArrayList<JSONObject>();
        JSONArray seeded = s.store.seed.getJSONObject("income").getJSONArray("profits");
        if (seeded != null) {
            for (int i = 0; i < seeded.size(); i++) {
                profits.add(OrderTx.copy(seeded.getJSONObject(i)));
            }
        }
        s.store.extra.put(PROFITS, profits);
        s.on("510300", this::overview);
        s.on("510304", this::profits);
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> profitsOf(Store store, String merId, String listType) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject p : (List<JSONObject>) store.extra.get(PROFITS)) {
            if (merId.equals(p.getString("mer_id")) && (listType == null || listType.equals(p.getString("list_type")))) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** The completed shop orders of a merchant (fen). */
    static long shopIncome(Store store, String merId) {
        long sum = 0;
        for (JSONObject o : store.orders) {
            if (merId.equals(o.getString("mer_id")) && OrderTx.SHOP.equals(OrderTx.kind(o)) && "1".equals(o.getString("ord_status"))) {
                sum += OrderTx.amount(o.getString("ord_amt"));
            }
        }
        return sum;
    }

    /** A withdrawal configuration list: the "pay" seed section's rows under payKey, then the "income" one's under incomeKey. */
    static List<JSONObject> config(Store store, String payKey, String incomeKey) {
        List<JSONObject> rows = PayTx.seed(store, payKey);
        rows.addAll(RootTx.rows(store.seed.getJSONObject("income"), incomeKey));
        return rows;
    }

    /** The sub-accounts: PayTx's (payments received, "pay" seed) then the profit ones (with list_type, "income" seed). */
    static List<JSONObject> subAccounts(Store store) {
        return config(store, "subaccounts", "subacc_list");
    }

    /** The sub-account whose sup_bs_clear_rel_id lists clearing option relId, or null. */
    static JSONObject subAccountOf(Store store, String relId) {
        for (JSONObject sub : subAccounts(store)) {
            for (String id : String.valueOf(sub.getString("sup_bs_clear_rel_id")).split("\\|")) {
                if (id.equals(relId)) {
                    return sub;
                }
            }
        }
        return null;
    }

    /** A sub-account's total income (fen): the paid payments into it (PayTx), or the profits of its list type. */
    static long total(Store store, String merId, JSONObject sub) {
        String listType = sub.getString("list_type");
        if (listType == null) {
            return PayTx.received(store, merId, sub.getString("subacc_bs_id"));
        }
        long sum = 0;
        for (JSONObject p : profitsOf(store, merId, listType)) {
            sum += OrderTx.amount(p.getString("profit_amt"));
        }
        return sum;
    }

    /** The withdrawals (ord_type "2") taken from a sub-account (fen). */
    static long withdrawn(Store store, String merId, JSONObject sub) {
        long sum = 0;
        for (JSONObject o : store.orders) {
            if (merId.equals(o.getString("mer_id")) && OrderTx.WITHDRAWAL.equals(OrderTx.kind(o))
                    && sub.getString("subacc_bs_id").equals(o.getString("subacc_bs_id"))) {
                sum += OrderTx.amount(o.getString("clear_amts"));
            }
        }
        return sum;
    }

    /** What is left to withdraw (fen) from the sub-account that clearing option relId belongs to. */
    public static long withdrawable(Store store, String merId, String relId) {
        JSONObject sub = subAccountOf(store, relId);
        return sub == null ? 0 : total(store, merId, sub) - withdrawn(store, merId, sub);
    }

    private static List<JSONObject> configRows(Store store, String payKey, String incomeKey, String... fields) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : config(store, payKey, incomeKey)) {
            JSONObject row = new JSONObject(true);
            for (String f : fields) {
                row.put(f, r.getString(f));
            }
            rows.add(row);
        }
        return rows;
    }

    /** 510300: all_amts, cml_income (balance), shop_tot_amts, pay_cml_incom; subacc_list, bs_clear_list, bs_list (rates). */
    private Reply overview(Call c) {
        String merId = c.merchant().getString("mer_id");
        c.checkSign(c.operKey);
        List<JSONObject> subs = new ArrayList<JSONObject>();
        long all = 0;
        long balance = 0;
        long payments = 0;
        for (JSONObject sub : subAccounts(c.store)) {
            long total = total(c.store, merId, sub);
            long left = total - withdrawn(c.store, merId, sub);
            all += total;
            balance += left;
            if (sub.getString("list_type") == null) {
                payments += total;
            }
            JSONObject row = new JSONObject(true);
            for (String f : new String[] {"subacc_bs_id", "subacc_bs_name", "subacc_allamts_name", "subacc_wdamts_name",
                    "sup_bs_clear_rel_id"}) {
                row.put(f, sub.getString(f));
            }
            row.put("subacc_allamts", String.valueOf(total));
            row.put("subacc_wdamts", String.valueOf(left));
            subs.add(row);
        }
        JSONObject body = new JSONObject(true);
        body.put("all_amts", String.valueOf(all));
        body.put("cml_income", String.valueOf(balance));
        body.put("shop_tot_amts", String.valueOf(shopIncome(c.store, merId)));
        body.put("pay_cml_incom", String.valueOf(payments));
        body.put("subacc_list", Reply.list("record_num", subs));
        body.put("bs_clear_list", Reply.list("record_num", configRows(c.store, "clears", "bs_clear_list",
                "bs_clear_rel_id", "bs_clear_name", "pay_rate_id", "clear_rate_id")));
        body.put("bs_list", Reply.list("record_num", configRows(c.store, "rates", "rates", "rate_id", "rate_type",
                "fee_list", "min_txn_amt", "max_txn_amt", "min_fee", "max_fee")));
        return Reply.ok(body);
    }

    /** 510304: list_type ("0" profits, "1" brokerage), profit_type ("0" all), key_word (name or merchant); paged. */
    private Reply profits(Call c) {
        String merId = c.merchant().getString("mer_id");
        c.checkSign(c.operKey);
        String profitType = c.str("profit_type");
        String keyword = c.str("key_word");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject p : profitsOf(c.store, merId, c.str("list_type"))) {
            if (!"0".equals(profitType) && profitType.length() > 0 && !profitType.equals(p.getString("profit_type"))) {
                continue;
            }
            if (!p.getString("profit_name").contains(keyword) && !String.valueOf(p.getString("mer_name")).contains(keyword)) {
                continue;
            }
            rows.add(p);
        }
        rows.sort((a, b) -> b.getString("profit_time").compareTo(a.getString("profit_time")));
        return Reply.ok(OrderTx.page(c, rows, "profit_list"));
    }
}
