/*
 * Tests FeedbackActivity. Tapping the third type row shows its tick and hides the default one.
 * Sending stores a record with merchant id, type, contact and text in the stub server's extra map.
 * With no text, the screen toasts a prompt, stays open and stores nothing.
 */
package com.syritec.yunkemeng.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.SettingTx;

/** Feedback (type, contact, text) sent with 510602 and kept by the server. */
public class FeedbackTest extends AppTestBase {

    /**
     * The server's list of received feedback under SettingTx.FEEDBACK; it is null before any
     * feedback arrives in this JVM, so callers handle null.
     */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> feedback() {
        return (List<JSONObject>) server.store.extra.get(SettingTx.FEEDBACK);
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() {
        String merId = registerAndLogin("13722240001", "abc123");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.feeback_rela_three).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.feeback_img_three).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.feeback_img_zero).getVisibility());
        ((EditText) screen.findViewById(R.id.phone_et)).setText("me@example.com");
        ((EditText) screen.findViewById(R.id.content_et)).setText("收款到账慢");
        screen.findViewById(R.id.right_tv).performClick();
        waitFor(screen::isFinishing);

        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The last element is the most recent record, the one this test just sent.
        JSONObject kept = feedback().get(feedback().size() - 1);
        assertEquals(merId, kept.getString("mer_id"));
        // The third row is stored as type "3".
        assertEquals("3", kept.getString("feedback_type"));
        assertEquals("收款到账慢", kept.getString("content"));
        assertEquals("me@example.com", kept.getString("mobile"));
    }

    @Test
    public void emptyTextIsRefusedBeforeSending() {
        registerAndLogin("13722240002", "abc123");
        // Counts existing records, taking null as zero, so the check below holds whatever earlier
        // tests sent.
        int before = feedback() == null ? 0 : feedback().size();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone_et)).setText("13722240002");
        screen.findViewById(R.id.right_tv).performClick();
        // The toast is checked right after the click without waiting, so the refusal happens
        // before any request.
        assertEquals("请输入反馈信息！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(before, feedback() == null ? 0 : feedback().size());
    }
}
