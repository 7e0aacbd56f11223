/*
 * Routes three app broadcasts received through one registration to one listener: song changed,
 * playback status changed and streaming error. Each action calls the matching listener method,
 * using extras read from the intent. The constructor registers the receiver. unregister detaches
 * it from the given context and clears the listener, so later deliveries are ignored.
 */
package com.dorvira.alsongkpop.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dorvira.alsongkpop.broadcastreceiver.listener.SongChangedListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

public class AlsongSongChangedListener extends BroadcastReceiver {

	SongChangedListener listener = null;

	public AlsongSongChangedListener(Context context, SongChangedListener listener) {

		this.listener = listener;
		// register broadcast receiver
		IntentFilter intentFilter = new IntentFilter("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM");
		// One filter carries all three actions, so a single registration covers every callback of
		// the listener.
		intentFilter.addAction("com.dorvira.alsongkpop.STATUS_CHANGED");
		intentFilter.addAction("com.dorvira.alsongkpop.ALSONG_STREAMING_ERROR");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, intentFilter);
		}
	}

	public final void unregister(Context context) {

		// unregister listener
		context.unregisterReceiver(this);
		listener = null;
	}

	@Override
	public void onReceive(Context aContext, Intent aIntent) {

		String action = aIntent.getAction();
		// An intent without an action skips all branches.
		if (action != null) {
			if (action.equals("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM")) {
				// A song-change broadcast without the play-item extra is dropped instead of being
				// reported as null.
				if (listener != null && aIntent.hasExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM")) {
					listener.onSongChanged((MusicElement) aIntent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM"));
				}
			} else if (aIntent.getAction().equals("com.dorvira.alsongkpop.ALSONG_STREAMING_ERROR")) {
				if (listener != null) {
					// Missing extras reach the listener as code -1 and a null message.
					listener.onStreamingError(aIntent.getIntExtra("code", -1), aIntent.getStringExtra("str"));
				}
			}  else if (action.equals("com.dorvira.alsongkpop.STATUS_CHANGED")) {
				if (listener != null) {
					// If the state extra is absent, the listener receives true for the parameter
					// the interface names isStopped.
					listener.onStatusChanged(aIntent.getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", true));
				}
			}
		}
	}
}
