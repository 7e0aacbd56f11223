package com.dorvira.alsongkpop.ui.local;

import java.util.ArrayList;

final class AlbumAddCallback implements ListResultCallback {
	final AlbumPopupMenuListener parent;
	AlbumAddCallback(AlbumPopupMenuListener parentFwd) {
		parent = parentFwd;
	}
	
	@Override
	public final void onResult(ArrayList songs) {
		// Adds every loaded album track, in the order it was loaded, to a playlist.
		parent.albumActivity.addToPlaylist(songs);
	}
}
