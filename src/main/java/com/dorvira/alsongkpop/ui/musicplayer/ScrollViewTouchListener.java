/*
 * Turns off lyric auto-scroll whenever the user touches the scroll view, on down as well as on up,
 * cancel or outside events; DoubleTapListener turns it back on after a seek.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class ScrollViewTouchListener implements View.OnTouchListener {
	final MusicPlayerActivity activity;

	ScrollViewTouchListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			Log.v("ALSONG_SCROLLVIEW", "SCROLLVIEW ACTION_DOWN");
			activity.autoScroll = false;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP: {
			Log.v("ALSONG_SCROLLVIEW", "SCROLLVIEW ACTION_UP");
			activity.autoScroll = false;
			break;
		}
		}
		// Returning false leaves the event to the scroll view, so manual scrolling still works.
		return false;
	}
}
