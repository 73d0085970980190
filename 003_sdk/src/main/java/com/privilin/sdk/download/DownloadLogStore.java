/*
 * Stores per-thread download progress in the filedownlog table, one row per download path and
 * thread id, with the file's md5 repeated on each row. Every method locks on the shared helper,
 * opens the database, runs its statements and closes the database before releasing the lock, so
 * calls from different threads run one at a time. Rows are created only by insert; updateLengths
 * changes existing rows, and delete removes all rows for a path.
 */
package com.privilin.sdk.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public final class DownloadLogStore
{
    private DownloadLogDbHelper dbHelper;
    
    public DownloadLogStore(final Context context) {
        this.dbHelper = new DownloadLogDbHelper(context);
    }
    
    /**
     * Maps each thread id to its stored length, for example rows (0, 500) and (1, 300) give
     * {0=500, 1=300}. A path with no rows gives an empty map, and if a thread id has two rows, the
     * later row read overwrites the earlier.
     */
    public final Map<Integer, Integer> queryThreadLengths(final String downPath) {
        synchronized (dbHelper) {
            final SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            final Cursor cursor = readableDatabase.rawQuery("select threadid, downlength from filedownlog where downpath=?", new String[] { downPath });
            final HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
            while (cursor.moveToNext()) {
                hashMap.put(cursor.getInt(0), cursor.getInt(1));
            }
            cursor.close();
            readableDatabase.close();
            return hashMap;
        }
    }
    
    /**
     * Returns "" when the path has no rows; since every row for a path is scanned, the md5 of the
     * last row read wins.
     */
    public final String queryMd5(final String downPath) {
        synchronized (dbHelper) {
            final SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            final Cursor cursor = readableDatabase.rawQuery("select md5 from filedownlog where downpath=?", new String[] { downPath });
            String md5 = "";
            while (cursor.moveToNext()) {
                md5 = cursor.getString(0);
            }
            cursor.close();
            readableDatabase.close();
            return md5;
        }
    }
    
    /**
     * Writes one row per map entry and does not check for existing rows, so calling it twice for
     * the same path duplicates every thread's row.
     */
    public final void insert(final String downPath, final String md5, final Map<Integer, Integer> map) {
        synchronized (dbHelper) {
            final SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            // The transaction makes all rows land together: if a statement throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the inserts back.
            writableDatabase.beginTransaction();
            try {
                for (final Map.Entry<Integer, Integer> entry : map.entrySet()) {
                    writableDatabase.execSQL("insert into filedownlog(downpath, threadid, downlength, md5) values(?,?,?,?)", new Object[] { downPath, entry.getKey(), entry.getValue(), md5 });
                }
                writableDatabase.setTransactionSuccessful();
            }
            finally {
                writableDatabase.endTransaction();
            }
            writableDatabase.close();
        }
    }
    
    /**
     * The update matches on both path and thread id, so an entry whose thread has no row matches
     * nothing and is dropped without error.
     */
    public final void updateLengths(final String downPath, final Map<Integer, Integer> map) {
        synchronized (dbHelper) {
            final SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                for (final Map.Entry<Integer, Integer> entry : map.entrySet()) {
                    writableDatabase.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?", new Object[] { entry.getValue(), downPath, entry.getKey() });
                }
                writableDatabase.setTransactionSuccessful();
            }
            finally {
                writableDatabase.endTransaction();
            }
            writableDatabase.close();
        }
    }
    
    public final void delete(final String downPath) {
        synchronized (dbHelper) {
            final SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.execSQL("delete from filedownlog where downpath=?", new Object[] { downPath });
            writableDatabase.close();
        }
    }
}
