/*
 * Calls ApiClient against the test server to check three things. A handshake reply carries an
 * oper_key and signs it with the salt. A request signed over the wrong text gets code 00403 with
 * the message 签名错误, and its reply signature does not match the oper_key. A server that was started
 * and then stopped yields code 00404 with no data but an error.
 */
package com.syritec.yunkemeng.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.xss.AppConfig;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;

import stubserver.StubServer;

public class ApiClientTest extends AppTestBase {

    @Test
    public void handshakeReplyCarriesOperKeySignedWithTheSalt() {
        // handshake returns the raw reply object with head, body and sign sections.
        JSONObject reply = handshake();
        String operKey = reply.getJSONObject("body").getString("oper_key");
        assertEquals("00000", reply.getJSONObject("head").getString("RspCod"));
        // The reply's signData is the signature of oper_key followed by AppConfig.SIGN_SALT.
        assertEquals(SignUtil.sign(operKey + AppConfig.SIGN_SALT), reply.getJSONObject("sign").getString("signData"));
    }

    @Test
    public void wrongSignIsRefusedWithAReplyTheClientRejects() {
        String operKey = handshake().getJSONObject("body").getString("oper_key");
        ObjectNode root = ApiClient.createRequest();
        ObjectNode sign = ApiClient.createNode();
        // Prefixing "not" to the device id plus salt makes the signature deliberately wrong.
        sign.put("signData", SignUtil.sign("not" + UserSession.getInstance().getUdid() + AppConfig.SIGN_SALT));
        root.put("sign", sign);
        ObjectNode channelRequest = ApiClient.createNode();
        // The request goes out wrapped in a channelRequest envelope.
        channelRequest.put("channelRequest", root);

        ApiResult result = ApiClient.request(ApiClient.toJson(channelRequest), "510001", false);

        assertEquals("00403", result.code);
        assertEquals("签名错误", result.error.getMessage());
        JSONObject reply = (JSONObject) result.data;
        // The refusal reply is not signed as a handshake reply would be for this oper_key.
        assertFalse(SignUtil.sign(operKey).equals(reply.getJSONObject("sign").getString("signData")));
    }

    @Test
    public void deadServerGives00404() {
        // Port 0 takes any free port. Stopping the server after reading its url leaves an address
        // that refuses connections.
        StubServer dead = StubServer.start(0);
        AppConfig.serverUrl = dead.url();
        dead.stop();

        ApiResult result = ApiClient.request(ApiClient.buildRequest(null, ApiClient.createNode()), "510001", false);

        assertEquals("00404", result.code);
        assertNull(result.data);
        assertNotNull(result.error);
    }
}
