/*
 * Opens the song-sharing switch screen and passes the current song under the currentSong extra,
 * not the item key the info screens use.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.dorvira.alsongkpop.menus.TwitSongInfoSwitch;

final class ShareTwitterRunnable implements Runnable {
    final MusicPlayerActivity activity;

    ShareTwitterRunnable(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.w("check", "TabListItemShareTwitter");
        Intent intent = new Intent(activity, TwitSongInfoSwitch.class);
        intent.putExtra("currentSong", (Parcelable) activity.currentSong);
        activity.startActivity(intent);
    }
}
