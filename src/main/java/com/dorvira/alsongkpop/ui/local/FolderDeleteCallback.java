/*
 * Turns a folder's loaded track list into a delete confirmation, passing the menu's title and code
 * and the folder-tab delete message to showDeleteConfirm.
 */
package com.dorvira.alsongkpop.ui.local;

import com.dorvira.alsongkpop.R;

import java.util.ArrayList;

final class FolderDeleteCallback implements ListResultCallback {
    final FolderSongMenuListener parent;

    FolderDeleteCallback(FolderSongMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(ArrayList list) {
        parent.activity6.showDeleteConfirm(parent.title, parent.activity6.getString(R.string.msg_delete_music_in_local_tab_folder), parent.code, list);
    }
}
