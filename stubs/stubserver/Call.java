// Part of the server stand-in (stands in for the merchant server): one incoming request as a Tx sees it.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.common.SignUtil;

public class Call {
    /** Never null ({} when the request has no body). */
    public final JSONObject body;
    public final String signData;
    public final String udid;
    /** Session key of this udid, null before 510001. */
    public final String operKey;
    /** head mer_id (null before login). */
    public final String merId;
    public final Store store;

    Call(JSONObject head, JSONObject body, String signData, Store store) {
        this.body = body == null ? new JSONObject(true) : body;
        this.signData = signData;
        this.udid = head == null ? null : head.getString("udid");
        this.merId = head == null ? null : head.getString("mer_id");
        this.store = store;
        this.operKey = udid == null ? null : store.operKeys.get(udid);
    }

    /** The caller's merchant; Refusal "4135" when there is no session or no such merchant. */
    public JSONObject merchant() {
        JSONObject m = merId == null || operKey == null ? null : store.merchants.get(merId);
        if (m == null) {
            throw new Refusal("4135", "登录已失效，请重新登录");
        }
        return m;
    }

    /** SignUtil.sign of the concatenation of parts (a null part counts as "null", as on the client). */
    public String sign(String... parts) {
        return SignUtil.sign(concat(parts));
    }

    /** Refusal "00403" when the request's sign is not S(concatenation of parts). */
    public void checkSign(String... parts) {
        if (signData == null || !signData.equals(sign(parts))) {
            throw new Refusal("00403", "签名错误");
        }
    }

    /** A body field as a string, "" when missing. */
    public String str(String key) {
        String v = body.getString(key);
        return v == null ? "" : v;
    }

    static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }
}
