/*
 * Lazily created singleton over an SQLite table that caches album art blobs, each with a unique
 * album URL and a last-used timestamp. The database version follows the app version code. Because
 * onUpgrade does nothing, raising the version keeps the existing table and its rows. deleteOldArt
 * purges entries older than three days, opening and then closing the connection each time.
 */
package com.dorvira.alsongkpop.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvira.alsongkpop.AlsongAndroid;

public final class BugsImageDbHelper extends SQLiteOpenHelper
{
	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static BugsImageDbHelper instance;
	private SQLiteDatabase database;

	private BugsImageDbHelper( Context context, String dbName, int version )
	{
		super(context, dbName, null, version);
	}

	public static synchronized BugsImageDbHelper getInstance()
	{
		if (instance == null)
		{
			// Built from the application context, so the singleton holds no reference to an
			// activity.
			instance = new BugsImageDbHelper(AlsongAndroid.getAppContext(), "BugsImageDB", AlsongAndroid.getVersionCode());
		}
		return instance;
	}

	public final synchronized void deleteOldArt()
	{
		try
		{
			database = instance.getWritableDatabase();
			// The cutoff is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms before now, and rows with an
			// older recent_date are deleted.
			long minusDate = 3l * 24l * 60l * 60l * 1000l; // 3 Days
			long recentDate = System.currentTimeMillis() - minusDate;
			database.execSQL(String.format("delete from album_art where recent_date < %d", recentDate));
		} finally
		{
			if (database != null)
			{
				// The connection is closed after each purge, so every call opens it again.
				database.close();
			}
		}
	}

	@Override
	public final void onCreate( SQLiteDatabase db )
	{
		// The unique album_url column means a second insert of the same URL conflicts instead of
		// adding a duplicate row.
		db.execSQL("create table album_art" + "(_id integer primary key autoincrement,"
				+ " album_url text not null unique," + " recent_date integer," + "data blob not null" + ");");
	}

	@Override
	public final void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{
	}
}
