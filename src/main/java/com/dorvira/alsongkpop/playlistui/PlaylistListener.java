/*
 * Four callbacks: a bare refresh, a selection flag, a chosen MusicElement, and an anchor
 * MusicElement with a drop position.
 */
package com.dorvira.alsongkpop.playlistui;

import com.dorvira.alsongkpop.wrapper.MusicElement;

public interface PlaylistListener {
	void onRefresh();
	void onSelectionChanged(boolean hasSelected);
	void onMusicSelected(MusicElement music);
	void onMusicInserted(MusicElement anchorMusic, int dropPosition);
}
