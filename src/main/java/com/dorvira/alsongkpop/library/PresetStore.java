package com.dorvira.alsongkpop.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved equalizer presets, one row per TagEntry. The row id is the entry's order, names
 * are unique, and hash holds the band levels in the comma-separated form of
 * EffectManager.getBandLevels.
 */
public final class PresetStore extends SQLiteOpenHelper {
    private static PresetStore instance;
    private static final String[] columns = { "_id", "timestamp", "name", "hash" };

    private PresetStore(Context context) {
        super(context, "user_eq_preset.db", null, 1);
    }

    public static synchronized PresetStore getInstance(Context context) {
        if (instance == null) {
            instance = new PresetStore(context.getApplicationContext());
        }
        return instance;
    }

    private static TagEntry readEntry(Cursor cursor) {
        return new TagEntry(cursor.getInt(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3));
    }

    private TagEntry findBy(String selection, String value) {
        TagEntry entry = null;
        Cursor cursor = getReadableDatabase().query("user_preset", columns, selection, new String[] { value }, null, null, null);
        if (cursor.moveToFirst()) {
            entry = readEntry(cursor);
        }
        cursor.close();
        return entry;
    }

    public final synchronized int getCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "user_preset");
    }

    /**
     * Looks the entry up by its order, not by its position in the list. Returns null when no entry
     * has that order.
     */
    public final synchronized TagEntry get(int order) {
        return findBy("_id = ?", String.valueOf(order));
    }

    public final synchronized TagEntry find(String name) {
        return findBy("name = ?", name);
    }

    /**
     * Sorted by order, oldest first.
     */
    public final synchronized List<TagEntry> getAll() {
        ArrayList<TagEntry> entries = new ArrayList<TagEntry>();
        Cursor cursor = getReadableDatabase().query("user_preset", columns, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            entries.add(readEntry(cursor));
        }
        cursor.close();
        return entries;
    }

    /**
     * Fails when the name is already taken. On success the entry gets its order.
     */
    public final synchronized boolean add(TagEntry entry) {
        ContentValues values = new ContentValues(3);
        values.put("timestamp", entry.timestamp);
        values.put("name", entry.name);
        values.put("hash", entry.hash);
        long id = getWritableDatabase().insert("user_preset", null, values);
        if (id == -1) {
            return false;
        }
        entry.order = (int) id;
        return true;
    }

    /**
     * Stores the entry's current name. Fails when another entry has that name or the entry is gone.
     */
    public final synchronized boolean rename(TagEntry entry) {
        ContentValues values = new ContentValues(1);
        values.put("name", entry.name);
        try {
            return getWritableDatabase().update("user_preset", values, "_id = ?", new String[] { String.valueOf(entry.order) }) > 0;
        } catch (SQLiteConstraintException e) {
            return false;
        }
    }

    public final synchronized boolean delete(TagEntry entry) {
        return getWritableDatabase().delete("user_preset", "_id = ?", new String[] { String.valueOf(entry.order) }) > 0;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user_preset (_id integer primary key autoincrement, timestamp integer not null, "
                + "name text not null unique, hash text not null);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
