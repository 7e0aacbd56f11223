/*
 * Reloads the activity's playlist screen. onPreExecute shows the progress view. doInBackground
 * refills activity.playlists from the database, sends the daily analytics events and sorts a copy.
 * It then lets the activity add its default entries to that copy. onPostExecute installs a new
 * PlaylistAdapter, or shows the empty view. activity.playlists is cleared and filled on the worker
 * thread, and UI-thread code such as DeletePlaylistCallback also changes it.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.adapter.PlaylistAdapter;
import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;

public final class PlaylistLoadTask extends AsyncTask<Void, Void, ArrayList<PlaylistElement>> {
	final Playlist_Local_FirstActivity activity;
	/**
	 * PlaylistCursorHandler reads these by position as id, name, order and count, so the order
	 * must stay.
	 */
	String[] columns = new String[] {
			"_id", "list_name"
			, "order_num",
			"cnt"
	};

	public PlaylistLoadTask(Playlist_Local_FirstActivity activity) {
		this.activity = activity;
	}

	/**
	 * Preference key holding the time of the last analytics send.
	 */
	private String key = "gaPlayListMusicCountSendTimeOfOneDay";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000.
	 */
	private static final long DAY = 86400000L;

	/**
	 * Sends analytics at most once per DAY. The stored time defaults to 0, so the first run always
	 * sends. It buckets the number of playlists and each playlist's song count, then stores the
	 * current time.
	 */
	private void recordPlaylistStats() {
		long time = System.currentTimeMillis();
		SharedPreferences preferences = AlsongUtils.getPreferences(activity);
		long prevTime = preferences.getLong(key, 0L);

		// If the clock moves backwards the difference is negative and nothing is sent.
		if ((time - prevTime) >= DAY) {
			int playListCount = activity.playlists.size();

			AlsongAndroid app = (AlsongAndroid) activity.getApplicationContext();

			// Example: 5 playlists fall in "4~6_Playlist_Count"; 16 or more reach the last branch.
			if (playListCount == 0) {
				app.sendEventWithValue("PlayList_Count", "0_Playlist_Count", playListCount);
			} else if (playListCount > 0 && playListCount <= 3) {
				app.sendEventWithValue("PlayList_Count", "1~3_Playlist_Count", playListCount);
			} else if (4 <= playListCount && playListCount <= 6) {
				app.sendEventWithValue("PlayList_Count", "4~6_Playlist_Count", playListCount);
			} else if (7 <= playListCount && playListCount <= 9) {
				app.sendEventWithValue("PlayList_Count", "7~9_Playlist_Count", playListCount);
			} else if (10 <= playListCount && playListCount <= 12) {
				app.sendEventWithValue("PlayList_Count", "10~12_Playlist_Count", playListCount);
			} else if (13 <= playListCount && playListCount <= 15) {
				app.sendEventWithValue("PlayList_Count", "13~15_Playlist_Count", playListCount);
			} else {
				app.sendEventWithValue("PlayList_Count", "15_Playlist_Over", playListCount);
			}

			// The array needs at least six entries, one per song-count bucket below.
			String[] arrValues = activity.getResources().getStringArray(
					R.array.ga_playlist_music_count_array);

			for (PlaylistElement element : activity.playlists) {
				int musicCount = element.count;
				// Example: a playlist of 45 songs uses arrValues[2]; more than 100 uses
				// arrValues[5].
				if (musicCount == 0) {
					app.sendEventWithValue("PlayList_Music_Count", arrValues[0], musicCount);
				} else if (musicCount > 0 && musicCount <= 30) {
					app.sendEventWithValue("PlayList_Music_Count", arrValues[1], musicCount);
				} else if (31 <= musicCount && musicCount <= 60) {
					app.sendEventWithValue("PlayList_Music_Count", arrValues[2], musicCount);
				} else if (61 <= musicCount && musicCount <= 80) {
					app.sendEventWithValue("PlayList_Music_Count", arrValues[3], musicCount);
				} else if (81 <= musicCount && musicCount <= 100) {
					app.sendEventWithValue("PlayList_Music_Count", arrValues[4], musicCount);
				} else {
					app.sendEventWithValue("PlayList_Music_Count", arrValues[5], musicCount);
				}
			}

			long curTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(key, curTime);
			// commit writes synchronously, which this worker thread can afford.
			editor.commit();
		}
	}

	@Override
	protected ArrayList<PlaylistElement> doInBackground(Void... params) {
		Log.e(">>>>>>>>>", "LoadingAT: " + String.valueOf(Thread.currentThread().getId()));

		final ArrayList<PlaylistElement> sorted = new ArrayList<PlaylistElement>();
		// Cleared first so a reload does not append duplicates.
		activity.playlists.clear();

		activity.playlistDatabase.queryPlaylistNames(new PlaylistCursorHandler(this));
		// Sorting and the default entries act on this copy; activity.playlists keeps cursor order.
		sorted.addAll(activity.playlists);

		// The statistics count only stored playlists, before the defaults are added.
		recordPlaylistStats();
		SortManager.sortPlaylists(
				SortManager.getInstance(activity).playlistSort, sorted);
		activity.addDefaultPlaylists(sorted);
		return sorted;
	}

	@Override
	protected void onPostExecute(ArrayList<PlaylistElement> result) {
		activity.addButton.setVisibility(View.VISIBLE);
		activity.progressView.setVisibility(View.GONE);
		// Empty only when there are no stored playlists and addDefaultPlaylists added none.
		if (result.isEmpty()) {
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.listView.setVisibility(ListView.VISIBLE);

			// A fresh adapter is built on every load and stored on the activity for the other
			// callbacks.
			activity.adapter = new PlaylistAdapter(activity, result, activity);
			activity.listView.setAdapter(activity.adapter);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// INVISIBLE keeps the button's layout space while loading.
		activity.addButton.setVisibility(View.INVISIBLE);
		activity.emptyView.setVisibility(View.GONE);
		activity.listView.setVisibility(ListView.GONE);
		activity.progressView.setVisibility(View.VISIBLE);
	}
}
