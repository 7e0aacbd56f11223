/*
 * Stores the current play queue in an SQLite table: each row is a MusicElement written into a
 * Parcel, kept as a blob with its position number. getInstance opens the writable database once
 * and keeps it in a static field used by every other method, so getInstance must run before any of
 * them. loadPlaylist reads rows in order_num order. It can be stopped from another thread through
 * loadCancelled, which each getInstance call resets. Entries whose local file is gone are skipped
 * when loading.
 */
package com.dorvira.alsongkpop.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.util.ArrayList;

public final class PlaylistDbHelper extends SQLiteOpenHelper
{

    private static PlaylistDbHelper instance;
    /**
     * The _id column takes the track id, not an autoincrement value, so each track can appear only
     * once.
     */
    public final String createSql = "create table now_playlist(_id integer primary key ," + "data blob not null,"
            + "order_num integer" + ");";
    public final String clearSql = "delete from now_playlist";
    /**
     * Opened once in getInstance and never closed by this class.
     */
    public static SQLiteDatabase database;
    /**
     * Volatile, so a cancel set on one thread is seen by a load running on another.
     */
    public volatile boolean loadCancelled = false;
    public final String selectSql = "select data from now_playlist order by order_num";
    public final String deleteSql = "delete from now_playlist where _id in (%s)";

    private PlaylistDbHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    public static synchronized PlaylistDbHelper getInstance() {
        if (instance == null) {
            instance = new PlaylistDbHelper(AlsongAndroid.getAppContext(), "playlistDB");
        }
        if (database == null) {
            database = instance.getWritableDatabase();
        }
        // Each call clears any earlier cancel, so a new load starts without a stale stop request.
        instance.loadCancelled = false;
        return instance;
    }

    /**
     * Uses insert instead of insertWithOnConflict, so a track id that already exists hits the
     * primary key and the row is not added. Android reports this by logging and returning -1
     * rather than throwing.
     */
    public final synchronized void insertElement(MusicElement playlist, int order) {
        ContentValues values = new ContentValues(2);

        Parcel parcel = Parcel.obtain();
        parcel.writeValue(playlist);
        values.put("_id", playlist.trackId);
        values.put("data", parcel.marshall());
        parcel.recycle();
        values.put("order_num", order);
        database.insert("now_playlist", null, values);
    }

    /**
     * Deletes the rows whose _id is listed. For example, {3, 7} builds "3,7,", the last comma is
     * trimmed, and the statement becomes delete ... where _id in (3,7).
     */
    public final synchronized void removeElements(int[] ids) {
        database.beginTransaction();
        StringBuffer sb = new StringBuffer();
        for (int id : ids)
            sb.append(id).append(",");
        // Needs at least one id, because with an empty array this becomes delete(-1, 0) and throws
        // StringIndexOutOfBoundsException.
        sb.delete(sb.length() - 1, sb.length());
        database.execSQL(String.format(deleteSql, sb.toString()));
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Not synchronized, so a cancel can take effect while rows are still being read. The elements
     * gathered so far are returned. The raw list holds only MusicElement objects.
     */
    public final ArrayList loadPlaylist() {
        ArrayList playlist = new ArrayList();
        Cursor cursor = database.rawQuery(selectSql, null);

        while (cursor.moveToNext() && loadCancelled == false) {
            byte[] data = cursor.getBlob(0);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            MusicElement e = (MusicElement) parcel.readValue(MusicElement.class.getClassLoader());
            parcel.recycle();
            // Checked again after decoding so that a cancel during a slow unmarshall stops before
            // the element is added.
            if (loadCancelled) {
                break;
            }
            if (e != null) {
                // Entries without a songId are dropped because there is nothing to check or play.
                if (e.songId != null) {
                    // streaming entries are kept as they are, local ones only while their file exists
                    if (AlsongUtils.isStreaming(e)) {
                        playlist.add(e);
                    } else if (new File(e.songId).exists()) {
                        playlist.add(e);
                    }
                }
            }
        }
        cursor.close();
        return playlist;

    }

    /**
     * Empties the whole table inside a transaction.
     */
    public final synchronized void clear() {
        database.beginTransaction();
        database.execSQL(clearSql);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
