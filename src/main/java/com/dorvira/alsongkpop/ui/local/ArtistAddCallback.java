/*
 * Receives an artist's loaded track list and hands it to the artist tab's addToPlaylist, serving
 * the popup menu's add row.
 */
package com.dorvira.alsongkpop.ui.local;

import java.util.ArrayList;

final class ArtistAddCallback implements ListResultCallback {
    final ArtistSongMenuListener parent;

    ArtistAddCallback(ArtistSongMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(ArrayList list) {
        parent.activity4.addToPlaylist(list);
    }
}
