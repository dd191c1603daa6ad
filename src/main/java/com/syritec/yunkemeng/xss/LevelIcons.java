package com.syritec.yunkemeng.xss;

import android.widget.ImageView;

import com.syritec.yunkemeng.R;

/** Level icons for mer_level 1..5 (商户, 分销商, 合伙人, 分红股东, 市代). */
public class LevelIcons {
    private static final int[] LEVEL_ICONS = {R.drawable.level_1, R.drawable.level_2, R.drawable.level_3, R.drawable.level_4, R.drawable.level_5};

    /** An unknown or missing level shows level 1. */
    public static void setLevelIcon(ImageView view, String level) {
        int i = 0;
        try {
            i = Math.max(0, Math.min(LEVEL_ICONS.length - 1, Integer.parseInt(level.trim()) - 1));
        } catch (RuntimeException e) {
            // keep level 1
        }
        view.setImageResource(LEVEL_ICONS[i]);
    }
}
