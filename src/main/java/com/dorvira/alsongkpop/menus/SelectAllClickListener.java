/*
 * Toggles select-all on SelectSongForAdd. It passes the negation of allSelected to setAllSelected
 * and reads allSelected back. It then sets selectedCount to songs.size() or zero, reports it with
 * updateSelectionCount, and checks every list row or clears all choices.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class SelectAllClickListener
    implements android.view.View.OnClickListener
{
    final SelectSongForAdd activity;


    SelectAllClickListener(SelectSongForAdd selectsongforadd)
    {
        activity = selectsongforadd;
    }

    @Override
    public final void onClick(View view)
    {
        int i = 0;
        SelectSongForAdd.setAllSelected(activity, !activity.allSelected);
        if(activity.allSelected)
            activity.selectedCount = activity.songs.size();
        else
            activity.selectedCount = 0;
        activity.updateSelectionCount(activity.selectedCount);
        // Row check states change only once songAdapter exists; the count above is updated even
        // without it.
        if(activity.songAdapter != null)
        {
            int j = activity.listView.getCount();
            if(activity.allSelected)
            {
                while(i < j) 
                {
                    activity.listView.setItemChecked(i, true);
                    i++;
                }
            } else
            {
                activity.listView.clearChoices();
            }
        }
    }
}
