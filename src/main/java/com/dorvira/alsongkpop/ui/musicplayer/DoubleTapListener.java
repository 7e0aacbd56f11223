/*
 * Gesture callbacks for one fixed position. A double tap seeks the service there and turns
 * auto-scroll back on. A confirmed single tap resets lyric scrolling and leaves lyrics mode when
 * the body layout is visible.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;

final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	final MusicPlayerActivity activity;
	private int position;

	public DoubleTapListener(MusicPlayerActivity activity, int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		AlsongServiceBinder service = activity.getService();
		if (service != null) {
			service.seekTo(position);
			activity.autoScroll = true;

			try {
				activity.updateRepeatLabels(position, service.getDuration());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// The base class returns false here, so GestureTouchListener keeps feeding this
			// gesture's events to the detector; with no service, the true below stops that.
			return super.onDoubleTap(e);
		}
		return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		activity.lyricScrollView.resetScrollState(false);
		if (activity.bodyLayout.getVisibility() == View.VISIBLE) {
			activity.setLyricsMode(false);
		}
		return true;
	}
}
