/*
 * Writes profile fields straight into the stub server's merchant record between registration and
 * login. It then checks that PersonInfoActivity and BindBankCardActivity show those fields with no
 * extras passed. This shows that login copies name, remark and bank card into the session these
 * screens read.
 */
package com.syritec.yunkemeng.setting;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** What login stores (status, name, remark, bank card) is what the setting screens read (the hub: SettingHubTest). */
public class MerchantNamesTest extends AppTestBase {

    @Test
    public void settingScreensReadWhatLoginStored() {
        // Registers without logging in, so the edits below are in place when login fetches the
        // record.
        String merId = register("13722260001", "abc123");
        JSONObject m = server.store.merchants.get(merId);
        m.put("mer_name", "赵六");
        m.put("mer_status", "3");
        // With this record, the profile's hint must show the review remark.
        m.put("review_remark", "身份证照片不清晰");
        m.put("bankcardno", "6222020200998877");
        m.put("bankname", "招商银行");
        // The branch ends up in son_et, and the server keys bankarea, bankcity and bankcounty fill
        // the province, city and area views.
        m.put("bankbranch", "滨江支行");
        m.put("bankarea", "浙江省");
        m.put("bankcity", "杭州市");
        m.put("bankcounty", "滨江区");
        login("13722260001", "abc123");

        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals("赵六", ((EditText) info.findViewById(R.id.username_et)).getText().toString());
        assertEquals("身份证照片不清晰", ((TextView) info.findViewById(R.id.hint_tv)).getText().toString());

        // status 3: the card screen fills from the stored card, not from extras
        BindBankCardActivity card = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        assertEquals("6222020200998877", ((EditText) card.findViewById(R.id.bank_et)).getText().toString());
        assertEquals("招商银行", ((TextView) card.findViewById(R.id.bank_tv)).getText().toString());
        assertEquals("滨江支行", ((EditText) card.findViewById(R.id.son_et)).getText().toString());
        assertEquals("浙江省", ((TextView) card.findViewById(R.id.province_tv)).getText().toString());
        assertEquals("杭州市", ((TextView) card.findViewById(R.id.city_tv)).getText().toString());
        assertEquals("滨江区", ((TextView) card.findViewById(R.id.area_tv)).getText().toString());
    }
}
