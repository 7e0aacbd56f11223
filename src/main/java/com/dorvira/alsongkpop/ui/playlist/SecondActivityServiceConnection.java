/*
 * When the playback service binds, it marks Playlist_Local_SecondActivity bound and stores the
 * service's play history as playlistDao. It then runs a LoadPlaylistTask. A disconnect does
 * nothing.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;

final class SecondActivityServiceConnection implements ServiceConnection {
	private final Playlist_Local_SecondActivity activity;

	SecondActivityServiceConnection(Playlist_Local_SecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Marked bound before the load task starts, so onDestroy unbinds.
		Playlist_Local_SecondActivity.setServiceBound(activity);

		AlsongServiceBinder binder = (AlsongServiceBinder) service;
		// Set before the task starts, so the load can read it.
		activity.playlistDao = AlsongServiceKpop.getPlayHistory(binder.service);
		activity.loadTask = new LoadPlaylistTask(activity);
		// Plain execute, not the application executor that PlaylistServiceConnection uses.
		activity.loadTask.execute();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
