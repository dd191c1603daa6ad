package com.syritec.yunkemeng.xss;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Fees in integer fen. */
public class FeeCalculator {
    /**
     * rateType "1": percentage, amountFen * feeValue / 10000 (feeValue in 1/10000, "38" = 0.38%),
     * rounded half up; any other rateType: the fixed fee feeValue. The caller clamps the
     * percentage fee to [min_fee, max_fee].
     */
    public static String calculate(String amountFen, String rateType, String feeValue) {
        if ("1".equals(rateType)) {
            return new BigDecimal(amountFen.trim()).multiply(new BigDecimal(feeValue.trim()))
                    .divide(new BigDecimal(10000), 0, RoundingMode.HALF_UP).toPlainString();
        }
        return feeValue;
    }
}
