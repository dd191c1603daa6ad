/*
 * Opens the receive screen, follows its channel row to the channel list for result, and taps
 * channel 1. The list returns type "02" and its name, and feeding that result back replaces the
 * channel name on the receive screen. It also checks that the channel list's title bar action is
 * hidden and starts nothing.
 */
package com.syritec.yunkemeng.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Choosing the channel; the tapped one replaces the channel shown on the receive screen. */
public class ChooseChannelTest extends AppTestBase {

    @Test
    public void tappedChannelReplacesTheShownOne() {
        registerAndLogin("13722280001", "abc123");
        // The channel list is kept in a static field that outlives each activity; clearing it
        // keeps this test from reading channels cached by an earlier one.
        FacetoPayActivity.cachedBsList = null;
        ReceiveInfoActivity receive = Robolectric.buildActivity(ReceiveInfoActivity.class).setup().get();
        // The receive screen shows a channel name once its channel load finishes; the test waits
        // for that before tapping.
        waitFor(() -> ((TextView) receive.findViewById(R.id.bs_name)).getText().length() > 0);
        // Clears intents started during setup so the next one taken is the channel screen's.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        receive.findViewById(R.id.pay_type_ll).performClick();
        ShadowActivity.IntentForResult toChannels = shadowOf(receive).getNextStartedActivityForResult();
        assertEquals(FacetoPayActivity.class.getName(), toChannels.intent.getComponent().getClassName());
        // The receive screen reads the chosen channel back from request code 11.
        assertEquals(11, toChannels.requestCode);

        FacetoPayActivity channels = Robolectric.buildActivity(FacetoPayActivity.class, toChannels.intent).setup().get();
        ListView list = (ListView) channels.findViewById(R.id.yunpay_list_pay);
        // The list fills asynchronously; three rows are expected, and row 1 is "02".
        waitFor(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(channels).getResultCode());
        Intent chosen = shadowOf(channels).getResultIntent();
        assertEquals("02", chosen.getStringExtra("type"));
        assertEquals("无卡快捷", chosen.getStringExtra("name"));

        // Hands the chosen intent to the receive screen as the result for the same request.
        shadowOf(receive).receiveResult(toChannels.intent, Activity.RESULT_OK, chosen);
        assertEquals("无卡快捷", ((TextView) receive.findViewById(R.id.bs_name)).getText().toString());

        // the row tap is the only way on: the title bar offers no "下一步" that would stack another receive form
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        channels.findViewById(R.id.right_tv).performClick();
        assertNotEquals(View.VISIBLE, channels.findViewById(R.id.right_tv).getVisibility());
        assertNull(shadowOf(channels).getNextStartedActivityForResult());
    }
}
