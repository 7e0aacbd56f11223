/*
 * Handles the playlist toolbar menu. An empty playlist closes the screen on any item; otherwise
 * the item opens either the reorder screen or the delete screen.
 */
package com.dorvira.alsongkpop.menus;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dorvira.alsongkpop.R;

final class PlaylistMenuListener implements Toolbar.OnMenuItemClickListener {
    final ViewSongsInPlaylist playlist;

    PlaylistMenuListener(ViewSongsInPlaylist playlist) {
        this.playlist = playlist;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        // dirty guards re-entry: it is set while an item is handled and reset afterwards, and a
        // click arriving while it is set is consumed without any action.
        if (!playlist.dirty) {
            if (playlist.songs.size() == 0) {
                playlist.finish();
                return true;
            }
            playlist.dirty = true;
            switch (item.getItemId()) {
                case R.id.TabListItemChangePlayOrder:
                    playlist.startActivity(new Intent(playlist.getApplicationContext(), ChangeOrderInPlaylist.class));
                    break;
                case R.id.TabListItemDeleteSongFromPlaylist:
                    playlist.startActivity(new Intent(playlist, DeleteSongInPlaylist.class));
                    break;
            }
            playlist.dirty = false;
        }
        // Always reports the click as handled, including unknown item ids and clicks ignored
        // because dirty was set.
        return true;
    }
}
