/*
 * Receives an album's loaded tracks and asks the activity to confirm deleting them, using the
 * album-specific message together with the title and code from the parent popup.
 */
package com.dorvira.alsongkpop.ui.local;

import com.dorvira.alsongkpop.R;

import java.util.ArrayList;

final class AlbumDeleteCallback implements ListResultCallback {
	final AlbumPopupMenuListener parent;
	AlbumDeleteCallback(AlbumPopupMenuListener parentFwd) {
		parent = parentFwd;
	}
	
	@Override
	public final void onResult(ArrayList list) {
		parent.albumActivity.showDeleteConfirm(parent.title,
                parent.albumActivity.getString(R.string.msg_delete_music_in_local_tab_album),
                parent.code,
                list);
	}
}
