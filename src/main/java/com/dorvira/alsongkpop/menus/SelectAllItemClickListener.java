/*
 * On any row click, passes to DeleteSongInPlaylist.setAllChecked whether the number of checked ids
 * equals the list's row count; for example, 4 of 4 gives true and 3 of 4 gives false.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;
import android.widget.AdapterView;

final class SelectAllItemClickListener implements AdapterView.OnItemClickListener {
	final DeleteSongInPlaylist playlist;

	SelectAllItemClickListener(final DeleteSongInPlaylist playlist) {
		this.playlist = playlist;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		final long[] checked = playlist.listView.getCheckedItemIds();
		final int total = playlist.listView.getCount();
		DeleteSongInPlaylist.setAllChecked(playlist, (checked.length == total));
	}
}
