// Part of the server stand-in (stands in for the merchant server's "my" services): the next level and its
// price (510009), the level-upgrade order (510200; PayTx's 510203/510204 pays it and raises the level),
// the collected shops (510430 list, 510431 remove; SupplierTx's 510406 adds to "my.collections") and the
// merchant's customers (510432: merchants registered with this merchant's mobile as invite_mobile).
// Seed: the "my" section of stubs/seed.json (levels with their upgrade price, businesses and fees).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyTx implements Module {
    /** mer_id -> collected shops (collection_id, shop_id, shop_name, shop_address, mobile, shop_logo). */
    public static final String COLLECTIONS = "my.collections";

    @Override
    public void register(StubServer s) {
        s.on("510009", this::nextLevel);
        s.on("510200", this::upgradeOrder);
        s.on("510430", this::collections);
        s.on("510431", this::removeCollection);
        s.on("510432", this::customers);
    }

    /** The logged-in caller, after checking the request sign S(oper_key). */
    private static JSONObject caller(Call c) {
        JSONObject m = c.merchant();
        c.checkSign(c.operKey);
        return m;
    }

    static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The seeded level (1..5). */
    static JSONObject level(Store store, int level) {
        JSONArray levels = store.seed.getJSONObject("my").getJSONArray("levels");
        for (int i = 0; levels != null && i < levels.size(); i++) {
            if (String.valueOf(level).equals(levels.getJSONObject(i).getString("mer_level"))) {
                return levels.getJSONObject(i);
            }
        }
        throw new Refusal("01301", "级别不存在");
    }

    private static int topLevel(Store store) {
        JSONArray levels = store.seed.getJSONObject("my").getJSONArray("levels");
        return levels == null ? 1 : levels.size();
    }

    /** 510009: the level after mer_level (the top level names itself), its businesses and fees; sign S(upd_name + next + key). */
    Reply nextLevel(Call c) {
        caller(c);
        int now = number(c.str("mer_level"), 1);
        int next = Math.min(Math.max(now + 1, 1), topLevel(c.store));
        JSONObject lv = level(c.store, next);
        JSONObject body = new JSONObject(true);
        body.put("upd_name", lv.getString("upd_name"));
        body.put("next_mer_level", String.valueOf(next));
        body.put("upgrade_amt", lv.getString("upgrade_amt"));
        SettingTx.putLists(lv, body);
        return Reply.ok(body).signedWith(lv.getString("upd_name"), String.valueOf(next), c.operKey);
    }

    /**
     * 510200: the upgrade order from now_mer_level to next_mer_level (one level up, only for a verified
     * merchant that may upgrade). Kept in Store.orders with ord_type "3" and next_mer_level, unpaid
     * (ord_status "0"); request sign S(mer_id + now + next + key), reply S(key).
     */
    Reply upgradeOrder(Call c) {
        JSONObject m = c.merchant();
        String now = c.str("now_mer_level");
        String next = c.str("next_mer_level");
        c.checkSign(c.merId, now, next, c.operKey);
        if (!"4".equals(m.getString("mer_status"))) {
            throw new Refusal("01302", "请先完成实名认证");
        }
        if (!"1".equals(m.getString("mer_level_upd"))) {
            throw new Refusal("01303", "当前级别不能升级");
        }
        int current = number(m.getString("mer_level"), 1);
        if (!now.equals(String.valueOf(current)) || number(next, -1) != current + 1 || current + 1 > topLevel(c.store)) {
            throw new Refusal("01304", "升级级别有误");
        }
        JSONObject lv = level(c.store, current + 1);
        JSONObject my = c.store.seed.getJSONObject("my");
        JSONObject o = new JSONObject(true);
        o.put("ord_id", c.store.nextId("U"));
        o.put("mer_id", m.getString("mer_id"));
        o.put("ord_type", "3");
        o.put("ord_status", "0");
        o.put("ord_amt", lv.getString("upgrade_amt"));
        o.put("bs_type", my.getString("bs_type"));
        o.put("pay_factor", my.getString("pay_factor"));
        o.put("goods_name", "店铺升级");
        o.put("now_mer_level", now);
        o.put("next_mer_level", next);
        o.put("ord_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        c.store.orders.add(o);
        JSONObject body = new JSONObject(true);
        body.put("pay_mode", "1");
        body.put("ord_id", o.getString("ord_id"));
        body.put("ord_amt", o.getString("ord_amt"));
        body.put("bs_type", o.getString("bs_type"));
        body.put("pay_factor", o.getString("pay_factor"));
        return Reply.ok(body);
    }

    @SuppressWarnings("unchecked")
    public static List<JSONObject> collections(Store store, String merId) {
        Map<String, List<JSONObject>> all = (Map<String, List<JSONObject>>) store.extra.get(COLLECTIONS);
        if (all == null) {
            all = new HashMap<String, List<JSONObject>>();
            store.extra.put(COLLECTIONS, all);
        }
        List<JSONObject> mine = all.get(merId);
        if (mine == null) {
            mine = new ArrayList<JSONObject>();
            all.put(merId, mine);
        }
        return mine;
    }

    /** 510430: the caller's collected shops; sign S(key). */
    Reply collections(Call c) {
        JSONObject m = caller(c);
        JSONObject body = new JSONObject(true);
        body.put("collection_list", Reply.list("record_num", collections(c.store, m.getString("mer_id"))));
        return Reply.ok(body);
    }

    /** 510431: status "0" removes the collection collection_id (the shop's fav_count goes down); sign S(key). */
    @SuppressWarnings("unchecked")
    Reply removeCollection(Call c) {
        JSONObject m = caller(c);
        if (!"0".equals(c.str("status"))) {
            throw new Refusal("01305", "收藏状态有误");
        }
        for (Iterator<JSONObject> it = collections(c.store, m.getString("mer_id")).iterator(); it.hasNext();) {
            JSONObject row = it.next();
            if (c.str("collection_id").equals(row.getString("collection_id"))) {
                it.remove();
                Map<String, JSONObject> shops = (Map<String, JSONObject>) c.store.extra.get(SupplierTx.SHOPS);
                JSONObject shop = shops == null ? null : shops.get(row.getString("shop_id"));
                if (shop != null) {
                    shop.put("fav_count", String.valueOf(Math.max(0, number(shop.getString("fav_count"), 1) - 1)));
                }
                return Reply.ok();
            }
        }
        throw new Refusal("01306", "收藏不存在");
    }

    /** 510432: one page of the merchants whose invite_mobile is the caller's mobile; sign S(key). */
    Reply customers(Call c) {
        JSONObject m = caller(c);
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject other : c.store.merchants.values()) {
            if (m.getString("mer_mobile").equals(other.getString("invite_mobile"))) {
                JSONObject row = new JSONObject(true);
                row.put("mer_id", other.getString("mer_id"));
                String name = other.getString("mer_name");
                row.put("mer_name", name == null || name.isEmpty() ? other.getString("mer_mobile") : name);
                row.put("mer_mobile", other.getString("mer_mobile"));
                row.put("mer_level", other.getString("mer_level"));
                all.add(row);
            }
        }
        int perPage = Math.max(1, number(c.str("num_per_page"), 15));
        int page = Math.max(1, number(c.str("pageNum"), 1));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) {
            rows.add(all.get(i));
        }
        JSONObject body = new JSONObject(true);
        body.put("record_allnum", String.valueOf(all.size()));
        body.put("pageNum", String.valueOf(page));
        body.put("customer_list", Reply.list("record_num", rows));
        return Reply.ok(body);
    }
}
