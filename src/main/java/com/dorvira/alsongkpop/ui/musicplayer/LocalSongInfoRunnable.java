/*
 * Opens the local-song info screen for the current song under the item extra and records the same
 * analytics event as the streaming info action.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.content.Intent;
import android.os.Parcelable;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.ui.musicplayer.info.LocalSongInfoActivity;

final class LocalSongInfoRunnable implements Runnable {
    final MusicPlayerActivity activity;

    LocalSongInfoRunnable(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, LocalSongInfoActivity.class);
        // The cast to Parcelable selects the putExtra overload that stores the song object itself.
        intent.putExtra("item", (Parcelable) activity.currentSong);
        activity.startActivity(intent);
        ((AlsongAndroid) activity.getApplicationContext()).sendEventWithLabel("MusicInformation_Root", "MusicInformation_Root_PlayActivity",
                "PlayActivityMenu_MusicInformation");
    }
}
