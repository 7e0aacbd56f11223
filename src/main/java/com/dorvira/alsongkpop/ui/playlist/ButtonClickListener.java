package com.dorvira.alsongkpop.ui.playlist;

import android.view.View;

/**
 * Forwards every click to showAddDialog, whichever view was clicked.
 */
final class ButtonClickListener implements View.OnClickListener {
	private final Playlist_Local_FirstActivity activity;

	ButtonClickListener(Playlist_Local_FirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAddDialog();
	}
}
