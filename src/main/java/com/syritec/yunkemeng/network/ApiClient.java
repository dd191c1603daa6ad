package com.syritec.yunkemeng.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.xss.AppConfig;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the request envelope {"channelRequest":{"head","body","sign"}} and sends it, with its transaction
 * code, to AppConfig.serverUrl + code. The reply {"channelResponse":{"head","body","sign"}} comes back as an
 * ApiResult whose data is the inside object (head, body, sign) that the handlers read.
 */
public class ApiClient {
    /** Reply code of a good reply. */
    public static final String CODE_OK = "00000";
    /** Code given when no reply came: network failure or no request data. */
    public static final String CODE_NO_REPLY = "00404";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static ObjectNode createNode() {
        return MAPPER.createObjectNode();
    }

    /** The inside of channelRequest with its head filled in (udid, and mer_id once logged in). */
    public static ObjectNode createRequest() {
        ObjectNode request = createNode();
        request.put("head", createHead());
        return request;
    }

    private static ObjectNode createHead() {
        ObjectNode head = createNode();
        UserSession session = UserSession.getInstance();
        head.put("udid", session.getUdid());
        if (session.getMerId() != null && session.getMerId().length() > 0) {
            head.put("mer_id", session.getMerId());
        }
        return head;
    }

    /** The serialized request with the given body (left out when null) and sign. */
    public static String buildRequest(ObjectNode body, ObjectNode sign) {
        ObjectNode request = createRequest();
        if (body != null) {
            request.put("body", body);
        }
        request.put("sign", sign);
        ObjectNode channelRequest = createNode();
        channelRequest.put("channelRequest", request);
        return toJson(channelRequest);
    }

    public static String toJson(ObjectNode node) {
        try {
            return MAPPER.writeValueAsString(node);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Posts data (a serialized request) as transaction code and returns the reply. The flag the callers
     * pass (true for the money transactions) does not change how the request is sent.
     */
    public static ApiResult request(String data, String code, boolean flag) {
        if (data == null) {
            return new ApiResult(null, CODE_NO_REPLY, new Exception("请求数据为空"));
        }
        try {
            JSONObject envelope = JSON.parseObject(data, Feature.OrderedField);
            // createRequest filled in udid and mer_id; the code goes in too.
            envelope.getJSONObject("channelRequest").getJSONObject("head").put("tx_code", code);
            String replyText = post(AppConfig.serverUrl + code, envelope.toJSONString());
            JSONObject reply = JSON.parseObject(replyText, Feature.OrderedField).getJSONObject("channelResponse");
            if (reply == null || reply.getJSONObject("head") == null) {
                throw new IOException("no channelResponse in the reply");
            }
            String rspCod = reply.getJSONObject("head").getString("RspCod");
            if (CODE_OK.equals(rspCod)) {
                return new ApiResult(reply, CODE_OK, null);
            }
            Exception error = new Exception(reply.getJSONObject("head").getString("RspMsg"));
            if ("4135".equals(rspCod) || "01015".equals(rspCod)) {
                return new ApiResult(null, rspCod, error);
            }
            return new ApiResult(reply, rspCod, error);
        } catch (Exception e) {
            return new ApiResult(null, CODE_NO_REPLY, e);
        }
    }

    /** The rows of a reply list: "[]" (or none) when empty, else {record_num, record: an array, or one object}. */
    public static List<JSONObject> records(Object list) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (list != null && !"[]".equals(String.valueOf(list))) {
            JSONObject jo = (JSONObject) list;
            if (Integer.valueOf(jo.getString("record_num")) > 1) {
                for (Object o : jo.getJSONArray("record")) {
                    rows.add((JSONObject) o);
                }
            } else {
                rows.add(jo.getJSONObject("record"));
            }
        }
        return rows;
    }

    private static String post(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            byte[] bytes = json.getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            return new String(HttpHelper.readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
