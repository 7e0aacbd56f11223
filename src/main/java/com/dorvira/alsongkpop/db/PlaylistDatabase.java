/*
 * Keeps playlists in two SQLite tables: playlist_name has one row per playlist with a name and
 * order_num, and playlist_details has one row per song entry, tied to its playlist by group_id and
 * carrying a path, a streaming flag and its own order_num. Each operation except
 * queryMusicsByGroup opens the database through PlaylistDbHelper, does its work and closes it in a
 * finally block. The query and update methods are synchronized on the one shared instance, which
 * is the same object the helper locks while creating or upgrading the schema.
 */
package com.dorvira.alsongkpop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;
import java.util.Set;

public final class PlaylistDatabase {
	private static PlaylistDatabase instance;

	private static final String orderColumn = AlsongUtils.sortOrderOf("order_num");
	/**
	 * Lists every playlist with cnt, the number of its detail rows, and last_key, the highest
	 * order_num among them; SQL max gives null for an empty playlist.
	 */
	private static final String selectQuery = "select a._id, a.list_name, a.order_num, " +
		"(select count(*) from playlist_details where group_id=a._id) cnt," +
		" (select max(order_num) from playlist_details where group_id=a._id) last_key" +
		" from playlist_name a order by " + orderColumn;

	private final Context context;
	private PlaylistDbHelper dbHelper = null;
	private SQLiteDatabase database = null;

	private PlaylistDatabase(Context context) {
		this.context = context;
		dbHelper = new PlaylistDbHelper(this, context.getApplicationContext());
	}

	/**
	 * Builds the instance on the first call only, so the context given on any later call is
	 * ignored.
	 */
	public static synchronized PlaylistDatabase getInstance(Context context) {
		if (instance == null)
			instance = new PlaylistDatabase(context);
		return instance;
	}

	private void openWritable() {
		database = dbHelper.getWritableDatabase();
	}

	public void openReadable() {
		database = dbHelper.getReadableDatabase();
	}

	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * The cursor is valid only while onCursorReady runs, because it and the database are closed in
	 * the finally block right after; the callback must copy out whatever it needs.
	 */
	public synchronized void queryPlaylistNames(CursorCallback callback) {
		Cursor cursor = null;
		try {
			openReadable();
			callback.onCursorReady(cursor = database.rawQuery(selectQuery, null));
		} finally {
			if (cursor != null) cursor.close();
			close();
		}
	}

	/**
	 * Does not open the database itself, so the caller must already hold an open handle and must
	 * close the returned cursor; rows are sorted by path, not by order_num.
	 */
	public synchronized Cursor queryMusicsByGroup(int groupId) {
		return database.query(
			"playlist_details",
			new String[] {
				"_id",
				"streaming",
				"group_id",
				"order_num",
				"path"
			},
			String.format("%s = ?", "group_id"),
			new String[] {String.valueOf(groupId)}, null, null,
			"path");
	}

