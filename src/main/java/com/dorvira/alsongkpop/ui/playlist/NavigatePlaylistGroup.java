package com.dorvira.alsongkpop.ui.playlist;

import android.content.Intent;
import android.os.Bundle;

import com.dorvira.alsongkpop.ui.local.AbstractNavigateGroup;
import com.dorvira.alsongkpop.views.callback.CompletionCallback;

/**
 * The playlists tab. Its root child is the playlist list; opening a playlist stacks
 * Playlist_Local_SecondActivity on top of it.
 */
public class NavigatePlaylistGroup extends AbstractNavigateGroup implements CompletionCallback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startChildActivity("LocalPlaylistFirstActivity", new Intent(this, Playlist_Local_FirstActivity.class));
	}

	/**
	 * A second touch on the tab's indicator (AlsongTabActivity.onTouch): back to the playlist list.
	 */
	@Override
	public final void onComplete() {
		finishCurrent();
	}

	/**
	 * The back arrow of the second toolbar: leaves the open playlist for the list. The root stays.
	 */
	public final void onActionClick() {
		finishCurrent();
	}
}
