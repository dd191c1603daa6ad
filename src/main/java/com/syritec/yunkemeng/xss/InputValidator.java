/*
 * Validates form fields. On the first rule a value breaks, a check shows a short toast with the
 * reason and returns false, so true means the value passed every rule of that check. Each check
 * first rejects null or blank text and only then tests the format where one is given. A blank
 * value therefore always gets the "please enter" message, never the format message.
 */
package com.syritec.yunkemeng.xss;

import android.content.Context;
import android.widget.Toast;

/** Input checks; on false each check has already shown its own toast. */
public class InputValidator {

    private static boolean fail(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Whitespace-only text counts as empty, but the format checks see the untrimmed string, so a
     * card number of " 123" passes this test and then fails \d+.
     */
    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A mobile number: 11 digits, a 1, a second digit from 3, 4, 5, 7 or 8, then nine more digits. */
    public static final String MOBILE_PATTERN = "^([1][34578][0-9])\\d{8}$";

    public static boolean checkMobile(String mobile, Context context) {
        if (empty(mobile)) return fail(context, "请输入手机号码!");
        if (!mobile.matches(MOBILE_PATTERN)) return fail(context, "手机号码不正确，请重新输入！");
        return true;
    }

    public static boolean checkVerifyCode(String code, Context context) {
        if (empty(code)) return fail(context, "请输入验证码!");
        return true;
    }

    public static boolean checkPassword(String pwd, Context context) {
        if (empty(pwd)) return fail(context, "请输入密码!");
        return true;
    }

    public static boolean checkPasswordConfirm(String pwd, String again, Context context) {
        if (empty(again)) return fail(context, "请再次输入密码!");
        // A null pwd makes equals return false, so a missing first password is reported as a
        // mismatch.
        if (!again.equals(pwd)) return fail(context, "两次输入的密码不一致!");
        return true;
    }

    public static boolean checkBankCard(String card, Context context) {
        if (empty(card)) return fail(context, "请输入银行卡号!");
        if (!card.matches("\\d+")) return fail(context, "银行卡号不正确!");
        return true;
    }

    public static boolean checkName(String name, Context context) {
        if (empty(name)) return fail(context, "请输入姓名!");
        return true;
    }

    public static boolean checkIdCard(String id, Context context) {
        if (empty(id)) return fail(context, "请输入身份证号!");
        // Accepts 15 digits, or 17 digits followed by a digit, X or x; for example, 17 digits and
        // a final x pass.
        if (!id.matches("\\d{15}|\\d{17}[0-9Xx]")) return fail(context, "身份证号不正确!");
        return true;
    }

    public static boolean checkExpireDate(String date, Context context) {
        if (empty(date)) return fail(context, "请输入有效期!");
        // Exactly four digits are required; the digits themselves are not range-checked.
        if (!date.matches("\\d{4}")) return fail(context, "有效期不正确!");
        return true;
    }

    public static boolean checkCvv(String cvv, Context context) {
        if (empty(cvv)) return fail(context, "请输入CVV码!");
        if (!cvv.matches("\\d{3}")) return fail(context, "CVV码不正确!");
        return true;
    }
}
