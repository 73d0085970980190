/*
 * Keeps a list of file records in the filesaveinfo table, each holding a download URL, type, id,
 * file name, md5 and kind, and turns rows back into BeaconCommandCodec objects. Each method holds
 * the helper's lock while it opens, uses and closes the database, so concurrent calls run one at a
 * time.
 */
package com.privilin.sdk.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privilin.sdk.config.BeaconCommandCodec;

import java.util.ArrayList;

public final class FileInfoStore
{
    private FileInfoDbHelper dbHelper;

    public FileInfoStore(final Context context) {
        this.dbHelper = new FileInfoDbHelper(context);
    }
    
    public final ArrayList<BeaconCommandCodec> loadAll() {
        synchronized (this.dbHelper) {
            final ArrayList<BeaconCommandCodec> list = new ArrayList<BeaconCommandCodec>();
            final SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
            // Columns are read by position: index 0 is skipped, and indices 1 to 6 are taken in
            // the same order insert names them. The table's column order must therefore match that
            // list, or fields land in the wrong setters.
            final Cursor cursor = readableDatabase.rawQuery("select * from filesaveinfo", null);
            while (cursor.moveToNext()) {
                final BeaconCommandCodec fileInfo = new BeaconCommandCodec();
                fileInfo.setDownloadUrl(cursor.getString(1));
                fileInfo.setType(cursor.getString(2));
                fileInfo.setDataId(cursor.getString(3));
                fileInfo.setFileName(cursor.getString(4));
                fileInfo.setMd5(cursor.getString(5));
                fileInfo.setDataKind(cursor.getString(6));
                list.add(fileInfo);
            }
            cursor.close();
            readableDatabase.close();
            return list;
        }
    }

    /**
     * No duplicate check is made, so inserting the same URL twice yields two rows and loadAll
     * returns both.
     */
    public final void insert(BeaconCommandCodec fileInfo) {
        synchronized (dbHelper) {
            final SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                writableDatabase.execSQL("insert into filesaveinfo(downpath, typename, idname, name, md5, belong) values(?,?,?,?,?,?)", new Object[] { fileInfo.getDownloadUrl(), fileInfo.getType(), fileInfo.getDataId(), fileInfo.getFileName(), fileInfo.getMd5(), fileInfo.getDataKind() });
                writableDatabase.setTransactionSuccessful();
            }
            finally {
                writableDatabase.endTransaction();
            }
            writableDatabase.close();
        }
    }

    public final void delete(BeaconCommandCodec fileInfo) {
        synchronized (dbHelper) {
            final SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            // Only the download URL is matched, so every row with that URL is removed, duplicates
            // included, whatever the other fields hold.
            writableDatabase.execSQL("delete from filesaveinfo where downpath=?", new Object[] { fileInfo.getDownloadUrl() });
            writableDatabase.close();
        }
    }
}
