/*
 * Opens the lyric search page for the current song under the item extra and launches it for a
 * result.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.dorvira.alsongkpop.menus.AlsongSearchLyricPage;

final class SearchLyricRunnable implements Runnable {
    final MusicPlayerActivity activity;

    SearchLyricRunnable(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.w("check", "TabListItemSearch");
        Intent intent = new Intent(activity, AlsongSearchLyricPage.class);
        intent.putExtra("item", (Parcelable) activity.currentSong);
        // TranslateLyricRunnable launches with the same request code, 111.
        activity.startActivityForResult(intent, 111);
    }
}
