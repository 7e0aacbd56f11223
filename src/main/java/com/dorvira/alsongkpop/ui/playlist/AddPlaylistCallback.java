/*
 * Handles the add-playlist dialog's two buttons. Confirm reads the activity's playlistEdit text,
 * rejects whitespace-only names and inserts the playlist through playlistDatabase. On success it
 * reloads the list with a PlaylistLoadTask, hides the keyboard and dismisses the dialog. On
 * failure a centered toast shows and the dialog stays open. Cancel only hides the keyboard.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.database.SQLException;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;

final class AddPlaylistCallback extends h {
	private final Playlist_Local_FirstActivity activity;

	AddPlaylistCallback(Playlist_Local_FirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(final c dialog) {
		boolean isSuccess = true;
		try {
			String propTitle = activity.playlistEdit.getText().toString();

			// Whitespace-only names are rejected: "  " collapses to length 0 and takes the else
			// branch.
			if (propTitle.replaceAll("\\s+", "").length() != 0) {
				// Double quotes become single ones before the insert, so say "hi" is stored as say
				// 'hi'.
				propTitle = propTitle.replaceAll("\"", "'");

				// playlistOrder is post-incremented, so the new row gets the current value and the
				// counter advances even when the insert returns false.
				if (!activity.playlistDatabase.insertPlaylist(propTitle, activity.playlistOrder++)) {
					throw new SQLException(activity.getApplicationContext().getResources()
							.getString(R.string.playlist_add_failed_blank_only));
				}
			} else {
				throw new Exception(activity.getApplicationContext().getResources()
						.getString(R.string.playlist_add_failed_blank_only));
			}

		} catch (SQLException e) {
			// A database failure shows the generic failure text rather than the exception's
			// message.
			Toast t = Toast.makeText(activity, R.string.playlist_add_failed, Toast.LENGTH_SHORT);
			isSuccess = false;
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		} catch (Exception e1) {
			// Any other exception, including the blank-name one thrown above, shows its own
			// message.
			Toast t = Toast.makeText(activity, e1.getMessage(), Toast.LENGTH_SHORT);
			isSuccess = false;
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}

		if (isSuccess) {
			// From Honeycomb on, the reload runs on the application's executor; older versions use
			// plain execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new PlaylistLoadTask(activity).executeOnExecutor(
						((AlsongAndroid) activity.getApplicationContext()).getExecutor(), null);
			} else {
				new PlaylistLoadTask(activity).execute();
			}

			activity.hideKeyboard(true);
			dialog.dismiss();
		}
	}

	@Override
	public void b(final c dialog) {
		activity.hideKeyboard(true);
	}
}
