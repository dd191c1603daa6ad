/*
 * Checks that the home screen returns the user to login once the server no longer knows the
 * session. A logged-in user is set up, then the stub server's session keys are cleared.
 * MainActivity is then built, and it must start LoginActivity in a new, cleared task and finish
 * itself.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syritec.yunkemeng.LoginActivity;
import com.syritec.yunkemeng.MainActivity;
import com.syritec.yunkemeng.PushReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SessionExpiryTest extends RootTestSupport {
    @Test
    public void goneSessionSendsTheUserBackToLogin() {
        registerAndLogin("13277770001", "exp001");
        // Drains every activity start queued so far, so the next start that waitForStart sees is
        // the one MainActivity makes after the session is gone.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login's own start of the home screen is not what this test waits for
        }
        server.store.operKeys.clear(); // the server forgets every session
        // A non-null push id gives the home screen an upload to make, which UpdateCheckTest avoids
        // by clearing it for screens run without a login.
        PushReceiver.clientId = "cid-after-expiry";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // 510608 -> 4135

        Intent back = waitForStart(main);
        assertEquals(LoginActivity.class.getName(), className(back));
        // Exact equality means the login intent must carry these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertTrue(main.isFinishing());
    }
}
