// Stands in for the merchant server (and the update download host) that the app talks to: a JDK HTTP
// server on 127.0.0.1 with its state in memory (Store, seeded from stubs/seed.json). The app POSTs
// {"channelRequest":{head,body,sign}} to <url><6-digit code>; the reply is
// {"channelResponse":{"head":{"RspCod","RspMsg"},"body","sign":{"signData"}}}. Areas add their transactions
// in stubserver.<Area>Tx (a Module). This class also serves GET files/NAME (stored files) and
// update/Yunkemeng.json (+ the apk it names) for the update check, the web pages (pages/NAME), and does the
// 510001 handshake.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.syritec.yunkemeng.xss.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    /** Area modules loaded by name; a missing one is skipped. */
    static final String[] MODULES = {"RootTx", "SettingTx", "PayTx", "IncomeTx", "AccountTx", "MyTx", "ShopTx",
            "OrderTx", "SupplierTx", "WidgetTx"};
    /** The seed file; another can be named with -Dstubserver.seed=PATH. */
    static final String SEED_PATH = "stubs/seed.json";
    /** The name the update check asks for. */
    public static final String UPDATE_JSON = "Yunkemeng.json";

    public final Store store;
    private final Map<String, Tx> txs = new HashMap<String, Tx>();
    private final Object lock = new Object();
    private HttpServer http;

    private StubServer() {
        store = new Store(this, loadSeed());
        on("510001", this::handshake);
        for (String name : MODULES) {
            try {
                Module m = (Module) Class.forName("stubserver." + name).getDeclaredConstructor().newInstance();
                m.register(this);
            } catch (ClassNotFoundException e) {
                // this area has no transactions yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load module " + name, e);
            }
        }
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:PORT/": the value for AppConfig.serverUrl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Where the update check finds update/Yunkemeng.json and the apk it names. */
    public String updateUrl() {
        return url() + "update/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers (or replaces) the transaction for code. */
    public void on(String code, Tx tx) {
        synchronized (lock) {
            txs.put(code, tx);
        }
    }

    /** 510001: a new session key for the caller's udid; request signed S(udid + SALT), reply S(oper_key + SALT). */
    private Reply handshake(Call c) {
        if (c.udid == null || c.udid.length() == 0) {
            throw new Refusal("00400", "缺少设备号");
        }
        c.checkSign(c.udid, AppConfig.SIGN_SALT);
        String operKey = UUID.randomUUID().toString().replace("-", "");
        c.store.operKeys.put(c.udid, operKey);
        JSONObject body = new JSONObject(true);
        body.put("oper_key", operKey);
        return Reply.ok(body).signedWith(operKey, AppConfig.SIGN_SALT);
    }

    private static JSONObject loadSeed() {
        File f = new File(System.getProperty("stubserver.seed", SEED_PATH));
        if (!f.isFile()) {
            System.out.println("[stubserver] no seed file " + f.getAbsolutePath() + ", starting empty");
            return new JSONObject(true);
        }
        try {
            return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                    Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (lock) {
                if ("GET".equals(ex.getRequestMethod())) {
                    serveGet(ex, path);
                } else {
                    String reply = transact(path, new String(in, StandardCharsets.UTF_8));
                    send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        byte[] data = null;
        String type = "application/octet-stream";
        if (path.equals("update/" + UPDATE_JSON)) {
            Object update = store.seed.getJSONObject("root").get("update");
            if (update instanceof JSONObject) {
                JSONArray array = new JSONArray();
                array.add(update);
                update = array;
            }
            if (update instanceof JSONArray) {
                data = JSON.toJSONString(update).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=UTF-8";
            }
        } else if (path.startsWith("update/")) {
            data = store.files.get(path.substring("update/".length()));
        } else if (path.startsWith("files/")) {
            data = store.files.get(path.substring("files/".length()));
        } else if (path.startsWith("pages/")) {
            data = store.files.get(path);
            type = "text/html;charset=UTF-8";
        }
        if (data == null) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, data);
        }
    }

    /** One transaction: the request text in, the reply text out. Runs under the lock. */
    String transact(String code, String requestText) {
        String rspCod;
        String rspMsg;
        JSONObject replyBody;
        String replySign;
        Call call = null;
        try {
            JSONObject request = JSON.parseObject(requestText, Feature.OrderedField);
            request = request == null ? null : request.getJSONObject("channelRequest");
            if (request == null) {
                throw new Refusal("00400", "请求格式错误");
            }
            JSONObject sign = request.getJSONObject("sign");
            call = new Call(request.getJSONObject("head"), request.getJSONObject("body"),
                    sign == null ? null : sign.getString("signData"), store);
            Tx tx = txs.get(code);
            if (tx == null) {
                throw new Refusal("00002", "交易不存在: " + code);
            }
            Reply reply = tx.handle(call);
            if (reply == null) {
                reply = Reply.ok();
            }
            rspCod = "00000";
            rspMsg = "成功";
            replyBody = reply.body;
            replySign = reply.signParts != null ? call.sign(reply.signParts) : call.sign(call.operKey);
        } catch (Refusal r) {
            rspCod = r.code;
            rspMsg = r.getMessage();
            replyBody = r.body == null ? new JSONObject(true) : r.body;
            replySign = r.body == null ? refusedSign() : call.sign(call.operKey);
        } catch (Exception e) {
            e.printStackTrace();
            rspCod = "99999";
            rspMsg = "系统错误: " + e;
            replyBody = new JSONObject(true);
            replySign = refusedSign();
        }
        System.out.println("[stubserver] " + code + " udid=" + (call == null ? null : call.udid) + " mer_id="
                + (call == null ? null : call.merId) + " -> " + rspCod + " " + rspMsg);
        JSONObject rspHead = new JSONObject(true);
        rspHead.put("RspCod", rspCod);
        rspHead.put("RspMsg", rspMsg);
        JSONObject rspSign = new JSONObject(true);
        rspSign.put("signData", replySign);
        JSONObject response = new JSONObject(true);
        response.put("head", rspHead);
        response.put("body", replyBody);
        response.put("sign", rspSign);
        JSONObject envelope = new JSONObject(true);
        envelope.put("channelResponse", response);
        return envelope.toJSONString();
    }

    /** The sign of an error reply: never equal to a digest the client computes. */
    private static String refusedSign() {
        return "REFUSED";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    /** java -cp ... stubserver.StubServer [port]: runs the stand-in on 127.0.0.1 (default port 8088). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        StubServer s = start(port);
        System.out.println("[stubserver] listening on " + s.url());
    }
}
