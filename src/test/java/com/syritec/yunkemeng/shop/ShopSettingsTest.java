/*
 * Drives the shop-beautify screen end to end against the stub server kept by the test support
 * base. The first test logs in with the seeded account and waits until the merchant's saved data
 * has filled the form. It then picks a logo through PicSelectActivity, which DeviceImages feeds,
 * and gives the same picked path to ShopBackgroundActivity as the background. After renaming the
 * shop and submitting, it checks the merchant record, the stored file bytes and a reopened form.
 * The second test blanks the logo and sign fields before opening and checks the background hint.
 * DeviceImages reads its single picture path from a static field, which the test sets before the
 * picker queries it.
 */
package com.syritec.yunkemeng.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.PicSelectActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.my.MyTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Shop settings: 510809 fills the form; a logo chosen in the picker, a background and a new name are saved by 510401, served back and shown on reopening. */
public class ShopSettingsTest extends MyTestSupport {

    @Test
    public void pickedLogoAndNameAreSaved() throws Exception {
        login(SEEDED_MOBILE, SEEDED_PWD);
        // This is the stub server's own record for the logged-in merchant, so the assertions after
        // the save read the values the save wrote into it.
        JSONObject merchant = server.store.merchants.get(UserSession.getInstance().getMerId());
        Intent intent = new Intent().putExtra("shop_id", "S000001").putExtra("shop_name", "云客盟示例微店");
        BeautifyShopActivity a = Robolectric.buildActivity(BeautifyShopActivity.class, intent).setup().get();
        // The weixin field holding the seeded value shows the load reply has been applied, so the
        // test's own edits start from a filled form.
        waitFor(() -> "yunkemeng01".equals(((EditText) a.findViewById(R.id.weixin_et)).getText().toString()));

        // A temp file with seven known bytes lets the uploaded copies be compared byte for byte
        // later on.
        File logo = File.createTempFile("logo", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(logo.toPath(), bytes);
        // the logo: 本地图库 → the picker (the device's one picture) → ticked and 提交
        DeviceImages.path = logo.getAbsolutePath();
        // Registering under the "media" authority sends queries for MediaStore image URIs, whose
        // authority is "media", to DeviceImages.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(DeviceImages.class));
        a.findViewById(R.id.linear_gotoshop).performClick();
        latestPopup().getContentView().findViewById(R.id.registerfromphone).performClick();
        // The start-for-result intent is kept because receiveResult below must be given the same
        // intent for the result to be matched to this request.
        Intent toPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, toPicker).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.child_grid);
        // The grid shows exactly one cell because DeviceImages always returns a single row.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // getView with a null convertView builds a fresh cell bound to position 0, and clicking
        // its checkbox ticks that picture through the cell's listener.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_checkbox).performClick();
        picker.findViewById(R.id.complete).performClick();
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker's result code and intent are handed back to the beautify screen as if the
        // picker had finished.
        shadowOf(a).receiveResult(toPicker, shadowOf(picker).getResultCode(), picked);
        // The picked list is kept so the background screen can be answered with the same picture.
        ArrayList<String> images = picked.getStringArrayListExtra("images");

        a.findViewById(R.id.shop_background_rl).performClick();
        Intent toBackground = shadowOf(a).getNextStartedActivityForResult().intent;
        ShopBackgroundActivity bg = Robolectric.buildActivity(ShopBackgroundActivity.class, toBackground).setup().get();
        bg.findViewById(R.id.choose_background_tv).performClick();
        // The background screen's own picker request is answered directly with the logo's list, so
        // the url_background it returns is the temp file's absolute path, as the next line
        // asserts.
        shadowOf(bg).receiveResult(shadowOf(bg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("images", images));
        assertEquals(logo.getAbsolutePath(), shadowOf(bg).getResultIntent().getStringExtra("url_background"));
        shadowOf(a).receiveResult(toBackground, Activity.RESULT_OK, shadowOf(bg).getResultIntent());

        ((EditText) a.findViewById(R.id.shop_name_et)).setText("新店名");
        // right_tv submits the form, and the test goes on once the success toast has been shown.
        a.findViewById(R.id.right_tv).performClick();
        waitFor(() -> ShadowToast.showedToast("店铺美化成功!"));

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("新店名", merchant.getString("shop_name"));
        String url = merchant.getString("shop_logo_path");
        // The last path segment of the stored URL is the key into server.store.files, so a URL
        // ending in "/f1.png" gives the key "f1.png". The logo and the sign both hold the same
        // bytes because the same file was chosen for both.
        assertArrayEquals(bytes, server.store.files.get(url.substring(url.lastIndexOf('/') + 1)));
        String sign = merchant.getString("shop_sign");
        assertArrayEquals(bytes, server.store.files.get(sign.substring(sign.lastIndexOf('/') + 1)));

        // reopened, the form comes back with the saved values
        BeautifyShopActivity again = Robolectric.buildActivity(BeautifyShopActivity.class, intent).setup().get();
        // The reopened screen uses the same intent, and its name field showing the new name proves
        // the save was served back.
        waitFor(() -> "新店名".equals(((EditText) again.findViewById(R.id.shop_name_et)).getText().toString()));
        // "已上传" is the hint shown here for the saved, non-empty shop_sign.
        assertEquals("已上传", ((TextView) again.findViewById(R.id.background_hint_tv)).getText().toString());
    }

    @Test
    public void emptyLogoAndBackgroundLeaveThePlaceholders() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        JSONObject merchant = server.store.merchants.get(UserSession.getInstance().getMerId());
        // Both fields are blanked in the server's record before the screen loads, so the load
        // reply carries empty strings.
        merchant.put("shop_logo_path", "");
        merchant.put("shop_sign", "");
        BeautifyShopActivity a = Robolectric.buildActivity(BeautifyShopActivity.class,
                new Intent().putExtra("shop_id", "S000001")).setup().get();
        waitFor(() -> "yunkemeng01".equals(((EditText) a.findViewById(R.id.weixin_et)).getText().toString()));
        // With an empty shop_sign the hint reads "未上传".
        assertEquals("未上传", ((TextView) a.findViewById(R.id.background_hint_tv)).getText().toString());
    }

    /** The device's pictures: one, at path. */
    public static class DeviceImages extends ContentProvider {
        /**
         * The field is static so the test can set it without holding the provider instance
         * Robolectric creates.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * The uri, selection, arguments and order are ignored. The single row follows the
         * projection column by column: DATA gets path, BUCKET_ID gets "1", and every other column
         * gets "Camera". For example, the projection {DATA, BUCKET_DISPLAY_NAME} gives {path,
         * "Camera"}. A null projection throws a NullPointerException at projection.length.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path
                        : MediaStore.Images.Media.BUCKET_ID.equals(projection[i]) ? "1" : "Camera";
            }
            c.addRow(row);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes have no effect: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
