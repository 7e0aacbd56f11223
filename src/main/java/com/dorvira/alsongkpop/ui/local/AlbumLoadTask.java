/*
 * Loads the tracks of one album into the list that the base task hands to its callback. The album
 * is picked by the key given at construction.
 */
package com.dorvira.alsongkpop.ui.local;

import com.dorvira.alsongkpop.library.MusicDatabase;

import java.util.ArrayList;

final class AlbumLoadTask extends LoadSongsWithCallbackTask {
	private String albumKey;
	final TabAlbumGridViewActivity albumActivity;
	
	public AlbumLoadTask(TabAlbumGridViewActivity activity, ListResultCallback callback, String albumKeyFwd) {
		super(activity, callback);
		albumActivity = activity;
		albumKey = albumKeyFwd;
	}

	@Override
	protected final void queryMusic(MusicDatabase db, ArrayList list) {
		// Fills the list passed in by the base task's doInBackground rather than returning a new
		// one.
		db.loadAlbumTracks(list, albumKey);
	}
}
