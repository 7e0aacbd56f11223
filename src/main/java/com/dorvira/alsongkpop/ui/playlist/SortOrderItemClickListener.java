/*
 * Applies the playlist sort picked in a dialog. Position 0 maps to DATE and any other position to
 * ALPHABET. The choice is stored on the SortManager and persisted under sort_playlists. The
 * activity's playlists are then copied, sorted, extended by addDefaultPlaylists after sorting, and
 * used to replace the adapter's contents.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.ui.SortType;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;

final class SortOrderItemClickListener implements AdapterView.OnItemClickListener {
    final Playlist_Local_FirstActivity activity;
    final SortManager sortManager;

    SortOrderItemClickListener(Playlist_Local_FirstActivity activity, SortManager sortManager) {
        this.activity = activity;
        this.sortManager = sortManager;
    }
	
	@Override
	public final void onItemClick(final AdapterView parent, final View itemView, final int which, final long id) {
		final ArrayList list = new ArrayList();
		// Sorting works on this copy, so the activity's playlists list keeps its order.
		list.addAll(this.activity.playlists);
        SortType sortType;
        if (which == 0) {
            sortType = SortType.DATE;
        } else {
            sortType = SortType.ALPHABET;
        }

        SortManager manager = this.sortManager;
        manager.playlistSort = sortType;
        SharedPreferences preferences = manager.preferences;
		preferences.edit().putInt("sort_playlists", sortType.value).commit();
		SortManager.sortPlaylists(sortType, list);
		this.activity.addDefaultPlaylists(list);
		this.activity.adapter.clear();
        // ArrayAdapter.addAll exists only from API 11, so older versions add the items one by one.
        if (Build.VERSION.SDK_INT >= 11) {
        	this.activity.adapter.addAll(list);
        } else {
            for (final PlaylistElement e : (ArrayList<PlaylistElement>) list) {
            	this.activity.adapter.add(e);
            }
        }
	}
}
