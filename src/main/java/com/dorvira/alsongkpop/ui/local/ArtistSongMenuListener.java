/*
 * Handles the artist popup menu: every row loads all of the artist's tracks with the same
 * ArtistAddTask, and only the callback chosen by the row index decides what is done with them.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class ArtistSongMenuListener extends SongPopupMenuListener {
    final TabArtistActivity activity4;

    public ArtistSongMenuListener(TabArtistActivity activity, String title, int code, MusicElement music) {
        super(activity, title, code, music);
        activity4 = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int index, long value) {
    	ListResultCallback listresultcallback;
        // The application context is cast to AlsongAndroid for the analytics event the play
        // callback sends.
        AlsongAndroid application = (AlsongAndroid)activity4.getApplicationContext();
        // Row 0 plays, row 1 adds to a playlist, row 2 asks to delete; any other row still runs
        // the load, with a null callback.
        switch (index) {
        case 0:
        	listresultcallback = new ArtistPlayCallback(this, application);
        	break;
        	
        case 1:
        	listresultcallback = new ArtistAddCallback(this);
        	break;
        	
        case 2:
            listresultcallback = new ArtistDeleteCallback(this);
        	break;
        	
        default:
        	listresultcallback = null;
        	break;
        }
        (new ArtistAddTask(activity4, listresultcallback, music.artistId)).execute(new Void[0]);
    }
}
