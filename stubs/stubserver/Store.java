// Part of the server stand-in (stands in for the merchant server's database): the in-memory state shared
// by all transactions. Only touched under StubServer's lock.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** stubs/seed.json: one section per area (root, setting, pay, income, account, my, shop, order, supplier, widget). */
    public final JSONObject seed;
    /** Merchants by mer_id, fields under their wire names (mer_id, mer_mobile, login_pwd, ...). */
    public final Map<String, JSONObject> merchants = new LinkedHashMap<String, JSONObject>();
    /** Every order/payment (ord_id, mer_id, ...). */
    public final List<JSONObject> orders = new ArrayList<JSONObject>();
    /** SMS gateway: mobile -> last code sent. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Session keys: udid -> oper_key (made by the 510001 handshake). */
    public final Map<String, String> operKeys = new HashMap<String, String>();
    /** Free per-area state; keys prefixed with the area, e.g. "shop.goods". */
    public final Map<String, Object> extra = new HashMap<String, Object>();
    /** Stored files (uploaded pictures, the update apk), served by GET files/NAME. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private final StubServer server;
    private final Map<String, Integer> counters = new HashMap<String, Integer>();

    Store(StubServer server, JSONObject seed) {
        this.server = server;
        this.seed = seed;
        for (String area : new String[] {"root", "setting", "pay", "income", "account", "my", "shop", "order",
                "supplier", "widget"}) {
            if (seed.getJSONObject(area) == null) {
                seed.put(area, new JSONObject(true));
            }
        }
    }

    public JSONObject merchantByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (JSONObject m : merchants.values()) {
            if (mobile.equals(m.getString("mer_mobile"))) {
                return m;
            }
        }
        return null;
    }

    /** A new id: prefix + a counter per prefix, e.g. nextId("M") = "M100001", "M100002", ... */
    public String nextId(String prefix) {
        Integer n = counters.get(prefix);
        n = n == null ? 100001 : n + 1;
        counters.put(prefix, n);
        return prefix + n;
    }

    /** Stores a file and returns the URL it is served at (url() + "files/" + name). */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return server.url() + "files/" + name;
    }
}
