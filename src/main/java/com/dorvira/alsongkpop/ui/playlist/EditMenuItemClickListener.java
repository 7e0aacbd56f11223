/*
 * Forwards each toolbar menu click to the edit activity's static onToolbarMenuItemClick and
 * returns its result as whether the click was consumed.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class EditMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
	
	final Playlist_Local_EditActivity activity;
	
	EditMenuItemClickListener(Playlist_Local_EditActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem i) {
		return Playlist_Local_EditActivity.onToolbarMenuItemClick(this.activity, i);
	}
}
