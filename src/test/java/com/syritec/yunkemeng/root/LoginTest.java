/*
 * Checks login against the test server. A registered merchant signs in, and the session, filled
 * from the login reply, must carry the merchant id, phone, account, business, fee and ad items and
 * shop id. The next login screen must come up prefilled from what that login saved. A wrong
 * password must give the refusal toast, start nothing and leave the session without a merchant id.
 * Each test calls freshSession after register so that login starts from a new session.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.syritec.yunkemeng.LoginActivity;
import com.syritec.yunkemeng.MainActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.data.MerchantInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends RootTestSupport {

    @Test
    public void loginWithHandshakeFillsSessionAndOpensHome() {
        String merId = register("13911110001", "pass01");
        freshSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loging_text_tel, "13911110001");
        type(login, R.id.loging_text_pwd, "pass01");
        // The keep-password box is toggled before login so that the relaunch at the end can expect
        // the password field to be refilled.
        click(login, R.id.keep_password);
        assertTrue(UserSession.getInstance().isKeepPassword());

        click(login, R.id.login_btn_ok);

        assertEquals(MainActivity.class.getName(), className(waitForStart(login)));
        assertTrue(login.isFinishing());
        UserSession s = UserSession.getInstance();
        assertEquals(merId, s.getMerId());
        assertEquals("13911110001", s.getPhone());
        MerchantInfo info = s.getMerchantInfo();
        assertEquals("13911110001", info.account.mobile);
        assertEquals("0", info.account.status);
        assertEquals(1, info.businessItems.size());
        assertEquals("云收款", info.businessItems.get(0).name);
        assertEquals(2, info.clearFeeItems.size());
        assertEquals("60", info.clearFeeItems.get(0).fee);
        assertEquals(2, info.adItems.size());
        // Ad paths come back as absolute addresses on the test server, so they start with the
        // server's own url.
        assertTrue(info.adItems.get(0).path.startsWith(server.url()));
        assertEquals(server.store.merchants.get(merId).getString("shop_id"), s.getShopId());

        // the saved session fills the login screen of the next start (password kept, as toggled)
        freshSession();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13911110001", ((EditText) next.findViewById(R.id.loging_text_tel)).getText().toString());
        assertEquals("pass01", ((EditText) next.findViewById(R.id.loging_text_pwd)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndStaysOnLogin() {
        register("13911110002", "pass02");
        freshSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loging_text_tel, "13911110002");
        type(login, R.id.loging_text_pwd, "wrong!");
        click(login, R.id.login_btn_ok);

        waitForToast("签名失败！");
        // Nothing started and a null merId show that the refusal comes before the session is
        // filled.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(UserSession.getInstance().getMerId());
    }
}
