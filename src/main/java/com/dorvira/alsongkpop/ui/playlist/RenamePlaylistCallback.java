/*
 * Handles the rename dialog's buttons. Confirm saves the new name through
 * AlsongUtils.savePlaylistName, updates the element in place and refreshes the adapter. It then
 * shows a success toast, hides the keyboard, dismisses and calls activity.onPlaylistRenamed.
 * Cancel hides the keyboard and dismisses.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.database.SQLException;
import android.widget.Toast;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

final class RenamePlaylistCallback extends h {
	private final Playlist_Local_FirstActivity activity;
	private final PlaylistElement element;

	RenamePlaylistCallback(Playlist_Local_FirstActivity activity, PlaylistElement element) {
		this.activity = activity;
		this.element = element;
	}

	@Override
	public void a(final c dialog) {
		String propTitle;
		boolean isSuccess = true;
		try {
			propTitle = activity.playlistEdit.getText().toString();
			int len = propTitle.length();
			// Only the empty string is rejected here, and the early return leaves the dialog open.
			// "   " passes this check, though RenameTextWatcher keeps confirm disabled for it.
			if (len == 0) {
				Toast.makeText(activity, R.string.playlist_add_failed_blank_only,
						Toast.LENGTH_SHORT).show();
				return;
			}
			AlsongUtils.savePlaylistName(activity, element, propTitle);
			// The element and list change only after the save returns without throwing.
			element.name = propTitle;
			activity.adapter.notifyDataSetChanged();
		} catch (SQLException e) {
			Toast t = Toast.makeText(activity, R.string.playlist_add_failed, Toast.LENGTH_SHORT);
			isSuccess = false;
			t.show();
		} catch (Exception e1) {
			// Other exceptions show no toast; the dialog simply stays open.
			isSuccess = false;
		}

		if (isSuccess) {
			Toast.makeText(activity, R.string.msg_playlist_name_changed, Toast.LENGTH_SHORT).show();
			activity.hideKeyboard(true);
			dialog.dismiss();
			activity.onPlaylistRenamed();
		}
	}

	@Override
	public void b(final c dialog) {
		activity.hideKeyboard(true);
		dialog.dismiss();
	}
}
