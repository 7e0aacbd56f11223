/*
 * Closes the playlist screen on click while holding the songs list lock, so finishing cannot
 * interleave with other code synchronized on that same list.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final ViewSongsInPlaylist playlist;

    FinishClickListener(ViewSongsInPlaylist playlist) {
        this.playlist = playlist;
    }

    public final void onClick(View v) {
        synchronized (playlist.songs) {
            playlist.finish();
        }
    }
}
