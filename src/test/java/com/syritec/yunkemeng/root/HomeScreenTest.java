package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritec.yunkemeng.MainActivity;
import com.syritec.yunkemeng.PushReceiver;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeScreenTest extends RootTestSupport {
    @Test
    public void homeShowsBannerUploadsPushIdAndAsksBeforeExit() {
        // the login screen starts the push service, whose client id reaches PushReceiver
        String merId = registerAndLogin("13544440001", "home01");
        assertNotNull(PushReceiver.clientId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // 510608: the server keeps the client id, the session remembers it was sent
        waitFor(() -> PushReceiver.clientId.equals(server.store.merchants.get(merId).getString("pushcid")));
        waitFor(() -> PushReceiver.clientId.equals(UserSession.getInstance().getPushCid()));

        // banner: the login reply's two ads, looping, with two dots and no default picture
        Gallery gallery = (Gallery) main.findViewById(R.id.gallery_ad);
        assertEquals(Integer.MAX_VALUE, gallery.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.linear_ad)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.img_top_default).getVisibility());
        // the shown banner gets its ad's picture from the server (placeholder and error are plain shapes)
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso hands results on in batches
            return ((ImageView) gallery.getSelectedView()).getDrawable() instanceof BitmapDrawable;
        });
        // every 4 s the banner moves on by itself, and the dots follow
        int shown = gallery.getSelectedItemPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(shown + 1, gallery.getSelectedItemPosition());
        View dot = ((LinearLayout) main.findViewById(R.id.linear_ad)).getChildAt((shown + 1) % 2);
        assertEquals(R.drawable.ad_gallery_on, shadowOf(dot.getBackground()).getCreatedFromResId());
        main.onItemClick(gallery, null, 3, 3);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(UserSession.getInstance().getMerchantInfo().adItems.get(1).url, open.getDataString());

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定退出吗？", ((TextView) exit.findViewById(R.id.widget_confirm_message)).getText().toString());
    }
}
