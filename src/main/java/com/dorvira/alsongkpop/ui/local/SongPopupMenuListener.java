/*
 * Runs the action picked from a single song's popup menu on the song given at construction. Title
 * and code are kept for the delete confirmation. AlbumPopupMenuListener overrides onItemClick and
 * reuses these fields so its callbacks can act on a whole album.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

class SongPopupMenuListener implements AdapterView.OnItemClickListener {
	final AbstractTabActivity activity;
	/**
	 * title and code are package-visible so AlbumDeleteCallback can read them from its parent
	 * listener.
	 */
	String title;
    int code;
    MusicElement music;
	
    public SongPopupMenuListener(AbstractTabActivity activityFwd, String titleFwd, int codeFwd, MusicElement elementFwd) {
		activity = activityFwd;
		title = titleFwd;
		code = codeFwd;
		music = elementFwd;
	}

	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    	ArrayList<MusicElement> temps;    	
    	AlsongAndroid app = (AlsongAndroid) activity.getApplicationContext();
    	// Menu positions: 0 plays, 1 adds to a playlist, 2 shows the song info, 3 asks to delete; any other position does
    	// nothing.
    	switch (position) {
    	case 0:
			// Play, add and delete each wrap the one song in a new one-element list, because the
			// activity methods take lists.
			temps = new ArrayList<MusicElement>();
			temps.add(music);
			activity.playTrack(music, temps);
			app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_MyMusic", "PopupMenu_Play");
    		break;
    	case 1:
			temps = new ArrayList<MusicElement>();
			temps.add(music);
			activity.addToPlaylist(temps);
    		break;
    	case 2:
            // Song info is the only action that uses the single element directly.
            AlsongUtils.showSongInfo(activity, music);
    		break;
    	case 3:
			temps = new ArrayList<MusicElement>();
			temps.add(music);
			activity.showDeleteConfirm(title,
                    activity.getString(R.string.msg_delete_music_in_local_tab),
                    code,
                    temps);
    		break;
    	}
    }
}
