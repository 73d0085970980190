/*
 * Opens the SQLite database "fileinfo.db" at version 1 with one table, filesaveinfo, holding a row
 * per file with its URL, type, id, name, 32-character MD5 and belong column.
 */
package com.privilin.sdk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FileInfoDbHelper extends SQLiteOpenHelper {

    public FileInfoDbHelper(Context context) {
        super(context, "fileinfo.db", null, 1);
    }

    public final void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS filesaveinfo (id integer primary key autoincrement, downpath varchar(100), typename varchar(10), idname varchar(20), name varchar(100), md5 char(32), belong varchar(20))";
        db.execSQL(sql);
    }

    public final void onUpgrade(SQLiteDatabase db, int i, int j) {
        // Any version change drops the table, so every stored file record is lost and the table
        // starts empty.
        db.execSQL("DROP TABLE IF EXISTS filesaveinfo");
        String sql = "CREATE TABLE IF NOT EXISTS filesaveinfo (id integer primary key autoincrement, downpath varchar(100), typename varchar(10), idname varchar(20), name varchar(100), md5 char(32), belong varchar(20))";
        db.execSQL(sql);
    }
}
