/*
 * Loads one playlist element's songs on a worker thread and hands them to a SongsLoadedCallback on
 * the UI thread, showing progressView meanwhile. The element's order chooses the source: recently
 * added, recent play history, most played, or, for any other value, the stored playlist rows
 * sorted by the saved music sort.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;

final class PlaylistSongsLoadTask extends
	AsyncTask<PlaylistElement, Void, ArrayList<MusicElement>> {
	private final Playlist_Local_FirstActivity activity;
	private SongsLoadedCallback listener;

	public PlaylistSongsLoadTask(Playlist_Local_FirstActivity activity, SongsLoadedCallback l) {
		super();
		this.activity = activity;
		listener = l;
	}

	@Override
	protected ArrayList<MusicElement> doInBackground(PlaylistElement... params) {
		PlaylistElement target = params[0];
		ArrayList<MusicElement> songs = new ArrayList<MusicElement>();
		// Orders 1 to 3 select the built-in lists; every other order loads by target.id.
		switch (target.order) {
			case 1: {
				// 1296000000 ms is 15 days, so this keeps tracks added in the last 15 days, newest
				// first.
				MusicDatabase.getInstance(activity).loadRecentlyAdded(songs,
						System.currentTimeMillis() - 1296000000L, "date_added DESC");
				break;
			}
			case 2: {
				// recentManager comes from PlaylistServiceConnection, so orders 2 and 3 need the
				// service bound first.
				activity.recentManager.addRecentByTime(songs);
				break;
			}
			case 3: {
				activity.recentManager.addMostPlayed(songs);
				break;
			}
			default: {
				ArrayList<Pair<Integer, MusicElement>> raw_songs = new ArrayList<Pair<Integer, MusicElement>>();
				MusicDatabase.getInstance(activity).loadPlaylist(raw_songs, target.id);

				// The pairs are sorted, then only each MusicElement is kept.
				SortManager.sort(SortManager
						.getInstance(activity).playlistMusicSort, raw_songs);
				for (Pair<Integer, MusicElement> pair : raw_songs) {
					songs.add(pair.second);
				}

				break;
			}
		}

		return songs;
	}

	@Override
	protected void onPostExecute(ArrayList<MusicElement> result) {
		super.onPostExecute(result);
		activity.progressView.setVisibility(View.GONE);
		// The progress view is hidden even when no listener is set.
		if (listener != null) {
			listener.onSongsLoaded(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressView.setVisibility(View.VISIBLE);
	}
}
