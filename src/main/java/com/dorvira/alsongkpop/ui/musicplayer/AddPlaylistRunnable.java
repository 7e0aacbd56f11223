/*
 * Opens the playlist picker for the song now playing and records an analytics event. The song is
 * wrapped in a one-element list, and nothing happens when no song is current.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.content.Intent;
import android.util.Log;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.menus.SelectPlaylistForAdd;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class AddPlaylistRunnable implements Runnable {
    final MusicPlayerActivity activity;

    AddPlaylistRunnable(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.w("check", "TabListItemAddPlaylist");
        if (activity.currentSong != null) {
            Intent intent = new Intent(activity, SelectPlaylistForAdd.class);
            ArrayList<MusicElement> arraylist = new ArrayList<>();
            arraylist.add(activity.currentSong);
            // The extra key depends on the kind of song: streaming songs go under BugsSongList,
            // all others under songList.
            if (AlsongUtils.isStreaming(activity.currentSong))
                intent.putExtra("BugsSongList", arraylist);
            else
                intent.putExtra("songList", arraylist);
            // Request code 112 marks this launch when its result is delivered back to the
            // activity.
            activity.startActivityForResult(intent, 112);
            ((AlsongAndroid) activity.getApplicationContext()).sendEventWithLabel("AddPlayList_Root", "AddPlaylist_Root_PlayActivity", "PlayActivityMenu_AddPlaylist");
        }
    }
}
