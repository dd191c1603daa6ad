/*
 * Drives RealNameActivity through every slot. The camera is simulated by writing a PNG to
 * yunkemeng/temp.png and returning RESULT_OK with no data. The video slot gets a path from the
 * RecorderActivity result. A provider registered under the media authority answers the scanner
 * call the camera launch needs. The static cached paths are cleared by reflection, so a merchant
 * under review has the stored picture fetched.
 */
package com.syritec.yunkemeng.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.PreviewActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.RecorderActivity;
import com.syritec.yunkemeng.common.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** 证件认证: three photos by camera, the video by the recorder, previews, then 保存. */
public class RealNameTest extends AppTestBase {

    /** The device's media scanner, which hands the camera a file's uri (Instrumentation asks it on API 30+). */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, extras != null ? extras.getParcelable(Intent.EXTRA_STREAM)
                    : android.net.Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Only call gives an answer; the other provider methods return null, 0 or true.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The popup most recently shown in the app, which is the slot menu just opened.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a photo slot, chooses 拍照 and hands back what the camera would write to temp.png. */
    private static void takePhoto(RealNameActivity screen, int slot) throws IOException {
        screen.findViewById(slot).performClick();
        // The queue is cleared so that the next start for result is the camera launch from the
        // menu.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        popup().getContentView().findViewById(R.id.sel_certno_pic_photo_tv).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        File temp = new File(Environment.getExternalStorageDirectory(), "yunkemeng/temp.png");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            // A 40x30 bitmap is saved as a PNG, so the file decodes as a real image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Null data means the screen must take the photo from temp.png rather than from the
        // result.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void fourSlotsFilledAreHandedBack() throws IOException {
        registerAndLogin("13722310001", "abc123");
        // Storage must be mounted and the provider registered before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        takePhoto(screen, R.id.front_iv);
        takePhoto(screen, R.id.back_iv);
        takePhoto(screen, R.id.inhand_iv);

        screen.findViewById(R.id.vedio_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        popup().getContentView().findViewById(R.id.sel_certno_video_photo_tv).performClick();
        ShadowActivity.IntentForResult recorder = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RecorderActivity.class.getName(), recorder.intent.getComponent().getClassName());
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.mp4");
        // createNewFile returns false when the file is already there, so the check passes on a
        // repeat run in the same JVM.
        assertTrue(video.createNewFile() || video.exists());
        shadowOf(screen).receiveResult(recorder.intent, Activity.RESULT_OK,
                new Intent().putExtra("url_video", video.getAbsolutePath()));

        // previews: a photo in PreviewActivity, the video in VideoPlayActivity
        screen.findViewById(R.id.front_iv).performClick();
        popup().getContentView().findViewById(R.id.sel_certno_pic_preview_tv).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        ImageView photo = (ImageView) shown.findViewById(R.id.preview_iv);
        // Loops until the preview's ImageView holds a bitmap drawable, advancing the looper 250 ms
        // on each check.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso hands results on in batches
            return photo.getDrawable() instanceof BitmapDrawable;
        });
        // Tapping the photo closes the preview.
        photo.performClick();
        assertTrue(shown.isFinishing());
        // The play button opens the video with its path in the path extra.
        screen.findViewById(R.id.start_iv).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("path"));

        screen.findViewById(R.id.right_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The front photo is saved as font.png and the hand-held one as handle.png; the half photo
        // is only required to exist.
        assertTrue(result.getStringExtra("url_front").endsWith("/yunkemeng/font.png"));
        assertTrue(result.getStringExtra("url_handle").endsWith("/yunkemeng/handle.png"));
        assertTrue(new File(result.getStringExtra("url_half")).exists());
        assertEquals(video.getAbsolutePath(), result.getStringExtra("url_video"));
    }

    /** A merchant under review whose front picture the screen fetches; no photo taken yet in this run. */
    private static RealNameActivity underReview(String mobile, String url) throws Exception {
        // Clears the static cached paths so that no photo from an earlier test counts for this
        // merchant.
        for (String name : new String[] {"cachedFrontPath", "cachedBackPath", "cachedHalfPath", "cachedVideoPath"}) {
            java.lang.reflect.Field f = RealNameActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        registerAndLogin(mobile, "abc123");
        // After login, the session is marked as under review with the given picture URL, which the
        // screen will fetch.
        UserSession.getInstance().getMerchantInfo().account.status = "1";
        UserSession.getInstance().getMerchantInfo().bank.idCardPicUrl = url;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        return opened();
    }

    private static RealNameActivity opened() {
        RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        // Advances the looper, then waits until start_iv is visible, the sign that the screen's
        // loads have finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> screen.findViewById(R.id.start_iv).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void reopeningKeepsTheNewPhoto() throws Exception {
        // The stored picture holds the six bytes "server", so a download over the new photo would
        // change its length.
        server.store.files.put("id.png", "server".getBytes());
        takePhoto(underReview("13722310002", server.url() + "files/id.png"), R.id.front_iv);
        File photo = new File(Environment.getExternalStorageDirectory(), "yunkemeng/font.png");
        // The length of the photo just taken must be unchanged after the screen opens again.
        long taken = photo.length();
        opened();
        assertEquals(taken, photo.length());
    }

    @Test
    public void missingPictureLeavesTheOthersShown() throws Exception {
        // none.png is not in the store; the test passes only if the screen still finishes loading
        // and shows start_iv.
        underReview("13722310003", server.url() + "files/none.png");
    }
}
