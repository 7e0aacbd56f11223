/*
 * Routes touches to a GestureDetector built with a DoubleTapListener for the given position, and
 * consumes every touch event.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
	final MusicPlayerActivity activity;
	private GestureDetector gestureDetector;
	private boolean handled;

	public GestureTouchListener(MusicPlayerActivity activity, int position) {
		this.activity = activity;
		this.gestureDetector = new GestureDetector(activity, new DoubleTapListener(activity, position));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each gesture starts on ACTION_DOWN; once the detector reports an event handled, the rest
		// of that gesture skips the detector.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			handled = false;
		}
		if (!handled) {
			handled = gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
