/*
 * Task whose query step fills the given list with the tracks MusicDatabase.loadFolderTracks
 * returns for one folder path; the activity and callback go to LoadSongsWithCallbackTask.
 */
package com.dorvira.alsongkpop.ui.local;

import com.dorvira.alsongkpop.library.MusicDatabase;

import java.util.ArrayList;

final class FolderAddTask extends LoadSongsWithCallbackTask {
    /**
     * FolderSongMenuListener passes the folder element's songId, which holds the folder path.
     */
    private String folderPath;
    final TabFolderActivity activity5;

    public FolderAddTask(TabFolderActivity activity, ListResultCallback callback, String folderPath) {
        super(activity, callback);
        activity5 = activity;
        this.folderPath = folderPath;
    }

    @Override
    protected final void queryMusic(MusicDatabase database, ArrayList list) {
        database.loadFolderTracks(list, folderPath);
    }
}
