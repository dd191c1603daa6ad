/*
 * Checks how pushed messages are handled. Broadcasts shaped like the push service's payload
 * messages are sent for the logged-in merchant and for another merchant. Only the first may raise
 * a notification, show the unread dot on home after a pause and resume, and appear in the message
 * list. Opening the list marks that message read in MessageProvider, so the dot hides again. A
 * second test checks that deleting by an id in the URI still applies the caller's selection.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.MainActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.db.MessageProvider;
import com.syritec.yunkemeng.message.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

public class MessagesTest extends RootTestSupport {

    /** A Getui payload broadcast (action 10001), as the push service delivers it. */
    private static void push(String msgId, String title, String merId) {
        // The true flag makes the fastjson object keep its keys in insertion order.
        JSONObject payload = new JSONObject(true);
        payload.put("msg_id", msgId);
        payload.put("msg_title", title);
        payload.put("msg_txt", "正文 " + title);
        // The id is appended to a fixed prefix, so ids "1" and "2" give two distinct times.
        payload.put("msg_time", "2026-12-16 10:0" + msgId);
        payload.put("mer_id", merId);
        Intent intent = new Intent("com.igexin.sdk.action.PUSH_MESSAGE");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("action", 10001);
        // The payload travels as UTF-8 bytes under action 10001, so the receiver has to decode the
        // bytes to read the Chinese title.
        intent.putExtra("payload", payload.toJSONString().getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Waits on a condition that holds at once, giving the main looper a turn so that the
        // broadcast reaches its receiver before the caller's next check.
        waitFor(() -> true);
    }

    @Test
    public void pushedMessageIsStoredNotifiedListedAndMarkedRead() {
        String merId = registerAndLogin("13366660001", "msg001");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.GONE, home.get().findViewById(R.id.dot_iv).getVisibility());

        push("1", "给我的消息", merId);
        push("2", "给别人的消息", "M999999");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification only: the message addressed to M999999 is dropped because its mer_id is
        // not the logged-in merchant's.
        assertEquals(1, shadowOf(nm).size());
        // Home reads the unread state again on resume, so a pause and resume makes it redraw the
        // dot.
        home.pause().resume();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.dot_iv).getVisibility());

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.msg_list);
        assertEquals(1, list.getAdapter().getCount());
        Cursor c = messages.getContentResolver().query(MessageProvider.CONTENT_URI, new String[] {"read"},
                "msg_id=?", new String[] {"1"}, null);
        c.moveToFirst();
        // Opening the list alone is enough to set read to 1 for the shown message.
        assertEquals(1, c.getInt(0));
        c.close();

        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.dot_iv).getVisibility());
    }

    @Test
    public void deletingOneMessageKeepsTheCallersCondition() {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("msg_id", "5");
        v.put("mer_id", "M1");
        // The row for merchant M1 is inserted directly through the resolver, with no login or
        // push.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MessageProvider.CONTENT_URI, v);
        // Deleting .../5 with mer_id=M2 must remove 0 rows. The id from the URI is combined with
        // the caller's condition rather than replacing it, so M1's row stays.
        assertEquals(0, RuntimeEnvironment.getApplication().getContentResolver().delete(
                android.net.Uri.withAppendedPath(MessageProvider.CONTENT_URI, "5"), "mer_id=?", new String[] {"M2"}));
    }
}
