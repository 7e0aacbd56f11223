/*
 * Creates and upgrades the alsong.db schema used by PlaylistDatabase, at schema version 2. Both
 * callbacks lock the PlaylistDatabase instance, which is the same monitor its synchronized methods
 * hold, so schema work does not overlap a playlist operation.
 */
package com.dorvira.alsongkpop.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

final class PlaylistDbHelper extends SQLiteOpenHelper {
	final PlaylistDatabase playlistDb;

	public PlaylistDbHelper(PlaylistDatabase database, Context context) {
		super(context, "alsong.db", null, 2);
		playlistDb = database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized(playlistDb) {
			final StringBuffer playlistNameCreate = new StringBuffer();
			playlistNameCreate.append("create table ");
			playlistNameCreate.append("playlist_name");
			playlistNameCreate.append(" (");
			playlistNameCreate.append("_id");
			playlistNameCreate.append(" integer primary key autoincrement, ");
			playlistNameCreate.append("list_name");
			playlistNameCreate.append(" text not null, ");
			playlistNameCreate.append("order_num");
			playlistNameCreate.append(" integer not null);");

			final StringBuffer playlistDetailCreate = new StringBuffer();
			playlistDetailCreate.append("create table ");
			playlistDetailCreate.append("playlist_details");
			playlistDetailCreate.append(" (");
			playlistDetailCreate.append("_id");
			playlistDetailCreate.append(" integer primary key autoincrement, ");
			playlistDetailCreate.append("group_id");
			playlistDetailCreate.append(" int not null, ");
			playlistDetailCreate.append("path");
			playlistDetailCreate.append(" text not null, ");
			playlistDetailCreate.append("streaming");
			playlistDetailCreate.append(" integer not null, ");
			playlistDetailCreate.append("order_num");
			// order_num has no declared type, and the unique (group_id, path) rule with on
			// conflict ignore makes a second insert of the same song into the same playlist skip
			// silently rather than fail.
			playlistDetailCreate.append(" not null, unique (");
			playlistDetailCreate.append("group_id");
			playlistDetailCreate.append(", ");
			playlistDetailCreate.append("path");
			playlistDetailCreate.append(") on conflict ignore);");

			db.execSQL(playlistNameCreate.toString());
			db.execSQL(playlistDetailCreate.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		synchronized(playlistDb) {
			if (newVersion == 2 && oldVersion != newVersion) {
				Map<Integer, Integer> m = new HashMap<Integer, Integer>();
				Integer orderKey = 0;

				// Reads every (group_id, _id) pair before the columns are added; the map then
				// holds the next number to hand out for each playlist.
				Cursor c = db.rawQuery("select group_id, _id from playlist_details", null);

				// add the streaming and order columns and number existing entries per playlist
				db.beginTransaction();
				db.execSQL("ALTER TABLE playlist_details ADD COLUMN  streaming integer DEFAULT '0'");
				db.execSQL("ALTER TABLE playlist_details ADD COLUMN  order_num");

				int group_id;
				int _id;
				while(c.moveToNext()){
					group_id = c.getInt(c.getColumnIndex("group_id"));
					// Numbering starts at 1 for each playlist and follows cursor order. Example:
					// rows (group 1, _id 5), (group 2, _id 6) and (group 1, _id 7) get order_num
					// 1, 1 and 2.
					orderKey = m.get(group_id);
					if(orderKey == null){
						orderKey = 1;
					}

					_id = c.getInt(c.getColumnIndex("_id"));
					final String sql = "update playlist_details SET order_num=" + orderKey + " where _id=" + _id;
					db.execSQL(sql);
					// Removing before putting has the same effect as a plain put; the stored value
					// is the number for that playlist's next row.
					m.remove(group_id);
					m.put(group_id, ++orderKey);
				}

				c.close();
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}
}
