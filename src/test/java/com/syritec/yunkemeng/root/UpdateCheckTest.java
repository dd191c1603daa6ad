/*
 * Tests the update check that runs when MainActivity opens. With the seeded update entry, a
 * ConfirmDialog shows the update text, and accepting it queues one DownloadManager download of the
 * served APK. With the version name set to 1.0, no dialog appears. Update info without a list
 * counts as no update. Before each test, the AppUpdater singleton is reset through reflection and
 * the push id is cleared.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppUpdater;
import com.syritec.yunkemeng.MainActivity;
import com.syritec.yunkemeng.PushReceiver;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.widget.ConfirmDialog;
import com.syritec.yunkemeng.xss.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class UpdateCheckTest extends RootTestSupport {

    @Test
    public void newerVersionOffersDownloadOfTheServedApk() {
        // Expected values are read from the stub server's seed, so the test follows the seed
        // rather than fixed strings.
        JSONObject update = server.store.seed.getJSONObject("root").getJSONObject("update");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check runs in the background, so the test waits until the latest dialog is a
        // ConfirmDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(update.getString("content"),
                ((TextView) dialog.findViewById(R.id.widget_confirm_message)).getText().toString());

        dialog.findViewById(R.id.widget_confirm_ok).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty query lists every download; exactly one must be queued, and its URI must be the
        // server's update URL followed by the seeded apk name.
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals(server.updateUrl() + update.getString("apkname"),
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        queued.close();

        // the finished download is not this app's signed package, so nothing is handed to the installer
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The condition is already true, so this only gives pending work a turn before the test
        // checks that no installer screen was started.
        waitFor(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sameVersionShowsNothing() {
        JSONObject update = server.store.seed.getJSONObject("root").getJSONObject("update");
        String newer = update.getString("verName");
        // The served version is set to 1.0 and restored in finally, because server is static and
        // its seed outlives this test.
        update.put("verName", "1.0");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Nothing signals a check that finds no update, so the test waits 1.5 s of wall time
            // and then asserts that no ConfirmDialog appeared.
            long until = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > until);
            assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        } finally {
            update.put("verName", newer);
        }
    }

    @Test
    public void updateInfoWithoutAListIsNoUpdate() {
        // Serves an empty JSON object and points the update URL at it; fetchUpdateInfo must then
        // report no update.
        server.store.files.put("u.json", "{}".getBytes());
        AppConfig.updateUrl = server.url() + "files/u.json";
        assertFalse(AppUpdater.getInstance(RuntimeEnvironment.getApplication()).fetchUpdateInfo());
    }

    /** AppUpdater is a process-wide singleton holding the first activity; each test starts from none. */
    @Before
    public void forgetUpdater() throws Exception {
        PushReceiver.clientId = null; // no push id to upload: these screens run without a login
        // The private static instance field is cleared through reflection, so the next getInstance
        // builds a fresh updater.
        Field instance = AppUpdater.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
