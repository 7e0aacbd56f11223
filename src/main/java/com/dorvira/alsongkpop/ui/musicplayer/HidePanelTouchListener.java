/*
 * Touch handler that hides the volume seek bar on a touch-down while the bar is visible and
 * consumes that event. Every other event returns false, so the view handles it normally.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.view.MotionEvent;
import android.view.View;

final class HidePanelTouchListener implements View.OnTouchListener {
	final MusicPlayerActivity activity;

	HidePanelTouchListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.volumeSeekBar.getVisibility() == View.VISIBLE) {
			activity.volumeSeekBar.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}
