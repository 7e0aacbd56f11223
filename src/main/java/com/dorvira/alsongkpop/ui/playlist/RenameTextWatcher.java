/*
 * Keeps the activity's positiveButton enabled only while the rename text has a non-whitespace
 * character.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.text.Editable;
import android.text.TextWatcher;

final class RenameTextWatcher implements TextWatcher {
	private final Playlist_Local_FirstActivity activity;

	RenameTextWatcher(Playlist_Local_FirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// trim() drops the outer whitespace, so "  " disables confirm and " a " enables it.
		activity.positiveButton.setEnabled(s.toString()
				.trim().length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
