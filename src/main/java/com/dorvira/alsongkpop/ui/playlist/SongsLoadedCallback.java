/*
 * Receives, on the UI thread, the songs a PlaylistSongsLoadTask loaded.
 */
package com.dorvira.alsongkpop.ui.playlist;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

interface SongsLoadedCallback {
	void onSongsLoaded(ArrayList<MusicElement> songs);
}
