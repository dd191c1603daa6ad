/*
 * Drives the settings hub under Robolectric, staging server answers by editing merchant records in
 * the test server's store before the app asks for them. One test opens the hub from the home
 * header and checks that it shows the merchant and pulls a newer review status into the session.
 * Another checks that each information page type loads its own address. The last checks that every
 * hub row starts its screen with the right extras, and that logout clears the session and returns
 * to login. Started intents are read back from Robolectric shadows after clearing the queue, so
 * each one belongs to the click just made.
 */
package com.syritec.yunkemeng.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.LoginActivity;
import com.syritec.yunkemeng.MainActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.WebViewActivity;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.my.MyCollectionActivity;
import com.syritec.yunkemeng.my.MyCustomerActivity2;
import com.syritec.yunkemeng.my.MyLevelActivity;
import com.syritec.yunkemeng.my.MyQrcodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The settings hub from the home screen, its rows, and logging out. */
public class SettingHubTest extends AppTestBase {

    @Test
    public void hubOpensFromTheHomeHeaderAndRefreshesASubmittedMerchant() {
        // register returns the merchant id, which keys the record edited next. The status stays
        // "1" until after the home screen is set up and is moved to "2" only before the hub is
        // built, so a later "2" in the session can only come from the hub's own request.
        String merId = register("13722220001", "abc123");
        JSONObject m = server.store.merchants.get(merId);
        m.put("mer_name", "张三");
        m.put("mer_status", "1");
        login("13722220001", "abc123");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears whatever MainActivity started during setup, so the next started activity is the
        // one from the header click.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.head_iv).performClick();
        Intent toHub = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toHub.getComponent().getClassName());

        // the server moves the review on; the hub's 517811 brings the new status into the session
        m.put("mer_status", "2");
        // Both fields are changed on the same record, so one reply to the hub carries the new
        // status and the remark together.
        m.put("review_remark", "资料审核中");
        // Building from toHub gives the hub the exact intent the header click produced.
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class, toHub).setup().get();
        assertEquals("张三", ((TextView) hub.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("13722220001", ((TextView) hub.findViewById(R.id.phone_tv)).getText().toString());
        assertEquals("商户", ((TextView) hub.findViewById(R.id.level_tv)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.setting_text_gotoupdate).getVisibility());
        // The session is checked through waitFor because it changes only once the hub's request is
        // answered, which happens after setup has returned.
        waitFor(() -> "2".equals(UserSession.getInstance().getMerchantInfo().account.status));
        // Read without waiting: the remark arrives in the same reply that set the status to "2".
        assertEquals("资料审核中", UserSession.getInstance().getMerchantInfo().account.reviewRemark);
    }

    @Test
    public void informationPagesLoadTheirAddresses() {
        // Both arrays are indexed by the type extra. For example, type 1 expects the title 禁售协议
        // and the address baseUrl + "715813.html?operid=0001".
        String[] titles = {"操作手册", "禁售协议", "注册使用权"};
        String[] pages = {"715002.html", "715813.html?operid=0001", "715304.html?operid=0001"};
        for (int type = 0; type < 3; type++) {
            Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InfomationActivity.class)
                    .putExtra("type", type);
            InfomationActivity page = Robolectric.buildActivity(InfomationActivity.class, start).setup().get();
            assertEquals(titles[type], ((TextView) page.findViewById(R.id.head_text_title)).getText().toString());
            // The expected URL is AppConfig.baseUrl with the page path appended directly, with
            // nothing inserted between them.
            assertEquals(com.syritec.yunkemeng.xss.AppConfig.baseUrl + pages[type],
                    shadowOf((android.webkit.WebView) page.findViewById(R.id.mywebview)).getLastLoadedUrl());
        }
    }

    /**
     * Clears the application's queue of started activities, clicks the view, and returns the next
     * intent the hub started. A row that starts nothing gives null, so a stale intent from an
     * earlier row can't pass for this one.
     */
    private static Intent click(SettingActivity hub, int id) {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        hub.findViewById(id).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutReturnsToLogin() {
        // A fresh account keeps the hub's rows independent of any seeded data.
        registerAndLogin("13722220002", "abc123");
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals(PersonInfoActivity.class.getName(), click(hub, R.id.personal_data_Rl).getComponent().getClassName());
        assertEquals(MyCustomerActivity2.class.getName(), click(hub, R.id.cusstom_rl).getComponent().getClassName());
        assertEquals(MyQrcodeActivity.class.getName(), click(hub, R.id.request_rl).getComponent().getClassName());
        assertEquals(MyCollectionActivity.class.getName(), click(hub, R.id.my_collection_rl).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(hub, R.id.feedback_rl).getComponent().getClassName());
        Intent contact = click(hub, R.id.contract_rl);
        assertEquals(WebViewActivity.class.getName(), contact.getComponent().getClassName());
        // Only the suffix is checked, so the test doesn't depend on the value of the base address.
        assertTrue(contact.getStringExtra("url").endsWith("715804.html"));
        Intent pwd = click(hub, R.id.correctpassword_rl);
        assertEquals(SetPasswordActivity.class.getName(), pwd.getComponent().getClassName());
        // The default of 0 passed to getIntExtra means a result of 1 proves the extra was actually
        // set.
        assertEquals(1, pwd.getIntExtra("setpwd_type", 0));
        // The ids are listed in type order 0, 1, 2, which matches the titles and pages
        // InfomationActivity maps in the test above.
        int[] pages = {R.id.lock_up_operate_rl, R.id.lock_up_agreement_rl, R.id.register_agreement_rl};
        for (int type = 0; type < pages.length; type++) {
            Intent page = click(hub, pages[type]);
            assertEquals(InfomationActivity.class.getName(), page.getComponent().getClassName());
            // A default of -1 makes a missing extra fail instead of matching type 0.
            assertEquals(type, page.getIntExtra("type", -1));
        }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The level row is started for result, so its intent is in the for-result queue rather
        // than the one the click helper reads.
        hub.findViewById(R.id.setting_rela_mylevel).performClick();
        assertEquals(MyLevelActivity.class.getName(),
                shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // 版本更新: the update check finds the stand-in's newer version and offers it
        hub.findViewById(R.id.version_update_rl).performClick();
        // The update dialog appears only after the check is answered, so the test waits until a
        // dialog exists and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("更新", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_confirm_title))
                .getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        hub.findViewById(R.id.exict_ll).performClick();
        // Confirming logout is asserted without any waiting, so clearing the session, starting
        // login and finishing the hub all happen during this click.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_confirm_ok).performClick();
        Intent out = shadowOf(hub).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        // The oper key is dropped, so nothing of the logged-in session remains for LoginActivity.
        assertNull(UserSession.getInstance().getOperKey());
        assertTrue(hub.isFinishing());
    }
}
