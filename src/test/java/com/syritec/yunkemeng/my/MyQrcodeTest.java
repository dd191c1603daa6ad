package com.syritec.yunkemeng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** My invitation QR card: name, mobile, the QR code; "保存" writes the card as a PNG. */
public class MyQrcodeTest extends MyTestSupport {

    @Test
    public void saveWritesTheCard() {
        File png = sdcardFile("myqrcode.png");
        png.delete();
        login(SEEDED_MOBILE, SEEDED_PWD);
        MyQrcodeActivity a = Robolectric.buildActivity(MyQrcodeActivity.class).setup().get();
        assertEquals(SEEDED_MOBILE, ((TextView) a.findViewById(R.id.phone_tv)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.qr_iv)).getDrawable());

        a.findViewById(R.id.right_tv).performClick();

        waitForToast("保存成功，请到相册中查看");
        assertTrue(png.length() > 0);
        assertTrue(MyQrcodeActivity.firstRun);
    }
}
