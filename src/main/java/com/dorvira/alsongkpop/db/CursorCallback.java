/*
 * Callback given a Cursor; PlaylistDatabase closes that cursor as soon as onCursorReady returns.
 */
package com.dorvira.alsongkpop.db;

import android.database.Cursor;

public interface CursorCallback {
	void onCursorReady(Cursor cursor);
}
