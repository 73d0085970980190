/*
 * Opens downloadlog.db at schema version 1 and keeps its single table, filedownlog, in it;
 * onCreate builds the table when the database is new.
 */
package com.privilin.sdk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of download progress: one filedownlog row per path and thread.
 */
public final class DownloadLogDbHelper extends SQLiteOpenHelper {

    private static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER, md5 char(32))";

    public DownloadLogDbHelper(Context context) {
        super(context, "downloadlog.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int i, int j) {
        // An upgrade keeps no rows: the table is dropped and made again empty, whatever i and j
        // are, so all logged progress is lost.
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        db.execSQL(CREATE_SQL);
    }
}
