/*
 * Handles the delete button on the song-deletion screen. It collects the track ids of the checked
 * rows and shows a toast when none are checked. Otherwise it opens a confirmation dialog, stores
 * it in the screen's confirmDialog field and hands the collected ids to a DeleteConfirmCallback.
 */
package com.dorvira.alsongkpop.menus;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class DeleteButtonClickListener implements View.OnClickListener {
	final DeleteSongInPlaylist playlist;

	DeleteButtonClickListener(final DeleteSongInPlaylist playlist) {
		this.playlist = playlist;
	}

	@Override
	public final void onClick(View v) {
		// The click does nothing when there is no bottom bar or when the bar is visible.
		if (playlist.bottomBar != null && playlist.bottomBar.getVisibility() != View.VISIBLE) {
			final ArrayList selected = new ArrayList();
			// Positions marked false are skipped. Checked positions index straight into musics, so
			// musics must match the list order.
			SparseBooleanArray checked = playlist.listView.getCheckedItemPositions();
			if (checked != null) {
				for (int i = 0, n = checked.size(); i < n; ++i) {
					if (checked.valueAt(i)) {
						selected.add(Integer.valueOf(((MusicElement) playlist.musics.get(checked.keyAt(i))).trackId));
					}
				}
			}
			// An empty selection, such as no checked rows or only rows marked false, gives a short
			// toast instead of the dialog.
			if (selected.size() == 0) {
				Toast.makeText(playlist, R.string.select_playlist_for_delete_none_body, Toast.LENGTH_SHORT).show();
			} else {
				playlist.confirmDialog = AlsongUtils.createDialog(playlist, R.string.delete_song_in_playlist_title_lollipop,
					R.string.delete_song_in_playlist_check_body_lollipop,
					R.string.delete_song_in_playlist_check_okay,
					R.string.delete_song_in_playlist_check_cancel, new DeleteConfirmCallback(this, selected));
				playlist.confirmDialog.show();
			}
		}
	}
}
