// Part of the server stand-in (stands in for the merchant server's supplier catalogue): the brand home
// (510808), the product lists of all suppliers (510500) and of one shop (510503), the category tree
// (510812) and favouriting a shop (510406). Seed: the "supplier" section of stubs/seed.json (shops,
// categories with parent_id, products, home_ads, choice_ads). Adding/removing a product to/from the
// caller's shop (510501) is ShopTx's; the lists here read its "shop.goods" to say what is added.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierTx implements Module {
    /** The catalogue's products (seed copies), shared with ShopTx under this key. */
    public static final String PRODUCTS = "supplier.products";
    /** Supplier shops by shop_id (seed copies; fav_count changes with 510406). */
    public static final String SHOPS = "supplier.shops";

    private StubServer server;
    private Store store;

    @Override
    public void register(StubServer s) {
        server = s;
        store = s.store;
        JSONObject seed = store.seed.getJSONObject("supplier");
        Map<String, JSONObject> shops = new HashMap<String, JSONObject>();
        for (JSONObject shop : rows(seed.getJSONArray("shops"))) {
            shops.put(shop.getString("shop_id"), shop);
        }
        store.extra.put(SHOPS, shops);
        store.extra.put(PRODUCTS, rows(seed.getJSONArray("products")));
        s.on("510500", c -> productList(c, null));
        s.on("510503", c -> productList(c, c.str("shop_id")));
        s.on("510808", this::brandHome);
        s.on("510812", this::categories);
        s.on("510406", this::favourite);
    }

    private static List<JSONObject> rows(JSONArray array) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.size(); i++) {
            rows.add((JSONObject) array.getJSONObject(i).clone());
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> products() {
        return (List<JSONObject>) store.extra.get(PRODUCTS);
    }

    @SuppressWarnings("unchecked")
    private Map<String, JSONObject> shops() {
        return (Map<String, JSONObject>) store.extra.get(SHOPS);
    }

    /** The logged-in caller, after checking the request sign S(oper_key). */
    private static JSONObject caller(Call c) {
        JSONObject m = c.merchant();
        c.checkSign(c.operKey);
        return m;
    }

    /** The caller's shop goods row for productId (ShopTx's "shop.goods"), or null. */
    @SuppressWarnings("unchecked")
    private JSONObject shopGood(JSONObject merchant, String productId) {
        Map<String, List<JSONObject>> goods = (Map<String, List<JSONObject>>) store.extra.get("shop.goods");
        List<JSONObject> mine = goods == null ? null : goods.get(merchant.getString("mer_id"));
        if (mine != null) {
            for (JSONObject g : mine) {
                if (productId.equals(g.getString("product_id"))) {
                    return g;
                }
            }
        }
        return null;
    }

    private String url(String path) {
        return path == null || path.startsWith("http") ? path : server.url() + path;
    }

    /** A product as the lists send it, with added/pro_status for the caller's shop. */
    private JSONObject productRow(JSONObject p, JSONObject merchant, String picKey) {
        JSONObject good = shopGood(merchant, p.getString("product_id"));
        JSONObject row = new JSONObject(true);
        row.put("product_id", p.getString("product_id"));
        row.put("product_name", p.getString("product_name"));
        row.put("price", p.getString("price"));
        row.put("brokerage", p.getString("brokerage"));
        row.put(picKey, url(p.getString("pic1")));
        row.put("added", good == null ? "0" : "1");
        row.put("pro_type", p.getString("pro_type"));
        row.put("num", p.getString("num"));
        row.put("product_url", url(p.getString("product_url")));
        row.put("shop_id", p.getString("shop_id"));
        String status = good == null ? null : good.getString("pro_status");
        row.put("pro_status", good == null ? "0" : status == null ? "1" : status);
        return row;
    }

    private JSONObject category(String id) {
        for (JSONObject cat : rows(store.seed.getJSONObject("supplier").getJSONArray("categories"))) {
            if (cat.getString("category_id").equals(id)) {
                return cat;
            }
        }
        return null;
    }

    /** True when the product's category is categoryId or a child of it. */
    private boolean inCategory(JSONObject p, String categoryId) {
        String own = p.getString("category_id");
        if (categoryId.equals(own)) {
            return true;
        }
        JSONObject cat = category(own);
        return cat != null && categoryId.equals(cat.getString("parent_id"));
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** 510500 (shopId null) / 510503: filter by condition and category_id, sort, page; 510503 adds the shop. */
    private Reply productList(Call c, String shopId) {
        JSONObject merchant = caller(c);
        JSONObject body = new JSONObject(true);
        List<JSONObject> matched = new ArrayList<JSONObject>();
        if (shopId != null) {
            JSONObject shop = shops().get(shopId);
            JSONObject owner = null;
            if (shop == null) {
                // A merchant's own shop (互助卖场): the supplier products it has added.
                for (JSONObject m : store.merchants.values()) {
                    if (shopId.equals(m.getString("shop_id"))) {
                        owner = m;
                    }
                }
                if (owner == null) {
                    throw new Refusal("01404", "店铺不存在");
                }
                shop = new JSONObject(true);
                shop.put("shop_name", ShopTx.profile(store, owner).getString("shop_name"));
                shop.put("mobile", owner.getString("mer_mobile"));
                shop.put("shop_logo", owner.getString("shop_logo_path"));
                shop.put("shop_sign", owner.getString("shop_sign"));
            }
            body.put("shop_logo", url(shop.getString("shop_logo")));
            body.put("shop_sign", url(shop.getString("shop_sign")));
            body.put("shop_name", shop.getString("shop_name"));
            body.put("shop_address", shop.getString("shop_address"));
            body.put("mobile", shop.getString("mobile"));
            body.put("fav_count", shop.getString("fav_count") == null ? "0" : shop.getString("fav_count"));
            for (JSONObject p : products()) {
                if (owner == null ? shopId.equals(p.getString("shop_id"))
                        : shopGood(owner, p.getString("product_id")) != null) {
                    matched.add(p);
                }
            }
        } else {
            matched.addAll(products());
        }
        String condition = c.str("condition");
        String categoryId = c.str("category_id");
        List<JSONObject> filtered = new ArrayList<JSONObject>();
        for (JSONObject p : matched) {
            if (p.getString("product_name").contains(condition)
                    && (categoryId.length() == 0 || inCategory(p, categoryId))) {
                filtered.add(p);
            }
        }
        final String field = c.str("order_field").length() == 0 ? "cre_time" : c.str("order_field");
        Comparator<JSONObject> order = "cre_time".equals(field)
                ? Comparator.comparing((JSONObject p) -> String.valueOf(p.getString("cre_time")))
                : Comparator.comparing((JSONObject p) -> new BigDecimal(p.getString(field)));
        Collections.sort(filtered, "desc".equals(c.str("order_direction")) ? order.reversed() : order);

        int perPage = Math.max(1, number(c.str("num_per_page"), 16));
        int page = Math.max(1, number(c.str("pageNum"), 1));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = (page - 1) * perPage; i < filtered.size() && i < page * perPage; i++) {
            rows.add(productRow(filtered.get(i), merchant, shopId == null ? "pic1" : "pic"));
        }
        body.put("record_allnum", String.valueOf(filtered.size()));
        body.put("pageNum", String.valueOf(page));
        body.put("product_list", Reply.list("record_num", rows));
        return Reply.ok(body);
    }

    /** 510808: home and featured ads, and a page of top categories, each with all its products. */
    private Reply brandHome(Call c) {
        JSONObject merchant = caller(c);
        JSONObject seed = store.seed.getJSONObject("supplier");
        List<JSONObject> homeAds = rows(seed.getJSONArray("home_ads"));
        for (JSONObject ad : homeAds) {
            ad.put("home_pic_path", url(ad.getString("home_pic_path")));
        }
        List<JSONObject> choiceAds = rows(seed.getJSONArray("choice_ads"));
        for (JSONObject ad : choiceAds) {
            ad.put("choice_pic_path", url(ad.getString("choice_pic_path")));
        }
        List<JSONObject> tops = new ArrayList<JSONObject>();
        for (JSONObject cat : rows(seed.getJSONArray("categories"))) {
            if (cat.getString("parent_id") == null || cat.getString("parent_id").length() == 0) {
                tops.add(cat);
            }
        }
        int perPage = Math.max(1, number(c.str("num_per_page"), 15));
        int page = Math.max(1, number(c.str("pageNum"), 1));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = (page - 1) * perPage; i < tops.size() && i < page * perPage; i++) {
            JSONObject cat = tops.get(i);
            List<JSONObject> pros = new ArrayList<JSONObject>();
            for (JSONObject p : products()) {
                if (inCategory(p, cat.getString("category_id"))) {
                    pros.add(productRow(p, merchant, "pic1"));
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("categorys_id", cat.getString("category_id"));
            row.put("categorys_name", cat.getString("category_name"));
            row.put("pro_list", Reply.list("record_num", pros));
            rows.add(row);
        }
        JSONObject body = new JSONObject(true);
        body.put("home_ads_list", Reply.list("record_num", homeAds));
        body.put("choice_ads_list", Reply.list("record_num", choiceAds));
        body.put("record_allnum", String.valueOf(tops.size()));
        body.put("pageNum", String.valueOf(page));
        body.put("sup_product_list", Reply.list("record_num", rows));
        return Reply.ok(body);
    }

    /** 510812: the children of category_id, or the top categories without it. */
    private Reply categories(Call c) {
        caller(c);
        String parent = c.str("category_id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject cat : rows(store.seed.getJSONObject("supplier").getJSONArray("categories"))) {
            String p = cat.getString("parent_id");
            if (parent.equals(p == null ? "" : p)) {
                JSONObject row = new JSONObject(true);
                row.put("category_id", cat.getString("category_id"));
                row.put("category_name", cat.getString("category_name"));
                row.put("pic", url(cat.getString("pic")));
                rows.add(row);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("category_list", Reply.list("record_num", rows));
        return Reply.ok(body);
    }

    /**
     * 510406: the caller collects the shop (once; MyTx lists and removes "my.collections") and the
     * shop's fav_count goes up.
     */
    @SuppressWarnings("unchecked")
    private Reply favourite(Call c) {
        JSONObject merchant = caller(c);
        JSONObject shop = shops().get(c.str("shop_id"));
        if (shop == null) {
            throw new Refusal("01404", "店铺不存在");
        }
        Map<String, List<JSONObject>> all = (Map<String, List<JSONObject>>) store.extra.get("my.collections");
        if (all == null) {
            all = new HashMap<String, List<JSONObject>>();
            store.extra.put("my.collections", all);
        }
        List<JSONObject> mine = all.get(merchant.getString("mer_id"));
        if (mine == null) {
            mine = new ArrayList<JSONObject>();
            all.put(merchant.getString("mer_id"), mine);
        }
        for (JSONObject row : mine) {
            if (shop.getString("shop_id").equals(row.getString("shop_id"))) {
                return Reply.ok();
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("collection_id", store.nextId("COL"));
        row.put("shop_id", shop.getString("shop_id"));
        row.put("shop_name", shop.getString("shop_name"));
        row.put("shop_address", shop.getString("shop_address"));
        row.put("mobile", shop.getString("mobile"));
        row.put("shop_logo", url(shop.getString("shop_logo")));
        mine.add(row);
        shop.put("fav_count", String.valueOf(number(shop.getString("fav_count"), 0) + 1));
        return Reply.ok();
    }
}