	/**
	 * Appends songs to a playlist in one transaction, numbering new rows on from the playlist's
	 * highest order_num. Example: with a highest order_num of 4 and songs A, one with a null
	 * songId, B already in the playlist, and C, A gets 5, C gets 6, and the other two are skipped
	 * without using a number.
	 */
	public synchronized long addMusics(PlaylistElement playlist, ArrayList musics) {
		try {
			openWritable();
			database.beginTransaction();
			Cursor cursor = null;
			int orderKey = 0;
			try {
				cursor = database.query("playlist_details",
					new String[] {"max(" + "order_num" + ")"},
					String.format("%s = %d", "group_id", playlist.id),
					null, null, null, null);
				while (cursor.moveToNext()) orderKey = 1 + cursor.getInt(0);
			} finally {
				if (cursor != null) cursor.close();
			}
			ContentValues values;
			for(Object object : musics) {
				String path = ((MusicElement) object).songId;
				if (path == null) continue;
				boolean alreadyInserted = false;
				try {
					// This check also catches a song listed twice in musics, since the first copy
					// is already inserted in this transaction; only inserted rows advance
					// orderKey.
					cursor = database.query("playlist_details",
						new String[] {
							"group_id",
							"path"
						},
						String.format("%s = ? and %s = ?",
							"group_id",
							"path"),
						new String[] {String.valueOf(playlist.id), path},
						null, null, null);
					if (cursor.getCount() > 0)
						alreadyInserted = true;
				} finally {
					if (cursor != null) cursor.close();
				}
				if (!alreadyInserted) {
					values = new ContentValues();
					values.put("group_id", playlist.id);
					values.put("path", path);
					values.put("streaming",
						AlsongUtils.isStreaming((MusicElement) object) ? 1 : 0);
					values.put("order_num", orderKey++);
					database.insertWithOnConflict("playlist_details", null, values,
						SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		} finally {
			close();
		}

		return 0;
	}

	/**
	 * Removes local entries (streaming = 0) whose path is not in set from every playlist, and
	 * keeps streaming entries. A null or empty set returns true at once and deletes nothing.
	 */
	public synchronized boolean removeMusicsNotIn(Set set) {
		if (set == null || set.size() == 0)
			return true;

		Cursor cursor = null;
		try {
			openReadable();
			cursor = database.query("playlist_details",
				new String[] {
					"_id",
					"path"
				}, "streaming" + " = ?", new String[] {"0"}
				, null, null, null);
			if (cursor == null) return false;

			// local files that are no longer present are dropped from every playlist
			while (cursor.moveToNext()) {
				if (!set.contains(cursor.getString(1))) {
					int id = cursor.getInt(0);
					database.delete("playlist_details",
						"_id" + " = ?",
						new String[] {String.valueOf(id)});
				}
			}

			return true;
		} finally {
			if (cursor != null) cursor.close();
			close();
		}
	}

	/**
	 * Deletes each song's rows by path in every playlist, not just one, inside a single
	 * transaction.
	 */
	public synchronized void removeMusics(ArrayList musics) {
		try {
			openWritable();
			database.beginTransaction();
			String[] whereArg = new String[1];
			for (Object object : musics) {
				whereArg[0] = ((MusicElement) object).songId;
				database.delete("playlist_details",
					"path" + " = ?", whereArg);
			}

			database.setTransactionSuccessful();
			database.endTransaction();
		} finally {
			close();
		}
	}

	/**
	 * Removes the given songs from one playlist with a single DELETE whose IN list is built by
	 * hand; returns false only when SQLite throws SQLiteException.
	 */
	public synchronized boolean deleteMusics(int groupId, ArrayList musics) {
		try {
			openWritable();
			final StringBuffer sql = new StringBuffer("DELETE FROM ");
			sql.append("playlist_details")
				.append(" WHERE ")
				.append("group_id")
				.append(" = ")
				.append(groupId)
				.append(" AND ")
				.append("path")
				.append(" in(\"");

			// An empty list returns true before any SQL runs, and the finally block still closes
			// the database.
			if (musics.size() == 0)
				return true;
			for (Object object : musics) {
				sql.append(((MusicElement) object).songId.replaceAll("\"", "\"\""))
					.append("\", \"");
			}

			// drop the trailing separator, keeping the closing quote
			final int sqlLength = sql.length();
			// Example: for group 3 and paths a and b"c the buffer ends with in("a", "b""c", " and
			// cutting the last three characters leaves in("a", "b""c" before ); is appended; the
			// doubled quote keeps b"c inside its literal.
			sql.delete(sqlLength - 3, sqlLength);
			sql.append(");");

			database.execSQL(sql.toString());
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
		return true;
	}

	/**
	 * Rewrites order_num as 0, 1, 2 and so on in list order for the given playlist, in one
	 * transaction; rows of that playlist that are not in the list keep their old numbers.
	 */
	public synchronized void updateOrder(int groupId, ArrayList musics) {
		try {
			openWritable();
			database.beginTransaction();
			int orderKey = 0;
			ContentValues values;
			for (Object object : musics) {
				MusicElement music = (MusicElement) object;
				values = new ContentValues();
				values.put("order_num", orderKey++);
				String whereClause = String.format("%s = ? and %s = ?",
					"group_id",
					"path");
				String[] whereArgs = new String[] {String.valueOf(groupId), music.songId};
				database.update("playlist_details", values,
					whereClause, whereArgs);
			}

			database.setTransactionSuccessful();
			database.endTransaction();
		} finally {
			close();
		}
	}

	/**
	 * Deletes the playlist row first and, only if one was removed, its detail rows; returns false
	 * when no playlist has that id.
	 */
	public synchronized boolean deletePlaylist(String id) {
		try {
			openWritable();

			int result = database.delete("playlist_name",
				"_id" + " = ?", new String[] {String.valueOf(id)});
			if (result <= 0)
				return false;
			database.delete("playlist_details",
				"group_id" + " = ?", new String[] {String.valueOf(id)});
		} finally {
			close();
		}

		return true;
	}

	/**
	 * Returns null when no playlist has that id.
	 */
	public synchronized String getPlaylistName(String id) {
		Cursor cursor = null;
		try {
			openReadable();

			cursor = database.rawQuery("SELECT " +
				"list_name" +
				" FROM " +
				"playlist_name" +
				" WHERE " +
				"_id" +
				" = ?",
				new String[] {id});
			if (!cursor.moveToFirst())
				return null;
			return cursor.getString(0);
		} finally {
			if (cursor != null) cursor.close();
			close();
		}
	}

	public synchronized boolean insertPlaylist(String listName, int orderNum) {
		try {
			openWritable();

			// Names longer than 50 characters are cut to their first 50 before storing.
			if (listName.length() > 50)
				listName = listName.substring(0, 50);
			ContentValues values = new ContentValues();
			values.put("list_name", listName);
			values.put("order_num", orderNum);
			long tmp = database.insert("playlist_name", null, values);

			// SQLiteDatabase.insert returns -1 on error, so any non-positive row id counts as
			// failure.
			return tmp <= 0 ? false : true;
		} finally {
			close();
		}
	}

	/**
	 * Sets both the name and the order_num of an existing playlist; returns false when no row has
	 * that id.
	 */
	public synchronized boolean renamePlaylist(String id, String listName, int order) {
		try {
			openWritable();
			ContentValues values = new ContentValues();
			values.put("list_name", listName);
			values.put("order_num", order);
			int count = database.update("playlist_name", values,
				"_id" + " = ?", new String[] {String.valueOf(id)});

			return count > 0 ? true : false;
		} finally {
			close();
		}
	}
}
