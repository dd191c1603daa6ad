/*
 * Drives SetPasswordActivity in change mode (setpwd_type 1) for a logged-in merchant. The test
 * requests a code, reads it from the stub server's SMS store and enters it. On submit, the screen
 * must toast success, start LoginActivity and finish. The server must then hold the new password,
 * and a fresh session must log in with it.
 */
package com.syritec.yunkemeng.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.LoginActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** 修改密码: a logged-in merchant changes the password with 510006/510007 and logs in with it. */
public class ChangePasswordTest extends AppTestBase {

    @Test
    public void changedPasswordLogsIn() {
        String merId = registerAndLogin("13722250001", "abc123");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class).putExtra("setpwd_type", 1);
        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.username_et)).setText("13722250001");
        ((EditText) screen.findViewById(R.id.password_et)).setText("xyz789");
        ((EditText) screen.findViewById(R.id.password_et2)).setText("xyz789");
        screen.findViewById(R.id.confirmation_code_tv).performClick();
        // The test first waits until the server has recorded a code, then until the app toasts
        // success, so the code typed below is the one just sent.
        waitFor(() -> server.store.smsCodes.get("13722250001") != null);
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.confirmation_et)).setText(server.store.smsCodes.get("13722250001"));
        screen.findViewById(R.id.next_bt).performClick();
        // Finishing is the sign that the change request has completed.
        waitFor(screen::isFinishing);
        assertEquals("修改成功,请重新登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The stub server keeps the password as given, so it is compared directly.
        assertEquals("xyz789", server.store.merchants.get(merId).getString("login_pwd"));

        // A new session object stands for a restart, so the final login cannot rely on the old
        // session's key.
        UserSession.setInstance(new UserSession());
        UserSession.getInstance().init(RuntimeEnvironment.getApplication());
        login("13722250001", "xyz789");
        assertEquals(merId, UserSession.getInstance().getMerId());
    }
}
