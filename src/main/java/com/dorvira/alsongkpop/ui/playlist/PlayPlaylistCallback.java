/*
 * Starts playback of a playlist's loaded songs from the first one, after the same emptiness check
 * as AddToPlaylistCallback. If the first song is streaming and checkBugsNetwork fails, nothing
 * plays; that check has already shown its toast.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class PlayPlaylistCallback implements SongsLoadedCallback {
	final PlaylistMenuItemClickListener parent;
	final AlsongAndroid context;

	PlayPlaylistCallback(PlaylistMenuItemClickListener parent, AlsongAndroid context) {
		this.parent = parent;
		this.context = context;
	}

	@Override public void onSongsLoaded(ArrayList<MusicElement> songs) {
		if (parent.element.count > 0 && !(songs.isEmpty()) && songs.size() > 0) {
			// Only the first song decides whether the network check runs, so a list starting with
			// a local track skips it.
			if (AlsongUtils.isStreaming(songs.get(0))
					&& !PlaylistMenuItemClickListener.checkBugsNetwork(parent)) {
			} else {
				context.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Playlist",
						"PopupMenu_Play");
				// Playback starts at the first song with the whole list as the queue.
				parent.activity.playSongs(songs.get(0), songs);
			}
		} else {
			Toast.makeText(parent.activity, R.string.msg_empty_playlist, Toast.LENGTH_SHORT).show();
		}
	}
}
