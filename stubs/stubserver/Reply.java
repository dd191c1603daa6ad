// Part of the server stand-in (stands in for the merchant server): a good reply (RspCod "00000") with its
// body, signed S(oper_key of the caller) unless signedWith names other parts.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Reply {
    public final JSONObject body;
    String[] signParts;

    private Reply(JSONObject body) {
        this.body = body == null ? new JSONObject(true) : body;
    }

    public static Reply ok(JSONObject body) {
        return new Reply(body);
    }

    public static Reply ok() {
        return new Reply(null);
    }

    /** Sign the reply S(concatenation of parts) instead of S(oper_key). */
    public Reply signedWith(String... parts) {
        this.signParts = parts;
        return this;
    }

    /** The list form the handlers parse: "[]" when empty, else {countKey:"n", record: one object or an array}. */
    public static Object list(String countKey, List<JSONObject> rows) {
        if (rows == null || rows.isEmpty()) {
            return "[]";
        }
        JSONObject list = new JSONObject(true);
        list.put(countKey, String.valueOf(rows.size()));
        if (rows.size() == 1) {
            list.put("record", rows.get(0));
        } else {
            JSONArray array = new JSONArray();
            array.addAll(rows);
            list.put("record", array);
        }
        return list;
    }
}
