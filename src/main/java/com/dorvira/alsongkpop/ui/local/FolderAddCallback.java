/*
 * Receives a folder's loaded track list and hands it to the folder tab's addToPlaylist, serving
 * the popup menu's add row.
 */
package com.dorvira.alsongkpop.ui.local;

import java.util.ArrayList;

final class FolderAddCallback implements ListResultCallback {
    final FolderSongMenuListener parent;

    FolderAddCallback(FolderSongMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(ArrayList list) {
        parent.activity6.addToPlaylist(list);
    }
}
