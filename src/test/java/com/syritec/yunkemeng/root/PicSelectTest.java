/*
 * Checks the image picker against a fake media provider that is registered under the media
 * authority before each test. The provider answers any query with three images, two in the Camera
 * bucket and one in Screenshots, and fills each requested column by its name. Started with nums 1,
 * the picker shows the first album, undoes a second pick past the limit and switches albums from a
 * popup list. On complete it returns RESULT_OK with the chosen paths, keeping the pick made in the
 * album it left.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syritec.yunkemeng.PicSelectActivity;
import com.syritec.yunkemeng.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;

public class PicSelectTest extends RootTestSupport {

    /** The device's pictures: two in Camera, one in Screenshots. */
    public static class DeviceImages extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, so the picker's own choice and order of
            // columns decide the cursor layout.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : new String[][] {{"/sdcard/DCIM/Camera/a.jpg", "1", "Camera"},
                    {"/sdcard/DCIM/Camera/b.jpg", "1", "Camera"},
                    {"/sdcard/Pictures/Screenshots/s.png", "2", "Screenshots"}}) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // DATA gets the path, BUCKET_ID gets the bucket id, and any other column gets
                    // the third value. For example, the projection {DATA, BUCKET_DISPLAY_NAME}
                    // gives rows such as {"/sdcard/DCIM/Camera/a.jpg", "Camera"}.
                    values[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? row[0]
                            : MediaStore.Images.Media.BUCKET_ID.equals(projection[i]) ? row[1] : row[2];
                }
                c.addRow(values);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void devicePictures() {
        // Registering under "media" sends the app's MediaStore content queries to DeviceImages for
        // this test.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(DeviceImages.class));
    }

    private static CheckBox cell(GridView grid, int position) {
        // Asks the adapter for a new view at the position, with no view to recycle, and returns
        // its checkbox; the tests click that checkbox directly.
        View row = grid.getAdapter().getView(position, null, grid);
        return (CheckBox) row.findViewById(R.id.child_checkbox);
    }

    @Test
    public void picksUpToNumsImagesByAlbumAndReturnsTheirPaths() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PicSelectActivity.class).putExtra("nums", 1);
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, start).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.child_grid);
        // The grid fills asynchronously, and the first album, Camera, has two images.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        TextView album = (TextView) picker.findViewById(R.id.album);
        assertEquals("Camera", album.getText().toString());

        cell(grid, 0).performClick();
        // The counter shows the picks made against the nums limit, here one of one.
        assertEquals("提交 1/1", ((TextView) picker.findViewById(R.id.complete)).getText().toString());
        CheckBox second = cell(grid, 1);
        second.performClick(); // over the limit: undone
        assertFalse(second.isChecked());

        // the album popup switches the grid to Screenshots
        album.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView albums = (ListView) popup.getContentView().findViewById(R.id.list);
        assertEquals(2, albums.getAdapter().getCount());
        // The album list has one entry per bucket, and position 1 is Screenshots, which holds a
        // single image.
        albums.performItemClick(albums.getAdapter().getView(1, null, albums), 1, 1);
        assertEquals("Screenshots", album.getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(popup.isShowing());

        picker.findViewById(R.id.complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> images = shadowOf(picker).getResultIntent().getStringArrayListExtra("images");
        assertEquals(1, images.size());
        // The returned path is the Camera pick made before the switch, so choices survive a change
        // of album.
        assertEquals("/sdcard/DCIM/Camera/a.jpg", images.get(0));
        assertTrue(picker.isFinishing());
    }
}
