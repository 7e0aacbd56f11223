/*
 * The album version of the song popup. Each menu choice first loads every track of the album in
 * the background through AlbumLoadTask. It then hands the list to a callback chosen by the menu
 * position, so play, add and delete act on the whole album instead of one song.
 */
package com.dorvira.alsongkpop.ui.local;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class AlbumPopupMenuListener extends SongPopupMenuListener {
	private Context context;
	final TabAlbumGridViewActivity albumActivity;
	public AlbumPopupMenuListener(TabAlbumGridViewActivity activity, Context contextFwd, String titleFwd, int codeFwd, MusicElement elementFwd) {
		super(activity, titleFwd, codeFwd, elementFwd);
		albumActivity = activity;
		context = contextFwd;
	}

	@Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
    	ListResultCallback callback;
    	AlsongAndroid app = (AlsongAndroid) albumActivity.getApplicationContext();
    	switch (position) {
    	case 0: //Play Music
    		callback = new AlbumPlayCallback(this, app);
    		break;
    	case 1: // Add to queue
    		callback = new AlbumAddCallback(this);
    		break;
    	case 2: // Remove all
    		callback = new AlbumDeleteCallback(this);
    		break;
    	default:
    		callback = null;
    		break;
    	}
    	// The key passed is the element's imageUrl. For a position past 2 the callback is null, so
    	// the load still runs but only shows and hides the progress view.
    	new AlbumLoadTask(albumActivity, callback, music.imageUrl).execute();
    }
}
