/*
 * Re-sorts the open playlist's songs when a sort option is picked. It stores the choice in the
 * SortManager and its preferences. It then sorts a copy of activity.pairs, rebuilds activity.songs
 * from it and refreshes the adapter. activity.pairs keeps its own order.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.ui.SortType;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class SortOrderClickListener implements AdapterView.OnItemClickListener {
	private final Playlist_Local_SecondActivity activity;
	private final SortManager adapter;

	SortOrderClickListener(Playlist_Local_SecondActivity activity, SortManager sortManager) {
		this.activity = activity;
		adapter = sortManager;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		ArrayList<MusicElement> songs;
		ArrayList<Pair<Long, MusicElement>> orig_songs = new ArrayList<Pair<Long, MusicElement>>();
		orig_songs.addAll(activity.pairs);

		SortType sortType;

		// DATE
		if (position == 0) {
			// Only position 0 means date; every other position means alphabet.
			sortType = SortType.DATE;
		} else {
			sortType = SortType.ALPHABET;
		}
		adapter.playlistMusicSort = sortType;
		// Saved under "sort_musics_in_playlist" with a synchronous commit.
		this.adapter.preferences.edit()
				.putInt("sort_musics_in_playlist", sortType.value).commit();

		SortManager.sort(sortType, orig_songs);

		songs = activity.songs;
		// The existing list is cleared and refilled in place rather than replaced.
		songs.clear();
		for (Pair<Long, MusicElement> pair : orig_songs) {
			songs.add(pair.second);
		}

		activity.adapter.notifyDataSetChanged();

	}
}
