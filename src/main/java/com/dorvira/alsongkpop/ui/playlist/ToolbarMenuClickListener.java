/*
 * Routes toolbar menu clicks to the activity's static onToolbarMenuItemClick. Its boolean result
 * tells the toolbar whether the click was consumed.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ToolbarMenuClickListener implements Toolbar.OnMenuItemClickListener {
	private final Playlist_Local_SecondActivity activity;

	ToolbarMenuClickListener(Playlist_Local_SecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return Playlist_Local_SecondActivity.onToolbarMenuItemClick(activity, item);
	}
}
