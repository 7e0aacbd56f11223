/*
 * Reads playlist rows from a cursor into SelectPlaylistForAdd.playlists. Column positions are
 * resolved once from playlistColumns, and then id, name, count and next position are copied for
 * each row. It leaves activity.nextOrder one above the order column of the last row read, and
 * AddPlaylistDialogCallback uses that value for a new playlist.
 */
package com.dorvira.alsongkpop.menus;

import android.database.Cursor;

import com.dorvira.alsongkpop.db.CursorCallback;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

final class PlaylistCursorCallback
    implements CursorCallback
{
    final SelectPlaylistForAdd activity;

    PlaylistCursorCallback(SelectPlaylistForAdd selectplaylistforadd)
    {
        activity = selectplaylistforadd;
    }

    @Override
    public final void onCursorReady(Cursor cursor)
    {
        if(cursor.moveToFirst())
        {
            // Only five slots exist, so playlistColumns must hold at most five names, in the index
            // order read below.
            int columnIndexes[] = new int[5];
            columnIndexes[0] = 0;
            columnIndexes[1] = 0;
            columnIndexes[2] = 0;
            columnIndexes[3] = 0;
            columnIndexes[4] = 0;
            int i = SelectPlaylistForAdd.playlistColumns.length;
            for(int j = 0; j < i; j++)
                columnIndexes[j] = cursor.getColumnIndexOrThrow(SelectPlaylistForAdd.playlistColumns[j]);

            do
            {
                PlaylistElement playlistelement = new PlaylistElement();
                playlistelement.id = cursor.getInt(columnIndexes[0]);
                playlistelement.name = cursor.getString(columnIndexes[1]);
                // Overwritten on each row, so only the last row's value survives. Rows read as 1,
                // 2 and 5 leave 5, which becomes 6 below.
                activity.nextOrder = cursor.getInt(columnIndexes[2]);
                playlistelement.count = cursor.getInt(columnIndexes[3]);
                // Stored as one past the column value, so a row whose fifth column holds 7 gets
                // nextPosition 8.
                playlistelement.nextPosition = 1 + cursor.getInt(columnIndexes[4]);
                activity.playlists.add(playlistelement);
            } while(cursor.moveToNext());
        }
        // Runs even when the cursor has no rows, so an empty result raises nextOrder by one from
        // whatever it held before.
        activity.nextOrder = 1 + activity.nextOrder;
    }
}
