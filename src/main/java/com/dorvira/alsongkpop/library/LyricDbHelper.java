/*
 * Singleton SQLite cache of lyric text, keyed by a unique string, with a recent_date column that
 * drives both expiry and a pinned marker. Every public operation is synchronized, opens the
 * writable database, does its work, then closes the connection and nulls the field. saveLyric
 * stamps the current time, while replaceLyric stamps a fixed far-future value that marks the entry
 * as pinned. loadLyric refreshes the date of non-pinned entries when they are read.
 * deleteOldLyrics removes rows untouched for 30 days, a cutoff the pinned value never falls below.
 */
package com.dorvira.alsongkpop.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvira.alsongkpop.AlsongAndroid;

public final class LyricDbHelper extends SQLiteOpenHelper
{
	private static LyricDbHelper instance;
	/**
	 * Holds a connection only during one synchronized call and is reset to null in each finally
	 * block.
	 */
	private SQLiteDatabase database;
	public final String createSql = "create table alsong_lyric(_id integer primary key autoincrement, key text not null unique, recent_date integer," + "data text not null);";

	private LyricDbHelper( Context context, String dbName, int version )
	{
		super(context, dbName, null, version);
	}

	public static synchronized LyricDbHelper getInstance()
	{
		if (instance == null)
		{
			instance = new LyricDbHelper(AlsongAndroid.getAppContext(), "AlsongLyricDB", AlsongAndroid.getVersionCode());
		}
		return instance;
	}

	/**
	 * Inserts or replaces the row for key, stamped with the current time, and returns the row id
	 * cast to int, or -1 when SQLite throws. Because the key column is unique and CONFLICT_REPLACE
	 * is used, saving an existing key deletes the old row and inserts a new one with a new _id.
	 */
	public final synchronized int saveLyric( String key, String data )
	{
		try
		{
			database = instance.getWritableDatabase();
			database.beginTransaction();

			ContentValues values = new ContentValues(3);
			values.put("key", key);
			long date = System.currentTimeMillis();
			values.put("recent_date", date);
			values.put("data", data);

			int rowId = (int) database.insertWithOnConflict("alsong_lyric", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);

			database.setTransactionSuccessful();
			return rowId;
		} catch (SQLiteException e)
		{
			// The finally block still ends the transaction without marking it successful, so the
			// write rolls back.
			return -1;
		} finally
		{
			if (database != null)
			{
				if (database.inTransaction())
				{
					database.endTransaction();
				}
				database.close();
				database = null;
			}
		}
	}

	/**
	 * Returns the text stored for key, or null when nothing matches or SQLite fails. With
	 * searchInfo set, a pinned entry comes back prefixed with "AlsongSearch;". Reading a
	 * non-pinned entry also updates its recent_date.
	 */
	public final synchronized String loadLyric( String key, boolean searchInfo )
	{
		final long NOT_SPECIFIED = 0;
		// The same value that replaceLyric writes, used here to recognise pinned rows.
		final long SEARCH = 4611686018427387903L;

		Cursor cursor = null;
		String result = null;
		long recentDate = NOT_SPECIFIED;
		try
		{
			database = instance.getWritableDatabase();

			// The key is matched with LIKE, so % and _ in it act as wildcards, ASCII letters match
			// regardless of case, and only the first matching row is read.
			cursor = database.rawQuery("select data, recent_date from alsong_lyric where key like ?", new String[]
			{ key });

			if (cursor.moveToFirst())
			{
				result = cursor.getString(0);

				// entries stored with the SEARCH date keep it, others get their access date refreshed
				recentDate = cursor.getLong(1);
				// Refreshing the date on read keeps lyrics that are used often from reaching the
				// 30-day purge.
				if (recentDate != SEARCH)
				{
					ContentValues value = new ContentValues();
					long date = System.currentTimeMillis();
					value.put("recent_date", date);

					database.update("alsong_lyric", value, "key like ?", new String[]
					{ key });
				}
			}
			// recentDate stays NOT_SPECIFIED when no row matched, so the prefix is added only for
			// a pinned entry that was found.
			if (searchInfo && result != null && recentDate == SEARCH)
			{
				result = "AlsongSearch;" + result;
			}
		} catch (SQLiteException e)
		{
			// return whatever was read before the failure
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (database != null)
			{
				database.close();
				database = null;
			}
		}
		return result;
	}

	/**
	 * Stores data under key with the pinned date and returns the new row id, or -1 on an SQLite
	 * failure. Every row whose key matches by LIKE is deleted first, so a key containing wildcards
	 * can remove more than one row.
	 */
	public final synchronized int replaceLyric( String key, String data )
	{
		int rowId;
		try
		{
			database = instance.getWritableDatabase();
			database.beginTransaction();

			ContentValues values = new ContentValues(3);
			values.put("key", key);
			// This value exceeds any current-time cutoff, which is what keeps the row out of
			// deleteOldLyrics and marks it as pinned for loadLyric.
			long date = 4611686018427387903L;
			values.put("recent_date", date);
			values.put("data", data);

			// The delete and the insert share one transaction, so an exception before
			// setTransactionSuccessful undoes the delete as well.
			database.execSQL("delete from alsong_lyric where key like ?", new Object[]
			{ key });

			rowId = (int) database.insertWithOnConflict("alsong_lyric", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);

			database.setTransactionSuccessful();
			return rowId;
		} catch (SQLiteException e)
		{
			return -1;
		} finally
		{
			if (database != null)
			{
				if (database.inTransaction())
				{
					database.endTransaction();
				}
				database.close();
				database = null;
			}
		}
	}

	/**
	 * Has no catch, so an SQLiteException reaches the caller after the connection is closed.
	 */
	public final synchronized void deleteOldLyrics()
	{
		try
		{
			database = instance.getWritableDatabase();
			// 30 days is 2,592,000,000 ms, which exceeds the int range, so the leading long
			// literal keeps the product from overflowing.
			long minusDate = 30L * 24 * 60 * 60 * 1000; // 30 Days
			long recentDate = System.currentTimeMillis() - minusDate;
			// %d writes the cutoff as a plain integer into the statement, so no bind argument is
			// needed.
			database.execSQL(String.format("delete from alsong_lyric where recent_date < %d", recentDate));
		} finally
		{
			if (database != null)
			{
				database.close();
				database = null;
			}
		}
	}

	@Override
	public final synchronized void onCreate( SQLiteDatabase db )
	{
		db.execSQL(createSql);
	}

	@Override
	public final void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{
	}
}
