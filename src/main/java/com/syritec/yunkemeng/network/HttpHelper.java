/*
 * Holds one lazily created shared instance. Its doGet fetches a URL as UTF-8 text and turns every
 * failure into null. The package-level readAll drains a response stream into bytes and is used by
 * FileDownloader and ApiClient.
 */
package com.syritec.yunkemeng.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain GET of a text resource (the update info). */
public class HttpHelper {
    private static HttpHelper instance;

    /**
     * Synchronized so that two first callers cannot create separate instances.
     */
    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /** The body as UTF-8 text, or null when the server cannot be reached or does not answer 200. */
    public String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Stops once read reports no more bytes, and the stream is closed in the finally block
            // even when reading fails.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
