/*
 * Opens the music player from the playlist's play bar. The first click calls markPendingLoad and
 * starts the player with isFromAlsongHome set, then logs a PlayBar_Touch event. Later clicks do
 * nothing while pendingLoad is true.
 */
package com.dorvira.alsongkpop.menus;

import android.content.Intent;
import android.view.View;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;

final class PlaylistPlayClickListener implements View.OnClickListener {
    final ViewSongsInPlaylist playlist;

    PlaylistPlayClickListener(ViewSongsInPlaylist playlist) {
        this.playlist = playlist;
    }

    /**
     * Synchronized on the listener, so the pendingLoad test and the mark form one step for
     * concurrent callers.
     */
    public final synchronized void onClick(View view) {
        if (!playlist.pendingLoad) {
            ViewSongsInPlaylist.markPendingLoad(playlist);
            Intent intent = new Intent(playlist, MusicPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("isFromAlsongHome", true);
            playlist.startActivity(intent);
            ((AlsongAndroid) playlist.getApplicationContext()).sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_NowPlaying", "PlayBar_Touch");
        }
    }
}
