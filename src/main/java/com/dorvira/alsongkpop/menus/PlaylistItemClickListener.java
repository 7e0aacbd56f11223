/*
 * Handles a tap on a playlist row, which becomes selectedPlaylist. When justSelectPlaylist is set,
 * the choice goes back to the caller as the selected_playlist extra with result -1. Otherwise the
 * progress dialog is shown and the activity's addFileRunnable runs on a new named thread to do the
 * add.
 */
package com.dorvira.alsongkpop.menus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.wrapper.PlaylistElement;

final class PlaylistItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final SelectPlaylistForAdd activity;

    PlaylistItemClickListener(SelectPlaylistForAdd selectplaylistforadd)
    {
        activity = selectplaylistforadd;
    }

    @Override
    public final synchronized void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.selectedPlaylist = (PlaylistElement)activity.playlists.get(i);
        if(activity.justSelectPlaylist)
        {
            Intent intent = new Intent();
            intent.putExtra("selected_playlist", activity.selectedPlaylist);
            activity.setResult(-1, intent);
            activity.finish();
        } else
        {
            activity.progressDialog.show();
            Thread thread = new Thread(null, activity.addFileRunnable, "AddFileToPlaylistThread");
            // Priority 4 is one below Thread.NORM_PRIORITY.
            thread.setPriority(4);
            thread.start();
        }
    }
}
