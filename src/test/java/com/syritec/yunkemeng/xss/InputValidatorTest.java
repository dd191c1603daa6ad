/*
 * Gives each InputValidator check blank or malformed input and asserts false plus the latest
 * toast's text. It then gives four checks valid input and asserts true with no toast at all.
 */
package com.syritec.yunkemeng.xss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Callers return silently on false, so each failed check must show its own message. */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Only the latest toast is read, so a check that failed without a toast would leave the
     * earlier text, failing the assert unless that text matched.
     */
    private void refused(boolean result, String toast) {
        assertFalse(result);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFailedCheckShowsItsMessage() {
        refused(InputValidator.checkMobile("", ctx), "请输入手机号码!");
        refused(InputValidator.checkMobile("12800000000", ctx), "手机号码不正确，请重新输入！");
        // This input has eleven characters including a comma, so a non-digit is refused as well.
        refused(InputValidator.checkMobile("1,012345678", ctx), "手机号码不正确，请重新输入！");
        refused(InputValidator.checkVerifyCode("", ctx), "请输入验证码!");
        refused(InputValidator.checkPassword("", ctx), "请输入密码!");
        refused(InputValidator.checkPasswordConfirm("abc", "", ctx), "请再次输入密码!");
        refused(InputValidator.checkPasswordConfirm("abc", "abd", ctx), "两次输入的密码不一致!");
        refused(InputValidator.checkBankCard("", ctx), "请输入银行卡号!");
        refused(InputValidator.checkBankCard("6222-01", ctx), "银行卡号不正确!");
        refused(InputValidator.checkName(" ", ctx), "请输入姓名!");
        refused(InputValidator.checkIdCard("", ctx), "请输入身份证号!");
        // Sixteen digits, the wrong length, get the malformed message, while the valid test passes
        // 18 characters ending in X.
        refused(InputValidator.checkIdCard("1101011990010112", ctx), "身份证号不正确!");
        refused(InputValidator.checkExpireDate("", ctx), "请输入有效期!");
        refused(InputValidator.checkExpireDate("12/28", ctx), "有效期不正确!");
        refused(InputValidator.checkCvv("", ctx), "请输入CVV码!");
        refused(InputValidator.checkCvv("12a", ctx), "CVV码不正确!");
    }

    @Test
    public void validInputPassesWithoutToast() {
        assertTrue(InputValidator.checkMobile("13800138000", ctx));
        assertTrue(InputValidator.checkPasswordConfirm("abc", "abc", ctx));
        assertTrue(InputValidator.checkIdCard("11010119900101123X", ctx));
        assertTrue(InputValidator.checkCvv("123", ctx));
        // Robolectric counts only this test's toasts, so zero means none of the four checks showed
        // one.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
