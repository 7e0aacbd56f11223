/*
 * Closes SelectPlaylistForAdd on click. It finishes while holding the lock on its playlists list,
 * so the call waits while another thread holds that lock.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class PlaylistCloseClickListener
    implements android.view.View.OnClickListener
{
    final SelectPlaylistForAdd activity;

    PlaylistCloseClickListener(SelectPlaylistForAdd selectplaylistforadd)
    {
        activity = selectplaylistforadd;
    }

    @Override
    public final void onClick(View view)
    {
        synchronized(activity.playlists)
        {
            activity.finish();
        }
    }
}
