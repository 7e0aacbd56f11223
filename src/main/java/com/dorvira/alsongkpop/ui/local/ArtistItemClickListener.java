/*
 * Opens the per-artist track screen when an artist row is tapped, starting TabArtistSecondActivity
 * as a child inside the parent AbstractNavigateGroup rather than as a separate activity.
 */
package com.dorvira.alsongkpop.ui.local;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.wrapper.MusicElement;

final class ArtistItemClickListener implements AdapterView.OnItemClickListener {
    final TabArtistActivity activity;

    ArtistItemClickListener(TabArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Intent intent = new Intent((AbstractNavigateGroup)activity.getParent(), TabArtistSecondActivity.class);
        MusicElement music = (MusicElement)adapterview.getItemAtPosition(i);
        // Rows without a MusicElement open nothing.
        if (music != null) {
            // The second screen is handed the artist name, the artist id and the artist_action
            // action.
            intent.putExtra("artist", music.artist);
            intent.putExtra("artist_id", music.artistId);
            intent.setAction("artist_action");
            ((AbstractNavigateGroup)activity.getParent()).startChildActivity("tab_artist_second_activity", intent);
        }
    }
}
