/*
 * Runnable that re-syncs the volume bar of the activity held by the given headset receiver.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

final class HeadsetStateRunnable implements Runnable {
	final MusicPlayerActivity$HeadsetStateChangeReceiver receiver;

	HeadsetStateRunnable(MusicPlayerActivity$HeadsetStateChangeReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.activity.syncVolumeBar();
	}
}
