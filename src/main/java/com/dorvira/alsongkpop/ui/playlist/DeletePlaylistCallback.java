package com.dorvira.alsongkpop.ui.playlist;

import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

/**
 * Dialog callback that removes one playlist from the list and from the database.
 */
final class DeletePlaylistCallback extends h {
	private final Playlist_Local_FirstActivity activity;
	private final int position;
	private final PlaylistElement element;

	DeletePlaylistCallback(Playlist_Local_FirstActivity activity, int position,
			PlaylistElement element) {
		this.activity = activity;
		this.position = position;
		this.element = element;
	}

	/**
	 * The row leaves the adapter and the activity's list (which a sort rebuilds the rows from), and
	 * the toast shows before the database delete runs. Nothing here waits on that delete or checks
	 * it.
	 */
	@Override
	public void a(final c dialog) {
		activity.adapter.remove(element);
		activity.playlists.remove(element);
		activity.adapter.notifyDataSetChanged();

		// Switches to the empty view once the last playlist is gone.
		if (activity.adapter.getCount() == 0) {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.GONE);
		} else {
			activity.emptyView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
		}
		Toast.makeText(activity, R.string.playlist_delete_playlist_msg_success, Toast.LENGTH_SHORT)
				.show();

		// The playlist id is passed as a string.
		PlaylistDatabase.getInstance(activity).deletePlaylist(String.valueOf(element.id));

		dialog.dismiss();
	}

	@Override
	public void b(final c dialog) {
		dialog.dismiss();
	}
}
