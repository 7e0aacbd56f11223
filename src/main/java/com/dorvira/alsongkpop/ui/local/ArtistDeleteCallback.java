/*
 * Turns an artist's loaded track list into a delete confirmation, passing the menu's title and
 * code and the artist-tab delete message to showDeleteConfirm.
 */
package com.dorvira.alsongkpop.ui.local;

import com.dorvira.alsongkpop.R;

import java.util.ArrayList;

final class ArtistDeleteCallback implements ListResultCallback {
    final ArtistSongMenuListener parent;

    ArtistDeleteCallback(ArtistSongMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(ArrayList list) {
        parent.activity4.showDeleteConfirm(parent.title, parent.activity4.getString(R.string.msg_delete_music_in_local_tab_artist), parent.code, list);
    }
}
