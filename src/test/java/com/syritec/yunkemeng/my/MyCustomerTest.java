package com.syritec.yunkemeng.my;

import static org.junit.Assert.assertEquals;

import com.syritec.yunkemeng.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My customers: a merchant registered with this merchant's mobile as inviter is listed. */
public class MyCustomerTest extends MyTestSupport {

    @Test
    public void invitedMerchantIsACustomer() {
        register("13755550004", "abc123");
        assertEquals(ApiClient.CODE_OK, sendSigned("510002", "mer_mobile", "13755550005", "invite_mobile", "13755550004").code);
        String code = server.store.smsCodes.get("13755550005");
        assertEquals(ApiClient.CODE_OK, sendSigned("510003", "mer_mobile", "13755550005", "verify_code", code,
                "login_pwd", "abc123", "invite_mobile", "13755550004").code);
        login("13755550004", "abc123");

        MyCustomerActivity2 a = Robolectric.buildActivity(MyCustomerActivity2.class).setup().get();

        waitFor(() -> a.customers.size() == 1);
        assertEquals("13755550005", a.customers.get(0).name);
    }
}
