package com.syritec.yunkemeng.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.PicSelectActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.my.MyTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Shop settings: 510809 fills the form; a picked logo, a background and a new name are saved by 510401 and served back. */
public class ShopSettingsTest extends MyTestSupport {

    @Test
    public void pickedLogoAndNameAreSaved() throws Exception {
        login(SEEDED_MOBILE, SEEDED_PWD);
        JSONObject merchant = server.store.merchants.get(UserSession.getInstance().getMerId());
        Intent intent = new Intent().putExtra("shop_id", "S000001").putExtra("shop_name", "云客盟示例微店");
        BeautifyShopActivity a = Robolectric.buildActivity(BeautifyShopActivity.class, intent).setup().get();
        waitFor(() -> "yunkemeng01".equals(((EditText) a.findViewById(R.id.weixin_et)).getText().toString()));

        File logo = File.createTempFile("logo", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(logo.toPath(), bytes);
        a.findViewById(R.id.linear_gotoshop).performClick();
        latestPopup().getContentView().findViewById(R.id.registerfromphone).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PicSelectActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> images = new ArrayList<String>();
        images.add(logo.getAbsolutePath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));

        a.findViewById(R.id.shop_background_rl).performClick();
        Intent toBackground = shadowOf(a).getNextStartedActivityForResult().intent;
        ShopBackgroundActivity bg = Robolectric.buildActivity(ShopBackgroundActivity.class, toBackground).setup().get();
        bg.findViewById(R.id.choose_background_tv).performClick();
        shadowOf(bg).receiveResult(shadowOf(bg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("images", images));
        assertEquals(logo.getAbsolutePath(), shadowOf(bg).getResultIntent().getStringExtra("url_background"));
        shadowOf(a).receiveResult(toBackground, Activity.RESULT_OK, shadowOf(bg).getResultIntent());

        ((EditText) a.findViewById(R.id.shop_name_et)).setText("新店名");
        a.findViewById(R.id.right_tv).performClick();
        waitFor(() -> ShadowToast.showedToast("店铺美化成功!"));

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("新店名", merchant.getString("shop_name"));
        String url = merchant.getString("shop_logo_path");
        assertArrayEquals(bytes, server.store.files.get(url.substring(url.lastIndexOf('/') + 1)));
        String sign = merchant.getString("shop_sign");
        assertArrayEquals(bytes, server.store.files.get(sign.substring(sign.lastIndexOf('/') + 1)));
    }
}
