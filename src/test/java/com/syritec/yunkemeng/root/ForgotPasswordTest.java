/*
 * Drives the forgot-password flow end to end against the test server. A merchant registered with
 * one password opens the reset screen from the login screen, asks for an SMS code, enters the code
 * the server stored for that mobile and sets a new password. The test then checks that the server
 * record holds the new password. A new login screen must refuse the old password and open the home
 * screen with the new one.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syritec.yunkemeng.LoginActivity;
import com.syritec.yunkemeng.MainActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.setting.SetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgotPasswordTest extends RootTestSupport {
    @Test
    public void resetPasswordBySmsCodeThenLoginWithIt() {
        register("13633330001", "oldpw1");
        freshSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.loging_text_forget);
        Intent forgot = waitForStart(login);
        assertEquals(SetPasswordActivity.class.getName(), className(forgot));
        // Type 0 is what the forget link passes, and the -1 default makes a missing extra fail
        // this check.
        assertEquals(0, forgot.getIntExtra("setpwd_type", -1));

        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, forgot).setup().get();
        type(set, R.id.username_et, "13633330001");
        type(set, R.id.password_et, "newpw2");
        type(set, R.id.password_et2, "newpw2");
        click(set, R.id.confirmation_code_tv);
        waitForToast("获取验证码成功");
        // The code is read straight from the server store's smsCodes map, so this line has to come
        // after the toast wait that shows the request reached the server.
        type(set, R.id.confirmation_et, server.store.smsCodes.get("13633330001"));
        click(set, R.id.next_bt);
        waitForToast("重置密码成功!");
        assertEquals(LoginActivity.class.getName(), className(waitForStart(set)));
        assertEquals("newpw2", server.store.merchantByMobile("13633330001").getString("login_pwd"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.loging_text_tel, "13633330001");
        type(again, R.id.loging_text_pwd, "oldpw1");
        click(again, R.id.login_btn_ok);
        // The old password must now be refused with the same toast a wrong password gets, and no
        // screen may start.
        waitForToast("签名失败！");
        assertNull(shadowOf(again).getNextStartedActivity());
        type(again, R.id.loging_text_pwd, "newpw2");
        click(again, R.id.login_btn_ok);
        assertEquals(MainActivity.class.getName(), className(waitForStart(again)));
    }
}
