/*
 * Registers a first merchant, then registers a second one through the real registration screen
 * with the first one's mobile as inviter. After that, a fresh session logs in as the inviter and
 * checks that the customers screen lists the second mobile. The SMS code is read from the server's
 * store after the code request.
 */
package com.syritec.yunkemeng.my;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.RegisterActivity;
import com.syritec.yunkemeng.common.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My customers (510432): a merchant registered in the app with this merchant's mobile as inviter is listed. */
public class MyCustomerTest extends MyTestSupport {

    /**
     * Sets an EditText's text directly, bypassing key events.
     */
    private static void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void invitedMerchantIsACustomer() {
        // The inviter must exist before its mobile is typed into the share field.
        register("13755550004", "abc123");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.username_et, "13755550005");
        type(reg, R.id.password_et, "abc123");
        type(reg, R.id.password_et2, "abc123");
        // The invite field carries the inviter's mobile, which links the two merchants.
        type(reg, R.id.edit_share_tel, "13755550004");
        reg.findViewById(R.id.confirmation_code_tv).performClick();
        waitForToast("获取短信验证码成功!");
        // The code is only in the store once the code-request toast has appeared, which is why it
        // is read only after waiting for it.
        type(reg, R.id.confirmation_et, server.store.smsCodes.get("13755550005"));
        reg.findViewById(R.id.next_bt).performClick();
        waitForToast("注册成功！");
        // the inviter logs in, in a new session
        UserSession.setInstance(new UserSession());
        UserSession.getInstance().init(RuntimeEnvironment.getApplication());
        login("13755550004", "abc123");

        MyCustomerActivity2 a = Robolectric.buildActivity(MyCustomerActivity2.class).setup().get();

        // Customers arrive asynchronously, so the test waits for exactly one entry before reading
        // the row.
        waitFor(() -> a.customers.size() == 1);
        ListView list = (ListView) a.findViewById(R.id.customer_lv);
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.widget_customer_name);
        assertEquals("13755550005", name.getText().toString());
    }
}
