/*
 * Implements the dialog library interface j by forwarding a(dialog, view, which) to the wrapped
 * OnItemClickListener. It passes the dialog's ListView, the clicked view, and which as both the
 * position and the id.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.view.View;
import android.widget.AdapterView;

final class FirstActivityItemClickCallback implements com.afollestad.materialdialogs.j {
	final Playlist_Local_FirstActivity activity;
    final AdapterView.OnItemClickListener listener;

    FirstActivityItemClickCallback(Playlist_Local_FirstActivity activity, AdapterView.OnItemClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public final void a(final com.afollestad.materialdialogs.c dialog, final View itemView, final int which) {
        this.listener.onItemClick(dialog.getListView(), itemView, which, which);
	}
}
