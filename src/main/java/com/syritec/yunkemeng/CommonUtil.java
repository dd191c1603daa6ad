package com.syritec.yunkemeng;

import android.app.Activity;

/** Small shared helpers. */
public class CommonUtil {
    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityRunning(Activity act) {
        return act != null && !act.isFinishing() && !act.isDestroyed();
    }
}
