/*
 * Finishes SelectSongForAdd on click while holding the lock on its songs list, the same lock
 * SongItemClickListener holds while it recounts the selection.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class SongCloseClickListener
    implements android.view.View.OnClickListener
{
    final SelectSongForAdd activity;

    SongCloseClickListener(SelectSongForAdd selectsongforadd)
    {
        activity = selectsongforadd;
    }

    @Override
    public final void onClick(View view)
    {
        synchronized(activity.songs)
        {
            activity.finish();
        }
    }
}
