/*
 * Finishes the edit activity while holding the lock of its songs list, so the finish waits for any
 * other block synchronized on that same list.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.view.View;

final class EditCloseClickListener implements View.OnClickListener {
	
	final Playlist_Local_EditActivity activity;
	
	EditCloseClickListener(Playlist_Local_EditActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		synchronized (this.activity.songs) {
			this.activity.finish();
		}
	}
}
