/*
 * Checks registration against the test server. openAndRequestCode opens the register screen from
 * the login screen's right text. It fills in a mobile, matching passwords and an inviter mobile,
 * and asks for an SMS code. With the server's stored code, registration creates a merchant with
 * that password and inviter, and the new account can log in on the kept login screen. A changed
 * code is refused and creates nothing. The input checks run in order and stop before any code is
 * sent.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.LoginActivity;
import com.syritec.yunkemeng.MainActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends RootTestSupport {
    /**
     * Set by openAndRequestCode and reused after registering, to log in with the new account.
     */
    private LoginActivity login;

    /** Opens Register from the login screen's right text, fills it in and asks for the SMS code. */
    private RegisterActivity openAndRequestCode(String mobile) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.right_tv);
        assertEquals(RegisterActivity.class.getName(), className(waitForStart(login)));

        // Built from a plain intent rather than the one the login screen started; only that
        // intent's class name is checked.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.username_et, mobile);
        type(reg, R.id.password_et, "secret1");
        type(reg, R.id.password_et2, "secret1");
        type(reg, R.id.edit_share_tel, "13800000000");
        click(reg, R.id.confirmation_code_tv);
        waitForToast("获取短信验证码成功!");
        // After a successful request the code button switches to a countdown label.
        assertTrue(((TextView) reg.findViewById(R.id.confirmation_code_tv)).getText().toString().startsWith("重新获取("));
        return reg;
    }

    @Test
    public void registerWithSmsCodeCreatesMerchant() {
        RegisterActivity reg = openAndRequestCode("13722220001");
        type(reg, R.id.confirmation_et, server.store.smsCodes.get("13722220001"));
        click(reg, R.id.next_bt);

        waitForToast("注册成功！");
        assertTrue(reg.isFinishing());
        JSONObject m = server.store.merchantByMobile("13722220001");
        assertEquals("secret1", m.getString("login_pwd"));
        assertEquals("13800000000", m.getString("invite_mobile"));

        // back on the login screen, the new merchant logs in
        type(login, R.id.loging_text_tel, "13722220001");
        type(login, R.id.loging_text_pwd, "secret1");
        click(login, R.id.login_btn_ok);
        assertEquals(MainActivity.class.getName(), className(waitForStart(login)));
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        RegisterActivity reg = openAndRequestCode("13722220002");
        String code = server.store.smsCodes.get("13722220002");
        // Adds one to the stored code, wraps at 1000000 and pads to six digits, so the result
        // always differs from it: "999999" becomes "000000" and "012345" becomes "012346".
        type(reg, R.id.confirmation_et, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(reg, R.id.next_bt);

        waitForToast("验证码错误");
        assertFalse(reg.isFinishing());
        assertNull(server.store.merchantByMobile("13722220002"));
    }

    @Test
    public void inputChecksStopBeforeAnyRequest() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Next is refused first when no code has been requested.
        click(reg, R.id.next_bt);
        waitForToast("请先获取验证码!");
        type(reg, R.id.username_et, "1372222");
        click(reg, R.id.confirmation_code_tv);
        waitForToast("手机号码不正确，请重新输入！");
        type(reg, R.id.username_et, "13722220003");
        type(reg, R.id.password_et, "secret1");
        type(reg, R.id.password_et2, "secret2");
        click(reg, R.id.confirmation_code_tv);
        waitForToast("两次输入的密码不一致!");
        type(reg, R.id.password_et2, "secret1");
        click(reg, R.id.confirmation_code_tv);
        waitForToast("邀请人手机号码不能为空");
        // No stored code for this mobile shows that none of the failed checks reached the server's
        // SMS step.
        assertNull(server.store.smsCodes.get("13722220003"));
    }
}
