/*
 * Loads the songs of the playlist shown by Playlist_Local_SecondActivity. onPreExecute, on the UI
 * thread, shows the loading view, clears the adapter and sets the toolbar title. doInBackground
 * builds the song list for the activity's playlistType, either from a built-in query or from the
 * saved playlist's pairs. onPostExecute appends the result to the activity's songs and shows the
 * list, or shows the no-result view when nothing was found.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.content.Intent;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.adapter.AlbumTailListAdapter;
import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;
import java.util.Iterator;

public final class LoadPlaylistTask extends AsyncTask {
    final Playlist_Local_SecondActivity activity;
	
	public LoadPlaylistTask(final Playlist_Local_SecondActivity instance) {
		super();
		
		this.activity = instance;
	}

	@Override
    protected final Object doInBackground(final Object... params) {
		final Intent intent = this.activity.getIntent();
		// A resultCode extra is consumed by the first load that sees it, and an item extra next to
		// it replaces playlistElement. Removing both extras keeps later loads from applying them
		// again.
		if (intent.hasExtra("resultCode")) {
			intent.removeExtra("resultCode");
			if (intent.hasExtra("item")) {
				this.activity.playlistElement = (PlaylistElement) intent.getParcelableExtra("item");
				intent.removeExtra("item");
			}
		}
	
		final ArrayList list = new ArrayList();
		switch (this.activity.playlistType) {
		case 1:
			// Playlist: recently added items
			this.activity.playlistStore.loadRecentlyAdded(list, System.currentTimeMillis() - 1296000000L, MediaStore.Audio.Media.DATE_ADDED + " DESC");
			break;
		case 2:
			// Playlist: recently played items
			this.activity.playlistDao.addRecentByTime(list);
			break;
		case 3:
			// Playlist: the most played items
			this.activity.playlistDao.addMostPlayed(list);
			break;
		default:
			// Playlist: local-saved playlist
			final ArrayList pairs = this.activity.pairs;
			if (pairs == null) {
				this.activity.pairs = new ArrayList();
			} else {
				pairs.clear();
			}
	        this.activity.playlistStore.loadPlaylist(this.activity.pairs, this.activity.playlistElement.id);
            final SortManager sortManager = SortManager.getInstance(this.activity);
	        // Sorted by the persisted playlistMusicSort before unwrapping, so the song order
	        // follows that setting; only each pair's second member reaches the result.
	        SortManager.sort(sortManager.playlistMusicSort, this.activity.pairs);
	        final Iterator iterator = this.activity.pairs.iterator();
	        while (iterator.hasNext()) {
	        	final Pair next = (Pair) iterator.next();
                list.add(next.second);
            }
			break;
		}
		return list;
	}
	
	@Override
	protected final void onPostExecute(final Object param) {
		final ArrayList res = (ArrayList) param;
		this.activity.loadingView.setVisibility(View.GONE);
		// An empty result leaves songs untouched and shows the no-result view in place of the
		// list.
		if (res.isEmpty()) {
            this.activity.noResultView.setVisibility(View.VISIBLE);
        } else {
            this.activity.songs.addAll(res);
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.adapter.notifyDataSetChanged();
        }
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		this.activity.loadingView.setVisibility(View.VISIBLE);
		this.activity.noResultView.setVisibility(View.GONE);
        final AlbumTailListAdapter albumTailListAdapter = this.activity.adapter;
        if (albumTailListAdapter != null) {
        	albumTailListAdapter.clearItems();
        }

        final String name;

        switch (this.activity.playlistType) {
        case 1:
			name = this.activity.getString(R.string.playlist_recent_added);
			break;
        case 2:
			name = this.activity.getString(R.string.playlist_recent_played);
			break;
        case 3:
			name = this.activity.getString(R.string.playlist_many_played);
			break;
		default:
			// Saved playlists take their title from the database, looked up by the id as a string;
			// a null name is shown as empty text.
			name = PlaylistDatabase.getInstance(this.activity).getPlaylistName(String.valueOf(this.activity.playlistElement.id));
			break;
		}

        final Playlist_Local_SecondActivity activity = this.activity;
        final Toolbar toolbar = activity.secondToolbar;
        // title is stored only when the second toolbar exists; onResume uses it to restore the
        // toolbar title.
        if (toolbar != null) {
			toolbar.setTitle(name != null ? name : "");
			activity.title = name;
        }
	}
}
