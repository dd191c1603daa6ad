// Part of the server stand-in (stands in for the merchant server): the root area's transactions —
// the SMS gateway (510002), registering (510003), logging in (510004), forgotten/changed password
// (510006/510007) and the push client id (510608); also the ads' pictures and the web pages the app
// opens (plain ones, made at start from the seed). Seed: the "root" section of stubs/seed.json.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class RootTx implements Module {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The merchant profile fields the login reply carries (LoginActivity.saveMerchantInfo). */
    static final String[] PROFILE = {"mer_id", "vip_shop_id", "pushcid", "shop_id", "shop_logo_path", "shop_sign",
            "mer_mobile", "mer_name", "mer_level", "mer_level_upd", "mer_status", "review_remark", "mer_url",
            "direct_num", "Idcardno", "bankcardno", "bankarea", "bank_card_pic_url", "bankbranch", "bankcity",
            "bankcounty", "bankname", "id_card_pic_url", "self_pic_url", "video_url"};

    private StubServer server;

    @Override
    public void register(StubServer s) {
        this.server = s;
        JSONObject seed = s.store.seed.getJSONObject("root");
        JSONArray merchants = seed.getJSONArray("merchants");
        if (merchants != null) {
            for (int i = 0; i < merchants.size(); i++) {
                JSONObject m = (JSONObject) merchants.getJSONObject(i).clone();
                if (!s.store.merchants.containsKey(m.getString("mer_id"))) {
                    s.store.merchants.put(m.getString("mer_id"), m);
                }
            }
        }
        JSONObject update = seed.getJSONObject("update");
        if (update != null && update.getString("apkname") != null) {
            // Stand-in download: not a real package, so the app's own package/signature check
            // (AppUpdater.hasInstalledAppSignature) refuses to install it.
            s.store.files.put(update.getString("apkname"),
                    ("stand-in apk " + update.getString("apkname")).getBytes(StandardCharsets.UTF_8));
        }
        for (JSONObject ad : rows(seed, "ads")) {
            String path = ad.getString("adspic_path");
            if (path != null && path.startsWith("files/")) {
                s.store.files.put(path.substring("files/".length()), plainPicture(path));
            }
        }
        JSONObject pages = seed.getJSONObject("pages");
        if (pages != null) {
            for (Map.Entry<String, Object> page : pages.entrySet()) {
                s.store.files.put("pages/" + page.getKey(), ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + page.getValue() + "</title></head><body><h1>" + page.getValue() + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
        s.on("510002", this::sendSmsCode);
        s.on("510003", this::registerMerchant);
        s.on("510004", this::login);
        s.on("510006", this::sendPasswordCode);
        s.on("510007", this::setPassword);
        s.on("510608", this::pushClientId);
    }

    /** The SMS gateway: a new 6-digit code for the mobile, kept in the store and printed to the log. */
    static String makeCode(Store store, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        System.out.println("[stubserver] SMS to " + mobile + ": verification code " + code);
        return code;
    }

    static void checkCode(Call c, String mobile, String code) {
        String kept = c.store.smsCodes.get(mobile);
        if (kept == null || !kept.equals(code)) {
            throw new Refusal("01003", "验证码错误");
        }
    }

    /** 510002: SMS code for registering; body mer_mobile, invite_mobile; sign S(udid+mer_mobile+invite_mobile+key). */
    Reply sendSmsCode(Call c) {
        c.checkSign(c.udid, c.str("mer_mobile"), c.str("invite_mobile"), c.operKey);
        String mobile = c.str("mer_mobile");
        if (mobile.isEmpty()) {
            throw new Refusal("01001", "手机号码不能为空");
        }
        if (c.store.merchantByMobile(mobile) != null) {
            throw new Refusal("01002", "该手机号码已注册");
        }
        makeCode(c.store, mobile);
        return Reply.ok();
    }

    /** 510003: registers a merchant; sign S(udid+mer_mobile+verify_code+login_pwd+invite_mobile+key). */
    Reply registerMerchant(Call c) {
        String mobile = c.str("mer_mobile");
        c.checkSign(c.udid, mobile, c.str("verify_code"), c.str("login_pwd"), c.str("invite_mobile"), c.operKey);
        if (c.store.merchantByMobile(mobile) != null) {
            throw new Refusal("01002", "该手机号码已注册");
        }
        checkCode(c, mobile, c.str("verify_code"));
        if (c.str("login_pwd").isEmpty()) {
            throw new Refusal("01004", "密码不能为空");
        }
        c.store.smsCodes.remove(mobile);
        JSONObject m = new JSONObject(true);
        JSONObject defaults = c.store.seed.getJSONObject("root").getJSONObject("new_merchant");
        if (defaults != null) {
            m.putAll(defaults);
        }
        String merId = c.store.nextId("M");
        m.put("mer_id", merId);
        m.put("mer_mobile", mobile);
        m.put("login_pwd", c.str("login_pwd"));
        m.put("invite_mobile", c.str("invite_mobile"));
        m.put("shop_id", c.store.nextId("S"));
        c.store.merchants.put(merId, m);
        JSONObject body = new JSONObject(true);
        body.put("mer_id", merId);
        body.put("mer_mobile", mobile);
        return Reply.ok(body).signedWith(merId, mobile, c.operKey);
    }

    /** 510004: checks the stored password; the reply holds the profile, the level's businesses and fees, and ads. */
    Reply login(Call c) {
        String mobile = c.str("mer_mobile");
        String pwd = c.str("login_pwd");
        c.checkSign(c.udid, mobile, pwd, c.operKey);
        JSONObject m = c.store.merchantByMobile(mobile);
        if (m == null || !pwd.equals(m.getString("login_pwd"))) {
            throw new Refusal("01005", "手机号码或密码错误");
        }
        JSONObject body = new JSONObject(true);
        for (String f : PROFILE) {
            body.put(f, m.getString(f));
        }
        body.put("mer_url", absolute("invite/" + m.getString("mer_mobile"))); // the invitation address (QR code)
        body.put("udid", c.udid);
        JSONObject seed = c.store.seed.getJSONObject("root");
        SettingTx.putLists(c.store, m, body);
        List<JSONObject> ads = new ArrayList<JSONObject>();
        for (JSONObject ad : rows(seed, "ads")) {
            JSONObject a = new JSONObject(true);
            a.put("adspic_path", absolute(ad.getString("adspic_path")));
            a.put("adspic_url", absolute(ad.getString("adspic_url")));
            ads.add(a);
        }
        body.put("adspic_list", Reply.list("adspic_num", ads));
        return Reply.ok(body);
    }

    /** 510006: SMS code for a new password of a registered merchant; sign S(key). */
    Reply sendPasswordCode(Call c) {
        c.checkSign(c.operKey);
        String mobile = c.str("mer_mobile");
        if (c.store.merchantByMobile(mobile) == null) {
            throw new Refusal("01006", "该手机号码未注册");
        }
        makeCode(c.store, mobile);
        return Reply.ok();
    }

    /** 510007: the code, then the new password (forgot and change alike; no old password is sent); sign S(key). */
    Reply setPassword(Call c) {
        c.checkSign(c.operKey);
        String mobile = c.str("mer_mobile");
        JSONObject m = c.store.merchantByMobile(mobile);
        if (m == null) {
            throw new Refusal("01006", "该手机号码未注册");
        }
        checkCode(c, mobile, c.str("verify_code"));
        if (c.str("new_pwd").isEmpty() || !c.str("new_pwd").equals(c.str("cfm_new_pwd"))) {
            throw new Refusal("01007", "两次输入的密码不一致");
        }
        c.store.smsCodes.remove(mobile);
        m.put("login_pwd", c.str("new_pwd"));
        return Reply.ok();
    }

    /** 510608: keeps the caller's push client id (returned as pushcid by later logins); sign S(key). */
    Reply pushClientId(Call c) {
        JSONObject m = c.merchant();
        c.checkSign(c.operKey);
        m.put("pushcid", c.str("pushcid"));
        return Reply.ok();
    }

    /** A plain picture for a seeded ad: one solid colour, chosen by its path, as a PNG. */
    static byte[] plainPicture(String path) {
        BufferedImage image = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static List<JSONObject> rows(JSONObject section, String key) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray array = section.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                rows.add(array.getJSONObject(i));
            }
        }
        return rows;
    }

    /** A seeded path relative to the server (files/..., pages/...) as a full URL. */
    String absolute(String path) {
        if (path == null || path.startsWith("http")) {
            return path;
        }
        return server.url() + path;
    }
}
