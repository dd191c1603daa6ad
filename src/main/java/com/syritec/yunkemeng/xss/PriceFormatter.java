package com.syritec.yunkemeng.xss;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Amounts travel as integer fen strings and are shown as yuan with 2 decimals. */
public class PriceFormatter {
    /** Fen to yuan: "1250" -> "12.50"; null, empty or unreadable -> "0.00". */
    public static String format(String fen) {
        try {
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    /** Typed yuan to integer fen: "12.5" -> "1250", rounded half up; null, empty or unreadable -> "0". */
    public static String formatAmount(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }
}
