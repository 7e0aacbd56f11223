/*
 * Callback for the song-deletion confirmation dialog. Method a dismisses the dialog, shows the
 * screen's progress dialog, deletes the songs with the selected track ids and then finishes the
 * screen. Method b only dismisses the dialog.
 */
package com.dorvira.alsongkpop.menus;

import java.util.ArrayList;

final class DeleteConfirmCallback extends com.afollestad.materialdialogs.h {
	final DeleteButtonClickListener owner;
	final ArrayList selectedIds;

	DeleteConfirmCallback(final DeleteButtonClickListener deleteButtonClickListener, final ArrayList selectedIds) {
		super();
		owner = deleteButtonClickListener;
		this.selectedIds = selectedIds;
	}

	@Override
	public final void a(final com.afollestad.materialdialogs.c dialog) {
		dialog.dismiss();
		owner.playlist.progressDialog.show();
		DeleteSongInPlaylist.deleteSelectedSongs(owner.playlist, selectedIds);
		owner.playlist.finish();
	}

	@Override
	public final void b(final com.afollestad.materialdialogs.c dialog) {
		dialog.dismiss();
	}
}
