// Stand-in for the org.fireking.app.imagelib picture-picker library (not served by any registry); written from its callers in the root package.
package org.fireking.app.imagelib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.model.Album;
import org.fireking.app.imagelib.model.ImageItem;

/** Scans the device's images (MediaStore) and groups them by folder (bucket). */
public class AlbumHelper {
    private static AlbumHelper instance;
    private final Context context;

    private AlbumHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AlbumHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlbumHelper(context);
        }
        return instance;
    }

    /** The albums in MediaStore order, newest image first; never null. */
    public List getAlbums() {
        List albums = new ArrayList();
        ContentResolver resolver = context.getContentResolver();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
        } catch (RuntimeException e) {
            // no permission or no media store: no albums
        }
        if (cursor == null) {
            return albums;
        }
        Map<String, Album> byBucket = new LinkedHashMap<String, Album>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                String bucketId = cursor.getString(1);
                String bucketName = cursor.getString(2);
                Album album = byBucket.get(bucketId);
                if (album == null) {
                    album = new Album(bucketName == null ? "" : bucketName, 0, new ArrayList(), path);
                    byBucket.put(bucketId, album);
                }
                album.images.add(new ImageItem(path));
                album.count = album.images.size();
            }
        } finally {
            cursor.close();
        }
        albums.addAll(byBucket.values());
        return albums;
    }
}
