/*
 * Toolbar navigation handler that closes the song info screen, as a back press would.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import android.view.View;

final class BugsSongInfoBackListener implements View.OnClickListener {
	final BugsSongInfoActivity activity;

	BugsSongInfoBackListener(BugsSongInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
