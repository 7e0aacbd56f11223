/*
 * Receives the songs loaded for a playlist chosen from its popup menu. When there are songs, it
 * opens SelectPlaylistForAdd with them and logs an analytics event. Otherwise it shows the
 * empty-playlist toast.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.content.Intent;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.menus.SelectPlaylistForAdd;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class AddToPlaylistCallback implements SongsLoadedCallback {
	final PlaylistMenuItemClickListener parent;
	final AlsongAndroid context;

	AddToPlaylistCallback(PlaylistMenuItemClickListener parent, AlsongAndroid context) {
		this.parent = parent;
		this.context = context;
	}

	@Override public void onSongsLoaded(ArrayList<MusicElement> songs) {
		// Both the element's stored count and the loaded list must be non-empty. A playlist whose
		// count is 0 gets the toast even if songs loaded.
		if (parent.element.count > 0 && !(songs.isEmpty()) && songs.size() > 0) {
			Intent i = new Intent(parent.activity, SelectPlaylistForAdd.class);
			// The whole list travels as the "songList" extra.
			i.putExtra("songList", songs);
			parent.activity.startActivityForResult(i, 0);
			context.sendEventWithLabel("AddPlayList_Root", "AddPlaylist_Root_Playlist",
					"PopupMenu_AddPlaylist");
		} else {
			Toast.makeText(parent.activity, R.string.msg_empty_playlist, Toast.LENGTH_SHORT).show();
		}
	}
}
