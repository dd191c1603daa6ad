// Part of the server stand-in (stands in for the merchant server): the setting area's transactions —
// refreshing the merchant (517811), submitting the profile with the bank card and the four certificate
// files (510005) and feedback (510602). The merchant record (Store.merchants) keeps the wire names that
// 510004 (RootTx) sends back at login. Seed: the "setting" section of stubs/seed.json (unused so far).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class SettingTx implements Module {
    /** 510005's text fields, in the order of its sign (after udid, before the key). */
    static final String[] PROFILE_FIELDS = {"mobile", "mer_name", "Idcardno", "bankcardno", "bankname",
            "bankbranch", "bankarea", "bankcity", "bankcounty"};
    /** 510005's files (Base64) -> the merchant field holding the URL they are served at, and a file name. */
    static final String[][] FILES = {{"id_card_pic", "id_card_pic_url", "front.png"},
            {"bank_card_pic", "bank_card_pic_url", "handle.png"}, {"self_pic", "self_pic_url", "half.png"},
            {"video", "video_url", "video.mp4"}};
    /** Feedback kept by 510602, in the store's extra state. */
    public static final String FEEDBACK = "setting.feedback";

    @Override
    public void register(StubServer s) {
        s.on("517811", this::refresh);
        s.on("510005", this::submitProfile);
        s.on("510602", this::feedback);
    }

    /** 517811: the caller's current status, level, upgrade flag, review remark and lists; sign S(key). */
    Reply refresh(Call c) {
        JSONObject m = c.merchant();
        c.checkSign(c.operKey);
        JSONObject body = new JSONObject(true);
        body.put("mer_status", m.getString("mer_status"));
        body.put("mer_level", m.getString("mer_level"));
        body.put("mer_level_upd", m.getString("mer_level_upd"));
        body.put("review_remark", m.getString("review_remark"));
        putLists(c.store, m, body);
        return Reply.ok(body);
    }

    /** The merchant's level's lists (MyTx's "my.levels"), as 510004, 517811 and 510204 have them. */
    static void putLists(Store store, JSONObject m, JSONObject body) {
        putLists(MyTx.level(store, MyTx.number(m.getString("mer_level"), 1)), body);
    }

    /** A level's bs_list and bs_clear_list (also 510009's, for the next level). */
    static void putLists(JSONObject level, JSONObject body) {
        body.put("bs_list", Reply.list("record_num", RootTx.rows(level, "bs_list")));
        Object clear = Reply.list("clear_num", RootTx.rows(level, "bs_clear_list"));
        if (clear instanceof JSONObject) {
            // some screens count the fee items under record_num
            ((JSONObject) clear).put("record_num", ((JSONObject) clear).getString("clear_num"));
        }
        body.put("bs_clear_list", clear);
    }

    /**
     * 510005: stores name, ID number, bank card and the four files of the caller, and puts the profile
     * under review: status "1" (submitted) the first time, "5" (changed) after that. Every field and file
     * is required. Sign S(udid + the nine text fields + key).
     */
    Reply submitProfile(Call c) {
        JSONObject m = c.merchant();
        String[] parts = new String[PROFILE_FIELDS.length + 2];
        parts[0] = c.udid;
        for (int i = 0; i < PROFILE_FIELDS.length; i++) {
            parts[i + 1] = c.body.getString(PROFILE_FIELDS[i]);
        }
        parts[parts.length - 1] = c.operKey;
        c.checkSign(parts);
        for (String f : PROFILE_FIELDS) {
            if (c.str(f).trim().isEmpty()) {
                throw new Refusal("01101", "资料不完整: " + f);
            }
        }
        byte[][] data = new byte[FILES.length][];
        for (int i = 0; i < FILES.length; i++) {
            String b64 = c.str(FILES[i][0]);
            try {
                data[i] = Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                data[i] = new byte[0];
            }
            if (data[i].length == 0) {
                throw new Refusal("01102", "证件资料不完整: " + FILES[i][0]);
            }
        }
        String merId = m.getString("mer_id");
        for (String f : PROFILE_FIELDS) {
            if (!"mobile".equals(f)) {
                m.put(f, c.str(f));
            }
        }
        for (int i = 0; i < FILES.length; i++) {
            m.put(FILES[i][1], c.store.putFile(merId + "_" + FILES[i][2], data[i]));
        }
        String old = m.getString("mer_status");
        m.put("mer_status", old == null || "0".equals(old) || old.isEmpty() ? "1" : "5");
        JSONObject body = new JSONObject(true);
        body.put("mer_status", m.getString("mer_status"));
        for (String f : PROFILE_FIELDS) {
            if (!"mobile".equals(f)) {
                body.put(f, m.getString(f));
            }
        }
        for (String[] file : FILES) {
            body.put(file[1], m.getString(file[1]));
        }
        return Reply.ok(body);
    }

    /** 510602: keeps the feedback (type, text, contact) with the caller and the time; sign S(key). */
    @SuppressWarnings("unchecked")
    Reply feedback(Call c) {
        JSONObject m = c.merchant();
        c.checkSign(c.operKey);
        if (c.str("content").trim().isEmpty()) {
            throw new Refusal("01103", "请输入反馈信息");
        }
        List<JSONObject> list = (List<JSONObject>) c.store.extra.get(FEEDBACK);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            c.store.extra.put(FEEDBACK, list);
        }
        JSONObject f = new JSONObject(true);
        f.put("mer_id", m.getString("mer_id"));
        f.put("feedback_type", c.str("feedback_type"));
        f.put("content", c.str("content"));
        f.put("mobile", c.str("mobile"));
        f.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        list.add(f);
        return Reply.ok();
    }
}
