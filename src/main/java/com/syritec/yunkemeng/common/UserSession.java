/*
 * Gives the whole process one shared session object: getInstance creates it lazily, setInstance
 * puts back a restored copy, and activities read and write its fields through the accessors. init
 * fills the stored fields from SharedPreferences and save writes them back, so values set through
 * the setters in between persist to the next start.
 */
package com.syritec.yunkemeng.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.syritec.yunkemeng.data.MerchantInfo;

import java.io.Serializable;
import java.util.UUID;

/**
 * The logged-in user's session. Kept in memory as a singleton and handed through saved
 * instance state ("userinfo"). init/save keep phone, password (only when keepPassword), the
 * keep-password flag and the device id in SharedPreferences; the session key (operKey) is
 * never stored there, so each start begins with the 510001 handshake.
 */
public class UserSession implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String PREFS = "yunkemeng_user";

    /**
     * Static, so the session lives as long as the process; a copy restored from saved state comes
     * back in through setInstance.
     */
    private static UserSession instance;

    private String operKey;
    private String udid;
    private String merId;
    private String phone;
    private String password;
    private boolean keepPassword;
    private String pushCid;
    private String shopId;
    private String shopLogo;
    private String shopSign;
    private String vipShopId;
    /**
     * There is no setter, so callers fill its account, bank and lists in place.
     */
    private MerchantInfo merchantInfo = new MerchantInfo();

    /**
     * Synchronized together with setInstance, so two threads calling it at once get the same
     * object.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * A null argument is ignored, so a missing saved state keeps the current session instead of
     * clearing it.
     */
    public static synchronized void setInstance(UserSession session) {
        if (session != null) {
            instance = session;
        }
    }

    public void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        phone = sp.getString("phone", "");
        keepPassword = sp.getBoolean("keep_password", false);
        // The stored password is read only when the flag is set; otherwise the field becomes the
        // empty string, not null.
        password = keepPassword ? sp.getString("password", "") : "";
        udid = sp.getString("udid", null);
        // The id comes from the stored value first, then ANDROID_ID, then a random UUID with its
        // dashes removed (32 hex characters); whichever is picked is written back so later starts
        // reuse it.
        if (udid == null || udid.length() == 0) {
            udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (udid == null || udid.length() == 0) {
                udid = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString("udid", udid).apply();
        }
    }

    public void save(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("phone", phone)
                .putBoolean("keep_password", keepPassword)
                .putString("password", keepPassword ? password : "")
                .putString("udid", getUdid())
                .apply();
    }

    public String getOperKey() { return operKey; }
    public void setOperKey(String operKey) { this.operKey = operKey; }

    /**
     * Generates an id when init never ran or a restored copy lacks one; that id is not stored
     * until save runs.
     */
    public String getUdid() {
        if (udid == null) {
            udid = UUID.randomUUID().toString().replace("-", "");
        }
        return udid;
    }
    /**
     * A null argument is ignored and the current id is kept.
     */
    public void setUdid(String udid) { if (udid != null) this.udid = udid; }

    public String getMerId() { return merId; }
    public void setMerId(String merId) { this.merId = merId; }

    public MerchantInfo getMerchantInfo() { return merchantInfo; }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public boolean isKeepPassword() { return keepPassword; }
    public void setKeepPassword(boolean keepPassword) { this.keepPassword = keepPassword; }
    public String getPushCid() { return pushCid; }
    public void setPushCid(String pushCid) { this.pushCid = pushCid; }
    public String getShopId() { return shopId; }
    public void setShopId(String shopId) { this.shopId = shopId; }
    public void setShopLogo(String shopLogo) { this.shopLogo = shopLogo; }
    public String getShopLogo() { return shopLogo; }
    public void setShopSign(String shopSign) { this.shopSign = shopSign; }
    public void setVipShopId(String vipShopId) { this.vipShopId = vipShopId; }
}
