/*
 * Opens the media tag database at schema version 2. It has three tables: file tags, file hash keys
 * with timestamps, and streaming tracks. Schema work runs inside the monitor of the MusicDatabase
 * passed in, so it cannot overlap other code that synchronizes on the same object.
 */
package com.dorvira.alsongkpop.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TagDbHelper extends SQLiteOpenHelper
{
	final MusicDatabase lock;

	public TagDbHelper( MusicDatabase rLock, Context c )
	{
		super(c, "alsong_media_tag.db", null, 2);
		lock = rLock;
	}

	@Override
	public final void onCreate( SQLiteDatabase db )
	{
		synchronized (lock)
		{
			// The unique-on-conflict-replace rule on _data means inserting a path that already
			// exists replaces its row.
			db.execSQL("create table tag_table (_id integer primary key autoincrement, _data text not null unique on conflict replace, "
					+ "album_art text, duration INTEGER not null, artist text, album text, title text, mime_type text, year INTEGER, "
					+ "track INTEGER" + ");");
			db.execSQL("create table hash_key_table (_id integer primary key autoincrement, _data text not null unique on conflict replace, "
					+ "hash text not null, timestamp LONG not null" + ");");
			// track_id is unique with replace, so saving a streaming track again overwrites its
			// earlier row.
			db.execSQL("create table streaming_table ( _id integer primary key autoincrement, "
					+ "track_id String not null unique on conflict replace, artist text, title text, image text, "
					+ "duration text" + ");");
		}
	}

	@Override
	public final void onOpen( SQLiteDatabase db )
	{
		super.onOpen(db);
	}

	@Override
	public final void onUpgrade( SQLiteDatabase db, int oldV, int newV )
	{
		// Only an upgrade that targets version 2 adds streaming_table, while a fresh install gets
		// the table from onCreate.
		if (newV == 2)
		{
			synchronized (lock)
			{
				db.execSQL("create table streaming_table ( _id integer primary key autoincrement, "
						+ "track_id String not null unique on conflict replace, artist text, title text, image text, "
						+ "duration text" + ");");
			}
		}
	}
}
