package com.syritec.yunkemeng.xss;

/** Same as Logger.log. */
public class LogUtil {
    public static void log(String msg) { Logger.log(msg); }
}
