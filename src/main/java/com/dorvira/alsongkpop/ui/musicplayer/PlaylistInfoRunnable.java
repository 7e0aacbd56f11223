/*
 * Opens the screen listing the songs in the current playlist, with no extras, and records an
 * analytics event for the now-playing button.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.content.Intent;
import android.util.Log;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.menus.ViewSongsInPlaylist;

final class PlaylistInfoRunnable implements Runnable {
    final MusicPlayerActivity activity;

    PlaylistInfoRunnable(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.w("check", "TabListItemPlaylistInfoRunnable");
        Intent intent = new Intent(activity, ViewSongsInPlaylist.class);
        activity.startActivity(intent);
        ((AlsongAndroid) activity.getApplicationContext()).sendEventWithLabel("NowPlaying_Root", "NowPlaying_Root_PlayActivity", "NowPlayingButton");
    }
}
