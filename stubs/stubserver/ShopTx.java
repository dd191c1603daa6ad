// Part of the server stand-in (stands in for the merchant server's micro-shop services): the shop with a
// page of its listed goods (510400), the shop settings (510809 read, 510401 save; logo and background kept
// as served files), the shop's goods for management (510810), shelf status / delete (510811), adding or
// removing a supplier product (510501 stock in/out), and the merchant's own products (510830 save).
// State: the shop profile fields on the merchant (shop_name, wechat_id, affiche, assure,
// shop_logo_path, shop_sign, province, city, county, address, close_time, total_brok) and the goods in
// Store.extra "shop.goods" (mer_id -> rows under the 510400/510810 wire names). Seed: the "shop" section
// of stubs/seed.json (profiles and own goods per mer_id); supplier products come from the "supplier" seed.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopTx implements Module {
    /** mer_id -> the shop's goods (product_id, product_name, price, num, sales, brokerage, pro_type, status, ...). */
    public static final String GOODS = "shop.goods";
    static final String[] PROFILE = {"shop_name", "wechat_id", "affiche", "assure", "province", "city", "county",
            "address", "close_time", "total_brok"};

    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        s.on("510400", this::myShop);
        s.on("510809", this::shopInfo);
        s.on("510401", this::saveShop);
        s.on("510810", this::manageList);
        s.on("510811", this::changeStatus);
        s.on("510501", this::stockInOut);
        s.on("510830", this::saveProduct);
    }

    private String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : server.url() + path;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<JSONObject> seedRows(Store store, String area, String key) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray array = store.seed.getJSONObject(area).getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            rows.add((JSONObject) array.getJSONObject(i).clone());
        }
        return rows;
    }

    /** The logged-in caller with its shop profile filled in; sign S(key). */
    private JSONObject caller(Call c) {
        JSONObject m = c.merchant();
        c.checkSign(c.operKey);
        return profile(c.store, m);
    }

    /** The merchant with its shop profile filled in (from the seed the first time). */
    static JSONObject profile(Store store, JSONObject m) {
        if (m.getString("shop_name") == null) {
            JSONObject seeded = null;
            for (JSONObject p : seedRows(store, "shop", "profiles")) {
                if (m.getString("mer_id").equals(p.getString("mer_id"))) {
                    seeded = p;
                }
            }
            String name = m.getString("mer_name");
            m.put("shop_name", (name == null || name.isEmpty() ? m.getString("mer_mobile") : name) + "的微店");
            m.put("assure", "0");
            m.put("total_brok", "0");
            if (m.getString("shop_id") == null) {
                m.put("shop_id", store.nextId("S"));
            }
            if (seeded != null) {
                for (String f : PROFILE) {
                    if (seeded.getString(f) != null) {
                        m.put(f, seeded.getString(f));
                    }
                }
            }
        }
        return m;
    }

    /** The caller's goods (from the seed the first time). */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> goods(Store store, String merId) {
        Map<String, List<JSONObject>> all = (Map<String, List<JSONObject>>) store.extra.get(GOODS);
        if (all == null) {
            all = new HashMap<String, List<JSONObject>>();
            store.extra.put(GOODS, all);
        }
        List<JSONObject> mine = all.get(merId);
        if (mine == null) {
            mine = new ArrayList<JSONObject>();
            for (JSONObject g : seedRows(store, "shop", "goods")) {
                if (merId.equals(g.getString("mer_id"))) {
                    g.remove("mer_id");
                    productPage(store, g);
                    mine.add(g);
                }
            }
            all.put(merId, mine);
        }
        return mine;
    }

    private static JSONObject find(List<JSONObject> rows, String productId) {
        for (JSONObject g : rows) {
            if (productId.equals(g.getString("product_id"))) {
                return g;
            }
        }
        return null;
    }

    private static void setStatus(JSONObject g, String status) {
        g.put("status", status);
        g.put("pro_status", status);
    }

    /** A supplier catalogue product as a shop goods row (not editable by the shop). */
    private JSONObject fromCatalogue(Store store, String productId) {
        for (JSONObject p : seedRows(store, "supplier", "products")) {
            if (productId.equals(p.getString("product_id"))) {
                JSONObject g = new JSONObject(true);
                g.put("product_id", productId);
                g.put("product_name", p.getString("product_name"));
                g.put("price", p.getString("price"));
                g.put("num", p.getString("num"));
                g.put("sales", p.getString("sales") == null ? "0" : p.getString("sales"));
                g.put("brokerage", p.getString("brokerage"));
                g.put("pro_type", p.getString("pro_type"));
                g.put("pic", url(p.getString("pic1")));
                g.put("product_pic_path", url(p.getString("pic1")));
                g.put("product_url", url(p.getString("product_url")));
                g.put("edit_acc", "0");
                setStatus(g, "0");
                return g;
            }
        }
        return null;
    }

    /** The shop's page, made from its current name and listed goods, served under files/. */
    private String shopPage(Store store, JSONObject m, List<JSONObject> listed) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(m.getString("shop_name")).append("</title></head><body><h1>")
                .append(m.getString("shop_name")).append("</h1><ul>");
        for (JSONObject g : listed) {
            html.append("<li><a href=\"").append(g.getString("product_url")).append("\">")
                    .append(g.getString("product_name")).append("</a></li>");
        }
        html.append("</ul></body></html>");
        return store.putFile("shop_" + m.getString("shop_id") + ".html", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static List<JSONObject> page(List<JSONObject> all, Call c, List<JSONObject> out) {
        int perPage = Math.max(1, number(c.str("num_per_page"), 15));
        int page = Math.max(1, number(c.str("pageNum"), 1));
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** 510400: the shop's header and one page of its listed goods (status "1"). */
    Reply myShop(Call c) {
        JSONObject m = caller(c);
        List<JSONObject> listed = new ArrayList<JSONObject>();
        for (JSONObject g : goods(c.store, m.getString("mer_id"))) {
            if ("1".equals(g.getString("status"))) {
                listed.add(g);
            }
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject g : page(listed, c, new ArrayList<JSONObject>())) {
            JSONObject row = new JSONObject(true);
            for (String f : new String[] {"product_id", "product_name", "product_url", "price", "num", "sales",
                    "product_pic_path", "edit_acc", "brokerage", "pro_type"}) {
                row.put(f, g.getString(f));
            }
            rows.add(row);
        }
        JSONObject body = new JSONObject(true);
        body.put("shop_sign", m.getString("shop_sign"));
        body.put("shop_short_url", shopPage(c.store, m, listed));
        body.put("shop_name", m.getString("shop_name"));
        body.put("shop_id", m.getString("shop_id"));
        body.put("logo_path", m.getString("shop_logo_path"));
        body.put("assure", m.getString("assure"));
        body.put("wechat_id", m.getString("wechat_id"));
        body.put("mobile", m.getString("mer_mobile"));
        body.put("affiche", m.getString("affiche"));
        body.put("record_allnum", String.valueOf(listed.size()));
        body.put("pageNum", String.valueOf(Math.max(1, number(c.str("pageNum"), 1))));
        body.put("product_list", Reply.list("record_num", rows));
        return Reply.ok(body);
    }

    private static void checkShop(Call c, JSONObject m) {
        if (!c.str("shop_id").equals(m.getString("shop_id"))) {
            throw new Refusal("01401", "店铺不存在");
        }
    }

    /** 510809: the shop settings of shop_id (the caller's). */
    Reply shopInfo(Call c) {
        JSONObject m = caller(c);
        checkShop(c, m);
        JSONObject body = new JSONObject(true);
        body.put("shop_id", m.getString("shop_id"));
        body.put("shop_logo", m.getString("shop_logo_path"));
        for (String f : PROFILE) {
            body.put(f, m.getString(f));
        }
        body.put("shop_sign", m.getString("shop_sign"));
        return Reply.ok(body);
    }

    /** 510401: saves the fields present; shop_logo / shop_sign are Base64 pictures, stored and served by URL. */
    Reply saveShop(Call c) {
        JSONObject m = caller(c);
        checkShop(c, m);
        if (c.str("shop_name").isEmpty()) {
            throw new Refusal("01402", "店铺名称不能为空");
        }
        for (String f : PROFILE) {
            if (c.body.containsKey(f) && !"assure".equals(f) && !"total_brok".equals(f)) {
                m.put(f, c.str(f));
            }
        }
        String id = m.getString("shop_id");
        if (!c.str("shop_logo").isEmpty()) {
            m.put("shop_logo_path", c.store.putFile(c.store.nextId("logo_" + id + "_") + ".png",
                    Base64.getDecoder().decode(c.str("shop_logo"))));
        }
        if (!c.str("shop_sign").isEmpty()) {
            m.put("shop_sign", c.store.putFile(c.store.nextId("sign_" + id + "_") + ".png",
                    Base64.getDecoder().decode(c.str("shop_sign"))));
        }
        return Reply.ok();
    }

    /** 510810: one page of the shop's goods, filtered by pro_type and status when sent. */
    Reply manageList(Call c) {
        JSONObject m = caller(c);
        checkShop(c, m);
        List<JSONObject> matched = new ArrayList<JSONObject>();
        for (JSONObject g : goods(c.store, m.getString("mer_id"))) {
            if ((c.str("pro_type").isEmpty() || c.str("pro_type").equals(g.getString("pro_type")))
                    && (c.str("status").isEmpty() || c.str("status").equals(g.getString("status")))) {
                matched.add(g);
            }
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject g : page(matched, c, new ArrayList<JSONObject>())) {
            JSONObject row = new JSONObject(true);
            for (String f : new String[] {"product_id", "product_name", "price", "num", "pic", "status", "brokerage",
                    "pro_type"}) {
                row.put(f, g.getString(f));
            }
            rows.add(row);
        }
        JSONObject body = new JSONObject(true);
        body.put("record_allnum", String.valueOf(matched.size()));
        body.put("pageNum", String.valueOf(Math.max(1, number(c.str("pageNum"), 1))));
        body.put("product_list", Reply.list("record_num", rows));
        return Reply.ok(body);
    }

    /**
     * 510811: product_id (one id or ids joined by ",") to status "1" listed, "0" delisted or "2" deleted.
     * Listing a catalogue product the shop does not hold adds it first. Every id must be known.
     */
    Reply changeStatus(Call c) {
        JSONObject m = caller(c);
        String status = c.str("status");
        if (!"0".equals(status) && !"1".equals(status) && !"2".equals(status)) {
            throw new Refusal("01403", "商品状态有误");
        }
        List<JSONObject> mine = goods(c.store, m.getString("mer_id"));
        List<JSONObject> targets = new ArrayList<JSONObject>();
        for (String id : c.str("product_id").split(",")) {
            JSONObject g = find(mine, id);
            if (g == null && "1".equals(status)) {
                g = fromCatalogue(c.store, id);
                if (g != null) {
                    mine.add(g);
                }
            }
            if (g == null) {
                throw new Refusal("01404", "商品不存在: " + id);
            }
            targets.add(g);
        }
        for (JSONObject g : targets) {
            if ("2".equals(status)) {
                mine.remove(g);
            } else {
                setStatus(g, status);
            }
        }
        return Reply.ok();
    }

    /** 510501: a catalogue product not in the shop is added (delisted); one in the shop is removed. */
    Reply stockInOut(Call c) {
        JSONObject m = caller(c);
        List<JSONObject> mine = goods(c.store, m.getString("mer_id"));
        JSONObject g = find(mine, c.str("product_id"));
        if (g != null) {
            mine.remove(g);
            return Reply.ok();
        }
        g = fromCatalogue(c.store, c.str("product_id"));
        if (g == null) {
            throw new Refusal("01404", "商品不存在");
        }
        mine.add(g);
        return Reply.ok();
    }

    /** 510830: adds (no product_id) or changes the shop's own product; a new one is listed at once. */
    Reply saveProduct(Call c) {
        JSONObject m = caller(c);
        List<JSONObject> mine = goods(c.store, m.getString("mer_id"));
        JSONObject g;
        if (c.str("product_id").isEmpty()) {
            g = new JSONObject(true);
            g.put("product_id", c.store.nextId("G"));
            g.put("pro_type", "1");
            g.put("sales", "0");
            g.put("edit_acc", "1");
            setStatus(g, "1");
            mine.add(g);
        } else {
            g = find(mine, c.str("product_id"));
            if (g == null) {
                throw new Refusal("01404", "商品不存在");
            }
            if ("0".equals(g.getString("edit_acc"))) {
                throw new Refusal("01405", "该商品不可编辑");
            }
        }
        if (c.str("product_name").isEmpty() || number(c.str("price"), -1) < 0) {
            throw new Refusal("01406", "请填写商品名称和售价");
        }
        g.put("product_name", c.str("product_name"));
        g.put("price", c.str("price"));
        g.put("num", String.valueOf(Math.max(0, number(c.str("num"), 0))));
        g.put("brokerage", String.valueOf(Math.max(0, number(c.str("brokerage"), 0))));
        if (!c.str("pic").isEmpty()) {
            String pic = c.store.putFile(g.getString("product_id") + "_" + c.store.nextId("pic") + ".png",
                    Base64.getDecoder().decode(c.str("pic")));
            g.put("pic", pic);
            g.put("product_pic_path", pic);
        }
        productPage(c.store, g);
        return Reply.ok();
    }

    /** The own product's page, made from its name and price, served under files/ as its product_url. */
    static void productPage(Store store, JSONObject g) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + g.getString("product_name")
                + "</title></head><body><h1>" + g.getString("product_name") + "</h1><p>" + g.getString("price")
                + "</p></body></html>";
        g.put("product_url", store.putFile("good_" + g.getString("product_id") + ".html",
                page.getBytes(StandardCharsets.UTF_8)));
    }
}
