/*
 * Closes the delete-songs screen on click by finishing the DeleteSongInPlaylist activity it holds.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class CloseButtonClickListener implements View.OnClickListener {
	final DeleteSongInPlaylist playlist;

	CloseButtonClickListener(final DeleteSongInPlaylist playlist) {
		this.playlist = playlist;
	}

	@Override
	public final void onClick(View v) {
		playlist.finish();
	}
}
