/*
 * Counts the tracks in the local music database and reports the total as an analytics event. The
 * event's label is a size bucket read from a string-array resource. The database instance is
 * fetched lazily and stored on the activity for reuse.
 */
package com.dorvira.alsongkpop.ui;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.MusicDatabase;

import java.util.ArrayList;

final class LocalMusicCounter implements Runnable {
    final AlsongTabActivity activity;
    LocalMusicCounter(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArrayList audioTracks = new ArrayList();
        if (this.activity.musicDatabase == null) {
            this.activity.musicDatabase = MusicDatabase.getInstance(this.activity.getApplicationContext());
        }
        this.activity.musicDatabase.searchTracks(audioTracks, "");
        int trackCount = audioTracks.size();
        // The buckets map to array indexes 0 to 5: no tracks, 1–50, 51–100, 101–150, 151–200, and
        // anything above 200, so the array needs at least six entries. For example, 120 tracks
        // fails the first three tests and is sent with the label at index 3.
        String[] trackCountArray = this.activity.getResources().getStringArray(R.array.ga_local_music_count_array);
        if (trackCount == 0) {
            this.activity.app.sendEventWithValue("Total_Count", trackCountArray[0], trackCount);
        } else if ((trackCount > 0 && trackCount <= 50)) {
            this.activity.app.sendEventWithValue("Total_Count", trackCountArray[1], trackCount);
        } else if ((51 <= trackCount && trackCount <= 100)) {
            this.activity.app.sendEventWithValue("Total_Count", trackCountArray[2], trackCount);
        } else if ((101 <= trackCount && trackCount <= 150)) {
            this.activity.app.sendEventWithValue("Total_Count", trackCountArray[3], trackCount);
        } else if ((151 <= trackCount && trackCount <= 200)) {
            this.activity.app.sendEventWithValue("Total_Count", trackCountArray[4], trackCount);
        } else {
            this.activity.app.sendEventWithValue("Total_Count", trackCountArray[5], trackCount);
        }
    }
}
