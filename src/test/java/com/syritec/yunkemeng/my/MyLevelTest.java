/*
 * Drives the level screen through three cases. The first is a full upgrade: the order opens
 * PayActivity, the card form is filled, and the SMS code is read from the server's store. The new
 * level must then show both in the live session and after a fresh login. The second is a merchant
 * with no business items, for whom the screen must still open. The third is a merchant left at its
 * registered status: tapping upgrade shows a PromptDialog and creates no order. openLevel waits
 * for the next-level label, which serves as the signal that the level data has loaded.
 */
package com.syritec.yunkemeng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.pay.PayActivity;
import com.syritec.yunkemeng.widget.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.PayTx;

/** My level: the current and the next level (510009); the upgrade (510200) paid in PayActivity (510203/510204). */
public class MyLevelTest extends MyTestSupport {

    /**
     * Returns only once the next-level name reads as the first upgrade target, so callers see a
     * loaded screen.
     */
    private static MyLevelActivity openLevel() {
        MyLevelActivity a = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
        waitFor(() -> "升级到分销商".equals(((TextView) a.findViewById(R.id.leve_text_gotoleve_name)).getText().toString()));
        return a;
    }

    private static String text(MyLevelActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rates on the current level's first page. */
    private static String currentRates(MyLevelActivity a) {
        // Reads the fee text from the first page of the top pager. The text lists the label and
        // each rate on its own line.
        return ((TextView) a.topPager.getChildAt(0).findViewById(R.id.clear_fee)).getText().toString();
    }

    @Test
    public void upgradePaidInTheAppShowsTheNewLevelAfterLoggingInAgain() {
        String merId = register("13755550001", "abc123");
        // Setting mer_status to "4" before login lets the upgrade go through. Without it, as
        // unverifiedMerchantIsAskedToVerify shows, the button opens a prompt instead.
        server.store.merchants.get(merId).put("mer_status", "4");
        login("13755550001", "abc123");
        MyLevelActivity a = openLevel();
        assertEquals("商户", text(a, R.id.leve_text_leve_name));
        assertEquals("交易费率\n0.60%\n1.00%\n", currentRates(a));

        // 升级 → 510200 makes the order → PayActivity in upgrade mode
        a.findViewById(R.id.gotoupgrade).performClick();
        // A one-slot array lets the polling lambda store the intent it found, since locals
        // captured by a lambda cannot be reassigned.
        Intent[] next = new Intent[1];
        // The order is made asynchronously, so the test polls until an intent for PayActivity has
        // been started.
        waitFor(() -> {
            next[0] = shadowOf(a).getNextStartedActivity();
            return next[0] != null && PayActivity.class.getName().equals(next[0].getComponent().getClassName());
        });
        String ordId = next[0].getStringExtra("ord_id");
        // The order amount passed to PayActivity is "9900".
        assertEquals("9900", next[0].getStringExtra("ord_amt"));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next[0]).setup().get();
        // Values and field ids are paired by index. For example, card[2] "123" goes into
        // pay_edit_cvv.
        String[] card = {"6222020200112233", "1228", "123", "13900000001", "李四", "330102199001011234"};
        int[] fields = {R.id.pay_edit_bank, R.id.pay_edit_time, R.id.pay_edit_cvv, R.id.pay_edit_tel,
                R.id.pay_edit_name, R.id.pay_edit_idcart};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) pay.findViewById(fields[i])).setText(card[i]);
        }
        pay.findViewById(R.id.confirmation_code_tv).performClick();
        // the app has handled the code reply (its countdown runs) before the code is typed
        waitFor(() -> codes() != null && codes().get(ordId) != null
                && !pay.findViewById(R.id.confirmation_code_tv).isEnabled());
        ((EditText) pay.findViewById(R.id.confirmation_et)).setText(codes().get(ordId));
        pay.findViewById(R.id.right_tv).performClick();
        // The test waits for the server's record first, then for the session, which must pick up
        // the new level too.
        waitFor(() -> "2".equals(server.store.merchants.get(merId).getString("mer_level")));
        waitFor(() -> "2".equals(UserSession.getInstance().getMerchantInfo().account.merLevel));
        // A fee of "55" matches the 0.55% rate shown after logging in again.
        assertEquals("55", UserSession.getInstance().getMerchantInfo().clearFeeItems.get(0).fee);

        // a new session: the level comes back from the server with the login
        UserSession.setInstance(new UserSession());
        UserSession.getInstance().init(RuntimeEnvironment.getApplication());
        login("13755550001", "abc123");
        MyLevelActivity again = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
        waitFor(() -> "升级到合伙人".equals(text(again, R.id.leve_text_gotoleve_name)));
        assertEquals("分销商", text(again, R.id.leve_text_leve_name));
        assertEquals("交易费率\n0.55%\n0.95%\n", currentRates(again));
    }

    @Test
    public void merchantWithoutBusinessesOpensTheLevel() {
        registerAndLogin("13755550024", "abc123");
        // Emptying the business items checks that the level screen still loads. The test passes if
        // openLevel returns.
        UserSession.getInstance().getMerchantInfo().businessItems.clear();
        openLevel();
    }

    /**
     * The code map in the store's extras is keyed by order id.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> codes() {
        return (Map<String, String>) server.store.extra.get(PayTx.CODES);
    }

    @Test
    public void unverifiedMerchantIsAskedToVerify() {
        registerAndLogin("13755550002", "abc123");
        MyLevelActivity a = openLevel();
        // The order count is taken before the click, so the test can show the click created no
        // order.
        int orders = server.store.orders.size();

        a.findViewById(R.id.gotoupgrade).performClick();

        // The prompt is checked right after the click with no wait, so it is shown synchronously.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(orders, server.store.orders.size());
    }
}
