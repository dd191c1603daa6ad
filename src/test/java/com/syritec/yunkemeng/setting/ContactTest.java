/*
 * Opens ContactActivity with no login or extras and checks only that its header shows the title,
 * so a broken layout or header setup fails here.
 */
package com.syritec.yunkemeng.setting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The contact page opens with its layout. */
public class ContactTest extends AppTestBase {

    @Test
    public void contactPageOpens() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertEquals("联系我们", ((TextView) contact.findViewById(R.id.head_text_title)).getText().toString());
    }
}
