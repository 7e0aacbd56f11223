/*
 * Click handler that leaves lyrics mode, doing nothing while bodyLayout is invisible or gone.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.view.View;

final class HidePanelClickListener implements View.OnClickListener {
	final MusicPlayerActivity activity;

	HidePanelClickListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.bodyLayout.getVisibility() == View.VISIBLE) {
			activity.setLyricsMode(false);
		}
	}
}
