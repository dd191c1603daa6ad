// Part of the server stand-in (stands in for the merchant server's order service): the merchant's orders —
// customers' shop orders (seeded from the "order" section of stubs/seed.json: goods, consignee, amounts,
// states, tracking steps) and the payments received in the app (written into store.orders by PayTx,
// 510202/510204). 510409 lists them by type and state, 510410 searches them (both codes are this stand-in's
// own, used by OrderListView alone), 510408 gives one order, 510815 ships it, 510814 gives its logistics.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

public class OrderTx implements Module {
    /**
     * Order kinds, as AccountDetailActivity numbers them: "0" shop (goods) order, "1" payment received, "2"
     * withdrawal; "9" an upgrade payment (510200, next_mer_level), which is in no list.
     */
    static final String SHOP = "0", PAYMENT = "1", WITHDRAWAL = "2", UPGRADE = "9";
    static final String[] PAYMENT_STATES = {"0", "待支付", "1", "支付成功", "2", "支付失败", "7", "已关闭"};
    static final String[] SHOP_STATES = {"0", "待付款", "2", "待发货", "3", "待收货", "4", "待退货", "1", "已完成", "7",
            "已关闭"};
    /** The goods picture served for order rows. */
    static final String GOODS_PIC = "order_goods.png";
    private static byte[] goodsPic;

    @Override
    public void register(StubServer s) {
        JSONArray seeded = s.store.seed.getJSONObject("order").getJSONArray("orders");
        if (seeded != null) {
            for (int i = 0; i < seeded.size(); i++) {
                s.store.orders.add(copy(seeded.getJSONObject(i)));
            }
        }
        s.on("510409", c -> list(c, false));
        s.on("510410", c -> list(c, true));
        s.on("510408", this::detail);
        s.on("510815", this::ship);
        s.on("510814", this::logistics);
    }

    static JSONObject copy(JSONObject o) {
        return JSON.parseObject(JSON.toJSONString(o), Feature.OrderedField);
    }

    /** The kind of a stored order: withdrawals are marked ord_type "2", shop orders carry goods (pro_list). */
    static String kind(JSONObject o) {
        if (WITHDRAWAL.equals(o.getString("ord_type"))) {
            return WITHDRAWAL;
        }
        if (o.getString("next_mer_level") != null) {
            return UPGRADE;
        }
        return o.containsKey("pro_list") ? SHOP : PAYMENT;
    }

    static String stateName(JSONObject o) {
        String[] names = SHOP.equals(kind(o)) ? SHOP_STATES : PAYMENT_STATES;
        String state = o.getString("ord_status");
        for (int i = 0; i < names.length; i += 2) {
            if (names[i].equals(state)) {
                return names[i + 1];
            }
        }
        return state;
    }

    /** What the order is for: the payment's goods name, or the shop order's product names. */
    static String goodsName(JSONObject o) {
        if (!o.containsKey("pro_list")) {
            return o.getString("goods_name");
        }
        StringBuilder sb = new StringBuilder();
        for (Object p : o.getJSONArray("pro_list")) {
            sb.append(sb.length() == 0 ? "" : "、").append(((JSONObject) p).getString("product_name"));
        }
        return sb.toString();
    }

    static String first(JSONObject o, String... keys) {
        for (String k : keys) {
            String v = o.getString(k);
            if (v != null && v.length() > 0) {
                return v;
            }
        }
        return null;
    }

