package com.dorvira.alsongkpop.ui.playlist;

import android.content.Intent;
import android.os.Bundle;

import com.dorvira.alsongkpop.ui.local.AbstractNavigateGroup;

/**
 * The playlists tab. Its root child is the playlist list; opening a playlist stacks
 * Playlist_Local_SecondActivity on top of it.
 */
public class NavigatePlaylistGroup extends AbstractNavigateGroup {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startChildActivity("LocalPlaylistFirstActivity", new Intent(this, Playlist_Local_FirstActivity.class));
	}

	/**
	 * The back arrow of the second toolbar: leaves the open playlist for the list. The root stays.
	 */
	public final void onActionClick() {
		finishCurrent();
	}
}
