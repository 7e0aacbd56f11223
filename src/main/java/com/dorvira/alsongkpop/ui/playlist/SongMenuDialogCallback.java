/*
 * Bridges a list-dialog selection to SongPopupMenuListener. Each pick builds a new listener for
 * the chosen row and song and invokes it with the dialog's list view.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.j;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class SongMenuDialogCallback implements j {
	private final Playlist_Local_SecondActivity activity;
	private final MusicElement element;

	SongMenuDialogCallback(Playlist_Local_SecondActivity activity, MusicElement element) {
		this.activity = activity;
		this.element = element;

	}

	@Override
	public void a(c dialog, View itemView, int which) {
		ListView lv = dialog.getListView();
		AdapterView.OnItemClickListener listener = new SongPopupMenuListener(
				activity, which, element);
		// which is passed as both position and id, so the listener sees the row index in both.
		listener.onItemClick(lv, itemView, which, which);
	}
}
