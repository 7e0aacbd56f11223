/*
 * Starts the first playlist load once the playback service binds. It flags the activity as bound
 * and takes the service's play history into recentManager. It then runs a new PlaylistLoadTask
 * kept in activity.loadTask. A disconnect changes nothing.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;

final class PlaylistServiceConnection implements ServiceConnection {
	private final Playlist_Local_FirstActivity activity;

	PlaylistServiceConnection(Playlist_Local_FirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.serviceBound = true;

		AlsongServiceBinder binder = (AlsongServiceBinder) service;
		// PlaylistSongsLoadTask reads recentManager for the recently played and most played lists,
		// so it is set here before any load.
		activity.recentManager = AlsongServiceKpop.getPlayHistory(binder.service);
		activity.loadTask = new PlaylistLoadTask(activity);

		// From Honeycomb on the task runs on the application's executor; older versions use plain
		// execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.loadTask.executeOnExecutor(
					((AlsongAndroid) activity.getApplicationContext()).getExecutor(), null);
		} else {
			activity.loadTask.execute();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
