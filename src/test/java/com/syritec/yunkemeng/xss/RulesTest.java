package com.syritec.yunkemeng.xss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.syritec.yunkemeng.common.SignUtil;

import org.junit.Test;

/** The amount, fee and sign rules the pay, income and login screens rest on. */
public class RulesTest {

    @Test
    public void formatShowsFenAsYuanAndMissingAsZero() {
        assertEquals("12.50", PriceFormatter.format("1250"));
        assertEquals("0.00", PriceFormatter.format(null));
    }

    @Test
    public void formatAmountTurnsTypedYuanIntoRoundedFen() {
        assertEquals("1235", PriceFormatter.formatAmount("12.345"));
        assertEquals("0", PriceFormatter.formatAmount(null));
    }

    @Test
    public void percentageFeeIsInTenThousandthsAndRounded() {
        // 1050 fen at "38" (0.38%) is 3.99 fen, charged as 4.
        assertEquals("4", FeeCalculator.calculate("1050", "1", "38"));
    }

    @Test
    public void otherRateTypesChargeTheFixedFee() {
        assertEquals("200", FeeCalculator.calculate("10000", "2", "200"));
    }

    @Test
    public void signIsDeterministicAndCoversEveryPart() {
        String udid = "dev1";
        String handshake = SignUtil.sign(udid + AppConfig.SIGN_SALT);
        assertEquals(handshake, SignUtil.sign("dev1" + AppConfig.SIGN_SALT));
        assertNotEquals(handshake, SignUtil.sign("dev2" + AppConfig.SIGN_SALT));
        assertNotEquals(SignUtil.sign("13800000000" + "pwd" + "k1"), SignUtil.sign("13800000000" + "pwd" + "k2"));
        // A missing part signs as "null", as the string concatenation in the callers does.
        String none = null;
        assertEquals(SignUtil.sign("null"), SignUtil.sign(none));
    }
}
