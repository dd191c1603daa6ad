/*
 * Checks the splash delay on Robolectric's main looper. After 1400 ms nothing has started yet.
 * After 100 ms more, LoginActivity has been started and the splash is finishing, so the delay must
 * fall above 1400 ms and at or below 1500 ms.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syritec.yunkemeng.FlashActivity;
import com.syritec.yunkemeng.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashTest extends RootTestSupport {
    @Test
    public void splashShowsForOneAndAHalfSecondsThenLogin() {
        FlashActivity splash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), className(next));
        assertTrue(splash.isFinishing());
    }
}
