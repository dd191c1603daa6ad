// Part of the server stand-in (stands in for the merchant server): a refused transaction. Thrown by a Tx,
// it becomes an error reply with this RspCod and RspMsg and a sign the client does not accept; one given a
// body (signed) carries that body and is signed S(oper_key), for a screen that checks the sign first.
package stubserver;

import com.alibaba.fastjson.JSONObject;

public class Refusal extends RuntimeException {
    public final String code;
    JSONObject body;

    public Refusal(String code, String msg) {
        super(msg);
        this.code = code;
    }

    /** This refusal with body, signed S(oper_key) like a good reply. */
    public Refusal signed(JSONObject body) {
        this.body = body;
        return this;
    }
}
