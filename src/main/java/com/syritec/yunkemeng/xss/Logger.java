/*
 * Writes debug-level log lines under the shared tag or a given one; String.valueOf turns a null
 * message into "null".
 */
package com.syritec.yunkemeng.xss;

import android.util.Log;

/** Debug logging under one tag. */
public class Logger {
    public static final String TAG = "yunkemeng";

    public static void log(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
}
