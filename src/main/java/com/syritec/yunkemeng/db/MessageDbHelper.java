/*
 * Opens a SQLite database holding a single msg table keyed by msg_id. The table is created on
 * first use. Whenever the schema version changes, the table is dropped and recreated, so an
 * upgrade discards every stored message.
 */
package com.syritec.yunkemeng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syritec.yunkemeng.xss.Logger;

class MessageDbHelper extends SQLiteOpenHelper {

    final MessageProvider provider;

    public MessageDbHelper(MessageProvider provider, Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log("=====create db");
        String createSql = "create table if not exists msg(msg_id varchar PRIMARY KEY, msg_title varchar,"
                + "msg_txt text, msg_time varchar, read INTEGER,mer_id varchar)";

        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log("=====onUpgrade db");
        // Dropping first lets onCreate build the table on a clean schema; rows from the old
        // version are lost.
        db.execSQL("DROP TABLE IF EXISTS msg");
        onCreate(db);
    }

}
