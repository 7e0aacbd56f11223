/*
 * Reacts to the player's popups by restarting playback updates and showing the control area.
 * Showing an ERROR popup or dismissing a FAIL_AUTH popup starts a fresh PlaybackUpdateThread, each
 * with its own reload flags. FAIL_AUTH, whether shown or dismissed, makes controlArea visible.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.view.View;

import com.dorvira.alsongkpop.views.LinePopupListener;
import com.dorvira.alsongkpop.views.PopupType;

final class PlaybackErrorListener implements LinePopupListener {
	final MusicPlayerActivity activity;

	PlaybackErrorListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPopupShown(PopupType type) {
		if (type == PopupType.ERROR) {
			try {
				// A new update thread is made only when none exists or the old one has ended, so
				// two never run at once.
				if (activity.playbackThread == null || !activity.playbackThread.isAlive()) {
					activity.playbackThread = new PlaybackUpdateThread(activity);
					activity.playbackThread.reload(true, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == PopupType.FAIL_AUTH) {
			activity.controlArea.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPopupDismissed(PopupType type) {
		if (type == PopupType.FAIL_AUTH) {
			activity.controlArea.setVisibility(View.VISIBLE);
			try {
				if (activity.playbackThread == null || !activity.playbackThread.isAlive()) {
					activity.playbackThread = new PlaybackUpdateThread(activity);
					activity.playbackThread.reload(false, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
