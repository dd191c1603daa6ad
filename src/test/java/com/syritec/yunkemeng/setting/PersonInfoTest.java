/*
 * Covers the merchant profile. BindBankCardActivity returns six bank values as its result.
 * PersonInfoActivity collects name, id number, that bank result and certificate files, then
 * submits them; the test checks the server record, the uploaded bytes and the session, and then
 * that a second login shows the profile as submitted. It also checks that a missing id number
 * stops the submit, and that the hint text and editability follow the status. Results from the
 * bank and certificate screens are fed back with receiveResult instead of running those screens.
 */
package com.syritec.yunkemeng.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The profile with bank card and certificates, submitted with 510005 and read back. */
public class PersonInfoTest extends AppTestBase {

    /**
     * Writes the text to a file in the cache dir and returns its absolute path, so an upload has
     * known bytes to compare later.
     */
    private static String file(String name, String content) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f.getAbsolutePath();
    }

    @Test
    public void bankCardScreenReturnsTheSixValues() {
        registerAndLogin("13722230001", "abc123");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BindBankCardActivity.class);
        // The extras use the key bankcountry, while the server record uses bankcounty.
        start.putExtra("bankarea", "").putExtra("bankcity", "").putExtra("bankcountry", "");
        BindBankCardActivity card = Robolectric.buildActivity(BindBankCardActivity.class, start).setup().get();
        ((EditText) card.findViewById(R.id.bank_et)).setText("6222020200112233");
        ((EditText) card.findViewById(R.id.son_et)).setText("西湖支行");
        card.findViewById(R.id.bank_tv).performClick();
        // Clicking the bank field opens a popup list; item 2 must set the bank name to 工商银行.
        PopupWindow banks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) banks.getContentView().findViewById(R.id.listview);
        shadowOf(list).performItemClick(2);
        assertEquals("工商银行", ((TextView) card.findViewById(R.id.bank_tv)).getText().toString());
        card.findViewById(R.id.province_tv).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Accepts the region picker as it stands; only a non-empty province is required, and city
        // and area are read back from the views.
        picker.getContentView().findViewById(R.id.ok).performClick();
        String province = ((TextView) card.findViewById(R.id.province_tv)).getText().toString();
        assertFalse(province.isEmpty());

        card.findViewById(R.id.right_tv).performClick();
        // The result is set as soon as the click is handled, without any request.
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        Intent result = shadowOf(card).getResultIntent();
        assertEquals("6222020200112233", result.getStringExtra("bankcardno"));
        assertEquals("工商银行", result.getStringExtra("bankname"));
        assertEquals("西湖支行", result.getStringExtra("bankbranch"));
        assertEquals(province, result.getStringExtra("bankarea"));
        assertEquals(((TextView) card.findViewById(R.id.city_tv)).getText().toString(), result.getStringExtra("bankcity"));
        assertEquals(((TextView) card.findViewById(R.id.area_tv)).getText().toString(), result.getStringExtra("bankcountry"));
    }

    @Test
    public void submittedProfileIsStoredAndShownUnderReviewAfterLoggingInAgain() throws Exception {
        String merId = registerAndLogin("13722230002", "abc123");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.username_et)).setText("李四");
        ((EditText) info.findViewById(R.id.identify_et)).setText("330102199001011234");

        // The queue is cleared so that getNextStartedActivity returns the bank screen start this
        // click makes; receiveResult needs that exact intent to find the request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        info.findViewById(R.id.bank_card_rl).performClick();
        Intent bank = new Intent().putExtra("bankcardno", "6222020200112233").putExtra("bankname", "工商银行")
                .putExtra("bankbranch", "西湖支行").putExtra("bankarea", "浙江省").putExtra("bankcity", "杭州市")
                .putExtra("bankcountry", "西湖区");
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, bank);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        info.findViewById(R.id.identify_rl).performClick();
        // The front file is named font.png; the handle file holds the bytes "back".
        Intent certs = new Intent().putExtra("url_front", file("font.png", "front"))
                .putExtra("url_handle", file("handle.png", "back")).putExtra("url_half", file("half.png", "half"))
                .putExtra("url_video", file("video.mp4", "video"));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, certs);
        assertEquals("已填写", ((TextView) info.findViewById(R.id.identify_tv)).getText().toString());

        info.findViewById(R.id.right_tv).performClick();
        waitFor(info::isFinishing);
        assertEquals("认证资料已提交", ShadowToast.getTextOfLatestToast());
        JSONObject m = server.store.merchants.get(merId);
        // After submit, the status is "1", the value whose hint is 认证资料已提交 in
        // statusHintFollowsTheStatus.
        assertEquals("1", m.getString("mer_status"));
        assertEquals("李四", m.getString("mer_name"));
        assertEquals("6222020200112233", m.getString("bankcardno"));
        // The bankcountry extra is stored on the server under bankcounty.
        assertEquals("西湖区", m.getString("bankcounty"));
        String url = m.getString("bank_card_pic_url");
        // The last segment of the bank card picture URL names the stored file, and its bytes are
        // "back", so the file passed as url_handle is what the server keeps as the bank card
        // picture.
        assertArrayEquals("back".getBytes(StandardCharsets.UTF_8),
                server.store.files.get(url.substring(url.lastIndexOf('/') + 1)));
        // The session is updated by the submit itself, before any new login.
        assertEquals(url, UserSession.getInstance().getMerchantInfo().bank.bankCardPicUrl);

        // a later login shows the profile as submitted, and the certificate screen fetches the stored files
        UserSession.setInstance(new UserSession());
        UserSession.getInstance().init(RuntimeEnvironment.getApplication());
        login("13722230002", "abc123");
        PersonInfoActivity again = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals("李四", ((EditText) again.findViewById(R.id.username_et)).getText().toString());
        assertEquals("已上传", ((TextView) again.findViewById(R.id.identify_tv)).getText().toString());
        assertEquals("认证资料已提交", ((TextView) again.findViewById(R.id.hint_tv)).getText().toString());

        // Mounted external storage lets RealNameActivity save the fetched pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The names must match the private static fields of RealNameActivity; a rename fails here
        // with NoSuchFieldException.
        for (String cached : new String[] {"cachedFrontPath", "cachedBackPath", "cachedHalfPath", "cachedVideoPath"}) {
            // photos taken in an earlier test of this JVM would stand in for the downloads
            java.lang.reflect.Field f = RealNameActivity.class.getDeclaredField(cached);
            f.setAccessible(true);
            f.set(null, null);
        }
        RealNameActivity certificates = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        // Downloads land under yunkemeng/<merId>/, so a merchant id M1 gives
        // yunkemeng/M1/M1_front.png.
        File front = new File(Environment.getExternalStorageDirectory(), "yunkemeng/" + merId + "/" + merId + "_front.png");
        // Looper time lets the screen start its loads, and start_iv becoming visible is taken as
        // the sign that they are done.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        waitFor(() -> certificates.findViewById(R.id.start_iv).getVisibility() == android.view.View.VISIBLE);
        assertTrue(front.exists());
        // The saved front picture must hold the bytes "front" written to font.png before the
        // submit.
        assertArrayEquals("front".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(front.toPath()));
    }

    @Test
    public void profileMissingAFieldIsNotSent() {
        String merId = registerAndLogin("13722230003", "abc123");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.username_et)).setText("王五");
        // The id number is left empty, so the submit must stop at that field's prompt.
        info.findViewById(R.id.right_tv).performClick();
        assertEquals("请填写您的身份证号！", ShadowToast.getTextOfLatestToast());
        // Gives any pending work a turn; the server status still "0" shows that nothing was sent.
        waitFor(() -> true);
        assertFalse(info.isFinishing());
        assertEquals("0", server.store.merchants.get(merId).getString("mer_status"));
    }

    @Test
    public void statusHintFollowsTheStatus() {
        registerAndLogin("13722230004", "abc123");
        // Indexed by status value 0 to 6, e.g. status 4 is the approved text.
        String[] texts = {"未认证!（完善个人资料）", "认证资料已提交", "审核中", "认证失败",
                "您的实名认证已通过，您可正常使用系统所有功能", "认证资料已修改", "异常"};
        for (int status = 0; status < texts.length; status++) {
            // The status is set on the session, and each pass builds a new screen that reads it
            // during setup.
            UserSession.getInstance().getMerchantInfo().account.status = String.valueOf(status);
            PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
            assertEquals(texts[status], ((TextView) info.findViewById(R.id.hint_tv)).getText().toString());
            // approved: locked, no submit
            assertEquals(status != 4, info.findViewById(R.id.username_et).isEnabled());
        }
    }
}
