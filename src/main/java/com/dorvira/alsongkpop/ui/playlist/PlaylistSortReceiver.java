/*
 * Opens the sort dialog of its AbstractPlaylistActivity when it receives that activity's SORT
 * action. unregister detaches the receiver only while the registered flag is true, then clears the
 * flag. finalize also calls unregister.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlaylistSortReceiver extends BroadcastReceiver {
	
	final AbstractPlaylistActivity activity;
	Boolean registered = false;
	
	private PlaylistSortReceiver(AbstractPlaylistActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	// Package-level entry point to the private constructor
	PlaylistSortReceiver(AbstractPlaylistActivity activity, byte unusedMarker) {
		this(activity);
	}
	
	public final void unregister() {
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered. Whoever registers this receiver must set the flag to true, or unregister
		// does nothing.
		if (this.registered) {
			this.activity.unregisterReceiver(this);
			registered = false;
		}
	}
	
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		unregister();
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equals("com.dorvira.alsongkpop.ui.playlist.AbstractPlaylistActivity.SORT")) {
			this.activity.showSortDialog();
		}
	}
}
