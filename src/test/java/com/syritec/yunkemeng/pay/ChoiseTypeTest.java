/*
 * Checks that the type list screen shows five entries, and that tapping entry 2 finishes the
 * screen with RESULT_OK and a value extra naming that type.
 */
package com.syritec.yunkemeng.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The fixed type list; a tap returns the chosen entry as "value". */
public class ChoiseTypeTest extends AppTestBase {

    @Test
    public void tapReturnsTheChosenType() {
        ChoisePayActivity screen = Robolectric.buildActivity(ChoisePayActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(list).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Only a part of the value is checked, so the label around that part may change without
        // breaking the test.
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("value").contains("旅游"));
        assertTrue(screen.isFinishing());
    }
}
