/*
 * After each row tap on SelectSongForAdd, recounts the checked rows from listView and marks all
 * selected only when that count equals songs.size(), then shows the count. For example, 12 checked
 * of 12 songs sets all selected, while 11 of 12 clears it.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;
import android.widget.AdapterView;

final class SongItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final SelectSongForAdd activity;

    SongItemClickListener(SelectSongForAdd selectsongforadd)
    {
        activity = selectsongforadd;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        synchronized(activity.songs)
        {
            activity.selectedCount = activity.listView.getCheckedItemIds().length;
            SelectSongForAdd.setAllSelected(activity, activity.songs.size() == activity.selectedCount);
            activity.updateSelectionCount(activity.selectedCount);
        }
    }
}
