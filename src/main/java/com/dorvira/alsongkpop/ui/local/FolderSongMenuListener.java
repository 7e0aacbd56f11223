/*
 * Handles the folder popup menu: every row loads all tracks in the folder with the same
 * FolderAddTask, and only the callback chosen by the row index decides what is done with them.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class FolderSongMenuListener extends SongPopupMenuListener {
    final TabFolderActivity activity6;

    public FolderSongMenuListener(TabFolderActivity activity, String title, int i, MusicElement music) {
        super(activity, title, i, music);
        activity6 = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int index, long value) {
    	ListResultCallback listresultcallback;
        AlsongAndroid application = (AlsongAndroid)activity6.getApplicationContext();
        
        // Row 0 plays, row 1 adds to a playlist, row 2 asks to delete; any other row still runs
        // the load, with a null callback.
        switch (index) {
        case 0:
        	listresultcallback = new FolderPlayCallback(this, application);
        	break;
        	
        case 1:
            listresultcallback = new FolderAddCallback(this);
        	break;
        	
        case 2:
            listresultcallback = new FolderDeleteCallback(this);
        	break;
        	
        default:
        	listresultcallback = null;
        	break;
        }

        // Folder elements keep their path in songId, so that field is the query key.
        String folderPath = music.songId;
        (new FolderAddTask(activity6, listresultcallback, folderPath)).execute(new Void[0]);
    }
}
