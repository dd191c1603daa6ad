/*
 * Exposes the msg table through a content provider under one authority with two URI shapes: the
 * whole table, and one row addressed by a trailing numeric id. onCreate opens the writable
 * database once through MessageDbHelper at version 2, and query, insert, update and delete all
 * reuse that handle. Single-row operations turn the id segment into a msg_id condition and AND it
 * with any caller selection. Queries register their cursor for change notifications on the URI,
 * and writes call notifyChange so those cursors can reload.
 */
package com.syritec.yunkemeng.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.syritec.yunkemeng.xss.Logger;

public class MessageProvider extends ContentProvider {

    /**
     * Matches the MSG_ALL_MSG pattern; appending "/" and a number gives a single-row URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.syritec.yunkemeng.messageprovider/msg");
    
    private static final int MSG_ALL_MSG = 1;
    private static final int MSG_ONE_MSG = 2;

    private static UriMatcher uriMatcher = null;

    private MessageDbHelper dbHelper = null;
    private SQLiteDatabase database;

    static {
        // "msg/#" matches only digits, so .../msg/42 yields MSG_ONE_MSG while .../msg/abc matches
        // nothing and each method throws IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.syritec.yunkemeng.messageprovider", "msg", MSG_ALL_MSG);
        uriMatcher.addURI("com.syritec.yunkemeng.messageprovider", "msg/#", MSG_ONE_MSG);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new MessageDbHelper(this, getContext(), "msg.db", null, 2);
        // Opening here creates or upgrades the file when the provider starts; a database still at
        // version 1 runs onUpgrade and loses its rows.
        database = dbHelper.getWritableDatabase();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Logger.log("===db query:uri:"+uri);
        Cursor c = null;
        switch (uriMatcher.match(uri)) {
        case MSG_ALL_MSG:
            Logger.log("===db query:MSG_ALL_MSG:selection:"+selection+":selectionArgs:"+selectionArgs+":sortOrder:"+sortOrder);
            c = database.query("msg", projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case MSG_ONE_MSG:
            String msgId = uri.getPathSegments().get(1);
            Logger.log("===db query:MSG_ONE_MSG:msg_id="+msgId+ 
                    (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ')')+":selectionArgs:"+selectionArgs+":sortOrder:"+sortOrder);
            // With id 42 and selection "read=0" the clause becomes msg_id=42 AND (read=0); the
            // parentheses keep an OR in the caller's selection from escaping the id check, and
            // selectionArgs bind only to placeholders in that selection.
            c = database.query("msg", projection, 
                    "msg_id=" + msgId
                    + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ')'), selectionArgs, null, null, sortOrder);
            break;
        default:
            throw new IllegalArgumentException();
        }

        // Ties the cursor to the notifyChange calls made by insert, update and delete.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        String contentType = null;
        switch (uriMatcher.match(uri)) {
        case MSG_ALL_MSG:
            contentType = "vnd.android.cursor.dir/msg";
            break;
        case MSG_ONE_MSG:
            contentType = "vnd.android.cursor.item/msg";
            break;
        default:
            throw new IllegalArgumentException();
        }
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long insertId = 0;
        Uri newUri = null;
        switch (uriMatcher.match(uri)) {
        case MSG_ALL_MSG:
            Logger.log("====msgprov:insert");
            // SQLiteDatabase.insert returns the new row id or -1 on failure; only a positive id
            // builds a URI and notifies, so a failed insert returns null.
            insertId = database.insert("msg", null, values);
            if (insertId > 0) {
                Logger.log("====msgprov:insert id:"+insertId);
                // The appended number is the SQLite row id returned by insert.
                newUri = ContentUris.withAppendedId(uri, insertId);
                getContext().getContentResolver().notifyChange(newUri, null);
                Logger.log("====msgprov:insert newUri:"+newUri);
            }
            break;
        // Only the table URI accepts inserts; a single-row URI throws here.
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        Logger.log("====msgprov:delete:"+uri+":selection:"+selection);
        switch (uriMatcher.match(uri)) {
        case MSG_ALL_MSG:
            count = database.delete("msg", selection, selectionArgs);
            break;
        case MSG_ONE_MSG:
            String msgId = uri.getPathSegments().get(1);
            count = database.delete("msg", "msg_id=" + msgId
                    + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ')'), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException();
        }
        // Notifies on the request URI even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int count = 0;
        Logger.log("====msgprov:update:"+uri+":selection:"+selection);
        switch (uriMatcher.match(uri)) {
        case MSG_ALL_MSG:
            count = database.update("msg", values, selection, selectionArgs);
            break;
        case MSG_ONE_MSG:
            String msgId = uri.getPathSegments().get(1);
            count = database.update("msg", values, 
                    "msg_id=" + msgId
                    + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ')'), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
