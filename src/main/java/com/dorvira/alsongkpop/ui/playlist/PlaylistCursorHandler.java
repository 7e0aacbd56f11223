/*
 * Turns the playlist-names cursor into PlaylistElements appended to the activity's playlists, then
 * closes the cursor. Columns are looked up by the task's columns array. playlistOrder is left one
 * past the last row's order_num, ready for the next insert.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.database.Cursor;

import com.dorvira.alsongkpop.db.CursorCallback;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

final class PlaylistCursorHandler implements CursorCallback {
	private final PlaylistLoadTask task;

	PlaylistCursorHandler(PlaylistLoadTask task) {
		this.task = task;
	}

	@Override public void onCursorReady(final Cursor c) {
		if (c.moveToFirst()) {
			// Four slots match the four column names, in the order id, name, order, count.
			int[] idx = new int[] { 0, 0, 0, 0 };
			for (int i = 0, size = task.columns.length; i < size; i++) {
				idx[i] = c.getColumnIndexOrThrow(task.columns[i]);
			}
			do {
				PlaylistElement e = new PlaylistElement();
				e.id = c.getInt(idx[0]);
				e.name = c.getString(idx[1]);
				task.activity.playlistOrder = c.getInt(idx[2]);
				e.version = task.activity.playlistOrder;
				e.count = c.getInt(idx[3]);

				task.activity.playlists.add(e);
			} while (c.moveToNext());
		}
		c.close();

		// On an empty cursor this just adds one to the value playlistOrder already held.
		task.activity.playlistOrder++;
	}
}
