/*
 * Task whose query step fills the given list with the tracks MusicDatabase.loadArtistTracks
 * returns for one artist value; the activity and result callback go to LoadSongsWithCallbackTask.
 */
package com.dorvira.alsongkpop.ui.local;

import com.dorvira.alsongkpop.library.MusicDatabase;

import java.util.ArrayList;

final class ArtistAddTask extends LoadSongsWithCallbackTask {
    /**
     * Holds whatever the caller passes; ArtistSongMenuListener passes music.artistId here.
     */
    private String artistName;
    final TabArtistActivity activity3;

    public ArtistAddTask(TabArtistActivity activity, ListResultCallback callback, String artistName) {
        super(activity, callback);
        activity3 = activity;
        this.artistName = artistName;
    }

    @Override
    protected final void queryMusic(MusicDatabase database, ArrayList list) {
        database.loadArtistTracks(list, artistName);
    }
}
