package com.syritec.yunkemeng.xss;

/** App-wide settings. */
public class AppConfig {
    /** The API server: requests are POSTed to serverUrl + transaction code (the server stand-in by default). */
    public static String serverUrl = "http://127.0.0.1:8088/";
    /** The update description JSON and the directory of the update APKs, served by the same server. */
    public static String updateUrl = serverUrl + "update/Yunkemeng.json";
    public static String updateApkUrl = serverUrl + "update/";
    /** Web pages (715917.html, 715002.html ...). */
    public static String baseUrl = serverUrl + "pages/";

    /** The 510001 handshake salt: sign(udid + SIGN_SALT) out, sign(oper_key + SIGN_SALT) back. */
    public static final String SIGN_SALT = "11223344";

    public static String appName = "云客盟";
    public static String SHARE_TITLE = "云客盟";

    /** Seconds before a verification code may be requested again. */
    public static int smsCountdown = 60;

    public static boolean needRefresh = false;
    public static boolean refreshMerchantInfo = false;
}
