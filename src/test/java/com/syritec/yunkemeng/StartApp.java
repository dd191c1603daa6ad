/*
 * Runs the app by hand under Robolectric instead of asserting anything. It sets up the splash
 * activity, advances the main looper 1.5 s, then builds whatever activity the splash started and
 * prints its visible texts. When a login property holds a mobile and password split at the first
 * colon, it fills the fields of that screen, clicks the login button, then builds and prints the
 * next started screen the same way. walk prints every visible TextView that has text or a hint,
 * recursing through view groups.
 */
package com.syritec.yunkemeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (not part of the test suite): starts the server stand-in, launches FlashActivity
 * under Robolectric, lets the splash run and prints the screen that shows next with its texts.
 * With -Dlogin=MOBILE:PASSWORD it then logs in on that screen and prints the home screen.
 *   mvn -q test -Dtest=StartApp [-Dlogin=13800000000:123456]
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("[start] server stand-in at " + server.url());
        Activity splash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        System.out.println("[start] splash: " + splash.getClass().getSimpleName());
        print(splash);
        // Advancing the looper 1.5 s lets delayed posts from the splash run before show looks for
        // a started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity login = show(splash);

        String credentials = System.getProperty("login");
        if (login != null && credentials != null && credentials.contains(":")) {
            ((EditText) login.findViewById(R.id.loging_text_tel)).setText(credentials.substring(0, credentials.indexOf(':')));
            ((EditText) login.findViewById(R.id.loging_text_pwd)).setText(credentials.substring(credentials.indexOf(':') + 1));
            login.findViewById(R.id.login_btn_ok).performClick();
            long end = System.currentTimeMillis() + 10000;
            // The condition also turns true once its own 10 s deadline passes, so a login that
            // starts no screen usually ends at show's "no new screen" line rather than at
            // waitFor's AssertionError.
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            show(login);
        }
    }

    /** Starts the activity that from started, if any, and prints it. */
    private static Activity show(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            System.out.println("[start] no new screen after " + from.getClass().getSimpleName());
            return null;
        }
        Activity a;
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            // Building from the started intent itself hands its extras to the new activity.
            a = Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] next screen: " + a.getClass().getSimpleName());
        print(a);
        return a;
    }

    private static void print(Activity a) {
        walk(a.getWindow().getDecorView(), a);
    }

    private static void walk(View v, Activity a) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            String hint = t.getHint() == null ? "" : t.getHint().toString();
            if (text.length() > 0 || hint.length() > 0) {
                String id = v.getId() == View.NO_ID ? "" : a.getResources().getResourceEntryName(v.getId()) + ": ";
                // The line is prefixed with the view's resource entry name when it has an id; the
                // hint is printed in brackets only when the text is empty.
                System.out.println("[start]   " + id + (text.length() > 0 ? text : "(" + hint + ")"));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                walk(g.getChildAt(i), a);
            }
        }
    }
}
