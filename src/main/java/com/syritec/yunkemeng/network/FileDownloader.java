/*
 * Downloads one URL with a plain HTTP GET and writes the whole body to a local path, creating any
 * missing parent directories first. A null URL is skipped, and any answer other than 200 is thrown
 * as an IOException that names the status and the URL.
 */
package com.syritec.yunkemeng.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Saves the content of a URL to a local file. */
public class FileDownloader {

    /** Does nothing when url is null (a picture that was never uploaded). */
    public void download(String url, String localPath) throws IOException {
        if (url == null) {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // The whole body is read into memory before the file is opened, so a failed read never
            // creates or truncates the target file.
            byte[] data = HttpHelper.readAll(conn.getInputStream());
            File file = new File(localPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
