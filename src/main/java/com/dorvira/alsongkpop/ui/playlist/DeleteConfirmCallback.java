/*
 * Removes the rows checked in the edit activity's list. The method a dismisses the given dialog
 * and shows a progress dialog. It then removes each checked song from the songs list and from the
 * playlist database. Finally it closes the delete dialog and refreshes the adapter and views. The
 * method b only dismisses the dialog.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.util.SparseBooleanArray;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class DeleteConfirmCallback extends com.afollestad.materialdialogs.h {
    final Playlist_Local_EditActivity activity;
	
	DeleteConfirmCallback(final Playlist_Local_EditActivity instance) {
		super();
		
		this.activity = instance;
	}

    @Override
	public final void a(final com.afollestad.materialdialogs.c dialog) {
		dialog.dismiss();
		if (this.activity.progressDialog == null) {
			// The progress dialog is created once and kept on the activity, so later deletions
			// reuse it.
			this.activity.progressDialog = AlsongUtils.createProgressDialog(this.activity.dialogContext, R.string.select_playlist_for_delete_progress_body);
		}
		this.activity.progressDialog.show();
		// Collect the checked songs
		final ArrayList deletingElements = new ArrayList(this.activity.songs.size());
		boolean flag;
		final SparseBooleanArray checkedItemPositions = this.activity.listView.getCheckedItemPositions();
		if (checkedItemPositions != null) {
			for (int size = checkedItemPositions.size(), n = 0; n < size; ++n) {
				// The array can also hold positions whose value is false, for rows that were
				// checked and then unchecked, so only true entries count.
				flag = checkedItemPositions.valueAt(n);
				if (flag) {
					final MusicElement e = (MusicElement) this.activity.songs.get(checkedItemPositions.keyAt(n));
					deletingElements.add(e);
				}
			}
		}
		// Songs are removed only after every position is resolved, because removing by position
		// would shift the later positions. With [A,B,C,D] and positions 1 and 3 checked, dropping
		// B first leaves no index 3. remove(Object) drops the first equal element.
		for (final MusicElement element : (ArrayList<MusicElement>) deletingElements) {
			this.activity.songs.remove(element);
		}
		this.activity.listView.clearChoices();
		this.activity.playlistDatabase.deleteMusics(this.activity.playlistElement.id, deletingElements);
		if (this.activity.deleteDialog != null && this.activity.deleteDialog.isShowing()) {
			this.activity.deleteDialog.dismiss();
			Playlist_Local_EditActivity.onDeleteDialogDismissed(this.activity);
		}
		// Progressing dialog has been displayed during
		// 	performing mod on model
		if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
		}
        if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
        this.activity.refreshViews();
	}

	@Override
	public final void b(final com.afollestad.materialdialogs.c dialog) {
		dialog.dismiss();
	}
}