    /** "2026-12-01 10:30:00" (as stored) -> "20261201103000" (as OrderDetailActivity parses it); null stays null. */
    static String compact(String time) {
        return time == null ? null : time.replaceAll("[^0-9]", "");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long amount(String fen) {
        try {
            return fen == null ? 0 : Long.parseLong(fen.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The caller's orders of one kind, newest first. */
    static List<JSONObject> ordersOf(Call c, String merId, String kind) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : c.store.orders) {
            if (merId.equals(o.getString("mer_id")) && (kind == null || kind.equals(kind(o)))) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> String.valueOf(first(b, "ord_time", "clear_time", "suc_time"))
                .compareTo(String.valueOf(first(a, "ord_time", "clear_time", "suc_time"))));
        return rows;
    }

    /** One page of rows: body record_allnum, pageNum and listKey ("[]" or {record_num, record}). */
    static JSONObject page(Call c, List<JSONObject> rows, String listKey) {
        int perPage = Math.max(1, (int) amount(c.str("num_per_page")));
        int pageNum = Math.max(1, (int) amount(c.str("pageNum")));
        int from = Math.min(rows.size(), (pageNum - 1) * perPage);
        JSONObject body = new JSONObject(true);
        body.put("record_allnum", String.valueOf(rows.size()));
        body.put("pageNum", String.valueOf(pageNum));
        body.put(listKey, Reply.list("record_num", rows.subList(from, Math.min(rows.size(), from + perPage))));
        return body;
    }

    /** The caller's order by ord_id (any kind), or Refusal. */
    static JSONObject find(Call c, String merId, String ordId) {
        for (JSONObject o : c.store.orders) {
            if (merId.equals(o.getString("mer_id")) && ordId.equals(o.getString("ord_id"))) {
                return o;
            }
        }
        throw new Refusal("00410", "订单不存在");
    }

    /** 510409 / 510410: ord_type "0" payments received, "1" shop orders; ord_status (none = all); keyword. */
    private Reply list(Call c, boolean search) {
        String merId = c.merchant().getString("mer_id");
        c.checkSign(c.operKey);
        String status = c.body.getString("ord_status");
        String keyword = c.str("keyword");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : ordersOf(c, merId, "1".equals(c.str("ord_type")) ? SHOP : PAYMENT)) {
            String goods = String.valueOf(goodsName(o));
            if (status != null && !status.equals(o.getString("ord_status"))) {
                continue;
            }
            if (search && !o.getString("ord_id").contains(keyword) && !goods.contains(keyword)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("ord_id", o.getString("ord_id"));
            row.put("ord_status", o.getString("ord_status"));
            row.put("ord_status_name", stateName(o));
            row.put("goods_name", goods);
            row.put("ord_amt", o.getString("ord_amt"));
            row.put("ord_time", o.getString("ord_time"));
            rows.add(row);
        }
        return Reply.ok(page(c, rows, "ord_list"));
    }

    /** The goods rows of an order; a payment received is one row of its goods name. */
    private static Object proList(Call c, JSONObject o) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        String pic = c.store.putFile(GOODS_PIC, goodsPic());
        if (o.containsKey("pro_list")) {
            for (Object p : o.getJSONArray("pro_list")) {
                JSONObject row = copy((JSONObject) p);
                row.put("pic", pic);
                rows.add(row);
            }
        } else {
            JSONObject row = new JSONObject(true);
            row.put("product_name", o.getString("goods_name"));
            row.put("pro_type", "");
            row.put("price", o.getString("ord_amt"));
            row.put("num", "1");
            row.put("pic", pic);
            rows.add(row);
        }
        return Reply.list("record_num", rows);
    }

    /** 510408: ord_id; the order with its state as text, consignee, goods and times. */
    private Reply detail(Call c) {
        String merId = c.merchant().getString("mer_id");
        c.checkSign(c.operKey);
        JSONObject o = find(c, merId, c.str("ord_id"));
        JSONObject body = new JSONObject(true);
        body.put("ord_id", o.getString("ord_id"));
        body.put("ord_status", stateName(o));
        body.put("ord_amt", o.getString("ord_amt"));
        body.put("express_amts", first(o, "express_amts") == null ? "0" : o.getString("express_amts"));
        body.put("buyer_name", o.getString("buyer_name"));
        body.put("mobile", first(o, "mobile", "buyer_mobile"));
        body.put("address", first(o, "address", "buyer_address"));
        body.put("remark", o.getString("remark"));
        body.put("pro_list", proList(c, o));
        String payTime = first(o, "pay_time", "suc_time");
        // A paid order shows when it was paid (and shipped); an unpaid one when it was placed.
        if (payTime == null) {
            body.put("ord_time", compact(o.getString("ord_time")));
        } else {
            body.put("pay_time", compact(payTime));
            body.put("exp_time", compact(o.getString("exp_time")));
        }
        return Reply.ok(body);
    }

    /** 510815: ord_id, exp_name, exp_ord_id; a shop order waiting to ship ("2") moves to 待收货 ("3"). */
    private Reply ship(Call c) {
        String merId = c.merchant().getString("mer_id");
        c.checkSign(c.operKey);
        JSONObject o = find(c, merId, c.str("ord_id"));
        if (!SHOP.equals(kind(o)) || !"2".equals(o.getString("ord_status"))) {
            throw new Refusal("00411", "该订单不是待发货订单");
        }
        if (c.str("exp_name").length() == 0 || c.str("exp_ord_id").length() == 0) {
            throw new Refusal("00400", "请输入物流公司和运单号");
        }
        String now = now();
        o.put("exp_name", c.str("exp_name"));
        o.put("exp_ord_id", c.str("exp_ord_id"));
        o.put("exp_time", now);
        o.put("ord_status", "3");
        JSONObject step = new JSONObject(true);
        step.put("track_time", now);
        step.put("track_info", "商家已发货，" + c.str("exp_name") + " 运单号 " + c.str("exp_ord_id"));
        JSONArray track = o.getJSONArray("track_list");
        if (track == null) {
            track = new JSONArray();
            o.put("track_list", track);
        }
        track.add(step);
        return Reply.ok();
    }

    /** 510814: ord_id; courier, waybill, goods and the tracking steps, newest first. */
    private Reply logistics(Call c) {
        String merId = c.merchant().getString("mer_id");
        c.checkSign(c.operKey);
        JSONObject o = find(c, merId, c.str("ord_id"));
        JSONObject body = new JSONObject(true);
        body.put("exp_name", o.getString("exp_name"));
        body.put("exp_ord_id", o.getString("exp_ord_id"));
        body.put("ord_id", o.getString("ord_id"));
        body.put("pro_list", proList(c, o));
        List<JSONObject> steps = new ArrayList<JSONObject>();
        JSONArray track = o.getJSONArray("track_list");
        if (track != null) {
            for (int i = track.size() - 1; i >= 0; i--) {
                steps.add(track.getJSONObject(i));
            }
        }
        body.put("track_list", Reply.list("record_num", steps));
        return Reply.ok(body);
    }

    /** A plain grey square, made once. */
    private static synchronized byte[] goodsPic() {
        if (goodsPic == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, 0xCCCCCC);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            goodsPic = out.toByteArray();
        }
        return goodsPic;
    }
}
