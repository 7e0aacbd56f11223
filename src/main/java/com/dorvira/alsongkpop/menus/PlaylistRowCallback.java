/*
 * Copies each cursor row into a PlaylistElement and appends it to the list supplied by
 * PlaylistQueryTask, finding column positions once from the task's queryColumns. Each row's order
 * is also written to the activity's nextOrder, which ends one above the last row's order.
 */
package com.dorvira.alsongkpop.menus;

import android.database.Cursor;

import com.dorvira.alsongkpop.db.CursorCallback;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;

final class PlaylistRowCallback
    implements CursorCallback
{
    final ArrayList list;
    final PlaylistQueryTask task;

    PlaylistRowCallback(PlaylistQueryTask playlistquerytask, ArrayList arraylist)
    {
        super();
        task = playlistquerytask;
        list = arraylist;
    }

    @Override
    public final void onCursorReady(Cursor cursor)
    {
        if(cursor.moveToFirst())
        {
            // Sized for the four entries of queryColumns, so that array must not hold more than
            // four names.
            int columnIndexes[] = new int[4];
            columnIndexes[0] = 0;
            columnIndexes[1] = 0;
            columnIndexes[2] = 0;
            columnIndexes[3] = 0;
            int i = task.queryColumns.length;
            for(int j = 0; j < i; j++)
                columnIndexes[j] = cursor.getColumnIndexOrThrow(task.queryColumns[j]);

            do
            {
                PlaylistElement playlistelement = new PlaylistElement();
                playlistelement.id = cursor.getInt(columnIndexes[0]);
                playlistelement.name = cursor.getString(columnIndexes[1]);
                // Each row overwrites nextOrder, so with orders 3, 4 and 9 it holds 9 after the
                // loop and 10 after the increment below.
                task.activity.nextOrder = cursor.getInt(columnIndexes[2]);
                playlistelement.order = task.activity.nextOrder;
                playlistelement.count = cursor.getInt(columnIndexes[3]);
                list.add(playlistelement);
            } while(cursor.moveToNext());
        }
        // Runs even when the cursor is empty, adding one to whatever nextOrder held.
        task.activity.nextOrder = 1 + task.activity.nextOrder;
    }
}
