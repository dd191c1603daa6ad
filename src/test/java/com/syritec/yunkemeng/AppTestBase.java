package com.syritec.yunkemeng;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.network.ApiResult;
import com.syritec.yunkemeng.xss.AppConfig;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app tests: one server stand-in per test class, AppConfig pointed at it before each test,
 * a fresh UserSession, and helpers to wait for background loads and to get a session.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Before
    public void pointAtServer() {
        AppConfig.serverUrl = server.url();
        AppConfig.updateUrl = server.updateUrl() + StubServer.UPDATE_JSON;
        AppConfig.updateApkUrl = server.updateUrl();
        UserSession.setInstance(new UserSession());
        UserSession.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until cond holds (background AsyncTasks run meanwhile); fails after ~10 s. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The 510001 handshake as the screens send it; keeps the oper_key in the session and returns the reply. */
    protected static JSONObject handshake() {
        ObjectNode root = ApiClient.createRequest();
        ObjectNode sign = ApiClient.createNode();
        sign.put("signData", SignUtil.sign(UserSession.getInstance().getUdid() + AppConfig.SIGN_SALT));
        root.put("sign", sign);
        ObjectNode channelRequest = ApiClient.createNode();
        channelRequest.put("channelRequest", root);
        ApiResult result = ApiClient.request(ApiClient.toJson(channelRequest), "510001", false);
        JSONObject reply = (JSONObject) result.data;
        UserSession.getInstance().setOperKey(reply.getJSONObject("body").getString("oper_key"));
        return reply;
    }

    /** Sends body (fields in order) as transaction code, signed S(udid + the fields + oper_key). */
    protected static ApiResult sendSigned(String code, String... keysAndValues) {
        ObjectNode root = ApiClient.createRequest();
        ObjectNode body = ApiClient.createNode();
        StringBuilder signed = new StringBuilder(UserSession.getInstance().getUdid());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
            signed.append(keysAndValues[i + 1]);
        }
        root.put("body", body);
        ObjectNode sign = ApiClient.createNode();
        sign.put("signData", SignUtil.sign(signed + UserSession.getInstance().getOperKey()));
        root.put("sign", sign);
        ObjectNode channelRequest = ApiClient.createNode();
        channelRequest.put("channelRequest", root);
        return ApiClient.request(ApiClient.toJson(channelRequest), code, false);
    }

    /** Registers a merchant the way RegisterActivity's requests do (510002 code, 510003); returns its mer_id. */
    protected static String register(String mobile, String pwd) {
        if (UserSession.getInstance().getOperKey() == null) {
            handshake();
        }
        ApiResult sms = sendSigned("510002", "mer_mobile", mobile, "invite_mobile", "");
        if (!ApiClient.CODE_OK.equals(sms.code)) {
            throw new AssertionError("510002: " + sms.error);
        }
        String code = server.store.smsCodes.get(mobile);
        ApiResult reg = sendSigned("510003", "mer_mobile", mobile, "verify_code", code, "login_pwd", pwd,
                "invite_mobile", "");
        if (!ApiClient.CODE_OK.equals(reg.code)) {
            throw new AssertionError("510003: " + reg.error);
        }
        return ((JSONObject) reg.data).getJSONObject("body").getString("mer_id");
    }

    /**
     * Logs in through LoginActivity (handshake + 510004) and waits until the session has the mer_id and the home
     * screen was started; then empties the started-activity queue, so a test's waits see only what it starts.
     */
    protected static ActivityController<LoginActivity> login(String mobile, String pwd) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.loging_text_tel)).setText(mobile);
        ((EditText) activity.findViewById(R.id.loging_text_pwd)).setText(pwd);
        activity.findViewById(R.id.login_btn_ok).performClick();
        waitFor(() -> UserSession.getInstance().getMerId() != null && activity.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return controller;
    }

    /** A new merchant, logged in through the login screen; returns its mer_id. */
    protected static String registerAndLogin(String mobile, String pwd) {
        register(mobile, pwd);
        login(mobile, pwd);
        return UserSession.getInstance().getMerId();
    }

    /** Puts n paid payment orders of this merchant into the stand-in's store (ids prefix+100 on). */
    protected static void addPaidOrders(String merId, String prefix, int n) {
        for (int i = 0; i < n; i++) {
            JSONObject o = new JSONObject(true);
            o.put("ord_id", prefix + (100 + i));
            o.put("mer_id", merId);
            o.put("ord_type", "1");
            o.put("ord_status", "1");
            o.put("goods_name", "商品" + i);
            o.put("ord_amt", "100");
            o.put("ord_time", "2026-12-01 10:" + (10 + i) + ":00");
            server.store.orders.add(o);
        }
    }
}
