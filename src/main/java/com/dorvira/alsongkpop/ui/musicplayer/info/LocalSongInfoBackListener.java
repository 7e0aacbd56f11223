/*
 * Toolbar navigation handler that closes the local song info screen, as a back press would.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import android.view.View;

final class LocalSongInfoBackListener implements View.OnClickListener {
	final LocalSongInfoActivity activity;

	LocalSongInfoBackListener(LocalSongInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
